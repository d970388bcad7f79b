/*
 * Writes a live stream to three files while a recording is open. Video bytes go to the record
 * path, audio bytes to that path plus ".pcm", and tagged camera IMU blocks, exposure times and
 * phone orientations to the path plus ".imu". One shared instance holds the open streams.
 * startRecorder opens them, the append methods write under the object's lock, and stopRecorder or
 * cancelRecord close them; cancelRecord also deletes the files. Appends made while no stream is
 * open are dropped.
 */
package com.sydalix.rhino.record;

import com.sydalix.camera.ICamera;
import com.sydalix.camera.ICommandCallBack;
import com.sydalix.common.util.LogU;
import com.sydalix.rhino.imu.PhoneImuBean;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Records a Rhino stream on the phone: while recording, the video frames go to the record file,
 * the audio to "<file>.pcm" and the camera IMU, exposure times and phone orientations (each with
 * its pts) to "<file>.imu".
 */
public class VideoRecordManager {

    private static final String TAG = "VideoRecordManager";
    private static final VideoRecordManager sInstance = new VideoRecordManager();

    private String mRecordPath;
    private OutputStream mVideoOut;
    private OutputStream mAudioOut;
    private OutputStream mImuOut;
    private String mVlogTemplate;

    public static VideoRecordManager getInstance() {
        return sInstance;
    }

    public boolean isVlogVideo() {
        // Any non-empty template counts; null and "" do not.
        return mVlogTemplate != null && !mVlogTemplate.isEmpty();
    }

    public void setVlogTemplate(String template) {
        mVlogTemplate = template;
    }

    public synchronized void startRecorder(ICamera camera, String recordPath) {
        // Closes anything still open from an earlier recording, so a second start begins new files
        // rather than leaving the old streams open.
        closeStreams();
        mRecordPath = recordPath;
        try {
            File file = new File(recordPath);
            if (file.getParentFile() != null) {
                // Creates the missing folders first, because the FileOutputStreams below cannot
                // create them.
                file.getParentFile().mkdirs();
            }
            mVideoOut = new BufferedOutputStream(new FileOutputStream(file));
            mAudioOut = new BufferedOutputStream(new FileOutputStream(recordPath + ".pcm"));
            mImuOut = new BufferedOutputStream(new FileOutputStream(recordPath + ".imu"));
        } catch (IOException e) {
            LogU.e(TAG, "start record failed " + e.getMessage());
            // The streams opened so far are closed, so every append is dropped until the next
            // successful start.
            closeStreams();
        }
    }

    public void stopRecorder(ICommandCallBack callBack) {
        String path;
        // The path is read and the streams are closed under the lock, but the callback runs after
        // the lock is released.
        synchronized (this) {
            path = mRecordPath;
            closeStreams();
            mRecordPath = null;
        }
        if (callBack != null) {
            // Result 0 with the path when a recording was open, or -1 with a null path when none
            // was.
            callBack.onResult(path != null ? 0 : -1, 0, path);
        }
    }

    /**
     * Stops recording and deletes what was written.
     */
    public synchronized void cancelRecord() {
        String path = mRecordPath;
        closeStreams();
        mRecordPath = null;
        if (path != null) {
            // Removes all three files, whatever was written to them.
            new File(path).delete();
            new File(path + ".pcm").delete();
            new File(path + ".imu").delete();
        }
    }

    public synchronized void appendVideoData(byte[] data, int offset, int length, long pts) {
        write(mVideoOut, data, offset, length);
    }

    public synchronized void appendAudioData(byte[] data, int offset, int length, long pts) {
        write(mAudioOut, data, offset, length);
    }

    public synchronized void appendImuData(byte[] data, int offset, int length, long pts) {
        writeImuRecord(0, pts, data, offset, length);
    }

    public synchronized void appendShutterTime(long pts, int shutterTime) {
        // Four little-endian bytes, giving a record of 16 header bytes plus these 4, or 20 bytes
        // in all.
        byte[] value = ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(shutterTime).array();
        writeImuRecord(1, pts, value, 0, value.length);
    }

    public synchronized void appendPhoneImuData(PhoneImuBean bean) {
        // Each matrix float takes four bytes, so a 16-float matrix gives a 64-byte payload and an
        // 80-byte record.
        ByteBuffer bb = ByteBuffer.allocate(bean.matrix.length * 4).order(ByteOrder.LITTLE_ENDIAN);
        for (float value : bean.matrix) {
            bb.putFloat(value);
        }
        writeImuRecord(2, bean.imuPts, bb.array(), 0, bb.capacity());
    }

    /**
     * One record: kind (0 camera IMU, 1 exposure time, 2 phone orientation), pts, length, data.
     */
    private void writeImuRecord(int kind, long pts, byte[] data, int offset, int length) {
        if (mImuOut == null) {
            return;
        }
        // A 16-byte little-endian header: kind in bytes 0 to 3, pts in bytes 4 to 11 and payload
        // length in bytes 12 to 15. The payload follows, so a reader steps from record to record
        // by that length.
        byte[] head = ByteBuffer.allocate(16).order(ByteOrder.LITTLE_ENDIAN)
                .putInt(kind).putLong(pts).putInt(length).array();
        write(mImuOut, head, 0, head.length);
        write(mImuOut, data, offset, length);
    }

    private void write(OutputStream out, byte[] data, int offset, int length) {
        if (out == null) {
            return;
        }
        try {
            // A failed write is logged and skipped. The recording goes on, and that data is lost.
            out.write(data, offset, length);
        } catch (IOException e) {
            LogU.e(TAG, "record write failed " + e.getMessage());
        }
    }

    private void closeStreams() {
        for (OutputStream out : new OutputStream[]{mVideoOut, mAudioOut, mImuOut}) {
            if (out != null) {
                try {
                    // Closing a BufferedOutputStream flushes its buffer first, so data appended
                    // just before the stop reaches the file.
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
        mVideoOut = null;
        mAudioOut = null;
        mImuOut = null;
    }
}
