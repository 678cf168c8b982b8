package com.evletix.fwatch.user;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.evletix.fwatch.data.Sms;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/** The watch's text messages kept on the phone, one database per user and watch; each row is an Sms as JSON. */
public class SmsDbHelper extends SQLiteOpenHelper {

    private static final String TABLE = "sms";
    private final Gson mGson = new Gson();

    public SmsDbHelper(Context context, String name) {
        super(context, name, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (sms_id INTEGER PRIMARY KEY, data TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** Stores or replaces the message; returns the row id, -1 on failure. */
    public long insertSmsData(Sms sms) {
        ContentValues values = new ContentValues();
        values.put("sms_id", sms.getSms_id());
        values.put("data", mGson.toJson(sms));
        return getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** Returns how many rows were deleted. */
    public int deleteSmsData(int id) {
        return getWritableDatabase().delete(TABLE, "sms_id = ?", new String[]{String.valueOf(id)});
    }

    public List<Sms> querySmsData() {
        List<Sms> list = new ArrayList<>();
        try (Cursor cursor = getReadableDatabase().query(TABLE, new String[]{"data"}, null, null, null, null, "sms_id")) {
            while (cursor.moveToNext()) {
                list.add(mGson.fromJson(cursor.getString(0), Sms.class));
            }
        }
        return list;
    }
}
