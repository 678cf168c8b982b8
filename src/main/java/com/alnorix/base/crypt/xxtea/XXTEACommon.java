/*
 * Padding, Base64 and byte/int conversion helpers for XXTEA. fillTempCode and delTempCode are
 * inverses, and each Base64 encoder must be paired with the decoder that uses the same flag value.
 */
package com.alnorix.base.crypt.xxtea;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

//////////////////////////////////////////////////////////////////////////////////////////////
//// 公用方法
public class XXTEACommon
{
    // 将字节数据填充到4的倍数个，该方法对二进制数据和String都是通用的
    static byte[] fillTempCode(byte[] v)
    {
        int n;
        if (v.length >= 4)
        {
            // Pads to the next multiple of 4 and adds a full 4 when already aligned, so at least
            // one pad byte always exists: 9 bytes gain 3, 12 gain 4.
            n = 4 - (v.length & 3); // 补齐字节数
        }
        else
        {
            // Short inputs are padded to 8 bytes, so the cipher always gets at least two ints: 0
            // bytes gain 8, 3 bytes gain 5.
            n = 8 - (v.length & 3); // 如果数据不足4个字节，再多补足一个块的数量
        }

        byte[] b = new byte[8];
        b[0] = 0x31;
        b[1] = 0x32;
        b[2] = 0x33;
        b[3] = 0x34;
        b[4] = 0x35;
        b[5] = 0x36;
        b[6] = 0x37;
        // Pad byte j is b[j], so the last of n pad bytes is 0x30 + n, which delTempCode reads
        // back. For n = 3 the tail is 0x31 0x32 0x33.
        b[7] = 0x38; // 用字符1到8，填充有用的填充内容
        byte[] bs = new byte[v.length + n];
        System.arraycopy(v, 0, bs, 0, v.length);
        for (int j = 0; j < n; j++)
        {
            bs[v.length + j] = b[j];
        }
        return bs; // 格式转换后的bs，已经是填充完的内容
    }

    // 去除填充字节，并返回各自的byte数组，该方法对二进制数据和String都是通用的
    static byte[] delTempCode(byte[] v)
    {
        int n = (int) v[v.length - 1] - 0x30;
        // A count outside 1 to 8, or larger than the array, gives null. Only the final byte is
        // checked, not the other pad bytes.
        if (n <= 0 || n > 8 || n > v.length) return null;
        byte[] bs = new byte[v.length - n];
        if (n > 0 && n <= 8)
        {
            for (int j = 0; j < v.length - n; j++)
            {
                bs[j] = v[j];
            }
        }
        return bs;
    }

    // 安全字符加密，字符通用方法
    static String encryptBase64Safe(byte[] v)
    {
        String strRet;
        // Null or empty input gives null rather than an empty string, the same as encryptBase64.
        if (v == null || v.length == 0)
        {
            strRet = null;
        }
        else
        {
            strRet = Base64.encodeToString(v, 10);
        }
        return strRet;
    }

    // 安全字符解密，字符通用方法
    static byte[] decryptBase64Safe(String v)
    {
        byte[] byRet;
        if (v == null) byRet = null;
        else byRet = Base64.decode(v, 10);
        return byRet;
    }

    // base加密，字符通用方法
    static String encryptBase64(byte[] v)
    {
        String strRet;
        if (v == null || v.length == 0) strRet = null;
        else strRet = Base64.encodeToString(v, 2);
        return strRet;
    }

    // base解密，字符通用方法
    static byte[] decryptBase64(String v)
    {
        byte[] byRet;
        if (v == null) byRet = null;
        else byRet = Base64.decode(v, 2);
        return byRet;
    }

    ////////////////////////////////////////////////////////////////////////////
    //// 格式转换方法
    static int[] toIntArray(byte[] v)
    {
        int[] ret = new int[((v.length & 3) == 0) ? (v.length >>> 2) : ((v.length >>> 2) + 1)];
        for (int i = 0; i < v.length; i++)
        {
            ret[i >>> 2] |= (0x000000FF & (int) v[i]) << ((i & 3) << 3);
        }
        return ret;
    }

    static byte[] toByteArray(int[] v)
    {
        byte[] k = new byte[v.length << 2];
        for (int i = 0; i < k.length; i++)
        {
            k[i] = (byte) ((v[i >>> 2] >>> ((i & 3) << 3)) & 0xFF);
        }
        return k;
    }


    // 公共方法，读取输入流的全部数据
    static byte[] inputStreamTOByte(InputStream in) throws IOException
    {
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        byte[] data = new byte[4096];
        int count;
        while ((count = in.read(data, 0, 4096)) != -1)
            outStream.write(data, 0, count);
        return outStream.toByteArray();
    }
}
