/*
 * Implements the XXTEA block cipher over little-endian int words and wraps it in byte and string
 * entry points that share a static default key. Each entry point resolves its key with
 * getEncryptKey, pads plaintext through XXTEACommon.fillTempCode, packs bytes into ints, runs the
 * rounds and unpacks. Decryption mirrors this and removes the padding with delTempCode. Errors are
 * logged through Logger and returned as null.
 */
package com.alnorix.base.crypt.xxtea;

import com.alnorix.base.trace.Logger;

import java.io.UnsupportedEncodingException;

/**
 * XXTEA加解密：
 * 密钥按utf-8转成int数组使用，不足4个int时补0。
 * 注意：
 * 1.使用前先通过setEncryptKey设置默认密钥；未设置且未指定密钥时，数据原样返回。
 * 2.字符串加密后再做base64编码，可直接用来字符传输。
 * 3.解密时先做base64解码，再解密成原始数据。
 */
public class XXTEA {
    // 设置密钥，该方法不是常规的传递参数的作用
    public static void setEncryptKey(String key)
    {
        // The key is a static field, so it applies to every caller in the process that passes a
        // null key.
        mDefaultKey = key;
    }

    // 清除密钥
    public static void clean()
    {
        mDefaultKey = null;
    }

    //////////////////////////////////////////////////////////////////////////////////////////////
    //// 基础加解密方法
    // TEA算法加密, v为明文，k为密钥
    private static byte[] doEncrypt(byte[] v, byte[] k)
    {
        if (v.length == 0) return v;
        // toIntArray allocates a new array, so the in-place rounds below never modify the caller's
        // bytes.
        return toByteArray(encrypt(toIntArray(v), toIntArray(k)));
    }

    // TEA算法解密, v为密文，k为密钥
    private static byte[] doDecrypt(byte[] v, byte[] k)
    {
        if (v.length == 0) return v;
        return toByteArray(decrypt(toIntArray(v), toIntArray(k)));
    }

    /*
     * TEA算法加密核心部分
     * */
    private static int[] encrypt(int[] v, int[] k)
    {
        //1. 初始化
        int n = v.length;
        if (n < 1) return v;
        // The key index p & 3 ^ e is always 0 to 3, so only the first four ints are read and key
        // bytes past the sixteenth never affect the result.
        if (k.length < 4)
        {
            int[] key = new int[4];
            System.arraycopy(k, 0, key, 0, k.length);
            k = key;
        }

        int last = n - 1;
        int z = v[last];
        int y = v[0];
        int delta = 0x9e3779b9;
        int sum = 0;
        int p, e;
        // The round count shrinks as data grows. For 8 bytes (n = 2) it is 52 / 2 + 6 = 32 rounds,
        // and for 12 bytes (n = 3) it is 17 + 6 = 23.
        int round = 52 / n + 6;

        //2. 加密循环
        while (round-- > 0)
        {
            sum += delta;
            e = (sum >>> 2) & 3;
            for (p = 0; p < last; p++)
            {
                y = v[p + 1];
                // Each word is mixed with z, its already-updated previous neighbour, and y, its
                // not-yet-updated next neighbour, plus the running sum and a key word chosen by
                // position and e. All arithmetic wraps modulo 2^32 through int overflow.
                z = v[p] += (((z >>> 5) ^ (y << 2)) + ((y >>> 3) ^ (z << 4))) ^ ((sum ^ y) + (k[p & 3 ^ e] ^ z));
            }

            y = v[0];
            z = v[last] += (((z >>> 5) ^ (y << 2)) + ((y >>> 3) ^ (z << 4))) ^ ((sum ^ y) + (k[p & 3 ^ e] ^ z));
        }
        return v;
    }

    // 解密核心代码
    private static int[] decrypt(int[] v, int[] k)
    {
        //1. 初始化
        int n = v.length;
        if (n < 1) return v;
        if (k.length < 4)
        {
            int[] key = new int[4];
            System.arraycopy(k, 0, key, 0, k.length);
            k = key;
        }

        int M = n - 1;
        int z = v[M];
        int y = v[0];
        int delta = 0x9e3779b9;
        // sum starts at rounds * delta, the value encrypt's sum reaches after its last round under
        // the same wrap-around. It counts down by delta to zero, so decrypt runs exactly as many
        // rounds.
        int sum = 52 / n + 6;
        int p, e;
        sum *= delta;

        //2. 解密循环
        while (sum != 0)
        {
            e = (sum >>> 2) & 3;
            for (p = M; p > 0; p--)
            {
                z = v[p - 1];
                y = v[p] -= (((z >>> 5) ^ (y << 2)) + ((y >>> 3) ^ (z << 4))) ^ ((sum ^ y) + (k[p & 3 ^ e] ^ z));
            }

            z = v[M];
            // After the loop p is 0, so v[0] is restored last, with v[M] as its previous
            // neighbour, reversing the step order of encrypt.
            y = v[0] -= (((z >>> 5) ^ (y << 2)) + ((y >>> 3) ^ (z << 4))) ^ ((sum ^ y) + (k[p & 3 ^ e] ^ z));
            sum -= delta;
        }
        return v;
    }

    // 数据格式转换
    private static int[] toIntArray(byte[] v)
    {
        // Packs bytes four per int, lowest byte first, and zero-fills a trailing partial int: {1,
        // 2, 3, 4, 5} becomes {0x04030201, 0x00000005}.
        int[] ret = new int[((v.length & 3) == 0) ? (v.length >>> 2) : ((v.length >>> 2) + 1)];
        int len = v.length;
        for (int i = 0; i < len; i++)
        {
            ret[i >>> 2] |= (0x000000FF & (int) v[i]) << ((i & 3) << 3);
        }
        return ret;
    }

    // 数据格式转换
    private static byte[] toByteArray(int[] v)
    {
        // Unpacks each int into four bytes, lowest first, so it reverses toIntArray exactly when
        // the byte count is a multiple of 4.
        int n = v.length << 2;
        byte[] k = new byte[n];
        for (int i = 0; i < n; i++)
        {
            k[i] = (byte) ((v[i >>> 2] >>> ((i & 3) << 3)) & 0xFF);
        }
        return k;
    }

    //////////////////////////////////////////////////////////////////////////////////////////////
    //// String与xxtea加解密时候的转换
    // 加密字符串，接收字符， 返回加密后的字节数组
    private static byte[] encryptStr(String data, String strKey) throws UnsupportedEncodingException
    {
        if (data == null) return null;

        // 字符串按 utf-8 格式编码转成byte数组
        byte[] strData = XXTEACommon.fillTempCode(data.getBytes("utf-8"));
        byte[] byteKey = strKey.getBytes("utf-8");
        // The plaintext is padded first, so the ciphertext is at least 8 bytes long and a multiple
        // of 4, which decryptStr checks.
        return doEncrypt(strData, byteKey);
    }

    // 解密字节数组， 返回字符串
    private static String decryptStr(byte[] data, String strKey) throws UnsupportedEncodingException
    {
        if (data == null) return null;
        // Lengths that no padded ciphertext can have give "" here, whereas decrypt(byte[]) gives
        // null.
        if (data.length < 8 || (data.length & 3) != 0) return "";

        byte[] byteData = doDecrypt(data, strKey.getBytes("utf-8"));
        byteData = XXTEACommon.delTempCode(byteData);
        return new String(byteData);
    }

    //////////////////////////////////////////////////////////////////////////////////////////////
    //// 加解密方法处理
    private static String mDefaultKey;
    private static String getEncryptKey(String srcKey)
    {
        // A non-null explicit key always wins; otherwise the shared default is used, which may be
        // null.
        return (srcKey == null) ? mDefaultKey : srcKey;
    }

    // 二进制加密，加密的二进制，返回也是二进制，还没有做转换，只能在内存中使用
    public static byte[] encrypt(byte[] v)
    {
        return encrypt(v, null);
    }

    public static byte[] encrypt(byte[] v, String srcKey)
    {
        if (v == null) return null;

        // Padding always adds 1 to 8 bytes. Inputs of 5, 8 and 2 bytes gain 3, 4 and 6, giving 8,
        // 12 and 8 bytes.
        byte[] filled = XXTEACommon.fillTempCode(v);
        try
        {
            String strKey = getEncryptKey(srcKey); // 字符串
            // With no key the original unpadded array is returned, so the caller receives
            // plaintext.
            if (strKey == null) return v;

            byte[] byteKey = strKey.getBytes("utf-8"); // 转成byte数组
            byte[] byRet = doEncrypt(filled, byteKey); // 加密
            return byRet;
        }
        catch (Throwable e)
        {
            Logger.printStackTrace(e);
            return null;
        }
    }

    // 二进制解密
    public static byte[] decrypt(byte[] v)
    {
        return decrypt(v, null);
    }

    public static byte[] decrypt(byte[] v, String srcKey)
    {
        if (v == null) return null;
        // Anything shorter than 8 bytes or not a multiple of 4 cannot come from encrypt, and it is
        // rejected before the key is looked up.
        if (v.length < 8 || (v.length & 3) != 0) return null;
        try
        {
            String strKey = getEncryptKey(srcKey); // 字符串
            if (strKey == null) return v;

            byte[] byteKey = strKey.getBytes("utf-8"); // 转成byte数组
            byte[] byRet = doDecrypt(v, byteKey); // 解密
            // If the last decrypted byte is not a valid pad count, delTempCode returns null, and
            // so does this method.
            byRet = XXTEACommon.delTempCode(byRet); // 去除临时补充的数据
            return byRet;
        }
        catch (Throwable e)
        {
            Logger.printStackTrace(e);
            return null;
        }
    }

    // String加密 String
    public static String encrypt(String v)
    {
        return encrypt(v, null);
    }
    public static String encrypt(String v, String srcKey)
    {
        if (v == null) return null;
        // Empty strings pass through unencrypted, unlike the byte overload, which pads an empty
        // array to 8 bytes and encrypts it.
        if (v.equals("")) return "";

        try
        {
            String strKey = getEncryptKey(srcKey); // 字符串
            if (strKey == null) return v;

            String strRet;
            byte[] byRet = encryptStr(v, strKey);
            // Only decrypt(String) reverses this, because the Safe variants use a different Base64
            // flag value.
            strRet = XXTEACommon.encryptBase64(byRet);
            return strRet;
        }
        catch (Throwable e)
        {
            Logger.printStackTrace(e);
            return null;
        }
    }

    // String解密 String
    public static String decrypt(String v)
    {
        return decrypt(v, null);
    }

    public static String decrypt(String v, String srcKey)
    {
        if (v == null) return null;
        if (v.equals("")) return "";

        try
        {
            String strKey = getEncryptKey(srcKey); // 字符串
            if (strKey == null) return v;

            String strRet;
            // Malformed Base64 makes Base64.decode throw, and the catch below then returns null.
            byte[] byt = XXTEACommon.decryptBase64(v); // 先base解码，再重新转回byte
            strRet = decryptStr(byt, strKey);
            return strRet;
        }
        catch (Throwable e)
        {
            Logger.printStackTrace(e);
            return null;
        }
    }

    // String加密 安全String
    public static String encryptSafe(String v)
    {
        return encryptSafe(v, null);
    }

    public static String encryptSafe(String v, String srcKey)
    {
        if (v == null) return null;
        if (v.equals("")) return "";

        try
        {
            String strKey = getEncryptKey(srcKey); // 字符串
            if (strKey == null) return v;

            String strRet;
            byte[] byRet = encryptStr(v, strKey);
            strRet = XXTEACommon.encryptBase64Safe(byRet);
            return strRet;
        }
        catch (Throwable e)
        {
            Logger.printStackTrace(e);
            return null;
        }
    }

    // String解密 安全String
    public static String decryptSafe(String v)
    {
        return decryptSafe(v, null);
    }

    public static String decryptSafe(String v, String srcKey)
    {
        if (v == null) return null;
        if (v.equals("")) return "";

        try
        {
            String strKey = getEncryptKey(srcKey); // 字符串
            if (strKey == null) return v;

            String strRet;
            byte[] byt = XXTEACommon.decryptBase64Safe(v); // 先base解码，再重新转回byte
            strRet = decryptStr(byt, strKey);
            return strRet;
        }
        catch (Throwable e)
        {
            Logger.printStackTrace(e);
            return null;
        }
    }
}
