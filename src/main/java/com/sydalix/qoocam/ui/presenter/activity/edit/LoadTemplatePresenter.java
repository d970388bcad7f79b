/*
 * Runs a step-by-step template edit session on top of the 360 video edit presenter.
 * loadTemplatePoints must run first: it stores the template, sets the trim range and stabilization
 * mode, and activates the first adjustment step. nextStep and preStep then move through the
 * template's steps. Each step's action strings become an ActionControlFlags instance, which
 * decides which touch gestures act on the view: drag-to-rotate, pinch scale, and tap to play.
 * updateAllPoint rebuilds mPoints relative to mFirstPoint, which preview and done create.
 */
package com.sydalix.qoocam.ui.presenter.activity.edit;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.sydalix.bean.Rotation;
import com.sydalix.common.util.LogU;
import com.sydalix.meidacore.transform.timepoint.TimePoint;
import com.sydalix.meidacore.transform.timepoint.TimePointUtil;
import com.sydalix.meidacore.view.TwoPointsGestureDetector;
import com.sydalix.qoocam.model.media.manage.FileUtils;
import com.sydalix.qoocam.model.template.TemplateAdjustment;
import com.sydalix.qoocam.model.template.TemplateBean;
import com.sydalix.qoocam.model.template.TemplateSampleManager;
import com.sydalix.qoocam.model.template.VideoTemplate;
import com.sydalix.qoocam.ui.album.manager.render.RenderWorkerRenderer;
import com.sydalix.qoocam.ui.presenter.callback.Edit360VideoCallBack;
import com.sydalix.qoocam.ui.presenter.callback.LoadTemplateCallBack;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class LoadTemplatePresenter extends Edit360VideoPresenter {
	/**
	 * Always one of the elements of mSteps, because nextStep and preStep find its position with
	 * indexOf; with equal duplicate steps, indexOf returns the first match.
	 */
	private TemplateAdjustment mCurrentStep = null;

	private List<TemplateAdjustment> mSteps = null;
	
	private VideoTemplate mTemplate = null;
	
	private GestureDetector mGestureDetector = null;
	/**
	 * Every flag starts false, and the constructor turns on one flag for each recognised action
	 * string. Unknown strings are ignored, so a null or empty list yields flags that allow
	 * nothing.
	 */
	public static class ActionControlFlags {
		public boolean trim = false;
		public boolean fov = false;
		public boolean rotation = false;
		public boolean play = false;
		public boolean seek = false;
		public boolean roll = false;
		public boolean surround = false;
		
		public ActionControlFlags(List<String> actions) {
			if (actions == null) {
				return;
			}
			LogU.i(" list action construct "+ actions);
			for (String action : actions) {
				switch (action) {
				case "trim":
					trim = true;
					break;
				case "fov":
					fov = true;
					break;
				case "rotation":
					rotation = true;
					break;
				// The "drag" action maps to the seek flag; there is no separate drag field.
				case "drag":
					seek = true;
					break;
				case "play":
					play = true;
					break;
				case "roll":
					roll = true;
					break;
				case "surround":
					surround = true;
					break;
				}
			}
		}
	}
	private ActionControlFlags mCurrentFlags = null;
	private boolean mPreview = false;
	private boolean mShowPoint = false;
	protected TimePoint mFirstPoint = null;
	private LoadTemplateCallBack mCallBack = null;
	private TemplateBean mCurTemplateBean = null;
	/**
	 * Begins with all-false flags, so no gesture works until a template is loaded. If the selected
	 * template has audio, the music path is built from the template directory and the file name,
	 * and also stored as the default that restartSteps restores.
	 */
	public LoadTemplatePresenter(Context context, boolean fromTemplate, LoadTemplateCallBack callBack) {
		super(context, fromTemplate);
		mCallBack = callBack;
		mGestureDetector = new GestureDetector(context, new MyGestureDetector());
		mCurrentFlags = new ActionControlFlags(null);
		mCurTemplateBean = TemplateSampleManager.getInstance().getCurSelectTemplate();
		if(mCurTemplateBean != null){
			if(mCurTemplateBean.mAudioUrl != null) {
				mBackgroundMusicUrl = FileUtils.TEMPLATE_DIR + FileUtils.getFileName(mCurTemplateBean.mAudioUrl);
				mDafaultMusicUrl = mBackgroundMusicUrl;
				mCurBackgroundAudioId = mCurTemplateBean.mAudioId;
			}
		}
		if(mBackgroundMusicUrl != null) {
			setPlayBackgroundMusic(true, true, false, mBackgroundMusicUrl,
					0.5f);
		}
	}
	
	@Override
	public boolean loadTemplatePoints(VideoTemplate t) {
		setTemplateDefaultState(t);
		return true;
	}

	// Make sure the point list starts with a point of type 1
	private void preProcesslistPoints(){
		List<TimePoint> list = mTemplate.getPoints();
		if(list != null && list.size() > 0){
			TimePoint tmpPoint = list.get(0);
			if(tmpPoint.type != 1) {
				List<TimePoint> tmpList = new ArrayList<>();
				TimePoint point = new TimePoint();
				point.set(tmpPoint);
				point.type = 1;
				tmpList.add(point);
				for (TimePoint tmp : list) {
					tmpList.add(tmp);
				}
				mTemplate.resetPoints(tmpList);
			}
		}
	}
	/**
	 * mTemplate is set only on the first call, so restartSteps and resetOperation reuse it and the
	 * type-1 point is never prepended twice. The template must contain at least one point, because
	 * the code reads get(0).
	 */
	private void setTemplateDefaultState(VideoTemplate t) {
		if (mTemplate == null) {
			mTemplate = t;
			preProcesslistPoints();
		}
		mCurrentRatioIndex = mTemplate.getResolutionRatio();
		if (mDuration == 0 && mCurrentMedia != null) {
			mDuration = mCurrentMedia.getDuration() * 1000L;
		}
		RenderWorkerRenderer.StabMode mode = RenderWorkerRenderer.StabMode.FULL;
		LogU.d("template type "+ t.getType());
		// Template type 7 runs to the full clip duration with FREE stabilization. Other types use
		// the template's own duration with FULL stabilization, unless the first step enables
		// surround.
		if (t.getType() == 7) {
			mEndTime = mDuration;
			mode = RenderWorkerRenderer.StabMode.FREE;
		} else {
			mEndTime = mTemplate.getDurationus();
		}
		setTrimTime(0, mEndTime);
		mSteps = t.getAdjustments();
		if(mSteps != null && !mSteps.isEmpty()){
			mCurrentStep = mSteps.get(0);
			ActionControlFlags flags = new ActionControlFlags(mCurrentStep.getActions());
			setCurrentFlags(flags);
			if (flags.surround) {
				mode = RenderWorkerRenderer.StabMode.SURROUND;
			}
			// When the first step does not allow trimming, playback is stopped and default play is
			// turned off.
			if (!flags.trim) {
				setDefaultPlay(false);
				playOrPause(false);
			}
			if(mCallBack != null ) {
				mCallBack.updateEditTemplateStepsUI(0, mCurrentStep);
			}
		}
		mRenderer.setStabMode(mode);
		TimePoint firstPoint = t.getPoints().get(0);
		mTempPoint = new TimePoint();
		mTempPoint.set(firstPoint);
		mTempPoint.timeus = 0;
		// Subtype 3 points are treated as audio points. Only type-7 templates show them on the
		// seek bar, but any audio point turns off the original audio.
		List<TimePoint> audioPoints = TimePointUtil.getSubtypeList(3, t.getPoints());
		if (audioPoints != null && audioPoints.size() > 0) {
			if(mTemplate.getType() == 7) {
				for(TimePoint audioPoint: audioPoints){
					if(mCallBack != null) {
						mCallBack.addPointForSeekBar(audioPoint);
					}
				}
			}
			setHasAudio(false);
		}
	}
	
	public void setColorFilter(VideoTemplate tem){
        LogU.i("loadTemplatePoints filter " + tem.getFilter());
        if (tem.getFilter() != null) {
            mColorFilterMatrix = tem.getFilter().color_matrix;
            if (tem.getFilter().mask_url != null) {
                // The substring starts at the last '/', so the separator is kept, and the mask is
                // used only if that file exists locally.
                int indexStart = tem.getFilter().mask_url.lastIndexOf('/');
                String maskPath = tem.getFilter().mask_url.substring(indexStart);
                String path = FileUtils.TEMPLATE_MASK_DIR + maskPath;
                File file = new File(path);
                if (file.exists()) {
                    mEquiMaskPath = path;
                }
            }
        }
    }

	/**
	 * Rebuilds the points anchored at a fresh type-1 mFirstPoint placed at mStartTime. A template
	 * point0 of type 1 is replaced by that anchor, so the loop skips it. Type-3 points are edited
	 * in place in the template list: they move to mStartTime and take the anchor's values, but
	 * keep their own speed.
	 */
	public boolean updateAllPoint(){
		List<TimePoint> list = new ArrayList<TimePoint>();
		TimePoint point0 = mTemplate.getPoints().get(0);
		LogU.i("updateAllPoint template point0"+ point0);
		int i = 0;
		if (point0.type == 1) {
			i = 1;
		} 
			mFirstPoint = createPoint(1);
			mFirstPoint.timeus = mStartTime;
			LogU.i("updateAllPoint template first point " + mFirstPoint);
			list.add(mFirstPoint);
		
		for (; i < mTemplate.getPoints().size(); i++) {
			TimePoint pointi = mTemplate.getPoints().get(i);
			if (pointi.type == 3) {
				pointi.timeus = mStartTime;
				float firstVolme = pointi.speed;
				pointi.set(mFirstPoint);
				pointi.speed = firstVolme;
				pointi.type = 3;
				list.add(pointi);
			} else {
				// Each other point keeps its offset from the template's point0, reapplied to the
				// new anchor. Its time is capped at mEndTime so it cannot fall past the trim end.
				TimePoint delta = TimePointUtil.getDeltaTimePoint(point0, pointi);
				LogU.i("updateAllPoint deltaPoint " + delta);
				TimePoint newPoint = TimePointUtil.getAbsPoint(mFirstPoint, delta);
				if (newPoint.timeus > mEndTime) {
					newPoint.timeus = mEndTime;
				}
				newPoint.drag = pointi.drag;
				LogU.i(" updateAllPoint i " + i + " new Point" + newPoint);
				list.add(newPoint);
			}
		}
		mPoints = list;
		return true;
	}
	
	
	public boolean getShowPoint() {
		return mShowPoint;
	}
	public VideoTemplate getTemplate() {
		return mTemplate;
	}
	private boolean isTwoFingerDown = false;
	/**
	 * Pinch scaling multiplies mScale by the ratio of successive span values, only while paused
	 * and when the fov flag is set. For example, spans of 200 then 220 give mScale *= 1.1. While
	 * playing, both distances just follow the span, so nothing jumps when playback pauses.
	 */
	private TwoPointsGestureDetector mTwoPointsGestureDetector = new TwoPointsGestureDetector(new TwoPointsGestureDetector.ITwoPointsGestureListener() {

		@Override
		public void onEnd(MotionEvent event, float orientation) {

		}

		@Override
		public void onBegin(MotionEvent event, float orientation) {
			newDist = oldDist = orientation;
		}

		@Override
		public void onScale(float scale) {
			LogU.i("currentSpan " + scale + " mDoubleFingerScale " + mDoubleFingerScale);
			if (mDoubleFingerScale && mCurrentFlags.fov) {
				if (!mIsPlaying && newDist != 0 && oldDist != 0) { 
					LogU.i("onScale newDist " + newDist + " oldDist " + oldDist + " currentSpan " + scale);
					newDist = scale;
					float scroll = (newDist / oldDist);
					oldDist = newDist;
					mScale *= scroll;
				} else {
					newDist = scale;
					oldDist = scale;
				}
			}
		}

		@Override
		public void onRotate(float rotate) {
			 LogU.i(" angle " + rotate);
			 if (!mDoubleFingerScale && mCurrentFlags.roll) {
			 }
		}
	});

	@Override
	protected void createPlayerSuccess() {

	}

	/**
	 * A second pointer going down starts two-finger mode, and moves are then routed to the
	 * two-point detector. On ACTION_POINTER_UP the count still includes the lifting finger, so a
	 * count of 2 means dropping back to one finger.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_POINTER_DOWN: {
			if (event.getPointerCount() == 2) {
				isTwoFingerDown = true;
				return mTwoPointsGestureDetector.onTouchEvent(event);
			}
			break;
		}
		case MotionEvent.ACTION_MOVE: {
			if (isTwoFingerDown) {
				return mTwoPointsGestureDetector.onTouchEvent(event);
			}
			break;
		}
		case MotionEvent.ACTION_POINTER_UP: {
			if (event.getPointerCount() == 2) {
				isTwoFingerDown = false;
				return mTwoPointsGestureDetector.onTouchEvent(event);
			}
			break;
		}
		default:
			break;
		}
		return mGestureDetector.onTouchEvent(event);
	}
	
	/**
	 * Returns true only when there was a next step to move to. A "track" action toggles tracking,
	 * and play is forced on after the new flags are set. A step with the "drag" action enters
	 * preview and asks the callback to load the template point. Past the last step, scrolling is
	 * re-enabled and the preview point view is removed.
	 */
	public boolean nextStep() {
		if (mSteps != null && mCurrentStep != null) {
			int index = mSteps.indexOf(mCurrentStep);
			index += 1;
			if (index < mSteps.size()) {
				mCurrentStep = mSteps.get(index);
				if(mCurrentStep.getActions() != null && mCurrentStep.getActions().contains("track")){
					onOffTracking();
				}
				List<String> actions = mCurrentStep.getActions();
				ActionControlFlags flags = new ActionControlFlags(actions);
				// Scrolling is disabled only for the step whose English description equals this
				// exact text.
				getView().setScrollingEnabled(!mCurrentStep.getDescription().en.equals("Start viewpoint can be adjusted"));
				setCurrentFlags(flags);
				mCallBack.updateEditTemplateStepsUI(index, mCurrentStep);
				getCurrentFlags().play = true;
				if(actions != null && actions.contains("drag")){
					preview(true);
					mCallBack.loadTemplatePoint();
				}
				return true;
			} else {
				LogU.i(" step finish ");
				getView().setScrollingEnabled(true);
				preview(false);
			}
		} else {
			LogU.i(" no next step");
		}
		return false;
	}
	/**
	 * The first call enters preview: it removes the temp point, creates the anchor point, pauses
	 * playback, and installs flags built from an empty list, so every flag is false. Later calls
	 * only remove the template point view.
	 */
	private void preview(boolean show) {
		if (!mPreview) {
			mPreview = true;
			removeTempPoint();
			mFirstPoint = createPoint(1);
			getCurrentFlags().play = true;
			getView().playOrPause(false);
			setCurrentFlags(new ActionControlFlags(new ArrayList<String>()));
		} else {
			mCallBack.removeTemplatePointView();
		}
		mShowPoint = show;
	}
	/**
	 * Resets the session to step one at time 0. Rendering is paused while time points and the
	 * filter are reset, then the default music is restored at volume 0.5.
	 */
	public boolean restartSteps() {
		LogU.d("restart steps");
		mPreview = false;
		mShowPoint = false;
		if (mPoints != null) {
			mPoints.clear();
		}
		if (mTemplate != null) {
			setTemplateDefaultState(mTemplate);
		}
		mStartTime = 0;
		seekCutStartPoint();

		mRenderer.setRenderEnabled(false);
		setTimePointState();
		setFilterMode(0);
		mRenderer.setRenderEnabled(true);
		mBackgroundMusicUrl = mDafaultMusicUrl;
		mCurVolumeValue = 0.5f;
		setPlayBackgroundMusic(mPlayBackgroundMusic,mPlayOriginalAudio,true,mBackgroundMusicUrl,mCurVolumeValue);

		return true;
	}
    protected void resetOperation() {
        mPreview = false;
        mShowPoint = false;
        if (mPoints != null){
            mPoints.clear();
        }
        // setTemplateDefaultState overwrites the ratio index from the template, so the user's
        // current ratio is saved here and restored afterwards.
        int templeteIndex = mCurrentRatioIndex;
        if (mTemplate != null) {
            setTemplateDefaultState(mTemplate);
        }
        mCurrentRatioIndex = templeteIndex;
        setTimePointState();
    }
    /**
     * Unlike nextStep, going back does not touch preview or tracking. It returns false at the
     * first step.
     */
    public boolean preStep() {
		if (mSteps != null && mCurrentStep != null) {
			int index = mSteps.indexOf(mCurrentStep);
			index -= 1;
			if (index >= 0) {
				mCurrentStep = mSteps.get(index);
				ActionControlFlags flags = new ActionControlFlags(mCurrentStep.getActions());
				setCurrentFlags(flags);
                mCallBack.updateEditTemplateStepsUI(index, mCurrentStep);
				return true;
			} else {
				return false;
			}
		} else {
			LogU.i(" no next step");
		}
		return false;
	}
	/**
	 * Pauses playback and creates the anchor point. Only tapping to play stays allowed; roll and
	 * surround keep their values.
	 */
	public void done() {
		removeTempPoint();
		mFirstPoint = createPoint(1);
		getView().playOrPause(false);
		if (mCurrentFlags != null) {
			mCurrentFlags.trim = false;
			mCurrentFlags.play = true;
			mCurrentFlags.fov = false;
			mCurrentFlags.rotation = false;
			mCurrentFlags.seek = false;
		}
	}
	public ActionControlFlags getCurrentFlags() {
		return mCurrentFlags;
	}
	public void setCurrentFlags(ActionControlFlags flags) {
		mCurrentFlags = flags;
		setFromUser(false);
		if (mCurrentFlags != null && mSurfaceView != null) {
			// Gestures on the surface view are enabled when any of fov, rotation or roll is
			// allowed.
			mSurfaceView.setGestureEnabled(mCurrentFlags.fov || mCurrentFlags.rotation || mCurrentFlags.roll);
		}
	}
	class MyGestureDetector extends GestureDetector.SimpleOnGestureListener {
		@Override
		 public boolean onDown(MotionEvent e) {
			LogU.i("dsj onDown called");
			return true;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			LogU.i("onScroll called");
			if (!mCurrentFlags.rotation)
				return false;

			Rotation lastRotation = mRenderer.getRotation();
			mCurrentAngles[0] = -lastRotation.getYaw();
			mCurrentAngles[1] = lastRotation.getPitch();
			float yawDisMax = DEFAULT_FOV_HORIZONTAL;
			float pitchDisMax = 100;
			// A drag across the full view width turns the yaw by DEFAULT_FOV_HORIZONTAL degrees,
			// and a drag across the full height turns the pitch by 100 degrees. For example, 100
			// px on a 1000 px wide view changes yaw by a tenth of the field of view.
			float deltaYaw = distanceX * yawDisMax / ((Edit360VideoCallBack) getView()).getViewWidth();
			float deltaPitch = distanceY * pitchDisMax / ((Edit360VideoCallBack) getView()).getViewHeight();
			float yaw = mCurrentAngles[0] + deltaYaw;
			float pitch = mCurrentAngles[1] + deltaPitch;
			// Outside VR360 mode, both angles are clamped to ±80. In VR360 mode they wrap into the
			// range [-180, 180). Yaw is stored with the opposite sign to the renderer's yaw.
			if (!mIsVr360Mode) {
				if (yaw > 80) {
					yaw = 80;
				} else if (yaw < -80) {
					yaw = -80;
				}
				if (pitch > 80) {
					pitch = 80;
				} else if (pitch < -80) {
					pitch = -80;
				}
			} else {
				if (yaw < -180) {
					yaw += 360;
				} else if (yaw >= 180) {
					yaw -= 360f;
				}
				if (pitch < -180) {
					pitch += 360;
				} else if (pitch >= 180) {
					pitch -= 360f;
				}
			}
			mRenderer.setRotation(new Rotation(-yaw, pitch, lastRotation.getRoll()));
			mCurrentAngles[0] = yaw;
			mCurrentAngles[1] = pitch;
			return true;
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			if (mCurrentFlags.play) {
				playOrPause();
			}
			return true;
		}

		@Override
		public void onLongPress(MotionEvent e) {
		}

	}
	private float newDist;
	private float oldDist;

	private float mScale = 1.0f;

	/**
	 * Accepts a new value only when the ratio stays within a third of lastDist. For example,
	 * lastDist 90 and dist 1 give 90, which lies inside [60, 120], so the result is true.
	 */
	private boolean canUpdateFov(final float dist, final float lastDist) {
		float scaleFov = getScaleFov(dist,lastDist);
		float min = lastDist/3.0f;
		if (scaleFov > lastDist+min) {
			return false;
		}
		if (scaleFov < lastDist-min) {
			return false;
		}
		return true;
	}
	private float getScaleFov(final float dist,final float lastDist) {
		// A zero dist returns lastDist unchanged, which avoids dividing by zero.
		if (dist == 0) {
			return lastDist;
		}
		return lastDist/dist;
	}

}
