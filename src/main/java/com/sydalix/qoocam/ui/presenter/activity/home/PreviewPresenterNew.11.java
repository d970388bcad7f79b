package com.sydalix.qoocam.ui.presenter.activity.home;

import android.graphics.Rect;
import android.graphics.RectF;
import android.opengl.Matrix;
import android.os.Handler;
import android.util.Size;
import com.blankj.utilcode.util.ScreenUtils;
import com.sydalix.base.BasePresenter;
import com.sydalix.bean.StateItem;
import com.sydalix.camera.ICamera;
import com.sydalix.common.util.LogU;
import com.sydalix.common.util.ThreadUtils;
import com.sydalix.meidacore.renderer.MonoRender;
import com.sydalix.meidacore.renderer.PlaneRender;
import com.sydalix.meidacore.renderer.QooCamStitcher;
import com.sydalix.meidacore.renderer.Renderer;
import com.sydalix.meidacore.renderer.StitchRenderer;
import com.sydalix.meidacore.view.RenderView;
import com.sydalix.qoocam.model.Util;
import com.sydalix.qoocam.model.camera.CameraManager;
import com.sydalix.qoocam.model.configure.GlobalSetting;
import com.sydalix.qoocam.model.live.LiveManager;
import com.sydalix.qoocam.model.util.FillingPointUtil;
import com.sydalix.qoocam.model.vlog.VlogManager;
import com.sydalix.qoocam.ui.presenter.callback.PreviewCallBackNew;
import com.sydalix.qoocam.ui.view.activity.player.PreviewActivityNew;

public class PreviewPresenterNew extends BasePresenter<PreviewCallBackNew> {

    private LiveManager mLiveManager;

    private Renderer mRenderer;
	private QooCamStitcher mQooCamStitcher;
	private VlogManager mVlogManager;

	private TemplateGuidedManager mTemplateGuidedManager;

	/**
	 * Starts at 2, a mode that isVideoMode counts as video.
	 */
	private int mCurrentCaptureUIMode = 2;

    private boolean isMoreSelfMode;

	public boolean isPlaneLiveMode() {
		return mCurrentCaptureUIMode == 4 && getCurLiveMode() == 101;
	}

    private void changeOtherModeInPassive(final int shootMode) {
        if (mCurrentCaptureUIMode != shootMode) {
            // The view is checked again inside the delayed task because it may be detached within
            // the 1.5 second delay.
            final Runnable run = () -> {
                if (getView() != null) {
                    getView().showShootModeForTemplate(shootMode, true);
                }
            };
            mHandler.postDelayed(run, 1500L);
        } else {
            // The posture dialog is shown only when the mode already matches and a camera state
            // exists whose pose is not 1.
            if (mCurCamera.getStateItem() != null) {
                if (mCurCamera.getStateItem().cameraPose != 1) {
                    if (getView() != null) {
                        getView().showPostureDialog(true, mCurCameraState.isShooting());
                    }
                }
            }
        }
    }


    /**
     * The checks run in order and later ones win. isSingleLens forces 1, then single-lens photo or
     * 180 live pro force 1. Outside the vlog and plane-live cases, any projection other than 0
     * yields 0.
     */
    private float getSurfaceRatio() {
        float fRatio = 0;
        if (mCurCaptureMode == 9 || (mCurCaptureMode == 12 && ScreenUtils.isPortrait()) || isPlaneLiveMode()) {
            fRatio = mVlogManager.getCurrentRatio();
        } else {
            fRatio = mProjectionMode == 0 ? 2 : 0;
        }
        fRatio = isPhotoSingleLens() || check180LivePro() ? 1.0f : fRatio;
        fRatio = isSingleLens ? 1 : fRatio;
        LogU.i("PreviewPresenterNew","setSurfaceViewSize" + "  mImageMode:" + mImageMode + " ,check180LivePro:" + check180LivePro() + " ,fRatio:" + fRatio +
                 " ,isSingleLens:" + isSingleLens);
        return fRatio;
    }

    private boolean isPhotoSingleLens() {
        // 11: left lens 2D, 12: right lens 2D
        return (m3dProjectionMode == 11 || m3dProjectionMode == 12)
                && mImageMode == IMAGE_MODE.IMAGE_180_3D && mProjectionMode == 0;
    }

	public void setMainPerspective() {
		if (mVlogManager != null) {
			boolean isMainPerspective = mVlogManager.isMainPerspective();
			// Each call flips the vlog manager's main perspective and does nothing when there is
			// no vlog manager.
			this.mVlogManager.setMainPerspective(!isMainPerspective, true);
		}

	}

    public String[] getMoreSelfCountData() {
        return mTemplateGuidedManager.getMoreSelfCountData();
    }

    public void setMoreSelfCount(int moreSelfCountPosition) {
		mTemplateGuidedManager.setMoreSelfCount(moreSelfCountPosition);
	}

	public boolean getCameraConnectState() {
		return mCameraManager.checkCameraConnect();
	}

	public boolean getMoreSelfMode() {
		return isMoreSelfMode;
	}

	/**
	 * 是否为视频模式
	 */
	public boolean isVideoMode() {
		return mCurrentCaptureUIMode == 2 || mCurrentCaptureUIMode == 12  || mCurrentCaptureUIMode == 3;
	}


	public boolean isLiveMode() {
		return mCurrentCaptureUIMode == 4 || mCurrentCaptureUIMode == 5;
	}

	public int getCurLiveMode() {
		return mLiveManager.getLiveMode();
	}


	private Size mVideoSize;
	private final Handler mHandler;

	public void resetTimeFunsionIndex() {
		LogU.d("reset time fusion index " + timeFusionIndex);
		// The capture is reset only when the index was not already 1. The capture state is set to
		// 1 in every case.
		if (timeFusionIndex != 1)
		{
			timeFusionIndex = 1;
			mCurCamera.resetCapture(null);
		}
		setCaptureState(1);
	}

	private int timeFusionIndex;

	public void setCurLiveMode(int liveMode) {
        int oldLiveMode = mLiveManager.getLiveMode();
		mLiveManager.setLiveMode(liveMode);
        if (mVlogManager != null) {
            if (mRenderer instanceof MonoRender) {
				MonoRender renderer = (MonoRender) mRenderer;
                mVlogManager.vlogModeChanged();
                // When tracking is active during a live mode change, the vlog manager's
                // smart-track state is set to 4.
                if (renderer.getIsTracking()) {
                    mVlogManager.setSmartTrackState(4);
                }
            }
        }
        // Instant creation is prepared again only when the live mode really changes.
        if (liveMode != oldLiveMode) {
			prepareForInstantCreation();
        }
	}

    public void set180LiveProFlag(boolean iIs180, boolean bNotifyCamera) {
        mLiveManager.setIsLivePro180(iIs180);
        if (mRenderer != null && mRenderer instanceof MonoRender) {
            MonoRender renderer = (MonoRender) mRenderer;
            renderer.setIs180Equi(iIs180);
        }
		// This runs on every call, even when the flag does not change. The camera is told only
		// when bNotifyCamera is set, and its reply is ignored.
		prepareForInstantCreation();
        String mVolume = iIs180 ? "180live":"360live";
        if (bNotifyCamera) {
            // 4403: live field of view option
            mCurCamera.setOptionValue(4403, mVolume, (what, value, obj) -> {});
        }
    }


    private void changeProjectionModeIcon(int iProjectionMode) {
		// Icons are chosen on the UI thread. For projection 0, 360 images use the normal icon;
		// otherwise 3D mode 6 uses the 2D icon and any other mode uses left-right.
		ThreadUtils.runOnUiThread(() -> {
			int projectionModeIconRes;
			switch (iProjectionMode) {
				case 0:
					if (mImageMode == IMAGE_MODE.IMAGE_360) {
						projectionModeIconRes = PreviewActivityNew.PERSPECTIVE_NOR;
					} else {
						if (m3dProjectionMode == 6) {
							projectionModeIconRes = PreviewActivityNew.ICON_2D;
						} else {
							projectionModeIconRes = PreviewActivityNew.ICON_LEFT_RIGHT;
						}
					}
					break;
				case 9:
					projectionModeIconRes = PreviewActivityNew.PERSPECTIVE_NOR;
					break;
				case 2:
					projectionModeIconRes = PreviewActivityNew.PLANET_ICON;
					break;
				case 3:
					projectionModeIconRes = PreviewActivityNew.FISH_EYE_ICON;
					break;
				default:
					projectionModeIconRes = PreviewActivityNew.PERSPECTIVE_NOR;
					break;
			}
			if (getView() != null) {
				getView().changeProjectionModeIcon(projectionModeIconRes);
			}
		});
	}

    public void setProjectionMode(int iProjectionMode) {
		LogU.d("set projection to " + iProjectionMode + " from " + mProjectionMode);
        mProjectionMode = iProjectionMode;
        Renderer render =  mRenderer;
		if (render instanceof MonoRender) {
			MonoRender monoRender = (MonoRender) render;
			// mProjectionMode is already updated when this returns early, so the new mode is kept
			// even though nothing is rendered.
			if (monoRender.getQooCamStitcher() == null) {
				LogU.d("no stitcher");
				return;
			}

			// Work runs on the UI thread and reads mProjectionMode when it runs, so a later call
			// made before it runs decides the outcome.
			ThreadUtils.runOnUiThread(() -> {
				int projectionModeIconRes;
				int outProjectionTypee = mProjectionMode;
				// Vlog modes and plane live choose their icon from the vlog manager's current
				// projection, not from mProjectionMode.
				if (mCurCaptureMode == 9 || isPlaneLiveMode() || mCurCaptureMode == 12) {
					outProjectionTypee = mVlogManager.getCurrentProjection();
				}
				switch (outProjectionTypee) {
					case 0:
                        LogU.i("PreviewPresenterNew","setProjectionMode" + " mImageMode:" + mImageMode + " ,m3dProjectionMode:" + m3dProjectionMode);

                        if (mImageMode == IMAGE_MODE.IMAGE_360) {
							projectionModeIconRes = PreviewActivityNew.PERSPECTIVE_NOR;
						} else {
                            if (m3dProjectionMode == 11) {
                                projectionModeIconRes = PreviewActivityNew.ICON_2D_LEFT;
                            } else if (m3dProjectionMode == 12) {
                                projectionModeIconRes = PreviewActivityNew.ICON_2D_RIGHT;
                            } else {
                                projectionModeIconRes = PreviewActivityNew.ICON_LEFT_RIGHT;
                            }
						}
						break;
					case 9:
						projectionModeIconRes = PreviewActivityNew.PERSPECTIVE_NOR;
						break;
					case 2:
						projectionModeIconRes = PreviewActivityNew.PLANET_ICON;
						break;
					case 3:
						projectionModeIconRes = PreviewActivityNew.FISH_EYE_ICON;
						break;
					default:
						projectionModeIconRes = PreviewActivityNew.PERSPECTIVE_NOR;
						break;
				}

				if (mCurCaptureMode == 9 || isPlaneLiveMode()) {
					mVlogManager.setCurVlogProjectionMode();
				} else if ( mCurCaptureMode == 12) {
					mVlogManager.setProjectionMode(
							mVlogManager.getCurrentProjection(), true, false);
				} else {
					setPlayMode();
				}

				if (getView() != null) {
					getView().changeProjectionModeIcon(projectionModeIconRes);
				}
			});

        } else if (render instanceof PlaneRender) {
			this.mProjectionMode = iProjectionMode;
            PlaneRender planeRender = (PlaneRender) render;
            LogU.d("XXXXX", "mProjectionMode:" + mProjectionMode);
            int projectionModeIconRes = 0;
            // The plane renderer knows only two states: 0 shows the right lens alone, any other
            // value shows both lenses.
            if (mProjectionMode == 0) {
                projectionModeIconRes = PreviewActivityNew.ICON_2D;
                planeRender.showRight();
            } else {
                projectionModeIconRes = PreviewActivityNew.ICON_LEFT_RIGHT;
                planeRender.showLeftAndRight();
            }
			if (getView() != null) {
				getView().changeProjectionModeIcon(projectionModeIconRes);
			}
        }
    }


    /**
     * Applies only when the renderer is a MonoRender whose surface size is known; otherwise
     * nothing changes. Non-zero states are the temporary single-lens 2D views, state 0 restores
     * the normal 180 3D layout.
     */
    private void setTimeFusionParams(int timeFusionState) {
        LogU.d("time fusion state " + timeFusionState);
        if (mRenderer != null && mRenderer instanceof MonoRender  && ((MonoRender) mRenderer).getSurfaceSize() != null) {
            if (mQooCamStitcher != null) {
                mQooCamStitcher.setMediaWarppingType(CameraManager.getInstance().isLion() || CameraManager.getInstance().isWatermelon());
            }
            MonoRender mRender = (MonoRender) (this.mRenderer);
            StitchRenderer.RenderParams renderParams = new StitchRenderer.RenderParams();
            renderParams.outputType = 6;
            renderParams.is180Input = false;
            renderParams.timeFusionState = timeFusionState;
            // Only the non-zero states on Lion, Cherry or Watermelon get a quarter-turn about the
            // third axis; state 0 always clears the rotation.
            renderParams.equiRotation = new float[]{0,0, timeFusionState == 0 ? 0 : ((CameraManager.getInstance().isLion() || CameraManager.getInstance().isCherry() || CameraManager.getInstance().isWatermelon()) ? (float)Math.PI / 2 : 0)};
            // state 1 shows the left half of the frame, states 2 and 3 the right half
            RectF crop = new RectF(0, 0, 1, 1);
            if (timeFusionState == 1) {
                crop = new RectF(0, 0, 0.5f, 1);
            } else if (timeFusionState == 2 || timeFusionState == 3) {
                crop = new RectF(0.5f, 0, 1, 1);
            }
            renderParams.crop = crop;
            Size surfaceSize = mRender.getSurfaceSize();
            // State 0 uses a band of half the width, the lens states a square. For a 1080x1920
            // surface: state 0 gives idealHeight 540, top 690, viewport (0,690,1080,1230); states
            // 1 to 3 give 1080, top 420, viewport (0,420,1080,1500).
            int idealHeight = timeFusionState == 0 ? surfaceSize.getWidth() / 2 : surfaceSize.getWidth();
            int top = (surfaceSize.getHeight() - idealHeight) / 2;
            renderParams.viewport = new Rect(0,top,surfaceSize.getWidth(), idealHeight + top);
            mRender.setRenderParams(renderParams);
        }

    }


	/**
	 * The left-lens params are applied before the flag is set, so updateViewPortFor sees
	 * isTemp2dProjection only after the 2D layout is in place.
	 */
	public void setTimeFusionProjection() {
		setTimeFusionParams(1);
		timeFusionIndex = 1;
		isTemp2dProjection = true;
	}

	private void setViewPortFor3DForRightLens() {
		setTimeFusionParams(2); 
        if (getView() != null) {
			getView().showLens(false,false);
		}
	}

	private void setViewPortLensDone() {

		setTimeFusionParams(3);
	}

	/**
	 * The flag is cleared and the warping type is restored from the image mode before the params
	 * are reset to state 0, undoing setTimeFusionProjection.
	 */
	public void restoreTemp2dProjection() {
		isTemp2dProjection = false;
        if (mQooCamStitcher != null) {
            mQooCamStitcher.setMediaWarppingType(mImageMode == IMAGE_MODE.IMAGE_360);
        }
		setTimeFusionParams(0);
	}
	
	private void setPlayMode() {
        if (mVideoSize != null && mRenderer != null && mRenderer instanceof MonoRender) {
            MonoRender mRender = (MonoRender) (this.mRenderer);
            Size surfaceSize = mRender.getSurfaceSize();
            if (surfaceSize != null) {
                int iOutPutType;
                float centerShift;
                String target = "perspective";
                // This local value comes from a square video size and hides the isSingleLens field
                // that getSurfaceRatio reads.
                boolean isSingleLens = mVideoSize.getWidth() == mVideoSize.getHeight();
                float fov;
				LogU.d("XXXXX", "mProjectionMode:11--" + this.mProjectionMode + " ,mImageMode:" + mImageMode + " ,isSingleLens:" + isSingleLens);
                switch (this.mProjectionMode) {
                    case 0:
                        LogU.i("PreviewPresenterNew","setProjectionMode" + " cameraPose:" + mCurCamera.getState(null).cameraPose + " ,isSingle:" + isSingleLens);
                        if (mImageMode == IMAGE_MODE.IMAGE_180_3D && !isSingleLens) {
                            iOutPutType = 6;
                            fov = 0;
                            centerShift = 0.7f;
                        } else if  (isSingleLens) {
                            centerShift = 0.2f;
                            fov = 90;
                            iOutPutType = 5;
                        } else {
                            fov = 0;
                            centerShift = 0.7f;
                            iOutPutType = 1;
                        }
                        LogU.i("PreviewPresenterNew","setProjectionMode iOutPutType:" + iOutPutType);
                        setOrientation(0);
                        break;
                    case 9:
                        fov = Util.caculateFovy(0.5625f, 120);
                        centerShift = 0;
                        iOutPutType = 4;
                        break;
                    case 2:
                        fov = Util.caculateFovy(0.5625f, 95);
                        target = "planet";
                        iOutPutType = 4;
                        centerShift = 1.0f;
                        break;
                    case 3:
                        fov = Util.caculateFovy(0.5625f, 135);
                        target = "fisheye";
                        iOutPutType = 4;
                        centerShift = 0.7f;
                        break;
                    default:
                        target = null;
                        fov = 0;
                        centerShift = 0.7f;
                        iOutPutType = 1;
                        break;
                }
                if (target != null) {
                    FillingPointUtil.addClickPoint("projection_click", "projection_type", target);
                }
                StitchRenderer.RenderParams originRenderParams = new StitchRenderer.RenderParams();
                originRenderParams.skipCount = 3;
                originRenderParams.is180Input = isSingleLens;
                originRenderParams.centerShift = centerShift;
                originRenderParams.outputType = iOutPutType;
                // Type 5 gets a centred square and type 1 a centred width by width/2 band. For
                // 1080x1920, type 5 gives top 420, viewport (0,420,1080,1500); type 1 gives top
                // 690, viewport (0,690,1080,1230).
                if (iOutPutType == 5) {
                    int top = (surfaceSize.getHeight() - surfaceSize.getWidth()) / 2;
                    originRenderParams.viewport = new Rect(0,top,surfaceSize.getWidth(), surfaceSize.getWidth() + top);
                } else if (iOutPutType == 1) {
                    int top = (surfaceSize.getHeight() - surfaceSize.getWidth() / 2) / 2;
                    originRenderParams.viewport = new Rect(0,top,surfaceSize.getWidth(), (surfaceSize.getWidth())/2 + top);
                } else {
                    originRenderParams.viewport = new Rect(0,0,surfaceSize.getWidth(), surfaceSize.getHeight());
                }
                // keep the stored fov and rotation when the output type is unchanged
                StitchRenderer.RenderParams stickyParams = GlobalSetting.getInstance().getRenderParams();
				// The stored fov and rotation are reused only on the first call, when no params
				// exist yet. A later call with the same output type as mRenderParams sets neither
				// fov nor rotationMatrix here.
				if (mRenderParams == null && stickyParams != null && stickyParams.outputType == iOutPutType) {
					originRenderParams.fov = stickyParams.fov;
					originRenderParams.rotationMatrix = stickyParams.rotationMatrix;
				} else if (mRenderParams == null || mRenderParams.outputType != iOutPutType) {
					originRenderParams.fov = fov;
					originRenderParams.rotationMatrix = new float[16];
					Matrix.setIdentityM(originRenderParams.rotationMatrix, 0);
				}
                mRender.setRenderParams(originRenderParams);
				// mStitchOutputType and mRenderParams must match what was just sent to the
				// renderer, because the next call compares against mRenderParams.outputType.
				mStitchOutputType = iOutPutType;
				mRenderParams = originRenderParams;
				updateFovRange(mRender, iOutPutType);
				// The view's own zoom is reset and left unbounded, so the renderer's fov range is
				// the only limit.
				mRenderView.setScale(1.0f);
				mRenderView.setScaleRange(Float.MIN_VALUE, Float.MAX_VALUE);
            }
        }

    }

	/**
	 * The fov limits follow the output type: type 5 allows 30 to 120, types 1 and 6 allow 0 to
	 * 180, and all other types allow 30 to 170.
	 */
	private void updateFovRange(MonoRender mRender, int iOutPutType) {
		switch (iOutPutType) {
			case 5:
				mRender.setFovRange(30, 120);
				break;
			case 1:
			case 6:
				mRender.setFovRange(0, 180);
				break;
			default:
				mRender.setFovRange(30, 170);
				break;
		}
	}

	public void updateViewPortFor() {
		LogU.d("PreviewPresenterNew","updateViewPortFor:  " + isTemp2dProjection + "mRender! =null "+(mRenderer!=null)+"(mRender instantceif)"+(mRenderer instanceof MonoRender));
		if (mRenderer != null && mRenderer instanceof MonoRender && isTemp2dProjection) {
			if (getView() != null) {
				getView().setMainViewSize(1.0, false);
			}
			// An index of 1 shows the left lens (11); any other index shows the right lens (12).
			if (timeFusionIndex == 1) {
				setViewPortFor3D(6, 11);
			} else  {
				setViewPortFor3D(6, 12);
			}
		}

	}

	private void setViewPortFor3D(int type, int projectionMode) {
		// Only camera type 258 or Sweepea are handled. The renderer is cast without a check, so
		// callers must make sure it is a MonoRender.
		if (mCurCameraType == 258 || CameraManager.getInstance().isSweepea()) {
			MonoRender mRender = ((MonoRender) ((mRenderer)));
			Size previewSize = mRender.getSurfaceSize();
			if (previewSize.getWidth() <= 0) {
				LogU.e("---->> surface has not init ");
				return;
			}
			int height;
			int width;
			// The longer side is always taken as height, so the layout does not depend on
			// orientation. For 1080x1920 or 1920x1080, rect is (0,420,1080,1500).
			if (previewSize.getWidth() < previewSize.getHeight()) {
				height = previewSize.getHeight();
				width = previewSize.getWidth();
			} else {
				height = previewSize.getWidth();
				width = previewSize.getHeight();
			}
            LogU.i("PreviewPresenterNew","setProjectionMode" + " type: " + type + " ,projectionMode: " + projectionMode);
            // The rotation is cleared first so the half-turn set for the right lens does not carry
            // over into the left lens or the other layouts.
            mRender.setEquiRotation(0, 0, 0);

			if (type == 6) {
				int top = 0;
				Rect rect = new Rect(0,top = (height - width) / 2,width, top + width);
                LogU.i("PreviewPresenterNew","setProjectionMode" + " rect: " + rect);
                if (projectionMode == 11) {
					mRender.setViewPortRect(rect);
					// Lion and Watermelon show the middle half of the frame for either lens, and
					// the right lens is told apart only by the half-turn. Other cameras take the
					// left or right half.
					if (CameraManager.getInstance().isLion() || CameraManager.getInstance().isWatermelon()) {
						mRender.updateCropRect(new RectF(0.25f, 0,0.75f,1),false);
					} else {
						mRender.updateCropRect(new RectF(0, 0,0.5f,1),false);
					}
				} else if (projectionMode == 12) {
					mRender.setViewPortRect(rect);
					if (CameraManager.getInstance().isLion() || CameraManager.getInstance().isWatermelon()) {
						mRender.setEquiRotation(0, 0, (float)Math.PI);
						mRender.updateCropRect(new RectF(0.25f, 0, 0.75f, 1),false);
					} else {
						mRender.updateCropRect(new RectF(0.5f, 0, 1, 1),false);
					}

				} else {
					// The band is half the square's height, a quarter down. For rect top 420,
					// height 1080, that gives top 690, bottom 1230.
					Rect rect2 = new Rect(rect.left, 0, rect.right,0);
					rect2.top = rect.top + rect.height() / 4;
					rect2.bottom = rect2.top + rect.height() / 2;
					mRender.setViewPortRect(rect2);
					mRender.updateCropRect(new RectF(0,0, 1,1),false);

				}
			} else {
				mRender.setViewPortRect(new Rect(0, 0, previewSize.getWidth(), previewSize.getHeight()));
				mRender.updateCropRect(new RectF(0, 0, 1, 1),false);
			}

		}

	}

	private float mRoll;
	public float getOrientation() {
		return mRoll;
	}

	public boolean getCameraLensPose() {

		boolean result = false;
		StateItem state = CameraManager.getInstance().getCamera().getState(null);
		// Outside capture mode 15 and templates, poses 1 and 2 both count. In those two modes only
		// pose 1 does.
		if (mCurCaptureMode != 15 && !isTemplate()) {
			result = state.cameraPose == 1 || state.cameraPose == 2;
		} else {
			if (state.cameraPose == 1)
				result = true;
		}
		return result;
	}

	private int mCurCaptureMode;

	private StateItem mCurCameraState ;

	private int mCurCameraType;
	private ICamera mCurCamera;
	private boolean isSingleLens;

	private int mProjectionMode;

	private int m3dProjectionMode;
	private CameraManager mCameraManager;
	private boolean isTemp2dProjection;

	private int mStitchOutputType;

    public enum IMAGE_MODE{IMAGE_180_3D, IMAGE_360}
    private IMAGE_MODE mImageMode;
    private StitchRenderer.RenderParams mRenderParams;
    private RenderView mRenderView;

    private void resetTimeFusionStatus() {
		resetTimeFunsionIndex();

		if (getView() != null) {
			getView().takeTimeFusionDone();
		}
	}

	/**
	 * Only the capture mode is reset; the UI capture mode and projection state are kept.
	 */
	public void resetCaptureMode() {
		mCurCaptureMode = 0;
	}

}
