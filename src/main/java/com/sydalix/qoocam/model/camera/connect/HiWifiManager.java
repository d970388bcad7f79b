/*
 * Wraps the system Wi-Fi and connectivity services to join, leave and inspect access points, and
 * keeps device credentials in the default SharedPreferences. Passwords are stored under a key
 * equal to the bare SSID, next to a semicolon-terminated list of all saved SSIDs and the SSID
 * saved last. openWifi records once whether Wi-Fi was already on and which SSID was connected, and
 * removeEnableState later replays that record and clears it, so the two are used as a pair.
 * connectNetwork builds or updates a WifiConfiguration with a quoted SSID and key, while
 * connectApForAndroidQ asks ConnectivityManager for a matching network and reports through a
 * callback.
 */
package com.sydalix.qoocam.model.camera.connect;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.NetworkRequest;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.net.wifi.WifiNetworkSpecifier;
import android.os.Handler;
import android.os.PatternMatcher;
import android.preference.PreferenceManager;

import com.sydalix.common.util.LogU;

import java.util.List;

public class HiWifiManager {
    private static final String TAG = "HiWifiManager";

    private WifiManager mWifiManager;

    /**
     * Holds the list read by the latest findScanResult; the index that method returns points into
     * this list.
     */
    private List<ScanResult> mListScanResult;

    private Context mConext;

    private Handler mHandler;
    private boolean mBEnable = false;

    /**
     * Key for the bare SSID that was connected when openWifi found Wi-Fi already on;
     * removeEnableState and connectStartInternet read it to rejoin that network.
     */
    private static final String WIFI_CONNECT_SSID = "start_wifi_ssid";
    private static final String WIFI_LAST_CONNECT_SSID = "wifi_last_Connected_SSID";
    /**
     * Key for the string "true" or "false" saying whether Wi-Fi was already on when openWifi first
     * ran; when the key is absent, no record is pending.
     */
    private static final String WIFI_ENABLE = "dv_device_wifi_enable";
    /**
     * Key for the list of saved SSIDs, each followed by a semicolon, e.g. "Cam1;Cam2;".
     */
    private static final String ALL_SSID = "all_dv_device_ssid_list";


    public HiWifiManager(Context context){
        mWifiManager = (WifiManager)context.getSystemService(
                Context.WIFI_SERVICE);
        mConext = context;
    }

    /**
     * Writes the record only when none exists, so the first call after a removeEnableState wins
     * and later calls are ignored; with enable true it also stores the current bare SSID if one
     * can be read.
     */
    private void setEnableState(boolean enable) {
        SharedPreferences sharedPreferences = PreferenceManager
                .getDefaultSharedPreferences(mConext);
        String strEnable = sharedPreferences.getString
                (WIFI_ENABLE, null);
        if (strEnable == null) {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString(HiWifiManager.WIFI_ENABLE, enable + "");
            if (true == enable) {
                String strWifiName = getConnectWifiName();
                if (strWifiName != null) {
                    editor.putString(HiWifiManager.WIFI_CONNECT_SSID, strWifiName);
                }
            }
            editor.commit();
        }
    }

    /**
     * Returns false when there is no usable active network, or when the active network is Wi-Fi
     * whose SSID contains the fixed marker checked below; any other active network, mobile
     * included, counts as available.
     */
    public boolean checkWifiIsAvailable() {
        ConnectivityManager cm = (ConnectivityManager)mConext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info == null || !info.isAvailable()) {
            return false;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            WifiInfo wifiInfo = getConnectWifiInfo();
            if (wifiInfo != null) {
                // Upper-casing makes the test case-insensitive, and the quotes getSSID may add do
                // not affect contains.
                String ssid = wifiInfo.getSSID().toUpperCase();
                if (ssid.contains("QOOCAM")) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Replays the record left by openWifi and then deletes it: "false" turns Wi-Fi back off, while
     * "true" turns it on and rejoins the stored SSID; with no record it does nothing.
     */
    public void removeEnableState() {

        SharedPreferences sharedPreferences = PreferenceManager
                .getDefaultSharedPreferences(mConext);
        String strEnable = sharedPreferences.getString
                (WIFI_ENABLE, null);
        if (strEnable == null) {
            return;
        }
        if (strEnable.equals("false")) {
            closeWifi();
        } else {
            // openWifi calls setEnableState here, but the record key is still present, so nothing
            // new is written before the removal below.
            openWifi();

            String strSSID = sharedPreferences.getString
                    (WIFI_CONNECT_SSID, null);
            LogU.i(TAG + "=openWifi strSSID:" + strSSID);
            if (strSSID != null) {
                enableNetwork(strSSID);
            }
        }
        // Both keys are removed after the replay so that the next openWifi can record afresh.
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.remove(HiWifiManager.WIFI_ENABLE);
        editor.remove(HiWifiManager.WIFI_CONNECT_SSID);
        editor.commit();
    }

    /**
     * Returns the SSID saved last by saveDeviceInfo, or an empty string if none is saved.
     */
    public String getLastConnectDeviceInfo() {
        SharedPreferences sharedPreferences = PreferenceManager
                .getDefaultSharedPreferences(mConext);
        String strSSID = sharedPreferences.getString
                (WIFI_LAST_CONNECT_SSID, "");
        LogU.i(TAG + "==getLastConnectDeviceInfo ssid:" + strSSID);
        return strSSID;
    }

    /**
     * Removes an SSID from the saved list, deletes its password and clears the last-connected key
     * if that key named this SSID; null or empty input is ignored.
     */
    public void removeDeviceInfo(String SSID) {
        if (SSID == null || SSID.equals("")) {
            return;
        }

        SharedPreferences sharedPreferences = PreferenceManager
                .getDefaultSharedPreferences(mConext);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        String strSSID = sharedPreferences.getString
                (ALL_SSID, "");
        if (!strSSID.equals("") && strSSID.contains(SSID)) {
            // Prefixing ";" lets the first entry match too, and only whole entries are replaced:
            // "A;B;" minus "B" becomes ";A;B;", then ";A;", then "A;". The contains check before
            // it is only a quick substring test.
            strSSID = (";" + strSSID).replace(";" + SSID + ";", ";").substring(1);
            editor.putString(ALL_SSID, strSSID);
        }

        editor.remove(SSID);
        // This reads the stored preferences, which the uncommitted edits above have not changed
        // yet.
        strSSID = getLastConnectDeviceInfo();
        if (SSID.equals(strSSID)) {
            editor.remove(WIFI_LAST_CONNECT_SSID);
        }
        editor.commit();
    }

    /**
     * With no new SSID, the password of old_SSID is replaced by new_password. With a new SSID, the
     * old password moves to the new name and new_password is not used. If old_SSID had no
     * password, it is removed and nothing is saved under the new name, because saveDeviceInfo
     * ignores a null password.
     */
    public void updateDeviceInfo(String old_SSID, String new_SSID, String new_password) {
        if (old_SSID == null) {
            return;
        }

        if (new_SSID == null) {
            if (new_password == null) {
                return;
            }
            saveDeviceInfo(old_SSID, new_password);
        } else {
            String password = getDevicePassword(old_SSID);
            removeDeviceInfo(old_SSID);
            saveDeviceInfo(new_SSID, password);
        }
    }

    /**
     * Stores the password under the bare SSID as key, adds the SSID to the list once and marks it
     * as last connected. A null or empty SSID or a null password saves nothing, while an empty
     * password is stored.
     */
    public void saveDeviceInfo(String SSID, String mPassword) {
        if (SSID == null || SSID.equals("")) {
            return;
        }

        if (mPassword == null) {
            return;
        }
        LogU.i(TAG + "==saveDeviceInfo:" + SSID);
        SharedPreferences sharedPreferences = PreferenceManager
                .getDefaultSharedPreferences(mConext);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        String allSSID = sharedPreferences.getString
                (ALL_SSID, "");
        LogU.i(TAG + "==allSSID:" + allSSID);
        // Wrapping in ";" checks for a whole entry: with list "A;AB;" and SSID "B", ";A;AB;" is
        // searched for ";B;", none is found, and "B;" is appended.
        if (!(";" + allSSID).contains(";" + SSID + ";")) {
            allSSID += SSID + ";";
            editor.putString(ALL_SSID, allSSID);
        }
        editor.putString(SSID, mPassword);
        editor.putString(WIFI_LAST_CONNECT_SSID, SSID);
        editor.commit();
    }

    /**
     * Returns null when nothing is saved; otherwise split drops the trailing empty piece, so
     * "A;B;" gives {"A", "B"}.
     */
    public String[] getAllSSID() {
        SharedPreferences sharedPreferences = PreferenceManager
                .getDefaultSharedPreferences(mConext);
        String strSSID = sharedPreferences.getString
                (ALL_SSID, "");
        if (strSSID.equals("")) {
            return null;
        } else {
            return strSSID.split(";");
        }
    }

    /**
     * Looks up the password under the SSID exactly as given, quotes included; returns null if the
     * SSID is null, empty or not saved.
     */
    public String getDevicePassword(String SSID) {
        if (SSID == null || SSID.equals("")) {
            return null;
        }
        LogU.i(TAG + "getDevicePassword SSID:" + SSID);
        SharedPreferences sharedPreferences = PreferenceManager
                .getDefaultSharedPreferences(mConext);
        String strPassWord = sharedPreferences.getString
                (SSID, null);
        return strPassWord;

    }

    public WifiInfo getConnectWifiInfo() {
        return mWifiManager.getConnectionInfo();
    }

    /**
     * Records the prior state through setEnableState before acting; returns true at once if Wi-Fi
     * is already on, otherwise the result of the enable request.
     */
    public boolean openWifi() {

        if (mWifiManager.isWifiEnabled() == true) {
            setEnableState(true);
            return true;
        } else {
            setEnableState(false);
            return mWifiManager.setWifiEnabled(true);
        }
    }

    public boolean isWifiEnabled() {
        mBEnable = mWifiManager.isWifiEnabled();
        LogU.i(TAG + "mBEnable = " + mBEnable);
        return mBEnable;
    }

    public void closeWifi() {
        if (mWifiManager.isWifiEnabled() == false) {
            return;
        }
        mWifiManager.setWifiEnabled(false);
    }

    /**
     * Reports the radio state, not the link: true while Wi-Fi is enabled or enabling, false when
     * it is disabled, disabling or unknown.
     */
    public boolean isWifiConnectState() {
        int wifiState = mWifiManager.getWifiState();
        switch (wifiState) {
            case WifiManager.WIFI_STATE_ENABLED:
            case WifiManager.WIFI_STATE_ENABLING:
                return true;

        }
        return false;
    }

    /**
     * Unlike checkWifiIsAvailable, this looks only at the Wi-Fi network and requires it to be
     * connected, whichever network is active.
     */
    public boolean isWifiConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (netInfo == null) {
            return false;
        }
        return netInfo.isConnected();
    }

    /**
     * True when the connected network's bare SSID has a password saved by saveDeviceInfo.
     */
    public boolean isDVDevice() {

        String strName = getConnectWifiName();
        if (strName == null) {
            return false;
        }

        if (strName.endsWith("\"") && strName.startsWith("\"")) {
            strName = strName.substring(1, strName.length() - 1);
        }
        String strPassWord = getDevicePassword(strName);
        if (strPassWord == null) {
            return false;
        }
        return true;
    }

    public String getConnectWifiName() {
        WifiInfo wifiInfo = mWifiManager.getConnectionInfo();
        if (wifiInfo == null) {
            return null;
        }
        LogU.i(TAG + "getConnectWifiName:" + wifiInfo.getSSID());
        String strSSID = wifiInfo.getSSID();
        if (strSSID == null) {
            return null;
        }
        // Connected SSIDs come back in double quotes; removing them gives the bare name used as
        // the preferences key, e.g. "\"Cam1\"" becomes "Cam1".
        if (strSSID.endsWith("\"") && strSSID.startsWith("\"")) {
            strSSID = strSSID.substring(1, strSSID.length() - 1);
        }
        return strSSID;
    }

    public void startScan() {
        mWifiManager.startScan();
    }

    public List<ScanResult> getWifiScanResult() {
        return mWifiManager.getScanResults();
    }

    /**
     * Returns the index of the bare SSID in the scan results, -2 for a null or empty SSID or an
     * empty result list, and -3 when no entry matches.
     */
    public int findScanResult(String SSID) {
        if (SSID == null || SSID.equals("")) {
            return -2;
        }

        LogU.i(TAG + "findScanResult " + SSID);
        // startScan only requests a scan, so the list read next is whatever results the system
        // already holds.
        mWifiManager.startScan();
        mListScanResult = mWifiManager.getScanResults();
        if (mListScanResult == null || mListScanResult.size() == 0) {
            return -2;
        }
        // Quotes are stripped one side at a time because ScanResult.SSID holds the bare name.
        if (SSID.startsWith("\"")) {
            SSID = SSID.substring(1);
        }

        if (SSID.endsWith("\"")) {
            SSID = SSID.substring(0, SSID.length() - 1);
        }
        for (int i = 0; i < mListScanResult.size(); i++) {
            if (SSID.equals(mListScanResult.get(i).SSID)) {
                return i;
            }
        }
        return -3;

    }

    /**
     * Expects the SSID in the quoted form WifiConfiguration stores, e.g. "\"Cam1\""; returns the
     * first exact match, or null if there is none or the list cannot be read.
     */
    private WifiConfiguration findConfigration(String mSSID) {
        List<WifiConfiguration> wifiConfig = mWifiManager
                .getConfiguredNetworks();

        if (wifiConfig == null) {
            LogU.i(TAG + "findConfigration:null");
            return null;
        }
        LogU.d(TAG, "wifiConfig.size = " + wifiConfig.size());
        for (int i = 0; i < wifiConfig.size(); i++) {

            if (mSSID.equals(wifiConfig.get(i).SSID)) {
                return wifiConfig.get(i);
            }
        }
        LogU.d(TAG, "find device configuration failed! " + mSSID);
        return null;
    }

    /**
     * Takes a bare SSID and quotes it for the lookup; passing true to enableNetwork disables the
     * other saved networks so that the system connects to this one.
     */
    private void enableNetwork(String strSSID) {
        strSSID = "\"" + strSSID + "\"";
        WifiConfiguration wifiConfig = findConfigration(strSSID);
        if (wifiConfig != null) {
            LogU.d(TAG, "wifiConfig.SSID:" + wifiConfig.SSID);
            mWifiManager.enableNetwork(wifiConfig.networkId, true);
        }
    }

    /**
     * Rejoins the SSID recorded by setEnableState without clearing the record; does nothing if no
     * SSID was recorded.
     */
    public void connectStartInternet() {
        SharedPreferences sharedPreferences = PreferenceManager
                .getDefaultSharedPreferences(mConext);
        String strSSID = sharedPreferences.getString
                (WIFI_CONNECT_SSID, null);
        LogU.d(TAG, "strSSID = " + strSSID);
        if (strSSID != null) {
            enableNetwork(strSSID);
        }
    }

    /**
     * 通过qoocam DV热点android Q版本
     */
    public boolean connectApForAndroidQ(String ssid, String pwd, ConnectivityManager.NetworkCallback networkCallback) throws InterruptedException {
        ConnectivityManager connectivityManager = (ConnectivityManager) mConext
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // PATTERN_PREFIX matches any SSID that starts with the given text, so "Cam" also matches
        // "Cam-2"; the password is used as a WPA2 passphrase.
        WifiNetworkSpecifier specifier =
                new WifiNetworkSpecifier.Builder()
                        .setSsidPattern(new PatternMatcher(ssid, PatternMatcher.PATTERN_PREFIX))
                        .setWpa2Passphrase(pwd)
                        .build();
        // Asks for an unrestricted, trusted Wi-Fi network matching the specifier; the outcome
        // arrives through networkCallback.
        NetworkRequest request =
                new NetworkRequest.Builder()
                        .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                        .addCapability(NetworkCapabilities.NET_CAPABILITY_NOT_RESTRICTED)
                        .addCapability(NetworkCapabilities.NET_CAPABILITY_TRUSTED)
                        .setNetworkSpecifier(specifier)
                        .build();
        connectivityManager.requestNetwork(request, networkCallback);    // 此方法只执行连接，结果走callback
        // Returns true whatever happens; only the callback tells whether the connection succeeded.
        return true;
    }

    /**
     * Returns the network id it enabled, or -1 when saved networks cannot be read or the system
     * rejects a new configuration; an existing configuration for the SSID is updated instead of
     * added.
     */
    public int connectNetwork(String SSID, String password) {
        int netID = -1;

        List<WifiConfiguration> configs = mWifiManager.getConfiguredNetworks();
        if (configs == null) {
            LogU.i(TAG + "WIFI_NO_CONFIG");
            return netID;
        }
        if (configs.size() > 0) {
            LogU.i(TAG + "connectNetwork" + SSID);
        }

        // SSID and key are quoted as WifiConfiguration expects for text values, e.g. ("Cam1",
        // "12345678") gives "\"Cam1\"" and "\"12345678\"".
        if (!SSID.startsWith("\"")) {
            SSID = "\"" + SSID + "\"";
        }

        if (!password.startsWith("\"")) {
            password = "\"" + password + "\"";
        }

        findScanResult(SSID);
        WifiConfiguration wifiConfig = findConfigration(SSID);
        LogU.i(TAG + "wifiConfig " + wifiConfig);
        if (wifiConfig == null) {
            wifiConfig = new WifiConfiguration();
            wifiConfig.SSID = SSID;
            // An empty password, quoted to "\"\"", sets up an open network with no key management
            // instead of WPA-PSK.
            if (password.equals("\"\"")) {
                wifiConfig.allowedKeyManagement.clear();
                wifiConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
            } else {
                wifiConfig.preSharedKey = password;
                setConfigInfo(wifiConfig);
            }

            // addNetwork returns -1 on failure; in that case nothing is enabled and -1 is
            // returned.
            netID = mWifiManager.addNetwork(wifiConfig);
            if (netID != -1) {
                mWifiManager.enableNetwork(netID, true);
            }
            LogU.i(TAG + "netID = " + netID + ":wifiConfig.networkId" + wifiConfig.networkId);

        } else {
            if (password.equals("\"\"")) {
                // The existing entry may still carry an old key, so the first WEP key is blanked
                // before switching to no key management.
                wifiConfig.wepKeys[0] = "";
                wifiConfig.allowedKeyManagement.clear();
                wifiConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
            } else {
                wifiConfig.preSharedKey = password;
                setConfigInfo(wifiConfig);
            }

            // The id comes from the existing entry, and saveConfiguration persists the change.
            mWifiManager.updateNetwork(wifiConfig);
            netID = wifiConfig.networkId;
            if (netID >= 0) {
                mWifiManager.enableNetwork(netID, true);
            }
            boolean success = mWifiManager.saveConfiguration();
            LogU.i(TAG + "save " + success + " config " + findConfigration(SSID));
        }


        LogU.i(TAG + "==connectNetwork:netID : " + netID);
        return netID;
    }

    /**
     * Resets every security set before filling it, so an updated configuration keeps none of its
     * earlier options. It then allows WPA-PSK with both TKIP and CCMP ciphers and marks the SSID
     * hidden so the network is probed for by name.
     */
    private void setConfigInfo(WifiConfiguration wifiConfig) {

        wifiConfig.allowedAuthAlgorithms.clear();
        wifiConfig.allowedGroupCiphers.clear();
        wifiConfig.allowedKeyManagement.clear();
        wifiConfig.allowedPairwiseCiphers.clear();
        wifiConfig.allowedProtocols.clear();
        wifiConfig.hiddenSSID = true;

        wifiConfig.allowedAuthAlgorithms
                .set(WifiConfiguration.AuthAlgorithm.OPEN);
        wifiConfig.allowedGroupCiphers
                .set(WifiConfiguration.GroupCipher.TKIP);
        wifiConfig.allowedKeyManagement
                .set(WifiConfiguration.KeyMgmt.WPA_PSK);
        wifiConfig.allowedPairwiseCiphers
                .set(WifiConfiguration.PairwiseCipher.TKIP);
        wifiConfig.allowedGroupCiphers
                .set(WifiConfiguration.GroupCipher.CCMP);
        wifiConfig.allowedPairwiseCiphers
                .set(WifiConfiguration.PairwiseCipher.CCMP);
        wifiConfig.status = WifiConfiguration.Status.ENABLED;

    }

    /**
     * For a network with no saved password it only drops the link and keeps the system entry. For
     * a saved device it disables and removes the entry so the phone does not rejoin it, and
     * returns the disable result.
     */
    public boolean disconnectWifi() {

        LogU.d(TAG, "disconnectWifi");
        String strSSID = getConnectWifiName();
        if (strSSID == null) {
            LogU.d(TAG, "disconnectWifi failed!");
            return false;
        }
        String strPassWord = getDevicePassword(strSSID);
        if (strPassWord == null) {
            return mWifiManager.disconnect();
        }

        List<WifiConfiguration> wifiConfigList = mWifiManager.getConfiguredNetworks();

        if (wifiConfigList == null) {
            return false;
        }

        WifiConfiguration wifiConfig = findConfigration("\"" + strSSID + "\"");
        if (wifiConfig == null) {
            LogU.d(TAG, "disconnect failed! " + strSSID);
            return false;
        }
        boolean disabled = mWifiManager.disableNetwork(wifiConfig.networkId);
        mWifiManager.removeNetwork(wifiConfig.networkId);
        return disabled;
    }

    /**
     * Accepts the SSID quoted or bare, and removes the system entry only when a password is saved
     * under the SSID exactly as passed.
     */
    public void clearConfigure(String SSID) {
        List<WifiConfiguration> wifiConfigList = mWifiManager.getConfiguredNetworks();

        if (wifiConfigList == null) {
            LogU.d(TAG, "clearConfigure wifiConfigList is null");
            return;
        }

        if (SSID == null) {
            LogU.d(TAG, "clearConfigure SSID is null");
            return;
        }

        WifiConfiguration wifiConfig = null;
        if (SSID.endsWith("\"") && SSID.startsWith("\"")) {
            wifiConfig = findConfigration(SSID);
        } else {
            wifiConfig = findConfigration("\"" + SSID + "\"");
        }
        if (wifiConfig == null) {
            LogU.d(TAG, "clearConfigure disconnect failed! " + SSID);
            return;
        }

        String strPassWord = getDevicePassword(SSID);
        if (strPassWord != null) {
            LogU.d(TAG, "clearConfigure wifiConfig.networkId =  " + wifiConfig.networkId);
            mWifiManager.removeNetwork(wifiConfig.networkId);
        }
    }

    /**
     * 断开wifi连接
     */
    public void disconnectCurWifi(int nID) {

        if (mWifiManager == null) {
            return;
        }

        // The entry with this id is removed before disconnecting, so the system has no saved entry
        // left to rejoin.
        mWifiManager.removeNetwork(nID);
        mWifiManager.disconnect();
    }


}
