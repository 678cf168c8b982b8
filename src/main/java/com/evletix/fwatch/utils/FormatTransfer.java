package com.evletix.fwatch.utils;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

/**
 * Little-endian ints and fixed-width UTF-8 strings of the socket frames. Reads take absolute
 * offsets and ignore the buffer's byte order.
 */
public class FormatTransfer {

    public static byte[] toLH(int n) {
        return new byte[]{(byte) n, (byte) (n >> 8), (byte) (n >> 16), (byte) (n >> 24)};
    }

    public static int lBytesToInt(byte[] b) {
        return (b[0] & 0xff) | (b[1] & 0xff) << 8 | (b[2] & 0xff) << 16 | (b[3] & 0xff) << 24;
    }

    public static int getIntFromByteBuffer(ByteBuffer buf, int offset) {
        return lBytesToInt(getBytesFromByteBuffer(buf, offset, 4));
    }

    public static byte[] getBytesFromByteBuffer(ByteBuffer buf, int offset, int len) {
        byte[] bytes = new byte[len];
        for (int i = 0; i < len; i++) {
            bytes[i] = buf.get(offset + i);
        }
        return bytes;
    }

    /** The string ends at the first zero byte of its slot. */
    public static String getStringFromByteBuffer(ByteBuffer buf, int offset, int len) {
        byte[] bytes = getBytesFromByteBuffer(buf, offset, len);
        int end = 0;
        while (end < len && bytes[end] != 0) {
            end++;
        }
        return new String(bytes, 0, end, StandardCharsets.UTF_8);
    }

    /** Puts the string into a slot of fixedLen bytes, cut or zero-padded; null leaves it zero. */
    public static void putStringToByteBuffer(ByteBuffer buf, String str, int fixedLen) {
        byte[] slot = new byte[fixedLen];
        if (str != null) {
            byte[] bytes = str.getBytes(StandardCharsets.UTF_8);
            System.arraycopy(bytes, 0, slot, 0, Math.min(bytes.length, fixedLen));
        }
        buf.put(slot);
    }
}
