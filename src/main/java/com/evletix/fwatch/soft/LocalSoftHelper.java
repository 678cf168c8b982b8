package com.evletix.fwatch.soft;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/** The phone's downloaded apps and resources (table localsoft, one row per user and app). */
public class LocalSoftHelper extends SQLiteOpenHelper {

    public LocalSoftHelper(Context context) {
        super(context, "localsoft.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE localsoft (app_userid TEXT NOT NULL, app_id TEXT NOT NULL, app_detail TEXT, "
                + "app_type TEXT, item_id TEXT, path TEXT, PRIMARY KEY (app_userid, app_id))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
