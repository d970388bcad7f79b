/*
 * Shows a beauty panel with two tabs, whitening and microdermabrasion, that share one SeekBar and
 * one percent label. Each tab keeps its own stored strength, and the selected tab decides which of
 * the two the bar shows, so switching tabs reloads the bar from the stored value. Dragging updates
 * the label at once, but the new strength is stored and sent to the host only when the touch ends.
 * The host pushes values in through setBeautyStrength and gets strength changes and back presses
 * through the ICallBackBeautySet given to setCallBack.
 */
package com.sydalix.qoocam.ui.view.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.sydalix.qoocam.R;
import com.sydalix.qoocam.ui.view.customview.VerticalImageTextView;

/**
 * 美颜设置界面
 */
public class BeautySettingFragment extends Fragment {

    /**
     * The two type codes only tell the tabs apart. Every branch tests for WHITENING_TYPE alone, so
     * any other value is handled as microdermabrasion.
     */
    private final int WHITENING_TYPE = 100; //美白
    private final int MICRODERMABRASION_TYPE = 101; //磨皮

    private VerticalImageTextView mBtnWhitening, mBtnMicrodermabrasion;
    private SeekBar mBeautyStrengthBar;
    private TextView mTvShowStrengthProgress;
    private ImageButton mBtnBack;

    /**
     * Last known strength for each tab. Both start at 0 and are kept across tab switches, so each
     * tab restores its own value.
     */
    private int mWhiteningStrength = 0,mMicrodermabrasionStrength = 0;
    private int mBeautyType = WHITENING_TYPE;

    private ICallBackBeautySet mCallBack;

    public BeautySettingFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                       Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_beauty_setting,container,false);
        initView(rootView);
        // initData writes to the views, so it must run after initView has looked them up.
        initData();
        setListener();
        return rootView;
    }

    private void initView(View rootView){
        mBtnWhitening = (VerticalImageTextView) rootView.findViewById(R.id.btn_whitening);
        mBtnMicrodermabrasion = (VerticalImageTextView) rootView.findViewById(R.id.btn_microdermabrasion);
        mBeautyStrengthBar = (SeekBar) rootView.findViewById(R.id.beauty_strength_bar);
        mTvShowStrengthProgress = (TextView) rootView.findViewById(R.id.tv_strength_progress);
        mBtnBack = (ImageButton) rootView.findViewById(R.id.btn_beauty_back);
    }

    private void initData(){
        setBeautyStrengthBar();
        changeSubUi();
    }

    public void setCallBack(ICallBackBeautySet callBack){
        mCallBack = callBack;
    }

    /**
     * Can be called before the view exists. setBeautyStrengthBar then skips the UI because the bar
     * is still null, and initData applies the stored values when the view is created.
     */
    public void setBeautyStrength(int whiteningStrength,int microdermabrasionStrength){
        mWhiteningStrength = whiteningStrength;
        mMicrodermabrasionStrength = microdermabrasionStrength;
        setBeautyStrengthBar();
    }

    private void setListener(){

        //美白 tab, click listener
        mBtnWhitening.setOnClickListener(view -> {
            mBeautyType = WHITENING_TYPE;
            changeSubUi();
        });

        //磨皮 tab, click listener
        mBtnMicrodermabrasion.setOnClickListener(view -> {
            mBeautyType = MICRODERMABRASION_TYPE;
            changeSubUi();
        });

        //返回 listener
        mBtnBack.setOnClickListener(view -> {
            if(mCallBack != null)
                mCallBack.onBeautyBack();
        });

        //美颜强度调节 listener
        mBeautyStrengthBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Runs for drags and for setProgress calls alike, so the label follows every
                // change; for example, progress 35 shows "35%".
                mTvShowStrengthProgress.setText(String.format("%d%%",progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {}

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The value is saved only when a callback is registered. With no callback the
                // stored strength stays as it was, and the next tab switch puts the bar back to
                // that old value.
                if (mBeautyType == WHITENING_TYPE){
                    if (mCallBack != null){
                        mWhiteningStrength = seekBar.getProgress();
                        mCallBack.onAdjustWhiteningStrength(mWhiteningStrength);
                    }
                }else {
                    if (mCallBack != null){
                        mMicrodermabrasionStrength = seekBar.getProgress();
                        mCallBack.onAdjustMicrodermabrasionStrength(mMicrodermabrasionStrength);
                    }
                }
            }
        });
    }

    /**
     * 切换美肤的选中状态
     */
    private void changeSubUi(){
        if (mBeautyType == WHITENING_TYPE){
            mBtnWhitening.setSelected(true);
            mBtnMicrodermabrasion.setSelected(false);
        }else {
            mBtnWhitening.setSelected(false);
            mBtnMicrodermabrasion.setSelected(true);
        }
        setBeautyStrengthBar();
    }

    /**
     * 根据选中状态，设置皮肤强度条上的 progress
     */
    private void setBeautyStrengthBar(){
        // Example: with whitening 40, microdermabrasion 70 and the microdermabrasion tab selected,
        // progress is 70 and the label reads "70%".
        int progress = mBeautyType == WHITENING_TYPE ? mWhiteningStrength : mMicrodermabrasionStrength;
        if(mBeautyStrengthBar != null) {
            mBeautyStrengthBar.setProgress(progress);
            mTvShowStrengthProgress.setText(String.format("%d%%", progress));
        }
    }

    public interface ICallBackBeautySet {
        public void onAdjustWhiteningStrength(int progress);
        public void onAdjustMicrodermabrasionStrength(int progress);
        public void onBeautyBack();
    }
}
