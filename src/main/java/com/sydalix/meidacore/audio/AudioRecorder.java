/*
 * Runs one recording thread at a time: startAudio sets the working flag and starts the thread, and
 * stopAudio clears the flag and joins it. The thread writes each filled buffer to the file until
 * the flag drops. It also clears the flag itself on any failure, so isWorking turns false then
 * too.
 */
package com.sydalix.meidacore.audio;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.sydalix.common.AppConstant;
import com.sydalix.common.util.LogU;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Records the microphone as 16-bit mono PCM at 44.1 kHz, on its own thread, from startAudio until
 * stopAudio, into audio_record.pcm of the test folder (the audio record test of the test screen).
 */
public class AudioRecorder {
    private static final String TAG = "AudioRecorder";
    private static final int SAMPLE_RATE = 44100;

    /**
     * It is volatile so the recording loop sees stopAudio's write without holding the lock.
     */
    private volatile boolean mWorking = false;
    private Thread mThread = null;

    public boolean isWorking() {
        return mWorking;
    }

    public synchronized void startAudio() {
        if (mWorking) {
            return;
        }
        mWorking = true;
        mThread = new Thread(this::record, TAG);
        mThread.start();
    }

    public synchronized void stopAudio() {
        mWorking = false;
        if (mThread != null) {
            try {
                // Waiting here means the file is closed and the recorder released by the time
                // stopAudio returns, unless the wait is interrupted.
                mThread.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            mThread = null;
        }
    }

    private void record() {
        int bufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT);
        // getMinBufferSize returns zero or a negative error code when the format is not supported.
        if (bufferSize <= 0) {
            LogU.e(TAG, "no recording buffer size");
            mWorking = false;
            return;
        }
        AudioRecord audioRecord = null;
        File file = new File(AppConstant.ROOT_DIR_QOOCAM_TEST_PRIVATE, "audio_record.pcm");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
                    AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
            audioRecord.startRecording();
            byte[] buffer = new byte[bufferSize];
            long total = 0;
            // Each read blocks until data arrives, so the flag is checked once per buffer; a read
            // of zero or less writes nothing.
            while (mWorking) {
                int read = audioRecord.read(buffer, 0, buffer.length);
                if (read > 0) {
                    out.write(buffer, 0, read);
                    total += read;
                }
            }
            LogU.d(TAG, "recorded " + total + " bytes to " + file);
        } catch (IOException | RuntimeException e) {
            LogU.e(TAG, "record " + e);
        } finally {
            if (audioRecord != null) {
                try {
                    // stop can throw IllegalStateException when the recorder is not initialized;
                    // release still runs after it.
                    audioRecord.stop();
                } catch (IllegalStateException ignored) {
                }
                audioRecord.release();
            }
            mWorking = false;
        }
    }
}
