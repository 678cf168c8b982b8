package com.evletix.fwatch.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Base64;

import com.alnorix.base.io.IOUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class ZmFileUtil {

    /** Deletes the file, or the folder with everything in it. */
    public static void RecursionDeleteFile(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                RecursionDeleteFile(child);
            }
        }
        file.delete();
    }

    public static boolean isExistsFile(String path) {
        return path != null && new File(path).exists();
    }

    /** JPEG of the bitmap as base64 (no line breaks). */
    public static String bitmapToBase64(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    public static String encodeBase64File(String path) throws IOException {
        byte[] data = IOUtils.readFileToBytes(path);
        if (data == null) {
            throw new IOException("cannot read " + path);
        }
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    /** A raw resource as base64; null when it cannot be read. */
    public static String encodeBase64Raw(Context context, int rawId) {
        InputStream in = context.getResources().openRawResource(rawId);
        byte[] data = IOUtils.readStreamToBytes(in);
        IOUtils.closeQuietly(in);
        return data == null ? null : Base64.encodeToString(data, Base64.NO_WRAP);
    }

    /** Writes the decoded base64 content to dir/fileName. */
    public static void decoderBase64File(String base64, String dir, String fileName) throws IOException {
        if (!IOUtils.writeBytes(new File(dir, fileName).getPath(), Base64.decode(base64, Base64.DEFAULT))) {
            throw new IOException("cannot write " + fileName + " in " + dir);
        }
    }
}
