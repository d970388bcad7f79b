/*
 * Drives a native panorama stitching and rendering engine from a GLSurfaceView renderer. A native
 * handle is created in onSurfaceCreated and passed to every native call. Settings made before that
 * handle exists are stored and, for some of them, replayed during surface creation. Each new frame
 * first applies any pending RenderParams batch, notifies FBO listeners and hands the timestamp and
 * texture matrix to native code; onDrawFrame then sets the viewport and renders, uploading a
 * pending watermark first. Native code reports back through taskFinishedFromNative,
 * trackSuccessFromNative and histogramDataChangedNative. Separate locks guard the pending params,
 * the watermark state and the flow-update flag, and the instance monitor guards destroy and
 * creation of the flow thread.
 */
package com.sydalix.meidacore.renderer;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.RectF;
import android.opengl.EGL14;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.GLES30;
import android.opengl.GLSurfaceView;
import android.opengl.Matrix;
import android.util.Log;
import android.util.Size;
import android.view.MotionEvent;

import com.sydalix.common.util.FileUtil;
import com.sydalix.common.util.LogU;
import com.sydalix.meidacore.calibration.FlowAndColorThread;
import com.sydalix.meidacore.gles.EglCore;
import com.sydalix.meidacore.gles.OffScreenSurface;
import com.sydalix.meidacore.util.GLUtil;
import com.sydalix.meidacore.util.LargeHeapManager;
import com.sydalix.meidacore.util.NativeLibraries;
import com.sydalix.meidacore.view.GestureListener;
import com.sydalix.meidacore.view.KdSurface;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Touch gestures arrive through GestureListener and become field-of-view and orientation changes;
 * IHistogramAndGridLinesRenderer supplies the switches for the histogram and grid-line overlays.
 */
public class StitchRenderer extends Renderer implements GestureListener, IHistogramAndGridLinesRenderer
{

	private static final String TAG = "StitchRenderer";
	/**
	 * Output projections handed to nativeSwitchOutput by setOutputType; onScale leaves the fov
	 * unchanged for OUTPUT_EQUI and OUTPUT_3D_EQUI.
	 */
	public static final int OUTPUT_RECT_LINEAR = 0;
	public static final int OUTPUT_EQUI = 1;
	public static final int OUTPUT_CYLINDRICAL = 2;
	public static final int OUTPUT_PANO_CYLINDRICAL = 3;
	public static final int OUTPUT_PLANET = 4;
	public static final int OUTPUT_3D = 5;
	public static final int OUTPUT_3D_EQUI = 6;
	public static final int OUTPUT_3D_CYLINDRICAL = 7;
	public static final int OUTPUT_3D_PANO_CYLINDRICAL = 8;
	public static final int OUTPUT_3D_TEST = 9;
	public static final int OUTPUT_360_TEST = 10;
	public static final int OUTPUT_3D_PLANET = 11;
	public static final int OUTPUT_3D_GLOBE_HALF = 12;
	public static final int OUTPUT_3D_PLANET_LR = 13;
	private int mOutputType = OUTPUT_RECT_LINEAR;


	/**
	 * Created in onSurfaceCreated only when mIfUseOptFlow is true; created, toggled and quit under
	 * the instance monitor.
	 */
	private FlowAndColorThread mFlowAndColorThread = null;
	/**
	 * Stays -1 unless assigned; sent as the OES texture to nativeSetTextures when mTextureType is
	 * not positive.
	 */
	protected int mOESTexture2Id = -1;


	/**
	 * Receives the same surface callbacks as this renderer and is released in destroy.
	 */
	private final GridLinesGradientRenderer mGridLinesRenderer;

	private float mDefaultFov = 120;
	/**
	 * Last value passed to setFov; onScale divides it by the gesture's previous scale and clamps
	 * the result to [mMinFov, mMaxFov], so 120 / 1.2 gives 100 and 120 / 0.5 gives 240, which is
	 * clamped to 180.
	 */
	private float mScaleFov = 120;
	private float mMinFov = 0;
	private float mMaxFov = 180;
	/**
	 * When true, onRotate swaps the angles it passes to native code: pitch becomes -rotation[1]
	 * and roll becomes rotation[0].
	 */
	private boolean mIslandscape = false;
	private boolean isShowHistogram;
	private boolean isShowGridLines;

	/**
	 * A batch of view settings queued by setRenderParams and applied together inside onNewFrame,
	 * once skipCount frames have passed.
	 */
	public static class RenderParams
	{
		/**
		 * Surface pixels; when non-null it replaces mViewport and sets the native render size.
		 */
		public Rect viewport;

		/**
		 * Frames to let pass before applying; each frame decrements it, and a skipped frame is not
		 * passed to native code.
		 */
		public int skipCount = 0;
		public int outputType;
		/**
		 * Applied only when greater than 0, and then as both default and current fov; 0 keeps the
		 * current fov.
		 */
		public float fov = 0f;
		/**
		 * Passed to setGlobeCenterShift on every apply, so the default 0 resets any earlier shift.
		 */
		public float centerShift = 0;
		public boolean is180Input = false;
		/**
		 * Sixteen floats copied into mRotationMatrix by setOrientationMatrix; null keeps the
		 * current orientation.
		 */
		public float[] rotationMatrix = null;

		/**
		 * TF_LEFT enables back time fusion with the back flag set. TF_RIGHT clears the back flag
		 * and enables only the left water. TF_DONE enables both waters. TF_OFF, or any other
		 * value, disables the fusion and deletes both fusion textures.
		 */
		public static final int TF_OFF = 0;
		public static final int TF_LEFT = 1;
		public static final int TF_RIGHT = 2;
		public static final int TF_DONE = 3;

		public int timeFusionState = TF_OFF;

		//rect coordinates
		/**
		 * Defines the four coordinates for the rectangle
		 * Left Top Right Bottom
		 * all of them should be in the range of [0,1]
		 */
		public RectF crop;

		/**
		 * Rotation angles around x, y, z
		 */
		public float[] equiRotation = null;

		/**
		 * Arrays are printed with Arrays.toString, so a null matrix or rotation prints as null
		 * instead of throwing.
		 */
		@Override
		public String toString()
		{
			return "RenderParams{" +
					"viewport=" + viewport +
					", skipCount=" + skipCount +
					", outputType=" + outputType +
					", fov=" + fov +
					", centerShift=" + centerShift +
					", is180Input=" + is180Input +
					", rotationMatrix=" + Arrays.toString(rotationMatrix) +
					", timeFusionState=" + timeFusionState +
					", crop=" + crop +
					", equiRotation=" + Arrays.toString(equiRotation) +
					'}';
		}
	}

	/**
	 * Kept so that onSurfaceCreated can send it, together with planarFOV, once the native handle
	 * exists.
	 */
	private boolean mIs180Planar;
	/**
	 * The flow thread's listener sets mFlowUpdated under this lock and wakes waitForFlowUpdate;
	 * nothing in this class sets the flag back to false.
	 */
	private Object mFlowUpdateLock = new Object();
	private boolean mFlowUpdated = false;
	/**
	 * True also clears mIfUseOptFlow; the value is sent again at the end of onSurfaceCreated.
	 */
	private boolean mIsInputEqui = false;
	/**
	 * Context of the GL thread, captured in onSurfaceCreated; captureWithSize shares it so its own
	 * thread can sample mFBOTextureId.
	 */
	private EGLContext mEglContext = null;
	/**
	 * Sent to native code by setPanoFilterType and reused by the NativeFilter in captureWithSize.
	 */
	int mPanoFilterType = 0;
    private boolean mMnnModelPrepare = false;
    /**
     * Sent to native code in onSurfaceCreated only when mIs180Planar is set.
     */
    private float planarFOV = 130f;

    /**
     * Replaces any batch still pending, so only the latest params are applied; they take effect on
     * a later onNewFrame, not here. The stack trace is logged to show which caller queued them.
     */
    public void setRenderParams(RenderParams params)
    {
        synchronized (mRenderParamsLock)
        {
            LogU.d("render params " + params + " " + Log.getStackTraceString(new Throwable()));
            mRenderParams = params;
        }
    }

    private Context mContext;
	/**
	 * May be reduced in onSurfaceCreated to fit the maximum texture width; capture and fish-eye
	 * capture use it as buffer and image size.
	 */
	private int mMediaSourceWidth;
	private int mMediaSourceHeight;

	public Context getContext()
	{
		return mContext;
	}

	/**
	 * onTrackStart and onTrackStop come from onOffTracking, onTrackLost from the native
	 * "track_lost" message, and onTrackSuccess from trackSuccessFromNative.
	 */
	public interface SmartTrackListener
	{
		void onTrackStart();

		void onTrackStop();

		void onTrackLost();

		void onTrackSuccess(long pts, float centerShift, float[] matrixF);
	}

	public interface OnAutoCalibThreadCreatedListener
	{
		void onAutoCalibThreadCreated();
	}

	/**
	 * Called at the end of newFrameHandler, after the frame has been passed to native code.
	 */
	public interface OnNewFrameListener
	{
		void onNewFrame();
	}

	/**
	 * Toggled by onOffTracking and cleared by trackLost; while it is true, onScale, onRotate and
	 * onRotateRoll ignore gestures.
	 */
	private boolean mIsTracking = false;
	/**
	 * Starts true, so destroy calls setAutoDragEnabled(false); that method changes this flag only
	 * when a flow thread exists.
	 */
	private boolean mAutoDragMeshEnabled = true;
	/**
	 * Read in onSurfaceCreated to decide whether to start the flow thread, so later changes apply
	 * only at the next surface creation.
	 */
	private boolean mIfUseOptFlow = false;
	private SmartTrackListener mSmartTrackListener;
	/**
	 * Starts at 0x0 and is set by onSurfaceChanged and resize; updateCropRect and
	 * screenshot(String, CaptureListener) scale by it.
	 */
	private Size mSurfaceSize = new Size(0, 0);
	/**
	 * 0 before onSurfaceCreated and after destroy; isInitialized tests this value.
	 */
	private long mStitchPtr = 0;
	private long mPrepareStabilizationStartTimeMs;

	/**
	 * onFBOTextureAvailable fires in onSurfaceCreated with the new FBO texture,
	 * onVideoFrameAvailable from onFrameAvailable, and onVideoFrameUpdated from each onNewFrame
	 * that is not skipped.
	 */
	public interface FBOTextureListener
	{
		void onFBOTextureAvailable(int texture);

		void onVideoFrameAvailable();

		default void onVideoFrameUpdated(long tsNs)
		{
		}
	}

	/**
	 * A HashSet ignores a listener that is already added and gives no fixed notification order.
	 */
	private final Set<FBOTextureListener> mFBOTextureListenerSet = new HashSet<>();
	/**
	 * Created anew in each onSurfaceCreated and registered with native code as its render target;
	 * captureWithSize draws from it.
	 */
	private int mFBOTextureId;

	private OnNewFrameListener onNewFrameListener;



	/**
	 * Loads the native libraries when the class initializes, before any native method here can be
	 * called.
	 */
	static
	{
		NativeLibraries.loadMediaCoreLibrariesOnce();
	}

	/**
	 * Elements 0 and 1 hold the last absolute drag values from onRotate; element 2 holds the roll,
	 * accumulated by onRotateRoll or set by setRotateRoll.
	 */
	private float[] rotation = {0, 0, 0};
	private float[] rotationOnScrollStart = {0, 0, 0};

	/**
	 * Column-major 4x4 orientation sent to native code; mMatrixOnRotateStart is the copy taken in
	 * onDown, so onRotate composes each drag relative to the start of the gesture.
	 */
	private float[] mRotationMatrix = new float[16];
	private float[] mMatrixOnRotateStart = new float[16];

	private OnAutoCalibThreadCreatedListener mOnAutoCalibThreadCreatedListener;

	private int mCalibrateInterval = 10000;
	/**
	 * Set once by destroy; onSurfaceCreated checks it in case destroy ran before the surface
	 * existed.
	 */
	private boolean mDestroyed = false;
	/**
	 * Sent to native code only in onSurfaceCreated.
	 */
	private int intStitchMode = 1;

	/**
	 * Width divided by height of the surface, for example 1920 / 1080 ≈ 1.78; left unchanged when
	 * the height is 0.
	 */
	private float mSurfaceViewRatio = 1.0f;
	private float mDefaultSurfaceViewRatio = 1.0f;

	/**
	 * One path and listener per request kind. mByteBuffer serves both capture and fish-eye
	 * capture; screenshots use their own buffer.
	 */
	private CaptureListener mCaptureListener = null;
	private CaptureListener mScreenshotListener = null;
	private CaptureListener mCaptureFishEyeListener = null;
	private String mCaptureFilePath = null;
	private String mCaptureFishEyeFilePath = null;
	private String mScreenshotFilePath = null;
	private Rect mScreenshotRect = null;
	private ByteBuffer mByteBuffer = null;
	private ByteBuffer mScreenshotByteBuffer = null;
	/**
	 * A positive mTextureType makes onSurfaceCreated bind mTexture2DId instead of the base texture
	 * plus the OES texture.
	 */
	private int mTextureType = -1;
	private int mTexture2DId = -1;
	/**
	 * Created on first use by renderFrame and deleted in destroy; -1 means none.
	 */
	protected int mWatermarkTextureId = -1;
	/**
	 * Loaded by the time-fusion setters; the delete helpers reset them to 0.
	 */
	protected int mTimeFusionTextureId = -1;
	protected int mTimeFusionSecondTextureId = -1;
	private boolean mDragOnceAndStop = false;
	/**
	 * Sent with each setEyeView call; setVrMode only stores it.
	 */
	private boolean mVrMode = false;
    /**
     * Null until the first onSurfaceChanged; onDrawFrame takes the GL viewport from it.
     */
    private Rect mViewport = null;
	/**
	 * Watermark state may be set from any thread but is consumed on the GL thread in renderFrame,
	 * so this lock guards all four fields.
	 */
	private Object mWatermarkImageLock = new Object();
	private Bitmap mWatermarkImage = null;
	private int mWatermarkHeight = 0;
	private boolean mWatermarkShown = false;

    private volatile Object mRenderParamsLock = new Object();
    private RenderParams mRenderParams = null;

	/**
	 * The public constructor enables optical flow; setInputEqui(true) or setIfUseOptFlow can turn
	 * it off before surface creation.
	 */
	public StitchRenderer(Context context, int width, int height)
	{
		this(context, width, height, true);
	}

	private StitchRenderer(Context context, int width, int height, boolean useOptFlow)
	{
		mContext = context;
		mMediaSourceWidth = width;
		mMediaSourceHeight = height;
		mIfUseOptFlow = useOptFlow;

		// Identity matrices give the first onRotate a valid start even when no onDown came before
		// it.
		Matrix.setIdentityM(mRotationMatrix, 0);
		Matrix.setIdentityM(mMatrixOnRotateStart, 0);
		mGridLinesRenderer = new GridLinesGradientRenderer();
	}


	/**
	 * Each native method below takes the handle returned by nativeInit.
	 */
	private native long nativeInit();

	private native void nativeDestroy(long obj);


	private native void nativeSetStitchMode(long ptr, int mode);

	private native void nativeSetMediaSourceSize(long ptr, int width, int height);

	private native void nativeSetTextures(long ptr, int texture2dId, int oesTextureId, int mTextureType);

	private native void nativeSetMnnModel(long ptr, byte[] file);

	private native void nativeSetFov(long ptr, float fov);

	private native void nativeSetIs180Planar(long ptr, boolean isPlanar);

	private native void nativeSetPlanarFOV(long ptr, float FOV);

	private native void nativeMediaReady(long ptr);

	private native void nativePrepMedia(long ptr);


    private native void nativeOnNewFrame(long ptr, long pts, float[] mSurfaceTextureMatrix);

	private native void nativeOnOffTracking(long ptr, boolean tracking);


	private native void nativeSetWatermarkTexture(long ptr, int textureId, int bindTextureType);

	private native void nativeScreenshot(long ptr, ByteBuffer bitmapBuffer, int left, int top, int width, int height);

	private native void nativeCaptureFishEye(long ptr, ByteBuffer bitmapBuffer, int width, int height);

	private native void nativeCapture(long ptr, ByteBuffer bitmapBuffer, int width, int height);

	private native void nativeCaptureByPath(long ptr, String fileName);

	private native void nativeSetTimeFusionTexture(long ptr, int textureId, int bindTextureType);

	private native void nativeDeleteTimeFusionTexture(long ptr);

	private native void nativeSetTimeFusionSecondTexture(long ptr, int textureId, int bindTextureType);

	private native void nativeDeleteTimeFusionSecondTexture(long ptr);

	private native void nativeSetTimeFusionLeftWaterEnable(long ptr, boolean enable);

	private native void nativeSetTimeFusionRightWaterEnable(long ptr, boolean enable);

	private native void nativeSetBackTimeFusionEnable(long ptr, boolean background, boolean timeFusion);

	private native void nativeSetBackViewEnable(long ptr, boolean enable);

	private native void nativeSetFBOTexture(long ptr, int bindTextureType, int textureId);

	private native float nativeGetGlobeCenterShift(long ptr);

	private native void nativeSetGlobeCenterShift(long ptr, float centerShift);

	private native void nativeSetEquiMaskTexture(long ptr, int textureId, int bindTextureType);

	/**
	 * Stored only; it reaches native code at the next onSurfaceCreated.
	 */
	public void setStitchMode(int stitchMode)
	{
		LogU.d(TAG, "stitchMode " + stitchMode);
		intStitchMode = stitchMode;
	}

	/**
	 * Calling it more than once has no further effect. Auto drag is stopped while the flow thread
	 * still exists, and the thread, which was built with mStitchPtr, is quit before that handle is
	 * destroyed and zeroed. The GL deletes need a current GL context on the calling thread.
	 */
	@Override
	public synchronized void destroy()
	{
		if (mDestroyed)
		{
			return;
		}
		if (mAutoDragMeshEnabled)
		{
			setAutoDragEnabled(false);
		}
		super.destroy();
		// -1 marks no texture, so a valid id of 0 would also be deleted.
		if (mTexture2DId >= 0)
		{
			LogU.d(TAG, "delete mTexture2DId ");
			GLES20.glDeleteTextures(1, new int[]{mTexture2DId}, 0);
			mTexture2DId = -1;
		}

		if (mWatermarkTextureId >= 0)
		{
			GLES20.glDeleteTextures(1, new int[]{mWatermarkTextureId}, 0);
			mWatermarkTextureId = -1;
		}

		if (mFlowAndColorThread != null)
		{
			mFlowAndColorThread.quit();
			mFlowAndColorThread = null;
		}

		LogU.d(TAG, "destroy mStitchPtr ");
		nativeDestroy(mStitchPtr);
		mStitchPtr = 0;
		mDestroyed = true;
		mGridLinesRenderer.release();
	}

	/**
	 * 设置是否横屏，横屏时orientation需要调整
	 *
	 * @param islandscape
	 */
	public void setIslandscape(boolean islandscape)
	{
		mIslandscape = islandscape;
	}

	/**
	 * Dropped, not stored, before the native handle exists; the getter then returns 0.
	 */
	public void setGlobeCenterShift(float centerShift)
	{
		if (mStitchPtr != 0)
		{
			nativeSetGlobeCenterShift(mStitchPtr, centerShift);
		}
	}

	public float getGlobeCenterShift()
	{
		if (mStitchPtr != 0)
		{
			return nativeGetGlobeCenterShift(mStitchPtr);
		}
		return 0;
	}

	public boolean getIsTracking()
	{
		return mIsTracking;
	}

	/**
	 * Each call flips the state and tells native code first, then notifies the listener if one is
	 * set.
	 */
	public void onOffTracking()
	{
		mIsTracking = !mIsTracking;
		nativeOnOffTracking(mStitchPtr, mIsTracking);
		if (mSmartTrackListener == null) return;
		if (mIsTracking)
		{
			mSmartTrackListener.onTrackStart();
		} else
		{
			mSmartTrackListener.onTrackStop();
		}
	}

	/**
	 * Stored even before init, but onSurfaceCreated later sends mDefaultFov, which overwrites this
	 * value.
	 */
	public void setFov(float fov)
	{
		mScaleFov = fov;
		if (mStitchPtr != 0)
		{
			nativeSetFov(mStitchPtr, fov);
		}
	}

	/**
	 * Only onScale uses these bounds, defaulting to 0 and 180.
	 */
	public void setFovRange(float minFov, float maxFov)
	{
		mMinFov = minFov;
		mMaxFov = maxFov;
	}

	public void setDefaultFov(float fov)
	{
		mDefaultFov = fov;
	}


	public void setPrepMedia()
	{
		nativePrepMedia(mStitchPtr);
	}

	public void setMediaReady()
	{
		nativeMediaReady(mStitchPtr);
	}

	/**
	 * An equirectangular input turns optical flow off; it still only affects thread creation if
	 * this runs before onSurfaceCreated.
	 */
	public void setInputEqui(boolean isEqui)
	{
		mIsInputEqui = isEqui;
		if (isEqui)
			mIfUseOptFlow = false;
		if (isInitialized())
		{
			nativeSetInputEqui(mStitchPtr, mIsInputEqui);
		}
	}

	public float getSurfaceViewRatio()
	{
		return this.mSurfaceViewRatio;
	}


	public void setSmartTrackListener(SmartTrackListener listener)
	{
		mSmartTrackListener = listener;
	}

	public void addFBOTextureListener(FBOTextureListener listener)
	{
		mFBOTextureListenerSet.add(listener);
	}

	public void setOnAutoCalibThreadCreatedListener(OnAutoCalibThreadCreatedListener
															listener)
	{
		this.mOnAutoCalibThreadCreatedListener = listener;
	}

	public void setDragFlowInterval(int ms)
	{
		mCalibrateInterval = ms;
		LogU.d(TAG, "dsj did nothing... interval = " + mCalibrateInterval);
	}

	public void setIfUseOptFlow(boolean ifUseOptFlow)
	{
		mIfUseOptFlow = ifUseOptFlow;

	}

	/**
	 * Blocks the caller until the flow thread reports its first update. Once the flag is set, it
	 * returns at once; on interruption, it logs the exception and returns.
	 */
	public void waitForFlowUpdate()
	{
		synchronized (mFlowUpdateLock)
		{
			if (!mFlowUpdated)
			{
				try
				{
					mFlowUpdateLock.wait();
				} catch (InterruptedException e)
				{
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Returns 0 while tracking, otherwise the detector scale. The new fov is the current one
	 * divided by previousScale and clamped, for example 90 / 0.9 = 100.
	 */
	@Override
	public float onScale(float detectorScale, float previousScale, float scale)
	{
		if (mIsTracking)
		{
			// don't change fov when tracking
			return 0f;
		}
		LogU.i(TAG, "scale----:" + detectorScale + " ,ratio:" + scale);

		if (mOutputType != OUTPUT_EQUI && mOutputType != OUTPUT_3D_EQUI)
		{
			setFov(StitchRenderer.coerceIn(mScaleFov / previousScale, mMinFov, mMaxFov));
		}

		return detectorScale;
	}



	/**
	 * Returns the live matrix, so the caller sees later gesture changes.
	 */
	public float[] getmRotationMatrix()
	{
		return mRotationMatrix;
	}

	@Override
	public void onDown()
	{
		// Snapshots orientation and drag values so onRotate can compute deltas from the start of
		// this gesture.
		System.arraycopy(mRotationMatrix, 0, mMatrixOnRotateStart, 0, 16);
		System.arraycopy(rotation, 0, rotationOnScrollStart, 0, 3);
	}

	@Override
	public void onRotate(float distanceX, float distanceY, float dx, float dy)
	{
		if (mIsTracking)
		{
			// don't rotate the view when tracking
			return;
		}
		// dx and dy are totals carried across gestures, so subtracting the values saved at onDown
		// gives this gesture's change, for example 30 − 10 = 20 degrees.
		float dAngleX = dx - rotationOnScrollStart[0];
		float dAngleY = dy - rotationOnScrollStart[1];

		rotation[0] = dx;
		rotation[1] = dy;
		LogU.d(TAG, "onRotate rotation[0] " + rotation[0] + " rotation[1]= " + rotation[1]);
		// Native code receives both the raw angles here and the composed matrix below.
		if (mIslandscape)
		{
			nativeSetOrientation(mStitchPtr, distanceX, distanceY, -rotation[1], rotation[0], rotation[2]);
		} else
		{
			nativeSetOrientation(mStitchPtr, distanceX, distanceY, rotation[0], rotation[1], rotation[2]);
		}

		// The transpose of a rotation matrix is its inverse, so this maps world up (0,1,0) into
		// the frame the view had when the gesture began.
		float[] sky = {0, 1, 0, 1};
		float[] tmpInv = new float[16];
		Matrix.transposeM(tmpInv, 0, mMatrixOnRotateStart, 0);
		Matrix.multiplyMV(sky, 0, tmpInv, 0, sky, 0);

		// Up is projected onto the XY plane and flipped so its y part is not negative, which keeps
		// the pitch axis derived from it facing one consistent way.
		float[] axisPlane = new float[3];
		axisPlane[0] = sky[0];
		axisPlane[1] = sky[1];
		axisPlane[2] = 0;
		if (axisPlane[1] < 0)
		{
			axisPlane[1] = -axisPlane[1];
			axisPlane[0] = -axisPlane[0];
		}

		float[] pitchAxis = new float[3];
		// The pitch axis is the projection turned a quarter turn, (y, −x) / length: an up of (0,1)
		// gives (1,0,0). When up points almost along z the projection vanishes, so (0,1,0) is used
		// instead.
		float length = Matrix.length(axisPlane[0], axisPlane[1], axisPlane[2]);
		if (length < 1E-4f)
		{
			pitchAxis[0] = 0;
			pitchAxis[1] = 1;
			pitchAxis[2] = 0;
		} else
		{
			pitchAxis[0] = axisPlane[1] / length;
			pitchAxis[1] = -axisPlane[0] / length;
			pitchAxis[2] = 0;
		}


		float[] totalMat = new float[16];
		float[] mtx1 = new float[16];
		float[] mtx2 = new float[16];

		Matrix.setIdentityM(totalMat, 0);
		Matrix.setIdentityM(mtx1, 0);
		Matrix.setIdentityM(mtx2, 0);

		// Yaw turns about the up vector and pitch about the pitch axis. totalMat = yaw × pitch,
		// and the result multiplies the start matrix on the right, so swapping the order changes
		// the rotation.
		Matrix.rotateM(mtx1, 0, mtx1, 0, -dAngleY, pitchAxis[0], pitchAxis[1], pitchAxis[2]);
		Matrix.rotateM(mtx2, 0, mtx2, 0, -dAngleX, sky[0], sky[1], sky[2]);
		Matrix.multiplyMM(totalMat, 0, mtx2, 0, mtx1, 0);
		Matrix.multiplyMM(mRotationMatrix, 0, mMatrixOnRotateStart, 0, totalMat, 0);
		nativeSetOrientationMatrix(mStitchPtr, mRotationMatrix);
	}

	@Override
	public void onRotateRoll(float degrees)
	{
		if (mIsTracking)
		{
			return;
		}
		LogU.d(TAG, "onRotateRoll delta " + degrees + " cur roll " + rotation[2]);
		rotation[2] += degrees;
		Matrix.rotateM(mRotationMatrix, 0, mRotationMatrix, 0, -degrees, 0, 0, 1);
		nativeSetOrientationMatrix(mStitchPtr, mRotationMatrix);
	}

	/**
	 * Sets the roll absolutely and sends the stored angles with −1 distances; mRotationMatrix is
	 * left unchanged.
	 */
	public void setRotateRoll(float degrees)
	{
		rotation[2] = degrees;
		if (isInitialized())
		{
			nativeSetOrientation(mStitchPtr, -1, -1, rotation[0], rotation[1], degrees);
		}
	}

	/**
	 * Next onRotate without an onDown starts from the identity matrix and treats dx and dy as
	 * deltas from zero.
	 */
	public void resetRotationOnScrollStart()
	{
		Matrix.setIdentityM(mMatrixOnRotateStart, 0);
		for (int i = 0; i < rotationOnScrollStart.length; i++)
		{
			rotationOnScrollStart[i] = 0;
		}
	}

	public final float[] getRotation()
	{
		return rotation;
	}

	@Override
	public void onRotateEnd(MotionEvent event)
	{

	}

	@Override
	public void onSingleTapUp(float x, float y)
	{

	}

	/**
	 * Copies the first 16 floats, so a shorter array throws from arraycopy; the caller's array is
	 * not kept.
	 */
	public void setOrientationMatrix(float[] matrix)
	{
		System.arraycopy(matrix, 0, mRotationMatrix, 0, 16);
		nativeSetOrientationMatrix(mStitchPtr, mRotationMatrix);
	}

	public float getScaleFov()
	{
		return mScaleFov;
	}


	public float getDefaultFov()
	{
		return this.mDefaultFov;
	}

	@Override
	public void setSurfaceView(GLSurfaceView surfaceView)
	{
		super.setSurfaceView(surfaceView);
		// Frames are drawn only when a render is requested, not continuously.
		surfaceView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
	}

	/**
	 * The native handle is created before super.onSurfaceCreated. The rest is set up only if
	 * destroy has not already run: size clamp, stitch mode, fov, FBO texture, input textures,
	 * media size, flow thread, surface listener and input equi.
	 */
	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config)
	{
		LogU.d(TAG, "onSurfaceCreated");
		mGridLinesRenderer.onSurfaceCreated(gl, config);
		mStitchPtr = nativeInit();
		// Setters skip native code while the handle is 0, so the planar mode and its fov are sent
		// again here.
		if (mIs180Planar)
		{
			setIs180Planar(mIs180Planar);
			setPlanarFOV(planarFOV);
		}
		mEglContext = EGL14.eglGetCurrentContext();


		super.onSurfaceCreated(gl, config);
		// destroy ran before the surface existed, so the new handle is freed at once and nothing
		// else is set up.
		if (mDestroyed)
		{
			LogU.e(TAG, "destroy already called when onSurfaceCreated called");
			nativeDestroy(mStitchPtr);
			mStitchPtr = 0;
			return;
		}

		// With a max texture width of 8192 and a 11520-wide source, the size becomes 8192 x 4096;
		// the height is always set to half the width.
		if (getMaxTextureWidth() < mMediaSourceWidth)
		{ // keep the media source within the max texture size
			mMediaSourceWidth = getMaxTextureWidth();
			mMediaSourceHeight = mMediaSourceWidth / 2;
		}
		nativeSetStitchMode(mStitchPtr, intStitchMode);

		setFov(mDefaultFov);
		setDefaultFov(mDefaultFov);

		// FBO Texture
		mFBOTextureId = GLUtil.initFBOTexture();
		nativeSetFBOTexture(mStitchPtr, GLES20.GL_TEXTURE_2D, mFBOTextureId);
		for (FBOTextureListener listener : mFBOTextureListenerSet)
		{
			listener.onFBOTextureAvailable(mFBOTextureId);
		}
		// A positive type binds the texture from setTexture with no OES texture; otherwise the
		// base texture and mOESTexture2Id go to native code as external OES.
		if (mTextureType > 0)
		{
			nativeSetTextures(mStitchPtr, mTexture2DId, -1, mTextureType);
		} else
		{
			nativeSetTextures(mStitchPtr, getTextureId(), mOESTexture2Id, GLES11Ext.GL_TEXTURE_EXTERNAL_OES);
		}
		nativeSetMediaSourceSize(mStitchPtr, mMediaSourceWidth, mMediaSourceHeight);
		LogU.d(TAG, "onSurfaceCreated mIfUseOptFlow:" + mIfUseOptFlow);
		if (mIfUseOptFlow)
		{
			LogU.d(TAG, "dsj useOptFlow true==mIfUseOptFlow===" + mIfUseOptFlow);

			// Holding the instance monitor and checking mDestroyed again keeps destroy from
			// running between the check and the thread's creation. The thread gets the native
			// handle and this thread's current EGL context.
			synchronized (StitchRenderer.this)
			{
				if (!mDestroyed)
				{
					mFlowAndColorThread = new FlowAndColorThread(mStitchPtr, EGL14.eglGetCurrentContext());
					mFlowAndColorThread.setListener(new FlowAndColorThread.FlowAndColorThreadListener()
					{
						@Override
						public void onFlowUpdate()
						{
							synchronized (mFlowUpdateLock)
							{
								mFlowUpdated = true;
								mFlowUpdateLock.notifyAll();
							}
						}
					});
					mFlowAndColorThread.startThread();

					mFlowAndColorThread.initOptDrag();
				}
			}

		}
		if (mSurfaceListener != null)
		{
			mSurfaceListener.onInitialize();
		}
		// Sent last, after the handle and textures are set up.
		nativeSetInputEqui(mStitchPtr, mIsInputEqui);


	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height)
	{
		// The overlay renderer is resized along with this one.
		super.onSurfaceChanged(gl, width, height);
		mGridLinesRenderer.onSurfaceChanged(gl, width, height);
		LogU.d(TAG, "onSurfaceChanged w = " + width + " h= " + height);
		if (height != 0)
		{
			mSurfaceViewRatio = (width * 1.0f) / height;
		}
		// The first call and any later change of size set the viewport to the full surface; a
		// viewport set by RenderParams is kept while the size stays. The native side is sized to
		// the viewport, not to the surface.
		if (mViewport == null || mSurfaceSize.getWidth() != width || mSurfaceSize.getHeight() != height) {
            mViewport = new Rect(0, 0, width, height);
        }
		// Stored only after the comparison above, which needs the old size.
		mSurfaceSize = new Size(width, height);
		nativeResize(mStitchPtr, mViewport.width(), mViewport.height());
	}

	@Override
	public void onDrawFrame(GL10 gl)
	{
		// The base class runs first; the viewport is then applied because other code, such as
		// onNewFrame, may have changed it.
		super.onDrawFrame(gl);

        GLES30.glViewport(mViewport.left, mViewport.top, mViewport.width(), mViewport.height());
        renderFrame();
	}

	/**
	 * Runs only the base frame step, with no viewport change and no native render.
	 */
	protected void updateTexture1()
	{
		super.onDrawFrame(null);

	}

	protected void renderFrame()
	{
		// A new bitmap is uploaded once and the reference cleared, so later frames only resend the
		// height and the shown flag; the lock keeps setWatermark from swapping the image
		// mid-upload.
		synchronized (mWatermarkImageLock)
		{
			if (mWatermarkImage != null)
			{
				if (mWatermarkTextureId < 0)
				{
					mWatermarkTextureId = GLUtil.loadTexture(mContext, mWatermarkImage);
				} else
				{
					GLUtil.updateTexture(mWatermarkTextureId, mWatermarkImage);
				}
				nativeSetWatermarkTexture(mStitchPtr, mWatermarkTextureId, GLES20.GL_TEXTURE_2D);
				mWatermarkImage = null;
			}
			nativeSetLogoHeight(mStitchPtr, mWatermarkHeight);
			nativeSetWatermarkShown(mStitchPtr, mWatermarkShown);
		}

		nativeRender(mStitchPtr, mSurfaceTextureMatrix);
		// Leaves the depth buffer cleared for whatever draws next in this frame.
		GLES20.glClear(GLES20.GL_DEPTH_BUFFER_BIT);
	}

	private native void nativeResize(long ptr, int width, int height);

	private native void nativeRegisterOutputType(long ptr, int[] renderMode);

	private native void nativeSetInputEqui(long stitchPtr, boolean isEqui);

	private native void nativeSetOrientationMatrix(long stitchPtr, float[] orientationMatrix);

	private native void nativeRender(long stitchPtr, float[] mSurfaceTextureMatrix);

	private native void nativeSetTrackView(long stitchPtr, boolean isTrackView);

	private native void nativeSetVrMode(long stitchPtr, boolean vrMode, int watchingEyeIdx, float[] viewMtx, float[] perspectiveMtx);

	private native void nativeSwitchOutput(long stitchPtr, int outputType);

	private native void nativeShowHistogram(long stitchPtr, boolean show);

	/**
	 * Sizes native code and records the size directly, without touching mViewport; a later
	 * onSurfaceChanged with this same size keeps the current viewport.
	 */
	protected void resize(int width, int height)
	{
		nativeResize(mStitchPtr, width, height);
		this.mSurfaceSize = new Size(width, height);
	}

	/**
	 * Draws only when enabled and after at least one frame has passed through newFrameHandler,
	 * clearing depth first so the lines are not hidden by the panorama.
	 */
	public void renderGridLines()
	{
		if (isShowGridLines)
		{
			if (isNewFrame && mGridLinesRenderer != null)
			{
				GLES20.glClear(GLES20.GL_DEPTH_BUFFER_BIT);
				mGridLinesRenderer.onDrawFrame(null);
			}
		}
	}

	@Override
	protected void onFrameAvailable()
	{
		for (FBOTextureListener listener : mFBOTextureListenerSet)
		{
			listener.onVideoFrameAvailable();
		}
	}

	@Override
	public void onNewFrame()
	{
		// A skipped frame returns before listeners and before native code sees it; with skipCount
		// 2, the first two frames are dropped and the third applies the batch.
		if (mRenderParams != null)
		{
            synchronized (mRenderParamsLock) {
                if (mRenderParams.skipCount > 0)
                {
                    mRenderParams.skipCount--;
                    return;
                } else
                {
                    LogU.d("apply render params " + mRenderParams);
                }

                // Storing the viewport makes onDrawFrame and onSurfaceChanged use it instead of
                // the full surface until the surface changes size.
                if (mRenderParams.viewport != null) {
                    mViewport = mRenderParams.viewport;
                    GLES30.glViewport(mRenderParams.viewport.left, mRenderParams.viewport.top, mRenderParams.viewport.width(), mRenderParams.viewport.height());
                    nativeResize(mStitchPtr, mRenderParams.viewport.width(), mRenderParams.viewport.height());
                }

                if (mRenderParams.rotationMatrix != null) {
                    setOrientationMatrix(mRenderParams.rotationMatrix);
                }

                // Setting the default as well makes getScaleFov and filterFov scale from the new
                // value.
                if (mRenderParams.fov > 0) {
                    setDefaultFov(mRenderParams.fov);
                    setFov(mRenderParams.fov);
                }

                setOutputType(mRenderParams.outputType);
                setGlobeCenterShift(mRenderParams.centerShift);
                setIs180Equi(mRenderParams.is180Input);

                // A null crop resets to the whole frame rather than keeping the last crop.
                if (mRenderParams.crop != null) {
                    updateCropRect(mRenderParams.crop, false);
                } else {
                    updateCropRect(new RectF(0, 0, 1, 1), false);
                }

                if (mRenderParams.equiRotation != null && mRenderParams.equiRotation.length == 3) {
                    setEquiRotation(mRenderParams.equiRotation[0], mRenderParams.equiRotation[1], mRenderParams.equiRotation[2]);
                }

                // TF_OFF, like any unknown value, also deletes both fusion textures.
                switch (mRenderParams.timeFusionState) {
                    case RenderParams.TF_LEFT:
                        setBackTimeFusionEnable(true, true);
                        break;
                    case RenderParams.TF_RIGHT:
                        setBackTimeFusionEnable(true, false);
                        setTimeFusionLeftWaterEnable(true);
                        setTimeFusionRightWaterEnable(false);
                        break;
                    case RenderParams.TF_DONE:
                        setBackTimeFusionEnable(true, false);
                        setTimeFusionLeftWaterEnable(true);
                        setTimeFusionRightWaterEnable(true);
                        break;
                    case RenderParams.TF_OFF:
                    default:
                        setBackTimeFusionEnable(false, true);
                        deleteTimeFusionTexture();
                        deleteTimeFusionSecondTexture();
                }

                // Cleared so the batch is applied only once.
                mRenderParams = null;
            }

		}
		// Listeners run after the params, so they see the updated state.
		for (FBOTextureListener listener : mFBOTextureListenerSet)
		{
			listener.onVideoFrameUpdated(mSurfaceTextureTimeStamp);
		}
		newFrameHandler();
	}

	private boolean isNewFrame = false;

	private void newFrameHandler()
	{
		isNewFrame = true;
		checkInitialized(mStitchPtr);
		// For a KdSurface whose pts reset is pending, the time is 0 and the reset is cleared.
		// Otherwise the actual start time is multiplied by 1000 and added: 2,000,000 + 500 × 1000
		// = 2,500,000.
		long time = mSurfaceTextureTimeStamp;
		if (getTextureSurface() instanceof KdSurface)
		{
			KdSurface surface = (KdSurface) getTextureSurface();
			if (surface.getIsResetPts())
			{
				surface.resetPts(false);
				time = 0;
			} else
			{
				time = mSurfaceTextureTimeStamp + surface.getActualStartTimeUs() * 1000;
			}
		}
		nativeOnNewFrame(mStitchPtr, time, mSurfaceTextureMatrix);
		// The flow thread is told a drag is pending for this frame.
		if (mFlowAndColorThread != null)
		{
			mFlowAndColorThread.setPendingDrag();
		}

		if (onNewFrameListener != null)
		{
			onNewFrameListener.onNewFrame();
		}
	}

	/**
	 * Passes the current frame to native code again without applying RenderParams or notifying FBO
	 * listeners.
	 */
	public void forceNewFrame()
	{
		newFrameHandler();
	}

	public void setOnNewFrameListener(OnNewFrameListener listener)
	{
		onNewFrameListener = listener;
	}

	/**
	 * Stored for onSurfaceCreated and, when the handle exists, sent at once with no OES texture.
	 */
	public void setTexture(int texId, int mTextureType)
	{
		this.mTextureType = mTextureType;
		this.mTexture2DId = texId;
		if (isInitialized())
		{
			nativeSetTextures(mStitchPtr, mTexture2DId, -1, this.mTextureType);
		}
	}

	public void setWatermark(String filePath)
	{
		// BitmapFactory.decodeFile returns null for an unreadable file, which clears any pending
		// watermark image.
		setWatermark(BitmapFactory.decodeFile(filePath));
	}

	/**
	 * The height comes from the bitmap; null cancels a pending upload but keeps the previous
	 * height and texture.
	 */
	public void setWatermark(Bitmap image)
	{
		synchronized (mWatermarkImageLock)
		{
			mWatermarkImage = image;
			if (mWatermarkImage != null)
			{
				mWatermarkHeight = mWatermarkImage.getHeight();
			}
		}
	}

	public void setWatermarkShown(boolean shown)
	{
		synchronized (mWatermarkImageLock)
		{
			mWatermarkShown = shown;
		}
	}


	/**
	 * Null is ignored. Each call loads a new texture; before init the id is kept but not sent, and
	 * onSurfaceCreated does not resend it.
	 */
	public void setTimeFusionTextureId(Bitmap bitmap)
	{
		if (bitmap != null)
		{
			mTimeFusionTextureId = GLUtil.loadTexture(mContext, bitmap);
			if (isInitialized())
			{
				nativeSetTimeFusionTexture(mStitchPtr, mTimeFusionTextureId, GLES20.GL_TEXTURE_2D);
			}
		}
	}

	/**
	 * Only ids above 0 are handled; the field is reset to 0, and native code is told only when the
	 * handle exists.
	 */
	private void deleteTimeFusionTexture()
	{
		if (mTimeFusionTextureId > 0)
		{
			if (isInitialized())
			{
				nativeDeleteTimeFusionTexture(mStitchPtr);
			}
			mTimeFusionTextureId = 0;
		}
	}

	public void setTimeFusionSecondTextureId(Bitmap bitmap)
	{
		if (bitmap != null)
		{
			mTimeFusionSecondTextureId = GLUtil.loadTexture(mContext, bitmap);
			if (isInitialized())
			{
				nativeSetTimeFusionSecondTexture(mStitchPtr, mTimeFusionSecondTextureId, GLES20.GL_TEXTURE_2D);
			}
		}
	}

	private void deleteTimeFusionSecondTexture()
	{
		if (mTimeFusionSecondTextureId > 0)
		{
			if (isInitialized())
			{
				nativeDeleteTimeFusionSecondTexture(mStitchPtr);
			}
			mTimeFusionSecondTextureId = 0;
		}
	}

    /**
     * Stored, and resent in onSurfaceCreated only when mIs180Planar is true.
     */
    public void setPlanarFOV(float FOV) {
        LogU.d("lzh", "isInitialized  setPlanarFOV: " + FOV);
        planarFOV = FOV;
        if (isInitialized()) {
            nativeSetPlanarFOV(mStitchPtr, FOV);
            LogU.d("lzh", "isInitialized  setPlanarFOV" );
        }
    }

    /**
     * Dropped, not stored, before init.
     */
    public void setEquiRotation(float angelX, float angleY, float angleZ)
    {
        if (isInitialized())
        {
            nativeSetEquiRotation(mStitchPtr, angelX, angleY, angleZ);
        }
    }

	public void setEquiMaskTextureId(int texture)
	{
		LogU.d(TAG, "setEquiMaskTextureId " + texture);
		if (isInitialized())
		{
			nativeSetEquiMaskTexture(mStitchPtr, texture, GLES20.GL_TEXTURE_2D);
		}
	}

	/**
	 * matrix must not be null, since its length is read for the log before the init check; before
	 * init the matrix is dropped.
	 */
	public void setColorFilterMatrix(float[] matrix)
	{
		LogU.d(TAG, "setColorFilterMatrix " + matrix.length);
		if (isInitialized())
		{
			nativeSetColorFilterMatrix(mStitchPtr, matrix);
		}
	}


	public Size getSurfaceSize()
	{
		return mSurfaceSize;
	}

	/**
	 * Starts only when the native capture state is 0; otherwise the request is dropped and the
	 * listener is not called. Native fills mByteBuffer at media source size, and captureFinish
	 * saves it on "capture_finish". mByteBuffer is shared with fish-eye capture.
	 */
	public void capture(String picFilePath, CaptureListener listener)
	{
		// Collects garbage before asking for a large buffer. Exceptions are printed and swallowed,
		// so the listener is not told.
		System.gc();
		try
		{
			int captureState = nativeGetCaptureState(mStitchPtr);
			if (captureState == 0)
			{
				mCaptureFilePath = picFilePath;
				this.mCaptureListener = listener;
				mByteBuffer = LargeHeapManager.getInstance().getCaptureBuffer(mMediaSourceWidth,
						mMediaSourceHeight).get();
				mByteBuffer.position(0);
				nativeCapture(mStitchPtr, mByteBuffer, mMediaSourceWidth, mMediaSourceHeight);

			}
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}


	/**
	 * Native code writes the file itself; "capture_path_finish" then calls the listener without
	 * any saving in Java.
	 */
	public void captureByPath(String picFilePath, CaptureListener listener)
	{
		System.gc();
		try
		{
			int captureState = nativeGetCaptureState(mStitchPtr);
			if (captureState == 0)
			{
				mCaptureFilePath = picFilePath;
				this.mCaptureListener = listener;
				nativeCaptureByPath(mStitchPtr, picFilePath);
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Shares mByteBuffer and the capture state with capture; it finishes through
	 * "capture_fish_eye_finish".
	 */
	public void captureFishEye(String picFilePath, CaptureListener listener)
	{
		System.gc();
		try
		{
			int captureState = nativeGetCaptureState(mStitchPtr);
			if (captureState == 0)
			{
				mCaptureFishEyeFilePath = picFilePath;
				this.mCaptureFishEyeListener = listener;
				mByteBuffer = LargeHeapManager.getInstance().getCaptureBuffer(mMediaSourceWidth, mMediaSourceHeight).get();
				mByteBuffer.position(0);
				nativeCaptureFishEye(mStitchPtr, mByteBuffer, mMediaSourceWidth, mMediaSourceHeight);
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * The caller's buffer is used as given. The request is dropped, with no signal, while a
	 * capture is in progress.
	 */
	public void capture(ByteBuffer byteBuffer)
	{
		int captureState = nativeGetCaptureState(mStitchPtr);
		if (captureState == 0)
		{
			nativeCapture(mStitchPtr, byteBuffer, mMediaSourceWidth, mMediaSourceHeight);
		}
	}

	/**
	 * Allows only one captureWithSize run at a time.
	 */
	Thread mCaptureThread = null;

	/**
	 * API: 截取全景视频当前帧画面到ByteBuffer，其中ByteBuffer需要自己申请并回收
	 *
	 * @param byteBuffer 申请保存截图的ByteBuffer
	 * @param size       保存的截图大小，建议不要超过视频本身的大小。
	 * @param listener   截取完成之后的回调
	 */
	public void captureWithSize(ByteBuffer byteBuffer, Size size, Renderer.CaptureListener listener)
	{
		LogU.d("captureWithSize " + byteBuffer + " size " + size + " listener " + listener);
		// A new thread is made only when none is alive; while one runs, the call does nothing and
		// its buffer and listener are ignored. The buffer needs width × height × 4 bytes for RGBA,
		// for example 1920 × 960 × 4 = 7,372,800.
		if (mCaptureThread == null || !mCaptureThread.isAlive())
		{
			mCaptureThread = new Thread(new Runnable()
			{
				@Override
				public void run()
				{
					// 创建一个与当前context共享的context
					EglCore eglCore = new EglCore(mEglContext, 1);
					// An off-screen surface of the requested size gives glReadPixels a target
					// independent of the view.
					OffScreenSurface offScreenSurface = new OffScreenSurface(eglCore, size.getWidth(), size.getHeight());
					offScreenSurface.makeCurrent();
					// Saved so this thread can destroy its own context after reading.
					final EGLDisplay eglDisplay = EGL14.eglGetCurrentDisplay();
					final EGLContext eglContext = EGL14.eglGetCurrentContext();

					GLES20.glViewport(0, 0, size.getWidth(), size.getHeight());
					NativeFilter filter = new NativeFilter(mContext, false);
					filter.setTextureId(GLES20.GL_TEXTURE_2D, mFBOTextureId);
					filter.setFilterType(mPanoFilterType);
					filter.onDrawFilter();
					byteBuffer.position(0);
					GLES20.glReadPixels(0, 0, size.getWidth(), size.getHeight(),
							GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, byteBuffer);
					// The listener runs on the capture thread with an empty path, before the EGL
					// teardown.
					listener.onComplete("");

					offScreenSurface.swapBuffers();
					filter.release();
					offScreenSurface.releaseEglSurface();
					EGL14.eglMakeCurrent(eglDisplay, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
					EGL14.eglDestroyContext(eglDisplay, eglContext);
					EGL14.eglReleaseThread();
				}
			});
		}
		if (!mCaptureThread.isAlive())
		{
			mCaptureThread.start();
		}
	}

	public void screenshot(String pictureFile, CaptureListener listener)
	{
		// Captures the whole surface at its last known size.
		screenshot(new Rect(0, 0, mSurfaceSize.getWidth(), mSurfaceSize.getHeight()), pictureFile, listener);
	}

	/**
	 * rect is in surface pixels. It is kept in mScreenshotRect because screenshotFinish saves the
	 * buffer using that size, and it is stored only when a screenshot starts.
	 */
	public void screenshot(Rect rect, String pictureFile, CaptureListener listener)
	{// TODO how to deal with big size?
		// The request is dropped, with no signal, unless native screenshot state is 0.
		int state = nativeGetScreenshotState(mStitchPtr);
		LogU.d(TAG, "screenshot state " + state);
		if (state == 0)
		{
			this.mScreenshotRect = rect;
			this.mScreenshotFilePath = pictureFile;
			this.mScreenshotListener = listener;
			mScreenshotByteBuffer = LargeHeapManager.getInstance().getCaptureBuffer(rect.width(), rect.height()).get();
			mScreenshotByteBuffer.position(0);
			nativeScreenshot(mStitchPtr, mScreenshotByteBuffer, rect.left, rect.top, rect.width(), rect.height());
		}
	}

	/**
	 * Enable Opt drag from off screen thread
	 *
	 * @param enable
	 */
	public void setAutoDragEnabled(boolean enable)
	{
		LogU.d(TAG, "dsj setAutoDragEnabled called " + enable + " ,mFlowAndColorThread:" + (mFlowAndColorThread != null) + "");
		// Without a flow thread this does nothing, not even updating mAutoDragMeshEnabled.
		synchronized (this)
		{
			if (mFlowAndColorThread != null)
			{
				LogU.d(TAG, "dsj setAutoDragEnabled called start:" + enable);
				mAutoDragMeshEnabled = enable;
				if (enable)
				{
					mFlowAndColorThread.startAutoDrag();
				} else
				{
					mFlowAndColorThread.stopAutoDrag();
				}
			}
		}

	}


    public void updateCropRect(RectF crop, boolean negativeX)
    {
        LogU.d(TAG, "updateCropRect " + crop + " mSurfaceSize " + mSurfaceSize);
        // The normalized crop is scaled to surface pixels and truncated to ints, then turned into
        // a center in −1..1 with y up, plus a width and height as fractions of the surface. On
        // 1000 x 500, crop (0.25, 0, 0.75, 1) gives rect (250, 0, 750, 500), center (0, 0), w 0.5,
        // h 1.
        final Rect rect = new Rect();
        rect.set(new Rect((int)(crop.left * mSurfaceSize.getWidth()),
                (int)(crop.top * mSurfaceSize.getHeight()),
                (int)(crop.right * mSurfaceSize.getWidth()),
                (int)(crop.bottom * mSurfaceSize.getHeight())));

        LogU.d(TAG, "mCropRect " + rect);

        float rcx = (rect.centerX() - mSurfaceSize.getWidth() / 2) * 2.0f / mSurfaceSize.getWidth();
        float rcy = (mSurfaceSize.getHeight() / 2 - rect.centerY()) * 2.0f / mSurfaceSize.getHeight();
        float rw = rect.width() * 1.0f / mSurfaceSize.getWidth();
        float rh = rect.height() * 1.0f / mSurfaceSize.getHeight();

        nativeUpdateCropRect(mStitchPtr, rcx, rcy, rw, rh);
    }

	/**
	 * VrEye render call it per eye.
	 * VR模式开启，每只眼睛都会调用，用于指定当前要渲染的viewpoint矩阵和投影矩阵
	 *
	 * @param eyeId      0:left,1:right
	 * @param viewMatrix Mono Viewpoint Matrix as camera matrix
	 * @param perspectiveMatrix Projection Matrix that Camera watching
	 */
	public void setEyeView(int eyeId, float[] viewMatrix, float[] perspectiveMatrix)
	{
		// Before init the call is logged and skipped.
		if (mStitchPtr == 0)
		{
			LogU.e(TAG, "stitch render not init ");
		} else
		{
			nativeSetVrMode(mStitchPtr, mVrMode, eyeId, viewMatrix, perspectiveMatrix);
		}
	}

	public void setIsTrackView(boolean isTrackView)
	{
		checkInitialized(mStitchPtr);
		nativeSetTrackView(mStitchPtr, isTrackView);
	}

	/**
	 * Stored only; it reaches native code with the next setEyeView.
	 */
	public void setVrMode(boolean vrMode)
	{
		mVrMode = vrMode;
	}


	private native void nativeSetLogoHeight(long ptr, int height);

	/**
	 * Overrides the height taken from the watermark bitmap; renderFrame sends it on each frame.
	 */
	public void setLogoHeight(int height)
	{
		synchronized (mWatermarkImageLock)
		{
			mWatermarkHeight = height;
		}
	}

	public void setOutputType(int outputType)
	{
		// Stored before the init check, so getOutputType reflects the request.
		mOutputType = outputType;
		checkInitialized(mStitchPtr);
		nativeSwitchOutput(mStitchPtr, mOutputType);
	}


	public int getOutputType()
	{
		return mOutputType;
	}

	public void registerOutputTypeArray(int[] array)
	{
		checkInitialized(mStitchPtr);
		nativeRegisterOutputType(mStitchPtr, array);
	}

	public boolean isInitialized()
	{
		// Logs on each call, including the many guard checks.
		LogU.d(TAG, "isInitialized " + mStitchPtr);
		return mStitchPtr != 0;
	}


	private native int nativeGetCaptureState(long ptr);

	private native int nativeGetScreenshotState(long ptr);

	private native void nativeSetOrientation(long stitchPtr, float distanceX, float distanceY,
											 float pitch, float roll, float yaw);

	private native void nativeUpdateCropRect(long ptr, float centerX, float centerY, float w, float h);

    private native void nativeSetEquiRotation(long ptr, float angleX, float angleY, float angleZ);

	/**
	 * Called from native code. matrixF needs 16 values; it is logged as four groups of four
	 * consecutive elements and passed to the listener unchanged.
	 */
	public void trackSuccessFromNative(float[] matrixF, long timeStamp, float centerShift)
	{
		LogU.d(TAG, "pts: " + timeStamp + "centerShift = " + centerShift + " trackSuccessFromNativeMatrix = ");
		for (int i = 0; i < 4; i++)
		{
			LogU.d(TAG, "[" + matrixF[i * 4 + 0] + "]" +
					"[" + matrixF[i * 4 + 1] + "]" +
					"[" + matrixF[i * 4 + 2] + "]" +
					"[" + matrixF[i * 4 + 3] + "]");
		}

		if (mSmartTrackListener != null)
		{
			mSmartTrackListener.onTrackSuccess(timeStamp, centerShift, matrixF);
		}
	}


	/**
	 * The save runs on a new thread and reads the rect, path, buffer and listener when it runs.
	 * Errors go to onError with the exception message.
	 */
	private void screenshotFinish()
	{
		LogU.d(TAG, "screenshotFinish mScreenshotRect " + mScreenshotRect);
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				try
				{
					FileUtil.saveImage(mScreenshotByteBuffer, mScreenshotRect.width(), mScreenshotRect.height(), mScreenshotFilePath, true);
					LogU.d(TAG, " file name " + mScreenshotFilePath);
					if (mScreenshotListener != null)
					{
						mScreenshotListener.onComplete(mScreenshotFilePath);
					}
				} catch (Exception e)
				{
					e.printStackTrace();
					if (mScreenshotListener != null)
					{
						mScreenshotListener.onError(mScreenshotFilePath, e.getMessage());
					}
				}
			}
		}).start();
	}

	/**
	 * Saves mByteBuffer at the media source size on a new thread; the heap class is only logged.
	 */
	private void captureFinish()
	{
		LogU.d(TAG, "captureFinish");
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{

				ActivityManager am = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
				int heapSize = am.getLargeMemoryClass();
				LogU.d(" heapSize= " + heapSize);
				try
				{
					FileUtil.saveImage(mByteBuffer, mMediaSourceWidth, mMediaSourceHeight, mCaptureFilePath, true);
					LogU.d(TAG, " file name " + mCaptureFilePath);
					if (mCaptureListener != null)
					{
						mCaptureListener.onComplete(mCaptureFilePath);
					}
				} catch (Exception e)
				{
					e.printStackTrace();
					if (mCaptureListener != null)
					{
						mCaptureListener.onError(mCaptureFilePath, e.getMessage());
					}
				}
			}
		}).start();
	}

	private void captureFishEye()
	{
		LogU.d(TAG, "capture_fish_eye_finish");
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				try
				{
					FileUtil.saveImage(mByteBuffer, mMediaSourceWidth, mMediaSourceHeight, mCaptureFishEyeFilePath, true);
					LogU.d(TAG, " file name " + mCaptureFishEyeFilePath);
					if (mCaptureFishEyeListener != null)
					{
						mCaptureFishEyeListener.onComplete(mCaptureFishEyeFilePath);
					}
				} catch (Exception e)
				{
					e.printStackTrace();
					if (mCaptureFishEyeListener != null)
					{
						mCaptureFishEyeListener.onError(mCaptureFishEyeFilePath, e.getMessage());
					}
				}
			}
		}).start();
	}


	/**
	 * Clearing the flag lets gestures change the view again; exceptions from the listener are
	 * caught and printed.
	 */
	private void trackLost()
	{
		LogU.d(TAG, "track lost");
		mIsTracking = false;
		try
		{
			if (mSmartTrackListener != null)
			{
				mSmartTrackListener.onTrackLost();
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

    public long getStitchPtr()
    {
        return mStitchPtr;
    }

    private native void nativePrepareStabilization(long stitchPtr, String inputFile, int trackType, float gyroTimeCompensation);

	/**
	 * Dispatches native completion messages. "track_success" is only logged because
	 * trackSuccessFromNative carries the data; unknown messages are logged.
	 */
	public void taskFinishedFromNative(String msg)
	{
		LogU.d(TAG, "dsj taskFinishedFromNative " + msg);
		switch (msg)
		{
			case "screen_shot_finish":
				screenshotFinish();
				break;
			case "capture_finish":
				captureFinish();
				break;
			case "capture_path_finish":
				if (mCaptureListener != null)
				{
					mCaptureListener.onComplete(mCaptureFilePath);
				}
				break;
			case "capture_fish_eye_finish":
				captureFishEye();
				break;
			case "track_success":
				LogU.d(TAG, "omit");
				break;
			case "track_lost":
				trackLost();
				break;
			default:
				LogU.d(TAG, "msg = " + msg);
		}
	}

	/**
	 * Forwarded only when a histogram renderer is set and the histogram is shown.
	 */
	public void histogramDataChangedNative(final int channelY, final int channelU, final int channelV, final int channelR)
	{
		if (mHistogramRenderer != null && isShowHistogram)
		{
			mHistogramRenderer.updateData(channelY, channelU, channelV, channelR);
		}
	}


	private native void nativeSetWatermarkShown(long ptr, boolean shown);

	private native void nativeSetBeauty(long ptr, float beautyLevel, float whitenLevel);

	private native void nativeSetCurrentFrameAlpha(long ptr, float alpha);

	private native void nativeSetQooCamStitcherPtr(long ptr, long stitcherPtr);

	private native void nativeSetColorFilterMatrix(long ptr, float[] matrix);

	private native void nativeSetColorCorrectionEnable(long ptr, boolean enable);

	private native void nativeSetIs180Equi(long ptr, boolean is180Equi);

	private native void nativeSetIs3DEquiMono(long stitchPtr, boolean is3DEquiMono);

	private native void nativeSetPlaneLiveEnable(long ptr, boolean enable);


	/**
	 * This and the setters that follow send to native code without an init check, unlike the
	 * guarded setters above.
	 */
	public void setPlaneLiveEnable(boolean isOpen)
	{
		nativeSetPlaneLiveEnable(mStitchPtr, isOpen);
	}

	private native void nativeSetPlaneLiveTexture(long ptr, int textureId);

	public void setPlaneLiveTexture(int textureId)
	{
		nativeSetPlaneLiveTexture(mStitchPtr, textureId);
	}

	public void setIs180Equi(boolean is180)
	{
		nativeSetIs180Equi(mStitchPtr, is180);
	}

	/**
	 * A null stitcher is ignored. Native code is linked only when both handles are non-zero, and
	 * onSurfaceCreated does not repeat the link.
	 */
	public void setQooCamStitcherPtr(QooCamStitcher stitch)
	{
		if (stitch != null)
		{
			mQooCamStitcher = stitch;
			if (mQooCamStitcher.getNativePtr() != 0)
			{
				if (mStitchPtr != 0)
				{
					LogU.d("setQooCamStitcherPtr " + mStitchPtr);
					nativeSetQooCamStitcherPtr(mStitchPtr, mQooCamStitcher.getNativePtr());
				}
			}
		}
	}

	public QooCamStitcher getQooCamStitcher()
	{
		return mQooCamStitcher;
	}

	private native void nativeSetFrameBlendAlpha(long ptr, float alpha, boolean showExp);

	/**
	 * Clamps v into the range; with 0 and 180, 240 returns 180 and −5 returns 0.
	 */
	private static float coerceIn(float v, float minimumValue, float maximumValue)
	{
		if (v < minimumValue)
		{
			return minimumValue;
		}

		if (v > maximumValue)
		{
			return maximumValue;
		}

		return v;
	}

	public void setColorCorrectionEnable(boolean enable)
	{
		nativeSetColorCorrectionEnable(mStitchPtr, enable);
	}

	/**
	 * Stored so onSurfaceCreated can resend it along with planarFOV.
	 */
	public void setIs180Planar(boolean isPlanar)
	{
		LogU.d("lzh", "isInitialized  nativeSetIs180Planar");
		mIs180Planar = isPlanar;
		if (isInitialized())
		{
			nativeSetIs180Planar(mStitchPtr, isPlanar);
            LogU.d("lzh", "isInitialized  nativeSetIs180Planar");
        }
	}

	public void set3DEquiMono(boolean is3DEquiMono)
	{
		nativeSetIs3DEquiMono(mStitchPtr, is3DEquiMono);
	}

	/**
	 * Stored even before init, because captureWithSize reads it.
	 */
	public void setPanoFilterType(int filterType)
	{
		this.mPanoFilterType = filterType;
		LogU.d("set filter type " + filterType);
		if (isInitialized())
		{
			nativeSetFilterType(mStitchPtr, filterType);
		}
	}

	private native void nativeSetFilterType(long ptr, int type);

	public void setCurrentFrameAlpha(float alpha)
	{
		LogU.d(TAG, "setCurrentFrameAlpha " + alpha);
		nativeSetCurrentFrameAlpha(mStitchPtr, alpha);
	}

	public void setShowExposure(boolean showExp)
	{
		nativeSetShowExposure(mStitchPtr, showExp);
	}

	public void setFrameBlend(float alpha, boolean showExp)
	{
		nativeSetFrameBlendAlpha(mStitchPtr, alpha, showExp);
	}

	public void setBeauty(float beautyLevel, float whitenLevel)
	{
		nativeSetBeauty(mStitchPtr, beautyLevel, whitenLevel);
	}


	private native void nativeSetShowExposure(long ptr, boolean show);

	private HistogramRenderer mHistogramRenderer;

	public void setHistogramRenderer(HistogramRenderer renderer)
	{
		this.mHistogramRenderer = renderer;
	}


	private void setMnnModel()
	{
        // The flag is set before the asset is read, so the model is sent at most once per
        // instance.
        if (!this.mMnnModelPrepare)
        {
            this.mMnnModelPrepare = true;
            byte[] data = FileUtil.readAsset(mContext.getAssets(), "smartTrack.mnn");
            nativeSetMnnModel(mStitchPtr, data);
        }
	}

	/**
	 * Scale 0 returns the default; otherwise it divides, so a default of 120 and a scale of 2 give
	 * 60.
	 */
	public float getScaleFov(float scale)
	{
		float scaleFov;
		if (scale == 0)
		{
			scaleFov = mDefaultFov;
		} else
		{
			scaleFov = mDefaultFov / scale;
		}
		return scaleFov;
	}

	/**
	 * First clamps to [2/3, 4/3] of the default, then to [40, 160]. With a default of 120, a scale
	 * of 0.5 gives 240 → 160 and a scale of 2 gives 60 → 80; with a default of 150, the upper
	 * bound of 200 is cut to 160.
	 */
	public float filterFov(float scale)
	{
		float scaleFov = getScaleFov(scale);
		float antiScale = 1.0f / 3;
		float maxFov = mDefaultFov + (mDefaultFov * 1.0f / 3);
		float minFov = mDefaultFov - (mDefaultFov * antiScale);
		if (scaleFov < minFov)
		{
			scaleFov = minFov;
		}
		if (scaleFov > maxFov)
		{
			scaleFov = maxFov;
		}

		if (scaleFov < 40)
		{
			scaleFov = 40;
		} else if (scaleFov > 160)
		{
			scaleFov = 160;
		}
		return scaleFov;
	}

	@Override
	public void setShowHistogram(boolean showHistogram)
	{
		// The flag also gates histogramDataChangedNative; the native call has no init check.
		this.isShowHistogram = showHistogram;
		nativeShowHistogram(mStitchPtr, showHistogram);
	}

	@Override
	public void setShowGridLines(boolean showGridLines)
	{
		// Only renderGridLines reads it.
		this.isShowGridLines = showGridLines;
	}

	/**
	 * Used by onNewFrame's time-fusion switch; dropped before init.
	 */
	private void setBackTimeFusionEnable(boolean isOpen, boolean isBack)
	{
		if (isInitialized())
		{
			nativeSetBackTimeFusionEnable(mStitchPtr, isOpen, isBack);
		}
	}

	private void setTimeFusionLeftWaterEnable(boolean isOpen)
	{
		if (isInitialized())
		{
			nativeSetTimeFusionLeftWaterEnable(mStitchPtr, isOpen);
		}
	}

	private void setTimeFusionRightWaterEnable(boolean isOpen)
	{
		if (isInitialized())
		{
			nativeSetTimeFusionRightWaterEnable(mStitchPtr, isOpen);
		}
	}
}
