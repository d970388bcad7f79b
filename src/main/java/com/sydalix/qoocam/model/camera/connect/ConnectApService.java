/*
 * Joins a camera access point on older Android through HiWifiManager and learns the outcome from
 * Wi-Fi state broadcasts. connectAp starts a 20-second timeout and registers the receiver. It
 * reports success at once if the device is already on that SSID with an IP; otherwise it starts a
 * background connect. Authentication errors schedule retries through the handler. Each outcome
 * goes through notifyConnectStatus, which cancels pending messages, unregisters the receiver,
 * records the result for isConnected and notifies the callback.
 */
package com.sydalix.qoocam.model.camera.connect;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.NetworkInfo;
import android.net.NetworkInfo.DetailedState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Message;

import com.sydalix.common.util.NetworkUtil;
import com.sydalix.common.util.StringUtil;

/**
 * 连Ap服务类，因为Android低版本是调用的WiFiManager的api，所以这里特别抽离出来，高版本（android q）的api不一样。
 */
public class ConnectApService implements IConnectApService {
	public static final int MSG_CONNECT_TIMEOUT = 5001;
	public static final int MSG_CONNECT_AP = 5002;
	public static final int MSG_CONNECT_WIFI = 5003;
	/**
	 * 2 * 10 * 1000 = 20000 ms before an unfinished attempt is reported as failed.
	 */
	private static final int MAX_TIME_OUT = 2 * 10 * 1000;
	private static final int MAX_CONNECT_WIFI_COUNT = 3;
	private Context mContext = null;
	private WifiStateReceiver mWifiStateReceiver = null;
	private IConnectApCallBack mConnectApCallBack = null;
	private volatile boolean mInAppConnectedWifi = false;
	private IntentFilter mFilter = null;
	private HiWifiManager mHiWifiManager = null;
	private String mCurSSID = null;
	private String mCurPassward = null;
	/**
	 * Guards against registering twice or unregistering a receiver that was never registered.
	 */
	private boolean mRegistered = false;
	private int mCurConnectWifiCount = 0;

	public ConnectApService(Context context) {
		mContext = context;
		mHiWifiManager = new HiWifiManager(mContext);
		mWifiStateReceiver = new WifiStateReceiver();
		mFilter = new IntentFilter();
		// These action strings are the supplicant-state and network-state changes the receiver
		// compares against WifiManager constants.
		mFilter.addAction("android.net.wifi.supplicant.STATE_CHANGE");
		mFilter.addAction("android.net.wifi.STATE_CHANGE");

	}

	/**
	 * 连接Ap
	 * 
	 * @param SSID
	 * @param passWard
	 * @param connectApCallBack
	 */
	public void connectAp(String SSID, String passWard, String macAddress, IConnectApCallBack connectApCallBack) {
		// Cancelling the pending timeout makes a repeated call restart the full 20-second window.
		if (mHandler.hasMessages(MSG_CONNECT_TIMEOUT)) {
			mHandler.removeMessages(MSG_CONNECT_TIMEOUT);
		}
		mHandler.sendEmptyMessageDelayed(MSG_CONNECT_TIMEOUT, MAX_TIME_OUT);
		mConnectApCallBack = connectApCallBack;
		registerReceiver();
		mCurSSID = SSID;
		mCurPassward = passWard;
		// The retry count restarts with each new connectAp call.
		mCurConnectWifiCount = 0;
		WifiInfo connectWifiInfo = mHiWifiManager.getConnectWifiInfo();
		DetailedState detailedState = WifiInfo.getDetailedStateOf(connectWifiInfo.getSupplicantState());
		// Counts as already connected only when the SSID with quotes removed equals the request,
		// the state is CONNECTED or OBTAINING_IPADDR, and the IP address is nonzero.
		if ((connectWifiInfo != null && connectWifiInfo.getSSID() != null
				&& connectWifiInfo.getSSID().replace("\"", "").equals(mCurSSID))
				&& (detailedState == DetailedState.CONNECTED || (detailedState == DetailedState.OBTAINING_IPADDR))
				&& (connectWifiInfo.getIpAddress() != 0)) {
			notifyConnectStatus(true);
		} else {
			startConnectThread();
		}
	}

	/**
	 * Created with no Looper argument, so it runs on the creating thread's looper. The timeout
	 * message reports failure and MSG_CONNECT_WIFI retries the connection.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_CONNECT_TIMEOUT:
				notifyConnectStatus(false);
				break;
			case MSG_CONNECT_WIFI:
				startConnectThread();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Disconnecting and reconnecting run on a new thread; SSID and password are wrapped in double
	 * quotes before being passed on.
	 */
	private void startConnectThread() {
		new Thread() {
			@Override
			public void run() {
				mHiWifiManager.disconnectWifi();
				mHiWifiManager.connectNetwork(StringUtil.doubleQuote(mCurSSID),
						StringUtil.doubleQuote(mCurPassward));
			};
		}.start();
	}

	private void registerReceiver() {
		if (!mRegistered) {
			mRegistered = true;
			mContext.registerReceiver(mWifiStateReceiver, mFilter, Context.RECEIVER_EXPORTED);
		}
	}

	private void unregisterReceiver() {
		if (mRegistered) {
			mRegistered = false;
			mContext.unregisterReceiver(mWifiStateReceiver);
		}

	}

	private void notifyConnectStatus(boolean isSuccess) {
		mHandler.removeMessages(MSG_CONNECT_TIMEOUT);
		mHandler.removeMessages(MSG_CONNECT_WIFI);
		unregisterReceiver();
		mInAppConnectedWifi = isSuccess;
		if (mConnectApCallBack != null) {
			if (isSuccess) {
				mConnectApCallBack.onSuccess();
			} else {
				mConnectApCallBack.onFailure();
			}
		}
	}

	class WifiStateReceiver extends BroadcastReceiver {
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Success needs CONNECTED on the requested SSID with a nonzero IP; any other state
			// just waits for a later broadcast or the timeout.
			if (action.equals(WifiManager.NETWORK_STATE_CHANGED_ACTION)) {
				NetworkInfo mNetworkInfo = (NetworkInfo) intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
				if (mNetworkInfo == null) {
					return;
				}
				DetailedState state = mNetworkInfo.getDetailedState();
				switch (state) {
				case CONNECTED:
					String currSSID = mHiWifiManager.getConnectWifiName();
					if (!mCurSSID.equals("") && currSSID.equals(StringUtil.removeDoubleQuote(mCurSSID))
							&& mHiWifiManager.getConnectWifiInfo().getIpAddress() != 0) {
						notifyConnectStatus(true);
					}
				default:
					break;
				}
			} else if (action.equals(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION)) {
				int error = intent.getIntExtra(WifiManager.EXTRA_SUPPLICANT_ERROR, -1);
				if (error == WifiManager.ERROR_AUTHENTICATING) {
					// Post-increment compares the old count: errors seen at counts 0 to 3 retry
					// after 2000 ms, and the fifth error, at count 4, reports failure unless the
					// timeout fires first.
					if (mCurConnectWifiCount++ > MAX_CONNECT_WIFI_COUNT) {
						notifyConnectStatus(false);
					} else {
						mHandler.sendEmptyMessageDelayed(MSG_CONNECT_WIFI, 2000);
					}
				}
			}
		}
	}

	public String getApSSID() {
		String apSSID = null;
		// Only SSIDs that begin with QOOCAM, ignoring case, are reported; otherwise null.
		String ssid = NetworkUtil.getCurrentSSID(mContext);
		if (ssid != null)
			if (ssid.toUpperCase().startsWith("QOOCAM")) {
				apSSID = ssid;
			}

		return apSSID;
	}

	public boolean openWifi() {
		return mHiWifiManager.openWifi();
	}

	@Override
	public boolean isConnected() {
		return mInAppConnectedWifi;
	}

	@Override
	public void setConnectApCallBack(IConnectApCallBack connectApCallBack) {
		this.mConnectApCallBack = connectApCallBack;
	}

	@Override
	public void onUnavailable() {
		if (mConnectApCallBack != null) {
			mConnectApCallBack.onFailure();
		}
	}

	@Override
	public void disconnectWifi() {
		try {
			mHiWifiManager.disconnectWifi();
		} catch (Exception e) {
		}
	}
}
