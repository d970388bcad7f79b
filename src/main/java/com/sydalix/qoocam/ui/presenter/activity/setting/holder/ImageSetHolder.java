/*
 * Image settings built from camera support and app settings: anti-flicker, color depth, time-lapse
 * mode, sport mode and gyro calibration, each row added only when its condition holds.
 * Anti-flicker, sport mode and time-lapse are stored locally and acknowledged at once. Color depth
 * is read from and written to the camera as property 4401, so loading finishes asynchronously and
 * loadCameraDataComplete reports the outcome. Tapping a row opens the gyro view or the child
 * picker; the pick returns through setChildSelected, and the result goes back through
 * noticeSetResult or the supplied callback.
 */
package com.sydalix.qoocam.ui.presenter.activity.setting.holder;

import com.sydalix.bean.GetInfo;
import com.sydalix.bean.ItemParameterInfo;
import com.sydalix.common.util.ThreadUtils;
import com.sydalix.qoocam.R;
import com.sydalix.qoocam.model.Util;
import com.sydalix.qoocam.model.camera.CameraManager;
import com.sydalix.qoocam.model.configure.GlobalCameraParameter;
import com.sydalix.qoocam.ui.view.adapter.bean.ItemSettingBean;

import java.util.List;

/**
* 图像相关：摄像头防闪（相机）、色彩（相机）、延时摄影（app）
**/
public class ImageSetHolder extends BaseParamsSetHolder {
    /**
     * Option ids start at 1 and are matched against mItemIndex, never used as positions, because
     * any row may be absent.
     */
    public final static int PREVENT_FLASH = 1;
    public final static int COLOR_DEPTH = 2;
    public final static int TIMELAPSE_VIDEO_OR_PHOTO = 3;
    public final static int SPORT_MODE = 4;
    public final static int GYRO_CORRECTION = 5;

    // item choose index
    private int mPreventFlashIndex = 0; // 防闪
    private int mColorDepthIndex = 0; // 色彩位数
    private int mTimeLapseShootModeIndex = 0; // 延时摄影
    /**
     * Position in the sport mode array: 0 pairs with preset mode 1 and 1 with preset mode 2.
     */
    private int mSportModeIndex = 0;

    private String[] mListPreventFlash = null;
    private String[] mListColorDepth = null;
    private String[] mListTimeLapseShootMode = null;
    private String[] mListSportMode = null;

    /**
     * The picker's child index indexes this list directly in setCameraParameter, so its order is
     * expected to match mListColorDepth.
     */
    private List<ItemParameterInfo> mColorDepthInSetting = null;

    public ImageSetHolder() {
        super();
        mCamera = CameraManager.getInstance().getCamera();
    }

    @Override
    protected void initSettingItems() {
        // Indices load first; conditionInitData then picks the sport array from
        // mPreventFlashIndex.
        initItemIndex();
        mListPreventFlash = Util.getStringArray(R.array.array_prevent_flash);
        // On camera type 261, the anti-flicker labels come from the camera's list for property
        // 55340. "auto" and "off", matched case-insensitively, become localized labels; other
        // values show as sent; a null or empty list keeps the resource array.
        if (mCamera != null && CameraManager.getInstance().getCameraType() == 261) {
            List<ItemParameterInfo> parameterList = mCamera.getParameterListByPropertyId(55340);
            if (parameterList != null && parameterList.size() > 0) {
                String[] parameters = new String[parameterList.size()];
                for (int i = 0; i < parameterList.size(); i++) {
                    String parameter = parameterList.get(i).parameterInSetting;
                    if (parameter != null && parameter.toLowerCase().equals("auto")) {
                        parameter = Util.getStringById(R.string.camera_param_label_auto);
                    } else if (parameter != null && parameter.toLowerCase().equals("off")) {
                        parameter = Util.getStringById(R.string.common_button_close);
                    }
                    parameters[i] = parameter;
                }
                mListPreventFlash = parameters;
            }
        }
        mListColorDepth = new String[]{"8bit", "10bit"};
        // A missing config value or a missing camera leaves this false, which hides the color
        // depth row and skips the camera read.
        Object obj = CameraManager.getInstance().getCamera() != null
                ? CameraManager.getInstance().getCamera().getConfig("Synchronize_camera_parameters") : null;
        boolean isNeedSynchronizedCamera = false;
        if (obj != null) {
            isNeedSynchronizedCamera = (boolean) obj;
        }
        mListTimeLapseShootMode = Util.getStringArray(R.array.array_timelapse_shoot_mode);
        // Runs before the sport row exists, so getSelectPositionByOption returns -1 and only
        // mListSportMode is set; the row below is then created with it.
        conditionInitData();
        if (GlobalCameraParameter.getInstance().getSupportFunction().supportLightFrequency) {
            mListSettingItems.add(new ItemSettingBean(Util.getStringById(R.string.camera_setting_label_antiflicker), mListPreventFlash,
                    mPreventFlashIndex, PREVENT_FLASH));
        }

        if (isNeedSynchronizedCamera) {
            mListSettingItems.add(new ItemSettingBean(Util.getStringById(R.string.camera_setting_label_color_depth), mListColorDepth,
                    mColorDepthIndex, COLOR_DEPTH));
        }

        if (mGlobalSetting.getCommonEquipmentType() == 0) {
            mListSettingItems.add(new ItemSettingBean(Util.getStringById(R.string.camera_mode_label_timelapse), mListTimeLapseShootMode,
                    mTimeLapseShootModeIndex, TIMELAPSE_VIDEO_OR_PHOTO));
        }

        if (GlobalCameraParameter.getInstance().getSupportFunction().supportSportMode) {
            mListSettingItems.add(new ItemSettingBean(Util.getStringById(R.string.camera_setting_sport_mode), mListSportMode,
                    mSportModeIndex, SPORT_MODE));
        }
        if (isNeedSynchronizedCamera || GlobalCameraParameter.getInstance().checkSupportByKey("key_imu_calibrate")) {
            mListSettingItems.add(new ItemSettingBean(Util.getStringById(R.string.setting_main_label_gyro_calibration), null,
                    0, GYRO_CORRECTION));
        }
        
        // Without camera sync, completion is reported at once, and only if a view callback is
        // already registered.
        if (isNeedSynchronizedCamera) {
            prepareCameraData();
        } else {
            if (mViewCallBack != null) {
                mViewCallBack.loadCameraDataComplete(true);
            }
        }
    }

    private void prepareCameraData() {
        if (mCamera != null && CameraManager.getInstance().checkCameraConnect()) {
            // The option list is read synchronously, then the current value is requested
            // asynchronously.
            mColorDepthInSetting = mCamera.getParameterListByPropertyId(4401);
            mCamera.getOptionValue((iReasonId, value, obj) -> {
                if (iReasonId >= 0) {
                    if(obj!=null && obj instanceof GetInfo){
                        processGetResult((GetInfo) obj);
                    }
                } else {
                    // A failed read is reported on the UI thread; the rows stay as built.
                    ThreadUtils.runOnUiThread(() -> {
                        if (mViewCallBack != null) {
                            mViewCallBack.loadCameraDataComplete(false);
                        }
                    });
                }
            }, 4401);
        }
    }

    private void processGetResult(GetInfo obj) {
        if (obj != null) {
            // Maps the camera's value to its option position (0 if unmatched). The color depth row
            // exists here because this path only runs when sync is on, which also adds that row.
            if (obj.propertyId == 4401) {
                mColorDepthIndex = getIndexByParameterInSetting(obj.value, mColorDepthInSetting);
                int pos = getSelectPositionByOption(COLOR_DEPTH);
                mListSettingItems.get(pos).setChildSelectedIndex(mColorDepthIndex);
            }

            // Refresh and completion are posted for any GetInfo received, whatever its property
            // id.
            ThreadUtils.runOnUiThread(() -> {
                mViewCallBack.notifyData();
                mViewCallBack.loadCameraDataComplete(true);
            });
        }
    }

    private void initItemIndex() {
        mTimeLapseShootModeIndex = mGlobalSetting.getCurTimeLapseShootMode();
        // Sport mode and light frequency are read only while connected; otherwise they keep their
        // current values.
        if (CameraManager.getInstance().checkCameraConnect()) {
            switch (GlobalCameraParameter.getInstance().getPersetSportMode()) {
            case 1:
                mSportModeIndex = 0;
                break;
            case 2:
                mSportModeIndex = 1;
                break;
            default:
                break;
            }
            mPreventFlashIndex = GlobalCameraParameter.getInstance().getCurLightFreqency();
        }
    }

    @Override
    public void setChildSelected(final int index, final ISetParamsCallBack callBack) {
        // Stored so that noticeSetResult, including the later camera reply, reaches this caller.
        mSetParamsCallBack = callBack;
        int iRealIndex = getRealIndex();
        switch (iRealIndex) {
        case PREVENT_FLASH:
            GlobalCameraParameter.getInstance().setCurLightFreqency(index);
            mPreventFlashIndex = index;
            // The sport labels depend on the anti-flicker index: 1 selects sport_mode_array_60 and
            // other values sport_mode_array_50, so they are reloaded.
            conditionInitData();
            mListSettingItems.get(mCurSelectedItemIndex).setChildSelectedIndex(index);
            noticeSetResult(true);
            break;
        case COLOR_DEPTH:
            // The result arrives asynchronously through setCameraParameter.
            setCameraParameter(4401, mColorDepthInSetting, index);
            break;
        case TIMELAPSE_VIDEO_OR_PHOTO:
            mGlobalSetting.setCurTimeLapseShootMode(index);
            mListSettingItems.get(mCurSelectedItemIndex).setChildSelectedIndex(index);
            noticeSetResult(true);
            break;
        case SPORT_MODE:
            // 下标 1 对应模式 2，其余对应模式 1
            int mode = 1;
            if (index == 0) {
                mode = 1;
            } else if (index == 1) {
                mode = 2;
            }
            mSportModeIndex = index;
            GlobalCameraParameter.getInstance().setPresetSportMode(mode);
            mListSettingItems.get(mCurSelectedItemIndex).setChildSelectedIndex(index);
            noticeSetResult(true);
            break;
        case GYRO_CORRECTION:
            // Reports straight to the given callback; nothing is reported when the camera is
            // missing or disconnected.
            if (mCamera != null && CameraManager.getInstance().checkCameraConnect()) {
                mCamera.startImuCalibrate((iResult, value, obj) -> {
                    if (iResult >= 0) {
                        callBack.setParamsSuccess();
                    } else {
                        callBack.setParamsFailure();
                    }
                });
            }
            break;
        }
    }

    private void conditionInitData() {
        if (mPreventFlashIndex == 1) {
            mListSportMode = Util.getStringArray(R.array.sport_mode_array_60);
        } else {
            mListSportMode = Util.getStringArray(R.array.sport_mode_array_50);
        }
        // Returns -1 when the sport row is absent, in which case only mListSportMode changes.
        int pos = getSelectPositionByOption(SPORT_MODE);
        if (pos >= 0) {
            mListSettingItems.get(pos).mChildListData = mListSportMode;
            mListSettingItems.get(pos).setChildSelectedIndex(mSportModeIndex);
        }
    }

    @Override
    public void setSelected(int index) {
        super.setSelected(index);
        mGlobalSetting.setParamsSetHolder(this);
        int iRealIndex = getRealIndex();
        // mViewCallBack is used without a null check, so it must be set before a row is tapped.
        if (iRealIndex == GYRO_CORRECTION) {
            mViewCallBack.startGyroCorrectionView();
        } else {
            mViewCallBack.startChildParamsSetActivity();
        }

    }

    @Override
    public boolean needWaitCallBack() {
        return true;
    }
}
