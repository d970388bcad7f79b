/*
 * Mutable holder for one audio chunk; the constructor stores the given byte array without copying
 * it.
 */
package com.sydalix.meidacore.audio;

public class AudioFrame {

	public long pts;
	public int channels;
	public int sampleRate;
	public byte[] data;

	public AudioFrame() {
	}

	public AudioFrame(long pts, int channels, int sampleRate, byte[] buff) {
		this.pts = pts;
		this.channels = channels;
		this.sampleRate = sampleRate;
		this.data = buff;
	}
}
