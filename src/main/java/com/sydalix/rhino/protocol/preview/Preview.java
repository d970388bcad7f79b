/*
 * Drives a camera's live view. start builds a decoder for the given surface once and asks the
 * CommandManager to start the streams. Video, audio, IMU and exposure data then arrive through the
 * decode, write and add methods. stop sends the stop command and releases the decoder, the audio
 * track and the phone sensor. Camera IMU blocks and exposure times are kept in pts-ordered maps,
 * trimmed to the newest MAX_KEPT entries and read under the object's lock. With the phone IMU on,
 * the rotation sensor keeps one orientation matrix, which getLastPhoneImuData pairs with the pts
 * of the last frame handed in.
 */
package com.sydalix.rhino.protocol.preview;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.view.Surface;

import com.sydalix.camera.ICommandCallBack;
import com.sydalix.camera.IPreview;
import com.sydalix.media.AbsBaseDecoder;
import com.sydalix.rhino.camera.CommandManager;
import com.sydalix.rhino.imu.PhoneImuBean;

import java.util.Map;
import java.util.TreeMap;

/**
 * The live view of a Rhino camera: starts and stops the camera's streams, decodes the video
 * frames onto the surface, plays the audio, and keeps the recent IMU blocks and exposure times by
 * pts. With the phone IMU switched on it also pairs each frame with the phone's orientation.
 */
public class Preview implements IPreview, SensorEventListener {

    /**
     * Cap on the entries in each pts map; trim drops the lowest pts beyond it.
     */
    private static final int MAX_KEPT = 300;
    private static final int AUDIO_RATE = 48000;

    private final CommandManager mCommandManager;
    private final Context mContext;
    private VideoDecoder mDecoder;
    private AudioTrack mAudioTrack;
    private final TreeMap<Long, byte[]> mImuData = new TreeMap<>();
    private final TreeMap<Long, Integer> mShutterTimes = new TreeMap<>();
    private volatile boolean mPhoneImuSwitch = false;
    private volatile boolean mHardWareNew = false;
    private volatile long mPreviewStartTime = 0;
    private volatile long mLastPts = 0;
    /**
     * A 4x4 rotation matrix, filled in place by onSensorChanged and only handed out as a copy.
     */
    private final float[] mRotation = new float[16];
    /**
     * Set by the first sensor event after the switch goes on and cleared when it goes off, so a
     * matrix from an earlier session is never returned.
     */
    private volatile boolean mHasRotation = false;

    public Preview(CommandManager commandManager, Context context) {
        mCommandManager = commandManager;
        mContext = context;
        commandManager.setPreview(this);
    }

    public void start(Surface surface, ICommandCallBack callBack) {
        // The decoder is built only on a start with a surface while none exists, and later starts
        // reuse it until stop releases it. A start without a surface still sends the stream
        // command.
        if (mDecoder == null && surface != null) {
            mDecoder = new VideoDecoder(surface);
            mDecoder.setFormat(3840, 1920, 30);
        }
        mCommandManager.sendCmd(CommandManager.CMD_START_STREAMS, callBack);
    }

    public void stop(ICommandCallBack callBack) {
        // The stop command goes out before the decoder and the audio track are released. The
        // decoder is rebuilt on the next start with a surface, and the track on the first audio
        // chunk after that.
        mCommandManager.sendCmd(CommandManager.CMD_STOP_STREAMS, callBack);
        if (mDecoder != null) {
            mDecoder.release();
            mDecoder = null;
        }
        if (mAudioTrack != null) {
            mAudioTrack.release();
            mAudioTrack = null;
        }
        setPhoneImuSwitch(false);
    }

    public void decodeVideoFrame(byte[] data, int length, long pts) {
        // The pts is kept even without a decoder, because getLastPhoneImuData stamps the phone
        // orientation with it.
        mLastPts = pts;
        if (mDecoder != null) {
            mDecoder.decodeFrame(data, length, pts);
        }
    }

    public synchronized void addShutterTime(long pts, int shutterTime) {
        mShutterTimes.put(pts, shutterTime);
        trim(mShutterTimes);
    }

    public synchronized void addIMUData(byte[] data, int offset, int length, long pts) {
        byte[] imu = new byte[length];
        // Copies the slice, so the kept block no longer shares the caller's array.
        System.arraycopy(data, offset, imu, 0, length);
        mImuData.put(pts, imu);
        trim(mImuData);
    }

    /**
     * The IMU block of the frame at pts, or of the latest frame before it; null when none is kept.
     */
    public synchronized byte[] getImuDataByPts(long pts) {
        // With blocks kept at pts 100 and 133, pts 120 gets the block of 100, pts 133 gets its
        // own, and pts 90 gets null.
        Map.Entry<Long, byte[]> entry = mImuData.floorEntry(pts);
        return entry == null ? null : entry.getValue();
    }

    private static <V> void trim(TreeMap<Long, V> map) {
        // Keys are pts, so pollFirstEntry removes the oldest entry until only MAX_KEPT remain.
        while (map.size() > MAX_KEPT) {
            map.pollFirstEntry();
        }
    }

    public void writeAudio(byte[] pcm, int offset, int length, long pts) {
        if (mAudioTrack == null) {
            // Created on the first chunk as a 48 kHz, 16-bit stereo streaming track. Its buffer is
            // at least the platform minimum and at least as large as that first chunk.
            int bufferSize = AudioTrack.getMinBufferSize(AUDIO_RATE, AudioFormat.CHANNEL_OUT_STEREO,
                    AudioFormat.ENCODING_PCM_16BIT);
            mAudioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, AUDIO_RATE, AudioFormat.CHANNEL_OUT_STEREO,
                    AudioFormat.ENCODING_PCM_16BIT, Math.max(bufferSize, length), AudioTrack.MODE_STREAM);
            mAudioTrack.play();
        }
        // In streaming mode this write can block the caller's thread until the track has taken the
        // data.
        mAudioTrack.write(pcm, offset, length);
    }

    public void setPhoneImuSwitch(boolean on) {
        // A repeat of the current value returns here, so the listener is registered at most once
        // per switch-on.
        if (on == mPhoneImuSwitch) {
            return;
        }
        // The flag is set before the sensor lookup, so it reads as on even without a sensor
        // service or a rotation-vector sensor. In that case no event arrives, and
        // getLastPhoneImuData keeps returning null.
        mPhoneImuSwitch = on;
        SensorManager sensorManager = (SensorManager) mContext.getSystemService(Context.SENSOR_SERVICE);
        if (sensorManager == null) {
            return;
        }
        if (on) {
            Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);
            if (sensor != null) {
                sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
            }
        } else {
            sensorManager.unregisterListener(this);
            mHasRotation = false;
        }
    }

    public boolean getPhoneImuSwitch() {
        return mPhoneImuSwitch;
    }

    /**
     * The phone's orientation for the last decoded frame, or null while the phone IMU is off.
     */
    public PhoneImuBean getLastPhoneImuData() {
        if (!mPhoneImuSwitch || !mHasRotation) {
            return null;
        }
        // The matrix is copied because onSensorChanged keeps overwriting the shared array. The pts
        // is that of the last frame passed to decodeVideoFrame, not that of the sensor event.
        return new PhoneImuBean(mRotation.clone(), mLastPts);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Turns the rotation vector into a 4x4 matrix, because the target array has 16 elements.
        SensorManager.getRotationMatrixFromVector(mRotation, event.values);
        mHasRotation = true;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    public void resetPreviewTime() {
        // Also clears mLastPts, so orientations are stamped 0 until a new frame arrives.
        mPreviewStartTime = 0;
        mLastPts = 0;
    }

    public void setPreviewStartTime(long startTime) {
        mPreviewStartTime = startTime;
    }

    public void setHardWareState(boolean hardWareNew) {
        mHardWareNew = hardWareNew;
    }

    @Override
    public AbsBaseDecoder getDecoder() {
        // Null before the first start with a surface and after stop.
        return mDecoder;
    }
}
