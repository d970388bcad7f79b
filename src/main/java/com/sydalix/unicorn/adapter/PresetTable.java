/*
 * Holds the option tables for the connected camera as mutable static state shared across the app.
 * They are index-aligned pairs of display labels and wire values, numeric twins of some of those
 * lists, shoot-mode lists per camera model and a config map. initSupportList walks a list of
 * SupportBean replies and swaps each named table for the camera's reported values, converting them
 * through JSONArrayToStringArray and toIntArray. File formats go through initFileFormatSupport,
 * which rebuilds the format and fps/resolution tables. Until that runs, and for any option the
 * camera does not report, readers see the presets declared here.
 */
package com.sydalix.unicorn.adapter;

import com.sydalix.bean.ExposureBracketSupportModel;
import com.sydalix.camera.FileFormatSupport;
import com.sydalix.common.util.LogU;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The option tables of the connected camera. Each ...InPreview array holds UI labels and its
 * ...InSetting partner the value sent for the same index. The arrays start with the presets below
 * and are replaced by initSupportList with the "...Support" lists the camera reports in
 * camera.getOptions (key + "Support", e.g. "isoSupport" or "_shutterSpeedSupport").
 */
public class PresetTable {

    /**
     * Log tag for the per-entry dump that initSupportList writes.
     */
    private static final String TAG = "PresetTable";

    /**
     * Per-camera settings read through ICamera.getConfig (camera_type, shoot_mode, has_sdcard ...).
     */
    public static final Map<String, Object> mConfig = new HashMap<>();

    // shoot modes each camera model offers, by the names Util.getStringByName looks up
    public static final String[] UNICORN_SHOOT_MODE = {"dng8_mode", "photo_mode", "video_mode", "timelapse_mode",
            "str_live_mode", "str_live_pro", "str_vlog_mode", "str_hdr_mode", "panoramic_call"};
    /**
     * PANDA offers only photo, video and the two live modes, while EGO's list matches UNICORN's
     * entry for entry.
     */
    public static final String[] PANDA_SHOOT_MODE = {"photo_mode", "video_mode", "str_live_mode", "str_live_pro"};
    public static final String[] EGO_SHOOT_MODE = {"dng8_mode", "photo_mode", "video_mode", "timelapse_mode",
            "str_live_mode", "str_live_pro", "str_vlog_mode", "str_hdr_mode", "panoramic_call"};
    public static final String[] LION_SHOOT_MODE = {"photo_mode", "video_mode", "camera_shoot_mode_timelapse_video",
            "camera_shoot_mode_timelapse_photo", "time_fusion_mode", "dng8_mode", "aeb_mode", "loop_mode"};
    /**
     * WATERMELON is the LION list plus "hdr_video"; CHERRY below repeats LION exactly.
     */
    public static final String[] WATERMELON_SHOOT_MODE = {"photo_mode", "video_mode", "camera_shoot_mode_timelapse_video",
            "camera_shoot_mode_timelapse_photo", "time_fusion_mode", "dng8_mode", "aeb_mode", "loop_mode", "hdr_video"};
    public static final String[] CHERRY_SHOOT_MODE = {"photo_mode", "video_mode", "camera_shoot_mode_timelapse_video",
            "camera_shoot_mode_timelapse_photo", "time_fusion_mode", "dng8_mode", "aeb_mode", "loop_mode"};
    public static final String[] SWEEPEA_MODE = {"photo_mode", "video_mode", "str_live_mode", "time_fusion_mode",
            "camera_shoot_mode_interval_mode"};

    /**
     * Wi-Fi bands offered in the Wi-Fi switch setting.
     */
    public static final String[] WIFI_ARR = {"2.4G", "5G"};

    /**
     * Option names requested by the support-list step of the connection.
     */
    public static String[] aSupportList = {"isoSupport", "_shutterSpeedSupport", "exposureProgramSupport",
            "whiteBalanceSupport", "exposureCompensationSupport", "captureModeSupport", "fileFormatSupport",
            "captureIntervalSupport", "exposureDelaySupport", "offDelaySupport", "sleepDelaySupport",
            "imageStabilizationSupport", "_pictureStyleSupport", "_focusTypeSupport", "_lightFrequencySupport",
            "_micGainSupport", "_temperatureSupport", "_shutterSpeedMaxLimitSupport", "previewFormatSupport",
            "_functionSupport", "exposureBracketSupport", "_fanSwitchSupport"};

    /**
     * aExposureModeInPreview[i] is the label for aExposureModeInSetting[i], so "Manual" sends "1";
     * the two must stay the same length, and initSupportList replaces neither.
     */
    public static String[] aExposureModeInPreview = {"Auto", "Manual"};
    public static String[] aExposureModeInSetting = {"0", "1"};
    /**
     * Numeric list kept apart from the label pair above and replaced from
     * "exposureProgramSupport".
     */
    public static int[] exposureProgramSupport = {1, 2};

    /**
     * Replaced whole by "whiteBalanceSupport"; no label array pairs with it here.
     */
    public static String[] aWhiteBalanceModeInSetting = {"auto", "daylight", "cloudy-daylight", "incandescent", "fluorescent"};

    /**
     * Reported values stay text as the camera sends them, e.g. a reply [100,200] becomes
     * {"100","200"}.
     */
    public static String[] aIsoInSetting = {"100", "200", "400", "800", "1600", "3200"};

    public static String[] aShutterInSetting = {"0.000125", "0.00025", "0.0005", "0.001", "0.002", "0.004",
            "0.008333", "0.016667", "0.033333"};
    /**
     * Replaced from "_shutterSpeedMaxLimitSupport"; holds the same kind of values as
     * aShutterInSetting but ordered from largest to smallest.
     */
    public static String[] mShutterMaxSupport = {"0.033333", "0.016667", "0.008333"};

    /**
     * Thirteen steps from -2.0 to 2.0 with "0.0" at index 6.
     */
    public static String[] aEvInSetting = {"-2.0", "-1.7", "-1.3", "-1.0", "-0.7", "-0.3", "0.0", "0.3", "0.7",
            "1.0", "1.3", "1.7", "2.0"};

    /**
     * Equals aPhotoFormatInSetting[0] and the type of JPG_JSON; JPG_DNG_JSON differs only in its
     * type "raw+".
     */
    public static final String PHOTO_FORMAT_JPG_INSETTING = "jpeg";
    public static String[] aPhotoFormatInPreview = {"JPG", "JPG+DNG"};
    public static String[] aPhotoFormatInSetting = {"jpeg", "raw+"};
    /**
     * Built once at class load; framerate 0 leaves out the "framerate" key, which is what
     * initFileFormatSupport tests to tell pictures from videos.
     */
    public static final JSONObject JPG_JSON = fileFormat("jpeg", 7680, 3840, 0);
    public static final JSONObject JPG_DNG_JSON = fileFormat("raw+", 7680, 3840, 0);

    /**
     * Index-aligned: DNG8_NORMAL sends "3", DNG8_EXPRESS sends "1".
     */
    public static String[] aDng8ModeInPreview = {"DNG8_NORMAL", "DNG8_EXPRESS"};
    public static String[] aDng8ModeInSetting = {"3", "1"};

    /**
     * These match the labels initFileFormatSupport builds: framerate, then "fps_", then "8k" for
     * widths of 7680 and up, otherwise "4k".
     */
    public static final String Fps30InSetting = "30fps_8k";
    public static final String Fps60InSetting = "60fps_4k";
    public static final JSONObject FPS_30_8K = fileFormat("mp4", 7680, 3840, 30);
    public static final JSONObject FPS_60 = fileFormat("mp4", 3840, 1920, 60);
    public static final JSONObject FPS_120_4K = fileFormat("mp4", 3840, 1920, 120);
    /**
     * Preview and setting start as two arrays with equal contents; once initFileFormatSupport
     * finds a video format, both fields point to one shared array.
     */
    public static String[] aFpsAndResolutionInPreview = {"30fps_8k", "60fps_4k", "120fps_4k"};
    public static String[] aFpsAndResolutionInSetting = {"30fps_8k", "60fps_4k", "120fps_4k"};
    /**
     * Empty until a "fileFormatSupport" list arrives.
     */
    public static FileFormatSupport[] fileFormatSupports = {};

    /**
     * This array and captureInterval are the text and Integer views of one list and are replaced
     * together, so they stay equal in length; aIntervalVideoInSetting mixes the Double 0.5 with
     * Integers, and no reported list replaces it.
     */
    public static String[] aIntervalPhotoInSetting = {"5", "10", "30", "60", "120"};
    public static Object[] aIntervalVideoInSetting = {0.5, 1, 2, 5, 10, 30, 60};
    public static Integer[] captureInterval = {5, 10, 30, 60, 120};
    /**
     * Paired with exposureDelay; both are replaced from "exposureDelaySupport".
     */
    public static String[] aTimerInSetting = {"0", "2", "5", "10"};
    public static int[] exposureDelay = {0, 2, 5, 10};

    /**
     * Pairs with offDelaySupport, while aSleepTimeInSetting has no numeric twin and is replaced
     * alone from "sleepDelaySupport".
     */
    public static String[] aPowerOffTimeInSetting = {"0", "60", "180", "300", "600"};
    public static String[] aSleepTimeInSetting = {"0", "60", "180", "300", "600"};
    public static int[] offDelaySupport = {0, 60, 180, 300, 600};
    /**
     * Replaced from "_fanSwitchSupport", while mFanSupport comes from the separate "_fanSupport"
     * list.
     */
    public static String[] aLiveFanInSetting = {"0", "1"};
    public static String[] aVideoDepthInSetting = {"8", "10"};
    public static String[] aSwitchState = {"0", "1"};
    public static String[] aVideoFocusType = {"AF", "MF"};
    public static String[] aVideoSingleLensType = {"front", "back"};
    public static String[] alightFrequencySetting = {"50", "60"};
    public static String[] sportModeTypeSupport = {"0", "1", "2"};
    /**
     * temperatureSupport and tempSupport are filled from different names, "_temperatureSupport"
     * and "_tempSupport".
     */
    public static String[] temperatureSupport = {"0", "1"};
    public static int[] tempSupport = {0, 1};
    public static String[] micGainSupport = {"0", "1", "2"};
    public static String[] encodingSupport = {"h264", "h265"};
    public static String[] aHdrSetting = {"off", "on"};
    public static String[] aImageStabilizations = {"off", "on", "super"};
    public static String[] pictureStyle = {"standard"};
    public static String[] soundSupport = {"0", "1"};
    public static int[] loopIntervalSupport = {60, 180, 300};
    public static int[] mStorageSupport = {0, 1};
    public static int[] mStitchingSupport = {0, 1};
    public static int[] mSegmentIntervalSupport = {0, 1};
    public static int[] mFanSupport = {0, 1};
    public static int[] mDynamicRangeSupport = {0, 1};
    public static int[] mBitrateModeSupport = {0, 1};
    public static int[] mMeteringSupport = {0, 1};
    public static int[] mBitrateSupport = {60, 100, 120};
    public static int[] mAeMeteringSupport = {0, 1};
    /**
     * This and aFunctionSupportList start empty, so until the camera reports them readers see no
     * entries (getFunctionSupportList returns an empty set).
     */
    public static String[] mPreviewFormatSupport = {};
    public static String[] aFunctionSupportList = {};
    /**
     * initSupportList has no case for "exposureBracketSupport", so only initExposureBracketSupport
     * sets this; it stays null until then.
     */
    public static ExposureBracketSupportModel exposureBracketSupportModel = null;

    /**
     * The catch prints the exception and returns whatever keys were put before it.
     */
    private static JSONObject fileFormat(String type, int width, int height, int framerate) {
        JSONObject object = new JSONObject();
        try {
            object.put("type", type);
            object.put("width", width);
            object.put("height", height);
            if (framerate > 0) {
                object.put("framerate", framerate);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }

    /**
     * Returns a fresh set on each call, so callers may change it; order follows the array and
     * duplicates collapse, e.g. {"a","b","a"} gives [a, b].
     */
    public static Set<String> getFunctionSupportList() {
        return new LinkedHashSet<>(Arrays.asList(aFunctionSupportList));
    }

    /**
     * Stores the reference as given; passing null clears it.
     */
    public static void initExposureBracketSupport(ExposureBracketSupportModel model) {
        exposureBracketSupportModel = model;
    }

    /**
     * Elements are SupportBeans (the getOptions reply); anything else is skipped. A list the camera
     * reports replaces the preset one; an absent or non-array list keeps it.
     */
    public static void initSupportList(List list) {
        // A null list leaves every table as it is.
        if (list == null) {
            return;
        }
        for (Object item : list) {
            // An empty JSON array is not skipped, so it replaces the table with an empty one.
            if (!(item instanceof SupportBean) || ((SupportBean) item).Supportlist == null) {
                continue;
            }
            SupportBean bean = (SupportBean) item;
            JSONArray array = bean.Supportlist;
            String[] values = JSONArrayToStringArray(array);
            LogU.d(TAG, "initSupportList " + bean.supportName + " " + Arrays.toString(values));
            // Names with no case fall to default and are dropped. Each case assigns a new array
            // rather than filling the old one, so code that kept the previous array still sees old
            // values. When a name occurs twice in the list, the later entry wins. Some names here,
            // such as "hdrSupport" and "_tempSupport", are not in aSupportList.
            switch (bean.supportName) {
                case "isoSupport":
                    aIsoInSetting = values;
                    break;
                case "_shutterSpeedSupport":
                    aShutterInSetting = values;
                    break;
                case "_shutterSpeedMaxLimitSupport":
                    mShutterMaxSupport = values;
                    break;
                case "exposureProgramSupport":
                    exposureProgramSupport = toIntArray(array);
                    break;
                case "whiteBalanceSupport":
                    aWhiteBalanceModeInSetting = values;
                    break;
                case "exposureCompensationSupport":
                    aEvInSetting = values;
                    break;
                case "captureIntervalSupport":
                    aIntervalPhotoInSetting = values;
                    // Sized from values so captureInterval[i] and aIntervalPhotoInSetting[i]
                    // describe the same element; optInt gives 0 for an element it cannot read as a
                    // number.
                    captureInterval = new Integer[values.length];
                    for (int i = 0; i < values.length; i++) {
                        captureInterval[i] = array.optInt(i);
                    }
                    break;
                case "exposureDelaySupport":
                    aTimerInSetting = values;
                    // Built from the same JSON array as values, so aTimerInSetting[i] and
                    // exposureDelay[i] stay aligned; the offDelaySupport case below works the same
                    // way.
                    exposureDelay = toIntArray(array);
                    break;
                case "offDelaySupport":
                    aPowerOffTimeInSetting = values;
                    offDelaySupport = toIntArray(array);
                    break;
                case "sleepDelaySupport":
                    aSleepTimeInSetting = values;
                    break;
                case "imageStabilizationSupport":
                    aImageStabilizations = values;
                    break;
                case "_pictureStyleSupport":
                    pictureStyle = values;
                    break;
                case "_focusTypeSupport":
                    aVideoFocusType = values;
                    break;
                case "_lightFrequencySupport":
                    alightFrequencySetting = values;
                    break;
                case "_micGainSupport":
                    micGainSupport = values;
                    break;
                case "_temperatureSupport":
                    temperatureSupport = values;
                    break;
                case "_tempSupport":
                    tempSupport = toIntArray(array);
                    break;
                case "_sportModeTypeSupport":
                    sportModeTypeSupport = values;
                    break;
                case "_encodingSupport":
                    encodingSupport = values;
                    break;
                case "hdrSupport":
                    aHdrSetting = values;
                    break;
                case "_soundSupport":
                    soundSupport = values;
                    break;
                case "_loopIntervalSupport":
                    loopIntervalSupport = toIntArray(array);
                    break;
                case "_storageSupport":
                    mStorageSupport = toIntArray(array);
                    break;
                case "_stitchingSupport":
                    mStitchingSupport = toIntArray(array);
                    break;
                case "_segmentIntervalSupport":
                    mSegmentIntervalSupport = toIntArray(array);
                    break;
                case "_fanSupport":
                    mFanSupport = toIntArray(array);
                    break;
                case "_fanSwitchSupport":
                    aLiveFanInSetting = values;
                    break;
                case "_dynamicRangeSupport":
                    mDynamicRangeSupport = toIntArray(array);
                    break;
                case "_bitrateModeSupport":
                    mBitrateModeSupport = toIntArray(array);
                    break;
                case "_meteringSupport":
                    mMeteringSupport = toIntArray(array);
                    break;
                case "_aeMeteringSupport":
                    mAeMeteringSupport = toIntArray(array);
                    break;
                case "_bitrateSupport":
                    mBitrateSupport = toIntArray(array);
                    break;
                case "_videoBitDepthSupport":
                    aVideoDepthInSetting = values;
                    break;
                case "_lensModeSupport":
                    aVideoSingleLensType = values;
                    break;
                case "previewFormatSupport":
                    mPreviewFormatSupport = values;
                    break;
                case "_functionSupport":
                    aFunctionSupportList = values;
                    break;
                case "captureModeSupport":
                    // Goes into the shared config map as a String[] under "shoot_mode_support"
                    // rather than into a field; a later report overwrites it.
                    mConfig.put("shoot_mode_support", values);
                    break;
                case "fileFormatSupport":
                    // Takes the raw JSONArray because the format objects' keys are needed, and
                    // values would flatten them to text.
                    initFileFormatSupport(array);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Video formats (those with a framerate) fill the fps/resolution table, pictures the photo
     * format table.
     */
    private static void initFileFormatSupport(JSONArray array) {
        // Same length as the reply; a non-object element leaves its slot null, so readers of
        // fileFormatSupports may meet nulls.
        FileFormatSupport[] formats = new FileFormatSupport[array.length()];
        java.util.ArrayList<String> fps = new java.util.ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject object = array.optJSONObject(i);
            if (object == null) {
                continue;
            }
            formats[i] = new FileFormatSupport(object.optString("type"), object.optInt("width"),
                    object.optInt("framerate"), object.optInt("height"));
            // The presence of "framerate" decides, not its value: width 3840 with framerate 60
            // yields "60fps_4k", width 7680 with framerate 30 yields "30fps_8k", and a framerate
            // of 0 would still yield "0fps_4k".
            if (object.has("framerate")) {
                fps.add(object.optInt("framerate") + "fps_" + (object.optInt("width") >= 7680 ? "8k" : "4k"));
            }
        }
        fileFormatSupports = formats;
        // When no entry has a framerate, the fps tables keep their previous contents, while
        // fileFormatSupports is still replaced.
        if (!fps.isEmpty()) {
            aFpsAndResolutionInPreview = fps.toArray(new String[0]);
            aFpsAndResolutionInSetting = aFpsAndResolutionInPreview;
        }
    }

    /**
     * optInt turns numeric strings into numbers and anything unreadable into 0, e.g.
     * [60,"180","x"] gives {60,180,0}.
     */
    private static int[] toIntArray(JSONArray array) {
        int[] result = new int[array.length()];
        for (int i = 0; i < array.length(); i++) {
            result[i] = array.optInt(i);
        }
        return result;
    }

    /**
     * Each element as its JSON text (strings unquoted); null gives an empty array.
     */
    public static String[] JSONArrayToStringArray(JSONArray array) {
        if (array == null) {
            return new String[0];
        }
        String[] result = new String[array.length()];
        for (int i = 0; i < array.length(); i++) {
            // Numbers print in their Java form and JSON null prints "null", e.g. [100,0.5,"auto"]
            // gives {"100","0.5","auto"}.
            result[i] = String.valueOf(array.opt(i));
        }
        return result;
    }
}
