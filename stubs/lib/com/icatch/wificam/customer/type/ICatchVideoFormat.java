package com.icatch.wificam.customer.type;

/**
 * Stand-in for the camera SDK's video stream format (the SDK of the XEME camera is not served).
 * The camera reports it for a playback stream; here no stream exists, so nothing creates one with
 * values.
 */
public class ICatchVideoFormat {
    private int codec;
    private int videoW;
    private int videoH;
    private String mineType;
    private byte[] csd_0 = new byte[0];
    private int csd_0_size;
    private byte[] csd_1 = new byte[0];
    private int csd_1_size;
    private int durationUs;
    private int maxInputSize;
    private int fps;

    public int getCodec() {
        return codec;
    }

    public int getVideoW() {
        return videoW;
    }

    public int getVideoH() {
        return videoH;
    }

    public String getMineType() {
        return mineType;
    }

    public byte[] getCsd_0() {
        return csd_0;
    }

    public int getCsd_0_size() {
        return csd_0_size;
    }

    public byte[] getCsd_1() {
        return csd_1;
    }

    public int getCsd_1_size() {
        return csd_1_size;
    }

    public int getDurationUs() {
        return durationUs;
    }

    public int getMaxInputSize() {
        return maxInputSize;
    }

    public int getFps() {
        return fps;
    }
}
