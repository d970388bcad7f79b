/*
 * Caches camera-wide state for the app: current and preset sport mode, light frequency, a
 * sport-mode flag, and the camera's supported-feature flags, in one lazily created shared
 * instance. initGlobalParameter first resets that cache and then reads the connected camera. It
 * loads the supported-function set, queries property 55326 for sport mode and asks for light
 * frequency, and the fields change only when those callbacks run. The setters send commands
 * through the same camera object and update the cache as they go. Sport mode is cached before its
 * command is sent, and light frequency is cached when its command's callback runs.
 */
package com.sydalix.qoocam.model.configure;

import com.sydalix.bean.GetInfo;
import com.sydalix.bean.ItemParameterInfo;
import com.sydalix.camera.ICommandCallBack;
import com.sydalix.qoocam.model.api.camera.CameraRepositoryKt;
import com.sydalix.qoocam.model.api.camera.DeviceActiveInfo;
import com.sydalix.qoocam.model.camera.CameraManager;
import com.sydalix.qoocam.model.camera.CameraParameterUtil;
import com.sydalix.qoocam.model.live.LiveManager;

import java.util.List;
import java.util.Set;

public class GlobalCameraParameter {

    /**
     * Sport mode values double as indexes into the parameter list for property 55326 in
     * setSportMode, so SPORT_MODE_OFF selects that list's first entry.
     */
    public final static int SPORT_MODE_ONE = 1;
    public final static int SPORT_MODE_TWO = 2;
    public final static int SPORT_MODE_OFF = 0;

    /**
     * Codes stored in mCurLightFreqency and passed unchanged as the mode argument of the camera's
     * setLightFrequency.
     */
    public static final int LIGHTFREQENCY_50HZ      = 0;
    public static final int LIGHTFREQENCY_60HZ      = 1;
    public static final int LIGHTFREQENCY_AUTO      = 2;
    public static final int LIGHTFREQENCY_OFF       = 3;

    private int mCurSportMode = SPORT_MODE_OFF;
    /**
     * Last non-off sport mode; openSportMode restores it, and it keeps its value when the camera
     * reports sport mode off.
     */
    private int mPresetSportMode = SPORT_MODE_ONE;

    private int mCurLightFreqency = LIGHTFREQENCY_50HZ;

    private boolean isUnicornSportMode = false;

    /**
     * Holder idiom: the instance is built on the first getInstance call, and JVM class
     * initialization makes that creation happen once.
     */
    private static class SingletonHolder {
        private static final GlobalCameraParameter instance = new GlobalCameraParameter();
    }

    private SupportFunction mSupportFunction = null;

    private GlobalCameraParameter() {
        mSupportFunction = new SupportFunction();
    }

    public static GlobalCameraParameter getInstance() {
        return GlobalCameraParameter.SingletonHolder.instance;
    }

    /**
     * Resetting first means values from a previously connected camera do not survive if a query
     * below fails; it ends by initializing the live platform.
     */
    public void initGlobalParameter() {
        resetStatus();
        // Every camera type except 258 has its time-lapse shoot mode put back to 0.
        if(CameraManager.getInstance().getCameraType() != 258) {
            GlobalSetting.getInstance().setCurTimeLapseShootMode(0); //恢复默认拍照模式
        }

        if (CameraManager.getInstance().getCameraType() == 262
                || CameraManager.getInstance().getCameraType() == 265
                || CameraManager.getInstance().isWatermelon()) {
            DeviceActiveInfo info = CameraRepositoryKt.getDeviceActiveInfo();
            // The activation command is sent only when the stored info says the device is not yet
            // active and carries a positive activation time.
            if (info != null && !info.isDeviceActive && info.activeTime > 0) {
                setCameraActive(info.activeTime);
            }
        }

        initSupportFunction(CameraManager.getInstance().getCamera().getSupportFunctionList());

        CameraManager.getInstance().getCamera().getOptionValue((i, v, o) -> {
            // A negative result code means the query failed, and the sport mode fields keep their
            // reset defaults.
            if (i >= 0) {
                if (o instanceof GetInfo) {
                    GetInfo getInfo = (GetInfo) o;
                    // The raw value is mapped to its UI string for property 55326; any string
                    // other than the three below leaves mCurSportMode unchanged.
                    switch (CameraParameterUtil.getUiStringInPreview(55326, getInfo.value)) {
                        case "sport_mode_one":
                            mCurSportMode = SPORT_MODE_ONE;
                            break;
                        case "sport_mode_two":
                            mCurSportMode = SPORT_MODE_TWO;
                            break;
                        case "sport_mode_off":
                            mCurSportMode = SPORT_MODE_OFF;
                            break;
                        default:
                            break;
                    }
                    // The preset follows only a non-off reading, so openSportMode can later
                    // restore the mode the camera last had on.
                    if (mCurSportMode != SPORT_MODE_OFF) {
                        mPresetSportMode = mCurSportMode;
                    }
                }
            }
        }, 55326);

        CameraManager.getInstance().getCamera().getLightFrequency((i, v, o) -> {
            if (i >= 0) {
                // On success the value starts at 50Hz, so "50", a null value or any unrecognized
                // string all end as LIGHTFREQENCY_50HZ; on failure the earlier value stays.
                mCurLightFreqency = LIGHTFREQENCY_50HZ;
                if (o instanceof GetInfo) {
                    GetInfo getInfo = (GetInfo) o;
                    if (getInfo.value != null) {
                        switch (getInfo.value) {
                            case "60":
                            case "60Hz":
                                mCurLightFreqency = LIGHTFREQENCY_60HZ;
                                break;
                            case "Auto":
                                mCurLightFreqency = LIGHTFREQENCY_AUTO;
                                break;
                            case "Off":
                                mCurLightFreqency = LIGHTFREQENCY_OFF;
                                break;
                        }
                    }
                }
            }
        });
        LiveManager.getInstance().initLivePlatform();
    }

    public void setUnicornSportModeState(boolean state) {
        isUnicornSportMode = state;
    }

    public boolean isUnicornSportMode() {
        return isUnicornSportMode;
    }

    /**
     * The mode is used as a list index: iMode 2 needs at least three entries, otherwise nothing is
     * sent and mCurSportMode is unchanged. The cache is set before the command and the empty
     * callback ignores the result, so it reflects the request, not the camera's answer.
     */
    private void setSportMode(int iMode) {
        List<ItemParameterInfo> list = CameraParameterUtil.getParameterListByPropertyId(55326);
        if (list != null && list.size() > iMode) {
            mCurSportMode = iMode;
            CameraManager.getInstance().getCamera().setOptionValue(55326
                    , list.get(iMode).parameterInSetting, (i, v, o) -> {});
        }
    }

    public void openSportMode() {
        setSportMode(mPresetSportMode);
    }

    public void colseSportMode() {
        setSportMode(SPORT_MODE_OFF);
    }

    public boolean isSportMode() {
        return mCurSportMode != SPORT_MODE_OFF;
    }

    public int getPersetSportMode() {
        return mPresetSportMode;
    }

    /**
     * For type 258 a new preset is pushed only while sport mode is already on, so choosing one
     * does not switch it on; other types send it at once, turning sport mode on, or off if iMode
     * is SPORT_MODE_OFF.
     */
    public void setPresetSportMode(int iMode) {
        mPresetSportMode = iMode;
        if(CameraManager.getInstance().getCameraType() == 258) {
            if(isSportMode()) {
                setSportMode(mPresetSportMode);
            }
        } else {
            setSportMode(mPresetSportMode);
        }
    }

    /**
     * The cache takes iMode inside the callback, whatever result code i the camera returns.
     */
    public void setCurLightFreqency(final int iMode) {
        CameraManager.getInstance().getCamera().setLightFrequency(iMode,(i, v, o) -> mCurLightFreqency = iMode);
    }

    public void setCameraActive(long time) {
        CameraManager.getInstance().getCamera().activeCamera(time,(i, v, o) -> {});
    }

    /**
     * Same as the one-argument form but also forwards the result; iCommandCallBack must be
     * non-null, or the callback throws NullPointerException after updating the cache.
     */
    public void setCurLightFreqency(final int iMode,ICommandCallBack iCommandCallBack) {
        CameraManager.getInstance().getCamera().setLightFrequency(iMode, new ICommandCallBack() {
            @Override
            public void onResult(int i, float v, Object o) {
                mCurLightFreqency = iMode;
                iCommandCallBack.onResult(i,v,o);
            }
        });
    }

    public int getCurLightFreqency() {
        return mCurLightFreqency;
    }

    /**
     * A null set leaves every flag as resetStatus cleared it; each flag becomes true only when its
     * exact key string is present.
     */
    private void initSupportFunction(Set<String> supportList) {
        if (supportList != null) {
            mSupportFunction.supportWbAndTone = supportList.contains("we_and_tone");
            mSupportFunction.supportSportMode = supportList.contains("sport_mode");
            mSupportFunction.supportReportStatus = supportList.contains("report_status");
            mSupportFunction.supportFastDng8 = supportList.contains("fast_dng8");
            mSupportFunction.supportDng8Delay = supportList.contains("fast_dng8_delay");
            mSupportFunction.supportGPS = supportList.contains("support_gps");
            mSupportFunction.suportNoTimeLapse2S = supportList.contains("support_support_timelapse_2s");
            mSupportFunction.supportCutresolution = supportList.contains("function_cutresolution_cutexposure");
            mSupportFunction.supportLiveFunction = supportList.contains("function_live");
            mSupportFunction.supportTimeLapseVideo = supportList.contains("timelapse_video");
            mSupportFunction.supportLightFrequency = supportList.contains("function_light_frequency");
            mSupportFunction.supportVlogMode=supportList.contains("function_vlog_mode");
            mSupportFunction.supportHdrMode=supportList.contains("function_hdr_mode");
        }
    }

    public SupportFunction getSupportFunction() {
        return mSupportFunction;
    }

    /**
     * Restores the defaults: sport mode off with preset one, 50Hz, flag false and all support
     * flags reset.
     */
    private void resetStatus() {
        isUnicornSportMode = false;
        mSupportFunction.reset();
        mCurSportMode = SPORT_MODE_OFF;
        mPresetSportMode = SPORT_MODE_ONE;
        mCurLightFreqency = LIGHTFREQENCY_50HZ;
    }

    /**
     * return whether the functin is supported by digitalCamera
     */
    public boolean checkSupportByKey(String key){
        // Returns false when the camera is not connected, or when the config value for key is not
        // a Boolean.
        if(CameraManager.getInstance().checkCameraConnect()){
            Object ret = CameraManager.getInstance().getCamera().getConfig(key);
            if(ret instanceof Boolean){
                return (Boolean) ret;
            }
        }
        return false;
    }
}
