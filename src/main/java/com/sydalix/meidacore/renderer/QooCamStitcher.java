/*
 * Wraps a native stitching and stabilization engine behind a long handle created in the
 * constructor from two mask images, and forwards lens parameters, layout, modes and IMU data to
 * it. Preparation from a media file runs on AsyncTasks that call the native init off the main
 * thread and report the result through StabilizationPreparedListener; the same listener also fires
 * when the final lens-parameter step arrives. A count of running init tasks, guarded by this, lets
 * release defer freeing the handle until those tasks have returned. Phone posture matrices are
 * kept in a bounded queue under a separate lock and looked up by timestamp, with a fixed default
 * matrix as fallback.
 */
package com.sydalix.meidacore.renderer;

import android.opengl.Matrix;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Size;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sydalix.common.util.LogU;
import com.sydalix.common.util.StringUtil;
import com.sydalix.mediacore.R;
import com.sydalix.meidacore.bean.VideoMetaData;
import com.sydalix.meidacore.parser.mp4.Mp4Util;
import com.sydalix.meidacore.util.GLUtil;
import com.sydalix.meidacore.util.MetadataUtil;
import com.sydalix.meidacore.util.NativeLibraries;

import java.lang.reflect.Type;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;

public class QooCamStitcher {

    public static final int IMU_DATA_FORMAT_UNICORN = 1;    // unicorn 专用格式
    public static final int IMU_DATA_FORMAT_QOOCAM = 2;     // QooCam 格式

    public static int FULL_STABILIZATION = 0; // 完全施坦
    public static int ANTISHAKE_STABILIZATION = 1; // 防抖

    private final String TAG = "QooCamStitcher";

    static {
        // Runs once when the class loads, before the constructor's nativeInit or any other native
        // method can be reached.
        NativeLibraries.loadMediaCoreLibrariesOnce();
    }

    /**
     * Zero means there is no native engine; releaseInternal resets it to zero after freeing, and
     * the guarded setters then only log instead of calling native code.
     */
    private long mNativePtr = 0;
    PrepareStabilizationTask mPrepareStabilizationTask = null;
    /**
     * Set by release while init tasks are still running; finishInit reads it to perform the
     * deferred release once the count drops to zero.
     */
    private volatile boolean mPendingStop = false;
    /**
     * Number of started init tasks whose native call has not yet returned. Guarded by this.
     */
    private int mRunningInits = 0;

    // 陀螺仪数据部分
    private int POSTURE_MAX_CACHE_SIZE = 100;
    /**
     * Updated only in addPhonePostureWithPts, under lockPhonePosture, and compared there against
     * POSTURE_MAX_CACHE_SIZE.
     */
    private int mCurPhonePostureCacheSize = 0;
    /**
     * The empty array serves only as a monitor for the posture queue and its counter.
     */
    private byte[] lockPhonePosture = new byte[0];
    private ConcurrentLinkedQueue<PhonePosture> mPhonePostureQueue = new ConcurrentLinkedQueue<PhonePosture>();
    /**
     * Set by setUseCameraImu; while it is true, InitStitcherTask skips reading phone posture from
     * the file.
     */
    private boolean mUserPhoneImu = true;
    /**
     * True by default, so getPhonePostureByPts returns the fixed default matrix until
     * setUseDefaultPhonePosture(false) is called.
     */
    private boolean mUserDefaultPhonePosture = true;

    /**
     * Keeps every lens-parameter step sent to native; a step with cameraState 0 starts a fresh
     * list.
     */
    private List<LensParamas> mLensHex = new ArrayList<>();

    private float[] mDefaultPhonePosture = null;

    // 名字
    private String mName = null;

    private StabilizationPreparedListener mStabilizationPreparedListener;

    List<String> mLensParamList = null;
    int mLayoutMode = 2;
    VideoMetaData mVideoMetaData = null;

    public interface StabilizationPreparedListener {
        void stabilizationPrepared(Boolean result);
    }

    public QooCamStitcher() {
        // Width and height are read from the first mask alone and passed for both buffers.
        Size size = GLUtil.getDrawableImageSize(R.drawable.equi_mask_0);
        Object buffer1 = GLUtil.getFlowMaskBytebufferByResource(R.drawable.equi_mask_0);
        Object buffer2 = GLUtil.getFlowMaskBytebufferByResource(R.drawable.equi_mask_1);

        // Every later native call in this class receives this handle, which stays set until
        // releaseInternal frees it.
        mNativePtr = nativeInit(buffer1,
                buffer2,
                size.getWidth(),
                size.getHeight());
    }

    public static class PhonePosture {
        public float[] matrix;
        public long imuPts;

        public PhonePosture(float[] matrix, long imuPts) {
            this.matrix = matrix;
            this.imuPts = imuPts;
        }
    }


    public void setLensParams(int cameraIndex, int cameraState, String hexLens) {
        setLensParams(cameraIndex, cameraState, hexLens, 2);
    }

    public void setLensParams(int cameraIndex, int cameraState, String hexLens, int type) {

        if (TextUtils.isEmpty(hexLens)) {
            return;
        }

        LogU.d(TAG, "setLensParams cameraIndex " + cameraIndex + " cameraState " + cameraState + " mode " + type + " this= " + this);
        // An index of 3 or more only logs a stack trace: the exception is caught at once, and the
        // parameters are still stored and sent to native.
        if (cameraIndex >= 3) {
            try {
                throw new RuntimeException(" setLensParams " + cameraIndex);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // cameraState 0 begins a new parameter sequence, so earlier entries are dropped; state 2
        // below ends it.
        if (cameraState == 0) {
            mLensHex.clear();
        }

        LensParamas lensParamas = new LensParamas();
        lensParamas.index = cameraIndex;
        lensParamas.state = cameraState;
        lensParamas.hexLens = hexLens;
        mLensHex.add(lensParamas);

        nativeInitByParams(mNativePtr, cameraIndex, cameraState, hexLens, type);
        // Reaching state 2 reports true synchronously on the calling thread, with no task
        // involved.
        if (cameraState == 2 && mStabilizationPreparedListener != null) {
            mStabilizationPreparedListener.stabilizationPrepared(true);
        }
    }

    class LensParamas {
        int index;
        int state;
        String hexLens;
        /**
         * Stays -1; nothing in this class assigns it.
         */
        int mappingType = -1;

    }


    public void setSrcLayout(int srcLayout) {
        if (mNativePtr != 0) {
            nativeSetSrcLayout(mNativePtr, srcLayout);
        }
    }


    public void setIsVideo(boolean isVideo) {
        if (mNativePtr != 0) {
            nativeSetIsVideo(mNativePtr, isVideo);
        } else {
            LogU.e(TAG, "mNativePtr null. should not happen.");
        }
    }

    public void setCameraType(int type) {
        if (mNativePtr != 0) {
            nativeSetCameraType(mNativePtr, type);
        } else {
            LogU.e(TAG, "mNativePtr null. should not happen.");
        }
    }

    public void setStabilizationMode(int mode) {
        if (mNativePtr != 0) {
            nativeSetStabilizationMode(mNativePtr, mode);
        } else {
            LogU.e(TAG, "mNativePtr null. should not happen.");
        }
    }

    @Deprecated
    public void prepare3DPhotoByFileName(String path) {
        // 从图片文件解析出镜头参数等信息
        nativeInitImageByFileName(mNativePtr, path);
    }

    /**
     * Passes -1 frames, -1 fps and zero duration, and runs on the calling thread, unlike start.
     */
    public void initByFileName(String path) {
        nativeInitByFileName(mNativePtr, path, -1, -1, 0);
    }

    public void setMediaWarppingType(boolean enable) {
        if (mNativePtr != 0) {
            nativeSetMediaWarppingType(mNativePtr, enable);
        } else {
            LogU.e(TAG, "mNativePtr null. should not happen.");
        }
    }


    public void turnOnGravity(boolean enable) {
        if (mNativePtr != 0) {
            nativeTurnOnGravity(mNativePtr, enable);
        } else {
            LogU.e(TAG, "mNativePtr null. should not happen.");
        }
    }

    public void isUpSideDown(boolean upside) {
        if (mNativePtr != 0) {
            nativeIsUpSideDown(mNativePtr, upside);
        } else {
            LogU.e(TAG, "isUpSideDown mNativePtr null. should not happen.");
        }
    }

    public void addPhonePostureWithPts(float[] phonePosture, long pts) {
        // 保存的陀螺仪数据

        synchronized (lockPhonePosture) {
            PhonePosture pp = new PhonePosture(phonePosture, pts);
            // Eviction happens only once the count exceeds the limit, so the queue peaks at 101
            // entries: at count 101 the next add polls the oldest down to 100, then increments
            // back to 101.
            if (mCurPhonePostureCacheSize > POSTURE_MAX_CACHE_SIZE) {
                mPhonePostureQueue.poll();
                mCurPhonePostureCacheSize--;
            }
            mCurPhonePostureCacheSize++;
            mPhonePostureQueue.add(pp);
        }

    }

    public void setUseDefaultPhonePosture(boolean bUseDefault) {
        mUserDefaultPhonePosture = bUseDefault;
    }

    public float[] getPhonePostureByPts(long pts) {

        // This is the default path, and pts is then ignored.
        if (mUserDefaultPhonePosture) {
            return getDefaultPhonePosture();
        }

        long deltaMaxPts = 3;
        // first cached posture at or after the given pts
        float[] result = null;
        synchronized (lockPhonePosture) {
            Iterator<PhonePosture> iterator = mPhonePostureQueue.iterator();
            while (iterator.hasNext()) {
                PhonePosture next = iterator.next();
                // The queue is scanned in insertion order; with cached pts 10, 20 and 30, a query
                // of 15 gives the matrix stored at 20, and a query of 35 finds nothing and falls
                // back to the default.
                if (next.imuPts >= pts) {
                    result = next.matrix;
                    deltaMaxPts = next.imuPts;
                    break;
                }
            }

            if (result == null) {
                result = getDefaultPhonePosture();
            }
            return result;
        }
    }

    public float[] getDefaultPhonePosture() {
        // Built once, and the same array is returned on every call, so a caller that writes into
        // it changes the default for everyone. Rotating the identity by 180 degrees about Y gives
        // the diagonal -1, 1, -1, 1, which flips the X and Z axes.
        if (mDefaultPhonePosture == null) {
            mDefaultPhonePosture = new float[16];
            Matrix.setIdentityM(mDefaultPhonePosture, 0);
            Matrix.rotateM(mDefaultPhonePosture, 0, 180, 0, 1, 0);
        }
        return mDefaultPhonePosture;
    }

    // 初始化施坦相关的数据。
    public boolean prepareStablization(VideoMetaData videoMetaData) {

        LogU.d(TAG, "prepareStablization ");
        // Only the latest task is kept in this field, and release uses it to cancel that task.
        mPrepareStabilizationTask = new PrepareStabilizationTask();
        synchronized (this) {
            // The task is counted before execute, so release treats it as running even before
            // doInBackground starts; onCancelled balances the count if it never runs.
            mRunningInits++;
        }
        mPrepareStabilizationTask.execute(videoMetaData);
        // Always false; the actual result arrives later through the listener.
        return false;
    }

    public void setLensParamList(List<String> lensParams, int type) {
        mLayoutMode = type;
        mLensParamList = lensParams;
    }

    public void setMataData(VideoMetaData metaData) {
        // InitStitcherTask reads this, so it must be set before start; otherwise the native init
        // is skipped and the task reports false.
        mVideoMetaData = metaData;

    }

    class InitStitcherTask extends AsyncTask<String, Void, Boolean> {

        @Override
        protected Boolean doInBackground(String... strings) {
            boolean result = false;
            if (mVideoMetaData != null) {
                VideoMetaData metaData = mVideoMetaData;
                if (metaData.isKvaraFile) {
                    LogU.d(TAG, "nativeTestAPIs finished isKvaraFile nbFrames " + metaData.nbFrames + " path " + metaData.videoPath);
                    result = nativeInitByFileName(mNativePtr, strings[0], metaData.nbFrames, metaData.videoFps, metaData.durationUs);
                } else {
                    LogU.d(TAG, "nativeTestAPIs finished nbFrames " + metaData.nbFrames + " path " + metaData.videoPath);
                    // fpsNum is cast to float before dividing, so 30000/1001 gives about 29.97
                    // rather than the integer 29; Kvara files use the stored videoFps instead.
                    result = nativeInitByFileName(mNativePtr, strings[0], metaData.nbFrames, (float)metaData.fpsNum / metaData.fpsDen, metaData.durationUs);
                }
            }

            // Posture is read from the file only after camera IMU use has been switched off
            // through setUseCameraImu(false).
            if (!mUserPhoneImu) {
                parsePhonePosture(strings[0]);
            }
            if (!result) {
                LogU.e(TAG, "----->>>error: nativePrepareStabilization fail");
            } else {
                LogU.e(TAG, "----->>>success: nativePrepareStabilization success");
            }
            // Called on the background thread before returning, so a pending release can free the
            // handle here, before onPostExecute runs.
            finishInit();
            return result;

        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            // Runs on the main thread with the native init result, unless the task was cancelled.
            if(mStabilizationPreparedListener != null) {
                mStabilizationPreparedListener.stabilizationPrepared(aBoolean);
            }
        }
    }

    class PrepareStabilizationTask extends AsyncTask<VideoMetaData, Void, Boolean> {

        @Override
        protected Boolean doInBackground(VideoMetaData... videoMetaDatas) {
            // Path, frame count, fps ratio and duration come only from the first metadata
            // argument, and the fps division is done in float.
            boolean result = nativeInitByFileName(mNativePtr, videoMetaDatas[0].videoPath, videoMetaDatas[0].nbFrames, (float)videoMetaDatas[0].fpsNum / videoMetaDatas[0].fpsDen, videoMetaDatas[0].durationUs);
            if (!result) {
                LogU.e(TAG, "error: nativePrepareStabilization fail");
            }
            LogU.d(TAG, "nativeTestAPIs finished nbFrames " + videoMetaDatas[0].nbFrames);
            finishInit();
            return result;
        }

        @Override
        protected void onCancelled(Boolean result) {
            // A null result means doInBackground never ran, so its finishInit is done here.
            if (result == null) {
                finishInit();
            }
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            if(mStabilizationPreparedListener != null) {
                mStabilizationPreparedListener.stabilizationPrepared(aBoolean);
            }
        }
    }

    public void start(String path) {
        synchronized (this) {
            mRunningInits++;
        }
        new InitStitcherTask().execute(path);
    }

    /**
     * Synchronized on this, like the increments in start and prepareStablization and the check in
     * release, so the count and the pending flag are read together; the last task to finish
     * performs the deferred release.
     */
    private synchronized void finishInit() {
        mRunningInits--;
        if (mRunningInits == 0 && mPendingStop) {
            releaseInternal();
        }
    }

    private void parsePhonePosture(String videoPath) {
        // The suffix match is case-sensitive: only an upper-case .JPG takes the photo path, and
        // everything else is read as MP4.
        if (videoPath.endsWith(".JPG")) {
            float[] val = null;
            String imuDataStr = MetadataUtil.readPhonePostureInPhone(videoPath);
            if (imuDataStr != null) {
                Gson gson = new Gson();
                PhonePosture phonePosture = null;
                try {
                    // A malformed JSON string is logged, and the default matrix below is used
                    // instead.
                    phonePosture = gson.fromJson(imuDataStr, PhonePosture.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (phonePosture != null) {
                    val = phonePosture.matrix;
                }
            }
            if (val == null) {
                val = getDefaultPhonePosture();
            }
            // A photo yields a single matrix, which is sent to native directly rather than cached.
            setRotationMatrix(val);
        } else {
            // Reads the PhoneImu entry of the kvar tag; when the data is absent, the queue is left
            // unchanged.
            byte[] data = Mp4Util.readTagData("kvar", "PhoneImu", videoPath);
            if (data != null) {
                ByteBuffer buffer = ByteBuffer.wrap(data).order(ByteOrder.nativeOrder());
                buffer.position(0);
                String json = StringUtil.readStringByByteArray(buffer);
                if (json != null) {
                    Gson gson = new Gson();
                    Type type = new TypeToken<List<PhonePosture>>() {
                    }.getType();
                    // Entries are appended in file order, and getPhonePostureByPts scans them in
                    // that order.
                    List<PhonePosture> list = gson.fromJson(json, type);
                    mPhonePostureQueue.addAll(list);
                }
            }
        }
    }

    public long getNativePtr() {
        return mNativePtr;
    }

    public float[] getGravityCorrectionMatrix() {
        // When the handle is gone, the returned 16-float array is all zeros.
        float[] matrix = new float[16];
        if (mNativePtr != 0)
            nativeGetGravityCorrectionMatrix(mNativePtr, matrix);
        return matrix;
    }

    public void parseGravityCorrectionMatrix(String path) {
        if (mNativePtr != 0)
            nativeParseGravityCorrectionMatrix(mNativePtr, path);
    }

    public boolean injectGravityCorrectionMatrixToVideo(String inPath, String outPath) {
        if (mNativePtr != 0)
            return nativeInjectGravityCorrectionMatrix(mNativePtr, inPath, outPath);
        return false;
    }

    public void setStablizationEnable(boolean enable) {
        if (mNativePtr != 0)
            nativeSetStablizationEnable(mNativePtr, enable);
    }

    public void setSurroundEnable(boolean enable) {
        // Unlike the guarded setters, this passes the handle even when it is zero; the same holds
        // for enableRealtimeStablization, addImuData, addShrData and setUseCameraImu.
        nativeSetSurroundEnable(mNativePtr, enable);;
    }

    public void release() {
        // Freeing the handle while the prepare task is still inside native code is avoided by
        // handing the release to that task. Only the task from prepareStablization is cancelled
        // here.
        synchronized (this) {
            // If doInBackground has already started, it still runs through to its finishInit call;
            // if it has not, onCancelled makes that call instead.
            if (mPrepareStabilizationTask != null &&
                    mPrepareStabilizationTask.getStatus() != AsyncTask.Status.FINISHED ) {
                mPrepareStabilizationTask.cancel(true);
            }
            // While init tasks are outstanding, the handle stays alive and the last finishInit
            // frees it; otherwise it is freed now.
            if (mRunningInits > 0) {
                mPendingStop = true;
            } else  {
                releaseInternal();
            }
        }
    }

    private synchronized void releaseInternal() {
        // Zeroing the handle makes a second release do nothing.
        if (mNativePtr != 0) {
            nativeRelease( mNativePtr);
            mNativePtr = 0;
        }
    }

    public String getName() {
        return mName;
    }

    public void setName(String mName) {
        this.mName = mName;
    }

    public void setStabilizationPreparedListener(StabilizationPreparedListener listener) {
        this.mStabilizationPreparedListener = listener;
    }

    public void enableRealtimeStablization(boolean enable) {
        nativeEnableRealtimeStablization(mNativePtr, enable);
    }

    public void addImuData(int dataFormat, byte[] imuData, int offset, int length) {
        // Data is forwarded only in whole 24-byte records: a length of 48 is sent, while 50 is
        // dropped without notice.
        if (length%24 == 0) {
            nativeAddImuData(mNativePtr, dataFormat, imuData, offset, length);
        }
    }

    public void addShrData(int dataFormat, byte[] shrData, int offset, int length) {
        // Unlike addImuData, a bad length throws here: 32 passes, 40 throws.
        if (length % 16 != 0) {
            throw new RuntimeException("Length must be a multiple of 16.");
        }
        nativeAddShrData(mNativePtr, dataFormat, shrData, offset, length);
    }

    public void setUseCameraImu(boolean useCameraImu) {
        // Besides reaching native code, this flag decides whether InitStitcherTask reads phone
        // posture from the file.
        mUserPhoneImu = useCameraImu;
        nativeSetUseCameraImu(mNativePtr, useCameraImu);
    }

    public boolean isUseCameraImu() {
        return mUserPhoneImu;
    }


    public void setRotationMatrix(float[] rotationMatrix) {
        if (mNativePtr != 0) {
            nativeSetRotationMatrix(mNativePtr, rotationMatrix);
        }
    }

    public boolean translateLogo(int type, String inPath, String outPath, boolean isApplyOrientation) {
        // A new LogoWarper is created for each call, and the native handle is not involved.
        return new LogoWarper().toEqui(type, inPath, outPath, isApplyOrientation);
    }

    private native void nativeSetRotationMatrix(long ptr, float[] rotationMatrix);

    // c++ functions
    private native long nativeInit(Object maskByteBuffer0, Object maskByteBuffer1, int maskW, int maskH);

    private native void nativeInitByParams(long ptr, int index, int cameraState, String lensParams, int type);

    private native boolean nativeInitByFileName(long ptr, String path, int totalFrame, float fps, long duration);

    private native boolean nativeInitImageByFileName(long ptr, String path);

    private native void nativeRelease(long ptr);

    private native void nativeSetSrcLayout(long ptr, int layout);

    private native void nativeSetIsVideo(long ptr, boolean isVideo);

    private native void nativeSetCameraType(long ptr, int type);

    private native void nativeSetStabilizationMode(long ptr, int mode);

    private native void nativeSetMediaWarppingType(long ptr, boolean enable);

    private native void nativeEnableRealtimeStablization(long ptr, boolean enable);

    private native void nativeGetGravityCorrectionMatrix(long ptr, float[] correctionMatrix);

    private native void nativeTurnOnGravity(long ptr, boolean enable);

    private native void nativeIsUpSideDown(long ptr, boolean upside);

    private native void nativeParseGravityCorrectionMatrix(long ptr, String path);

    private native boolean nativeInjectGravityCorrectionMatrix(long ptr, String inPath, String outPath);

    private native void nativeAddImuData(long ptr, int dataFormat, byte[] imuData, int offset, int length);

    private native void nativeAddShrData(long ptr, int dataFormat, byte[] shrData, int offset, int length);

    private native void nativeSetStablizationEnable(long ptr, boolean enable);

    private native void nativeSetSurroundEnable(long ptr, boolean enable);

    private native void nativeSetUseCameraImu(long ptr, boolean useCameraImu);
}
