/*
 * Finds cameras on the network in two ways. scanCamera runs a blocking device scan on a new thread
 * and posts success or failure to mHandler, which also gets a timeout message 40 seconds later.
 * mScanPending lets only the first success or failure reach the callback, and either one cancels
 * the timeout. scanQooCamEGO derives a list of addresses from a network interface, probes each
 * address on the IO scheduler and zips the answers into one list of devices that reported an Ip.
 */
package com.sydalix.qoocam.model.camera.connect;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.sydalix.common.util.NetworkUtil;
import com.sydalix.common.util.ScanDeviceTool;
import com.sydalix.qoocam.model.Util;

import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class ScanCamera {

	private static final int SCAN_CAMERA_SUCCESS = 0;
	private static final int SCAN_CAMERA_FAILURE = 1;
	private static final int CHECK_SCAN_TIMEOUT = 2;
	/**
	 * 40,000 ms delay before CHECK_SCAN_TIMEOUT reports failure.
	 */
	private static final int MAX_TIMEOUT_TIME = 40 * 1000;

	private ICameraScanCallBack mCameraScanCallBack = null;
	private List<ScanDeviceTool.DeviceInfo> mListDevices = null;
	private boolean mScanPending = false;

	public interface ICameraScanCallBack {

		void sanSuccess(List<ScanDeviceTool.DeviceInfo> devices);

		void scanFailure();
	}

	/**
	 * Created without a Looper, so it is bound to the thread that builds this object, and every
	 * callback is delivered on that thread.
	 */
	public Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case SCAN_CAMERA_SUCCESS:
				// A result that arrives after the timeout has already cleared the flag is dropped.
				if (!mScanPending) {
					break;
				}
				mScanPending = false;
				mHandler.removeMessages(CHECK_SCAN_TIMEOUT);
				mCameraScanCallBack.sanSuccess(mListDevices);
				break;
			case CHECK_SCAN_TIMEOUT:
				mScanPending = false;
				mCameraScanCallBack.scanFailure();
				break;
			case SCAN_CAMERA_FAILURE:
				if (!mScanPending) {
					break;
				}
				mScanPending = false;
				mHandler.removeMessages(CHECK_SCAN_TIMEOUT);
				mCameraScanCallBack.scanFailure();
				break;
			default:
				break;
			}
		}

	};

	public void scanCamera(ICameraScanCallBack cameraScanCallBack) {
		mCameraScanCallBack = cameraScanCallBack;
		mScanPending = true;
		// 设置扫描超时的检查
		mHandler.sendEmptyMessageDelayed(CHECK_SCAN_TIMEOUT, MAX_TIMEOUT_TIME);
		// 启动线程
		new Thread(() -> {
			mListDevices = new ScanDeviceTool().scanCamera(Util.getContext());

			// A null or empty scan result counts as failure.
			if (mListDevices != null && mListDevices.size() > 0) {
				mHandler.sendEmptyMessage(SCAN_CAMERA_SUCCESS);
			} else {
				mHandler.sendEmptyMessage(SCAN_CAMERA_FAILURE);
			}

		}).start();
	}


	public Observable<List<ScanDeviceTool.DeviceInfo>> scanQooCamEGO(String itfName) {
		List<String> ipList = null;
		if (!TextUtils
				.isEmpty(itfName)) {
			String deviceAddr = ScanDeviceTool.getWifiApAddress(itfName);
			ipList = ScanDeviceTool.getAllIp(deviceAddr);
		}
		List<Observable<ScanDeviceTool.DeviceInfo>> list = new ArrayList<>();
		if (ipList != null && ipList.size() > 0) {
			for (String ip : ipList) {
				if (NetworkUtil.isIP(ip)) {
					// A failed lookup yields an empty DeviceInfo instead of an error, so one bad
					// address does not end the zip.
					list.add(Observable.just(ip).map( sIp -> {
						return ScanDeviceTool.loadDeviceSn(sIp);
					}).onErrorReturnItem(new ScanDeviceTool.DeviceInfo()).subscribeOn( Schedulers.io() ).observeOn( AndroidSchedulers.mainThread() ));
                }
			}
		}
		// Waits for every probe and emits a single list. With no valid addresses there are no
		// sources, so no list is emitted.
		return Observable.zipIterable(list, objects -> {
			List<ScanDeviceTool.DeviceInfo> deviceList = new ArrayList<>();
			if ( objects == null ) {
				return deviceList;
			}
			for ( Object result:objects) {
				ScanDeviceTool.DeviceInfo bean = (ScanDeviceTool.DeviceInfo) result;
				// Entries with no Ip, including failed lookups that carry none, are left out.
				if ( !TextUtils.isEmpty(bean.Ip) ) {
					deviceList.add(bean);
				}
			}
			return deviceList;
        }, true, Flowable.bufferSize());
	}
}
