package com.evletix.fwatch.data.aes;

import java.security.SecureRandom;

/**
 * The client's AES seed, new for each process: login-time requests are encrypted with it (the
 * server learns it from the RSA-wrapped "key-token" header), and a successful login keeps it as
 * the session seed. Key and IV are its first 16 bytes.
 */
public class AESSeed {

    private static final String CHARS = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz";
    private static final AESSeed INSTANCE = new AESSeed();

    private final String mSeed;

    private AESSeed() {
        SecureRandom random = new SecureRandom();
        StringBuilder sb = new StringBuilder(16);
        for (int i = 0; i < 16; i++) {
            sb.append(CHARS.charAt(random.nextInt(CHARS.length())));
        }
        mSeed = sb.toString();
    }

    public static AESSeed instance() {
        return INSTANCE;
    }

    public String getAESSeed() {
        return mSeed;
    }
}
