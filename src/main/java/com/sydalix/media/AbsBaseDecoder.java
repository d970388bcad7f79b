package com.sydalix.media;

import android.view.Surface;

/**
 * Base of the live-view decoders: frames of a camera's stream are decoded onto the surface given
 * at construction.
 */
public abstract class AbsBaseDecoder {

	protected Surface mSurface;

	public AbsBaseDecoder(Surface surface) {
		mSurface = surface;
	}

	/**
	 * Video size and frame rate of the stream, set before the first frame.
	 */
	public abstract void setFormat(int width, int height, int frameRate);

	public abstract void decodeFrame(byte[] frame, int length, long pts);

	public abstract void release();
}
