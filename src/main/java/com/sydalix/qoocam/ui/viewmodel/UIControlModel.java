package com.sydalix.qoocam.ui.viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

/**
 * UI switches of the preview screen. PreviewPresenterNew and VlogManager post camera-side changes
 * here and PreviewActivityNew observes them.
 */
public class UIControlModel extends ViewModel {

    /**
     * 是否显示直播 pro 切换
     */
    private final MutableLiveData<Boolean> mShowLiveProSwitch = new MutableLiveData<>(false);
    /**
     * 180 直播 pro 开关
     */
    private final MutableLiveData<Boolean> m180LiveProSwitch = new MutableLiveData<>(false);
    /**
     * HDMI 插入(true) / 拔出(false)
     */
    private final MutableLiveData<Boolean> mHdmiInSwitch = new MutableLiveData<>();
    /**
     * 关闭旋转检测
     */
    private final MutableLiveData<Boolean> mRotationDetectionSwitch = new MutableLiveData<>();
    /**
     * 智能跟踪状态: -1 隐藏, 0 默认, 1 跟踪中, 2 丢失
     */
    private final MutableLiveData<Integer> mSmartTrackState = new MutableLiveData<>(0);
    /**
     * 重置视角
     */
    private final MutableLiveData<Boolean> mResetPerspective = new MutableLiveData<>();
    /**
     * Vlog 防抖开关, posted by VlogSetFragment
     */
    private final MutableLiveData<Boolean> mAntishakeSwitch = new MutableLiveData<>();

    public MutableLiveData<Boolean> getShowLiveProSwitch() {
        return mShowLiveProSwitch;
    }

    public MutableLiveData<Boolean> get180LiveProSwitch() {
        return m180LiveProSwitch;
    }

    public MutableLiveData<Boolean> getHdmiInSwitch() {
        return mHdmiInSwitch;
    }

    public MutableLiveData<Boolean> getRotationDetectionSwitch() {
        return mRotationDetectionSwitch;
    }

    public MutableLiveData<Integer> getSmartTrackState() {
        return mSmartTrackState;
    }

    public MutableLiveData<Boolean> getResetPerspective() {
        return mResetPerspective;
    }

    public MutableLiveData<Boolean> getAntishakeSwitch() {
        return mAntishakeSwitch;
    }
}
