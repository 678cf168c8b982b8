/*
 * Keeps the current user's downloaded items in an SQLite table named localsoft and builds
 * playlists from them. open() creates the helper and stores the writable database in a static
 * field, which every static query method then reads, so open() has to run before any of them. Each
 * row holds the user id, app id, the AppDetail serialized as JSON, a type string, an item id and a
 * local file path, and every query and delete filters on the current user id. The playlist
 * builders check that the chosen item's file still exists and, if it is gone, delete its row and
 * report the loss through SoftStatusListener.
 */
package com.evletix.fwatch.soft;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.Gson;
import com.hjq.toast.ToastUtils;
import com.evletix.fwatch.FWApplication;
import com.evletix.fwatch.data.AppDetail;
import com.evletix.fwatch.user.UserManager;
import com.evletix.fwatch.utils.Global;
import com.evletix.fwatch.utils.ZmFileUtil;
import com.evletix.fwatch.utils.ZmLog;
import com.evletix.fwatch.utils.ZmStringUtil;
import com.evletix.player.bean.MusicInfo;
import com.evletix.player.bean.MusicList;
import com.evletix.player.bean.SongInfo;
import com.elnolin.forwatch.R;

import java.io.File;
import java.util.ArrayList;

public class LocalSoft {

    /**
     * Static and shared by every instance and static method; it is set by open() or setDb() and
     * stays null until one of them runs.
     */
    private static SQLiteDatabase db;
    private Context context;
    private LocalSoftHelper dbHelper;

    public LocalSoft(Context context) {
        this.context = context;
    }

    public static SQLiteDatabase getDb() {
        return db;
    }

    public static void setDb(SQLiteDatabase db) {
        LocalSoft.db = db;
    }

    /**
     * Reads the current user's rows in ascending app_id order and rebuilds each AppDetail from the
     * JSON in column index 2. Any failure, including a null db before open(), is caught and
     * printed, and the list built so far is returned, possibly empty.
     */
    public static ArrayList<AppDetail> getAllLocalSoft() {
        ArrayList<AppDetail> localSofts = new ArrayList<>();
        try {
            String[] columns = {"app_userid",
                    "app_id", "app_detail",
                    "item_id", "path"};
            Cursor cursor = db.query("localsoft", columns,
                    "app_userid=?",
                    new String[]{UserManager.instance().getUserId()
                            .toString()}, null, null,
                    "app_id asc");
            while (cursor.moveToNext()) {
                Gson gson = new Gson();
                AppDetail app = gson.fromJson(cursor.getString(2),
                        AppDetail.class);
                // Clears the existence flag held in the stored JSON so that a stale value is not
                // carried over; the item id and path are then taken from their own columns rather
                // than from the JSON.
                app.setExist(null);
                app.setItemId(cursor.getString(3));
                app.setPath(cursor.getString(4));
                localSofts.add(app);
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return localSofts;
    }

    /**
     * Same as getAllLocalSoft but in descending app_id order and without the try/catch, so query
     * or parse errors reach the caller.
     */
    public static ArrayList<AppDetail> getAllLocalSoftDesc() {
        ArrayList<AppDetail> localSofts = new ArrayList<>();
        String[] columns = {"app_userid",
                "app_id", "app_detail",
                "item_id", "path"};
        Cursor cursor = db.query("localsoft", columns,
                "app_userid=?", new String[]{UserManager
                        .instance().getUserId().toString()}, null, null,
                "app_id desc");
        while (cursor.moveToNext()) {
            Gson gson = new Gson();
            AppDetail app = gson.fromJson(cursor.getString(2), AppDetail.class);
            app.setExist(null);
            app.setItemId(cursor.getString(3));
            app.setPath(cursor.getString(4));
            localSofts.add(app);
        }
        cursor.close();
        return localSofts;
    }

    /**
     * Filters on the type field inside the deserialized AppDetail, not on the app_type column;
     * entries whose type is empty are skipped before the equals check.
     */
    public static ArrayList<AppDetail> getAllLocalListenSoft() {
        ArrayList<AppDetail> localSofts = new ArrayList<>();
        ArrayList<AppDetail> appDetails = getAllLocalSoft();
        for (int i = 0; i < appDetails.size(); i++) {
            if (!ZmStringUtil.isEmpty(appDetails.get(i).getType())) {
                if (appDetails.get(i).getType().equals("listen")) {
                    localSofts.add(appDetails.get(i));
                }
            }
        }
        return localSofts;
    }

    /**
     * Returns the entries that share the given item id and whose AppDetail app type is 1, in
     * ascending app_id order. This is the list the playlist builders index into.
     */
    public static ArrayList<AppDetail> getSpecItemMusicSoft(String itemId) {
        ArrayList<AppDetail> localSofts = new ArrayList<>();
        ArrayList<AppDetail> appDetails = getAllLocalSoft();
        for (int i = 0; i < appDetails.size(); i++) {
            if (appDetails.get(i).getItemId().equals(itemId)
                    && appDetails.get(i).getAppType() == 1) {
                localSofts.add(appDetails.get(i));
            }
        }
        return localSofts;
    }

    /**
     * Descending counterpart of getSpecItemMusicSoft, built from getAllLocalSoftDesc.
     */
    public static ArrayList<AppDetail> getSpecItemMusicSoftDesc(String itemId) {
        ArrayList<AppDetail> localSofts = new ArrayList<>();
        ArrayList<AppDetail> appDetails = getAllLocalSoftDesc();
        for (int i = 0; i < appDetails.size(); i++) {
            if (appDetails.get(i).getItemId().equals(itemId)
                    && appDetails.get(i).getAppType() == 1) {
                localSofts.add(appDetails.get(i));
            }
        }
        return localSofts;
    }

    /**
     * Matches on getAppIdInt() and returns the first matching index. When nothing matches it
     * returns 0, so the caller starts at the first entry: with ids [3, 7, 9], a target of 7 gives
     * 1 and a target of 5 gives 0.
     */
    public static int getSpecItemSoftPos(AppDetail appDetail,
                                         ArrayList<AppDetail> appDetails) {
        for (int i = 0; i < appDetails.size(); i++) {
            if (appDetails.get(i).getAppIdInt() == appDetail.getAppIdInt()) {
                return i;
            }
        }
        return 0;
    }

    /**
     * If the chosen item's file is missing, isResourceExist has already deleted its "common" row
     * and file, so the method shows a toast, tells the listener, and returns null. Otherwise every
     * sibling under the same item id becomes a MusicInfo, and the list's position points at the
     * chosen entry.
     */
    public static MusicList getSpecMusicList(AppDetail appDetail,
                                             SoftStatusListener softStatusListener) {
        if (!isResourceExist(appDetail, "common")) {
            ToastUtils.show(R.string.not_exist_resource);
            if (softStatusListener != null) {
                softStatusListener.isExist(appDetail.getAppId(), false);
            }
            return null;
        }
        ArrayList<AppDetail> appDetails = getSpecItemMusicSoft(appDetail.getItemId());
        ArrayList<MusicInfo> musicInfos = new ArrayList<>();
        for (int i = 0; i < appDetails.size(); i++) {
            MusicInfo musicInfo = new MusicInfo();
            musicInfo.setSongId(appDetails.get(i).getAppId());
            musicInfo.setCoverUri(appDetails.get(i).getIconUrl());
            musicInfo.setName(appDetails.get(i).getAppName());
            musicInfo.setZipPath(appDetails.get(i).getPath());
            musicInfos.add(musicInfo);
        }
        MusicList musicList = new MusicList();
        musicList.setId(appDetail.getItemId());
        musicList.setList(musicInfos);
        // Computed against appDetails, the same filtered list the MusicInfos were built from, so
        // the index lines up with the entries of musicInfos.
        musicList.setPosition(getSpecItemSoftPos(appDetail, appDetails));
        return musicList;
    }

    /**
     * Works like getSpecMusicList, but the existence check deletes the row under type "listen",
     * and each MusicInfo also carries a SongInfo whose audio path is the entry's local file.
     */
    public static MusicList getSpecMiGuListenList(AppDetail appDetail,
                                                  SoftStatusListener softStatusListener) {
        if (!isResourceExist(appDetail, "listen")) {
            ToastUtils.show(R.string.not_exist_resource);
            if (softStatusListener != null) {
                softStatusListener.isExist(appDetail.getAppId(), false);
            }
            return null;
        }
        ArrayList<AppDetail> appDetails = getSpecItemMusicSoft(appDetail.getItemId());
        ArrayList<MusicInfo> musicInfos = new ArrayList<>();
        for (int i = 0; i < appDetails.size(); i++) {
            MusicInfo musicInfo = new MusicInfo();
            musicInfo.setSongId(appDetails.get(i).getAppId());
            musicInfo.setCoverUri(appDetails.get(i).getIconUrl());
            musicInfo.setName(appDetails.get(i).getAppName());
            musicInfo.setZipPath(appDetails.get(i).getPath());


            SongInfo songInfo = new SongInfo();
            songInfo.setTitle(appDetails.get(i).getAppName());
            songInfo.setType(1);
            songInfo.setAudioPath(appDetails.get(i).getPath());
            // The image path comes from the chosen appDetail's item id, not from each entry's.
            // Every entry in the loop already shares that item id, so all songs point to the same
            // file: DOWNLOAD_DIR, then userId, separator, itemId, separator, and finally itemId
            // followed by ".jpg".
            String dirStr = Global.DOWNLOAD_DIR
                    + UserManager.instance().getUserId() + File.separator
                    + appDetail.getItemId() + File.separator;
            songInfo.setImagePath(dirStr + appDetail.getItemId() + ".jpg");
            songInfo.setLrc("");
            musicInfo.setSongInfo(songInfo);

            musicInfos.add(musicInfo);
        }
        MusicList musicList = new MusicList();
        musicList.setId(appDetail.getItemId());
        musicList.setList(musicInfos);
        musicList.setPosition(getSpecItemSoftPos(appDetail, appDetails));
        return musicList;
    }

    /**
     * Goes through the application's LocalSoft instance because deleteLocalSoft is an instance
     * method. On a missing file it removes the row that matches the given type, tries to delete
     * the path, and marks the passed AppDetail as not existing.
     */
    private static boolean isResourceExist(AppDetail appDetail, String type) {
        if (ZmFileUtil.isExistsFile(appDetail.getPath())) {
            return true;
        } else {
            FWApplication.getApplication().getLocalSoft()
                    .deleteLocalSoft(appDetail, type);
            appDetail.setExist(false);
            return false;
        }
    }

    /**
     * Replaces the static db for every user of the class. Calling it a second time opens a new
     * database through a new helper without closing the earlier one.
     */
    public LocalSoft open() throws SQLException {
        dbHelper = new LocalSoftHelper(context);
        db = dbHelper.getWritableDatabase();
        return this;
    }

    /**
     * Only closes when this instance has opened a helper. An instance that never called open()
     * leaves the shared db untouched even if another instance set it.
     */
    public void close() {
        if (null != db && null != dbHelper) {
            db.close();
            dbHelper.close();
        }
    }

    /**
     * Looks up an existing row by user and app id only, ignoring type. If a row exists,
     * updateLocalSoft rewrites it in place, and the stored path stays as it was because the update
     * does not set path.
     */
    public void insertLocalSoft(AppDetail appDetail, String path,
                                String type, String itemId) {
        if (!isExistLocalList(appDetail.getAppId())) {
            ContentValues values = new ContentValues();
            Gson gson = new Gson();
            values.put("app_userid", UserManager.instance()
                    .getUserId().toString());
            values.put("app_id", appDetail.getAppId());
            values.put("app_detail", gson.toJson(appDetail));
            values.put("app_type", type);
            values.put("item_id", itemId);
            values.put("path", path);
            // The lock is this instance, so it only serializes writers that share the same
            // LocalSoft. The static db is shared by every instance anyway.
            synchronized (this) {
                db.beginTransaction();
                try {
                    ZmLog.log2File("DbInsert", String.format("in transaction: Got writable database (%s): isOpen: (%s) isReadOnly: (%s) inTransaction: (%s)", db.hashCode(), db.isOpen(), db.isReadOnly(), db.inTransaction()));
                    // insertOrThrow raises on failure instead of returning -1. The catch blocks
                    // then skip setTransactionSuccessful, so endTransaction rolls the insert back
                    // and the user sees a toast.
                    db.insertOrThrow("localsoft", null, values);
                    db.setTransactionSuccessful();
                } catch (SQLiteConstraintException ex) {
                    ToastUtils.show("插入数据库失败");
                    ZmLog.log2File("DbInsert", ex.toString());
                    ZmLog.log2File("DbInsert", ex.getMessage());
                } catch (Exception ex) {
                    ToastUtils.show("插入数据库失败");
                    ZmLog.log2File("DbInsert", ex.toString());
                    ZmLog.log2File("DbInsert", ex.getMessage());
                } finally {
                    db.endTransaction();
                }
            }
        } else {
            updateLocalSoft(appDetail, type, itemId);
        }
    }

    /**
     * Returns true when at least one row has this user and app id. Any exception, for example a
     * null db, counts as "not present", which sends insertLocalSoft down the insert path.
     */
    public boolean isExistLocalList(String appid) {
        try {
            String[] columns = {"app_userid",
                    "app_id", "app_detail",
                    "item_id", "path"};
            Cursor cursor = db.query(
                    "localsoft",
                    columns,
                    "app_userid = ? and app_id = ?",
                    new String[]{UserManager.instance().getUserId()
                            .toString(), appid}, null, null, null);
            if (!cursor.moveToFirst()) {
                cursor.close();
                return false;
            } else {
                cursor.close();
                return true;
            }
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * The row delete and the file delete are independent. The file at appDetail's path is removed
     * whenever it exists, even if no row matched the given type.
     */
    public void deleteLocalSoft(AppDetail appDetail, String appType) {
        synchronized (this) {
            db.beginTransaction();
            try {
                db.delete(
                        "localsoft",
                        "app_userid = ? and app_id = ? and app_type = ?",
                        new String[]{UserManager.instance().getUserId()
                                .toString(), appDetail.getAppId(), appType});
                // Marks the transaction as successful only when delete returns normally. If it
                // throws, the finally block ends the transaction without success and the exception
                // still propagates.
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        }
        if (!ZmStringUtil.isEmpty(appDetail.getPath())) {
            File file = new File(appDetail.getPath());
            if (file.exists()) {
                file.delete();
            }
        }
    }

    /**
     * Same as the AppDetail overload but takes the app id and path directly, for callers that hold
     * no AppDetail.
     */
    public void deleteLocalSoft(String appId, String path, String appType) {
        synchronized (this) {
            db.beginTransaction();
            try {
                db.delete(
                        "localsoft",
                        "app_userid = ? and app_id = ? and app_type = ?",
                        new String[]{UserManager.instance().getUserId()
                                .toString(), appId, appType});
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        }
        if (!ZmStringUtil.isEmpty(path)) {
            File file = new File(path);
            if (file.exists()) {
                file.delete();
            }
        }
    }

    /**
     * Deletes each entry in its own transaction, one after another. If one of them throws, the
     * entries after it are not deleted.
     */
    public void deleteLocalSofts(ArrayList<AppDetail> appDetails, String appType) {
        for (int i = 0; i < appDetails.size(); i++) {
            deleteLocalSoft(appDetails.get(i), appType);
        }
    }

    /**
     * Matches on user and app id, not on type, so this also overwrites app_type and item_id with
     * the new values. The path column is not touched. If no row matches, update changes nothing
     * and no error is raised.
     */
    public void updateLocalSoft(AppDetail appDetail, String appType,
                                String itemId) {
        ContentValues values = new ContentValues();
        Gson gson = new Gson();
        values.put("app_userid", UserManager.instance()
                .getUserId().toString());
        values.put("app_id", appDetail.getAppId());
        values.put("app_detail", gson.toJson(appDetail));
        values.put("app_type", appType);
        values.put("item_id", itemId);
        synchronized (this) {
            db.beginTransaction();
            try {
                db.update("localsoft", values,
                        "app_userid = ? and app_id = ?",
                        new String[]{UserManager.instance().getUserId()
                                .toString(), appDetail.getAppId()});
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        }
    }

}
