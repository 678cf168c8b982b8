/*
 * Hashing helpers for request signing and file checks. getStringMd5(Map) orders entries with
 * sortMapByKey, which ranks keys by their leading number, then joins the values, appends the fixed
 * key and hashes the result as lowercase hex. getFileMd5 streams a file through MD5 and returns
 * uppercase hex.
 */
package com.evletix.sdk;

import android.util.Log;

import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.Comparator;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MD5 {
    public final static String key = "YOUR_SIGN_KEY";

    /**
     * 字节数组转大写十六进制字符串
     */
    private static String toHexString(byte[] bytes) {
        final char HEX_DIGITS[] = { '0', '1', '2', '3', '4', '5', '6', '7',
            '8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };
        StringBuilder ret = new StringBuilder(bytes.length * 2);
        for (int i = 0; i < bytes.length; i++) {
            // High nibble first, then low: byte 0x3C gives '3' then 'C'; the masks keep negative
            // bytes from sign-extending into a bad index.
            ret.append(HEX_DIGITS[(bytes[i] & 0xf0) >>> 4]);
            ret.append(HEX_DIGITS[bytes[i] & 0xf]);
        }
        return ret.toString();
    }

    /**
     * 文件MD5，失败时返回null
     */
    static public String getFileMd5(String absolutePath) {
        String value = null;
        InputStream fis = null;
        byte[] buffer = new byte[1024];
        int length = -1;
        try {
            fis = new FileInputStream(absolutePath);
            MessageDigest digester = MessageDigest.getInstance("MD5");
            while ((length = fis.read(buffer)) > 0) {
                digester.update(buffer, 0, length);
            }
            fis.close();
            fis = null;
            value = toHexString(digester.digest());
        } catch (Exception e) {

        }
        // Stays null if opening or reading the file throws, because the exception is swallowed.
        return value;
    }

    /**
     * MD5
     * @param requirepassword
     * @return
     */
    public static String getStringMd5(String requirepassword) {
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            byte[] digest = messageDigest.digest(requirepassword.getBytes("utf-8"));
            StringBuffer hexString = new StringBuffer();
            for (byte aByte : digest) {
                // OR with 0x100 forces three hex digits, so substring(1,3) keeps two with any
                // leading zero: byte 0x0A gives "10a", then "0a".
                hexString.append(Integer.toHexString(0xFF & aByte | 0x100).substring(1, 3));
            }
            return hexString.toString();
        } catch (Exception e) {
            // A null input or any digest failure returns an empty string instead of throwing.
            return "";
        }

    }
    public static String  getStringMd5(Map<String,String> dataMap) {
        String sert = "";
        Map<String, String > signMap = sortMapByKey(dataMap);
        // sortMapByKey returns null for a null or empty map, so in that case the signature is the
        // hash of the key alone.
        if (signMap == null) signMap = new TreeMap<String, String>();
        StringBuffer sb = new StringBuffer();
        for (Map.Entry<String, String> entry : signMap.entrySet()) {
            // Only values are joined, without separators, in sorted key order, so keys affect the
            // result only through that ordering.
            sb.append(entry.getValue());
            System.out.println("key= "+ entry.getKey() + " and value= " + entry.getValue());
        }
        sert = sb.toString();
        sert+=MD5.key;
        sert = getStringMd5(sert);
        Log.d("CaiWenApp","getStringMd5 then str = "+ sert);
        return sert;
    }

    /**
     * 按键开头的数字排序
     */
    public static Map<String, String> sortMapByKey(Map<String, String> map) {
        if (map != null&&!map.isEmpty()) {
            Map<String, String> sortMap = new TreeMap<String, String>(
                    new Comparator<String>() {
                        @Override
                        public int compare(String key1, String key2) {
                            int flag1 = 0;
                            int flag2 = 0;
                            try {
                                flag1 = getInt(key1);
                                flag2 = getInt(key2);
                            } catch (Exception e) {
                                flag1 = 0;
                                flag2 = 0;
                            }
                            // Keys without a leading number rank as 0, and ties fall back to
                            // string order: "2b" and "10a" give 2 and 10, so "2b" comes first, and
                            // "name" (0) comes before "1id".
                            return flag1 != flag2 ? flag1 - flag2 : key1.compareTo(key2);
                        }
                    });
            sortMap.putAll(map);
            return sortMap;
        }
        return null;
    }

    /**
     * 提取字符串中的数字
     *
     * @param str
     * @return
     */
    private static int getInt(String str) {
        int i = 0;
        try {
            Pattern p = Pattern.compile("^\\d+");
            Matcher m = p.matcher(str);
            if (m.find()) {
                // A digit run too long for an int throws NumberFormatException, which is caught
                // below, so the result stays 0.
                i = Integer.valueOf(m.group());
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return i;
    }
}
