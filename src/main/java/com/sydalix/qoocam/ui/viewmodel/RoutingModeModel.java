/*
 * Holds the state behind a screen that sends the camera an SSID and password to join through
 * enterSTAMode, and that reads and deletes the networks stored in the camera. Camera replies
 * arrive on callbacks, so results reach the UI only as integer codes posted to mRoutingUIEvent:
 * REFRESH_WIFI_LIST after the list changes, and a success or failure code after a join attempt.
 * The list returned by getListRoutings is the live synchronized list, which the load callback
 * fills later. Deleting by position and joining by position both index that same list.
 */
package com.sydalix.qoocam.ui.viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.sydalix.bean.GetInfo;
import com.sydalix.qoocam.model.camera.CameraManager;
import com.sydalix.qoocam.ui.view.adapter.bean.RoutingBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RoutingModeModel extends ViewModel {

    /**
     * 无UI操作
     */
    public final static int NO_UI_OPERATING = 0;
    /**
     * 即将切换到单WiFi模式
     */
    public final static int SHOW_CHANGE_MODE_DIALOG_EVENT = 1;
    /**
     * 显示等待设备连接到单WiFi环境的UI，用于提示
     */
    public final static int SHOW_WAIT_CAMERA_CONNECT_UI = 2;

    /**
     * WiFi连接失败
     */
    public final static int SHOW_WIFI_CONNECT_FAILURE = 3;

    /**
     * 显示密码输入错误提示
     */
    public final static int SHOW_INPUT_PASSWORD_FAILURE = 4;

    /**
     * 刷新WiFi列表
     */
    public final static int REFRESH_WIFI_LIST = 5;
    /**
     * routing ui 事件
     */
    public MutableLiveData<Integer> mRoutingUIEvent = null;
    /**
     * 被选中的wiFi SSID
     */
    public MutableLiveData<String> mWifiSSID = null;
    /**
     * 被选中的wifi password
     */
    public MutableLiveData<String> mWifiPassWord = null;

    /**
     * 单wifi列表
     */
    private List<RoutingBean> mListRoutings = Collections.synchronizedList(new ArrayList<>());
    /**
     *当前的路由信息
     */
    private RoutingBean mCurRouting = null;

    public RoutingModeModel() {
        initData();
    }

    /**
     * The LiveData fields are null in their declarations and become usable only once this runs
     * from the constructor.
     */
    private void initData() {
        mWifiSSID = new MutableLiveData<>();
        mWifiPassWord = new MutableLiveData<>();
        mRoutingUIEvent = new MutableLiveData<>();
    }

    /**
     * 加载相机里保存的放的Routing的信息
     */
    private void loadRoutings() {
        // 4407: 读取相机中保存的WiFi列表
        CameraManager.getInstance().getCamera().getOptionValue((code, progress, info)->{
            // A reply of any other type leaves the list empty, yet REFRESH_WIFI_LIST is still
            // posted, so the UI redraws either way.
            if (null != info && info instanceof GetInfo) {
                parseGetWifiInfo((GetInfo) info);
            }
            mRoutingUIEvent.postValue(REFRESH_WIFI_LIST);
        }, 4407);
    }

    /**
     * 获取上次联网放到设备中WiFi的信息
     */
    public List<RoutingBean> getListRoutings() {
        // Returns at once with the list just cleared; entries appear only when the 4407 reply is
        // parsed, so callers should read the list again after REFRESH_WIFI_LIST.
        mListRoutings.clear();
        loadRoutings();
        return mListRoutings;
    }

    /**
     * 添加当前的wifi热点到设备缓存中
     */
    public void addWifiHotSpot() {
        // Uses whatever the UI last set on the two LiveData fields; a null password is treated as
        // empty in enterSTAMode.
        enterSTAMode(mWifiSSID.getValue(), mWifiPassWord.getValue());
    }

    /**
     * 删除设备缓存里的wifi热点
     *
     * @param ssids 列表中的位置
     */
    public void deleteWifiHostSpot(int ssids) {
        // The position must be valid for the current list, or List.get throws before anything is
        // sent; if the camera is not connected, nothing is sent and no event is posted.
        final RoutingBean bean =  mListRoutings.get(ssids);
        List<String> passwords = new ArrayList<>();
        passwords.add(bean.wifiPassword);
        if (CameraManager.getInstance().checkCameraConnect()) {
            JSONArray deletedSsid = new JSONArray();
            deletedSsid.put(bean.wifiSSID);
            // 4405: 删除相机中保存的WiFi
            CameraManager.getInstance().getCamera().setOptionValue(4405, deletedSsid, (code, progress, info)->{
                if (code >= 0) {
                    // The entry is removed only after the camera reports success, by the same
                    // entry. postValue is used because this runs on the callback thread.
                    mListRoutings.remove(bean);
                    mRoutingUIEvent.postValue(REFRESH_WIFI_LIST);
                }
            });
        }
    }


    /**
     * 解析WiFI列表数据
     */
    private void parseGetWifiInfo(GetInfo data) {
        if (data.value != null) {
            try {
                JSONObject object = new JSONObject(data.value);
                // Expects an object whose WifiList array holds objects with ssid and Password
                // keys; a missing key becomes an empty string. Entries are appended, so the list
                // must be cleared first to avoid duplicates.
                JSONArray array = object.optJSONArray("WifiList");
                if (array != null && array.length() > 0) {
                    for (int i = 0; i < array.length(); i++) {
                        RoutingBean bean = new RoutingBean();
                        object = array.optJSONObject(i);
                        bean.wifiSSID = object.optString("ssid", "");
                        bean.wifiPassword = object.optString("Password", "");
                        mListRoutings.add(bean);
                    }
                }
            } catch (JSONException e) {
                // Only the outer JSONObject constructor can throw here, so a malformed reply is
                // logged and the list is left unchanged.
                e.printStackTrace();
            }
        }
    }

    /**
     * 设置WIFI热点给相机
     */
    public void setWifiHostSpotForCamera(int index) {
        // Positions at or past the end are ignored and no event is posted.
        if (index < mListRoutings.size()) {
            RoutingBean bean = mListRoutings.get(index);
            enterSTAMode(bean.wifiSSID, bean.wifiPassword);
        }
    }

    /**
     * 进入Station模式
     */
    private void enterSTAMode(String wifiSSID, String wifiPassWord) {
        // Because null becomes empty, the check below can reject only by the password length rule
        // on this path.
        if (null == wifiPassWord) {
            wifiPassWord = "";
        }
        // Example: a 5-character password fails and posts SHOW_INPUT_PASSWORD_FAILURE without
        // contacting the camera, while an empty password or one of 8 or more characters goes on.
        if (checkWifiInfolegality(wifiSSID, wifiPassWord)) {
            if (null == mCurRouting) {
                mCurRouting = new RoutingBean();
            }
            // mCurRouting is updated before the connection check, so getCurRouting reports the
            // last accepted pair even when nothing was sent to a disconnected camera.
            mCurRouting.wifiSSID = wifiSSID;
            mCurRouting.wifiPassword = wifiPassWord;
            // 进入STA模式
            if (CameraManager.getInstance().checkCameraConnect()) {
                CameraManager.getInstance().getCamera().enterSTAMode(wifiSSID, wifiPassWord, (code, progress, info)->{
                    // A non-negative code counts as success and tells the UI to wait for the
                    // camera to connect; a negative code reports a connection failure.
                    if (code>=0){
                        mRoutingUIEvent.postValue(SHOW_WAIT_CAMERA_CONNECT_UI);
                    }
                    else{
                        mRoutingUIEvent.postValue(SHOW_WIFI_CONNECT_FAILURE);
                    }
                });
            }
        } else {
            mRoutingUIEvent.postValue(SHOW_INPUT_PASSWORD_FAILURE);
        }
    }

    /**
     * 检查wifi信息的合法性
     */
    private boolean checkWifiInfolegality(String ssid, String pwd) {
        // Returns false when both values are null or when the password has 1 to 7 characters; a
        // null SSID with a non-null password passes.
        if (null == ssid && null == pwd) {
            return false;
        }
        return !((null != pwd) && (pwd.length() > 0) && (pwd.length() < 8));
    }

    /**
     * 获取当前路由信息
     */
    public RoutingBean getCurRouting() {
        return mCurRouting;
    }

}
