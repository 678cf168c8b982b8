/*
 * Converts between strings and AES-CBC ciphertext written as uppercase hex, and builds ordered
 * header maps that announce encrypt version "2.0". aes_encrypt and aes_decrypt do the cipher work
 * with the first 16 key bytes serving as both key and IV. The String and byte wrappers convert
 * with getBytes, toHex and toByte, and they turn any exception into "" or null after logging.
 * encryptVersion adds the current user id from UserManager, and encryptVersion2OfLogin adds a
 * key-token value that RSAUtil.getPubKey derives from the AESSeed seed bytes.
 */
package com.evletix.fwatch.data.aes;

import com.evletix.fwatch.user.UserManager;
import com.evletix.fwatch.utils.RSAUtil;
import com.evletix.fwatch.utils.ZmLog;

import java.util.Arrays;
import java.util.LinkedHashMap;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AES {

    private static final String TAG = AES.class.getName();
    private static final String AESTYPE = "AES/CBC/PKCS7Padding";
    private static final String HEX = "0123456789ABCDEF";


    public static byte[] aes_encrypt(byte[] cipheredContent, byte[] encryption_key)
            throws Exception {
        Cipher cipher = Cipher.getInstance(AESTYPE);
        // The key array must have at least 16 bytes, or the spec constructors throw
        // IllegalArgumentException; any bytes past the first 16 are ignored.
        IvParameterSpec ivspec = new IvParameterSpec(encryption_key, 0, 16);
        SecretKeySpec newKey = new SecretKeySpec(encryption_key, 0, 16, "AES");
        cipher.init(Cipher.ENCRYPT_MODE, newKey, ivspec);
        // Both branches give the next multiple of 16 strictly above the input length, which is
        // exactly what PKCS padding produces: 16 bytes become 32, and 20 bytes also become 32.
        int resLen = (cipheredContent.length % 16 == 0) ? ((cipheredContent.length / 16) + 1) * 16
                : ((cipheredContent.length / 16) + 1) * 16;
        byte[] res = new byte[resLen];
        cipher.doFinal(cipheredContent, 0, cipheredContent.length, res, 0);
        return res;
    }

    public static byte[] aes_decrypt(byte[] cipheredContent, byte[] encryption_key)
            throws Exception {
        Cipher cipher = Cipher.getInstance(AESTYPE);
        IvParameterSpec ivspec = new IvParameterSpec(encryption_key, 0, 16);
        SecretKeySpec newKey = new SecretKeySpec(encryption_key, 0, 16, "AES");
        cipher.init(Cipher.DECRYPT_MODE, newKey, ivspec);
        // On decrypt this buffer is larger than the plaintext, for example 48 bytes for a 32-byte
        // ciphertext.
        int resLen = (cipheredContent.length % 16 == 0) ? ((cipheredContent.length / 16) + 1) * 16
                : ((cipheredContent.length / 16) + 1) * 16;
        byte[] res = new byte[resLen];
        int outLen = cipher.doFinal(cipheredContent, 0, cipheredContent.length, res, 0);
        // outLen is the plaintext length after the padding is stripped, so the copy trims the
        // unused tail of the buffer.
        return Arrays.copyOf(res, outLen);
    }

    /**
     * Returns "" on null input or any failure, while the byte[] overload returns null; callers
     * must check the right sentinel. getBytes uses the platform default charset.
     */
    public static String encrypt(String key, String cleartext) {
        if (key == null || cleartext == null) {
            // The log marks the key as hidden instead of printing it.
            ZmLog.e(TAG, "encrypt() seed=" + (key == null ? "null" : "<hidden>"), null);
            return "";
        }
        try {
            return toHex(aes_encrypt(cleartext.getBytes(), key.getBytes()));
        } catch (Exception e) {
            e.printStackTrace();
            ZmLog.i(TAG, "encrypt() Exception:" + e.getMessage());
            return "";
        }
    }

    public static String encrypt(String key, byte[] cleartext) {
        if (key == null || cleartext == null) {
            ZmLog.e(TAG, "encrypt() seed=" + (key == null ? "null" : "<hidden>"), null);
            return null;
        }
        try {
            return toHex(aes_encrypt(cleartext, key.getBytes()));
        } catch (Exception e) {
            e.printStackTrace();
            ZmLog.i(TAG, "encrypt() Exception:" + e.getMessage());
            return null;
        }
    }

    /**
     * Same cipher path as encrypt, but returns the raw ciphertext without hex encoding.
     */
    public static byte[] encrypt_byte(String key, byte[] cleartext) {
        if (key == null || cleartext == null) {
            ZmLog.e(TAG, "encrypt() seed=" + (key == null ? "null" : "<hidden>"), null);
            return null;
        }
        try {
            return aes_encrypt(cleartext, key.getBytes());
        } catch (Exception e) {
            e.printStackTrace();
            ZmLog.i(TAG, "encrypt() Exception:" + e.getMessage());
            return null;
        }
    }

    public static String decrypt(String key, String encrypted) {
        try {
            String tmp;


            // Runs before the null check, so a null input throws NullPointerException here; the
            // catch below turns that into null.
            byte[] enc_byte = toByte(encrypted);
            if (key == null || enc_byte == null) {
                return null;
            }
            byte[] result = aes_decrypt(enc_byte, key.getBytes());

            // Decodes with the platform default charset, so this matches encrypt(String, String)
            // only when both sides use the same default.
            tmp = new String(result);
            return tmp;

        } catch (Exception e) {
            e.printStackTrace();
            ZmLog.i(TAG, "decrypt():" + e.getMessage());
            return null;
        }
    }

    public static byte[] toByte(String hexString) {
        // Reads two characters per byte and drops a trailing odd character: "0A1" gives {0x0A}.
        // Any character that is not hex throws NumberFormatException.
        int len = hexString.length() / 2;
        byte[] result = new byte[len];
        for (int i = 0; i < len; i++)
            result[i] = Integer.valueOf(hexString.substring(2 * i, 2 * i + 2), 16).byteValue();
        return result;
    }

    public static String toHex(byte[] buf) {
        if (buf == null)
            return "";
        StringBuffer result = new StringBuffer(2 * buf.length);
        for (int i = 0; i < buf.length; i++) {
            appendHex(result, buf[i]);
        }
        return result.toString();
    }

    private static void appendHex(StringBuffer sb, byte b) {
        // The mask is needed because b is sign-extended: for -1, b >> 4 stays -1, and & 0x0f gives
        // 15, which is "F".
        sb.append(HEX.charAt((b >> 4) & 0x0f)).append(HEX.charAt(b & 0x0f));
    }


    //通用做法
    public static LinkedHashMap<String,String> encryptVersion(){
        // LinkedHashMap keeps insertion order, so encrypt-version comes before app_userid.
        LinkedHashMap<String,String> options = new LinkedHashMap<String,String>();
        options.put("encrypt-version", "2.0");

        int user_id = UserManager.instance().getUserId();
        options.put("app_userid",Integer.toString(user_id));

        return options;
    }

    //登录专用，携带key-token
    public static LinkedHashMap<String,String> encryptVersion2OfLogin() throws Exception{
        LinkedHashMap<String,String> options = new LinkedHashMap<String,String>();
        options.put("encrypt-version", "2.0");

        // Any exception from building the token propagates to the caller, as the method's throws
        // clause allows.
        options.put("key-token", RSAUtil.getPubKey(AESSeed.instance().getAESSeed().getBytes()));
        return options;
    }
}
