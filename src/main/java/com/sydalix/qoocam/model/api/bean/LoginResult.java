/*
 * Carries the tokens, expiry, user id and new-user flag, with field names bound to JSON keys
 * through Gson SerializedName annotations. The same values are copied to and from
 * SharedPreferences under the public key constants.
 */
package com.sydalix.qoocam.model.api.bean;

import android.content.SharedPreferences;

import com.google.gson.annotations.SerializedName;

/**
 * 登录成功后返回的信息
 */

public class LoginResult {
	@SerializedName("access_token")
	private String accessToken;
	@SerializedName("expires_in")
	private int expiresIn;
	@SerializedName("refresh_token")
	private String refreshToken;
	/**
	 * No annotation, so Gson matches the JSON key "uid" by field name.
	 */
	private int   uid;
	@SerializedName("is_new")
	private int isNew;

	public static final String ACCESS_TOKEN="access_token";
	public static final String EXPIRES_IN="expires_in";
	public static final String REFRESH_TOKEN="refresh_token";
	public static final String UID="uid";
	public static final String IS_NEW="is_new";


	public String getAccessToken() {
		return accessToken;
	}

	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}

	public int getExpiresIn() {
		return expiresIn;
	}

	public void setExpiresIn(int expiresIn) {
		this.expiresIn = expiresIn;
	}

	public String getRefreshToken() {
		return refreshToken;
	}

	public void setRefreshToken(String refreshToken) {
		this.refreshToken = refreshToken;
	}

	public int getUid() {
		return uid;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public int getIsNew() {
		return isNew;
	}

	public void setIsNew(int isNew) {
		this.isNew = isNew;
	}

	/**
	 * True only when the flag is exactly 1; the default 0 and any other value give false.
	 */
	public boolean isNew() {
		return isNew==1;
	}

	/**
	 * Missing keys give empty tokens, 0 expiry, isNew 0 and a uid of -1.
	 */
	public void init(SharedPreferences sp){
		this.setAccessToken(sp.getString(ACCESS_TOKEN,""));
		this.setExpiresIn(sp.getInt(EXPIRES_IN,0));
		this.setRefreshToken(sp.getString(REFRESH_TOKEN,""));
		this.setUid(sp.getInt(UID,-1));
		this.setIsNew(sp.getInt(IS_NEW,0));

	}

	/**
	 * apply writes in the background; a null token makes putString remove its key, so a later init
	 * reads it back as the empty string.
	 */
	public void saveToSharedPreferences(SharedPreferences sp){

		sp.edit().putString(ACCESS_TOKEN,this.getAccessToken())
				.putInt(EXPIRES_IN,this.getExpiresIn())
				.putString(REFRESH_TOKEN,this.getRefreshToken())
				.putInt(UID,this.getUid())
				.putInt(IS_NEW,this.getIsNew())
				.apply();
	}


	@Override
	public String toString() {
		return "LoginResult{" +
				"accessToken='" + accessToken + '\'' +
				", expiresIn=" + expiresIn +
				", refreshToken='" + refreshToken + '\'' +
				", uid=" + uid +
				", isNew=" + isNew +
				'}';
	}
}
