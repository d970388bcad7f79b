/*
 * Translates between numeric camera property ids and setting names, and between capture-mode
 * numbers and mode names, using two static tables built on first use. Forward lookups read the map
 * directly and give null on a miss. Reverse lookups scan the entries for a matching value and fall
 * back to -100 or 0. Several names sit under more than one id, so a reverse lookup returns
 * whichever id HashMap iteration reaches first. The capture-mode table reads KdBaseApp.isSweepea
 * when it is built, and initCaptureModeMap can be called again to rebuild it.
 */
package com.sydalix.unicorn.adapter;

import com.sydalix.base.KdBaseApp;

import java.util.HashMap;
import java.util.Map;

public class OSCParameterUtil {
    /**
     * Stays null until the first capture-mode lookup or an explicit initCaptureModeMap call, and
     * holds the mode 7 name chosen by isSweepea at that moment.
     */
    private static Map<Integer, String> CAPTURE_MODE_MAP;
    /**
     * Stays null until the first property lookup, and the getters never rebuild it once it exists.
     */
    private static Map<Integer, String> PROPERTY_MAP;

    /**
     * Builds the table lazily, then does a plain map read, so an id with no entry, such as 0,
     * gives null.
     */
    public static String getKeyByPropertyId(int propertyId) {
        if (PROPERTY_MAP == null) {
            initPropertyMap();
        }
        if (PROPERTY_MAP.containsKey(propertyId)) {
            return PROPERTY_MAP.get(propertyId);
        }
        return null;
    }

    /**
     * Returns the sentinel -100 when no entry has this name, including a null key, since no null
     * names are stored. For example, "iso" gives 55323, while "fileFormat" sits under both 54789
     * and 55329, so either may come back.
     */
    public static int getPropertyIdByKey(String key) {
        if (PROPERTY_MAP == null) {
            initPropertyMap();
        }
        int propertyId = -100;
        // The containsValue check lets an unknown name skip the loop and keep the sentinel.
        if (PROPERTY_MAP.containsValue(key)) {
            for (Map.Entry<Integer, String> entry : PROPERTY_MAP.entrySet()) {
                // Reads as "name is non-null and equals key"; break keeps the first match in
                // iteration order.
                if (!(entry.getValue() == null || !entry.getValue().equals(key))) {
                    propertyId = entry.getKey().intValue();
                    break;
                }
            }
        }
        return propertyId;
    }

    /**
     * Replaces any earlier map with a new one. captureMode, captureInterval, fileFormat,
     * dateTimeZone and _liveAudioSwitch are each stored under two ids, which is why reverse
     * lookups for them are ambiguous.
     */
    private static void initPropertyMap() {
        PROPERTY_MAP = new HashMap<>();
        // Both ids carry captureMode; transformationParameterValue handles value 1 differently for
        // 55337 than for 55327.
        PROPERTY_MAP.put(Integer.valueOf(55337), "captureMode");
        PROPERTY_MAP.put(Integer.valueOf(55327), "captureMode");
        PROPERTY_MAP.put(Integer.valueOf(55324), "exposureProgram");
        PROPERTY_MAP.put(Integer.valueOf(55325), "exposureCompensation");
        PROPERTY_MAP.put(Integer.valueOf(55322), "_shutterSpeed");
        PROPERTY_MAP.put(Integer.valueOf(55323), "iso");
        PROPERTY_MAP.put(Integer.valueOf(55313), "whiteBalance");
        PROPERTY_MAP.put(Integer.valueOf(55320), "_whiteBalanceTemperature");
        PROPERTY_MAP.put(Integer.valueOf(55321), "_whiteBalanceTint");
        PROPERTY_MAP.put(Integer.valueOf(20498), "exposureDelay");
        PROPERTY_MAP.put(Integer.valueOf(55302), "captureInterval");
        PROPERTY_MAP.put(Integer.valueOf(49153), "captureInterval");
        PROPERTY_MAP.put(Integer.valueOf(54789), "fileFormat");
        PROPERTY_MAP.put(Integer.valueOf(55329), "fileFormat");
        PROPERTY_MAP.put(Integer.valueOf(55338), "_focusType");
        PROPERTY_MAP.put(Integer.valueOf(55343), "_focusMode");
        PROPERTY_MAP.put(Integer.valueOf(55354), "_lensMode");
        PROPERTY_MAP.put(Integer.valueOf(55342), "_focusPoint");
        PROPERTY_MAP.put(Integer.valueOf(55339), "_shutterSpeedMaxLimit");
        PROPERTY_MAP.put(Integer.valueOf(4370), "_lightFrequency");
        PROPERTY_MAP.put(Integer.valueOf(55326), "_sportModeType");
        PROPERTY_MAP.put(Integer.valueOf(4371), "_liveProParam");
        PROPERTY_MAP.put(Integer.valueOf(55333), "_dng8Format");
        PROPERTY_MAP.put(Integer.valueOf(4373), "_vlogOperationDetails");
        PROPERTY_MAP.put(Integer.valueOf(4374), "_hdrIso");
        PROPERTY_MAP.put(Integer.valueOf(4375), "_hdrShutterSpeed");
        PROPERTY_MAP.put(Integer.valueOf(4376), "_imuSwitch");
        PROPERTY_MAP.put(Integer.valueOf(20497), "dateTimeZone");
        PROPERTY_MAP.put(Integer.valueOf(4403), "_liveProMode");
        PROPERTY_MAP.put(Integer.valueOf(4377), "_sleepTime");
        PROPERTY_MAP.put(Integer.valueOf(4385), "_powerOffTime");
        PROPERTY_MAP.put(Integer.valueOf(4387), "_fanSwitch");
        PROPERTY_MAP.put(Integer.valueOf(4389), "_liveAutoSwitch");
        PROPERTY_MAP.put(Integer.valueOf(4390), "_livePictureInvertSwitch");
        PROPERTY_MAP.put(Integer.valueOf(4391), "_liveLedSwitch");
        PROPERTY_MAP.put(Integer.valueOf(4392), "_liveLcdSwitch");
        PROPERTY_MAP.put(Integer.valueOf(4393), "_liveAudioSwitch");
        PROPERTY_MAP.put(Integer.valueOf(4401), "_videoBitDepth");
        PROPERTY_MAP.put(Integer.valueOf(4400), "_removeLiveProPlatform");
        PROPERTY_MAP.put(Integer.valueOf(4402), "_liveAudioSwitch");
        PROPERTY_MAP.put(Integer.valueOf(4404), "_livePro10Bits");
        PROPERTY_MAP.put(Integer.valueOf(4405), "_wifiRemoveSsid");
        PROPERTY_MAP.put(Integer.valueOf(4406), "_wifiStatus");
        PROPERTY_MAP.put(Integer.valueOf(4407), "_wifiHistoryList");
        PROPERTY_MAP.put(Integer.valueOf(4416), "_isLogoOn");
        PROPERTY_MAP.put(Integer.valueOf(4417), "_temperature");
        PROPERTY_MAP.put(Integer.valueOf(4457), "_micGain");
        PROPERTY_MAP.put(Integer.valueOf(55341), "_lensData");
        PROPERTY_MAP.put(Integer.valueOf(4419), "_sdcardFormat");
        PROPERTY_MAP.put(Integer.valueOf(4420), "gyro");
        PROPERTY_MAP.put(Integer.valueOf(4421), "captureStatus");
        PROPERTY_MAP.put(Integer.valueOf(4422), "sleepDelay");
        PROPERTY_MAP.put(Integer.valueOf(4423), "offDelay");
        PROPERTY_MAP.put(Integer.valueOf(4424), "totalSpace");
        PROPERTY_MAP.put(Integer.valueOf(4425), "remainingSpace");
        PROPERTY_MAP.put(Integer.valueOf(4432), "remainingPictures");
        PROPERTY_MAP.put(Integer.valueOf(4433), "remainingVideoSeconds");
        PROPERTY_MAP.put(Integer.valueOf(4434), "gpsInfo");
        PROPERTY_MAP.put(Integer.valueOf(4435), "dateTimeZone");
        PROPERTY_MAP.put(Integer.valueOf(4436), "hdr");
        PROPERTY_MAP.put(Integer.valueOf(4437), "gps");
        PROPERTY_MAP.put(Integer.valueOf(4438), "previewFormat");
        PROPERTY_MAP.put(Integer.valueOf(4439), "_temp");
        PROPERTY_MAP.put(Integer.valueOf(4441), "_sound");
        PROPERTY_MAP.put(Integer.valueOf(4449), "_led");
        PROPERTY_MAP.put(Integer.valueOf(4450), "_ledSupport");
        PROPERTY_MAP.put(Integer.valueOf(4455), "_wifiBand");
        PROPERTY_MAP.put(Integer.valueOf(4456), "_wifiBandSupport");
        PROPERTY_MAP.put(Integer.valueOf(4481), "imageStabilization");
        PROPERTY_MAP.put(Integer.valueOf(4482), "imageStabilizationSupport");
        PROPERTY_MAP.put(Integer.valueOf(4483), "_storageInfo");
        PROPERTY_MAP.put(Integer.valueOf(4451), "_encoding");
        PROPERTY_MAP.put(Integer.valueOf(4452), "_pictureStyle");
        PROPERTY_MAP.put(Integer.valueOf(4453), "_activate");
        PROPERTY_MAP.put(Integer.valueOf(4454), "exposureBracket");
        PROPERTY_MAP.put(Integer.valueOf(4466), "_loopInterval");
        PROPERTY_MAP.put(Integer.valueOf(4467), "_storage");
        PROPERTY_MAP.put(Integer.valueOf(4468), "_stitching");
        PROPERTY_MAP.put(Integer.valueOf(4469), "_segmentInterval");
        PROPERTY_MAP.put(Integer.valueOf(4470), "_fan");
        PROPERTY_MAP.put(Integer.valueOf(4471), "_bitrate");
        PROPERTY_MAP.put(Integer.valueOf(4472), "_dynamicRange");
        PROPERTY_MAP.put(Integer.valueOf(4473), "_metering");
        PROPERTY_MAP.put(Integer.valueOf(4480), "_bitrateMode");
        PROPERTY_MAP.put(Integer.valueOf(4484), "_aeMetering");
    }

    /**
     * Despite the parameter name, this takes a capture-mode number and returns its name, or null
     * for numbers with no entry, such as 6.
     */
    public static String getCaptureModeByPropertyId(int modeNumber) {
        if (CAPTURE_MODE_MAP == null) {
            initCaptureModeMap();
        }
        if (CAPTURE_MODE_MAP.containsKey(modeNumber)) {
            return CAPTURE_MODE_MAP.get(modeNumber);
        }
        return null;
    }

    /**
     * Gives 0 for null or unknown names. "video" is stored under 0, 9, 12, and 7 when isSweepea is
     * false, so which of those numbers comes back depends on HashMap iteration order.
     */
    public static int getCaptureModeByValue(String modeName) {
        if (CAPTURE_MODE_MAP == null) {
            initCaptureModeMap();
        }
        int modeNumber = 0;
        if (modeName == null || !CAPTURE_MODE_MAP.containsValue(modeName)) {
            if ("image".equals(modeName)) {
                modeNumber = 1;
            }
            return modeNumber;
        }
        for (Map.Entry<Integer, String> entry : CAPTURE_MODE_MAP.entrySet()) {
            if (!(entry.getValue() == null || !entry.getValue().equals(modeName))) {
                return entry.getKey().intValue();
            }
        }
        return 0;
    }

    /**
     * Public, and it clears the existing map instead of allocating a new one, so calling it after
     * isSweepea changes refreshes mode 7. The lazy getters only build the table while it is null,
     * so they would not pick up such a change on their own.
     */
    public static void initCaptureModeMap() {
        if (CAPTURE_MODE_MAP != null) {
            CAPTURE_MODE_MAP.clear();
        } else {
            CAPTURE_MODE_MAP = new HashMap<>();
        }
        CAPTURE_MODE_MAP.put(Integer.valueOf(0), "video");
        CAPTURE_MODE_MAP.put(Integer.valueOf(1), "image");
        CAPTURE_MODE_MAP.put(Integer.valueOf(2), "dng8");
        CAPTURE_MODE_MAP.put(Integer.valueOf(3), "interval");
        CAPTURE_MODE_MAP.put(Integer.valueOf(4), "interval_video");
        CAPTURE_MODE_MAP.put(Integer.valueOf(5), "interval_hyper");
        // Mode 7 means "live" under isSweepea and is otherwise one more alias for "video".
        if (KdBaseApp.isSweepea) {
            CAPTURE_MODE_MAP.put(Integer.valueOf(7), "live");
        } else {
            CAPTURE_MODE_MAP.put(Integer.valueOf(7), "video");
        }
        CAPTURE_MODE_MAP.put(Integer.valueOf(8), "livepro");
        CAPTURE_MODE_MAP.put(Integer.valueOf(9), "video");
        CAPTURE_MODE_MAP.put(Integer.valueOf(10), "superhdr");
        CAPTURE_MODE_MAP.put(Integer.valueOf(11), "hdmi");
        // Numbers are not inserted in order, which does not matter for a HashMap; 6 has no entry.
        CAPTURE_MODE_MAP.put(Integer.valueOf(13), "aeb");
        CAPTURE_MODE_MAP.put(Integer.valueOf(15), "time_fusion");
        CAPTURE_MODE_MAP.put(Integer.valueOf(14), "timelapse_video");
        CAPTURE_MODE_MAP.put(Integer.valueOf(12), "video");
        CAPTURE_MODE_MAP.put(Integer.valueOf(16), "_loop");
        CAPTURE_MODE_MAP.put(Integer.valueOf(17), "hdr-video");
    }
}
