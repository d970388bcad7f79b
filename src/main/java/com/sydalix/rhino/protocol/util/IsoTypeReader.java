package com.sydalix.rhino.protocol.util;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

/**
 * Reads the Rhino packet fields: little-endian unsigned ints and NUL-terminated UTF-8 text.
 */
public class IsoTypeReader {

    public static long readUInt32(ByteBuffer bb) {
        long value = 0;
        for (int i = 0; i < 4; i++) {
            value |= (long) (bb.get() & 0xFF) << (8 * i);
        }
        return value;
    }

    /**
     * The text from the buffer's position to its limit or the first NUL.
     */
    public static String readString(ByteBuffer bb) {
        int start = bb.position();
        int end = start;
        while (end < bb.limit() && bb.get(end) != 0) {
            end++;
        }
        byte[] bytes = new byte[end - start];
        bb.get(bytes);
        bb.position(Math.min(bb.limit(), end + 1));
        return new String(bytes, StandardCharsets.UTF_8);
    }
}
