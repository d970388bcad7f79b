/*
 * Keeps one app-wide YouTube binding state: the user name lives in a field and is also persisted
 * through ThirdPartyUtil together with the time it was saved. bind reuses or creates a
 * LiveAddressManage, registers a callback and starts obtaining a YouTube push address. On success
 * that address is stored as both live paths for platform 1 and the caller's callback is told.
 * Activity results have to be forwarded through onActivityResult while the manager exists. unbind
 * and isOver30Day clear the stored name and paths, and isBound judges by the persisted name rather
 * than the field.
 */
package com.sydalix.qoocam.model.account.thirdparty;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.blankj.utilcode.constant.TimeConstants;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.sydalix.common.util.LogU;
import com.sydalix.qoocam.model.common.IntegerCallback;
import com.sydalix.qoocam.model.live.LiveAddressManage;
import com.sydalix.qoocam.model.live.LiveManager;
import com.sydalix.qoocam.model.live.LiveParameter;
import com.sydalix.qoocam.model.live.LiveUtil;

import java.lang.ref.WeakReference;

public class YoutubeSingleton extends AbsThirdParty {
	private static final String TAG = YoutubeSingleton.class.getName();

	/**
	 * Weak, so the singleton does not keep an activity-backed manager alive after the bind ends.
	 */
	private WeakReference<LiveAddressManage> mLiveAddressManageWr;
	/**
	 * Strong reference held from bind until success or error, so the weakly held manager stays
	 * reachable while its request runs.
	 */
	private LiveAddressManage mBindingManage;

	public String liveName = "QooCam's LIVE";
	public String liveDesc = "";
	public String liveShareTo = "public";

	private static class SingletonHolder {
		private static final YoutubeSingleton INSTANCE = new YoutubeSingleton();
	}

	public static YoutubeSingleton getInstance() {
		return SingletonHolder.INSTANCE;
	}

	private YoutubeSingleton() {
		super();
		// Restores the name persisted in an earlier session.
		mUserName = ThirdPartyUtil.loadYoutubeUserName();
	}

	/**
	 * Every call stamps the current time, even a null name, so isOver30Day measures from the last
	 * change; the permanent name is only overwritten by non-empty names, which is why
	 * getForeverUserName still returns it after unbind.
	 */
	@Override public void setUserName(String username, boolean immediate) {
		mUserName = username;
		LogU.i(TAG, "setUserName:" + username);
		ThirdPartyUtil.saveYoutubeTime(TimeUtils.getNowString());
		ThirdPartyUtil.saveYoutubeUserName(username, immediate);
		if (!StringUtils.isEmpty(username)){
			ThirdPartyUtil.saveYoutubePermanentlyUserName(username);
		}
	}

	@Override public void setUserName(String username) {
		this.setUserName(username, false);
	}


	/**
	 * Returns true when no save time is stored, or when the absolute span is 29 whole days or
	 * more; for example, a time saved 29 days ago gives day 29 and clears the binding, while 28
	 * returns false.
	 */
	public boolean isOver30Day() {

		String saveTime = ThirdPartyUtil.loadYoutubeSaveTime();
		if (!StringUtils.isEmpty(saveTime)) {
			long day = Math.abs(TimeUtils.getTimeSpanByNow(saveTime, TimeConstants.DAY));
			LogU.i(TAG, "isOver30Day :" + day + " ,saveTime=" + saveTime);

			if (day >= 29) {
				LogU.i(TAG, "isOver30Day 已经超过时间:");
				// setUserName(null) writes a fresh save time, so the time must be nulled after it;
				// swapping these lines would leave a new timestamp and restart the count.
				setUserName(null);
				ThirdPartyUtil.saveYoutubeTime(null);
				ThirdPartyUtil.saveYoutubeUserName(null);
				LiveUtil.putValueInSharedPreferences("youtube_live_path", null);
				LiveUtil.putValueInSharedPreferences("youtube_plane_live_path", null);
				return true;
			}else {
				return false;
			}
		}
		return true;
	}

	@Override public void bind(Activity activity, final IntegerCallback bindCallback) {
	    LogU.i(TAG,"bind:");
		// Reuses the earlier manager if it has not been collected.
		LiveAddressManage manage = mLiveAddressManageWr == null ? null : mLiveAddressManageWr.get();
		if (manage == null) {
			manage = new LiveAddressManage(activity, false);
			mLiveAddressManageWr = new WeakReference<LiveAddressManage>(manage);
		}
		mBindingManage = manage;
		manage.setCallBackLiveAddress(new LiveAddressManage.CallBackLiveAddress() {
			@Override public void startObtainLiveAddress() {

			}

			@Override public void obtainLiveAddressSuccess(final String pushAddr, final String userName) {

								// Both paths for platform 1 get the same push address; unbind
								// blanks these same two entries.
								LiveUtil.setLivePlanePathByPlatform(1,pushAddr);
								LiveUtil.setLivePathByPlatform(1,pushAddr);

								mBindingManage = null;
								bindCallback.onSuccess();
			}

			@Override public void obtainLiveAddressError(final int errCode) {
           mBindingManage = null;
           bindCallback.onFailed(errCode);
			}

			@Override public void showLiveUserName(String userName) {
			}
		});

		// Starts the asynchronous request; the result comes back through the callback set above.
		manage.obtainYoutubeLiveAddress("");
	}

	@Override public void unbind() {
		LogU.i(TAG,"unbind:");
		// Also stamps a new save time, as setUserName always does.
		setUserName(null);
		LiveParameter youtubesparameter = LiveManager.getInstance().getLiveParameterByPlatform("youtube");
		if (youtubesparameter != null){
			youtubesparameter.setLiveProUserName("QooCamUser");
			youtubesparameter.setLiveDescription(null);
			youtubesparameter.setLiveProUrl(null);
			youtubesparameter.setLivePlaneUrl(null);
		}

		LiveUtil.setLivePlanePathByPlatform(1,"");
		LiveUtil.setLivePathByPlatform(1,"");

		// If the manager has already been collected, this step is skipped and only the local state
		// above is cleared.
		if (mLiveAddressManageWr != null && mLiveAddressManageWr.get() != null){
			LogU.i(TAG,"unbind11:");
			mLiveAddressManageWr.get().unbind(1);
		}
	}

	@Override public boolean isBound() {
		LogU.i(TAG,"isBound: username="+mUserName+" ,saveUsername="+ThirdPartyUtil.loadYoutubeUserName());
		// Reads the persisted name, so a name set only in memory does not count as bound.
		return !TextUtils.isEmpty(ThirdPartyUtil.loadYoutubeUserName());
	}

	@Override public String getUserName() {
		return super.getUserName();
	}

	public String getForeverUserName(){
		return ThirdPartyUtil.loadYoutubePermanentlyUserName();
	}


	/**
	 * Dropped silently when no manager is reachable.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (mLiveAddressManageWr != null && mLiveAddressManageWr.get() != null) {
			mLiveAddressManageWr.get().onActivityResult(requestCode, resultCode, data);
		}
	}
}
