package com.sydalix.meidacore.decoder.config;

/**
 * What the start-up decoder probe found, read by the decoders when they choose hardware or
 * software decoding.
 */
public class DecoderConfig {
    private static volatile boolean s4KHardDecode = true;

    public static void set4KHardDecode(boolean support) {
        s4KHardDecode = support;
    }

    public static boolean support4KHardDecode() {
        return s4KHardDecode;
    }
}
