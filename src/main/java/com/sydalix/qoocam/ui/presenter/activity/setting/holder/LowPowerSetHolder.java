/*
 * Builds the low-power settings page, with auto-sleep, auto-shut-down and fan rows that each offer
 * a list of choices. It reads each row's current choice from the camera and writes a picked choice
 * back. initSettingItems loads the label arrays, adds the three rows at index 0 and calls
 * prepareCameraData. prepareCameraData fetches each property's option list and then requests the
 * three current values. processGetResult turns each reply into an index in that property's option
 * list and marks it on the row; the reply for 4387, the last id requested, refreshes the view.
 * setSelected opens a child choice screen, and the pick made there comes back through
 * setChildSelected.
 */
package com.sydalix.qoocam.ui.presenter.activity.setting.holder;

import com.sydalix.bean.GetInfo;
import com.sydalix.bean.ItemParameterInfo;
import com.sydalix.camera.ICommandCallBack;
import com.sydalix.common.util.ThreadUtils;
import com.sydalix.qoocam.R;
import com.sydalix.qoocam.model.Util;
import com.sydalix.qoocam.model.camera.CameraManager;
import com.sydalix.qoocam.ui.view.adapter.bean.ItemSettingBean;

import java.util.List;

/**
 * @Description: 设置界面Row数据提供者类，生成所设置项的界面数据
 */
public class LowPowerSetHolder extends BaseParamsSetHolder {
    /**
     * Option keys; AUTO_SLEEP maps to 4377, AUTO_SHUT_DOWN to 4385 and FAN_SWITCH to 4387, both
     * when setting and when reading.
     */
    public static final int AUTO_SLEEP = 0;
    public static final int AUTO_SHUT_DOWN = 1;
    public static final int FAN_SWITCH = 2;

    /**
     * Current choice indices into the camera option lists; they start at 0 and are replaced by
     * camera replies.
     */
    private int mAutoSleepIndex = 0;
    private int mAutoShutDownIndex = 0;
    private int mFanSwitch = 0;

    /**
     * Display labels from string arrays; a row's child index selects one of them.
     */
    private String[] mListAutoSleep = null;
    private String[] mListAutoShutDown = null;
    private String[] mListFanSwitch = null;

    /**
     * Option lists per property read from the camera; setChildSelected passes the matching list,
     * together with the picked position, to setCameraParameter.
     */
    private List<ItemParameterInfo> mAutoSleepInSetting= null;
    private List<ItemParameterInfo> mAutoShutDownInSetting= null;
    private List<ItemParameterInfo> mFanSwitchInSetting= null;


    public LowPowerSetHolder() {
        mCamera = CameraManager.getInstance().getCamera();
    }

    @Override
    public void setChildSelected(int position, ISetParamsCallBack callBack) {
        // The callback is kept in the shared field before the parameter is sent.
        mSetParamsCallBack = callBack;
        // getRealIndex() chooses which property id and option list receive the picked position.
        switch (getRealIndex()) {
            case AUTO_SLEEP:
                setCameraParameter(4377, mAutoSleepInSetting, position);
                break;
            case AUTO_SHUT_DOWN:
                setCameraParameter(4385, mAutoShutDownInSetting, position);
                break;
            case FAN_SWITCH:
                setCameraParameter(4387, mFanSwitchInSetting, position);
                break;
        }
    }

    @Override
    public void setSelected(int position) {
        super.setSelected(position);
        // Stores this holder in the global setting before opening the child choice screen.
        mGlobalSetting.setParamsSetHolder(this);
        mViewCallBack.startChildParamsSetActivity();
    }

    @Override
    protected void initSettingItems() {
        mListAutoSleep = Util.getStringArray(R.array.array_auto_sleep);
        mListAutoShutDown = Util.getStringArray(R.array.array_shut_down);
        mListFanSwitch = Util.getStringArray(R.array.array_fan_switch);

        mListSettingItems.add(new ItemSettingBean(Util.getStringById(R.string.setting_label_auto_sleep),
                mListAutoSleep, mAutoSleepIndex, AUTO_SLEEP));
        mListSettingItems.add(new ItemSettingBean(Util.getStringById(R.string.camera_setting_label_power_off),
                mListAutoShutDown, mAutoShutDownIndex, AUTO_SHUT_DOWN));
        mListSettingItems.add(new ItemSettingBean(Util.getStringById(R.string.setting_msg_fan_switch),
                mListFanSwitch, mFanSwitch, FAN_SWITCH));

        prepareCameraData();
    }

    private void prepareCameraData() {
        // Without a camera or connection, the view is told that loading failed and the method
        // returns before any request is sent.
        if (mCamera != null && CameraManager.getInstance().checkCameraConnect()) {
            mAutoSleepInSetting = mCamera.getParameterListByPropertyId(4377);
            mAutoShutDownInSetting = mCamera.getParameterListByPropertyId(4385);
            mFanSwitchInSetting = mCamera.getParameterListByPropertyId(4387);

            for(ItemParameterInfo itemParameterInfo : mAutoSleepInSetting){

            }
            for(ItemParameterInfo itemParameterInfo : mAutoShutDownInSetting){

            }
            for(ItemParameterInfo itemParameterInfo : mFanSwitchInSetting){

            }
        } else {
            if (mViewCallBack != null) {
                mViewCallBack.loadCameraDataComplete(false);
            }
            return;
        }

        // Requests all three current values at once; each successful GetInfo reply is handled in
        // processGetResult, and an error code reports a failed load.
        mCamera.getOptionValue(new ICommandCallBack() {
            @Override
            public void onResult(int errCode, float progress, Object t) {
                if (errCode >= 0) {
                    if (t != null && t instanceof GetInfo) {
                        GetInfo getInfo = (GetInfo) t;
                        processGetResult(getInfo);
                    }
                } else {
                    if (mViewCallBack != null) {
                        mViewCallBack.loadCameraDataComplete(false);
                    }
                }
            }
        }, 4377, 4385, 4387);
    }

    private void processGetResult(GetInfo getInfo) {
        if (getInfo != null) {
            switch (getInfo.propertyId) {
                case 4377:
                    // Example: if the reply value matches the third entry of mAutoSleepInSetting,
                    // the index becomes 2 and the auto-sleep row shows its third label.
                    mAutoSleepIndex = getIndexByParameterInSetting(getInfo.value, mAutoSleepInSetting);
                    int selectPosition = getSelectPositionByOption(AUTO_SLEEP);
                    mListSettingItems.get(selectPosition).setChildSelectedIndex(mAutoSleepIndex);
                    break;
                case 4385:
                    mAutoShutDownIndex = getIndexByParameterInSetting(getInfo.value, mAutoShutDownInSetting);
                    selectPosition = getSelectPositionByOption(AUTO_SHUT_DOWN);
                    mListSettingItems.get(selectPosition).setChildSelectedIndex(mAutoShutDownIndex);
                    break;
                case 4387:
                    mFanSwitch = getIndexByParameterInSetting(getInfo.value, mFanSwitchInSetting);
                    selectPosition = getSelectPositionByOption(FAN_SWITCH);
                    mListSettingItems.get(selectPosition).setChildSelectedIndex(mFanSwitch);
                    break;
            }

            // Completion is tied to the 4387 reply, the last id in the request; the refresh is
            // posted to the UI thread.
            if (getInfo.propertyId == 4387) {
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mViewCallBack.notifyData();
                        mViewCallBack.loadCameraDataComplete(true);
                    }
                });
            }
        }
    }

    /**
     * Returns true, because the row values arrive later from the camera.
     */
    @Override
    public boolean needWaitCallBack() {
        return true;
    }
}
