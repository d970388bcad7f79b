/*
 * Keeps live-streaming settings for each platform number in one private SharedPreferences file,
 * and hands platform 2 over to KwaiSocialSingleton instead of storing a URL for it. Callers choose
 * a platform by integer and then read or write a panoramic path, a plane path or an account name.
 * The getters return null for any number that no case handles. Kwai parameter objects are saved
 * separately as Gson JSON under a pano key or a plane key, and the chosen platform name is kept as
 * a plain string.
 */
package com.sydalix.qoocam.model.live;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.sydalix.common.util.LogU;
import com.sydalix.qoocam.model.Util;
import com.sydalix.qoocam.model.account.thirdparty.FacebookSingleton;
import com.sydalix.qoocam.model.account.thirdparty.KwaiSocialSingleton;
import com.sydalix.qoocam.model.account.thirdparty.YoutubeSingleton;
import com.sydalix.qoocam.model.media.manage.FileUtils;

public class LiveUtil {

    private static final String TAG = LiveUtil.class.getName();
    /**
     * Every key below names an entry in the FILE_NAME preferences file, so renaming a string
     * orphans any value already saved under the old key.
     */
    private static final String FACEBOOK_LIVE_PATH = "facebook_live_path";//facebook 全景直播流
    private static final String FACEBOOK_PLANE_LIVE_PATH = "facebook_plane_live_path";//facebook 平面直播流
    public static final String YOUTUBE_LIVE_PATH = "youtube_live_path";//Youtube直播流
    private static final String YOUTUBE_PLANE_LIVE_PATH = "youtube_plane_live_path";//youtube平面直播
    public static final String OTHER_LIVE_PATH = "other_live_path";//其他直播流
    private static final String OTHER_PLANE_LIVE_PATH = "other_plane_live_path";//其他平面直播流
    private static final String FILE_NAME = "live_config_data";//配置文件
    private static final String FACEBOOK_ACCOUNT_NAME = "facebook_account_name";//facebook账号名
    private static final String YOUTUBE_ACCOUNT_NAME = "youtube_account_name";//youtube账号名
    private static final String YOUTUBE_LIVE_TIME = "youtube_live_time";
    private static final String OTHER_ACCOUNT_NAME = "other_account_name";//其他账号名
    private static final String SELECTED_LIVE_PLATFORM = "selected_live_platform";//当前选择的直播平台
    private static final String KWAI_LIVE_PATH = "kwai_live_path";// 快手全景直播数据
    private static final String KWAI_PLANE_LIVE_PATH = "kwai_plane_live_path";// 快手平面直播数据
    private static final String DOUYIN_LIVE_PATH = "douyin_live_path";// 抖音直播流

    /**
     * Each write opens the FILE_NAME file in private mode. With sync true, commit blocks until the
     * data is on disk. With sync false, apply updates the in-memory values at once and writes to
     * disk later, so a following read in this class already sees the new value.
     */
    public static void putValueInSharedPreferences(String key, String value, boolean sync) {
        SharedPreferences sharedPreferences = Util.getContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(key, value);
        if(sync) {
            //立即将数据写入磁盘，在极少数的情况如果要保证数据提交的真实有效时，才使用这个方式。
            editor.commit();
        }else {
            //提交操作在后台线程中执行。
            editor.apply();
        }

    }

    /**
     * Shorthand that always writes asynchronously through apply.
     */
    public static void putValueInSharedPreferences(String key, String value) {
        putValueInSharedPreferences(key, value, false);
    }

    /**
     * Returns defaultValue when the key has never been written or has been removed.
     */
    private static String getValueBySharedPreferences(String key, String defaultValue) {
        SharedPreferences shared = Util.getContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        return shared.getString(key, defaultValue);
    }

    /**
     * 设置第三方账号的用户名
     *
     * @param iPlatform 第三方
     * @param UserName  用户名
     */
    public static void setAccountNameByPlatform(int iPlatform, String UserName) {
        // Only platforms 0 and 1 are stored; platform 2 and any other number are silently ignored.
        switch (iPlatform) {
            case 0://facebook
                putValueInSharedPreferences(FACEBOOK_ACCOUNT_NAME, UserName);
                break;
            case 1://youtube
                LogU.i(TAG, "interval123 setAccountNameByPlatform username:" + UserName);
                putValueInSharedPreferences(YOUTUBE_ACCOUNT_NAME, UserName);
                break;
            default:
                break;
        }
    }

    /**
     * 获得第三方帐号的用户名
     *
     * @param iPlatform 第三方平台
     * @return
     */
    public static String getAccountNameByPlatform(int iPlatform) {
        // Names come from the account singletons, not from the preference keys that
        // setAccountNameByPlatform writes. Any number other than 0, 1 and 2 yields null.
        switch (iPlatform) {
            case 0://facebook
                return FacebookSingleton.getInstance().getUserName();
            case 1://youtube
                return YoutubeSingleton.getInstance().getUserName();
            case 2://快手
                return KwaiSocialSingleton.getInstance().getUserName();
            default:
                return null;
        }
    }

    /**
     * 设置全景直播流地址
     * @param iPlatform
     * @param liveUrl 直播流地址
     */
    public static void setLivePathByPlatform(int iPlatform,String liveUrl){
        // Writing null for platform 0, 1, 3 or 5 removes the key, because putString with a null
        // value acts as remove. Numbers with no case, such as 4, change nothing.
        switch (iPlatform){
            case 0://facebook
                putValueInSharedPreferences(FACEBOOK_LIVE_PATH,liveUrl);
                break;
            case 1://youtube
                putValueInSharedPreferences(YOUTUBE_LIVE_PATH,liveUrl);
                break;
            case 3://其他
                putValueInSharedPreferences(OTHER_LIVE_PATH,liveUrl);
                break;
            // Platform 2 keeps no URL here. Only a null liveUrl has an effect, and it clears the
            // panoramic Kwai parameters; a non-null value is dropped.
            case 2://快手
                // 清除快手全景直播参数
                if(liveUrl == null){
                    KwaiSocialSingleton.getInstance().setKwaiLive(null,true);

                }
                break;
            case 5://抖音
                putValueInSharedPreferences(DOUYIN_LIVE_PATH,liveUrl);
                break;
        }
    }

    /**
     * 获得全景直播地址
     * @param iPlatform
     * @return
     */
    public static String getLivePathByPlatform(int iPlatform) {
        // Platform 2 asks KwaiSocialSingleton for its panoramic URL, while the other platforms
        // read preferences. A missing key or an unknown number leaves the result null.
        String strLivePath = null;
        switch (iPlatform){
            case 0://facebook
                strLivePath = getValueBySharedPreferences(FACEBOOK_LIVE_PATH, null);
                break;
            case 1://youtube
                LogU.i(TAG,"interval123 strLivePath00:");
                strLivePath = getValueBySharedPreferences(YOUTUBE_LIVE_PATH,null);
                LogU.i(TAG,"interval123 strLivePath11:" + strLivePath);
                break;
            case 3://其他
                strLivePath = getValueBySharedPreferences(OTHER_LIVE_PATH,null);
                break;
            case 2://快手
                // 返回快手直播参数
                strLivePath = KwaiSocialSingleton.getInstance().getPanoLiveUrl();
                break;
            case 5://抖音
                strLivePath = getValueBySharedPreferences(DOUYIN_LIVE_PATH,null);
                break;
        }
        return strLivePath;
    }

    /**
     * 设置平面直播地址
     * @param iPlatform
     * @param liveUrl
     */
    public static void setLivePlanePathByPlatform(int iPlatform,String liveUrl) {
        // Uses the same mapping as setLivePathByPlatform except that there is no case 5, so plane
        // paths for platform 5 are never saved.
        switch (iPlatform) {
            case 0://facebook
                putValueInSharedPreferences(FACEBOOK_PLANE_LIVE_PATH, liveUrl);
                break;
            case 1://youtube
                LogU.i(TAG,"interval123 save22:");
                putValueInSharedPreferences(YOUTUBE_PLANE_LIVE_PATH,liveUrl);
                break;
            case 3://其他
                putValueInSharedPreferences(OTHER_PLANE_LIVE_PATH, liveUrl);
                break;
            case 2://快手
                // 清除快手平面直播数据
                if(liveUrl == null){
                    KwaiSocialSingleton.getInstance().setKwaiLive(null,false);
                }
                break;
        }

    }

    /**
     * Plane counterpart of getLivePathByPlatform. Platform 5 has no case and returns null, and
     * platform 2 takes its value from getPlaneLiveUrl.
     */
    public static String getLivePlanePathByPlatform(int iPlatform){
        String strLivePath = null;
        switch (iPlatform){
            case 0://facebook
                strLivePath = getValueBySharedPreferences(FACEBOOK_PLANE_LIVE_PATH,null);
                break;
            case 1://youtube
                LogU.i(TAG,"interval123 strLivePath22:");
                strLivePath = getValueBySharedPreferences(YOUTUBE_PLANE_LIVE_PATH,null);
                LogU.i(TAG,"interval123 strLivePath33:" + strLivePath);
                break;
            case 3://其他
                strLivePath = getValueBySharedPreferences(OTHER_PLANE_LIVE_PATH,null);
                break;
            case 2://快手
                // 获取快手平面直播流地址
                strLivePath = KwaiSocialSingleton.getInstance().getPlaneLiveUrl();
                break;
        }
        return strLivePath;
    }

    /**
     * Reads live.txt under FileUtils.CONFIG_DIR and returns null when the content is null.
     * Otherwise it deletes every newline and then trims, so "ab\ncd \n" becomes "abcd".
     */
    public static String obtainLivePath() {
        String livePath = null;

        String content =
                FileUtils.getFileContent(FileUtils.CONFIG_DIR + "/live.txt");
        if (content != null) {
            content = content.replace("\n", "");
            content = content.trim();
        }

        livePath = content;
        return livePath;
    }

    /**
     * With sync true, the selection is committed to disk before this method returns.
     */
    public static void setSelectedLivePlatform(String platformName, boolean sync) {
        putValueInSharedPreferences(SELECTED_LIVE_PLATFORM, platformName, sync);
    }


    public static void setSelectedLivePlatform(String platformName) {
        putValueInSharedPreferences(SELECTED_LIVE_PLATFORM, platformName);
    }

    /**
     * Returns an empty string, not null, when no platform has ever been selected.
     */
    public static String getSelectedLivePlatform() {
        return getValueBySharedPreferences(SELECTED_LIVE_PLATFORM, "");
    }

    /**
     * 保存快手直播参数
     * @param isPano
     */
    public static void saveKwaiLiveParam(KwaiSocialSingleton.KwaiLive kwaiLive,boolean isPano){
        // Saves asynchronously through apply.
        saveKwaiLiveParam(kwaiLive,isPano,false);
    }


    /**
     * 保存快手直播参数
     * @param kwaiLive
     * @param isPano
     */
    public static void saveKwaiLiveParam(KwaiSocialSingleton.KwaiLive kwaiLive,boolean isPano ,boolean sync){
        SharedPreferences settings = Util.getContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        Gson gson = new Gson();
        // isPano picks the key, so panoramic and plane parameters are stored side by side. A null
        // kwaiLive is written as the JSON text null, which loadKwaiLiveParam turns back into null.
        if(isPano) {
            editor.putString(KWAI_LIVE_PATH, gson.toJson(kwaiLive));
        }else{
            editor.putString(KWAI_PLANE_LIVE_PATH, gson.toJson(kwaiLive));
        }
        if(sync) {
            //立即将数据写入磁盘，在极少数的情况如果要保证数据提交的真实有效时，才使用这个方式。
            editor.commit();
        }else {
            //提交操作在后台线程中执行。
            editor.apply();
        }

    }

    /**
     * 读取快手直播参数
     * @param isPano
     * @return
     */
    public static KwaiSocialSingleton.KwaiLive loadKwaiLiveParam(boolean isPano){
        SharedPreferences settings = Util.getContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        String postParamsJson = settings.getString(isPano?KWAI_LIVE_PATH:KWAI_PLANE_LIVE_PATH, null);
        // A missing or empty entry returns null without calling Gson. Otherwise the JSON is
        // rebuilt into a new KwaiLive object on every call.
        if(TextUtils.isEmpty(postParamsJson)){
            return null;
        }
        Gson gson = new Gson();
        return gson.fromJson(postParamsJson,KwaiSocialSingleton.KwaiLive.class);
    }

}
