/*
 * Holds app-wide values: device-name strings and media file-name patterns, relative server paths
 * and format strings for update, template and advertising requests, integer codes for projections,
 * tracking, Wi-Fi, live platforms and update results, string keys for stored settings, and an XMP
 * packet for panoramic photos. Most members are static final, so they are fixed for each build.
 * Some are plain statics that any class can reassign at runtime, such as mCurPK,
 * EDIT_TEMPLATE_FILE, the APP_* upgrade codes, RES_RATIO_ARRAY, LOW_POWER_THRESHOL and
 * EGO_VIDEO_BITRATE. Many code groups reuse the same small integers, so a value only has meaning
 * inside its own group.
 */
package com.sydalix.qoocam.model.configure;

import com.sydalix.qoocam.BuildConfig;
import com.sydalix.qoocam.model.media.manage.FileUtils;

public class Constants {

    //the camera project id is 11
    public static final int TEST_PK = 11;

    //the "Sweepea" camera project id is 16
    public static int SweepeaProjectId = 16;
    //default is 11
    public static int mCurPK = TEST_PK;

    //if is unicorn product
    public static final boolean mIsUnicorn = false;

    //Compile Options
    public static boolean EDIT_TEMPLATE_FILE = false;

    // coefficient of correction to the center
    public static final float GLOBE_CENTER_SHIFT_DEFAULT = 0.0f;
    /**
     * Each projection has a center-shift coefficient: 0.0 for the default, 0.7 for fisheye and 1.0
     * for planet. Each one pairs with the diagonal FOV of the same projection below.
     */
    public static final float GLOBE_CENTER_SHIFT_FISHEYE = 0.7f;
    public static final float GLOBE_CENTER_SHIFT_PLANET = 1.0f;
    // diagonal FOV
    public static final float DEFAULT_FOV_DIAGONAL = 120.0f;
    /**
     * The diagonal FOV widens by 15 degrees per step: default 120, then fisheye 135, then planet
     * 150.
     */
    public static final float DEFAULT_FOV_DIAGONAL_FISHEYE = 135.0f;
    public static final float DEFAULT_FOV_DIAGONAL_PLANET = 150.0f;
    // panorama globe FOV
    public static final float DEFAULT_FOV_360_VR = 95.0f;

    /**
     * The video step is half the image step (3 against 6).
     */
    public static final float CONVERGENCE_IMAGE_STEP = 6.0f;
    public static final float CONVERGENCE_VIDEO_STEP = 3.0f;

    /**
     * These static final booleans are compile-time constants, so Java inlines them into any class
     * that reads them. Changing one requires recompiling those classes, not only this one.
     */
    public static final boolean FLAG_ACCOUNT_ENABLE = true;
    //for the factory
    public static final boolean FOR_FACTORY = false;
    public static final boolean ADD_VERSION_1DOT5 = true;
    public static final boolean ExistRefouces = true;
    public static final boolean SUPPORT_EDIT_VR_LOGO = true;
    //release flag
    public static final boolean RELEASE_FLAG = false;


    //open StTemplate
    public static final String OPEN_TEMPLATE = "6666";


    /**
     * These fields are not final, so other code can reassign them at runtime and their values are
     * not inlined. The codes are not in ascending order: status is 33, authentication is 32 and
     * start is 35.
     */
    public static int APP_GET_UPGRADE_STAUS = 33;//Ego Camera 升级状态查询
    public static int APP_UPDATE_AUTHENTICATION = 32;//Ego Camera 升级

    public static int APP_UPDATE_START = 35;//Ego Camera 升级开始

    /**
     * Zero means success and -1 means failure. Treat any other value as neither.
     */
    public static final int SUCCESS = 0;
    public static final int FAILURE = -1;

    public static final String VIDEO = "video";
    public static final String CAMERA = "CAMERA";

    //camera needed codes
    public static final String LATEST_VERSION_ACTION = " latest_version_is_detected";
    public static final String SCAN_STA_CAMERA = "scan_sta_camera";
    /**
     * These are exact device-name strings. Several of them begin with others, so a prefix check
     * must test the longer name first.
     */
    public static final String QOOCAM_CODE = "QooCam";
    public static final String QOOCAM_FUN_CODE = "QooCam Fun";
    public static final String QooCam_Ultra = "QooCam 3 Ultra";
    public static final String QOOCAM_3 = "QooCam 3";
    public static final String QOOCAM_8K_CODE = "QooCam 8K";
    public static final String QOOCAM_AKASO_CODE = "AKASO 360";
    /**
     * UNICORN_QC3_PRFIX is a leading substring of UNICORN_QC3U_PRFIX, and CAMERA_PRFIX is a
     * leading substring of CAMERA_PRFIX_EGO and UNICORN_PRFIX. A startsWith test on the shorter
     * value therefore also accepts names meant for the longer one.
     */
    public static final String AKASO_PRFIX = "AK";
    public static final String SWEEPEA = "Sweepea";
    public static final String UNICORN_PRFIX = "QOOCAM 8K";
    public static final String UNICORN_QC3_PRFIX = "QC3";
    public static final String UNICORN_QC3U_PRFIX = "QC3U";
    public static final String UNICORN_SWEEPEA_PRFIX = "SW";
    public static final String CAMERA_PRFIX = "QOOCAM";
    public static final String CAMERA_PRFIX_EGO = "QOOCAM EGO";

    public static final String BUY_QOOCAM_URL = "https://mall.jd.com/index-0000000000.html";
    public static final String WATER_MELON_FILE_NAME_PANARAM_PREFIX_V2 = "A360";
    /**
     * These are small ids, 0 to 2, one per editing or panorama screen.
     */
    public static final int EDIT_360VIDEO_ACTIVITY_ID = 0;
    public static final int PANORAMA_ACTIVITY_ID = 1;
    public static final int EDIT_3DIMAGE_ACTIVITY_ID = 2;
    public static final String KEY_URI = "key_uri";
    public static final String FROM_USB_INSERT = "from_usb_insert";
    public static final String FROM_THE_OUTSIDE = "from_the_outside";
    public static final String OUTSIDE_MEDIA_PATH = "outside_media_path";

    /**
     * These are relative paths with no host. The caller must join them to a base address.
     */
    public static final String FETCH_TEMPLATE_PATH = "/qoocamtemplate/v1/templates";

    public static final String FETCH_TUTORIAL_VIDEO = "/qoocamtemplate/v1/tutorial_video";

    public static final String FETCH_MUSIC_DATA = "/qoocamtemplate/v1/music";
    /**
     * This is a String.format template with five %s slots, filled in this order: title, language,
     * p, current_ver and app_version. Passing fewer arguments makes String.format throw
     * MissingFormatArgumentException.
     */
    public static final String FETCH_FIRMWARE_PATH = "/app/v1/check/update?title=%s&language=%s&p=%s&current_ver=%s&app_version=%s";

    /**
     * This takes three %s arguments. The p parameter is already fixed in the path, so the template
     * needs no slot for it.
     */
    public static final String FETCH_APP_PATH = "/app/v1/check/update?title=%s&language=%s&p=android";
    public static final String POST_ACTIVATE_CAMERA = "/cms/v1/warranty/activate";
    /**
     * The %d is filled by String.format. For example, format(UPDATE_PACK_FILE_NAME, 59) gives
     * exactly ENFORCE_UPGRADE_NAME.
     */
    public static final String UPDATE_PACK_FILE_NAME = "XEME_%d_.bin";

    /**
     * This uses the same %d scheme as UPDATE_PACK_FILE_NAME but with a different stem and
     * extension.
     */
    public static final String UNICORN_PACK_FILE_NAME = "Unicorn_%d_.uni";
    public static final String ENFORCE_UPGRADE_NAME = "XEME_59_.bin";

    public static final String OUTPUT_PHOTO_PREFIX = "Output_";

    public static final String FILE_NAME_LOOP = "Loop";
    public static final String FILE_NAME_TIMELAPSE = "Timelapse";
    public static final String FILE_NAME_INTERVAL = "Interval";
    public static final String FILE_NAME_AEB = "AEB";
    /**
     * The pattern anchors only at the start: a prefix, 8 digits, 6 digits and 6 digits, joined by
     * underscores. With Matcher.find or lookingAt any suffix may follow, but String.matches
     * requires the whole name to fit.
     */
    public static final String FILE_NAME_LION_REGEX = "^Q360_[0-9]{8}_[0-9]{6}_[0-9]{6}";
    /**
     * The ORIGINAL pattern requires an underscore and two more digits after the base pattern, for
     * example a base name plus "_03.mp4". The PROXY pattern requires "_proxy" there instead.
     */
    public static final String FILE_NAME_LION_ORIGINAL_REGEX = "^Q360_[0-9]{8}_[0-9]{6}_[0-9]{6}_[0-9]{2}.*";
    public static final String FILE_NAME_LION_PROXY_REGEX = "^Q360_[0-9]{8}_[0-9]{6}_[0-9]{6}_proxy.*";

    /**
     * This matches 4 digits, 8 digits and 6 digits joined by underscores. The trailing .* lets any
     * extension or tail follow.
     */
    public static final String FILE_NAME_EGO_REGEX = "^[0-9]{4}_[0-9]{8}_[0-9]{6}.*";

    /**
     * The alternation accepts any of three four-character prefixes before the same three digit
     * runs.
     */
    public static final String FILE_NAME_SWEEPEA_REGEX = "^(C360|C180|S180)_[0-9]{8}_[0-9]{6}_[0-9]{6}";
    public static final String FILE_NAME_SWEEPEA_360_PREFIX_V2 = "C360";
    /**
     * Unlike the other ORIGINAL patterns, this one requires no two-digit index. Instead the
     * lookahead (?!.*proxy) rejects a name if "proxy" appears anywhere after the timestamp. For
     * example, "..._123456_proxy.mp4" is excluded but "..._123456.mp4" matches.
     */
    public static final String FILE_NAME_SWEEPEA_ORIGINAL_REGEX = "^(C360|C180|S180)_[0-9]{8}_[0-9]{6}_[0-9]{6}(?!.*proxy).*";
    public static final String FILE_NAME_SWEEPEA_PROXY_REGEX = "^(C360|C180|S180)_[0-9]{8}_[0-9]{6}_[0-9]{6}_proxy.*";

    /**
     * This has the same shape as the patterns above but a different leading prefix. The ORIGINAL
     * and PROXY variants follow the same rules.
     */
    public static final String FILE_NAME_AKASO_REGEX = "^A360_[0-9]{8}_[0-9]{6}_[0-9]{6}";
    public static final String FILE_NAME_AKASO_ORIGINAL_REGEX = "^A360_[0-9]{8}_[0-9]{6}_[0-9]{6}_[0-9]{2}.*";
    public static final String FILE_NAME_AKASO_PROXY_REGEX = "^A360_[0-9]{8}_[0-9]{6}_[0-9]{6}_proxy.*";

    public static final String FILE_NAME_SWEEPEA_180_PRIFIX = "C180";
    /**
     * The photo prefix is the same string as the general 180 prefix, while the video prefix
     * differs.
     */
    public static final String FILE_NAME_SWEEPEA_180_PHOTO_PRIFIX = "C180";
    public static final String FILE_NAME_SWEEPEA_180_VIDEO_PRIFIX = "S180";
    public static final String FILE_NAME_SWEEPEA_T360_PREFIX = "T360";
    public static final String FILE_NAME_SWEEPEA_VIDEO_180_PRIFIX = "EquiC180";
    public static final String WATER_MELON_WIDE_FILE_NAME_VIDEO_PRIFIX = "Wide";

    public static final String FILE_NAME_KD3D_VIDEO_PRIFIX = "EquiKD3D";
    public static final String FILE_NAME_1803_PRIFIX = "KD3D";

    public static final String FILE_NAME_CHERRY_180_VIDEO_PRIFIX = "Q180";

    public static final String FILE_NAME_DNG8 = "DNG8";

    public static final String FILE_NAME_PANARAM_PREFIX = "KDVR";
    public static final String FILE_NAME_PANARAM_PREFIX_V2 = "Q360";

    public static final String FILE_NAME_KDRAW_PREFIX = "KDRaw_Q360";

    public static final String INSTAGRAM_AKASO = "https://www.instagram.com/example_official/";

    /**
     * These are string keys for passing or storing values, so they must stay unchanged wherever
     * they are written and read back.
     */
    public static final String CAMERA_WIFI_SSID = "camera_wifi_ssid";

    public static final String CAMERA_WIFI_PASSWORD = "camera_wifi_password";

    public static final String CUR_TEMPALTE_PATH = "cur_tempalte_path";

    public static final String CUR_MEDIA_GROUP_TYPE = "cur_media_group";

    public static final String CUR_MEDIA_INDEX = "cur_media_index";

    public static final String CUR_MEDIA_PATH = "cur_media_path";

    public static final String CUR_TEMPALTE_ID = "cur_tempalte_id";

    public static final String LIVE_MODE_VALUE = "live_mode_value";

    /**
     * Camera-side live mode is 1 and phone-side is 0.
     */
    public static final int CAMERA_LIVE_MODE = 1;

    public static final int PHONE_LIVE_MODE = 0;

    /**
     * This has the same value as TEST_PK, 11.
     */
    public static final int OFFICIAL_PK = 11;

    public static final String OFFICIAL_WEBSITE = "https://www.vendor.example/zh/";
    public static final String OFFICIAL_WEBSITE_AKASO = "https://www.partner.example/";

    public static final String VISIT_YOUTUBE_URL_AKASO = "https://www.youtube.com/channel/EXAMPLE_CHANNEL_ID?view_as=subscriber";

    public static final String VISIT_FACEBOOK_URL_AKASO = "https://www.facebook.com/example.global";

    public static final String VISIT_KANDAO_FACEBOOK_URL = "https://www.facebook.com/ExampleVR/";

    public static final String QQ_APP_ID = "QQ_APP_ID_PLACEHOLDER";
    public static final String WECHAT_APP_ID = "WECHAT_APP_ID_PLACEHOLDER";

    public static final int All_NOT = 4;

    /**
     * The tag strings match the three base addresses below by name.
     */
    public static final String API_PRE_TEST_TAG = "prexemeapp";
    public static final String API_TEST_TAG = "test";
    public static final String API_URL_TAG = "prdxemeapp";

    //interface version
    public static final String API_PRE_TEST = "https://precms.vendor.example";
    public static final String API_TEST = "http://cms-test.vendor.example";
    public static final String API_URL = "https://api.vendor.example";

    /**
     * The ids pair with the base addresses by name: 0 is API_URL, 1 is API_PRE_TEST and 2 is
     * API_TEST.
     */
    public static final int API_PRE_TEST_ID = 1;
    public static final int API_TEST_ID = 2;
    public static final int API_URL_ID = 0;

    /**
     * This takes one %s, the file hash, which String.format puts at the end of the query string.
     */
    public static final String SHARE_360_PHOTO_URL = "http://m.vendor.example/activity/Hi-Tech/index.html?mono=true&from=qoocam&fileHash=%s";//分享到Qoo360 URL地址
    public static final String UPLOAD_PHOTO_URL = "https://gjh.vendor.example/rms/v1/upload_action_2/";
    public static final String UPLOAD_3D_PHOTO_URL = "https://3dphoto.vendor.example/three/D/photo/upload/";
    //convert video 360:2D
    public static final int VIDEO_360_TO_2D = 1;
    public static final int VIDEO_3D_TO_2D = 2;
    public static final int PHOTO_360_TO_VIDEO = 3;

    /**
     * Tracking states start at -1 for none and run from 0 (initialization) to 4 (stop).
     */
    public static final int SMART_TRACK_NON = -1;
    public static final int SMART_TRACK_INITIALIZATION = 0;
    public static final int SMART_TRACK_SUCCESS = 1;
    public static final int SMART_TRACK_FAILURE = 2;
    public static final int SMART_TRACK_START = 3;
    public static final int SMART_TRACK_STOP = 4;
    /**
     * Projection codes run from -1 for none through 0 to 12. Some of these share the names of the
     * projections that have their own center-shift and FOV values above.
     */
    public static final int PROJECTION_NONE = -1;
    public static final int PROJECTION_DEFAULT = 0;
    public static final int PROJECTION_CYLINDER = 1;
    public static final int PROJECTION_PLANET = 2;
    public static final int PROJECTION_FISHEYE = 3;
    public static final int PROJECTION_EQUI = 4;
    public static final int PROJECTION_OBVERSE_PLANET = 5;
    public static final int PROJECTION_2D = 6;
    public static final int PROJECTION_PARALLEL = 7;
    public static final int PROJECTION_LEFT_RIGHT = 8;
    public static final int PROJECTION_PERSPECTIVE = 9;
    public static final int PROJECTION_ASTEROID = 10;
    public static final int PROJECTION_2D_LEFT = 11;
    public static final int PROJECTION_2D_RIGHT = 12;
    /**
     * Each ratio is width over height, so RES_RATIO_4_3 is about 1.333 and RES_RATIO_3_4 is 0.75.
     */
    public static final float RES_RATIO_4_3 = 4f / 3.0f;
    public static final float RES_RATIO_3_4 = 3f / 4.0f;
    public static final float RES_RATIO_16_9 = 16.0f / 9.0f;
    public static final float RES_RATIO_9_16 = 9f / 16.0f;
    public static final float RES_RATIO_1 = 1;
    public static final float RES_RATIO_2_1 = 2;
    /**
     * The array copies the ratio values at class initialization and is neither final nor protected
     * from writes. Index 0 is 3:4, 1 is 9:16, 2 is 16:9, 3 is 1:1 and 4 is 4:3. RES_RATIO_2_1 is
     * not included.
     */
    public static float[] RES_RATIO_ARRAY = {Constants.RES_RATIO_3_4, Constants.RES_RATIO_9_16, Constants.RES_RATIO_16_9, Constants.RES_RATIO_1, Constants.RES_RATIO_4_3};
    /**
     * These paths are built from FileUtils.CACHE_DIR plus a fixed file name, so both point inside
     * that cache directory.
     */
    public static final String SCREENSHOT_CACHE_DIR = FileUtils.CACHE_DIR + "/screenshot.jpg";
    public static final String CALIBRATION_CACHE_DIR = FileUtils.CACHE_DIR + "/calibration.jpg";
    //HOME
    public static final String S_KEY_ACTIVE = "s_key_active";
    public static final String S_KEY_PRIVACY = "s_key_agree_privacy";//隐私权限弹窗
    public static final String S_KEY_DEVICE_ACTIVE_TIME_OR_INFO = "s_key_device_active_time_or_info";//是否已经保存相机信息
    public static final String S_KEY_PWD_SHOW_SKIP = "s_key_pwd_show_skip";//是否显示跳过按钮
    public static final String S_KEY_HOME_REQUEST_PERMISSION = "s_key_home_request_permission";//首页权限是否请求
    public static final String S_KEY_PERMISSION_BLUETOOTH = "S_KEY_PERMISSION_Bluetooth";
    public static final String S_KEY_PERMISSION_LOCATION = "s_key_permission_location";//定位权限
    public static final String S_KEY_PERMISSION_STORAGE = "s_key_permission_storage";
    public static final String S_KEY_TRACKING_GUIDE = "s_key_tracking_guide";
    //SETTING
    public static final String S_KEY_LOCATION_TAG = "S_KEY_LOCATION_TAG";
    public static final String S_KEY_SHOW_WATERMARK = "s_key_show_watermark";
    public static final String S_KEY_UPSIDEDOWN = "s_key_upsidedown";
    public static final String S_KEY_GRID = "S_KEY_GRID";
    public static final String S_KEY_CLIPPING_WARNING = "S_KEY_CLIPPING_WARNING";
    public static final String S_KEY_CAMERA_HDR = "S_KEY_CAMERA_HDR";
    public static final String S_KEY_HISTOGRAM = "S_KEY_HISTOGRAM";
    public static final String S_KEY_INDICATOR = "S_KEY_INDICATOR";


    //wifi index
    public static final int WIFI_NO_CONFIG = -1;
    public static final int WIFI_NO_SCAN = -2;
    public static final int WIFI_NO_SSID = -3;
    public static final int WIFI_NO_ERROR = 0;

    //wifi operate
    public static final int OPERATE_WIFI_DISCONNECT = 1;
    public static final int OPERATE_WIFI_CONNECT = 2;

    //update check
    public static final int CHECK_APK_UPDATE = 1;
    public static final int CHECK_FIRMWARE_UPDATE = 2;

    //live
    public static final int LIVE_PLATFORM_FACEBOOK = 0;
    public static final int LIVE_PLATFORM_YOUTUBE = 1;
    public static final int LIVE_KWAI_SOCIAL = 2;
    public static final int LIVE_PLATFORM_OTHER = 3;
    public static final int LIVE_PLATFORM_SWITCH = 4;
    public static final int LIVE_PLATFORM_DOUYIN = 5;

    public static final String GOOGLE_SWITCH = "google";
    public static final String TEMPLATE_SWITCH = "template";

    /**
     * The value 2 is also used by OPERATE_WIFI_CONNECT and WIFI_CONNECT, so only compare it within
     * its own group.
     */
    public static final int NOT_CONNECT = 2;

    public static final int LOW_BATTERY_15 = 15;
    public static final int LOW_BATTERY_10 = 1;
    public static final int LOW_BATTERY_5 = 2;
    public static final int LOW_BATTERY_3 = 3;

    /**
     * The live logo code is 1 and the video-export logo code is 0.
     */
    public static final int LIVE_APPLY_LOGO = 1;

    public static final int VIDEO_EXPORT_APPLY_LOGO = 0;

    //super steady
    public static final int SUPER_STEADY_ALL = 0;
    public static final int SUPER_STEADY_FREE = 1;
    public static final int SUPER_STEADY_OFF = 2;

    public static final int WIFI_UNDO = 1;

    /**
     * Off is 0, and the two sport modes are 1 and 2.
     */
    public static final int SPORT_MODE_OFF = 0;

    public static final int SPORT_MODE_ONE = 1;
    public static final int SPORT_MODE_TWO = 2;
    //file list key
    public static final String SELECT_MEDIA_TYPE = "SELECT_MEDIA_TYPE";
    public static final int SELECT_MEDIA_CALIBRATION = 1;
    //user key
    public static final String NEED_BIND_FACEBOOK = "need_bind_facebook";
    //Facebook page id
    public static final String FACEBOOK_PAGE_ID = "FACEBOOK_PAGE_ID_PLACEHOLDER";
    /**
     * This is an Android package name for a messaging app. It must match the installed package
     * exactly.
     */
    public static final String MESSENGER_PKG_NAME = "com.facebook.orca";
    /**
     * 相机wifi连接监听
     */
    public static final int WIFI_CONNECT = 2;
    public static final int WIFI_FORGET = 3;
    public static final int RETRY_COUNT = 1;
    /**
     * The value is 1000 * 15 = 15000.
     */
    public static final int CONTENT_TIME_OUT = 1000 * 15;
    //define the album version
    public static final int ALBUM_VERSION_1 = 0x1;
    public static final int ALBUM_VERSION_2 = 0x2;
    /**
     * The forced-update results are negative (-1 to -3).
     */
    public static final int STRONG_UPGRADE_VERSION = -1;    //force update version
    public static final int STRONG_UPGRADE = -2;    //force update
    public static final int STRONG_UPGRADE_ERROR = -3;    //force update has err
    public static final String SHOOT_TO_TEMPLATE = "SHOOT_TO_TEMPLATE";
    public static final String SHARE_PHOTO_PASSWORD = "sharephoto";

    //common type
    public static final int MORE_SELF_TYPE = 4;
    public static final int MORE_VIDEO_SYNTHESIS = 5;

    //camera setting
    public static final int MOVEMENT_DELAY_TYPE = 7;
    public static final int SPACE_CROSS_TYPE = 6;

    /**
     * Left only is 0, right only is 1 and both is 2.
     */
    public static final int ONLY_LEFT = 0;

    public static final int ONLY_RIGHT = 1;

    public static final int ALL_LEFT_RIGHT = 2;

    //export video
    public static final String OUT_PUT_PRFIX = "Output_MoreSelf";
    public static final String OUT_PUT_PTV = "PTV";

    public static final boolean mCanUseNewSmartTrack = false;
    /**
     * This field is not final, so the threshold of 50 can be changed at runtime.
     */
    public static int LOW_POWER_THRESHOL = 50;
    /**
     * Each code is built from the previous one, giving 100, 101 and 102. Changing LOAD_SUCCESS
     * shifts all three.
     */
    public static final int LOAD_SUCCESS = 100;
    public static final int LOAD_FAIL = LOAD_SUCCESS + 1;
    public static final int NO_MORE_LOAD = LOAD_FAIL + 1;
    public static final int DEFAULT_PULL_COUNT = 100;
    /**
     * The %d takes a project number. For example, format(FETCH_ADVERTISING_PATH, 11) gives
     * "/advertisement/v1/project/11/list/".
     */
    public static final String FETCH_ADVERTISING_PATH = "/advertisement/v1/project/%d/list/";
    /**
     * Album sources are 1 and 2, held in non-final fields.
     */
    public static int APP_ALBUM = 1;
    public static int LOCAL_ALBUM = 2;
    /**
     * 40 * 1000 * 1000 = 40,000,000, which is well inside the int range, so the product does not
     * overflow.
     */
    public static int EGO_VIDEO_BITRATE = 40 * 1000 * 1000;
    /**
     * BuildConfig.isAkaso picks one of two XMP packets. They differ only in the toolkit, capture
     * and stitching names. Both use the GPano namespace to mark the image as an equirectangular
     * panorama for a panorama viewer, with initial heading, pitch and roll all 0.0. The tabs and
     * spaces become part of the string.
     */
    public static final String xmp = BuildConfig.isAkaso ?
            "<?xpacket begin='' id='W5M0MpCehiHzreSzNTczkc9d'?>" +
                    "\t<x:xmpmeta xmlns:x='adobe:ns:meta/' x:xmptk='Image::AKASO'>" +
                    "\t<rdf:RDF xmlns:rdf='http://www.w3.org/1999/02/22-rdf-syntax-ns#'>" +
                    "\t\t\t <rdf:Description rdf:about='' xmlns:GPano='http://ns.google.com/photos/1.0/panorama/'>" +
                    "    <GPano:UsePanoramaViewer>True</GPano:UsePanoramaViewer>" +
                    "\t  <GPano:CaptureSoftware>AKASO 360</GPano:CaptureSoftware>" +
                    "\t  <GPano:StitchingSoftware>AKASO 360</GPano:StitchingSoftware>" +
                    "\t  <GPano:ProjectionType>equirectangular</GPano:ProjectionType>" +
                    "    <GPano:InitialViewHeadingDegrees>0.0</GPano:InitialViewHeadingDegrees>" +
                    "    <GPano:InitialViewPitchDegrees>0.0</GPano:InitialViewPitchDegrees>" +
                    "    <GPano:InitialViewRollDegrees>0.0</GPano:InitialViewRollDegrees>" +
                    "\t </rdf:Description>" +
                    "\t</rdf:RDF>" +
                    "\t</x:xmpmeta>"
            :

            "<?xpacket begin='' id='W5M0MpCehiHzreSzNTczkc9d'?>" +
                    "\t<x:xmpmeta xmlns:x='adobe:ns:meta/' x:xmptk='Image::QooCam'>" +
                    "\t<rdf:RDF xmlns:rdf='http://www.w3.org/1999/02/22-rdf-syntax-ns#'>" +
                    "\t\t\t <rdf:Description rdf:about='' xmlns:GPano='http://ns.google.com/photos/1.0/panorama/'>" +
                    "    <GPano:UsePanoramaViewer>True</GPano:UsePanoramaViewer>" +
                    "\t  <GPano:CaptureSoftware>QooCam</GPano:CaptureSoftware>" +
                    "\t  <GPano:StitchingSoftware>Kandao</GPano:StitchingSoftware>" +
                    "\t  <GPano:ProjectionType>equirectangular</GPano:ProjectionType>" +
                    "    <GPano:InitialViewHeadingDegrees>0.0</GPano:InitialViewHeadingDegrees>" +
                    "    <GPano:InitialViewPitchDegrees>0.0</GPano:InitialViewPitchDegrees>" +
                    "    <GPano:InitialViewRollDegrees>0.0</GPano:InitialViewRollDegrees>" +
                    "\t </rdf:Description>" +
                    "\t</rdf:RDF>" +
                    "\t</x:xmpmeta>";

}
