package com.alnorix.base.crypt;

/**
 * The decoder behind the isObfuscate switches of ormdb, ormjson, SettingFile and
 * AssetsUtils.releaseFileForObfuscate. No class in the tree switches obfuscation on, and the
 * decoding of hidden names is not written here: a call fails instead of returning plain text.
 */
public final class XOR {

    private XOR() {

    }

    public static String decryptStr(String str, String key) {
        throw new UnsupportedOperationException("obfuscated names are not decoded");
    }

    public static byte[] decryptData(byte[] data, String key) {
        throw new UnsupportedOperationException("obfuscated data is not decoded");
    }
}
