package com.alnorix.base.crypt;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.alnorix.base.crypt.xxtea.XXTEA;
import com.alnorix.base.crypt.xxtea.XXTEAUtils;
import com.alnorix.base.io.IOUtils;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class CryptTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @After
    public void clearKey() {
        XXTEA.clean();
    }

    @Test
    public void md5OfStringBytesAndFileIsLowerCaseHex() throws Exception {
        String abc = "900150983cd24fb0d6963f7d28e17f72";
        assertEquals(abc, MD5.encryptStr("abc"));
        assertEquals(abc, MD5.encryptBytes("abc".getBytes()));

        // larger than one 2 KB read block, so the digest spans several blocks
        File f = tmp.newFile("data.bin");
        byte[] big = new byte[5000];
        for (int i = 0; i < big.length; i++) big[i] = (byte) i;
        IOUtils.writeBytes(f.getPath(), big);
        assertEquals(MD5.encryptBytes(big), MD5.encryptFile(f.getPath()));
    }

    @Test
    public void xxteaRoundTripsWithExplicitAndDefaultKey() {
        String text = "chapter 12: a+b/c=d";
        String enc = XXTEA.encrypt(text, "secret");
        assertNotEquals(text, enc);
        assertEquals(text, XXTEA.decrypt(enc, "secret"));
        assertNotEquals(text, XXTEA.decrypt(enc, "other"));

        String safe = XXTEA.encryptSafe(text, "secret");
        assertFalse(safe.contains("+") || safe.contains("/"));
        assertEquals(text, XXTEA.decryptSafe(safe, "secret"));

        // no key at all: data passes through unchanged
        assertEquals(text, XXTEA.encrypt(text));
        XXTEA.setEncryptKey("secret");
        assertEquals(enc, XXTEA.encrypt(text));

        byte[] bin = XXTEAUtils.encryptStringToByte("stream text", "k2");
        assertEquals("stream text", XXTEAUtils.decryptStreamToString(new ByteArrayInputStream(bin), "k2"));
    }

    @Test
    public void xxteaPaddingRoundTripsEveryLengthAndKeepsWholeBlocks() {
        // lengths below 4 get an extra block, multiples of 4 get a full 4-byte pad
        for (int len = 0; len <= 9; len++) {
            byte[] data = new byte[len];
            for (int i = 0; i < len; i++) data[i] = (byte) (0xF0 + i);
            byte[] enc = XXTEA.encrypt(data, "key");
            assertTrue(enc.length >= 8 && enc.length % 4 == 0 && enc.length > len);
            assertArrayEquals("len " + len, data, XXTEA.decrypt(enc, "key"));
        }
        byte[] plain = {1, 2, 3};
        assertSame(plain, XXTEA.encrypt(plain));
        assertEquals(null, XXTEA.decrypt(new byte[6], "key"));
    }
}
