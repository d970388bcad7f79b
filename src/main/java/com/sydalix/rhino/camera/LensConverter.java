/*
 * Converts a hex string of lens data into two hex strings, one per lens. Each output string is a
 * fixed prefix, then a 92-byte little-endian block built from chosen input values, then a fixed
 * suffix. The conversion method decodes its input with hexToBytes and encodes each block with
 * bytesToHex.
 */
package com.sydalix.rhino.camera;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class LensConverter {
    private static final char[] hexArray = "0123456789ABCDEF".toCharArray();

    public static final String[] apolloToKandao(String hex) {
        byte[] bytes = hexToBytes(hex);
        // Any input other than 144 bytes yields null. The reader skips 2 bytes and reads 35
        // big-endian floats, 140 bytes in all, so the last 2 bytes are unused.
        if (bytes.length != 144)
            return null;
        ByteBuffer bb = ByteBuffer.wrap(bytes);
        ((Buffer) bb).position(2); // skip the first two bytes
        float[] a = new float[35];
        for (int i = 0; i < a.length; ++i)
            a[i] = bb.getFloat();
        // The first two floats are width and height, truncated to int.
        int w = (int)a[0];
        int h = (int)a[1];

        String[] leftRight = new String[2];
        // Holds 23 four-byte slots: width, height, 3 + 4 + 9 + 3 floats, and two ints.
        byte[] lensBytes = new byte[80+3*4];

        ByteBuffer lensBuffer = ByteBuffer.wrap(lensBytes).order(ByteOrder.LITTLE_ENDIAN);
        lensBuffer.putInt(w);
        lensBuffer.putInt(h);

        // 0 1 are width and height
        lensBuffer.putFloat(a[2]);
        lensBuffer.putFloat(a[3]);
        lensBuffer.putFloat(a[4]);
        for (int i = 31; i <= 34; ++i)
            lensBuffer.putFloat(a[i]);
        for (int i = 7; i <= 15; ++i)
            lensBuffer.putFloat(a[i]);
        for (int i = 25; i <= 27; ++i)
            lensBuffer.putFloat(a[i]);
        lensBuffer.putInt(200);
        lensBuffer.putInt(0);

        leftRight[0] = "14b614e44614f43406d455261e0313200";
        leftRight[0] += bytesToHex(lensBytes, lensBytes.length);
        leftRight[0] += "ffffffff00";
        System.out.println("lens = " + leftRight[0].length());

        // reuse the buffer for the second lens, keeping width and height
        ((Buffer) lensBuffer).position(12);
        lensBuffer.putFloat(a[5]);
        lensBuffer.putFloat(a[6]);
        for (int i = 31; i <= 34; ++i)
            lensBuffer.putFloat(a[i]);
        for (int i = 16; i <= 24; ++i)
            lensBuffer.putFloat(a[i]);
        for (int i = 28; i <= 30; ++i)
            lensBuffer.putFloat(a[i]);

        leftRight[1] = "24b614e44614f43406d455261e0313201";
        leftRight[1] += bytesToHex(lensBytes, lensBytes.length);
        leftRight[1] += "ffffffff00";

        return leftRight;
    }

    /**
     * Writes the first length bytes as two uppercase digits each; for example, the byte -81 masks
     * to 175 and becomes "AF".
     */
    public static final String bytesToHex(byte[] bytes, int length) {
        char[] hexChars = new char[length * 2];
        for ( int j = 0; j < length; j++ ) {
            int v = bytes[j] & 0xFF;
            hexChars[j * 2] = hexArray[v >>> 4];
            hexChars[j * 2 + 1] = hexArray[v & 0x0F];
        }
        return new String(hexChars);
    }

    /**
     * Expects an even number of hex digits; each pair becomes one byte, high digit first.
     */
    public static final byte[] hexToBytes(final String s) {
        int len = s.length();
        byte[] data = new byte[len / 2];
        for (int i = 0; i < len; i += 2) {
            data[i / 2] = (byte) ((Character.digit(s.charAt(i), 16) << 4)
                    + Character.digit(s.charAt(i+1), 16));
        }
        return data;
    }
}
