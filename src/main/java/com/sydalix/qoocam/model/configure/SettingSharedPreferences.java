/*
 * Stores app settings and camera details as key/value pairs in one private SharedPreferences file
 * named setting_data, using static helpers only. Every typed save/read pair except the two
 * saveCameraInfo overloads goes through putValueInSharedPreferences or
 * getValueBySharedPreferences. These pick the SharedPreferences accessor from an int type code and
 * cast the boxed Object. Each read passes its own default, which is returned while the key has
 * never been written, so defaults differ from key to key. The class holds no state besides
 * constant keys: all state lives in the shared file, so a value one caller saves is what every
 * other caller reads.
 */
package com.sydalix.qoocam.model.configure;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sydalix.common.util.LogU;
import com.sydalix.qoocam.model.Util;
import com.sydalix.qoocam.ui.album.data.EditWaterMarkData;

import java.util.ArrayList;
import java.util.List;

public class SettingSharedPreferences {

    /**
     * Log tag used by the commit and saveCameraInfo log lines.
     */
    private final static String TAG = "SettingShared";
    /**
     * Each key string below is the name written into the file. Changing one leaves earlier saved
     * values under the old name, so reads fall back to their defaults.
     */
    private final static String SHOOT_SHAKE_SWITCH = "shoot_shake_switch";
    private final static String GPS_SWITCH = "gps_switch";
    private final static String VR_WATERMARK_SWITCH = "vr_watermark_switch";
    private final static String PLANE_WATERMARK_SWITCH = "plane_watermark_switch";
    private final static String PROMPT_QUICK_EDIT = "prompt_quick_edit";
    private final static String IS_4K_PLANE_VIDEO = "plane_video_is_4k";
    private final static String SAVE_VIDEOING = "save_videoing";
    private final static String API_ID = "api_id";
    private final static String CACHE_DIR = "cache_dir";
    /**
     * These public keys have no dedicated accessor in this class. They can be passed to the
     * generic saveString/getStringContent, saveInt/getInt or saveBoolean/getBoolean helpers, and
     * their stored type is whichever helper writes them first.
     */
    public static final String LAST_CONNECTED_WIFI_CAMERA = "last_connected_wifi_camera";
    public static final String LAST_CONNECTED_BLE_CAMERA = "last_connected_ble_camera";
    public static final String LAST_CONNECTED_AP_CAMERA = "last_connected_ap_camera";
    private final static String TUTORIAL_TOTAL_COUNT = "tutorial_total_count";
    private final static String LAST_QOOCAM_8K_VERSION_CODE = "last_qoocam_8k_version_code";
    private final static String LAST_QOOCAM_VERSION_CODE = "last_qoocam_version_code";
    private final static String LAST_QOOCAM_EGO_VERSION_CODE = "last_qoocam_ego_version_code";
    private  final static String LAST_QOOCAM_LION_VERSION_CODE = "last_qoocam_lion_version_code";
    private  final static String LAST_QOOCAM_SWEEPEA_VERSION_CODE = "last_qoocam_sweepea_version_code";
    private final static String AGREE_PRIVACY_POLICY = "agree_to_the_privacy_policy";
    private final static String REMOTE_CONTROL_IP = "remote_control_ip";
    private static final String STA_MODE_IP = "sta_mode_ip";
    private static final String COMMON_EQUIPMENT = "common_equipment";
    private static final String HDR_SYNTHESIS_SWITCH = "HDR_SYNTHESIS_SWITCH";
    private static final String VIDEO_2D_EXPORT_FLAG = "2d_video_export_flag";
    public static final String FIRST_CONNECCT_TAG = "first_connecct_tag";
    private static final String SELECT_CAMERA_TYPE = "select_camera_type";
    public static final String CAMERA_FIRST_INTO_BLUM = "CAMERA_FIRST_INTO_BLUM";
    private static final String BOTTOM_LOGO_SOURCE = "bottom_logo_source";
    private static final String BOTTOM_LOGO_FOV = "bottom_logo_fov";
    private static final String BOTTOM_LOGO_EQUI = "bottom_logo_equi";
    private static final String LIVE_BOTTOM_LOGO_SOURCE = "live_bottom_logo_source";
    private static final String LIVE_BOTTOM_LOGO_EQUI = "live_bottom_logo_equi";
    private static final String OPEN_TEMPLATE_EXPORT = "open_template_export";

    private static final String GENERATE_QRCODE = "generate_qrcode";

    private static final String VIDEO_VR_EXPORT_FLAG = "vr_video_export_flag";

    /**
     * Like the other public keys without accessors here, these are reachable only through the
     * generic helpers with a caller-chosen type.
     */
    public static final String SHARE_PASSWORD = "share_password";

    public static final String SHARE_TIME = "share_time";
    private static final String SUPER_STEADY_MODE = "super_steady_mode";
    private static final String GRAVITY_CORRECTION_SWITCH = "gravity_correction_switch";
    private static final String STA_MODE_SWITCH = "sta_mode_switch";
    private static final String DOWNLOAD_PROXY_FILE_SWITCH = "download_proxy_file_switch";
    private static final String IS_PANORAMIC_AUDIO = "is_panoramic_audio";

    private static final String ALREADY_SHOW_SAMPLE = "already_show_sample";
    public static final String FIRST_USE = "first_use";

    private static final String NOTIFICATION_NOT_PROMPT = "notification_not_prompt";

    /**
     * These public keys also have dedicated accessors below. Those accessors default to the empty
     * string, the same as getStringContent, so both ways of reading return the same value.
     */
    public static final String FIRMWARE_DESC= "FIRMWARE_DESC";
    public static final String SWEEPEA_WIFI_NAME= "SWEEPEA_WIFI_NAME";
    public static final String SWEEPEA_WIFI_PASSWORD= "SWEEPEA_WIFI_PASSWORD";
    public static final String CAMERA_SN= "cameraSn";
    public static final String CAMERA_VERSION= "camera_version";
    public static final String CAMERA_FIRMWARE_INFO= "CAMERA_FIRMWARE_INFO";
    private static final String ALREADY_CONNECT_CAMERA = "already_connect_camera";

    private static final String PHOTO_WATERMARK_OPEN = "photoWatermarkOpen";
    private static final String VIDEO_WATERMARK_OPEN = "videoWatermarkOpen";

    private static final String VIDE_WATERMARK_POSITION = "videoWaterPosition";

    private static final String VIDEO_BITRATE = "video_bitrate";
    private static final String TIMELAPSE_SHOOTMODE = "timelapse_shootmode";

    private static final String PHOTO_WATER_MARK_DATA = "photo_water_mark_data";
    private static final String VIDEO_WATER_MARK_DATA = "video_water_mark_data";

    public static final String SElECT_ANTISHAKE = "select_antishake";
    private static final String AWB_SWITCH = "awb_switch";
    private static final String STABLIZATION_SWITCH = "stablization_switch";


    /**
     * Type codes for the two generic methods. The code, not the runtime class of the value,
     * decides which SharedPreferences accessor runs, so the boxed value must match it: Boolean,
     * String, Integer or Float.
     */
    public static final int INT_TYPE = 0;
    public static final int STRING_TYPE = 1;
    public static final int BOOLEAN_TYPE = 2;
    public static final int FLOAT_TYPE = 3;

    // save file name
    private static final String FILE_NAME = "setting_data";

    /**
     * Read back by readVideoBitrate, which gives 0 until this has been called.
     */
    public static void saveVideoBitrate(int value) {
        putValueInSharedPreferences(VIDEO_BITRATE, value, INT_TYPE);
    }

    /**
     * Writes one value and commits right away. For the boolean, int and float codes the value must
     * be non-null and of the matching boxed type, or the cast throws before anything is written.
     * With STRING_TYPE a null string makes SharedPreferences drop the key, so the next read
     * returns that reader's default. An unknown type code stages nothing, but the empty edit is
     * still committed and logged.
     */
    public static void putValueInSharedPreferences(String key, Object value, int type) {
        // The preferences are looked up on every call through Util.getContext(), so that context
        // must be available before any method here is used.
        SharedPreferences sharedPreferences = Util.getContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sharedPreferences.edit();
        switch (type) {
            case BOOLEAN_TYPE:
                edit.putBoolean(key, (Boolean) value);
                break;
            case STRING_TYPE:
                edit.putString(key, (String) value);
                break;
            case INT_TYPE:
                // Casting an Object to int unboxes it through Integer. A Long or Short passed with
                // INT_TYPE, such as 5L, throws ClassCastException even though the number would
                // fit.
                edit.putInt(key, (int) value);
                break;
            case FLOAT_TYPE:
                // Needs a Float: passing a double literal such as 1.0 boxes to Double and throws
                // ClassCastException, while 1.0f works.
                edit.putFloat(key, (float) value);
                break;
        }
        // commit writes to disk on the calling thread before returning. Its true/false result is
        // only logged, so callers cannot tell when a write failed.
        LogU.d(TAG, "putValueInSharedPreferences: " + edit.commit());
    }

    /**
     * Reads one value and returns it boxed. defaultValue must match the type code, and must be
     * non-null for the boolean, int and float codes. If the key already holds a value of a
     * different type, for example a string read with INT_TYPE, SharedPreferences throws
     * ClassCastException.
     */
    public static Object getValueBySharedPreferences(String key, int type, Object defaultValue) {
        SharedPreferences sharedPreferences = Util.getContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        switch (type) {
            case BOOLEAN_TYPE:
                Boolean boolValue = sharedPreferences.getBoolean(key, (Boolean) defaultValue);
                return boolValue;
            case STRING_TYPE:
                // A null default is allowed here, so string readers that pass null get null back
                // while the key is absent.
                String stringValue = sharedPreferences.getString(key, (String) defaultValue);
                return stringValue;
            case INT_TYPE:
                int intValue = sharedPreferences.getInt(key, (int) defaultValue);
                return intValue;
            case FLOAT_TYPE:
                float floatValue = sharedPreferences.getFloat(key, (float) defaultValue);
                return floatValue;
        }
        // Reached only for an unknown type code. Callers that cast this result to a primitive
        // would throw NullPointerException.
        return null;
    }


    /**
     * Returns 0 while no bitrate has been saved.
     */
    public static int readVideoBitrate() {
        return (int) getValueBySharedPreferences(VIDEO_BITRATE, INT_TYPE, 0);
    }

    public static void saveVrVideoExportTipFlag(boolean flag) {
        putValueInSharedPreferences(VIDEO_VR_EXPORT_FLAG, flag, BOOLEAN_TYPE);
    }

    /**
     * Defaults to true, so the flag reads as set until saveVrVideoExportTipFlag(false) is stored.
     */
    public static boolean readVrVideoExportTipFlag() {
        return (boolean) getValueBySharedPreferences(VIDEO_VR_EXPORT_FLAG, BOOLEAN_TYPE, true);
    }


    public static void saveStaModeSwitch(boolean flag) {
        putValueInSharedPreferences(STA_MODE_SWITCH, flag, BOOLEAN_TYPE);
    }

    /**
     * Defaults to false until saveStaModeSwitch(true) is stored.
     */
    public static boolean readStaModeSwitch() {
        return (boolean) getValueBySharedPreferences(STA_MODE_SWITCH, BOOLEAN_TYPE, false);
    }

    public static void saveTimeLapseShootMode(int shootModeIndex) {
        putValueInSharedPreferences(TIMELAPSE_SHOOTMODE, shootModeIndex, INT_TYPE);
    }

    /**
     * Returns index 0 while nothing has been saved.
     */
    public static int readTimeLapseShootMode() {
        return (int) getValueBySharedPreferences(TIMELAPSE_SHOOTMODE, INT_TYPE, 0);
    }


    public static void saveCommonEquipmentIndex(int index) {
        putValueInSharedPreferences(COMMON_EQUIPMENT, index, INT_TYPE);
    }

    /**
     * The argument is only the fallback. For example, readCommonEquipmentIndex(2) returns 2 until
     * saveCommonEquipmentIndex(5) runs, and returns 5 from then on whatever argument is passed.
     */
    public static int readCommonEquipmentIndex(int index) {
        return (int) getValueBySharedPreferences(COMMON_EQUIPMENT, INT_TYPE, index);
    }

    public static void save2DVideoExportTipFlag(boolean flag) {
        putValueInSharedPreferences(VIDEO_2D_EXPORT_FLAG, flag, BOOLEAN_TYPE);
    }

    /**
     * Defaults to true, like the VR export tip flag, and is stored under its own key.
     */
    public static boolean read2DVideoExportTipFlag() {
        return (boolean) getValueBySharedPreferences(VIDEO_2D_EXPORT_FLAG, BOOLEAN_TYPE, true);
    }

    public static void saveGenerateQrCodeFlag(boolean flag) {
        putValueInSharedPreferences(GENERATE_QRCODE, flag, BOOLEAN_TYPE);
    }

    /**
     * Defaults to false.
     */
    public static boolean readGenerateQrCodeFlag() {
        return (boolean) getValueBySharedPreferences(GENERATE_QRCODE, BOOLEAN_TYPE, false);
    }

    /**
     * Paired with readSuperSteadyMode, whose default is 1, unlike the other int reads here, which
     * default to 0.
     */
    public static void setSuperSteadyMode(int mode) {
        putValueInSharedPreferences(SUPER_STEADY_MODE, mode, INT_TYPE);
    }

    public static int readSuperSteadyMode() {
        return (int) getValueBySharedPreferences(SUPER_STEADY_MODE, INT_TYPE, 1);
    }

    public static void setGravityCorrection(boolean on) {
        putValueInSharedPreferences(GRAVITY_CORRECTION_SWITCH, on, BOOLEAN_TYPE);
    }

    /**
     * Defaults to true until setGravityCorrection(false) is stored.
     */
    public static boolean readGravityCorrection() {
        return (boolean) getValueBySharedPreferences(GRAVITY_CORRECTION_SWITCH, BOOLEAN_TYPE, true);
    }

    /**
     * The caller's argument is returned only while saveDownloadProxyFileSwitch has never been
     * called.
     */
    public static boolean readDownloadProxyFileSwitch(boolean value) {
        return (boolean) getValueBySharedPreferences(DOWNLOAD_PROXY_FILE_SWITCH, BOOLEAN_TYPE, value);
    }

    /**
     * Defaults to true. It is written by saveIs4KPlaneVideo further below.
     */
    public static boolean readIs4KPlaneVideo() {
        return (boolean) getValueBySharedPreferences(IS_4K_PLANE_VIDEO, BOOLEAN_TYPE, true);
    }
    /**
     * Defaults to false. It is written by saveHdrSynthesisSwitch.
     */
    public static boolean readHdrSynthesisSwitch() {
        return (boolean) getValueBySharedPreferences(HDR_SYNTHESIS_SWITCH, BOOLEAN_TYPE, false);
    }

    public static void saveHdrSynthesisSwitch(boolean isHDr) {
        putValueInSharedPreferences(HDR_SYNTHESIS_SWITCH, isHDr, BOOLEAN_TYPE);
    }

    /**
     * Writes the DOWNLOAD_PROXY_FILE_SWITCH key read by readDownloadProxyFileSwitch. It does not
     * write IS_4K_PLANE_VIDEO.
     */
    public static void saveDownloadProxyFileSwitch(boolean is4k) {
        putValueInSharedPreferences(DOWNLOAD_PROXY_FILE_SWITCH, is4k, BOOLEAN_TYPE);
    }

    /**
     * Writes the SAVE_VIDEOING key, which getSavingVideo reads back with a default of false.
     */
    public static void saveVideoPublic(boolean isSaving) {
        putValueInSharedPreferences(SAVE_VIDEOING, isSaving, BOOLEAN_TYPE);
    }

    public static boolean getSavingVideo() {
        return (boolean) getValueBySharedPreferences(SAVE_VIDEOING, BOOLEAN_TYPE, false);
    }

    public static void saveIs4KPlaneVideo(boolean is4k) {
        putValueInSharedPreferences(IS_4K_PLANE_VIDEO, is4k, BOOLEAN_TYPE);
    }

    public static void saveIsPanoramicAudio(boolean isPanoramicAudio) {
        putValueInSharedPreferences(IS_PANORAMIC_AUDIO, isPanoramicAudio, BOOLEAN_TYPE);
    }

    /**
     * Defaults to false.
     */
    public static boolean readIsPanoramicAudio() {
        return (boolean) getValueBySharedPreferences(IS_PANORAMIC_AUDIO, BOOLEAN_TYPE, false);
    }

    /**
     * Defaults to true until savePromptQuickEditFile(false) is stored.
     */
    public static boolean readPromptQuickEditFile() {
        return (boolean) getValueBySharedPreferences(PROMPT_QUICK_EDIT, BOOLEAN_TYPE, true);
    }

    public static void savePromptQuickEditFile(boolean isPrompt) {
        putValueInSharedPreferences(PROMPT_QUICK_EDIT, isPrompt, BOOLEAN_TYPE);
    }


    /**
     * The plane and VR watermark switches use separate keys, and both default to true.
     */
    public static boolean readPlaneWatermarkSwitch() {
        return (boolean) getValueBySharedPreferences(PLANE_WATERMARK_SWITCH, BOOLEAN_TYPE, true);
    }

    public static void savePlaneWatermarkSwitch(boolean on) {
        putValueInSharedPreferences(PLANE_WATERMARK_SWITCH, on, BOOLEAN_TYPE);
    }

    public static boolean readVrWatermarkSwitch() {
        return (boolean) getValueBySharedPreferences(VR_WATERMARK_SWITCH, BOOLEAN_TYPE, true);
    }

    public static void saveVrWatermarkSwitch(boolean on) {
        putValueInSharedPreferences(VR_WATERMARK_SWITCH, on, BOOLEAN_TYPE);
    }

    /**
     * Defaults to true until saveGpsSwitch(false) is stored.
     */
    public static boolean readGpsSwitch() {
        return (boolean) getValueBySharedPreferences(GPS_SWITCH, BOOLEAN_TYPE, true);
    }

    public static void saveGpsSwitch(boolean on) {
        putValueInSharedPreferences(GPS_SWITCH, on, BOOLEAN_TYPE);
    }

    /**
     * Defaults to false, so the policy counts as not agreed until saveAgreePrivacyPolicy(true) has
     * been committed.
     */
    public static boolean readAgreePrivacyPolicy() {
        return (boolean) getValueBySharedPreferences(AGREE_PRIVACY_POLICY, BOOLEAN_TYPE, false);
    }

    public static void saveAgreePrivacyPolicy(boolean agree) {
        putValueInSharedPreferences(AGREE_PRIVACY_POLICY, agree, BOOLEAN_TYPE);
    }

    /**
     * Defaults to true.
     */
    public static boolean readShootShakeSwitch() {
        return (boolean) getValueBySharedPreferences(SHOOT_SHAKE_SWITCH, BOOLEAN_TYPE, true);
    }

    public static void saveShootShakeSwitch(boolean on) {
        putValueInSharedPreferences(SHOOT_SHAKE_SWITCH, on, BOOLEAN_TYPE);
    }

    public static void saveAWBSwitch(boolean on) {
        putValueInSharedPreferences(AWB_SWITCH, on, BOOLEAN_TYPE);
    }

    /**
     * Defaults to true.
     */
    public static boolean readAWBSwitch() {
        return (boolean) getValueBySharedPreferences(AWB_SWITCH, BOOLEAN_TYPE, true);
    }

    /**
     * Returns 0 while no index has been saved through setCacheDirIndex.
     */
    public static int getCacheDirIndex() {
        return (int) getValueBySharedPreferences(CACHE_DIR, INT_TYPE, 0);
    }

    public static void setCacheDirIndex(int index) {
        putValueInSharedPreferences(CACHE_DIR, index, INT_TYPE);
    }

    /**
     * Returns 0 while setApiId has never been called.
     */
    public static int getApiID() {
        return (int) getValueBySharedPreferences(API_ID, INT_TYPE, 0);
    }

    public static void setApiId(int index) {
        putValueInSharedPreferences(API_ID, index, INT_TYPE);
    }

    public static void setTutorialTotalCount(int count) {
        putValueInSharedPreferences(TUTORIAL_TOTAL_COUNT, count, INT_TYPE);
    }

    /**
     * Returns 0 while setTutorialTotalCount has never been called.
     */
    public static int getTutorialTotalCount() {
        return (int) getValueBySharedPreferences(TUTORIAL_TOTAL_COUNT, INT_TYPE, 0);
    }

    /**
     * Each camera model below keeps its own version-code key, and every getter returns 0 when
     * nothing has been saved. A stored code of 0 therefore reads the same as none stored.
     */
    public static void saveLastQoocam8KVersionCode(int code) {
        putValueInSharedPreferences(LAST_QOOCAM_8K_VERSION_CODE, code, INT_TYPE);
    }

    public static int getLastQoocam8KVersionCode() {
        return (int) getValueBySharedPreferences(LAST_QOOCAM_8K_VERSION_CODE, INT_TYPE, 0);
    }

    public static void saveLastQoocamVersionCode(int code) {
        putValueInSharedPreferences(LAST_QOOCAM_VERSION_CODE, code, INT_TYPE);
    }

    public static int getLastQoocamVersionCode() {
        return (int) getValueBySharedPreferences(LAST_QOOCAM_VERSION_CODE, INT_TYPE, 0);
    }

    public static void saveLastQoocamEgoVersionCode(int code) {
        putValueInSharedPreferences(LAST_QOOCAM_EGO_VERSION_CODE, code, INT_TYPE);
    }

    public static int getLastQoocamEgoVersionCode() {
        return (int) getValueBySharedPreferences(LAST_QOOCAM_EGO_VERSION_CODE, INT_TYPE, 0);
    }

    public static void saveLastQoocamLionVersionCode(int code) {
        putValueInSharedPreferences(LAST_QOOCAM_LION_VERSION_CODE, code, INT_TYPE);
    }

    public static int getLastQoocamLionVersionCode() {
        return (int) getValueBySharedPreferences(LAST_QOOCAM_LION_VERSION_CODE, INT_TYPE, 0);
    }

    public static void saveLastSweepeaVersionCode(int code) {
        putValueInSharedPreferences(LAST_QOOCAM_SWEEPEA_VERSION_CODE, code, INT_TYPE);
    }

    public static int getLastSweepeaVersionCode() {
        return (int) getValueBySharedPreferences(LAST_QOOCAM_SWEEPEA_VERSION_CODE, INT_TYPE, 0);
    }

    /**
     * Read back by readRemoteControlIp.
     */
    public static void saveRemoteControlIp(String ip) {
        putValueInSharedPreferences(REMOTE_CONTROL_IP, ip, STRING_TYPE);
    }

    /**
     * Returns null, not an empty string, when no IP has been saved, so callers must check for
     * null.
     */
    public static String readRemoteControlIp() {
        return (String) getValueBySharedPreferences(REMOTE_CONTROL_IP, STRING_TYPE, null);
    }

    public static void saveStaModeIp(String ip) {
        putValueInSharedPreferences(STA_MODE_IP, ip, STRING_TYPE);
    }


    /**
     * Returns null when no STA mode IP has been saved.
     */
    public static String readStaModeIp() {
        return (String) getValueBySharedPreferences(STA_MODE_IP, STRING_TYPE, null);
    }

    /**
     * Returns null when no source has been saved, unlike the generic getStringContent, which gives
     * an empty string.
     */
    public static String readBottomLogoSource() {
        return (String) getValueBySharedPreferences(BOTTOM_LOGO_SOURCE, STRING_TYPE, null);
    }

    public static void saveBottomLogoSource(String source) {
        putValueInSharedPreferences(BOTTOM_LOGO_SOURCE, source, STRING_TYPE);
    }
    /**
     * Returns 0f when no value has been saved. The stored value must be a float, because a key
     * written another way makes getFloat throw.
     */
    public static float readBottomLogoFov() {
        return (float) getValueBySharedPreferences(BOTTOM_LOGO_FOV, FLOAT_TYPE, 0f);
    }

    /**
     * Stores the float under BOTTOM_LOGO_FOV, whatever the parameter is named.
     */
    public static void saveBottomLogoFov(float equi) {
        putValueInSharedPreferences(BOTTOM_LOGO_FOV, equi, FLOAT_TYPE);
    }
    /**
     * Returns null when nothing has been saved.
     */
    public static String readBottomLogoEqui() {
        return (String) getValueBySharedPreferences(BOTTOM_LOGO_EQUI, STRING_TYPE, null);
    }

    public static void saveBottomLogoEqui(String equi) {
        putValueInSharedPreferences(BOTTOM_LOGO_EQUI, equi, STRING_TYPE);
    }

    /**
     * The live variants use their own keys, so they never share values with the non-live bottom
     * logo settings, and both return null when unset.
     */
    public static String readLiveBottomLogoSource() {
        return (String) getValueBySharedPreferences(LIVE_BOTTOM_LOGO_SOURCE, STRING_TYPE, null);
    }

    public static void saveLiveBottomLogoSource(String source) {
        putValueInSharedPreferences(LIVE_BOTTOM_LOGO_SOURCE, source, STRING_TYPE);
    }

    public static String readLiveBottomLogoEqui() {
        return (String) getValueBySharedPreferences(LIVE_BOTTOM_LOGO_EQUI, STRING_TYPE, null);
    }

    public static void saveLiveBottomLogoEqui(String equi) {
        putValueInSharedPreferences(LIVE_BOTTOM_LOGO_EQUI, equi, STRING_TYPE);
    }


    /**
     * Defaults to false.
     */
    public static boolean readAlreadyConnect (){
        return (boolean) getValueBySharedPreferences(ALREADY_CONNECT_CAMERA, BOOLEAN_TYPE, false);
    }

    public static void saveAlreadyConnect(boolean already) {
        putValueInSharedPreferences(ALREADY_CONNECT_CAMERA, already, BOOLEAN_TYPE);
    }

    /**
     * Generic string write under any key. A null content string removes the key.
     */
    public static void saveString(String tag,String content){
        putValueInSharedPreferences(tag,content, STRING_TYPE);
    }

    /**
     * Returns an empty string for an absent key. It throws ClassCastException if the key was saved
     * as another type.
     */
    public static String getStringContent(String tag){
        return (String) getValueBySharedPreferences(tag, STRING_TYPE, "");
    }

    /**
     * Generic int write. The int is autoboxed to Integer, which matches the INT_TYPE cast.
     */
    public static void saveInt(String tag,int content){
        putValueInSharedPreferences(tag,content, INT_TYPE);
    }

    /**
     * Returns 0 for an absent key.
     */
    public static int getInt(String tag){
        return (int) getValueBySharedPreferences(tag, INT_TYPE, 0);
    }

    /**
     * The Boolean is unboxed inside putValueInSharedPreferences, so passing null throws
     * NullPointerException and nothing is written.
     */
    public static void saveBoolean(String tag,Boolean content){
        putValueInSharedPreferences(tag,content, BOOLEAN_TYPE);
    }

    /**
     * Returns the stored value or the given default, boxed. With BOOLEAN_TYPE the result is never
     * null.
     */
    public static Boolean getBoolean(String tag,boolean defaultVaule){
        return (Boolean) getValueBySharedPreferences(tag, BOOLEAN_TYPE, defaultVaule);
    }

    /**
     * Defaults to true, so the app reports a first use until saveFirstUse(false) is stored.
     */
    public static boolean readFirstUse(){
        return (boolean) getValueBySharedPreferences(SettingSharedPreferences.FIRST_USE, BOOLEAN_TYPE, true);
    }


    public static void saveFirstUse(boolean flag){
        putValueInSharedPreferences(SettingSharedPreferences.FIRST_USE,flag, BOOLEAN_TYPE);
    }

    /**
     * Defaults to true until saveAlreadyShowSample(false) is stored.
     */
    public static boolean readAlreadyShowSample(){
        return (boolean) getValueBySharedPreferences(SettingSharedPreferences.ALREADY_SHOW_SAMPLE, BOOLEAN_TYPE, true);
    }


    public static void saveAlreadyShowSample(boolean flag){
        putValueInSharedPreferences(SettingSharedPreferences.ALREADY_SHOW_SAMPLE,flag, BOOLEAN_TYPE);
    }

    /**
     * Returns an empty string when no tag has been saved.
     */
    public static String readFirstConnectTag(){
        return (String) getValueBySharedPreferences(SettingSharedPreferences.FIRST_CONNECCT_TAG, STRING_TYPE, "");
    }


    public static void saveFirstConnectTag(String flag){
        putValueInSharedPreferences(SettingSharedPreferences.FIRST_CONNECCT_TAG,flag, STRING_TYPE);
    }

    /**
     * Defaults to false.
     */
    public static boolean readNotificationNotPrompt (){
        return (boolean) getValueBySharedPreferences(NOTIFICATION_NOT_PROMPT, BOOLEAN_TYPE, false);
    }

    public static void saveNotificationNotPrompt(boolean notPrompt) {
        putValueInSharedPreferences(NOTIFICATION_NOT_PROMPT, notPrompt, BOOLEAN_TYPE);
    }
    /**
     * Stored under the public FIRMWARE_DESC key; getDescribe returns an empty string until this
     * runs.
     */
    public static void saveDescribe(String describe){
        putValueInSharedPreferences(FIRMWARE_DESC, describe, STRING_TYPE);
    }
    public static String getDescribe(){
        return  (String) getValueBySharedPreferences(FIRMWARE_DESC,STRING_TYPE,"");
    }
    /**
     * Writes the same key as saveCameraInfo, so whichever of the two runs last sets the stored
     * name. The password and serial savers below share keys the same way.
     */
    public static void saveCameraWifiName(String cameraWifiName){
        putValueInSharedPreferences(SWEEPEA_WIFI_NAME, cameraWifiName, STRING_TYPE);
    }
    public static String getCameraWifiName(){
        return (String) getValueBySharedPreferences(SWEEPEA_WIFI_NAME,STRING_TYPE,"");
    }
    public static void saveCameraWifiPassword(String cameraWifiPassword){
        putValueInSharedPreferences(SWEEPEA_WIFI_PASSWORD, cameraWifiPassword, STRING_TYPE);
    }
    public static String getCameraWifiPassword(){
        return (String) getValueBySharedPreferences(SWEEPEA_WIFI_PASSWORD,STRING_TYPE,"");
    }
    public static void saveCameraSn(String sn){
        putValueInSharedPreferences(CAMERA_SN, sn, STRING_TYPE);
    }
    public static String getCameraSn(){
        return (String) getValueBySharedPreferences(CAMERA_SN,STRING_TYPE,"");
    }

    /**
     * In this class only the four-argument saveCameraInfo writes CAMERA_VERSION. Until then this
     * returns an empty string.
     */
    public static String getCameraVersion(){
        return (String) getValueBySharedPreferences(CAMERA_VERSION,STRING_TYPE,"");
    }
    /**
     * CAMERA_FIRMWARE_INFO is a separate key from CAMERA_VERSION. The saver below writes only this
     * key, despite its parameter name.
     */
    public static String getCameraFirmwareInfo(){
        return (String) getValueBySharedPreferences(CAMERA_FIRMWARE_INFO,STRING_TYPE,"");
    }
    public static void saveCameraFirmwareInfo(String cameraVersion){
        putValueInSharedPreferences(CAMERA_FIRMWARE_INFO, cameraVersion, STRING_TYPE);
    }

    /**
     * Returns an empty string when no camera type has been selected.
     */
    public static  String getSelectCameraType(){
        return  (String) getValueBySharedPreferences( SELECT_CAMERA_TYPE, STRING_TYPE, "");
    }
    public static  void saveSelectCameraType(String  selectCameraType ){
         putValueInSharedPreferences(SELECT_CAMERA_TYPE, selectCameraType, STRING_TYPE);
    }

    /**
     * Defaults to false.
     */
    public static boolean openTemplateExport() {
        return (boolean) getValueBySharedPreferences(OPEN_TEMPLATE_EXPORT, BOOLEAN_TYPE, false);
    }

    public static void saveOpenTemplateExport(boolean openTemplateExport) {
        putValueInSharedPreferences(OPEN_TEMPLATE_EXPORT, openTemplateExport, BOOLEAN_TYPE);
    }

    /**
     * Puts all three strings in one editor and one commit, so they are saved together or not at
     * all. Any CAMERA_VERSION stored earlier is left unchanged. The log line includes the network
     * name and serial but not the password.
     */
    public static void saveCameraInfo(String cameraWifiName,String cameraWifiPassword,String sn){
        boolean isCommit = Util.getContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit()
                .putString(SettingSharedPreferences.SWEEPEA_WIFI_NAME,    cameraWifiName)
                .putString(SettingSharedPreferences.SWEEPEA_WIFI_PASSWORD,cameraWifiPassword)
                .putString(SettingSharedPreferences.CAMERA_SN, sn )
                .commit();
        LogU.d(TAG, "saveCameraInfo ssid:" + cameraWifiName
                + " ,sn:" +sn+" ,isCommit:"+isCommit);
    }

    /**
     * Same single-commit write as the three-argument overload, but it also stores CAMERA_VERSION.
     * The version is logged once under the tag dev_user before the write, then again in the
     * summary line under TAG.
     */
    public static void saveCameraInfo(String cameraWifiName,String cameraWifiPassword,String sn,String cameraVersion){
        LogU.d("dev_user","verson: "+cameraVersion);
        boolean isCommit = Util.getContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit()
                .putString(SettingSharedPreferences.SWEEPEA_WIFI_NAME,    cameraWifiName)
                .putString(SettingSharedPreferences.SWEEPEA_WIFI_PASSWORD,cameraWifiPassword)
                .putString(SettingSharedPreferences.CAMERA_SN, sn )
                .putString(SettingSharedPreferences.CAMERA_VERSION, cameraVersion )
                .commit();
        LogU.d(TAG, "saveCameraInfo ssid:" + cameraWifiName
                + " ,sn:" +sn+" ,version:"+cameraVersion+" ,isCommit:"+isCommit);
    }

    /**
     * Photo and video watermark switches are separate keys, and both default to false.
     */
    public static boolean readPhotoWatermarkOpen (){
        return (boolean) getValueBySharedPreferences(PHOTO_WATERMARK_OPEN, BOOLEAN_TYPE, false);
    }

    public static void savePhotoWatermarkOpen(boolean isOpen) {
        putValueInSharedPreferences(PHOTO_WATERMARK_OPEN, isOpen, BOOLEAN_TYPE);
    }

    public static boolean readVideoWatermarkOpen (){
        return (boolean) getValueBySharedPreferences(VIDEO_WATERMARK_OPEN, BOOLEAN_TYPE, false);
    }

    public static void saveVideoWatermarkOpen(boolean isOpen) {
        putValueInSharedPreferences(VIDEO_WATERMARK_OPEN, isOpen, BOOLEAN_TYPE);
    }

    /**
     * Read back by readVideoWatermarkPosition, which gives an empty string until this has been
     * called.
     */
    public static void saveVideoWatermarkPosition(String videoWatermarkPosition) {
        putValueInSharedPreferences(VIDE_WATERMARK_POSITION, videoWatermarkPosition, STRING_TYPE);
    }

    public static String readVideoWatermarkPosition (){
        return (String) getValueBySharedPreferences(VIDE_WATERMARK_POSITION, STRING_TYPE, "");
    }

    /**
     * Stores the list as a JSON array string built by Gson. A null list is stored as the text
     * null, which readPhotoWatermarkData then turns back into null rather than an empty list.
     */
    public static void savePhotoWatermarkData(List<EditWaterMarkData> editWaterMarkData) {
        String string = new Gson().toJson(editWaterMarkData);
        putValueInSharedPreferences(PHOTO_WATER_MARK_DATA, string, STRING_TYPE);
    }

    public static List<EditWaterMarkData> readPhotoWatermarkData() {
        // The empty-string default means a key that was never saved takes the empty-list path
        // below.
        String photoWatermarkData = (String) getValueBySharedPreferences(PHOTO_WATER_MARK_DATA, STRING_TYPE, "");
        if (photoWatermarkData != null && !photoWatermarkData.isEmpty()) {
            try {
                // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
                // EditWaterMarkData objects instead of generic maps.
                return new Gson().fromJson(photoWatermarkData, new TypeToken<List<EditWaterMarkData>>() {
                }.getType());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // A new mutable list is returned on each call, so callers may add to it before saving it
        // back.
        return new ArrayList<>();
    }

    /**
     * Same JSON encoding as the photo list but under its own key, so the photo and video watermark
     * lists never overwrite each other.
     */
    public static void saveVideoWatermarkData(List<EditWaterMarkData> editWaterMarkData) {
        String string = new Gson().toJson(editWaterMarkData);
        putValueInSharedPreferences(VIDEO_WATER_MARK_DATA, string, STRING_TYPE);
    }

    public static List<EditWaterMarkData> readVideoWatermarkData() {
        String videoWatermarkData = (String) getValueBySharedPreferences(VIDEO_WATER_MARK_DATA, STRING_TYPE, "");
        if (videoWatermarkData != null && !videoWatermarkData.isEmpty()) {
            try {
                // Decodes just as readPhotoWatermarkData does. Absent, empty or unparsable data
                // gives a new empty list.
                return new Gson().fromJson(videoWatermarkData, new TypeToken<List<EditWaterMarkData>>() {
                }.getType());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return new ArrayList<>();
    }

}
