/*
 * Holds a user's profile fields bound to JSON by Gson: has_pwd through its annotation, the rest by
 * field name. The values are saved to and restored from SharedPreferences under the KEY_
 * constants.
 */
package com.sydalix.qoocam.model.api.bean;

import android.content.SharedPreferences;

import com.google.gson.annotations.SerializedName;

public class UserInfoResult {
	/**
	 * Read from JSON as "has_pwd" but stored under KEY_HAS_PWD, which is "hasPwd"; the two keys
	 * differ, so changing one does not change the other.
	 */
	@SerializedName("has_pwd")
	private int hasPwd;
	private String cellphone;
	private String username;
	private String avatar;
	private String address;
	private String email;
	private String gender;

	/**
	 * Single-letter gender codes; gender is a plain String, so nothing limits it to these three.
	 */
	public static final String GENDER_MAN="M";
	public static final String GENDER_FEMALE="F";
	public static final String GENDER_SECRECY="U";


	public  static final String KEY_HAS_PWD="hasPwd";
	public  static final String KEY_CELLPHONE="cellphone";
	public  static final String KEY_USERNAME ="username";
	public  static final String KEY_AVATAR="avatar";
	public  static final String KEY_ADDRESS="address";
	public  static final String KEY_EMAIL="email";
	public  static final String KEY_GENDER ="gender";

	public int getHasPwd() {
		return hasPwd;
	}

	public void setHasPwd(int hasPwd) {
		this.hasPwd = hasPwd;
	}

	public String getCellphone() {
		return cellphone;
	}

	public void setCellphone(String cellphone) {
		this.cellphone = cellphone;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	/**
	 * Keys mirror init; a null field makes putString remove its key, and init then restores it as
	 * the empty string.
	 */
	public void saveToSharedPreferences(SharedPreferences sp){

		sp.edit().putInt(KEY_HAS_PWD,this.getHasPwd())
				.putString(KEY_CELLPHONE,this.getCellphone())
				.putString(KEY_USERNAME,this.getUsername())
				.putString(KEY_AVATAR,this.getAvatar())
				.putString(KEY_ADDRESS,this.getAddress())
				.putString(KEY_EMAIL,this.getEmail())
				.putString(KEY_GENDER,this.getGender())
				.apply();
	}

	/**
	 * Missing keys default to 0 or the empty string, so no String field is null after this call.
	 */
	public void init(SharedPreferences sp){
		this.setHasPwd(sp.getInt(KEY_HAS_PWD,0));
		this.setCellphone(sp.getString(KEY_CELLPHONE,""));
		this.setUsername(sp.getString(KEY_USERNAME,""));
		this.setAvatar(sp.getString(KEY_AVATAR,""));
		this.setAddress(sp.getString(KEY_ADDRESS,""));
		this.setEmail(sp.getString(KEY_EMAIL,""));
		this.setGender(sp.getString(KEY_GENDER,""));
	}

}
