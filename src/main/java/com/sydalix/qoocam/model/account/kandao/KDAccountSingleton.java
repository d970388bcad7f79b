/*
 * Keeps the signed-in account of the app in one process-wide object and mirrors it into the
 * private "kandao_account" preferences file. The constructor loads the account string, the WeChat
 * flag, the login result and the user info from that file. Each setter updates the in-memory copy
 * first and then writes the matching key, so reads come from memory without touching storage.
 * Login state depends on both the token and the account string. logout clears the token and
 * profile but keeps the account, while deleteUser also drops it.
 */
package com.sydalix.qoocam.model.account.kandao;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.blankj.utilcode.util.RegexUtils;
import com.sydalix.qoocam.model.Util;
import com.sydalix.qoocam.model.api.bean.LoginResult;
import com.sydalix.qoocam.model.api.bean.UserInfoResult;

public class KDAccountSingleton {

    private static final String SP_NAME = "kandao_account";
    private static final String ACCOUNT_PHONE = "account_phone";
    private static final String IS_BIND_WECHAT = "is_bind_wechat";
    private static final String WECHAT_OPEN_ID = "wechat_open_id";

    /**
     *  account can be phone,email
     */
    private String mAccount;
    private UserInfoResult mUserInfo;
    private LoginResult mLoginResult;
    private boolean mIsBindWechat;
    private String mWechatOpenId;

    /**
     * The holder class is initialized on the first call, so the constructor runs then and only
     * once, along with its reads through Util.getContext(). The context must be available by that
     * point.
     */
    public static KDAccountSingleton getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private SharedPreferences getSharedPreferences(){
        return Util.getContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    private static class SingletonHolder{
        static KDAccountSingleton INSTANCE = new KDAccountSingleton();
    }

    private KDAccountSingleton() {
        // The account is read with a null default, so a fresh install has no account and isLogin
        // returns false.
        mAccount = getSharedPreferences().getString(ACCOUNT_PHONE, null);
        mIsBindWechat = getSharedPreferences().getBoolean(IS_BIND_WECHAT,false);
        initLoginResult();
        initUserInfo();
    }

    /**
     * Picks a mask by the account's shape. An email goes through getSecretEmail and an exact
     * mobile number through the three-and-four mask; anything else, including null, is returned
     * unchanged.
     */
    public String getSecretAccount(){
        if(RegexUtils.isEmail(mAccount)){
            return getSecretEmail(mAccount);
        }else if(RegexUtils.isMobileExact(mAccount)){
            return getSecretAccount(mAccount);
        }
        return mAccount;
    }

    /**
     * Keeps the first three characters and everything from index 7 on, replacing indices 3 to 6
     * with four stars; for example "12345678901" becomes "123****8901". Strings shorter than eight
     * characters, empty strings and null are returned as they are.
     */
    public  String getSecretAccount(String str) {
        if (!TextUtils.isEmpty(str) && str.length() >= 8) {
            str = str.substring(0, 3) + "****" + str.substring(7);
        }
        return str;
    }

    public  String getSecretEmail(String email) {
        if(TextUtils.isEmpty(email)){
            return "";
        }
        int indexOf = email.indexOf("@");
        email = email.substring(0, 1) + "****" + email.substring(indexOf - 1);
        return email;
    }

    private void initLoginResult() {
        mLoginResult = new LoginResult();
        mLoginResult.init(getSharedPreferences());
    }

    /**
     * Replaces the in-memory result with the caller's own object, so later token edits change that
     * same instance, and then persists it.
     */
    public void saveLoginResult(LoginResult loginResult) {
        mLoginResult = loginResult;
        loginResult.saveToSharedPreferences(getSharedPreferences());
    }

    /**
     * Resets the fields in place rather than creating a new object, with -1 marking no user id,
     * then persists them. isLogin turns false because the token is now empty.
     */
    public void clearLoginResult() {
        mLoginResult.setAccessToken("");
        mLoginResult.setExpiresIn(0);
        mLoginResult.setRefreshToken("");
        mLoginResult.setUid(-1);
        mLoginResult.saveToSharedPreferences(getSharedPreferences());
    }

    public int getUID() {
        return mLoginResult.getUid();
    }

    public String getToken() {
        return mLoginResult.getAccessToken();
    }

    /**
     * Prefixes the raw token with the HTTP "Bearer " scheme for use as an Authorization header
     * value; getToken returns the token without it.
     */
    public String getAccessToken() {
        return "Bearer "+mLoginResult.getAccessToken();
    }

    /**
     * Writes only the "access_token" key, leaving the other stored login fields as they were.
     */
    public void updateToken(String token) {
        mLoginResult.setAccessToken(token);
        getSharedPreferences().edit().putString("access_token", mLoginResult.getAccessToken()).apply();
    }

    public String getRefreshToken() {
        return mLoginResult.getRefreshToken();
    }

    public void saveUserInfoResult(UserInfoResult userInfoResult) {
        mUserInfo = userInfoResult;
        userInfoResult.saveToSharedPreferences(getSharedPreferences());
    }

    private void initUserInfo() {
        mUserInfo = new UserInfoResult();
        mUserInfo.init(getSharedPreferences());
    }

    private void clearUserInfo() {
        mUserInfo.setHasPwd(0);
        mUserInfo.setCellphone("");
        mUserInfo.setUsername("");
        mUserInfo.setAvatar("");
        mUserInfo.setAddress("");
        mUserInfo.setEmail("");
        mUserInfo.setGender("");
        mUserInfo.saveToSharedPreferences(getSharedPreferences());
    }

    public String getCellphone(){
        return mUserInfo.getCellphone();
    }

    public void setCellphone(String phone) {
        // When the account currently equals the stored cellphone, changing the cellphone moves the
        // account along. With account and cellphone both "A", setCellphone("B") sets both to "B";
        // an email account is left alone.
        if (!TextUtils.isEmpty(mAccount) && mAccount.equals(mUserInfo.getCellphone()) && !mAccount
                .equals(phone)) {
            setAccount(phone);
        }
        mUserInfo.setCellphone(phone);
        getSharedPreferences().edit().putString("cellphone", phone).apply();
    }

    public String getUsername() {
        return mUserInfo.getUsername();
    }

    public void setUsername(String username) {
        mUserInfo.setUsername(username);
        getSharedPreferences().edit().putString("username", username).apply();
    }

    public String getAvatar() {
        return mUserInfo.getAvatar();
    }

    public void setAvatar(String avatar) {
        mUserInfo.setAvatar(avatar);
        getSharedPreferences().edit().putString("avatar", avatar).apply();
    }

    public String getAddress() {
        return mUserInfo.getAddress();
    }

    public void setAddress(String address) {
        mUserInfo.setAddress(address);
        getSharedPreferences().edit().putString("address", address).apply();
    }

    public String getEmail() {
        return mUserInfo.getEmail();
    }

    public void setEmail(String email) {
        // Same rule as setCellphone, applied when the account is the stored email.
        if (!TextUtils.isEmpty(mAccount) && mAccount.equals(mUserInfo.getEmail()) && !mAccount
                .equals(email)) {
            setAccount(email);
        }
        mUserInfo.setEmail(email);
        getSharedPreferences().edit().putString("email", email).apply();
    }

    public String getGender() {
        return mUserInfo.getGender();
    }

    public void setGender(String gender) {
        mUserInfo.setGender(gender);
        getSharedPreferences().edit().putString("gender", gender).apply();
    }

    public void setPassword(boolean setPwd){
        // hasPwd is kept as an int, 1 for set and 0 for not set; hasBeenSetPwd checks for exactly
        // 1.
        mUserInfo.setHasPwd(setPwd?1:0);
        SharedPreferences.Editor editor = getSharedPreferences().edit();
        editor.putInt("hasPwd",setPwd?1:0);
        editor.apply();
    }

    public boolean hasBeenSetPwd() {
        return mUserInfo.getHasPwd()==1;
    }

    /**
     * Writes under the "account_phone" key even when the account is an email. A null account, as
     * from deleteUser, removes the key, so the null default applies on the next load.
     */
    public void setAccount(String account) {
        mAccount = account;
        SharedPreferences.Editor editor = getSharedPreferences().edit();
        editor.putString(ACCOUNT_PHONE,account);
        editor.apply();
    }

    public String getAccount() {
        return mAccount;
    }

    public void setIsBindWechat(boolean isBindWechat) {
        mIsBindWechat = isBindWechat;
        SharedPreferences.Editor editor = getSharedPreferences().edit();
        editor.putBoolean(IS_BIND_WECHAT,mIsBindWechat);
        editor.apply();
    }

    public boolean isBindWechat() {
        return mIsBindWechat;
    }

    public void setWechatOpenId(String wechatOpenId) {
        mWechatOpenId = wechatOpenId;
        SharedPreferences.Editor editor = getSharedPreferences().edit();
        editor.putString(WECHAT_OPEN_ID,wechatOpenId);
        editor.apply();
    }

    public boolean isLogin(){
        // Needs both a non-empty access token and a non-empty account. After logout, which keeps
        // the account, this returns false because the token was cleared.
        return (!TextUtils.isEmpty(mLoginResult.getAccessToken()) && !TextUtils.isEmpty(mAccount));
    }

    /**
     * Each step writes its own keys with apply, so the in-memory state is cleared at once while
     * storage catches up asynchronously.
     */
    public void logout(){
        setIsBindWechat(false);
        setPassword(false);
        clearLoginResult();
        clearUserInfo();
    }

    public void deleteUser(){
        // Runs logout first and then clears the account, so the next constructor run starts with
        // no account.
        logout();
        setAccount(null);
    }
}
