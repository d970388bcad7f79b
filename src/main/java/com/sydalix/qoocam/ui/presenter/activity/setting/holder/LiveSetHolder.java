/*
 * Builds the live-streaming settings page as on/off switch rows, reads each switch's current value
 * from the connected camera, and writes user toggles back. initSettingItems adds five rows, plus a
 * 10-bit row when the camera parameter table supports "key_live_10_bit", and then calls
 * prepareCameraData. prepareCameraData asks the camera for the matching property ids in one
 * getOptionValue call. Each reply goes through processGetResult, which sets the matching row's
 * switch state; the reply for the last requested id refreshes the view and reports that loading is
 * done. setSelected sends "on" or "off" for the tapped row and flips its state only once the
 * camera accepts.
 */
package com.sydalix.qoocam.ui.presenter.activity.setting.holder;

import com.sydalix.bean.GetInfo;
import com.sydalix.bean.ItemParameterInfo;
import com.sydalix.camera.ICommandCallBack;
import com.sydalix.common.util.ThreadUtils;
import com.sydalix.qoocam.R;
import com.sydalix.qoocam.model.Util;
import com.sydalix.qoocam.model.camera.CameraManager;
import com.sydalix.qoocam.model.configure.GlobalCameraParameter;
import com.sydalix.qoocam.model.live.LiveManager;
import com.sydalix.qoocam.ui.view.adapter.bean.ItemSettingBean;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 设置界面Row数据提供者类，生成所设置项的界面数据
 */
public class LiveSetHolder extends BaseParamsSetHolder {

    /**
     * Option keys for the rows; processGetResult and setSelected map each of them to one camera
     * property id.
     */
    public static final int AUTO_LIVE = 0;
    public static final int PICTURE_INVERT = 1;
    public static final int INDICATOR_LIGHT = 2;
    public static final int SCREEN_SWITCH = 3;
    public static final int MICROPHONE_SWITCH = 4;
    public static final int LIVE_10_BIT = 5;

    /**
     * Starting switch states written into the rows; camera replies overwrite them. Only the 10-bit
     * switch starts off.
     */
    private boolean mAutoLive = true;
    private boolean mPictureLeadsInvert = true;
    private boolean mIndicatorLight = true;
    private boolean mScreenSwitch = true;
    private boolean mMicrophoneSwitch = true;
    private boolean mLivePro10BitSwitch = false;
    /**
     * Option list read from property 43680 and shared by every switch to turn a reply value into
     * an index; it stays null when prepareCameraData finds no connected camera.
     */
    private List<ItemParameterInfo> mSwitchStateInSetting = null;

    public LiveSetHolder() {
        mCamera = CameraManager.getInstance().getCamera();
    }

    @Override
    protected void initSettingItems() {
        mListSettingItems.add(new ItemSettingBean(Util.getStringById(R.string.setting_label_auto_live),
                AUTO_LIVE, 2, mAutoLive));
        mListSettingItems.add(new ItemSettingBean(Util.getStringById(R.string.setting_label_picture_invert),
                PICTURE_INVERT, 2, mPictureLeadsInvert));
        mListSettingItems.add(new ItemSettingBean(Util.getStringById(R.string.setting_label_indicator_light),
                INDICATOR_LIGHT, 2, mIndicatorLight));
        mListSettingItems.add(new ItemSettingBean(Util.getStringById(R.string.setting_label_screen_switch),
                SCREEN_SWITCH, 2, mScreenSwitch));
        mListSettingItems.add(new ItemSettingBean(Util.getStringById(R.string.setting_label_microphone),
                MICROPHONE_SWITCH, 2, mMicrophoneSwitch));
        // Uses the same support check as getPropertyIds, so the 10-bit row and its requested id
        // are present together or not at all.
        if (GlobalCameraParameter.getInstance().checkSupportByKey("key_live_10_bit")) {
            mListSettingItems.add(new ItemSettingBean(Util.getStringById(R.string.camera_live_label_10bit),
                    LIVE_10_BIT, 2, mLivePro10BitSwitch));
        }
        // Called after all rows are added, because the replies write into mListSettingItems.
        prepareCameraData();
    }

    private void prepareCameraData() {
        // With no camera or no connection, nothing is requested and no load result is reported to
        // the view.
        if (mCamera != null && CameraManager.getInstance().checkCameraConnect()) {
            mSwitchStateInSetting = mCamera.getParameterListByPropertyId(43680);

            int[] listPropertyId = getPropertyIds();
            mCamera.getOptionValue(new ICommandCallBack() {
                @Override
                public void onResult(int errCode, float progress, Object t) {
                    // A negative error code reports a failed load; replies that are not GetInfo
                    // are ignored.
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
            }, listPropertyId);
        }
    }

    /**
     * Builds the ids in a fixed order, and processGetResult treats the last one as the end of
     * loading. Example: without 10-bit support the result is {4389, 4390, 4391, 4402, 4392}, so
     * the reply for 4392 completes the load; with support, 4404 is appended and completes it.
     */
    private int[] getPropertyIds() {
        int[] intPropertyIds = {4389, 4390, 4391, 4402, 4392};

        List<Integer> list = new ArrayList<>();
        for (int i = 0; i < intPropertyIds.length; i++) {
            list.add(intPropertyIds[i]);
        }

        if (GlobalCameraParameter.getInstance().checkSupportByKey("key_live_10_bit")) {
            list.add(4404);
        }

        // Copied into a primitive array because getOptionValue is passed an int[].
        int[] propertyIds = new int[list.size()];
        for (int i = 0; i < list.size(); i++) {
            propertyIds[i] = list.get(i);
        }
        return propertyIds;
    }

    private void processGetResult(GetInfo getInfo) {
        if (getInfo != null) {
            // A property id not listed below leaves position at 0, which is the AUTO_LIVE option.
            int position = 0;
            switch (getInfo.propertyId) {
                case 4390:
                    position = PICTURE_INVERT;
                    break;
                case 4389:
                    position = AUTO_LIVE;
                    break;
                case 4391:
                    position = INDICATOR_LIGHT;
                    break;
                case 4392:
                    position = SCREEN_SWITCH;
                    break;
                case 4402:
                    position = MICROPHONE_SWITCH;
                    break;
                case 4404:
                    position = LIVE_10_BIT;
                    break;
            }

            // Index 0 in the shared option list means on, and any other index means off. Example:
            // a value matching the first entry gives offSetIndex 0 and state true.
            int offSetIndex = getIndexByParameterInSetting(getInfo.value, mSwitchStateInSetting);
            boolean state = offSetIndex == 0;
            // The list index comes from getSelectPositionByOption rather than from the option
            // constant itself.
            int selectPosition = getSelectPositionByOption(position);
            mListSettingItems.get(selectPosition).mSwitchState = state;

            // The reply to the last requested property is the point at which the list is refreshed
            // and loading reported complete, posted to the UI thread.
            int[] requestedIds = getPropertyIds();
            if (getInfo.propertyId == requestedIds[requestedIds.length - 1]) {
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mViewCallBack != null) {
                            mViewCallBack.notifyData();
                            mViewCallBack.loadCameraDataComplete(true);
                        }
                    }
                });
            }
        }
    }

    @Override
    public void setChildSelected(final int position, final ISetParamsCallBack callBack) {
    }

    @Override
    public void setSelected(final int position) {
        super.setSelected(position);

        // Falls back to 4392, the SCREEN_SWITCH id, when getRealIndex() matches none of the
        // options.
        int propertyId = 4392;
        switch (getRealIndex()) {
            case AUTO_LIVE:
                propertyId = 4389;
                break;
            case PICTURE_INVERT:
                propertyId = 4390;
                break;
            case INDICATOR_LIGHT:
                propertyId = 4391;
                break;
            case SCREEN_SWITCH:
                propertyId = 4392;
                break;
            case MICROPHONE_SWITCH:
                propertyId = 4402;
                break;
            case LIVE_10_BIT:
                propertyId = 4404;
                break;
        }

        // The bean is taken by the tapped list position, while the property id comes from the
        // option index.
        final ItemSettingBean itemSettingBean = mListSettingItems.get(position);
        // Sends the opposite of the current state: a row showing on sends "off".
        String value = itemSettingBean.mSwitchState ? "off" : "on";
        final int finalPropertyId = propertyId;
        mCamera.setOptionValue(propertyId, value, new ICommandCallBack() {
            @Override
            public void onResult(int errCode, float progress, Object t) {
                if (errCode >= 0) {
                    // The state flips only after the camera accepts, so a failed set leaves the
                    // row as it was.
                    itemSettingBean.mSwitchState = !itemSettingBean.mSwitchState;
                    noticeSetResult(true);
                    // For the 10-bit switch, the new state is also passed to LiveManager.
                    if (finalPropertyId == 4404) {
                        LiveManager.getInstance().setLive10BitSwitch(itemSettingBean.mSwitchState);
                    }
                    // The refresh is posted through ThreadUtils.runOnUiThread, in the same way as
                    // in processGetResult.
                    ThreadUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (mViewCallBack != null) {
                                mViewCallBack.notifyData();
                            }
                        }
                    });
                } else {
                    noticeSetResult(false);
                }
            }
        });
    }

    /**
     * Returns true; this holder's values arrive later through the camera callbacks rather than
     * when the rows are built.
     */
    @Override
    public boolean needWaitCallBack() {
        return true;
    }
}
