/*
 * Drives a media player's control bar: it inflates the controller layout, caches its play button,
 * seek bar and two time labels, and exposes setters that playback code calls to push position,
 * time text and play/pause state into those views. The seek listener can be supplied before or
 * after the view exists. It is kept in a field and attached in initView, or attached at once if
 * the seek bar is already there. Play-button clicks go to this fragment's own click listener.
 */
package com.sydalix.qoocam.ui.view.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.sydalix.common.util.LogU;
import com.sydalix.qoocam.R;

public class MediaPlayerControlsFragment extends BaseMediaControlsFragment {
    protected Button btnPlay = null;
    protected LinearLayout mLayoutControllerBar = null;
    protected TextView mTextCurrentTime = null;//当前播放时间
    protected TextView mTextDurationTime = null;//总播放时间
    protected SeekBar mSeekBar = null;// 播放进度条
    /**
     * Kept so a listener supplied before the view is created can still be attached once initView
     * runs.
     */
    private SeekBar.OnSeekBarChangeListener mOnSeekBarChangeListener;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_media_controller, container, false);
        initView(view);
        return view;
    }

    @Override
    protected void initView(View view) {
        LogU.i("initView");
        btnPlay = view.findViewById(R.id.btn_play);
        mLayoutControllerBar = view.findViewById(R.id.layout_control_bar);
        mTextCurrentTime = view.findViewById(R.id.text_current_time);
        mTextDurationTime = view.findViewById(R.id.text_duration);
        mSeekBar = view.findViewById(R.id.seekbar);
        // If no listener was set yet this passes null, and setOnSeekBarChangeListener supplies it
        // later.
        mSeekBar.setOnSeekBarChangeListener(mOnSeekBarChangeListener);
        btnPlay.setOnClickListener(this);
    }

    @Override
    public void SeekTo(int currentPosition) {
        // The value is in the seek bar's own progress units, and SeekBar clamps it to the range 0
        // to max.
        mSeekBar.setProgress(currentPosition);
    }

    @Override
    public void setCurrentTime(String CurTime) {
        mTextCurrentTime.setText(CurTime);
    }

    @Override
    public void setBtnPlay(Boolean isPlay) {
        // Returns early when detached, because getResources() throws when the fragment has no
        // context.
        if (getContext() == null) {
            return;
        }
        Drawable drawable;
        if (isPlay) {
            drawable = getResources().getDrawable(R.drawable.icon_pause);
        } else {
            drawable = getResources().getDrawable(R.drawable.icon_play);
        }
        // setCompoundDrawables draws nothing without bounds, so they are set to the drawable's
        // minimum size.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        // The icon goes in the top slot, above the button text.
        btnPlay.setCompoundDrawables(null, drawable, null, null);
    }

    @Override
    public void setDuration(String Duration) {
        mTextDurationTime.setText(Duration);
    }
    @Override
    public void setOnSeekBarChangeListener(SeekBar.OnSeekBarChangeListener onSeekBarChangeListener) {
        LogU.i("setOnSeekBarChangeListener: "+mSeekBar+"   "+onSeekBarChangeListener);
        mOnSeekBarChangeListener = onSeekBarChangeListener;
        // mSeekBar is null until initView runs. In that case the stored listener is attached there
        // instead.
        if (mSeekBar != null) {
            mSeekBar.setOnSeekBarChangeListener(onSeekBarChangeListener);
        }
    }
}
