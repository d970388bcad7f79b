package com.sydalix.rhino.protocol.util;

import java.nio.ByteBuffer;

/**
 * Writes unsigned 32-bit fields: little-endian (the Rhino packet order) or big-endian.
 */
public class IsoTypeWriter {

    public static void writeUInt32(ByteBuffer bb, long value) {
        for (int i = 0; i < 4; i++) {
            bb.put((byte) ((value >> (8 * i)) & 0xFF));
        }
    }

    public static void writeUInt32BE(ByteBuffer bb, long value) {
        for (int i = 3; i >= 0; i--) {
            bb.put((byte) ((value >> (8 * i)) & 0xFF));
        }
    }
}
