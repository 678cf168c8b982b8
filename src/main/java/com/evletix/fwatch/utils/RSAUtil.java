package com.evletix.fwatch.utils;

import android.util.Base64;

import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/** RSA with the server's public key: wraps the AES seed for the "key-token" header. */
public class RSAUtil {

    /** RSA-2048 public key, X.509 (SubjectPublicKeyInfo) DER in base64. */
    private static final String PUBLIC_KEY = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAq4IYtDaIpAUa5FdOeeEK1cmTYgo1FKixNHvOoclYTFT6"
            + "75/797ZzW5EJrinfs4rwmhS+CWNm7kETq21vMfQTaHU/hi6JKFWlb6fQ14yjQYfHoSpPVHZHLW0ERd64vjdDMh+s"
            + "5oOEmgtRXydeesmBLXYvRFcVu79FB+DZYv1jfWE/JTwPh83iEd1CnzfTjqafDsaKirzW5EGOYS8qezefV20EAKbi"
            + "z4MRsq8Wut/kPurvaa6Lk14ywWPBryVh95kxFww7MuDDHt5PjRXr4DCCW4UHgl5q06rqmet7hAFhH6eLOKLVQ8lR"
            + "RkEmUpKmngHoEqq7oLOsL4dBXBRi7hWt/wIDAQAB";

    /** RSA/ECB/PKCS1Padding of data with the public key, base64 without line breaks. */
    public static String getPubKey(byte[] data) throws GeneralSecurityException {
        PublicKey key = KeyFactory.getInstance("RSA")
                .generatePublic(new X509EncodedKeySpec(Base64.decode(PUBLIC_KEY, Base64.DEFAULT)));
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, key);
        return Base64.encodeToString(cipher.doFinal(data), Base64.NO_WRAP);
    }
}
