/*
 * Encodes network bodies as UTF-8 text, then gzip, then XXTEA with the given key. Decoding undoes
 * these steps in exactly the reverse order.
 */
package com.alnorix.reader.utils.helper;

import com.alnorix.base.crypt.xxtea.XXTEA;
import com.alnorix.base.io.compress.GzipUtils;
import com.alnorix.base.trace.Logger;
import com.alnorix.base.util.StringUtils;

import java.io.UnsupportedEncodingException;

/**
 * 网络传输数据辅助方法
 */

public class NetDataHelper {

    /**
     * 封包
     */
    public static byte[] packBody(String originalText, String key) {
        // Null input returns null, and both directions must use the same key.
        if (originalText == null) {
            return null;
        }
        byte[] rawBuf = null;
        try {
            rawBuf = originalText.getBytes("utf-8");
            rawBuf = GzipUtils.gzipByteArray(rawBuf);
            rawBuf = XXTEA.encrypt(rawBuf, key);
        } catch (UnsupportedEncodingException e) {
            Logger.printStackTrace(e);
        }
        return rawBuf;
    }

    /**
     * 解包
     */
    public static String unpackBody(byte[] rawBuf, String key) {
        // Decryption must come before unzipping, because compression was applied before
        // encryption.
        if (rawBuf == null)
            return null;
        rawBuf = XXTEA.decrypt(rawBuf, key);
        rawBuf = GzipUtils.unzipByteArray(rawBuf);
        return StringUtils.fromBytes(rawBuf, "utf-8", null);
    }

}
