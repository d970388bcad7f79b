/*
 * Keeps a MonoRender's vlog view state: the output ratio, the projection mode from
 * VlogConstants.PROJECTION_ARRAY, front or back perspective, and an extra x-axis tilt kept in
 * mX_Angle. Projection and perspective changes build a target PlanetPosture. That target is either
 * applied to the renderer at once or handed to ProjectionAnimation, which starts from the
 * renderer's current fov, center shift and rotation. It also switches smart tracking on and off
 * and mirrors tracker callbacks into the UIControlModel's smart-track state. A delayed handler
 * message drops a lost track back to 0 after 3 seconds. setUIControlModel must be called before
 * tracker callbacks arrive, because they read the model without a null check.
 */
package com.sydalix.qoocam.model.vlog;

import android.opengl.Matrix;
import android.os.Handler;
import android.os.Message;
import android.util.Size;

import com.sydalix.common.util.LogU;
import com.sydalix.common.util.ThreadUtils;
import com.sydalix.meidacore.renderer.MonoRender;
import com.sydalix.meidacore.renderer.StitchRenderer;
import com.sydalix.meidacore.transform.PlanetPosture;
import com.sydalix.meidacore.transform.timepoint.TimePoint;
import com.sydalix.qoocam.model.Util;
import com.sydalix.qoocam.model.configure.Constants;
import com.sydalix.qoocam.model.template.VlogTemplate;
import com.sydalix.qoocam.ui.viewmodel.UIControlModel;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VlogManager {
  public static final int VLOG_EDIT = 0;
  public static final int VLOG_LIVE = 1;

  /**
   * Message code the handler checks; SMART_TRACK_MAX_LOST_TIME is its delay in milliseconds.
   */
  public static final int CHECK_LOST_RESTORE = 2;
  public static final int SMART_TRACK_MAX_LOST_TIME = 3000;

  private final WeakReference<MonoRender> mRenderRef;
  /**
   * Zero means no custom ratio, and the preset at mCurrentRatioIndex is used instead.
   */
  private float mCustomRatio;
  private int mCurrentRatioIndex;
  private int mCurrentProjectionIndex = 0;

  private VlogTemplate mVlogTemplate = null;
  private ProjectionAnimation mProjectionAnimation = null;
  private boolean mMainPerspective = true;
  private int mVlogMode = VLOG_EDIT; //0: edit vlog  1: live vlog
  /**
   * Keys are width/height ratios, and lookups need exact float equality with getCurrentRatio, e.g.
   * 16f/9f maps to 1920x1080.
   */
  private Map<Float, Size> mPlaneLiveResolutionMap = null;
  private boolean mVlogModeChanged = false;

  private UIControlModel mUIControlModel = null;
  private String TAG = "VlogManager";
  /**
   * Built without a Looper argument, so it runs on the looper of the thread that constructs this
   * manager.
   */
  private Handler mHandler = new Handler(){
    @Override
    public void handleMessage(Message msg) {
      // Smart track still lost after the timeout: fall back to the stopped state
      if (msg.what == CHECK_LOST_RESTORE && mUIControlModel.getSmartTrackState().getValue() == 2) {
        mUIControlModel.getSmartTrackState().postValue(0);
      }
    }
  };

  /**
   * Degrees of x-axis tilt currently baked into the live posture: -90 after mode 2, 90 after mode
   * 5, and 0 after mode 9 or 3. setProjectionMode rotates by the difference to the new target so
   * tilts do not pile up.
   */
  private int mX_Angle = 0;

  public VlogManager(MonoRender monoRender) {
    mRenderRef = new WeakReference<>(monoRender);
    initPlaneLiveResolutionMap();
    setSmartTrackListener();
  }

  private void initPlaneLiveResolutionMap() {
    mPlaneLiveResolutionMap = new HashMap<>();
    mPlaneLiveResolutionMap.put(9f/16f,new Size(1080,1920));
    mPlaneLiveResolutionMap.put(16f/9f,new Size(1920,1080));
    mPlaneLiveResolutionMap.put(1f,new Size(1080,1080));
    mPlaneLiveResolutionMap.put(4f/3f,new Size(1440,1080));
    mPlaneLiveResolutionMap.put(3f/4f,new Size(1080,1440));

  }

  private void setSmartTrackListener() {
    MonoRender monoRender = mRenderRef.get();
    if (monoRender != null) {
      monoRender.setSmartTrackListener(new StitchRenderer.SmartTrackListener() {
        @Override
        public void onTrackSuccess(long timeStamp, float offset, float[] orientationMatrix) {
          // State 1 is tracking. It is posted only while the renderer reports tracking on, so a
          // late success after a stop does not bring state 1 back.
          if (mUIControlModel.getSmartTrackState().getValue() != 1 && monoRender.getIsTracking()) {
            mUIControlModel.getSmartTrackState().postValue(1);
          }
        }

        @Override
        public void onTrackLost() {
          // Only a change from tracking to lost starts the timeout; further losses while already
          // at 2 leave the running timer alone.
          if (mUIControlModel.getSmartTrackState().getValue() == 1) {
            checkLostRestore();
            mUIControlModel.getSmartTrackState().postValue(2);
          }
        }

        @Override
        public void onTrackStart() {
        }

        @Override
        public void onTrackStop() {
          // Cancels any pending fallback so it cannot fire after tracking has stopped.
          removeCheckLost();
          mUIControlModel.getSmartTrackState().postValue(0);
        }
      });
    }
  }

  public UIControlModel getUIControlModel() {
    return mUIControlModel;
  }

  private void checkLostRestore(){
    // Dropping the earlier message makes each new loss wait the full 3000 ms again.
    removeCheckLost();
    mHandler.sendEmptyMessageDelayed(CHECK_LOST_RESTORE,SMART_TRACK_MAX_LOST_TIME);
  }

  private void removeCheckLost(){
    if(mHandler.hasMessages(CHECK_LOST_RESTORE)){
      mHandler.removeMessages(CHECK_LOST_RESTORE);
    }
  }

  public Size getPlaneLiveResolution() {
    // Fallback for ratios not in the map, such as a custom ratio; portrait 1080x1920.
    Size size = new Size(1080,1920);
    if(mPlaneLiveResolutionMap.containsKey(getCurrentRatio())){
      size = mPlaneLiveResolutionMap.get(getCurrentRatio());
    }
    return size;
  }

  public int getCurrentProjection() {
    // An out-of-range index is reset to 0 and stored, e.g. index 5 becomes 0 and mode 3 is
    // returned.
    if(mCurrentProjectionIndex < 0 || mCurrentProjectionIndex >= VlogConstants.PROJECTION_ARRAY.length){
      mCurrentProjectionIndex = 0;
    }
    return VlogConstants.PROJECTION_ARRAY[mCurrentProjectionIndex];
  }

  public void setProjectionIndex(int index){
    mCurrentProjectionIndex = index;
  }

  public void setProjection(int projection,boolean needAnimation,boolean isNeedResetAngle){
    // A mode not in the array, such as 5, changes nothing here; only setProjectionMode accepts it
    // directly.
    for(int i = 0; i < VlogConstants.PROJECTION_ARRAY.length; i++){
      if(VlogConstants.PROJECTION_ARRAY[i] == projection){
        setProjectionIndex(i);
        setProjectionMode(projection,needAnimation,isNeedResetAngle);
        break;
      }
    }
  }

  public void setUIControlModel(UIControlModel model){
    mUIControlModel = model;
  }

  public void setVlogMode(int mode){
    mVlogMode = mode;
  }

  public void vlogModeChanged(){
    mVlogModeChanged = true;
  }

  public float getCurrentRatio() {
    // A custom ratio takes priority over the preset index.
    if (mCustomRatio != 0) {
      return mCustomRatio;
    } else {
      return Constants.RES_RATIO_ARRAY[mCurrentRatioIndex];
    }
  }

  public void setRatioIndex(int index) {
    // Clearing the custom ratio is what lets the new index take effect.
    mCustomRatio = 0;
    mCurrentRatioIndex = index;
  }

  public int getRatioIndex() {
    return mCurrentRatioIndex;
  }

  public void setCustomRatio(float ratio) {
    // A ratio equal to a preset also moves the index to that preset. The custom value is then set
    // anyway, so getCurrentRatio returns the same number either way.
    for (int i = 0; i < Constants.RES_RATIO_ARRAY.length; i++) {
      if (ratio == Constants.RES_RATIO_ARRAY[i]) {
        mCustomRatio = 0;
        setRatioIndex(i);
        break;
      }
    }

    mCustomRatio = ratio;
  }

  public void resetCustomRatio() {
    mCustomRatio = 0;
  }

  public int getProjectionIndex() {
    return mCurrentProjectionIndex;
  }

  public int getNextProjectionIndex() {
    // Pre-increment, then wrap: with three entries, index 2 becomes 0. The stored index changes,
    // so each call advances the cycle.
    mCurrentProjectionIndex = (++mCurrentProjectionIndex >= VlogConstants.PROJECTION_ARRAY.length) ? 0 : mCurrentProjectionIndex;
    return mCurrentProjectionIndex;
  }

  /**
   * 按当前比例调整surface尺寸
   */
  public void applyUpdateRatio() {
    MonoRender monoRender = mRenderRef.get();
    if (monoRender != null) {
      monoRender.resizeSurface();
    }
  }

  /**
   * 设置全景球状态
   *
   * @param iProjectionMode 全景状态
   */
  public void setProjectionMode(int iProjectionMode, boolean bNeedAnimation, boolean isNeedResetAngle) {
    // Cleared before the mode cases so the live tilt is computed from zero, e.g. mode 2 then
    // rotates by the full -90.
    if(isNeedResetAngle){
      mX_Angle = 0;
    }
    LogU.i(TAG,"iProjectionMode:" + iProjectionMode + "  ,isLive:" + (mVlogMode == VLOG_LIVE) + "  ,isNeedResetAngle:" + isNeedResetAngle + "  ,mX_Angle:" + mX_Angle);
    MonoRender monoRender = mRenderRef.get();
    if (monoRender != null) {
      PlanetPosture planetPosture = new PlanetPosture();
      monoRender.setOutputType(4);

      // 新的比例
      float newRatio = mCustomRatio != 0 ? mCustomRatio : Constants.RES_RATIO_ARRAY[mCurrentRatioIndex];
      switch (iProjectionMode) {
        case 2:
          planetPosture.setFov(Util.caculateFovy(newRatio, 150));
          planetPosture.setCenterShift(1f);
          if (bNeedAnimation) {
            // When animating, the current rotation is kept so the view does not jump. Otherwise
            // rotation goes back to identity and the tilt with it.
            planetPosture.setRotateMatrix(monoRender.getmRotationMatrix());
          } else {
            // Reset all the rotations
            float[] rotateMatrix = new float[16];
            Matrix.setIdentityM(rotateMatrix, 0);
            planetPosture.setRotateMatrix(rotateMatrix);
            mX_Angle = 0;
          }
          if(mVlogMode == VLOG_LIVE) {
            // Rotates by the difference between target and current tilt. Coming from live mode 5
            // (mX_Angle 90), this turns -90 - 90 = -180 about x and leaves the tilt at -90.
            Matrix.rotateM(planetPosture.getRotateMatrix(), 0, -90 - mX_Angle, 1.0f, 0.0f, 0.0f);
            mX_Angle = -90;
          }
          break;
        case 9:
          planetPosture.setFov(Util.caculateFovy(newRatio, 120));
          planetPosture.setCenterShift(0);
          planetPosture.setRotateMatrix(monoRender.getmRotationMatrix());
          if(mVlogMode == VLOG_LIVE) {
            // Undoes the current tilt, e.g. mX_Angle -90 gives a +90 turn back to level.
            Matrix.rotateM(planetPosture.getRotateMatrix(), 0, - mX_Angle, 1.0f, 0.0f, 0.0f);
            mX_Angle = 0;
          }
          break;
        case 5:
          planetPosture.setFov(Util.caculateFovy(newRatio, 150));
          planetPosture.setCenterShift(1f);
          float[] rotateMatrix;
          if (bNeedAnimation) {
            rotateMatrix = monoRender.getmRotationMatrix();
          } else {
            // Reset all the rotations.
            rotateMatrix = new float[16];
            Matrix.setIdentityM(rotateMatrix, 0);
            mX_Angle = 0;
          }

          planetPosture.setRotateMatrix(rotateMatrix);
          if(mVlogMode == VLOG_LIVE) {
            // Same difference rule toward +90. From mode 2 live (-90), this turns 180 degrees.
            Matrix.rotateM(planetPosture.getRotateMatrix(), 0, 90 - mX_Angle, 1.0f, 0.0f, 0.0f);
            mX_Angle = 90;
          }
          break;
        case 3:
          planetPosture.setFov(Util.caculateFovy(newRatio, 135));
          planetPosture.setCenterShift(0.7f);
          planetPosture.setRotateMatrix(monoRender.getmRotationMatrix());
          if(mVlogMode == VLOG_LIVE) {
            Matrix.rotateM(planetPosture.getRotateMatrix(), 0, - mX_Angle, 1.0f, 0.0f, 0.0f);
            mX_Angle = 0;
          }

          break;
      }

      // Start the animation
      if (bNeedAnimation) {
        // The animation reads its start posture from the renderer at this moment.
        startProjectionAnimation(planetPosture);
      } else {
        // If don't need to animation switching, set the animation directly.
        monoRender.setDefaultFov(planetPosture.getFov());
        monoRender.setFov(planetPosture.getFov());
        monoRender.setGlobeCenterShift(planetPosture.getCenterShift());
        monoRender.setOrientationMatrix(planetPosture.getRotateMatrix());
      }

      monoRender.onNewFrame();
    }
  }

  /**
   * 重置全景视角
   */
  public void resetPosture() {
    MonoRender monoRender = mRenderRef.get();
    if (monoRender != null) {
      // 设置全景状态
      monoRender.onRotate(-1f, -1f, 0, 0);
      monoRender.onScale(3f, 1f, getCurrentRatio());

      // 设置旋转矩阵
      float[] rotateMatrix = new float[16];
      Matrix.setIdentityM(rotateMatrix, 0);
      // Identity orientation clears every rotation, including any live tilt. mX_Angle itself is
      // not reset here.
      monoRender.setOrientationMatrix(rotateMatrix);
      monoRender.resetRotationOnScrollStart();
      // Null-checked here, unlike the tracker callbacks.
      if(mUIControlModel != null) {
        mUIControlModel.getResetPerspective().postValue(true);
      }
    }
  }

  public void setCurVlogProjectionMode() {
    // Runs on the UI thread. In edit mode the pending change flag is dropped, so the mode applies
    // instantly with the tilt kept. In live mode, after vlogModeChanged, it animates and resets
    // the tilt. The flag is cleared afterwards so later calls apply directly.
    ThreadUtils.runOnUiThread(() -> {
      if(mVlogMode == VLOG_EDIT) {
        mVlogModeChanged = false;
      }
      setProjectionMode(getCurrentProjection(),mVlogModeChanged,mVlogModeChanged);
      mVlogModeChanged = false;
    });
  }

  public boolean isMainPerspective() {
    return mMainPerspective;
  }

  public void setMainPerspective(boolean isMainPerspective, boolean bNeedAnimation) {
    MonoRender monoRender = mRenderRef.get();
    if (monoRender != null) {
      mMainPerspective = isMainPerspective;
      PlanetPosture planetPosture = new PlanetPosture();
      // Only rotation changes here; the current fov and center shift are carried over unchanged.
      planetPosture.setFov(monoRender.getScaleFov());
      planetPosture.setCenterShift(monoRender.getGlobeCenterShift());

      // Rotate the view matrix based on whether it is the main view or not.
      if (!mMainPerspective) {
        // A 180-degree turn about the y axis shows the opposite side for the non-main perspective.
        Matrix.rotateM(planetPosture.getRotateMatrix(), 0, 180,
          0.0f, 1.0f, 0.0f);
      }

      // Reapplies the current live tilt so switching perspective keeps the x rotation set by
      // setProjectionMode.
      if(mX_Angle != 0){
        Matrix.rotateM(planetPosture.getRotateMatrix(), 0,  mX_Angle,
          1.0f, 0.0f, 0.0f);
      }

      if (bNeedAnimation) {
        startProjectionAnimation(planetPosture);
      } else {
        // If don't need to animation switching, set the animation directly.
        monoRender.setDefaultFov(planetPosture.getFov());
        monoRender.setFov(planetPosture.getFov());
        monoRender.setGlobeCenterShift(planetPosture.getCenterShift());
        monoRender.setOrientationMatrix(planetPosture.getRotateMatrix());
      }
    }
  }

  public void setCurMainPerspective(){
    // Tilt is cleared first so the perspective is rebuilt with no x rotation.
    mX_Angle = 0;
    setMainPerspective(mMainPerspective,false);
  }

  private void startProjectionAnimation(final PlanetPosture endPlanetPosture) {
    MonoRender monoRender = mRenderRef.get();
    if (monoRender == null) {
      return;
    }
    if (mProjectionAnimation == null) {
      // Created once and bound to whichever renderer was alive at that moment.
      mProjectionAnimation = new ProjectionAnimation(monoRender);
    }

    PlanetPosture startPlanetPosture = new PlanetPosture();
    startPlanetPosture.setFov(monoRender.getScaleFov());
    startPlanetPosture.setCenterShift(monoRender.getGlobeCenterShift());
    startPlanetPosture.setRotateMatrix(monoRender.getmRotationMatrix());

    mProjectionAnimation.startAnimation(startPlanetPosture, endPlanetPosture);
  }

  public VlogTemplate getVlogTemplate() {
    return mVlogTemplate;
  }

  public void saveVlogTemplate() {
    // Each save replaces the points with a single type 1 point of the current view and stores the
    // ratio index; a custom ratio is not saved.
    if (mVlogTemplate == null) {
      mVlogTemplate = new VlogTemplate();
    }
    TimePoint newTarget = createPoint(1);
    List<TimePoint> points = new ArrayList<>();
    points.add(newTarget);
    mVlogTemplate.setPoints(points);

    mVlogTemplate.setResolutionRatio(mCurrentRatioIndex);
  }

  public TimePoint createPoint(int type) {
    MonoRender renderer = mRenderRef.get();
    TimePoint point = new TimePoint();
    // If the renderer is gone, a TimePoint with default fields is returned.
    if (renderer != null) {
      point.type = type;
      long surfaceTextureTimestamp = renderer.getSurfaceTextureTimeStame();
      // Time is always 0; the surface texture timestamp is only logged.
      point.timeus = 0;
      LogU.i("createPoint keypoint time = " + point.timeus + " surfaceTextureTimeStamp = " + surfaceTextureTimestamp);
      point.fov = renderer.getScaleFov();
      point.center_shift = renderer.getGlobeCenterShift();
      point.rotate_matrix = new float[16];
      // Copies 16 floats so later renderer rotations do not change the saved point.
      System.arraycopy(renderer.getmRotationMatrix(), 0, point.rotate_matrix, 0, 16);
    }

    return point;
  }

  public void setSmartTrackState(int bTrackState) {
    // Codes 3 and 4 switch tracking on and off; any other code is posted straight to the UI state
    // when a model is set.
    switch (bTrackState) {
      case 3:// 打开追踪模式
        onOffSmartTrack(true);
        break;
      case 4:// 关闭追踪模式
        onOffSmartTrack(false);
        break;
      default:
        if(mUIControlModel != null)
          mUIControlModel.getSmartTrackState().postValue(bTrackState);
        break;
    }

  }

  public boolean isSmartTrackStart(){
    MonoRender monoRender = mRenderRef.get();
    if(monoRender != null){
      return monoRender.getIsTracking();
    }else{
      return false;
    }
  }

  private void onOffSmartTrack(boolean bOnOff) {
    MonoRender monoRender = mRenderRef.get();
    if (monoRender != null) {
      if (bOnOff) {
        // onOffTracking toggles, so the current state is checked first to land on the requested
        // state rather than flipping it.
        if (monoRender.getIsTracking() == false) {
          monoRender.onOffTracking();
        }
      } else {
        if (monoRender.getIsTracking() == true) {
          monoRender.onOffTracking();
        }
      }
      // The track view flag follows the request even when tracking was already in that state.
      monoRender.setIsTrackView(bOnOff);
    }
  }
}
