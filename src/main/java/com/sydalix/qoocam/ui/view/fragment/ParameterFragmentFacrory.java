/*
 * Builds parameter-setting fragments for camera parameter IDs and caches them, so a repeated
 * request for an ID returns the same instance. getFragmentFromID picks the fragment class by ID,
 * and for some IDs also by camera support or camera type. It creates the fragment on first request
 * and records it as the last result. getEXPTimeFragment reaches the same cache slot that IDs 55322
 * and 55339 fill.
 */
package com.sydalix.qoocam.ui.view.fragment;

import android.content.Context;

import com.sydalix.qoocam.model.camera.CameraManager;
import com.sydalix.qoocam.model.configure.GlobalCameraParameter;

public class ParameterFragmentFacrory
{
	private Context mContext = null;
	/**
	 * The last fragment returned. An ID matching no case returns it again, or null if nothing was
	 * created yet.
	 */
	private BaseParameterFragment mFragment = null;
	private BaseParameterFragment mExposureModeFragment = null;
	private BaseParameterFragment mExposureValueFragment = null;
	private BaseParameterFragment mISOValueFragment = null;
	private BaseParameterFragment mShutterValueFragment = null;
	private BaseParameterFragment mWBModeFragment = null;
	private BaseParameterFragment mColorTemperatureValueFragment = null;
	private BaseParameterFragment mToneValueFragment = null;
	private BaseParameterFragment mResolutionFragment = null;
	private BaseParameterFragment mTimeLapseTimeSetFragment = null;
	private BaseParameterFragment mTimeLapseTimeVideoFragment = null;
	private BaseParameterFragment mTimeHlapseFragment = null;
	private BaseParameterFragment mPhotoTypeFragment = null;
	private BaseParameterFragment mTimerPhotoFragment = null;
	private BaseParameterFragment mTimerDng8Fragment = null;
	private BaseParameterFragment mDngPhotoModeFragment = null;
	private BaseParameterFragment mFocusTypeFragment = null;
	
	/**
	 * The class choice is made only on first creation, so later changes in camera support or type
	 * do not replace a cached fragment.
	 */
	public BaseParameterFragment getFragmentFromID(int ID)
	{
		switch(ID)
		{
		case 54789:
			if (mResolutionFragment == null)
			{
				mResolutionFragment = ResolutionParameterFragment.newInstance(ID);
			}
			mFragment = mResolutionFragment;
			break;
		case 55313:
			if (mWBModeFragment == null)
			{
				// The button fragment is used when supportWbAndTone is set at first request;
				// otherwise a list choice fragment is used.
				if(GlobalCameraParameter.getInstance().getSupportFunction().supportWbAndTone){
					mWBModeFragment = ButtonParameterFragment.newInstance(ID);
				}else{
					mWBModeFragment = ListChoiceFragment.newInstance(ID);
				}
			}
			mFragment = mWBModeFragment;
			break;
		case 55320:
			if (mColorTemperatureValueFragment == null)
			{
				mColorTemperatureValueFragment = SeekBarParameterFragment.newInstance(ID);
			}
			mFragment = mColorTemperatureValueFragment;
			break;
		case 55321:
			if (mToneValueFragment == null)
			{
				mToneValueFragment = SeekBarParameterFragment.newInstance(ID);
			}
			mFragment = mToneValueFragment;
			break;
			
		case 55325:
			
			if (mExposureValueFragment == null)
			{
			    // When getCameraType returns 260 the marked seek bar is used; any other type gets
			    // the plain seek bar.
			    if (CameraManager.getInstance().getCameraType() == 260) {
                    mExposureValueFragment = FragmentSeekBarWithMark.newInstance(ID);
                } else {
                    mExposureValueFragment = SeekBarParameterFragment.newInstance(ID);
                }
				
			}
			mFragment = mExposureValueFragment;
			break;
			
		case 55324:
			if (mExposureModeFragment == null)
			{
				mExposureModeFragment = ButtonParameterFragment.newInstance(ID);
			}
			mFragment = mExposureModeFragment;
			break;
			
		case 55322:
			if (mShutterValueFragment == null) 
			{
                // 55322 and 55339 share mShutterValueFragment. Whichever is requested first fixes
                // the class and the ID: 55339 first yields a ButtonParameterFragment that 55322
                // then also returns.
                mShutterValueFragment = ScrollParameterFragment.newInstance(ID);			
			}
			mFragment = mShutterValueFragment;
			break;
		case 55339:
			if (mShutterValueFragment == null)
			{
				mShutterValueFragment = ButtonParameterFragment.newInstance(ID);
			}
			mFragment = mShutterValueFragment;
			break;
	        
		case 55323:
		    if (mISOValueFragment == null)
            {
                mISOValueFragment = ScrollParameterFragment.newInstance(ID);
			}
			mFragment = mISOValueFragment;
			break;
			
		case 55329:
			if (mPhotoTypeFragment == null)
			{
				mPhotoTypeFragment = ButtonParameterFragment.newInstance(ID);
			}
			mFragment = mPhotoTypeFragment;
			break;	
		case 55333:
			if(mDngPhotoModeFragment == null){
				mDngPhotoModeFragment = ButtonParameterFragment.newInstance(ID);
			}
			mFragment = mDngPhotoModeFragment;
			break;
		case 55302:
            if (mTimeLapseTimeSetFragment == null) {
                mTimeLapseTimeSetFragment = TimeParameterFragment.newInstance(ID);
            }
            mFragment = mTimeLapseTimeSetFragment;
            break;
            
		// 55302, 49153 and 55330 each get their own TimeParameterFragment, built with their own
		// ID.
		case 49153:
            if (mTimeLapseTimeVideoFragment == null) {
                mTimeLapseTimeVideoFragment = TimeParameterFragment.newInstance(ID);
            }
            mFragment = mTimeLapseTimeVideoFragment;
            break;
            
		case 55330:
            if (mTimeHlapseFragment == null) {
                mTimeHlapseFragment = TimeParameterFragment.newInstance(ID);
            }
            mFragment = mTimeHlapseFragment;
            break;
		// 20498 and 55332 use the same class but separate slots, each built with its own ID.
		case 20498:
				if (mTimerPhotoFragment == null) {
					mTimerPhotoFragment = TimerPhotoFragment.newInstance(ID);
				}
				mFragment = mTimerPhotoFragment;
				break;
		case 55332:
			if (mTimerDng8Fragment == null) {
				mTimerDng8Fragment = TimerPhotoFragment.newInstance(ID);
			}
			mFragment = mTimerDng8Fragment;
			break;
		case 55338:
			if (mFocusTypeFragment == null) {
				mFocusTypeFragment = SeekBarParameterFragment.newInstance(ID);
			}
			mFragment = mFocusTypeFragment;
			break;
	        
		default:
			break;
		}
		return mFragment;
	}
	
	/**
	 * Fills the 55322 slot with a scroll fragment when it is empty, then returns the slot cast to
	 * ScrollParameterFragment. The cast succeeds when the slot was filled here or through 55322.
	 */
	public ScrollParameterFragment getEXPTimeFragment() {
        if (mShutterValueFragment == null) {
            mShutterValueFragment = ScrollParameterFragment.newInstance(55322);
        }
        return (ScrollParameterFragment) mShutterValueFragment;
	}
    
}
