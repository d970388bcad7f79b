/*
 * Hands out one controls fragment for portrait and one for landscape, creating each on first
 * request and reusing it afterwards. The last one handed out is remembered as the current
 * fragment. Every setter forwards the same value to both fragments, so either one shows the same
 * state when the orientation switches. These setters use both cached fragments directly, so each
 * orientation must be requested once before any setter is called, or a NullPointerException
 * follows.
 */
package com.sydalix.qoocam.ui.view.fragment;

import android.widget.SeekBar;

import com.sydalix.common.util.LogU;

public class MediaControlsFragmentFactory {
    public static final int VERTICAL= 0;
    public static final int HORIZONTAL = 1;
    /**
     * Fragment returned by the last request with a valid orientation.
     */
    private BaseMediaControlsFragment mMediaControlsFragment = null;
    private MediaControlsFragmentHorizontal mMediaControlsFragmentHorizontal = null;
    private MediaControlsFragmentVertical mMediaControlsFragmentVertical = null;

    //根据方向来返回横竖屏UI
    public BaseMediaControlsFragment getMediaControlsFragmentByOrientation(int orientation){
        LogU.i("new "+orientation);
        // An orientation other than VERTICAL or HORIZONTAL leaves the current fragment unchanged
        // and returns it. Before any valid request that value is null.
        switch(orientation){
            case VERTICAL:
                if(mMediaControlsFragmentVertical == null){
                    mMediaControlsFragmentVertical = new MediaControlsFragmentVertical ();
                    LogU.i("new MediaControlsFragmentVertical");
                }
                mMediaControlsFragment = mMediaControlsFragmentVertical;
                break;
            case HORIZONTAL:
                if(mMediaControlsFragmentHorizontal == null){
                    mMediaControlsFragmentHorizontal = new MediaControlsFragmentHorizontal ();
                    LogU.i("new MediaControlsFragmentHorizontal");
                }
                mMediaControlsFragment = mMediaControlsFragmentHorizontal;
                break;
        }

        return mMediaControlsFragment;
    }

    /**
     * Returns the last fragment chosen by orientation, or null if none has been requested yet.
     */
    public BaseMediaControlsFragment getCurrentFragment(){
        return mMediaControlsFragment;
    }

    //传递back 、播放、删除、分享事件和seekbar的拖动条等事件
    public void setOnClickListener(BaseMediaControlsFragment.OnFragmentInteractionListener mListener){
        LogU.i("setOnClickListenerr "+mListener);
        mMediaControlsFragmentVertical.setOnClickListener(mListener);
        mMediaControlsFragmentHorizontal.setOnClickListener(mListener);
    }
    public void setOnSeekBarChangeListener(SeekBar.OnSeekBarChangeListener OnSeekBarChangeListener){
        mMediaControlsFragmentVertical.setOnSeekBarChangeListener(OnSeekBarChangeListener);
        mMediaControlsFragmentHorizontal.setOnSeekBarChangeListener(OnSeekBarChangeListener);
    }
    public void SeekTo(int progress){
        mMediaControlsFragmentVertical.SeekTo(progress);
        mMediaControlsFragmentHorizontal.SeekTo(progress);
    }
    public void SeekToMax(){
        mMediaControlsFragmentVertical.SeekToMax();
        mMediaControlsFragmentHorizontal.SeekToMax();
    }
    public int getProgressMax(){
        // Reads the maximum from the portrait fragment only; the landscape fragment's value is not
        // consulted.
        return mMediaControlsFragmentVertical.getProgressMax();
    }
    /**
     * Last time text passed to setCurrentTime, kept here so it can be read back without asking
     * either fragment.
     */
    private String mCurTime;
    public void setCurrentTime(String CurTime){
        mCurTime = CurTime;
        mMediaControlsFragmentVertical.setCurrentTime(CurTime);
        mMediaControlsFragmentHorizontal.setCurrentTime(CurTime);
    }
    public String getCurrentTime(){
        return mCurTime;
    }
    public void setDuration(String Duration){
        mMediaControlsFragmentVertical.setDuration(Duration);
        mMediaControlsFragmentHorizontal.setDuration(Duration);
    }
    public void initView(int DLStatus,Boolean isApp,int oldFiberType,String strMuxer){
        mMediaControlsFragmentVertical.initView(DLStatus,isApp,oldFiberType,strMuxer);
        mMediaControlsFragmentHorizontal.initView(DLStatus,isApp,oldFiberType,strMuxer);
    }
    public void setBtnPlay(Boolean isPlay){
        mMediaControlsFragmentVertical.setBtnPlay(isPlay);
        mMediaControlsFragmentHorizontal.setBtnPlay(isPlay);
    }
    public void setBtnDeleteVisibility(int visibility){
        mMediaControlsFragmentVertical.setBtnDeleteVisibility(visibility);
        mMediaControlsFragmentHorizontal.setBtnDeleteVisibility(visibility);
    }
    public void setBtnShareVisibility(int visibility){
        mMediaControlsFragmentVertical.setBtnShareVisibility(visibility);
        mMediaControlsFragmentHorizontal.setBtnShareVisibility(visibility);
    }
}
