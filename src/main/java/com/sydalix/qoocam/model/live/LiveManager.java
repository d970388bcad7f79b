/*
 * Holds the app's live-streaming state in one shared instance: the current LiveParameter, a map of
 * LiveParameter entries keyed by platform, the live mode (360 or plane), and two flags read from
 * the camera. initLivePlatform must run once a camera is attached. For a camera whose serial
 * starts with "QE" it sets a provisional parameter and then rebuilds the map from JSON the camera
 * returns asynchronously; for other cameras it builds one parameter from selections stored through
 * LiveUtil. setCurLiveParameter records a choice both here and in LiveUtil, setLivePlatform and
 * deleteLivePlatform send changes to a connected camera, and unbindByPlatform and
 * clearLiveParameter drop stored addresses.
 */
package com.sydalix.qoocam.model.live;

import android.text.TextUtils;
import android.util.Log;

import com.sydalix.bean.DeviceInfoItem;
import com.sydalix.bean.GetInfo;
import com.sydalix.camera.ICommandCallBack;
import com.sydalix.common.util.LogU;
import com.sydalix.qoocam.model.Util;
import com.sydalix.qoocam.model.account.thirdparty.FacebookSingleton;
import com.sydalix.qoocam.model.account.thirdparty.KwaiSocialSingleton;
import com.sydalix.qoocam.model.account.thirdparty.YoutubeSingleton;
import com.sydalix.qoocam.model.camera.CameraManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LiveManager {
    /**
     * Values held in mCurLiveMode; the field starts at LIVE_MODE_360, and is360Live compares
     * against that value.
     */
    public static final int LIVE_MODE_360 = 100;
    public static final int LIVE_MODE_PLANE = 101;
    //kwai平面直播
    public static final int  KWAI_LIVE_MODE_PLANE = 0;
    //kwai全景直播
    public static final int  KWAI_LIVE_MODE_PANO = 2;
    // 已经存在的Live的信息集合
    private Map<String, LiveParameter> mListLiveParameter = new HashMap<String, LiveParameter>();

    //当前展示的直播信息
    private LiveParameter mCurLiveParameter = null;
    //当前展示的直播平台
    private String mCurPlatform = LiveParameter.FACEBOOK_PLATFORM;
    //是否是8k 企业版
    private boolean is8kEnterprise = false;

    //当前是 360 直播还是平面直播
    private int mCurLiveMode = LIVE_MODE_360;

    //是否是live pro 180度
    private boolean mIsLivePro180 = false;
    //10bit 直播开关
    private boolean mIsLive10BitSwitch = false;
    private LiveManager() {

    }
    /**
     * The holder class loads only on the first getInstance call, so the instance is created
     * lazily, and JVM class initialization creates it exactly once.
     */
    private static class SingletonHolder {
        private static final LiveManager INSTANCE = new LiveManager();
    }
    private String TAG = "LiveManager";
    public static LiveManager getInstance() {
        return SingletonHolder.INSTANCE;
    }


    public void initLivePlatform(){
        DeviceInfoItem info = CameraManager.getInstance().getCamera().getInfo();
        // A null info object or a null serial number takes the else branch, which makes the camera
        // a non-enterprise device.
        if(info != null && info.serialNumber != null && info.serialNumber.startsWith("QE")) {
            is8kEnterprise = true;
            // Starts an asynchronous read, so mIsLive10BitSwitch may still hold its old value when
            // initLivePlatform returns.
            getLive10BitSwitch();
        } else {
            is8kEnterprise = false;
        }

        // 8k 设备
        if(is8kEnterprise){
            // Provisional parameter whose platform depends on the environment. It stays current
            // until the camera callback parses a non-empty platform list, which then replaces it.
            LiveParameter liveParameter = new LiveParameter();

            if(Util.isChineseEnvironment()) {
                if (CameraManager.getInstance().isSweepea()) {
                    liveParameter.setLiveProPlatform(LiveParameter.OTHER_PLATFORM);
                } else {
                    liveParameter.setLiveProPlatform(LiveParameter.KWAI_PLATFORM);
                }

            } else {
                liveParameter.setLiveProPlatform(LiveParameter.FACEBOOK_PLATFORM);
            }

            this.mCurLiveParameter = liveParameter;
            // Only a GetInfo result is parsed; any other result leaves the provisional parameter
            // in place.
            CameraManager.getInstance().getCamera().getLivePlatformParameter(new ICommandCallBack() {
                @Override
                public void onResult(int i, float v, Object o) {
                    if (o instanceof GetInfo) {
                        GetInfo getInfo = (GetInfo) o;
                        parseListLivePlatform(getInfo.value);
                    }
                }
            });

        }else{
            // Non-enterprise path: the platform comes from the locally stored selection instead of
            // the camera.
            String platform = LiveUtil.getSelectedLivePlatform();
            LogU.i("mCurLiveParameter --11= " + platform);
            LiveParameter liveParameter = new LiveParameter();
            liveParameter.setLiveProPlatform(platform);
            // pos is the index LiveUtil's per-platform getters expect: FACEBOOK 0, YOUTUBE 1, KWAI
            // 2, OTHER 3, SWITCH 4, DOUYIN 5. The default branch maps unknown names to 0, so the
            // initial 3 is always overwritten. For example, "switch" gives 4.
            int pos = 3;
            switch (platform){
                case LiveParameter.FACEBOOK_PLATFORM:
                    pos = 0;
                    break;
                case LiveParameter.YOUTUBE_PLATFORM:
                    pos = 1;
                    break;
                case LiveParameter.OTHER_PLATFORM:
                    pos = 3;
                    break;
                case LiveParameter.DOUYIN_PLATFORM:
                    pos = 5;
                    break;
                case LiveParameter.SWITCH_PLATFORM:
                    pos = 4;
                    break;
                case LiveParameter.KWAI_PLATFORM:
                    pos = 2;
                    break;
                default:
                    pos = 0;
                    break;
            }

            // 对于自定义RTMP
            if (pos == 3) {
                // A custom RTMP entry has no account, so the stored 360 path serves as both the
                // URL and the description.
                String name = LiveUtil.getLivePathByPlatform(pos);
                String desc = LiveUtil.getLivePlanePathByPlatform(pos);

                liveParameter.setLivePlaneUrl(desc);
                liveParameter.setLiveProUrl(name);
                liveParameter.setLiveDescription(name);

            } else {
                // An account-based platform gets URLs only when an account name is stored. Without
                // one, the parameter keeps its platform but has null URLs and the default user
                // name.
                String userName = LiveUtil.getAccountNameByPlatform(pos);
                if(!TextUtils.isEmpty(userName)) {
                    liveParameter.setLiveProUserName(userName);
                    liveParameter.setLiveProUrl(LiveUtil.getLivePathByPlatform(pos));
                    liveParameter.setLivePlaneUrl(LiveUtil.getLivePlanePathByPlatform(pos));
                }
            }
            this.mCurLiveParameter = liveParameter;
            LogU.i("mCurLiveParameter --22= " + mCurLiveParameter);

        }
    }

    // 判断相机对应的固件是否支持LivPro 180
    public boolean isLivePro180(){
        return mIsLivePro180;
    }

    public boolean isLive10BitSwitch() {
        return mIsLive10BitSwitch;
    }

    public void setLive10BitSwitch(boolean mIsLive10BitSwitch) {
        this.mIsLive10BitSwitch = mIsLive10BitSwitch;
    }

    public void setIsLivePro180(boolean isLivePro) {

        this.mIsLivePro180 = isLivePro;
    }

    /**
     * Clearing first means any platform missing from the new JSON disappears from the map. Null or
     * unparsable JSON leaves the map empty and keeps the current parameter.
     */
    private void parseListLivePlatform(String strPlatform) {
        this.mListLiveParameter.clear();

        JSONObject jsonObject = null;
        if (strPlatform != null) {
            try {
                jsonObject = new JSONObject(strPlatform);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if (jsonObject != null) {
            LogU.i("LiveDeploymentPresenter", "jsonObject =" + jsonObject.toString());
            // optString returns "" when "curPlatform" is absent, and no map entry is stored under
            // "" by the checks below.
            this.mCurPlatform = jsonObject.optString("curPlatform");
            // Only these five keys are read, in a fixed order; SWITCH_PLATFORM entries from the
            // camera are ignored.
            if (jsonObject.has(LiveParameter.FACEBOOK_PLATFORM)) {
                parseLivePlatform(LiveParameter.FACEBOOK_PLATFORM,
                        jsonObject.optJSONObject(LiveParameter.FACEBOOK_PLATFORM));
            }

            if (jsonObject.has(LiveParameter.YOUTUBE_PLATFORM)) {
                parseLivePlatform(LiveParameter.YOUTUBE_PLATFORM,
                        jsonObject.optJSONObject(LiveParameter.YOUTUBE_PLATFORM));
            }

            if (jsonObject.has(LiveParameter.OTHER_PLATFORM)) {
                parseLivePlatform(LiveParameter.OTHER_PLATFORM,
                        jsonObject.optJSONObject(LiveParameter.OTHER_PLATFORM));
            }

            if (jsonObject.has(LiveParameter.DOUYIN_PLATFORM)) {
                parseLivePlatform(LiveParameter.DOUYIN_PLATFORM,
                        jsonObject.optJSONObject(LiveParameter.DOUYIN_PLATFORM));
            }

            if (jsonObject.has(LiveParameter.KWAI_PLATFORM)) {
                parseLivePlatform(LiveParameter.KWAI_PLATFORM,
                        jsonObject.optJSONObject(LiveParameter.KWAI_PLATFORM));
            }

            // When the map is non-empty, mCurPlatform selects the current parameter. If no entry
            // matches it, mCurLiveParameter becomes null. An empty map keeps the provisional
            // parameter.
            if (this.mListLiveParameter.size() > 0) {
                this.mCurLiveParameter = this.mListLiveParameter.get(this.mCurPlatform);
            }
        }
    }

    // Facebook,YouTube...
    private void parseLivePlatform(String strPlatform, JSONObject jsonObject) {
        if (jsonObject != null) {
            LiveParameter liveParameter = new LiveParameter();
            liveParameter.parseJsonToObject(jsonObject);

            // -1 marks a key this switch does not know; such an entry is stored without a plane
            // URL.
            int pos = -1;
            switch (strPlatform){
                case LiveParameter.FACEBOOK_PLATFORM:
                    pos = 0;
                    break;
                case LiveParameter.YOUTUBE_PLATFORM:
                    pos = 1;
                    break;
                case LiveParameter.OTHER_PLATFORM:
                    pos = 3;
                    break;
                case LiveParameter.DOUYIN_PLATFORM:
                    pos = 5;
                    break;
                case LiveParameter.KWAI_PLATFORM:
                    pos = 2;
                    break;
                default:
                    break;
            }

            // The camera JSON carries no plane URL (getJsonObject never writes one), so each entry
            // takes its plane URL from local storage. A custom entry also copies its 360 URL into
            // the description.
            if (pos == 3) {
                String desc = liveParameter.getLiveProUrl();
                liveParameter.setLiveDescription(desc);

                desc = LiveUtil.getLivePlanePathByPlatform(pos);
                liveParameter.setLivePlaneUrl(desc);
            } else if (pos != -1) {
                String desc = LiveUtil.getLivePlanePathByPlatform(pos);
                liveParameter.setLivePlaneUrl(desc);
            }

            // The entry is keyed by the JSON key, not by the _liveProPlatform value inside it.
            this.mListLiveParameter.put(strPlatform, liveParameter);
        }
    }

    public LiveParameter getCurLiveParameter() {
        return mCurLiveParameter;
    }

    /**
     * Sets the platform field, persists the selection with the given flag, and makes the same
     * object both the current parameter and the map entry. Later changes to it therefore show in
     * both places.
     */
    public void setCurLiveParameter(String strPlatform, LiveParameter liveParameter, boolean immediatelyChangePrefs) {
        LogU.i(TAG, "log getPrice--11:" + Log.getStackTraceString(new Throwable()));
        this.mCurPlatform = strPlatform;
        LiveUtil.setSelectedLivePlatform(strPlatform, immediatelyChangePrefs);
        this.mCurLiveParameter = liveParameter;
        this.mListLiveParameter.put(strPlatform, liveParameter);
    }

    /**
     * Same as the three-argument version, but uses LiveUtil's one-argument setter for persistence.
     */
    public void setCurLiveParameter(String strPlatform, LiveParameter liveParameter) {
        LogU.i(TAG, "log getPrice--22:" + Log.getStackTraceString(new Throwable()));
        this.mCurPlatform = strPlatform;
        //先在这里设置当前的平台
        LiveUtil.setSelectedLivePlatform(strPlatform);
        this.mCurLiveParameter = liveParameter;
        this.mListLiveParameter.put(strPlatform, liveParameter);
    }

    /**
     * Returns null for a platform that has not been parsed or set.
     */
    public LiveParameter getLiveParameterByPlatform(String strPlatform) {
        return this.mListLiveParameter.get(strPlatform);
    }

    /**
     * Nothing is sent, and the callback is never invoked, when the parameter is null or no camera
     * is connected.
     */
    public void setLivePlatform(LiveParameter liveParameter, ICommandCallBack commandCallBack) {
        if (liveParameter == null) {
            return;
        }

        if (CameraManager.getInstance().checkCameraConnect()) {
            JSONObject jsonObject = liveParameter.getJsonObject();
            LogU.d("HHQ>>>", jsonObject);
            CameraManager.getInstance().getCamera().setLivePlatformParameter(jsonObject, commandCallBack);
        }
    }

    /**
     * As with setLivePlatform, a disconnected camera means no request and no callback.
     */
    public void deleteLivePlatform(String strPlatform, ICommandCallBack commandCallBack) {
        if (CameraManager.getInstance().checkCameraConnect()) {
            // 4400: 删除直播平台
            CameraManager.getInstance().getCamera().setOptionValue(4400,
                    strPlatform, commandCallBack);
        }
    }

    public boolean is8kEnterprise() {
        return is8kEnterprise;
    }

    public String getCurPlatform(){
        // Reads the platform from the current parameter, not from mCurPlatform. With no current
        // parameter it falls back to KWAI in a Chinese environment and to FACEBOOK otherwise.
        String strPlatform =   mCurLiveParameter != null ? this.mCurLiveParameter.getLiveProPlatform(): Util.isChineseEnvironment() ? LiveParameter.KWAI_PLATFORM : LiveParameter.FACEBOOK_PLATFORM;
        LogU.i("test_fei==strPlatform==="+strPlatform);
        return strPlatform;
    }

    public int getLiveMode() {
        return mCurLiveMode;
    }

    //判断是否是360直播
    public boolean is360Live(){
        return mCurLiveMode == LIVE_MODE_360;
    }

    /**
     * 设置当前的直播模式
     * @param iLiveMode
     */
    public void setLiveMode(int iLiveMode) {
        this.mCurLiveMode = iLiveMode;
    }


    /**
     * 根据 iPlatform 对应解绑
     * @param iPlatform
     */
    public void unbindByPlatform(int iPlatform){
        // Indices match the pos mapping in initLivePlatform. 0 to 2 unbind the account singleton;
        // any other index, such as 3 for custom RTMP, clears its stored name and both paths. The
        // map entry removed afterwards belongs to the current parameter's platform, not
        // necessarily to iPlatform.
        switch (iPlatform){
            case 0:
                FacebookSingleton.getInstance().unbind();
                break;
            case 1:
                YoutubeSingleton.getInstance().unbind();
                break;
            case 2:
                KwaiSocialSingleton.getInstance().unbind();
                break;
            default:
                // 清空直播地址
                LiveUtil.setAccountNameByPlatform(iPlatform, null);
                LiveUtil.setLivePlanePathByPlatform(iPlatform, "");
                LiveUtil.setLivePathByPlatform(iPlatform, "");
                break;
        }
        if(mCurLiveParameter != null) {
            String strPlatform = mCurLiveParameter.getLiveProPlatform();
            this.mListLiveParameter.remove(strPlatform);
        }
        this.mCurLiveParameter = null;

    }

    /**
     * 删除当前的 LiveParameter 常驻内存的缓存
     *
     */
    public void clearLiveParameter(LiveParameter liveParameter, boolean isLive360) {
        // Clears only the URL for the given mode in memory. Only KWAI entries also clear the
        // stored path, through index 2; other platforms keep their stored paths.
        if(isLive360){
            liveParameter.setLiveProUrl(null);
        }else{
            liveParameter.setLivePlaneUrl(null);
        }
        String strPlatform = liveParameter.getLiveProPlatform();
        switch (strPlatform){
            case LiveParameter.KWAI_PLATFORM:
                if(isLive360){
                    LiveUtil.setLivePathByPlatform(2, null);
                }else {
                    LiveUtil.setLivePlanePathByPlatform(2, null);
                }
                break;
            default:
                break;
        }
    }
    /**
     * Reads option 4404. A GetInfo value of exactly "on" sets the flag true; any other value or
     * result type sets it false. With no connected camera the flag is unchanged.
     */
    private void getLive10BitSwitch() {
        if (CameraManager.getInstance().checkCameraConnect()) {
            CameraManager.getInstance().getCamera().getOptionValue(new ICommandCallBack() {
                @Override
                public void onResult(int i, float v, Object result) {

                    if(result != null && result instanceof GetInfo) {
                        GetInfo getInfo = (GetInfo) result;
                        if(getInfo.value != null && getInfo.value.equals("on")){
                            mIsLive10BitSwitch = true;
                        }else {
                            mIsLive10BitSwitch = false;
                        }
                    }
                    else{
                        mIsLive10BitSwitch = false;
                    }
                }
            }, 4404);
        }
    }


}
