package com.evletix.fwatch.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;

import com.alnorix.base.io.IOUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class ZmImageUtil {

    /** Reads the picture at url ("file://" + path) as bytes. */
    public static byte[] decodeFile(String url, String path) throws IOException {
        try (InputStream in = new URL(url).openStream()) {
            byte[] data = IOUtils.readStreamToBytes(in);
            if (data == null) {
                throw new IOException("cannot read " + path);
            }
            return data;
        }
    }

    /** Decodes the file at about the requested size (a power-of-two sample). */
    public static Bitmap decodeSampledBitmapFromFile(String path, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = 1;
        while (reqWidth > 0 && reqHeight > 0 && options.outWidth / (options.inSampleSize * 2) >= reqWidth
                && options.outHeight / (options.inSampleSize * 2) >= reqHeight) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    /** Fits the bitmap into width x height and lowers the JPEG quality until it is at most maxBytes. */
    public static Bitmap compressBitmap(Bitmap bitmap, long maxBytes, int width, int height) {
        if (bitmap == null) {
            return null;
        }
        float scale = Math.min(1f, Math.min((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight()));
        Bitmap scaled = scale > 0 && scale < 1 ? Bitmap.createScaledBitmap(bitmap,
                Math.round(bitmap.getWidth() * scale), Math.round(bitmap.getHeight() * scale), true) : bitmap;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int quality = 100;
        scaled.compress(Bitmap.CompressFormat.JPEG, quality, out);
        while (out.size() > maxBytes && quality > 10) {
            quality -= 10;
            out.reset();
            scaled.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
        return BitmapFactory.decodeByteArray(out.toByteArray(), 0, out.size());
    }

    /** Saves the bitmap as JPEG in dir/fileName; returns the path, null on failure. */
    public static String saveBitmap(Bitmap bitmap, String dir, String fileName) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        String path = new File(dir, fileName).getPath();
        return IOUtils.writeBytes(path, out.toByteArray()) ? path : null;
    }

    /** A round crop of the bitmap's centre with the given radius. */
    public static Bitmap getCroppedRoundBitmap(Bitmap bitmap, int radius) {
        int diameter = radius * 2;
        Bitmap output = Bitmap.createBitmap(diameter, diameter, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        Matrix matrix = new Matrix();
        matrix.setTranslate(radius - bitmap.getWidth() / 2f, radius - bitmap.getHeight() / 2f);
        shader.setLocalMatrix(matrix);
        paint.setShader(shader);
        new Canvas(output).drawCircle(radius, radius, radius, paint);
        return output;
    }
}
