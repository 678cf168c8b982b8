/*
 * Reads files from an app's assets through an AssetManager: it opens streams, lists directories,
 * and copies an asset to a file path, optionally passing the bytes through XOR.decryptData with a
 * key before writing. Each method catches IOException, reports it through SafeUtil.reportException
 * and returns null or false instead.
 */
package com.alnorix.base.util;

import android.content.res.AssetManager;

import com.alnorix.base.crypt.XOR;
import com.alnorix.base.io.IOUtils;
import com.alnorix.base.safe.SafeUtil;
import com.alnorix.base.trace.Logger;

import java.io.IOException;
import java.io.InputStream;

/**
 * 资产工具
 *
 */
public class AssetsUtils {
    private static final String COMP = "base";
    private static final String MOD = "assets";

    private AssetsUtils() {

    }

    /**
     * Returns an open stream that the caller must close, or null when the asset cannot be opened.
     */
    public static InputStream fileToStream(AssetManager assetManager, String filename) {
        InputStream stream = null;

        try {
            stream = assetManager.open(filename);
        } catch (IOException e) {
            Logger.logW(COMP, MOD, "file to stream is fail, have exception {} ", filename);
            SafeUtil.reportException(e);
            stream = null;
        }

        return stream;
    }
    
    /**
     * Returns the entry names under the directory, or null when listing fails.
     */
    public static String[] list(AssetManager assetManager, String directory) {
        String[] infos = null;
        try {
            infos = assetManager.list(directory);
        } catch (IOException e) {
            SafeUtil.reportException(e);
        }
        return infos;
    }

    // 从assets里面释放文件到指定路径
    public static boolean releaseFile(AssetManager assetManager, String assetFile, String dst) {
        boolean succ = false;
        InputStream in = null;
        try {
            in = assetManager.open(assetFile);
            if (in == null) {
                return succ;
            }
            // The whole asset is held in memory before IOUtils.writeBytes writes it to dst, and
            // its return value becomes the result.
            byte[] bytes = IOUtils.readStreamToBytes(in);
            succ = IOUtils.writeBytes(dst, bytes);
        } catch (IOException e) {
            Logger.logW(COMP, MOD, "release is fail, have exception. {}", assetFile);
            SafeUtil.reportException(e);
            succ = false;
        } finally {
            // Runs on every path, including the early return, so the asset stream is closed
            // whatever happens.
            IOUtils.closeQuietly(in);
        }
        return succ;
    }

    // 从assets里面释放文件到指定的路径，混淆处理
    public static boolean releaseFileForObfuscate(AssetManager assetManager, String assetFile, String dst, String key) {
        boolean succ = false;
        InputStream in = null;
        try {
            in = assetManager.open(assetFile);
            if (in == null) {
                return succ;
            }
            byte[] bytes = IOUtils.readStreamToBytes(in);
            // Same flow as releaseFile, except that the bytes go through XOR.decryptData with the
            // key before writing and a failure is reported without a warning log.
            bytes = XOR.decryptData(bytes, key);
            succ = IOUtils.writeBytes(dst, bytes);
        } catch (IOException e) {
            SafeUtil.reportException(e);
            succ = false;
        } finally {
            IOUtils.closeQuietly(in);
        }
        return succ;
    }
}
