package com.sydalix.bean;

/**
 * One encoded audio frame of a camera's live stream, with its presentation time.
 */
public class AudioPacket {
    public byte[] data;
    public long pts;

    public AudioPacket(byte[] data, long pts) {
        this.data = data;
        this.pts = pts;
    }
}
