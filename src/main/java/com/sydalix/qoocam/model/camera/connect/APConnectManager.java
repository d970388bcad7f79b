/*
 * Wraps a single access-point service, picked once by Android version, and forwards connect,
 * disconnect, network-binding and SSID queries to it. The SSID check maps the network currently
 * joined to an equipment type in GlobalSetting and a numeric camera type, saving the SSID along
 * the way. changeToMobile and rebindToWifi act only when that check returns a positive type. Saved
 * networks are kept as one JSON list in shared preferences and cached in memory after the first
 * read, so reads and saves share the same list.
 */
package com.sydalix.qoocam.model.camera.connect;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sydalix.base.KdBaseApp;
import com.sydalix.common.util.LogU;
import com.sydalix.qoocam.BuildConfig;
import com.sydalix.qoocam.model.Util;
import com.sydalix.qoocam.model.camera.connect.bean.WifiInfo;
import com.sydalix.qoocam.model.configure.GlobalSetting;

import java.util.ArrayList;
import java.util.List;

public class APConnectManager {
    private final String TAG = "HiConnectManager";

    private static final String SP_FILE_NAME = "saved_wifi_list";
    private static final String ALL_SAVED_WIFI  = "all_saved_wifi";

    private Context mContext = null;

    private IConnectApService mConnectApService = null;
    /**
     * In-memory cache of the saved list. It stays null until the preferences hold a non-empty JSON
     * string or a save creates an empty list.
     */
    private List<WifiInfo> mListSavedWifi = null;

    /**
     * Set only through setNeedChangeCamera and cleared on each connectAp call; its value is
     * returned as-is by checkNeedChangeCamera.
     */
    private boolean mNeedChangeCamera = false;

    public static APConnectManager getInstance() {
        return SingletonHolder.instance;
    }

    private static class SingletonHolder {
        private static final APConnectManager instance = new APConnectManager();
    }

    /**
     * Runs once, when the holder class is first loaded by getInstance, so the chosen service is
     * kept for the life of the process; Android Q and later get ConnectAndroidQApService.
     */
    private APConnectManager() {
        mContext = Util.getContext();
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q){
            mConnectApService = new ConnectAndroidQApService(mContext);
        } else{
            mConnectApService = new ConnectApService(mContext);
        }
    }

    public void connectAp(String SSID, String passWord, String macAddress, IConnectApCallBack connectApCallBack) {
        mNeedChangeCamera = false;
        String devSSID = SSID;
        // With the isSweepea flag set, a non-empty SSID gets the ".OSC" suffix unless it already
        // contains it; for example "SW1" becomes "SW1.OSC", while "SW1.OSC" is passed on
        // unchanged.
        if(KdBaseApp.isSweepea && !TextUtils.isEmpty(SSID) && !SSID.contains(".OSC")) {
            devSSID = SSID + ".OSC";
        }
        mConnectApService.connectAp(devSSID, passWord, macAddress, connectApCallBack);
    }

    public void setConnectApCallBack(IConnectApCallBack connectApCallBack) {
        mConnectApService.setConnectApCallBack(connectApCallBack);
    }

    public void disconnectWifi() {
        mConnectApService.disconnectWifi();
    }

    public void onUnavailable() {
        mConnectApService.onUnavailable();
    }

    /**
     * Returns -1 when the service reports no SSID or no branch matches, and otherwise the type of
     * the first matching branch. A non-null SSID is saved even when nothing matches.
     */
    public int checkConnectedQooCamAp() {
        String ssid = mConnectApService.getApSSID();
        LogU.d("checkAndConnectCamera ssid = " + ssid);
        int cameraType = -1;
        if(ssid != null) {
            // Saves with a fixed password string. Because saving skips an SSID that is already
            // stored, later calls for the same SSID leave the stored entry as it is.
            saveConnectedCameraWifi(ssid,"12345678");
            GlobalSetting.getInstance().setRemoteControlEnable(false);
            GlobalSetting.getInstance().setStaModeEnable(false);
            if(KdBaseApp.isSweepea) {
                // Prefix tests compare the upper-cased SSID, so "sw-cam" also matches "SW".
                if(ssid.toUpperCase().startsWith("SW")) {
                    GlobalSetting.getInstance().setCommonEquipmentType(5);
                    cameraType = 263;
                }
            } else if(BuildConfig.isQooCam3){
                if(Util.isQooCam3UltraCamera(ssid)) {
                    GlobalSetting.getInstance().setCommonEquipmentType(6);
                    cameraType = 265;

                } else if(Util.isQooCam3Camera(ssid) || ssid.isEmpty()){
                    GlobalSetting.getInstance().setCommonEquipmentType(4);
                    cameraType = 262;
                }
            } else if (BuildConfig.isAkaso) {
                // As in the branch above, an empty SSID counts as a match here and yields 272.
                if(Util.isAkaso360Camera(ssid) || ssid.isEmpty()){
                    GlobalSetting.getInstance().setCommonEquipmentType(7);
                    cameraType = 272;
                }
            } else {
                // Order matters: the two longer prefixes must be tested before the generic prefix
                // at the end, because every SSID that starts with them also starts with it.
                if(ssid.toUpperCase().startsWith("QOOCAM 8K")) {

                    GlobalSetting.getInstance().setCommonEquipmentType(1);
                    cameraType = 257;

                } else if(ssid.toUpperCase().startsWith("QOOCAM EGO")) {

                    GlobalSetting.getInstance().setCommonEquipmentType(3);
                    cameraType = 261;

                } else if(Util.isQooCam3UltraCamera(ssid)) {

                    GlobalSetting.getInstance().setCommonEquipmentType(6);
                    cameraType = 265;

                } else if(Util.isQooCam3Camera(ssid)) {

                    GlobalSetting.getInstance().setCommonEquipmentType(4);
                    cameraType = 262;

                } else if (Util.isAkaso360Camera(ssid)) {

                    GlobalSetting.getInstance().setCommonEquipmentType(7);
                    cameraType = 272;

                } else if(ssid.toUpperCase().startsWith("QOOCAM")) {

                    GlobalSetting.getInstance().setCommonEquipmentType(0);
                    cameraType = 258;

                }
                GlobalSetting.getInstance().setRemoteControlEnable(false);
            }
        }

        return cameraType;
    }

    public boolean checkNeedChangeCamera() {
        return mNeedChangeCamera;
    }

    public void setNeedChangeCamera(boolean needChange) {
        mNeedChangeCamera = needChange;
    }

    public String getApSSID() {
        return mConnectApService.getApSSID();
    }

    public boolean openWifi() {
        return mConnectApService.openWifi();
    }

    public boolean isConnectedWifi() {
        return mConnectApService.isConnected();
    }


    /**
     * Returns null when nothing has been saved yet. The list returned is the cached object itself,
     * so a caller that modifies it also changes what the next save writes.
     */
    public List<WifiInfo> getListSavedWifi() {
        if (mListSavedWifi == null) {
            Gson gson = new Gson();
            SharedPreferences savedPreferences = mContext.getSharedPreferences(SP_FILE_NAME, Context.MODE_PRIVATE);
            String strWifiInfo = savedPreferences.getString(ALL_SAVED_WIFI, null);

            if (strWifiInfo != null && !strWifiInfo.isEmpty()) {
                mListSavedWifi = gson.fromJson(strWifiInfo, new TypeToken<List<WifiInfo>>() {
                }.getType());
            }
        }
        return mListSavedWifi;
    }

    /**
     * Save camera SSID and password, unless the SSID is already saved.
     */
    public void saveConnectedCameraWifi(String ssid, String pwd) {
        // Reads the stored list first, so the JSON written below keeps earlier saved entries.
        getListSavedWifi();
        if (mListSavedWifi == null) {
            mListSavedWifi = new ArrayList<>();
        }

        boolean isSaved = false;
        // Matching is exact and case-sensitive. A null ssid skips the scan, so it is never treated
        // as already saved.
        if (ssid != null && mListSavedWifi.size() > 0) {
            for (WifiInfo wifiInfo : mListSavedWifi) {
                if (ssid.equals(wifiInfo.getSsid())) {
                    isSaved = true;
                }
            }
        }

        if (!isSaved) {
            // The cached list is updated before the write. apply() persists asynchronously, but
            // later reads still see the new entry because they use the cache.
            mListSavedWifi.add(new WifiInfo(ssid, pwd));
            SharedPreferences preferences = mContext.getSharedPreferences(SP_FILE_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            Gson gson = new Gson();
            String strListWifi = gson.toJson(mListSavedWifi);
            editor.putString(ALL_SAVED_WIFI, strListWifi);
            editor.apply();
        }
    }

    public void changeToMobile() {
        // The SSID check also rewrites GlobalSetting and may save the SSID, so these calls carry
        // those side effects even when the service call is skipped.
        if(checkConnectedQooCamAp() > 0){
            mConnectApService.connectToMobileNetwork();
        }
    }

    public void rebindToWifi() {
        if(checkConnectedQooCamAp() > 0){
            mConnectApService.rebindToWifi();
        }
    }
}
