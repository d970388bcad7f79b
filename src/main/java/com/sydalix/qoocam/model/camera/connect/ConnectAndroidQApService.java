/*
 * Connects the app to a camera's Wi-Fi access point through ConnectivityManager network requests
 * rather than a system-wide join, then binds the whole process to that network. connectAp adds a
 * Wi-Fi suggestion and a specifier-based request. The result arrives on the single shared
 * mNetworkCallback, which saves the network, binds the process to it and reports success, failure
 * or loss through the IConnectApCallBack. The builder map with checkNeedCallbackIgnore lets each
 * callback first use up an entry left by an older request, and those callbacks are ignored.
 * connectToMobileNetwork and rebindToWifi move the process binding between a cellular network and
 * the saved Wi-Fi network, and isMobileNetwork tracks which side is current.
 */
package com.sydalix.qoocam.model.camera.connect;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.MacAddress;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.net.wifi.WifiNetworkSpecifier;
import android.net.wifi.WifiNetworkSuggestion;
import android.os.PatternMatcher;
import android.text.TextUtils;

import com.sydalix.common.util.AppUtil;
import com.sydalix.common.util.LogU;
import com.sydalix.common.util.NetworkUtil;
import com.sydalix.common.util.StringUtil;
import com.sydalix.qoocam.model.Util;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 兼容android Q以上版本的连Ap服务类，因为Android低版本是调用的WiFiManager的api，所以这里特别封装Andoid Q的connectivityManager的api类
 */
public class ConnectAndroidQApService implements IConnectApService {

    private static final String TAG = "ConnectAndroidQApService";

    private final WifiManager mWifiManager;

    private ConnectivityManager mConnectivityManager = null;
    private IConnectApCallBack mConnectApCallBack = null;
    /**
     * Set true only when the current request's onAvailable runs; volatile because it is written
     * from network callbacks and read by isConnected and getApSSID.
     */
    private volatile boolean mInAppConnectedWifi = false;
    private Context mContext = null;
    /**
     * Last requested SSID and password; getApSSID returns mCurSSID while the in-app connection is
     * up.
     */
    private String mCurSSID = "";
    private String mCurPassWard = "";

    /**
     * One entry per request made by connectAp; only the keys matter, since every value stored is
     * false and none is read.
     */
    private Map<NetworkRequest.Builder, Boolean> requestCallBackMap = new ConcurrentHashMap<>();
    private NetworkRequest.Builder mCurrRequestBuilder = null;

    private Network mWifiNetwork = null;   // Logic for the switching network.

    /**
     * Held so releaseMobileNetworkRequest can unregister the cellular request before another is
     * made or once Wi-Fi is rebound.
     */
    private ConnectivityManager.NetworkCallback mMobileNetworkCallback = null;

    /**
     * True while the process is not bound to the app's Wi-Fi network; starting true means
     * connectToMobileNetwork does nothing until a Wi-Fi network has been bound.
     */
    private boolean isMobileNetwork = true;

    public ConnectAndroidQApService(Context context) {
        mContext = context;
        mConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        mWifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
    }

    /**
     * Each decision callback uses up one map entry: any builder other than the current one is
     * removed first, and the callback is then ignored. Only when none is left is the current
     * builder removed and false returned. Example: two connectAp calls leave B1 and B2 with B2
     * current; the first callback removes B1 and is ignored, the next removes B2 and is acted on.
     */
    private boolean checkNeedCallbackIgnore() {
        LogU.i(TAG, "checkNeedCallbackIgnore:" + Thread.currentThread().getName());
        NetworkRequest.Builder currRequest = null;
        for (NetworkRequest.Builder preRequest : requestCallBackMap.keySet()) {
            if (preRequest != mCurrRequestBuilder) {
                currRequest = preRequest;
                break;
            }
        }
        LogU.i(TAG, "checkNeedCallbackIgnore start:" + requestCallBackMap.size());
        if (currRequest != null) {
            requestCallBackMap.remove(currRequest);
            LogU.i(TAG, "checkNeedCallbackIgnore start1:" + requestCallBackMap.size());
            return true;
        } else if (mCurrRequestBuilder != null) {
            requestCallBackMap.remove(mCurrRequestBuilder);
            LogU.i(TAG, "checkNeedCallbackIgnore start2:" + requestCallBackMap.size());
        }
        return false;
    }

    /**
     * 连接Ap
     *
     * @param SSID
     * @param passWord
     * @param macAddress
     * @param connectApCallBack
     */
    @Override
    public void connectAp(String SSID, String passWord, String macAddress, IConnectApCallBack connectApCallBack) {
        // Quote characters are stripped so the passphrase reaches the suggestion and specifier
        // builders unquoted.
        passWord = passWord.replace("\"", "");
        mCurSSID = SSID;
        mCurPassWard = passWord;
        mConnectApCallBack = connectApCallBack;

        // With no MAC supplied, the strongest scanned BSSID for this SSID is used; a null or empty
        // lookup leaves the BSSID unpinned below.
        if (TextUtils.isEmpty(macAddress)) {
            macAddress = findBSSIDBySSID(AppUtil.getContext(), SSID);
        }
        WifiManager wifiManager = (WifiManager) Util.getContext()
                .getApplicationContext()
                .getSystemService(Context.WIFI_SERVICE);

        WifiNetworkSuggestion.Builder suggestionBuilder = new WifiNetworkSuggestion.Builder()
                .setSsid(SSID)
                .setWpa2Passphrase(passWord)
                .setIsAppInteractionRequired(true);
        if (StringUtil.isNotEmpty(macAddress)) {
            suggestionBuilder.setBssid(MacAddress.fromString(macAddress));
        }
        WifiNetworkSuggestion suggestion = suggestionBuilder.build();
        // Removing first replaces a suggestion left from an earlier call for the same network
        // instead of adding it alongside.
        wifiManager.removeNetworkSuggestions(Collections.singletonList(suggestion));
        wifiManager.addNetworkSuggestions(Collections.singletonList(suggestion));

        WifiNetworkSpecifier.Builder wifiNetworkSpecifier = new WifiNetworkSpecifier.Builder()
                .setSsid(SSID)
                .setWpa2Passphrase(passWord);
        if (StringUtil.isNotEmpty(macAddress)) {
            wifiNetworkSpecifier.setBssid(MacAddress.fromString(macAddress));
        }
        NetworkRequest.Builder requestBuilder = new NetworkRequest.Builder()
                .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                .setNetworkSpecifier(wifiNetworkSpecifier.build());
        NetworkRequest request = requestBuilder.build();

        // The builder is recorded as current before requestNetwork, so that callbacks for this
        // request are told apart from those of older ones.
        mCurrRequestBuilder = requestBuilder;
        requestCallBackMap.put(mCurrRequestBuilder, false);
        // The outcome arrives asynchronously on mNetworkCallback; no result is returned here.
        mConnectivityManager.requestNetwork(request, mNetworkCallback);
    }

    /**
     * Returns null when no WifiManager is available, and an empty string when no cached scan
     * result matches the SSID (ignoring case). Otherwise it returns the strongest matching BSSID.
     * Because that second search compares case-sensitively, a match that differs only in case
     * yields null.
     */
    public String findBSSIDBySSID(Context mContext, String SSID) {
        WifiManager wifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
        if (wifiManager == null) {
            return null;
        }
        List<ScanResult> scanResults = wifiManager.getScanResults();
        for (ScanResult scanResult : scanResults) {
            String strSsid = scanResult.SSID;
            LogU.d(TAG, "ssid:  " + strSsid);
            if (strSsid.equalsIgnoreCase(SSID)) {
                return getStrongestBSSID(scanResults, SSID);
            }
        }
        return "";
    }

    /**
     * level is in dBm, so a higher value is stronger: for the same SSID at -60 and -45, the -45
     * entry's BSSID is returned. Returns null when no result matches exactly.
     */
    private static String getStrongestBSSID(List<ScanResult> results, String targetSSID) {
        ScanResult bestResult = null;
        for (ScanResult result : results) {
            if (result.SSID.equals(targetSSID)) {
                if (bestResult == null || result.level > bestResult.level) {
                    bestResult = result;
                }
            }
        }

        LogU.d("BSSID:  " + (bestResult == null ? "null" : bestResult.BSSID));
        return bestResult == null ? null : bestResult.BSSID;
    }

    /**
     * Builds a Wi-Fi request pinned to the strongest scanned BSSID that matches the SSID both as a
     * prefix pattern and exactly. It also requires the NOT_RESTRICTED and TRUSTED capabilities.
     */
    private NetworkRequest.Builder createRequestBuilder(String SSID, String passWord) {
        WifiNetworkSpecifier.Builder builder = new WifiNetworkSpecifier.Builder()
                .setBssid(MacAddress.fromString(findBSSIDBySSID(AppUtil.getContext(), SSID)))
                .setSsidPattern(new PatternMatcher(SSID, PatternMatcher.PATTERN_PREFIX));
        boolean wpa3SaeSupported = mWifiManager.isWpa3SaeSupported();
        LogU.i(TAG + "=isWpa3SaeSupported:" + wpa3SaeSupported + " ,isHarmonyOS:" + AppUtil.isHarmonyOS());
        if (wpa3SaeSupported) {
            builder.setWpa2Passphrase(passWord);
        } else {
            builder.setWpa2Passphrase(passWord);
        }

        builder.setSsid(SSID);
        return new NetworkRequest.Builder()
                .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                .addCapability(NetworkCapabilities.NET_CAPABILITY_NOT_RESTRICTED)
                .addCapability(NetworkCapabilities.NET_CAPABILITY_TRUSTED)
                .setNetworkSpecifier(builder.build());
    }

    @Override
    public String getApSSID() {
        // While connected through this class, returns the requested SSID. Otherwise it returns the
        // current SSID only when it passes one of the camera-name checks (QOOCAM or SW prefix
        // ignoring case, or a Util match), and null otherwise.
        String apSSID = null;
        if (mInAppConnectedWifi == true) {
            apSSID = mCurSSID;
        } else {
            String currentSSID = NetworkUtil.getCurrentSSID(mContext);
            if (currentSSID != null && currentSSID.toUpperCase().startsWith("QOOCAM")) {
                apSSID = currentSSID;
            } else if (currentSSID != null && Util.isQooCam3UltraCamera(currentSSID)) {
                apSSID = currentSSID;
            } else if (currentSSID != null && Util.isQooCam3Camera(currentSSID)) {
                apSSID = currentSSID;
            } else if (currentSSID != null && Util.isAkaso360Camera(currentSSID)) {
                apSSID = currentSSID;
            } else if (currentSSID != null && currentSSID.toUpperCase().startsWith("SW")) {
                apSSID = currentSSID;
            }
        }
        return apSSID;
    }

    @Override
    public boolean openWifi() {

        // Only reports whether Wi-Fi is enabled; the radio state is not changed.
        WifiManager wifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
        return wifiManager.isWifiEnabled();
    }

    @Override
    public boolean isConnected() {
        return mInAppConnectedWifi;
    }

    @Override
    public void setConnectApCallBack(IConnectApCallBack connectApCallBack) {
        mConnectApCallBack = connectApCallBack;
    }

    @Override
    public void onUnavailable() {
        // Marks the process as off Wi-Fi, then runs the same path as a system-reported
        // unavailability, which also uses up a map entry in checkNeedCallbackIgnore.
        if (mNetworkCallback != null) {
            setMobileNetwork(true);
            mNetworkCallback.onUnavailable();
        }
    }

    @Override
    public void disconnectWifi() {
        // State is cleared before the try block so it holds even if unregistering throws, for
        // instance when the callback is not registered; any exception is swallowed.
        mInAppConnectedWifi = false;
        mWifiNetwork = null;
        try {
            setMobileNetwork(true);
            releaseMobileNetworkRequest();
            mConnectivityManager.unregisterNetworkCallback(mNetworkCallback);
            // Binding to null returns process traffic to the system default network.
            mConnectivityManager.bindProcessToNetwork(null);
        } catch (Exception e) {
        }
    }

    @Override
    public void connectToMobileNetwork() {
        // Acts only while the process is bound to Wi-Fi. It requests an internet-capable cellular
        // network and binds the process to it once it becomes available.
        if (!isMobileNetwork) {
            LogU.d(TAG, "connectToMobileNetwork");
            NetworkRequest mobileNetworkRequest = new NetworkRequest.Builder()
                    .addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR)
                    .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                    .build();

            // Drops any earlier cellular request so that at most one cellular callback is
            // registered.
            releaseMobileNetworkRequest();
            ConnectivityManager.NetworkCallback mobileCallback = new ConnectivityManager.NetworkCallback() {
                @Override
                public void onAvailable(Network network) {
                    LogU.i(TAG + "=MobileData onAvailable=");
                    // 将进程绑定到移动网络
                    mConnectivityManager.bindProcessToNetwork(network);
                    setMobileNetwork(true);
                    LogU.d(TAG, "isMobileNetwork:  " + isMobileNetwork);
                }

                @Override
                public void onLost(Network network) {
                    LogU.i(TAG + "=MobileData onLost=");
                    // Unbinds only if the lost network is the one the process is currently bound
                    // to, so losing some other cellular network leaves the binding alone.
                    if (network.equals(mConnectivityManager.getBoundNetworkForProcess())) {
                        mConnectivityManager.bindProcessToNetwork(null);
                        setMobileNetwork(true);
                    }
                }
            };
            mConnectivityManager.requestNetwork(mobileNetworkRequest, mobileCallback);
            mMobileNetworkCallback = mobileCallback;
        }
    }

    @Override
    public void rebindToWifi() {
        // Requires a saved Wi-Fi network and a process currently on mobile. The cellular request
        // is released after rebinding because it is no longer needed.
        if (mWifiNetwork != null && isMobileNetwork) {
            // 将进程重新绑定到WiFi网络
            mConnectivityManager.bindProcessToNetwork(mWifiNetwork);
            setMobileNetwork(false);
            releaseMobileNetworkRequest();
            LogU.i(TAG + "=rebindToWifi=" + "isMobileNetwork:  " + isMobileNetwork);
        }
    }

    /**
     * Shared by every request from connectAp; the available, unavailable and lost callbacks each
     * go through checkNeedCallbackIgnore before touching state.
     */
    private final ConnectivityManager.NetworkCallback mNetworkCallback = new ConnectivityManager.NetworkCallback() {
        @Override
        public void onAvailable(Network network) {
            LogU.i(TAG + "=onAvailable=");
            super.onAvailable(network);
            // A callback that belongs to an older request ends here without binding or notifying.
            if (checkNeedCallbackIgnore()) {
                return;
            }
            // In case we disconnect from wifi, we need this reference for binding process to network
            mWifiNetwork = network;
            mConnectivityManager.bindProcessToNetwork(network);
            mInAppConnectedWifi = true;
            setMobileNetwork(false);
            if (mConnectApCallBack != null) {
                mConnectApCallBack.onSuccess();
            }
        }

        @Override
        public void onUnavailable() {
            LogU.i(TAG + "=onUnavailable=");
            super.onUnavailable();
            if (checkNeedCallbackIgnore()) {
                return;
            }
            // The request failed, so no Wi-Fi binding exists and the caller gets onFailure.
            mInAppConnectedWifi = false;
            setMobileNetwork(true);
            if (mConnectApCallBack != null) {
                mConnectApCallBack.onFailure();
            }
        }

        /**
         * 当网络失去连接时会执行
         */
        @Override
        public void onLost(Network network) {
            LogU.i(TAG + "=onLost=" + network);
            super.onLost(network);

            // Set before the ignore check, so a loss belonging to an older request still marks the
            // process as off Wi-Fi.
            setMobileNetwork(true);
            if (checkNeedCallbackIgnore()) {
                return;
            }
            mConnectivityManager.bindProcessToNetwork(null);
            // Unregistering ends this request; reaching the camera again needs another connectAp
            // call.
            mConnectivityManager.unregisterNetworkCallback(mNetworkCallback);
            mInAppConnectedWifi = false;
            mWifiNetwork = null;
            if (mConnectApCallBack != null) {
                mConnectApCallBack.onLost();
            }
        }

        /**
         * It is called when the underlying network is about to disconnect.
         */
        @Override
        public void onLosing(Network network, int maxMsToLive) {
            LogU.i(TAG + "=onLosing=");
            super.onLosing(network, maxMsToLive);
        }

        /**
         * It is called when access to the network is blocked or unblocked.
         */
        @Override
        public void onBlockedStatusChanged(Network network, boolean blocked) {
            LogU.i(TAG + "=onBlockedStatusChanged=" + network + ",blocked: " + blocked);
            super.onBlockedStatusChanged(network, blocked);
        }

        /**
         * It is called when the capabilities of the network change.
         */
        @Override
        public void onCapabilitiesChanged(Network network, NetworkCapabilities networkCapabilities) {
            LogU.i(TAG + "=onCapabilitiesChanged=" + networkCapabilities);
            super.onCapabilitiesChanged(network, networkCapabilities);
        }

        /**
         * It is called when the link properties of the network change.
         */
        @Override
        public void onLinkPropertiesChanged(Network network, LinkProperties linkProperties) {
            LogU.i(TAG + "=onLinkPropertiesChanged=" + linkProperties);
            super.onLinkPropertiesChanged(network, linkProperties);
        }
    };

    /**
     * Returns the platform network handle of the given network.
     */
    public final long netId(Network network) {
        return network.getNetworkHandle();
    }

    private void setMobileNetwork(boolean mobileNetwork) {
        isMobileNetwork = mobileNetwork;
    }

    private void releaseMobileNetworkRequest() {
        if (mMobileNetworkCallback != null) {
            mConnectivityManager.unregisterNetworkCallback(mMobileNetworkCallback);
            mMobileNetworkCallback = null;
        }
    }

    public boolean isMobileNetwork() {
        return isMobileNetwork;
    }

}
