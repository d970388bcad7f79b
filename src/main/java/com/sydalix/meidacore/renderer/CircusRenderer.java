/*
 * Displays a single photo through a native helper and lets the user refocus, crop, zoom and rotate
 * it; the helper's handle comes from nativeLoadSrcMatRGBA and is passed to every native call, so
 * loadSrcMatRGBA must run before onSurfaceCreated. Taps become normalized refocus points, pinches
 * become a field of view, and drags become clamped yaw and pitch, each forwarded to native code.
 * Crop rectangles set from any thread are handed to the GL thread under a lock and applied in
 * onDrawFrame. Depth preparation and layer blending run on worker threads with their own offscreen
 * EGL surface built on the context captured in onSurfaceCreated. Screenshots render one frame into
 * an offscreen framebuffer and save it on a worker thread, while native code reports finished jobs
 * through taskFinishedFromNative.
 */
package com.sydalix.meidacore.renderer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.opengl.EGL14;
import android.opengl.EGLContext;
import android.opengl.EGLSurface;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.util.Size;
import android.view.MotionEvent;

import com.sydalix.common.AppConstant;
import com.sydalix.common.util.FileUtil;
import com.sydalix.common.util.LogU;
import com.sydalix.meidacore.bean.CropParam;
import com.sydalix.meidacore.bean.RefocusParam;
import com.sydalix.meidacore.gles.EglCore;
import com.sydalix.meidacore.gles.RectShape;
import com.sydalix.meidacore.util.GLUtil;
import com.sydalix.meidacore.util.NativeLibraries;
import com.sydalix.meidacore.util.ResourceUtils;
import com.sydalix.meidacore.view.GestureListener;

import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * 3D photo class with circular model
 */
public class CircusRenderer extends Renderer implements GestureListener {

  static {
    // Runs when the class is initialized, so the native libraries are loaded before any native
    // method of this class can be called.
    NativeLibraries.loadMediaCoreLibrariesOnce();
  }

  private static final String TAG = "CircusRenderer";
  /**
   * Starting field of view given to native code in onSurfaceCreated, and the numerator that
   * getScaleFov divides by a scale.
   */
  private final float DEFAULT_FOV = 130.0f;
  public static final float DEFAULT_SCALE = 1f;
  public static final int DEFAULT_BLUR_STRENGTH = 50;
  /**
   * Values kept in mStatus by updateStatus; destroy checks PREPARING_CIRCUS to decide whether the
   * native helper may be destroyed at once.
   */
  public static final int PREPARING_CIRCUS = 0;
  public static final int READY = 2; // Prepare circus finished, ready
  public static final int REFOCUS = 3;
  public static final int CROP = 4;
  public static final int AUTO_SHOW = 5;
  public static final int DONE = 5;
  /**
   * Height-to-width factor of the initial viewport built in onSurfaceChanged; at 1 that viewport
   * is a square as wide as the surface.
   */
  public static final float RATIO = 1f; // viewport width height ratio
  public static final float ACCURACY = 0.0001f; // Angle-scale float accuracy
  /**
   * Handle of the native helper, 0 until loadSrcMatRGBA runs; getMediaSourceWidth,
   * getMediaSourceHeight and setFov test for 0, the other native calls pass it as it is.
   */
  private long mCircusHelperPtr = 0;
  private RefocusEventListener mRefocusEventListener;
  private boolean mIfCalDepth = true;
  EGLContext mEglContext;
  /**
   * Held weakly so the garbage collector may reclaim the capture buffer between captures;
   * getByteBufferCapture allocates a new one when the reference has been cleared.
   */
  private WeakReference<ByteBuffer> mByteBufferCapture;
  /**
   * Strong reference to the buffer native code is filling, kept until taskFinishedFromNative turns
   * it into a bitmap.
   */
  private ByteBuffer mCaptureBuffer;
  private int captureWidth, captureHeight;
  /**
   * Last tapped point in normalized framebuffer coordinates; setBlurStrength reuses it to refocus
   * again at the same spot.
   */
  PointF pointOnFrameBuffer;
  /**
   * Volatile because destroy sets it on one thread and the preparedCircus worker reads it on
   * another.
   */
  private volatile boolean mPendingNativeDestroy = false;
  /** Pano picture resolution */
  private Size mPictureResolution = null;
  private CaptureBitmapListener mCaptureBitmapListener;
  private Size mSurfaceSize = null; // surface size
  private Size mInitialViewportSize = null; // Circus initial view size, (surface width, surface
  // width * RATIO)
  private RectF mInitCropRect = new RectF(); // Initial GLViewport position
  /**
   * Surface-pixel rectangle of the image computed by updateCurrentViewPortRect from the crop
   * offset and scale.
   */
  private RectF mViewportRectFBeforeDone = new RectF(0, 0, 0, 0); // Crop finished before crop area
  private RefocusParam mRefocusParam = new RefocusParam();

  /**
   * Crop offset and scale that the CROP status pushes to native code and that
   * updateCurrentViewPortRect turns into pixels; getCropParam hands out this same object.
   */
  private CropParam mCropParamTillDone =
      new CropParam(
          new PointF(0, 0), // PointF(x offset, y offset)
          DEFAULT_SCALE); // window scale

  private CropParam mCurrentCropParam = new CropParam(new PointF(0, 0), DEFAULT_SCALE);

  private float mFov = DEFAULT_FOV;
  private int mStatus = PREPARING_CIRCUS;
  private Renderer.CaptureListener mScreenshotListener = null;
  private String mScreenshotFilePath = null;
  /**
   * Screenshot pixels: sized by screenshot, filled by glReadPixels on the GL thread, then written
   * to disk by the saveImage worker.
   */
  private ByteBuffer mByteBuffer = null;
  private Renderer.CaptureListener mCaptureListener = null;
  private byte[] mDepthParam = null;
  /**
   * Volatile because the preparedCircus worker polls it until setDepthParams stores a non-null
   * model.
   */
  private volatile byte[] mDepthModel = null;
  /**
   * -1 means no GL object was created; deleteFrameBuffer skips negative ids.
   */
  private int mOutputFrameBufferId = -1;
  private int mOutputFrameTextureId = -1;
  private int mOutputRenderBufferId = -1;
  /**
   * Recomputed in onSurfaceChanged so the longer side is 2160 while keeping the surface's aspect
   * ratio.
   */
  private Size mOutputSize = new Size(2160, 2160);
  private ViewportAnimation mViewportAnimation = new ViewportAnimation();
  /**
   * Viewport waiting to be applied: onDrawFrame calls glViewport only while it is non-empty, then
   * empties it, so an unchanged viewport is not set again each frame.
   */
  private Rect mViewPortRect = new Rect();
  /**
   * Viewport last set by the animation listener or onSurfaceChanged; getNormalizedOnFBO maps taps
   * against it.
   */
  private Rect mCurrentViewportRect = new Rect();

  /**
   * Surface rectangle that screenshot scales into the output framebuffer; replaced by the
   * animation's full-image rect whenever that one is non-empty.
   */
  private Rect mFullImageViewportRect = new Rect();
  private Context mContext;
  private String mImagePath;
  /**
   * Accumulated yaw and pitch from drags; onRotate clamps and stores them, resetRotate zeroes all
   * three entries.
   */
  private float[] mRotationAngle = new float[3];
  private RectShape mRectLogo = null;
  private int mLogoTextureId = -1;
  private boolean mPlaneWatermarkSwitch = true;
  /**
   * Set by screenshot on the caller's thread and cleared by onDrawFrame on the GL thread after one
   * offscreen frame is read back.
   */
  private volatile boolean mSaving = false;
  /**
   * Region of the output framebuffer, in its pixels, that a screenshot renders into and reads
   * back.
   */
  private Rect mOutputViewPort = new Rect();
  private List<LensParamas> mLensHex = new ArrayList<>();
  /**
   * Lens entries gathered by setLensParamsForCircus; a call with camera state 0 starts the list
   * over.
   */
  private List<LensParamas> mLensHexForCircus = new ArrayList<>();

  /**
   * Crop rectangle as fractions of the surface, written by updateCropRect and read by onDrawFrame,
   * both under mCropRectUpdatedFlagMtx.
   */
  RectF mCropNormalizedRect = new RectF(0f, 0f, 1f, 1f);
  /**
   * True from updateCropRect until onDrawFrame has passed the new crop rect to native code.
   */
  boolean mPendingUpdateCropRect = false;
  /**
   * Set once a crop rect reaches native code, so the listener hears onCropMatrixUpdated after that
   * frame is rendered.
   */
  boolean mPendingUpdateCropMask = false;
  final Object mCropRectUpdatedFlagMtx = new Object();

  private String m3DPhotoPathDir = "";

  /**
   * Stores the picture size, later halved to size the output framebuffer; the viewport listener
   * copies each animated rect into both the pending and the current viewport so the next frame
   * applies it.
   */
  public CircusRenderer(Context context, int pictureWidth, int pictureHeight) {
    this.mContext = context;
    mPictureResolution = new Size(pictureWidth, pictureHeight);
    mViewportAnimation.setViewportListener(
        new ViewportAnimation.IViewportListener() {
          @Override
          public void onViewportChange(Rect rect) {
            LogU.d(TAG, "CircusRenderer onViewportChange " + rect);
            mViewPortRect.set(rect);
            mCurrentViewportRect.set(rect);
          }
        });
  }

  /**
   * Set refocus event listener
   *
   * @param listener
   */
  public void setRefocusEventListener(RefocusEventListener listener) {
    this.mRefocusEventListener = listener;
  }

  /**
   * Load source picture data
   *
   * @param filePath
   */
  public void loadSrcMatRGBA(String filePath) {
    mCircusHelperPtr = nativeLoadSrcMatRGBA(filePath);
  }

  /**
   * Turn logo on or off
   *
   * @param switcher
   */
  public void setPlaneWatermarkSwitch(boolean switcher) {
    this.mPlaneWatermarkSwitch = switcher;
  }

  /**
   * REFOCUS and READY reapply a saved refocus (strength, then point); CROP pushes the saved offset
   * and scale to the native cylindrical position; the other statuses only record the value.
   * setBlurStrength also refocuses again at the last tapped point when there is one.
   */
  public void updateStatus(int status) {
    LogU.d(TAG, "update status " + status);
    this.mStatus = status;
    switch (status) {
      case PREPARING_CIRCUS:
        break;
      case REFOCUS:
        LogU.d(TAG, "updateStatus mRefocusParam= " + mRefocusParam);
        if (mRefocusParam.isHasRefocused()) {
          setBlurStrength((int) mRefocusParam.getStrength());
          defocusSpecific(
              mRefocusParam.getPoint().x,
              mRefocusParam.getPoint().y,
              mRefocusParam.getIfHasContent());
        }
        break;
      case CROP:
        LogU.d(TAG, "dsj nativeUpdate called 4");
        nativeUpdatePositionForPanoCylindrical(
            mCircusHelperPtr,
            mCropParamTillDone.getOffsetPoint().x,
            mCropParamTillDone.getOffsetPoint().y,
            mCropParamTillDone.getScale());
        break;
      case AUTO_SHOW:
        break;
      case READY:
        if (mRefocusParam.isHasRefocused()) {
          setBlurStrength((int) mRefocusParam.getStrength());
          defocusSpecific(
              mRefocusParam.getPoint().x,
              mRefocusParam.getPoint().y,
              mRefocusParam.getIfHasContent());
        }
        break;
      default:
        break;
    }
  }

  @Override
  public void onNewFrame() {}

  /**
   * single tap event
   *
   * @param screenX
   * @param screenY
   */
  @Override
  public void onSingleTapUp(float screenX, float screenY) {
    // Acts only in REFOCUS status; the screen point is mapped into normalized framebuffer
    // coordinates before refocusing, which needs onSurfaceChanged to have set
    // mInitialViewportSize.
    LogU.d(TAG, "dsj onSingleTapUp x = " + screenX + " y = " + screenY + " mStatus = " + mStatus);
    if (mStatus == REFOCUS) {
      if (null != mRefocusEventListener) {
        mRefocusEventListener.onDefocusStart();
      }
      pointOnFrameBuffer = getNormalizedOnFBO(new PointF(screenX, screenY));
      LogU.d(
          TAG,
          "dsj specific xOnFBO = "
              + pointOnFrameBuffer.x
              + " yOnFBO = "
              + pointOnFrameBuffer.y);
      defocusSpecific(pointOnFrameBuffer.x, pointOnFrameBuffer.y, true);
    }
  }

  @Override
  public void onDown() {
    LogU.d(TAG, "onDown. omit.");
  }

  @Override
  public float onScale(float scaleFactor, float focusX, float focusY) {
    LogU.d(
        TAG, "dsj onScale called scale = " + scaleFactor + " mStatus " + mStatus);

    // The scale factor is first passed through filterScale from the base renderer, and that
    // filtered value is what the gesture code receives back.
    scaleFactor = filterScale(scaleFactor);

    // filterFov turns the scale into an angle within [86.67, 216.67]; its half-angle tangent is
    // divided by sqrt(focusY² + 1) and converted back and doubled. With scale 1 and focusY 0 the
    // result stays 130; with focusY 1, tan 65° ≈ 2.145 divided by 1.414 gives 1.516, atan ≈ 56.6°,
    // so fov ≈ 113.2.
    double cscFovY = Math.sqrt(focusY * focusY + 1.0f);
    float fov =
        (float)
                Math.toDegrees(
                    Math.atan(Math.tan(Math.toRadians(filterFov(scaleFactor)) / 2.0d) / cscFovY))
            * 2.0f;
    LogU.d(TAG, "fov:" + fov);
    setFov(fov);
    mFov = fov;
    return scaleFactor;
  }

  /**
   * The argument is treated as a scale: getScaleFov computes 130 / value, then the result is
   * clamped. The bounds equal 130 / 1.5 and 130 / 0.6, so scales outside [0.6, 1.5] have no
   * further effect; for example 2 gives 65, raised to 86.67, and 0.5 gives 260, lowered to 216.67.
   */
  public float filterFov(float fov) {
    float result;
    float minFov = 86.66667f;
    float maxFov = 216.66666f;
    result = getScaleFov(fov);
    if (result < minFov) {
      result = minFov;
    } else if (result > maxFov) {
      result = maxFov;
    }

    return result;
  }

  /**
   * fov to scale
   *
   * @param fov
   * @return
   */
  public float getScaleFov(float fov) {
    // A zero scale returns the default angle instead of dividing by zero.
    if (fov == 0) {
      return DEFAULT_FOV;
    } else {
      return DEFAULT_FOV / fov;
    }
  }

  @Override
  public void onRotate(float velocityX, float velocityY, float velocityZ, float offSetZ) {
    LogU.d(
        TAG,
        "dsj onRotate called mStatus = "
            + mStatus
            + " x = "
            + velocityX
            + " y = "
            + velocityY);
    // Each drag velocity is divided by 10, added to the stored angle and clamped to ±80; for
    // example a stored yaw of 75 with velocityX 100 gives 85, clamped to 80.
    float pure = velocityX / 10;
    float temp = pure + mRotationAngle[0];
    float yaw = temp;
    pure = velocityY / 10;
    temp = pure + mRotationAngle[1];
    float pitch = temp;
    if (yaw > 80.0f) {
      yaw = 80.0f;
    } else if (yaw < -80.0f) {
      yaw = -80.0f;
    }
    if (pitch > 80.0f) {
      pitch = 80.0f;
    } else {
      if (pitch < -80.0f) {
        pitch = -80.0f;
      }
    }
    // Only yaw and pitch change here; the clamped values are stored back so the next drag
    // accumulates from them.
    nativeSetOrientation(mCircusHelperPtr, 0.0f, 0.0f, yaw, pitch, 0.0f);
    mRotationAngle[0] = yaw;
    mRotationAngle[1] = pitch;
  }

  @Override
  public void onRotateRoll(float roll) {}

  @Override
  public void onRotateEnd(MotionEvent event) {
    LogU.d(TAG, "onRotateEnd: " + event);
    nativeRotateEnd(mCircusHelperPtr);
  }

  /**
   * Obtain the normalization factor of opengles read pixels, return the range is [0,1]
   *
   * @param onScreenPoint
   * @return return the range of [0,1]
   */
  private PointF getNormalizedOnFBO(PointF onScreenPoint) {
    PointF nPoint = new PointF();

    nPoint.x =
        (((onScreenPoint.x - mCurrentViewportRect.left * 1f)
                        * mCropNormalizedRect.width()
                        * mInitialViewportSize.getWidth()
                        / mCurrentViewportRect.width()
                    + mCropNormalizedRect.left * mInitialViewportSize.getWidth())
                / mInitialViewportSize.getWidth())
            / 1f;
    nPoint.y =
        1
            - (((onScreenPoint.y - mCurrentViewportRect.top * 1f)
                        * mCropNormalizedRect.height()
                        * mInitialViewportSize.getHeight()
                        / mCurrentViewportRect.height()
                    + mCropNormalizedRect.top * mInitialViewportSize.getHeight())
                / mInitialViewportSize.getHeight());

    // A coordinate outside [0,1] becomes 0 rather than the nearest edge.
    if (nPoint.x < 0 || nPoint.x > 1) {
      nPoint.x = 0;
    }
    if (nPoint.y < 0 || nPoint.y > 1) {
      nPoint.y = 0;
    }

    return nPoint;
  }

  /**
   * Set the address of QooCamStitcher to native c
   *
   * @param qooCamStitcherPtr
   */
  public void setQooCamStitcher(long qooCamStitcherPtr) {
    // Passes the given pointer to the native helper, so loadSrcMatRGBA must already have run.
    nativeSetQooCamStitcherPtr(mCircusHelperPtr, qooCamStitcherPtr);
  }

  /** Restore to the platform diagram picture */
  public void resetCrop() {
    // Builds a band as wide and high as the initial viewport, centred vertically, then normalizes
    // it against the surface. On a 1080×1920 surface with a 1080×1080 viewport this is
    // (0,420,1080,1500), or (0,0.21875,1,0.78125); it is applied without animation.
    Rect rect =
        new Rect(
            0,
            (mSurfaceSize.getHeight() - mInitialViewportSize.getHeight()) / 2,
            mInitialViewportSize.getWidth(),
            (mSurfaceSize.getHeight() + mInitialViewportSize.getHeight()) / 2);
    LogU.d(TAG, "resetCrop " + rect);

    updateCropRect(
        new RectF(
            1f * rect.left / mSurfaceSize.getWidth(),
            1f * rect.top / mSurfaceSize.getHeight(),
            1f * rect.right / mSurfaceSize.getWidth(),
            1f * rect.bottom / mSurfaceSize.getHeight()),
        false);
  }

  /**
   * Cut to turn on or off
   *
   * @param enable
   */
  public void toggleScissor(boolean enable) {
    LogU.d(TAG, "toggleScissor " + enable);
  }

  /** Reset refocus */
  public void resetRefocus() {
    // Replacing the saved parameters stops updateStatus from reapplying the old refocus; the
    // native state is then reset and the unrefocused photo shown.
    mRefocusParam = new RefocusParam();

    nativeResetRefocus(mCircusHelperPtr);
    setIfShowOriginal(true);
  }

  /** Reset Viewport. */
  public void resetRotate() {
    // Zeroing the stored angles makes the next drag start from the reset orientation.
    mRotationAngle[0] = 0.0f;
    mRotationAngle[1] = 0.0f;
    mRotationAngle[2] = 0.0f;
    nativeSetOrientation(mCircusHelperPtr, 0, 0, 0.0f, 0.0f, 0.0f);
  }

  public int getMediaSourceWidth() {
    // Returns 0 until a source has been loaded.
    if (this.mCircusHelperPtr == 0) {
      return 0;
    }
    return nativeMediaSourceWidth(this.mCircusHelperPtr);
  }

  public int getMediaSourceHeight() {
    if (this.mCircusHelperPtr == 0) {
      return 0;
    }
    return nativeMediaSourceHeight(this.mCircusHelperPtr);
  }

  @Override
  public void setSurfaceView(GLSurfaceView glSurfaceView) {
    super.setSurfaceView(glSurfaceView);
    // Frames are drawn only when a render is requested, not continuously.
    glSurfaceView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
  }

  @Override
  public void onSurfaceCreated(GL10 gl, EGLConfig config) {
    super.onSurfaceCreated(gl, config);
    // Runs on the GL thread: native setup, the stored field of view, and the output framebuffer
    // all go into this context. The context is captured for the worker threads' EglCore instances
    // before the surface listener is told that setup is done.
    nativeInit(mCircusHelperPtr);
    nativeSetFov(mCircusHelperPtr, mFov);
    genOutputFBO();
    mEglContext = EGL14.eglGetCurrentContext();
    if (mSurfaceListener != null) {
      mSurfaceListener.onInitialize();
    }
  }

  @Override
  public void onSurfaceChanged(GL10 gl, int width, int height) {
    super.onSurfaceChanged(gl, width, height);
    mSurfaceSize = new Size(width, height);
    LogU.d(TAG, "onSurfaceChanged w = " + width + " h= " + height);

    float ratio = RATIO;

    // A square as wide as the surface when RATIO is 1, whatever the surface height.
    mInitialViewportSize = new Size(width, (int) (width * ratio));
    LogU.d(TAG, "mInitialViewportSize " + mInitialViewportSize);
    // The whole surface becomes the pending viewport for the next frame.
    mViewPortRect = new Rect(0, 0, width, height);
    mFullImageViewportRect.set(mViewPortRect);
    mCurrentViewportRect.set(mViewPortRect);

    mViewportAnimation.setSurfaceSize(mSurfaceSize);

    // When the stored mask area is narrower than 1, it is filled from the rectangle computed for
    // the current crop offset and scale, which also becomes the initial crop rect.
    if (mCropParamTillDone.getMaskArea().width() < 1.0f) {
      updateCurrentViewPortRect();
      mCropParamTillDone.setMaskArea(mViewportRectFBeforeDone);
      mInitCropRect.set(mViewportRectFBeforeDone);
      LogU.d(TAG, "dsj mCropParamTillDone = " + mCropParamTillDone);
    }
    // The longer side becomes 2160 and the other side is scaled to match; a 1080×1920 surface
    // gives 2160 / 1920 × 1080 = 1215, so the output is 1215×2160.
    if (width > height) {
      mOutputSize = new Size(2160, (int) (2160f / (float) width * (float) height));
    } else {
      mOutputSize = new Size((int) (2160f / (float) height * (float) width), 2160);
    }
    nativeResize(mCircusHelperPtr, width, height);
  }

  @Override
  public void onDrawFrame(GL10 gl) {
    super.onDrawFrame(gl);
    // Saving frame: draws once into the output framebuffer, adds the optional logo, reads the
    // pixels and restores the screen viewport. The next non-saving frame binds framebuffer 0
    // again.
    if (mSaving) {
      // The current viewport is read first so it can be restored after the offscreen draw.
      int[] curViewport = new int[4];
      GLES20.glGetIntegerv(GLES20.GL_VIEWPORT, curViewport, 0);
      LogU.d(
          TAG,
          "onDrawFrame saving viewport "
              + curViewport[0]
              + " "
              + curViewport[1]
              + " "
              + curViewport[2]
              + " "
              + curViewport[3]);

      // output fbo
      GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, mOutputFrameBufferId);
      GLES20.glViewport(
          mOutputViewPort.left,
          mOutputViewPort.top,
          mOutputViewPort.width(),
          mOutputViewPort.height());
      LogU.d(TAG, "onDrawFrame saving mOutputViewPort " + mOutputViewPort);
      GLES20.glClearColor(0.2f, 0.3f, 0.3f, 0.5f);
      GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
      nativeRender(mCircusHelperPtr);
      if (mPlaneWatermarkSwitch) {
        setLogoWatermark();
      }

      // Reads RGBA rows into mByteBuffer, which screenshot sized to width × height × 4; this must
      // finish before saveImage's worker reads the buffer.
      GLES20.glReadPixels(
          mOutputViewPort.left,
          mOutputViewPort.top,
          mOutputViewPort.width(),
          mOutputViewPort.height(),
          GLES20.GL_RGBA,
          GLES20.GL_UNSIGNED_BYTE,
          mByteBuffer);
      saveImage();
      // Cleared here so each screenshot call renders only one offscreen frame.
      mSaving = false;
      // screen render for preview again
      GLES20.glViewport(
          curViewport[0], curViewport[1], curViewport[2], curViewport[3]);
    } else {
      // output frame buffer is 0, draw on screen

      GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);

      // Set Viewport
      if (!mViewPortRect.isEmpty()) {
        LogU.d(TAG, "onDrawFrame " + mViewPortRect);

        synchronized (mCropRectUpdatedFlagMtx) {
          if (mPendingUpdateCropRect) {
          /* glSurfaceView: Free-Rotation rendering object, centerX,Y also need to calculate the
           * scale
           */
            float x = (mCropNormalizedRect.centerX() - 0.5f) * 2; // [-1,1]
            // Centre maps to [-1,1] with y flipped; the size is scaled by surface over initial
            // viewport. For crop (0,0.21875,1,0.78125) on a 1080×1920 surface with a 1080×1080
            // viewport: centre (0,0), width 1, height 0.5625 × 1920 / 1080 = 1.
            float y = (0.5f - mCropNormalizedRect.centerY()) * 2 / 1; // [-1/1,1/1]

            nativeUpdateCropRect(
                mCircusHelperPtr,
                x,
                y,
                mCropNormalizedRect.width()
                    * mSurfaceSize.getWidth()
                    / mInitialViewportSize.getWidth(),
                mCropNormalizedRect.height()
                    * mSurfaceSize.getHeight()
                    / mInitialViewportSize.getHeight());

            mPendingUpdateCropRect = false;
            mPendingUpdateCropMask = true;
          }
        }

        GLES20.glViewport(
            mViewPortRect.left, mViewPortRect.top, mViewPortRect.width(), mViewPortRect.height());
        // Emptied so glViewport is not called again until another rect is pending.
        mViewPortRect.setEmpty();
      }
      GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
      GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
      nativeRender(mCircusHelperPtr);

      // The listener hears of the crop change only after the frame that used it has been rendered.
      if (mPendingUpdateCropMask) {
        mPendingUpdateCropMask = false;
        if (null != mRefocusEventListener) {
          mRefocusEventListener.onCropMatrixUpdated();
        }
      }
    }
  }

  /** Pre-processing pictures */
  public void preparedCircus() {
    // Background thread that polls every 10 ms, with no time limit, until setDepthParams supplies
    // a model. It passes the depth data to native code and makes a 256×256 offscreen surface
    // current in a context built on mEglContext so the native prepare has GL. onSurfaceCreated
    // must have run first, or mEglContext is null.
    new Thread(
            new Runnable() {
              @Override
              public void run() {
                try {
                  while (true) {
                    if (mDepthModel != null) {
                      break;
                    } else {
                      Thread.sleep(10);
                    }
                  }
                  LogU.d("----------->>>> nativeSetDepthParams");
                  nativeSetDepthParams(mCircusHelperPtr, mDepthParam, mDepthModel);
                  EglCore eglCore = new EglCore(mEglContext, 0);
                  EGLSurface eglSurface = eglCore.createOffscreenSurface(256, 256);
                  eglCore.makeCurrent(eglSurface);
                  nativePrepareCircus(mCircusHelperPtr);
                  // A destroy that came while preparing is done here, once the native prepare has
                  // finished with the helper. Otherwise onCircusPrepared is delivered on this
                  // background thread, not on the UI or GL thread.
                  if (mPendingNativeDestroy) {
                    nativeDestroy(mCircusHelperPtr);
                  } else if (null != mRefocusEventListener) {
                    mRefocusEventListener.onCircusPrepared();
                  }
                  // The EGL surface and context are released only after the native prepare and any
                  // destroy have returned.
                  eglCore.releaseSurface(eglSurface);
                  eglCore.release();
                } catch (Exception e) {
                  e.printStackTrace();
                  LogU.e(TAG, "Cannot generate depth: " + e.getMessage());
                }
              }
            })
        .start();
  }

  /** Drawing logo pictures */
  private void setLogoWatermark() {
    // Shape and texture are created lazily on the GL thread during a saving frame, then reused.
    if (null == mRectLogo) {
      mRectLogo = new RectShape();
    }
    if (mLogoTextureId < 0) {
      mLogoTextureId =
          GLUtil.loadTexture(mContext, ResourceUtils.INSTANCE.getWaterResource().getSecond());
    }

    GLES20.glEnable(GLES20.GL_BLEND);
    GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
    // Places the logo 34 pixels in from the output viewport's lower-left corner (GL origin), one
    // fifth of its width wide and that width divided by 3.22 high; an output width of 1215 gives
    // 243×75. onDrawFrame restores the viewport afterwards.
    GLES20.glViewport(
        mOutputViewPort.left + 34,
        mOutputViewPort.top + 34,
        mOutputViewPort.width() / 5,
        (int) (mOutputViewPort.width() / 5 / 3.22));
    mRectLogo.draw(mLogoTextureId);
  }

  private void saveImage() {
    // Writes the read-back pixels on a worker thread; on failure the listener gets onError and the
    // method returns, so onComplete is reported only after a successful write.
    new Thread(
            new Runnable() {
              @Override
              public void run() {
                LogU.d(TAG, "saveImage mOutputViewPort " + mOutputViewPort);
                try {
                  FileUtil.saveImage(
                      mByteBuffer,
                      mOutputViewPort.width(),
                      mOutputViewPort.height(),
                      mScreenshotFilePath,
                      true);
                } catch (Exception e) {
                    e.printStackTrace();
                    if (mScreenshotListener != null) {
                        mScreenshotListener.onError(mScreenshotFilePath, e.getMessage());
                    }
                    return;
                }
                LogU.d(TAG, "saveImage");
                if (mScreenshotListener != null) {
                  mScreenshotListener.onComplete(mScreenshotFilePath);
                }
              }
            })
        .start();
  }

  /**
   * Screenshot saves to the specified PATH
   *
   * @param imagePath
   * @param listener
   */
  public void screenshot(String imagePath, CaptureListener listener) {
    // Scales the full-image rect from surface pixels to output pixels. With a 1080×1920 surface,
    // 1215×2160 output and rect (0,420,1080,1500) this gives (0,472,1215,1687). mSaving is set
    // last, so the GL thread, on reading it as true, also sees the buffer, path and listener.
    // onSurfaceChanged must have run.
    LogU.d(
        TAG,
        "screen shot "
            + imagePath
            + " \n viewport "
            + mViewportAnimation.getFullImageViewPortRect());
    // The animation's rect is used when it has one; otherwise the last stored rect is kept.
    if (!mViewportAnimation.getFullImageViewPortRect().isEmpty()) {
      mFullImageViewportRect.set(mViewportAnimation.getFullImageViewPortRect());
    }

    mOutputViewPort =
        new Rect(
            (int)
                (mFullImageViewportRect.left * 1f / mSurfaceSize.getWidth()
                    * mOutputSize.getWidth()),
            (int)
                (mFullImageViewportRect.top
                    * 1f
                    / mSurfaceSize.getHeight()
                    * mOutputSize.getHeight()),
            (int)
                (mFullImageViewportRect.right
                    * 1f
                    / mSurfaceSize.getWidth()
                    * mOutputSize.getWidth()),
            (int)
                (mFullImageViewportRect.bottom
                    * 1f
                    / mSurfaceSize.getHeight()
                    * mOutputSize.getHeight()));

    mScreenshotFilePath = imagePath;
    mByteBuffer =
        ByteBuffer.allocateDirect(mOutputViewPort.width() * mOutputViewPort.height() * 4);
    mByteBuffer.order(ByteOrder.nativeOrder());
    mByteBuffer.position(0);
    mScreenshotListener = listener;
    mSaving = true;
  }

  /** Set the output frame buffer id, textureId and renderBuffer Id */
  private void genOutputFBO() {
    int[] frameBuffers = new int[1];
    int[] renderBuffers = new int[1];
    int[] frameTextures = new int[1];
    // Both dimensions come from half the picture width, so the output framebuffer is square.
    GLUtil.genFrameBuffer(
        frameBuffers,
        renderBuffers,
        frameTextures,
        mPictureResolution.getWidth() / 2,
        mPictureResolution.getWidth() / 2,
        GLES20.GL_RGBA,
        GLES20.GL_RGBA,
        GLES20.GL_UNSIGNED_BYTE);
    mOutputFrameBufferId = frameBuffers[0];
    mOutputFrameTextureId = frameTextures[0];
    mOutputRenderBufferId = renderBuffers[0];
    LogU.d(
        TAG,
        "mOutputFrameBufferId "
            + mOutputFrameBufferId
            + " mOutputFrameTextureId "
            + mOutputFrameTextureId
            + " mOutputRenderBufferId "
            + mOutputRenderBufferId);
    LogU.d(
        TAG,
        "genOutputFBO pictureResolution "
            + mPictureResolution.getWidth()
            + "x"
            + mPictureResolution.getHeight());
    mOutputFrameBufferId = frameBuffers[0];
    mOutputFrameTextureId = frameTextures[0];
    mOutputRenderBufferId = renderBuffers[0];
  }

  /**
   * save picture in pano format
   *
   * @param savePath
   * @param listener
   */
  public void capture(String savePath, CaptureListener listener) {
    // Completion arrives through taskFinishedFromNative as "capture_finish", which reports an
    // empty path.
    nativeCapture(mCircusHelperPtr, savePath);
    mCaptureListener = listener;
  }

  /**
   * capture bitmap of size width & height
   *
   * @param width
   * @param height
   * @param captureBitmapListener
   */
  public void capture(int width, int height, CaptureBitmapListener captureBitmapListener) {
    this.mCaptureBitmapListener = captureBitmapListener;
    LogU.d(TAG, "capture w: " + width + ",h: " + height);
    // A non-positive size completes at once with a null bitmap; otherwise native code fills the
    // buffer and taskFinishedFromNative builds the bitmap on "capture_buffer_finish".
    if (width > 0 && height > 0) {
      mCaptureBuffer = getByteBufferCapture(width, height);
      nativeCaptureX(mCircusHelperPtr, mCaptureBuffer, width, height);
    } else {
      if (captureBitmapListener != null) {
        captureBitmapListener.onComplete(null);
      }
    }
  }

  /**
   * get capture data buffer by size(width,height).
   *
   * @param width
   * @param height
   * @return
   */
  private ByteBuffer getByteBufferCapture(int width, int height) {
    // A new buffer is allocated when the size changes, when no reference exists yet, or when the
    // garbage collector has cleared the old one; otherwise the previous buffer is reused. The size
    // is stored so taskFinishedFromNative can build a bitmap with matching dimensions.
    System.gc();
    ByteBuffer byteBuffer;
    if (captureWidth != width || captureHeight != height) {
      byteBuffer = ByteBuffer.allocateDirect(width * height * 4);
      byteBuffer.order(ByteOrder.nativeOrder());
      byteBuffer.position(0);
      mByteBufferCapture = new WeakReference<>(byteBuffer);
    }

    if (mByteBufferCapture == null) {
      byteBuffer = ByteBuffer.allocateDirect(width * height * 4);
      byteBuffer.order(ByteOrder.nativeOrder());
      byteBuffer.position(0);
      mByteBufferCapture = new WeakReference<>(byteBuffer);
    }

    byteBuffer = mByteBufferCapture.get();
    if (byteBuffer == null) {
      byteBuffer = ByteBuffer.allocateDirect(width * height * 4);
      byteBuffer.order(ByteOrder.nativeOrder());
      byteBuffer.position(0);
      mByteBufferCapture = new WeakReference<>(byteBuffer);
    }
    // Reset so native code writes from the start of a reused buffer.
    byteBuffer.position(0);

    captureWidth = width;
    captureHeight = height;

    return byteBuffer;
  }

  /**
   * Deleted frame buffer
   */
  private void deleteFrameBuffer() {
    // Each id is deleted only when non-negative, so ids that were never created are skipped.
    if (mOutputFrameBufferId >= 0) {
      GLES20.glDeleteFramebuffers(1, new int[] {mOutputFrameBufferId}, 0);
    }
    if (mOutputRenderBufferId >= 0) {
      GLES20.glDeleteRenderbuffers(1, new int[] {mOutputRenderBufferId}, 0);
    }
    if (mOutputFrameTextureId >= 0) {
      GLES20.glDeleteTextures(1, new int[] {mOutputFrameTextureId}, 0);
    }
  }

  public void setDepthParams(byte[] depthParam, byte[] depthModel) {
    // If either array is null the call is ignored and earlier values stay.
    if (depthParam == null || depthModel == null) {
      LogU.d(TAG, "------------>>>> xdf depth param invalid");
      return;
    }
    mDepthParam = depthParam;
    // Assigned after mDepthParam so that the preparing thread, once it sees this volatile field as
    // non-null, also sees the parameter array.
    mDepthModel = depthModel;
    LogU.d(TAG, "xdf depth param set");
  }

  /**
   * Runs synchronously on the caller's thread with whatever depth data was last set.
   */
  public void generateDepth() {
    nativeSetDepthParams(mCircusHelperPtr, mDepthParam, mDepthModel);
    nativeGen3DEquiWithDepth(mCircusHelperPtr);
  }

  /** Released resources */
  @Override
  public void destroy() {
    LogU.d(TAG, "dsj circusRenderer destroy called");
    super.destroy();

    // While still preparing, the native destroy is not called here; mPendingNativeDestroy hands it
    // to the prepare thread, which destroys the helper once its native prepare returns.
    if (mStatus != PREPARING_CIRCUS) {
      nativeDestroy(mCircusHelperPtr);
    } else {
      mPendingNativeDestroy = true;
    }

    // GL objects are deleted after the native helper decision; the logo texture id is reset to -1
    // so setLogoWatermark would load it again.
    deleteFrameBuffer();

    if (mLogoTextureId >= 0) {
      GLES20.glDeleteTextures(1, new int[] {mLogoTextureId}, 0);
      mLogoTextureId = -1;
    }

    if (null != mRectLogo) {
      mRectLogo.release();
      mRectLogo = null;
    }
  }

  /** Load lens correction data */
  public void setLensParamsForCircus(int cameraIndex, int cameraState, String lensHexString) {
    LogU.d(
        TAG, "setLensParamsForCircus cameraIndex " + cameraIndex + " cameraState " + cameraState);
    // Camera state 0 starts the list over and every call appends; calls (0,0,a) and (1,1,b) give
    // [a,b], and a later (0,0,c) gives [c].
    if (cameraState == 0) {
      mLensHexForCircus.clear();
    }

    LensParamas lensParamas = new LensParamas();
    lensParamas.index = cameraIndex;
    lensParamas.state = cameraState;
    lensParamas.hexLens = lensHexString;
    mLensHexForCircus.add(lensParamas);
  }

  /**
   * @param normalizedRect 标准化的矩形,[0,1]
   * @param withAnimation 动画
   */
  public void updateCropRect(RectF normalizedRect, boolean withAnimation) {
    LogU.d(TAG, "dsj updateCropRect " + normalizedRect + " animation = " + withAnimation);

    // The animation receives the rect first; under the lock the rect and pending flag are set
    // together so onDrawFrame never sees one without the other.
    mViewportAnimation.updateCropRect(normalizedRect, withAnimation);

    synchronized (mCropRectUpdatedFlagMtx) {
      mCropNormalizedRect.set(normalizedRect);
      mPendingUpdateCropRect = true;
    }
  }

  public void setFov(float mFov) {
    // Always stored; pushed to native code only once a helper exists, and onSurfaceCreated pushes
    // the stored value again.
    this.mFov = mFov;
    if (this.mCircusHelperPtr != 0) {
      nativeSetFov(mCircusHelperPtr, mFov);
    }
  }

  public void setImagePath(String mImagePath) {
    this.mImagePath = mImagePath;
  }

  /**
   * refocus by postion (x,y)
   *
   * @param x
   * @param y
   */
  public void defocusSpecific(float x, float y, boolean hasContent) {
    LogU.d(TAG, "dsj specific defocusSpecific called");
    // The refocus point goes to native code on the caller's thread; blending then runs on a worker
    // with an 8×8 offscreen surface built on mEglContext, and a true result from nativeBlendLayers
    // sends onDefocusSpecificFinished from that worker thread.
    nativeRefocusSpecific(mCircusHelperPtr, x, y, hasContent);

    new Thread(
            new Runnable() {
              @Override
              public void run() {
                try {
                  EglCore eglCore = new EglCore(mEglContext, 0);
                  EGLSurface eglSurface = eglCore.createOffscreenSurface(8, 8);
                  eglCore.makeCurrent(eglSurface);
                  if (nativeBlendLayers(mCircusHelperPtr)) {
                    defocusSpecificFinishFromNative();
                  }

                  eglCore.releaseSurface(eglSurface);
                  eglCore.release();
                } catch (Exception e) {
                  e.printStackTrace();
                }
              }
            })
        .start();
  }

  /**
   * Set the blur strength (recommended range: [0,100]).
   *
   * @param rate: blur strength. recommended range:[0,100].
   */
  public void setBlurStrength(int rate) {
    // The strength is kept in the refocus parameters so updateStatus can reapply it, then refocus
    // is repeated at the last tapped point if there is one.
    mRefocusParam.setStrength(rate);
    nativeSetBlurStrength(mCircusHelperPtr, rate);
    if (pointOnFrameBuffer != null) {
      defocusSpecific(pointOnFrameBuffer.x, pointOnFrameBuffer.y, true);
    }
  }

  public void setIfCalDepth(boolean ifCalDepth) {
    this.mIfCalDepth = ifCalDepth;
  }

  /**
   * if show the raw photo
   *
   * @param ifShowOriginal
   */
  public void setIfShowOriginal(boolean ifShowOriginal) {
    nativeSetIfShowOriginal(mCircusHelperPtr, ifShowOriginal);
  }

  public void setOutImageDir(String outImageDir) {
    this.m3DPhotoPathDir = outImageDir;

    nativeSetOutImageDir(mCircusHelperPtr, outImageDir);
  }

  /**
   * Save pictures with depth maps
   *
   * @param captureListener
   */
  public void screenshotAndSaveDepth(CaptureListener captureListener) {
    // Completion arrives as "pano_depth_captured", which reports the directory set by
    // setOutImageDir.
    mCaptureListener = captureListener;
    nativeScreenshotWithDepth(mCircusHelperPtr);
  }

  private void updateCurrentViewPortRect() {
    // left = W(1−s)/2 + offX, right = left + Ws, bottom = H − ((H − hs)/2 + offY), top = bottom −
    // hs, with W and h the initial viewport size, H the surface height and s the scale. Scale 1
    // and no offset on 1080×1920 with a 1080×1080 viewport give (0,420,1080,1500).
    float left =
        ((mInitialViewportSize.getWidth() * (1 - mCropParamTillDone.getScale())) / 2.0f)
            + mCropParamTillDone.getOffsetPoint().x;
    float right = left + (mInitialViewportSize.getWidth() * mCropParamTillDone.getScale());
    float bottom =
        mSurfaceSize.getHeight()
            - (((mSurfaceSize.getHeight() - (mInitialViewportSize.getHeight()
                                    * mCropParamTillDone.getScale()))
                                / 2.0f)
                            + mCropParamTillDone.getOffsetPoint().y
                        * 1.0f);
    float top = bottom - (mInitialViewportSize.getHeight() * mCropParamTillDone.getScale());

    mViewportRectFBeforeDone.set(left, top, right, bottom);
    LogU.d(TAG, "mViewportRectFBeforeDone=  " + mViewportRectFBeforeDone);
    // Image area clamped to the window
    RectF windowRect = new RectF();
    windowRect.left = mViewportRectFBeforeDone.left > 0 ? mViewportRectFBeforeDone.left : 0f;
    windowRect.bottom =
        mViewportRectFBeforeDone.bottom < mSurfaceSize.getHeight()
            ? mViewportRectFBeforeDone.bottom
            : mSurfaceSize.getHeight();
    windowRect.top =
        mViewportRectFBeforeDone.bottom
            - (mInitialViewportSize.getHeight() * mCropParamTillDone.getScale());
    if (windowRect.top < 0) {
      windowRect.top = 0f;
    }
    windowRect.right =
        mViewportRectFBeforeDone.left
            + (mInitialViewportSize.getWidth() * mCropParamTillDone.getScale());
    if (windowRect.right > mInitialViewportSize.getWidth()) {
      windowRect.right = mInitialViewportSize.getWidth();
    }
    if (mRefocusEventListener != null) {
      mRefocusEventListener.updateImageAreaInWindow(windowRect);
    }
  }

  /** notify refocus specific finished event. */
  private void defocusSpecificFinishFromNative() {
    LogU.d(TAG, "defocus specific finished");
    if (null != mRefocusEventListener) {
      mRefocusEventListener.onDefocusSpecificFinished();
    }
  }

  /** notify refocus array finished event. */
  private void blurArrayFinishedFromNative() {
    LogU.d(TAG, "defocusArray2 finished");
    if (null != mRefocusEventListener) {
      mRefocusEventListener.onDefocusArray2Finished();
    }
  }

  public void setRefocusParam(RefocusParam refocusParam) {
    LogU.d(TAG, "setRefocus Parama ");
    this.mRefocusParam.set(refocusParam);
  }

  public void setCropParam(CropParam cropParam) {
    LogU.d(TAG, "setCrop params " + cropParam);
  }

  public CropParam getCropParam() {
    return mCropParamTillDone;
  }

  public RefocusParam getRefocusParam() {
    return mRefocusParam;
  }

  /**
   * get result from native
   */
  public void taskFinishedFromNative(String type) {
    // Called with a task name; unknown names are ignored. "screen_shot_finish" reports a fixed
    // file under the app's private root directory.
    LogU.d(TAG, "dsj taskFinishedFromNative " + type);
    Bitmap bitmap;
    switch (type) {
      case "defocus_specific_finished":
        defocusSpecificFinishFromNative();
        break;
      case "blur_array_finish":
        blurArrayFinishedFromNative();
        break;
      case "screen_shot_finish":
        LogU.d(TAG, "dsj scren_shot_finish");
        if (mScreenshotListener != null) {
          mScreenshotListener.onComplete(
              AppConstant.ROOT_DIR_XEME_PRIVATE + "/Test/blured.jpg");
        }
        break;
      case "pano_depth_captured":
        if (mCaptureListener != null) {
          mCaptureListener.onComplete(m3DPhotoPathDir);
        }
        break;
      case "capture_finish":
        if (mCaptureListener != null) {
          mCaptureListener.onComplete("");
        }
        break;
      case "capture_buffer_finish":
        LogU.d(TAG, "taskFinishedFromNative buffer: " + mCaptureBuffer);
        bitmap = null;
        if (mCaptureBuffer != null) {
          // copyPixelsFromBuffer reads from the buffer's current position, so it is rewound first;
          // without a buffer the listener gets null.
          mCaptureBuffer.position(0);
          bitmap = Bitmap.createBitmap(captureWidth, captureHeight, Bitmap.Config.ARGB_8888);
          bitmap.copyPixelsFromBuffer(mCaptureBuffer);
        }
        LogU.d(TAG, "taskFinishedFromNative capture_buffer_finish: " + bitmap);
        if (mCaptureBitmapListener != null) {
          mCaptureBitmapListener.onComplete(bitmap);
        }
        break;
      default:
        break;
    }
  }

  /**
   * Returns the handle kept in mCircusHelperPtr and passed as the first argument of every other
   * native call.
   */
  private native long nativeLoadSrcMatRGBA(String filePath);

  private native void nativeInit(long circusHelper);

  private native void nativeSetMediaSourceSize(long circusHelper, int width, int height);

  private native void nativePrepareCircus(long circusHelper);

  private native void nativeUpdatePositionForPanoCylindrical(
      long circusHelper, float offsetX, float offsetY, float scale);

  private native void nativeRender(long circusHelper);

  private native void nativeResize(long circusHelper, int width, int height);

  private native void nativeRefocusSpecific(
      long circusHelper, float x, float y, boolean ifSetMask);

  private native boolean nativeBlendLayers(long circusHelper);

  private native void nativeSetBlurStrength(long circusHelper, int rate);

  private native void nativeSetDepthParams(
      long circusHelper, byte[] depthDataArray, byte[] depthModelArray);

  private native void nativeGen3DEquiWithDepth(long circusHelper);

  private native void nativeDestroy(long circusHelper);

  private native void nativeSetIfShowOriginal(long circusHelper, boolean ifShowOriginal);

  private native void nativeSetFov(long circusHelper, float fov);

  private native void nativeScreenshot(long circusHelper);

  private native int nativeGetScreenshotState(long circusHelper);

  private native void nativeToggleScissor(long circusHelper, boolean enableScissor);

  private native void nativeResetRefocus(long circusHelper);

  private native void nativeCapture(long circusHelper, String filePath);

  private native void nativeCaptureX(long circusHelper, ByteBuffer buffer, int width, int height);

  private native int nativeMediaSourceWidth(long circusHelper);

  private native int nativeMediaSourceHeight(long circusHelper);

  private native void nativeRotateEnd(long circusHelper);

  private native void nativeUpdateCropBox(
      long circusHelper, float x, float y, float width, float height);

  private native void nativeUpdateCropRect(
      long circusHelper, float x, float y, float width, float height);

  /**
   * onRotate passes yaw and pitch as xRotation and yRotation, with 0 for the position and field of
   * view.
   */
  private native void nativeSetOrientation(
      long circusHelper,
      float x,
      float y,
      float xRotation,
      float yRotation,
      float fov);

  private native void nativeSetQooCamStitcherPtr(long circusHelper, long stitcherPtr);

  private native void nativeSetOutImageDir(long circusHelper, String path);

  private native void nativeScreenshotWithDepth(long circusHelper);

  /**
   * setLensParamsForCircus fills index, state and hexLens; mappingType keeps its default of -1.
   */
  class LensParamas {
    int index;
    int state;
    String hexLens;
    int mappingType = -1;
  }

  /**
   * Callbacks arrive on different threads: onCircusPrepared on the preparing worker,
   * onCropMatrixUpdated on the GL thread, onDefocusStart on the tap's thread, and
   * onDefocusSpecificFinished from the blend worker or the native callback.
   */
  public interface RefocusEventListener {

    public void onDefocusStart();

    public void onDefocusSpecificFinished();

    public void onDefocusArray2Finished();

    public void onOffsetFinished();

    public void onScaleFinished();

    public void onTestAPIsFinished();

    public void onCropMatrixUpdated();

    public void onError(String errorMessage);

    public void onCircusPrepared();

    public void onChangeSkyFinished();

    public void onChangeHumanFinished();

    public void updateImageAreaInWindow(RectF rect);
  }

  /**
   * Gets null when the requested size is not positive or no capture buffer exists.
   */
  public interface CaptureBitmapListener {
    void onComplete(Bitmap bitmap);
  }
}
