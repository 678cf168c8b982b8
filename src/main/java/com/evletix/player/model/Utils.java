package com.evletix.player.model;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;

import com.alnorix.base.io.IOUtils;
import com.evletix.player.bean.BaseInfo;
import com.evletix.player.bean.JsonBean;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileInputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * 资源包解包：下载的歌曲/书本/卡片包是一个 zip，内含一个 .json 描述文件(JsonBean)和它所指的图片、音频、歌词。
 */
public class Utils {
    private static final String TAG = "Utils";
    /** 解包目录，FWApplication 设为 Global.TEMP_DIR */
    public static String TMP_PATH = PathUtils.getProjectDir() + "temp/";

    /**
     * Unpacks the package at path into TMP_PATH and converts its description for this screen.
     * Returns null when the file can't be read, holds no description or the description has no
     * known type.
     */
    public static BaseInfo decode(Context context, String path, String appid) {
        String json = null;
        try (ZipInputStream zin = new ZipInputStream(new FileInputStream(path))) {
            String root = new File(TMP_PATH).getCanonicalPath() + File.separator;
            ZipEntry entry;
            while ((entry = zin.getNextEntry()) != null) {
                if (entry.isDirectory()) {
                    continue;
                }
                if (entry.getName().endsWith(".json")) {
                    json = IOUtils.readStreamToStr(zin, "UTF-8");
                } else {
                    File out = new File(TMP_PATH, entry.getName());
                    if (!out.getCanonicalPath().startsWith(root)) {
                        Log.e(TAG, "skip entry " + entry.getName() + " in package of " + appid);
                        continue;
                    }
                    out.getParentFile().mkdirs();
                    IOUtils.writeBytes(out.getPath(), IOUtils.readStreamToBytes(zin));
                }
            }
            if (json == null) {
                Log.e(TAG, "no description in package of " + appid);
                return null;
            }
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            return JsonBean.convert(new Gson().fromJson(json, JsonBean.class), dm.widthPixels, dm.heightPixels);
        } catch (Exception e) {
            Log.e(TAG, "decode " + appid + ": " + e);
            return null;
        }
    }

    public static void deleteFile(String path) {
        File file = new File(path);
        if (file.isFile()) {
            file.delete();
        }
    }
}
