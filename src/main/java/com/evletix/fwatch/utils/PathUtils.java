package com.evletix.fwatch.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.alnorix.base.io.IOUtils;
import com.evletix.fwatch.talk.ChatMsg;
import com.evletix.fwatch.user.UserManager;

import java.io.File;

/** Folders of the app on external storage: FWatch/ with download, chat and image files below. */
public class PathUtils {

    public static String getProjectDir() {
        return Environment.getExternalStorageDirectory().getAbsolutePath() + "/FWatch/";
    }

    public static String getAppUserDownloadDir(Integer userId) {
        return getProjectDir() + "download/" + userId + "/";
    }

    /** 聊天文件目录：type 0 为群组，1 为好友 */
    public static String getFriendFilePath(int id, int type) {
        return getProjectDir() + "chat/" + UserManager.instance().getUserId() + "/" + (type == 0 ? "group" : "user") + id;
    }

    public static void deleteFriendFile(int id, int type) {
        ZmFileUtil.RecursionDeleteFile(new File(getFriendFilePath(id, type)));
    }

    /** 保存收到的语音/图片，返回文件路径；写入失败返回 null */
    public static String createChatFile(byte[] data, String fileName, int id, int chatFrom, int msgType) {
        boolean voice = msgType == ChatMsg.MSG_TYPE_VOICE;
        String path = getFriendFilePath(id, chatFrom) + (voice ? "/voice/" + fileName + ".zmfwatch" : "/pic/" + fileName + ".jpg");
        return IOUtils.writeBytes(path, data) ? path : null;
    }

    public static boolean isFileExist(String path) {
        return ZmFileUtil.isExistsFile(path);
    }

    public static String getImageAbsolutePath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        String[] projection = {MediaStore.Images.Media.DATA};
        try (Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null)) {
            return cursor != null && cursor.moveToFirst() ? cursor.getString(0) : null;
        }
    }
}
