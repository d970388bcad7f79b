/*
 * A thin facade over OSCParameterUtil, plus a converter that reshapes raw setting values according
 * to their camera property id. transformationParameterValue switches on the id and parses strings
 * into Integer, Float or JSONArray. It maps setting strings to PresetTable constants and turns
 * capture-mode numbers into names. Values for other ids, or of unexpected types, come back
 * unchanged.
 */
package com.sydalix.unicorn.adapter;

import com.sydalix.base.KdBaseApp;

import org.json.JSONArray;
import org.json.JSONException;

public class UnicornAdapter {
    /**
     * Gives null for an id with no name.
     */
    public static String changePropertyIdToKey(int propertyId) {
        return OSCParameterUtil.getKeyByPropertyId(propertyId);
    }

    /**
     * Gives -100 when no id carries this name.
     */
    public static int getPropertyIdByKey(String key) {
        return OSCParameterUtil.getPropertyIdByKey(key);
    }

    /**
     * Gives 0 for null or unknown names.
     */
    public static int getCameraModeByValue(String value) {
        return OSCParameterUtil.getCaptureModeByValue(value);
    }

    /**
     * Returns either a converted replacement or obj itself; the switch reassigns the local
     * reference only.
     */
    public static Object transformationParameterValue(int propertyId, Object obj) {
        switch (propertyId) {
            case 4439:
                // _temp strings are parsed only when isSweepea is false; under the flag the string
                // passes through as given.
                if (!KdBaseApp.isSweepea) {
                    try {
                        if (obj instanceof String) {
                            obj = Integer.valueOf(Integer.parseInt((String) obj));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            case 20498:
            case 49153:
            case 55302:
            case 55320:
            case 55321:
            case 55323:
            case 55324:
            case 55326:
                // "100" becomes Integer 100, while a string that will not parse, such as "auto",
                // is logged and returned as the original string.
                try {
                    if (obj instanceof String) {
                        obj = Integer.valueOf(Integer.parseInt((String) obj));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 54789:
                if (obj instanceof String) {
                    String fpsSetting = String.valueOf(obj);
                    // Any string matching neither setting, the empty string included, becomes
                    // FPS_120_4K.
                    if (PresetTable.Fps30InSetting.equals(fpsSetting)) {
                        obj = PresetTable.FPS_30_8K;
                    } else if (PresetTable.Fps60InSetting.equals(fpsSetting)) {
                        obj = PresetTable.FPS_60;
                    } else {
                        obj = PresetTable.FPS_120_4K;
                    }
                }
                break;
            case 55325:
                // Here the parse is not wrapped in a try block, so a malformed string throws
                // NumberFormatException to the caller; "-0.7" becomes -0.7f.
                if (obj instanceof String) {
                    obj = Float.valueOf((String) obj);
                }
                break;
            case 55327:
            case 55337:
                if (obj instanceof Integer) {
                    Integer captureMode = (Integer) obj;
                    // For 55337, the value 1 gives "image" directly. Other numbers, and every
                    // 55327 value, go through the capture-mode table: 7 gives "live" or "video"
                    // depending on isSweepea, and 6 gives null.
                    if (1 == captureMode.intValue() && propertyId == 55337) {
                        obj = "image";
                        break;
                    }
                    obj = OSCParameterUtil.getCaptureModeByPropertyId(captureMode.intValue());
                }
                break;
            case 55329:
                if (obj instanceof String) {
                    String fileFormat = String.valueOf(obj);
                    // Any string other than the JPG setting selects JPG_DNG_JSON.
                    if (PresetTable.PHOTO_FORMAT_JPG_INSETTING.equals(fileFormat)) {
                        obj = PresetTable.JPG_JSON;
                    } else {
                        obj = PresetTable.JPG_DNG_JSON;
                    }
                }
                break;
            case 55342:
                if (obj instanceof String) {
                    String focusPoint = (String) obj;
                    String[] split = focusPoint.split(",");
                    // "0.5,0.25" becomes [0.5, 0.25]; strings that split into any other number of
                    // parts stay as given.
                    if (split.length == 2) {
                        // On a parse failure the (possibly partial) array is still returned
                        JSONArray focusPointArray = new JSONArray();
                        try {
                            focusPointArray.put(Double.parseDouble(split[0]));
                            focusPointArray.put(Double.parseDouble(split[1]));
                        } catch (JSONException | NumberFormatException e) {
                            e.printStackTrace();
                        }
                        obj = focusPointArray;
                    }
                }
                break;
            default:
                break;
        }
        return obj;
    }
}
