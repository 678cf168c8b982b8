/*
 * Computes MD5 digests of a string, a byte array or a file and returns each as the hex string
 * built by FormatUtils.byteToHexStr. The string path encodes and delegates to encryptBytes, while
 * the file path feeds blocks from IOUtils.readFileByBlock into one digest.
 */
package com.alnorix.base.crypt;

import android.text.TextUtils;

import com.alnorix.base.io.IOUtils;
import com.alnorix.base.trace.Logger;
import com.alnorix.base.util.FormatUtils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5(Message Digest Algorithm 5， 消息摘要算法版本5)
 * 校验时应该校验md5码是否相等，而不是真正的资源。
 */
public class MD5 {

    /**
     * MD5加密(字符串)
     * @param data     数据
     */
    public static String encryptStr(String data)
    {
        // Null or empty input is returned unchanged rather than hashed; otherwise getBytes()
        // encodes with the platform default charset.
        if (TextUtils.isEmpty(data)) return data;
        return encryptBytes(data.getBytes());
    }

    /**
     * MD5加密(字节数组)
     * @param data     数据
     */
    public static String encryptBytes(byte[] data)
    {
        if (data == null) return null;

        try
        {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.reset(); //先重置md5
            md.update(data);
            return FormatUtils.byteToHexStr(md.digest());
        }
        catch (NoSuchAlgorithmException e)
        {
            Logger.printStackTrace(e);
        }
        // Reached only when MD5 is unavailable; this path yields "" whereas encryptFile yields
        // null.
        return "";
    }

    /**
     * MD5加密(文件)
     * @param file     文件全路径(包含文件名)
     */
    public static String encryptFile(String file)
    {
        try
        {
            if (TextUtils.isEmpty(file)) return null;

            final MessageDigest md = MessageDigest.getInstance("MD5");
            md.reset(); //先重置md5
            IOUtils.readFileByBlock(file, new IOUtils.IReadListener() {
                @Override
                public void deal(byte[] data, int len) {
                    // Only the first len bytes of each block are hashed, so a partly filled buffer
                    // adds no stale bytes.
                    md.update(data, 0, len);
                }
            });
            return FormatUtils.byteToHexStr(md.digest());
        }
        catch (NoSuchAlgorithmException e)
        {
            Logger.printStackTrace(e);
            return null;
        }
    }
}
