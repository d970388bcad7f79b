/*
 * Stores third-party platform data in the private "third_party_data" preferences file and lists
 * the platforms offered to the user. Each platform has static save and load pairs keyed by the
 * constants below; loads return null when nothing was saved, or -1 for the Facebook uid. Savers
 * with a saveNow flag write synchronously with commit when it is true and with apply otherwise;
 * the other savers always use apply. The Baidu VR and Facebook singletons call into these methods
 * to persist their data.
 */
package com.sydalix.qoocam.model.account.thirdparty;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.sydalix.qoocam.R;
import com.sydalix.qoocam.model.Util;

public class ThirdPartyUtil {

    private static final String SP_NAME = "third_party_data";
    private static final String BAIDU_VR_USER_NAME = "baidu_vr_user_name";
    private static final String YOUTUBE_USER_NAME = "youtube_user_name";
    private static final String YOUTUBE_USER_TIME = "youtube_user_time";
    private static final String FACE_BOOK_USER_NAME = "facebook_user_name";
    private static final String FACE_BOOK_UID = "facebook_uid";
    private static final String KWAI_OPEN_ID = "kwai_open_id";
    private static final String KWAI_ACCESS_TOKEN = "kwai_access_token";
    private static final String KWAI_USER_NAME = "kwai_user_name";
    private static final String DOUYIN_USER_NAME = "douyin_user_name";
    private static final String YOUTUBE_PERMANENTLY_USER_NAME = "youtube_permanently_user_name";

    /**
     * Pairs each listed platform with its label string, icon and account handler. Building the
     * constants calls each handler's getInstance, while Douyin's handler is read from its INSTANCE
     * field. The first use of this enum therefore also creates those singletons, and Facebook's
     * constructor then reads its stored name and uid from this file.
     */
    public enum ThirdParty {

        YouTube(R.string.common_platform_label_youtube,R.mipmap.icon_youtube_live,YoutubeSingleton.getInstance()),
        Facebook(R.string.common_platform_label_facebook, R.drawable.icon_facebook, FacebookSingleton.getInstance()),
        Kwai(R.string.common_platform_label_kwai,R.drawable.logo_share_kwai,KwaiSocialSingleton.getInstance()),
        Douyin(R.string.common_platform_label_douyin,R.drawable.logo_share_douyin, DouyinSingleton.INSTANCE);

        public int strRes;
        public int iconRes;
        public AbsThirdParty absThirdParty;
        ThirdParty(int strRes,int iconRes,AbsThirdParty absThirdParty){
            this.strRes = strRes;
            this.iconRes = iconRes;
            this.absThirdParty = absThirdParty;
        }
    }

    /**
     * A null handler counts as not bound; otherwise the handler's own isBound decides.
     */
    public static boolean isThirdPartyBound(ThirdParty thirdParty){
        if(thirdParty.absThirdParty==null){
            return false;
        }
        return thirdParty.absThirdParty.isBound();
    }

    /**
     * A token is stored as Gson JSON text. Passing null stores a null string, which removes the
     * key, so loadKwaiSocialAccessToken then returns null.
     */
    public static void saveKwaiSocialAccessToken(Token token){
        SharedPreferences.Editor editor = getSharedPreferences().edit();
        if (token != null) {
            String jsonToken= new Gson().toJson(token);
            editor.putString(KWAI_ACCESS_TOKEN, jsonToken);
            editor.apply();
        } else {
            editor.putString(KWAI_ACCESS_TOKEN, null);
            editor.apply();
        }
    }

    /**
     * Parses the saved JSON back into a Token with Gson; with nothing saved it returns null
     * without parsing.
     */
    public static Token loadKwaiSocialAccessToken(){
        String jsonToken = getSharedPreferences().getString(KWAI_ACCESS_TOKEN, null);
        if (jsonToken != null) {
            return new Gson().fromJson(jsonToken, Token.class);
        }
        return null;
    }

    public static void saveKwaiOpenId(String openId) {
        SharedPreferences.Editor editor = getSharedPreferences().edit();
        editor.putString(KWAI_OPEN_ID, openId);
        editor.apply();
    }

    public static String loadKwaiOpenId() {
        return getSharedPreferences().getString(KWAI_OPEN_ID, null);
    }

    public static void saveKwaiUserName(String userName, boolean saveNow){
        SharedPreferences.Editor editor = getSharedPreferences().edit();
        editor.putString(KWAI_USER_NAME, userName);
        // commit blocks until the write finishes and its success result is discarded, while apply
        // returns at once and writes in the background.
        if (saveNow) {
            editor.commit();
        } else {
            editor.apply();
        }
    }

    public static void saveKwaiUserName(String userName){
        saveKwaiUserName(userName,false);
    }

    public static String loadKwaiUserName(){
        return getSharedPreferences().getString(KWAI_USER_NAME, null);
    }

    public static void saveBaiduVRUserName(String userName, boolean saveNow) {
        SharedPreferences.Editor editor = getSharedPreferences().edit();
        editor.putString(BAIDU_VR_USER_NAME, userName);
        if (saveNow) {
            editor.commit();
        } else {
            editor.apply();
        }
    }

    public static void saveBaiduVRUserName(String userName) {
        saveBaiduVRUserName(userName, false);
    }

    public static String loadBaiduVRUserName() {
        return getSharedPreferences().getString(BAIDU_VR_USER_NAME, null);
    }

    public static void saveFacebookUserName(String userName, boolean saveNow) {
        SharedPreferences.Editor editor = getSharedPreferences().edit();
        editor.putString(FACE_BOOK_USER_NAME, userName);
        if (saveNow) {
            editor.commit();
        } else {
            editor.apply();
        }
    }

    public static void saveFacebookUserName(String userName) {
        saveFacebookUserName(userName, false);
    }

    public static String loadFacebookUserName() {
        return getSharedPreferences().getString(FACE_BOOK_USER_NAME, null);
    }

    /**
     * Stored as a long. Because load defaults to -1, saving -1 reads back the same as never
     * saving.
     */
    public static void saveFacebookUid(long uid, boolean saveNow) {
        SharedPreferences.Editor editor = getSharedPreferences().edit();
        editor.putLong(FACE_BOOK_UID, uid);
        if (saveNow) {
            editor.commit();
        } else {
            editor.apply();
        }
    }

    public static void saveFacebookUid(long uid) {
        saveFacebookUid(uid, false);
    }

    public static long loadFacebookUid() {
        return getSharedPreferences().getLong(FACE_BOOK_UID, -1);
    }

    /**
     * Uses the same key as the two-argument form but always writes with apply. The permanent user
     * name below lives under a separate key, so overwriting this one leaves it intact.
     */
    public static void saveYoutubeUserName(String userName) {
        SharedPreferences.Editor editor = getSharedPreferences().edit();
        editor.putString(YOUTUBE_USER_NAME, userName);
        editor.apply();
    }

    public static void saveYoutubeUserName(String userName, boolean saveNow) {
        SharedPreferences.Editor editor = getSharedPreferences().edit();
        editor.putString(YOUTUBE_USER_NAME, userName);
        if (saveNow) {
            editor.commit();
        } else {
            editor.apply();
        }
    }

    /**
     * The time is kept as an unparsed string; loadYoutubeSaveTime returns it as written, or null.
     */
    public static void saveYoutubeTime(String time) {
        SharedPreferences.Editor editor = getSharedPreferences().edit();
        editor.putString(YOUTUBE_USER_TIME, time);
        editor.apply();
    }

    public static void saveYoutubePermanentlyUserName(String userName) {
        SharedPreferences.Editor editor = getSharedPreferences().edit();
        editor.putString(YOUTUBE_PERMANENTLY_USER_NAME, userName);
        editor.apply();
    }

    public static String loadYoutubeSaveTime() {
        return getSharedPreferences().getString(YOUTUBE_USER_TIME, null);
    }

    public static void saveDouyinUserName(String userName) {
        SharedPreferences.Editor editor = getSharedPreferences().edit();
        editor.putString(DOUYIN_USER_NAME, userName);
        editor.apply();
    }

    public static String loadDouyinUserName() {
        return getSharedPreferences().getString(DOUYIN_USER_NAME, null);
    }

    public static String loadYoutubeUserName() {
        return getSharedPreferences().getString(YOUTUBE_USER_NAME, null);
    }

    public static String loadYoutubePermanentlyUserName() {
        return getSharedPreferences().getString(YOUTUBE_PERMANENTLY_USER_NAME, null);
    }

    /**
     * Looked up on every call through Util.getContext(), so the context must be set before any
     * save or load runs.
     */
    private static SharedPreferences getSharedPreferences() {
        return Util.getContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

}
