/*
 * Contract for a media player that is given a data source, prepared asynchronously, and then
 * played, paused, sought, stopped and released. Callers register callbacks through the listener
 * setters. Most setters and optional operations have empty default bodies, so an implementation
 * supports only what it overrides.
 */
package com.sydalix.media;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Size;
import android.view.Surface;

import java.io.IOException;
import java.util.List;

public interface IMediaPlayer {
	default void setSurface(Surface surface) {
	}

	default void setSurfaces(List<Surface> surfaces) {
		// Only the first surface is used, and a null or empty list is ignored. For example, a list
		// of three surfaces passes just element 0 to setSurface.
		if (surfaces != null && surfaces.size() > 0) {
			setSurface(surfaces.get(0));
		}
	}

	default void setVolume(float volume) {
	}

	void setDataSource(String path) throws IOException, IllegalArgumentException, IllegalStateException;

	String getDataSource();

	default void setDataSource(String k, String v) {
	}

	default void setDataSource(Context context, Uri uri) throws IOException, IllegalArgumentException,
			IllegalStateException {
	}

	void prepareAsync() throws IllegalStateException;

	void start() throws IllegalStateException;

	void pause() throws IllegalStateException;

	boolean isPlaying();

	long getCurrentPosition();

	long getDuration();

	void seekTo(long position) throws IllegalStateException;

	/**
	 * The default calls the listener as soon as seekTo returns, on the caller's thread. It does
	 * not wait for an asynchronous seek to finish, so asynchronous players need to override this.
	 */
	default void seekTo(long pos, IOnSeekCompleteListener onSeekCompleteListener) throws IllegalStateException {
		seekTo(pos);
		if (onSeekCompleteListener != null) {
			onSeekCompleteListener.onSeekComplete(this);
		}
	}

	void stop() throws IllegalStateException;

	/**
	 * The defaults for reset and post do nothing, so a posted Runnable is dropped unless an
	 * implementation overrides post.
	 */
	default void reset() {
	}

	void release();

	void nextFrame();

	default void post(Runnable r) {

	}


	Size getVideoRes();

	default void setOnPreparedListener(IOnPreparedListener l) {
	}

	default void setOnCompletionListener(IOnCompletionListener l) {
	}

	default void setOnErrorListener(IOnErrorListener l) {
	}

	default void setOnSeekCompleteListener(IOnSeekCompleteListener l) {
	}

	default void setOnProgressChangedListener(IOnProgressChangeListener l) {
	}

	default void setOnVideoSizeChangedListener(IOnVideoSizeChangedListener l) {
	}

	default void setOnReleasedListener(OnReleasedListener l) {
	}

	default void setOnBufferingUpdateListener(IOnBufferingUpdateListener l) {
	}

	/**
	 * The default always reports IDLE whatever calls were made. Only overriding implementations
	 * track the real state.
	 */
	default STATE getCurrentState() {
		return STATE.IDLE;
	}

	interface IOnPreparedListener {
		void onPrepared(IMediaPlayer mediaPlayer);
	}

	interface IOnCompletionListener {
		void onCompletion(IMediaPlayer mediaPlayer);
	}

	interface IOnErrorListener {
		boolean onError(IMediaPlayer mediaPlayer, int what);
	}

	interface IOnSeekCompleteListener {
		void onSeekComplete(IMediaPlayer mediaPlayer);
	}

	interface IOnProgressChangeListener {

		void onProgressChanged(IMediaPlayer mediaPlayer, float percentage);
	}

	interface IOnVideoSizeChangedListener {

		void onVideoSizeChanged(IMediaPlayer mp, int width, int height);
	}

	interface OnReleasedListener {

		void onReleased();
	}

	interface IOnBitmapSourceChangedListener {

		void onBitmapSourceChanged(Bitmap bitmap, int left, int top);
	}

	interface IOnBufferingUpdateListener {

		void onBufferingUpdate(IMediaPlayer mediaPlayer, float percentage);
	}

	enum STATE {
		IDLE, PREPARED, PLAYING, PAUSE, READ_EOF, COMPLETED
	}
}
