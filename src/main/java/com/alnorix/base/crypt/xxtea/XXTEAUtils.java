/*
 * Adapters around XXTEA that encrypt a string straight to binary ciphertext, without Base64, and
 * decrypt such ciphertext read from an InputStream back into a UTF-8 string. Key choice is left to
 * XXTEA, so a null key means the default key, or no encryption if none is set.
 */
package com.alnorix.base.crypt.xxtea;

import com.alnorix.base.trace.Logger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

/**
 * XXTEA加解密算法的外部接口类
 */
public class XXTEAUtils {
    /**
     *  将InputStream转换成二进制数组
     *  @param in           要转换的输入流
     */
    private static byte[] inputStreamToByte(InputStream in) throws IOException {
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        byte[] data = new byte[4096];
        int count;
        // Reads 4096-byte chunks until end of stream and buffers everything in memory; the stream
        // is left open for the caller.
        while ((count = in.read(data, 0, 4096)) != -1)
            outStream.write(data, 0, count);
        return outStream.toByteArray();
    }

    ////////////////////////////////////////////////////////////////////////////////
    //// 二进制与utf字符转换
    /**
     *  utf字符加密为二进制，如果密钥为空，使用默认密钥加密
     *  @param v            要加密的utf字符
     */
    public static byte[] encryptStringToByte(String v)
    {
        return encryptStringToByte(v, null);
    }

    /**
     *  utf字符加密为二进制，如果密钥为空，使用默认密钥加密
     *  @param v            要加密的utf字符
     *  @param k            指定的密钥字符，可以为null，使用默认密钥
     */
    public static byte[] encryptStringToByte(String v, String k)
    {
        if (v == null) return null;

        try
        {
            // The byte overload pads the UTF-8 bytes, so the result is a multiple of 4 and at
            // least 8 bytes long.
            return XXTEA.encrypt(v.getBytes("utf-8"), k);
        }
        catch (UnsupportedEncodingException e)
        {
            Logger.printStackTrace(e);
            return null;
        }
    }

    /**
     * 解密二进制，如果密钥为空，使用默认密钥解密
     * @param in            二进制输入流，utf字符加密后的二进制
     */
    public static String decryptStreamToString(InputStream in)
    {
        return decryptStreamToString(in, null);
    }

    /**
     * 解密二进制，如果密钥为空，使用默认密钥解密
     * @param in            二进制输入流，utf字符加密后的二进制
     * @param k             指定的密钥字符，可以为null，使用默认密钥
     */
    public static String decryptStreamToString(InputStream in, String k)
    {
        try
        {
            String strRet = null;
            byte[] bs = XXTEA.decrypt(inputStreamToByte(in), k);
            // A null from XXTEA.decrypt, caused by a bad length, bad padding or an exception,
            // becomes a null result.
            if (bs != null) strRet = new String(bs, "utf-8");
            return strRet;
        }
        catch (IOException e)
        {
            Logger.printStackTrace(e);
            return null;
        }
    }
}
