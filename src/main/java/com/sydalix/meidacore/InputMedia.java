/*
 * Describes one input item, either a photo or a video, for later processing. It holds the source
 * URI, an effect name, a duration, in and out animations, an HDR color-transfer code and an
 * optional resolution. copy duplicates every field into a new independent instance.
 */
package com.sydalix.meidacore;

import android.util.Size;

import com.sydalix.meidacore.converter.animation.Animation;
import com.sydalix.meidacore.converter.animation.Animation.ANIMATION_TYPE;

public class InputMedia {

	public static final String TYPE_PHOTO = "photo";
	public static final String TYPE_VIDEO = "video";
	/**
	 * These are the color-transfer codes that mColorTransfer holds. Its default of 0 equals
	 * COLOR_TRANSFER_SDR.
	 */
	public static final int COLOR_TRANSFER_SDR = 0;
	public static final int COLOR_TRANSFER_HLG = 1;
	public static final int COLOR_TRANSFER_PQ = 2;
	public String uri;
	public String effect;
	public long mDuration;
	private String type;
	private Animation.ANIMATION_TYPE animationIn;
	private Animation.ANIMATION_TYPE animationOut;
	private int mColorTransfer = 0;
	private Size mResolution = null;

	/**
	 * Both animations start as NONE, while type, effect and resolution stay null until they are
	 * set.
	 */
	public InputMedia(String uri) {
		animationIn = ANIMATION_TYPE.NONE;
		animationOut = ANIMATION_TYPE.NONE;
		this.uri = uri;
	}

	public static InputMedia copy(InputMedia src) {
		InputMedia result = new InputMedia(src.uri);
		result.effect = src.effect;
		result.type = src.type;
		result.animationIn = src.getAnimationIn();
		result.animationOut = src.getAnimationOut();
		result.mDuration = src.mDuration;
		result.mColorTransfer = src.mColorTransfer;
		// Sharing the Size reference is harmless because android.util.Size is immutable, and the
		// other copied fields are strings, enums or primitives.
		result.mResolution = src.mResolution;
		return result;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public ANIMATION_TYPE getAnimationIn() {
		return animationIn;
	}

	public void setAnimationIn(ANIMATION_TYPE a) {
		animationIn = a;
	}

	public ANIMATION_TYPE getAnimationOut() {
		return animationOut;
	}

	public void setAnimationOut(ANIMATION_TYPE a) {
		animationOut = a;
	}

	public Size getResolution() {
		return mResolution;
	}

	public void setResolution(Size size) {
		mResolution = size;
	}

	public int getColorTransfer() {
		return mColorTransfer;
	}

	public void setColorTransfer(int trans) {
		mColorTransfer = trans;
	}

	@Override
	public String toString() {
		// Only the URI and the color-transfer code are printed.
		return "InputMedia{" +
				"uri=" + uri +
				", color=" + mColorTransfer +
				'}';
	}
}
