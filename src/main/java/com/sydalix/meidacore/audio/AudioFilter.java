/*
 * Audio processing stage: transforms frames, flushes pending output, releases resources.
 */
package com.sydalix.meidacore.audio;

public interface AudioFilter {
	AudioFrame process(AudioFrame audio);

	void flush();

	void release();
}
