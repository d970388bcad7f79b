/*
 * Builds, for each supported property ID, the list of ItemParameterInfo entries that link a label
 * shown in preview to the string code sent in settings. Each list is built from PresetTable on
 * first request and cached in its field, so later requests return the same list object. Codes come
 * from one of three schemes: a parallel setting array, the hex of the index, or values computed
 * from a numeric range. changeShutterSupportList refills the cached shutter list in place
 * according to capture mode and fps, so callers already holding that list see the new options.
 */
package com.sydalix.xeme.adapter;

import com.sydalix.bean.ItemParameterInfo;
import com.sydalix.common.util.LogU;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 对应不同的属性id提供不同的ItemParameterInfo
 */
public class XemeParameterManager {

    /**
     * Each cache stays null until its getter first runs, then holds the same list object for the
     * life of this manager.
     */
    private List<ItemParameterInfo> exposureMode;
    private List<ItemParameterInfo> whiteBalanceMode;
    private List<ItemParameterInfo> iso;
    /**
     * Also cleared and refilled by changeShutterSupportList.
     */
    private List<ItemParameterInfo> shutter;
    private List<ItemParameterInfo> ev;
    private List<ItemParameterInfo> wb;
    private List<ItemParameterInfo> tone;
    private List<ItemParameterInfo> photoFormat;

    private List<ItemParameterInfo> dng8Mode;

    private List<ItemParameterInfo> fps;
    private List<ItemParameterInfo> photoInterval;

    private List<ItemParameterInfo> videoInterval;

    private List<ItemParameterInfo> sportMode;

    private List<ItemParameterInfo> photoTimer;

    private List<ItemParameterInfo> dngTimer;

    private List<ItemParameterInfo> frequency;

    /**
     * Pairs labels and codes by index. The setting array must be at least as long as the label
     * array or the loop throws ArrayIndexOutOfBoundsException; extra codes are ignored. For
     * example, the photo format table yields "JPG"/"1" and "JPG+DNG"/"3".
     */
    private void initParameter(String[] uiStringInPreview, String[] parameterInSetting,
                               List<ItemParameterInfo> itemParameterInfos) {
        for (int i = 0; i < uiStringInPreview.length; i++) {
            ItemParameterInfo itemParameterInfo = new ItemParameterInfo();
            itemParameterInfo.parameterInSetting = parameterInSetting[i];
            itemParameterInfo.uiStringInPreview = uiStringInPreview[i];
            LogU.d("lzh", itemParameterInfo.toString());
            itemParameterInfos.add(itemParameterInfo);
        }
    }

    // 初始化参数，设置值为下标的十六进制
    private void initParameterWithIndex(String[] uiStringInPreview,
                                        List<ItemParameterInfo> itemParameterInfos) {
        for (int i = 0; i < uiStringInPreview.length; i++) {
            ItemParameterInfo itemParameterInfo = new ItemParameterInfo();
            // Lowercase hex with no padding: index 10 gives "a" and index 17 gives "11".
            itemParameterInfo.parameterInSetting = Integer.toHexString(i);
            itemParameterInfo.uiStringInPreview = uiStringInPreview[i];
            itemParameterInfos.add(itemParameterInfo);
        }
    }

    /**
     * Lazy getter. Later calls return the same list, so changes a caller makes to it persist.
     */
    private List<ItemParameterInfo> getExposureMode() {
        if (exposureMode == null) {
            initExposureMode();
        }
        return exposureMode;
    }

    private void initExposureMode() {
        exposureMode = new ArrayList<>();
        initParameter(PresetTable.aExposureModeInPreview, PresetTable.aExposureModeInSetting,
            exposureMode);
    }

    private List<ItemParameterInfo> getWhiteBalanceMode() {
        if (whiteBalanceMode == null) {
            initWhiteBalanceMode();
        }
        return whiteBalanceMode;
    }

    private void initWhiteBalanceMode() {
        whiteBalanceMode = new ArrayList<>();
        // There is no setting array for these, so "Auto" is sent as "0" and "Manual" as "1".
        initParameterWithIndex(PresetTable.aWhiteBalanceModeInPreview, whiteBalanceMode);
    }

    private List<ItemParameterInfo> getIso() {
        if (iso == null) {
            initIso();
        }
        return iso;
    }

    private void initIso() {
        iso = new ArrayList<>();
        initParameterWithIndex(PresetTable.aIsoInPreview, iso);
    }

    private List<ItemParameterInfo> getShutter() {
        if (shutter == null) {
            initShutter();
        }
        return shutter;
    }

    private void initShutter() {
        shutter = new ArrayList<>();
        initParameterWithIndex(PresetTable.aShutterInPreview, shutter);
    }

    private List<ItemParameterInfo> getEv() {
        if (ev == null) {
            ev = new ArrayList<>();
            initParameterWithIndex(PresetTable.aEvInPreview, ev);
        }
        return ev;
    }

    private List<ItemParameterInfo> getTone() {
        if (tone == null) {
            tone = new ArrayList<>();

            // 65 steps, since 64 is included: labels run from -32 to 32 and codes from "0" to
            // "40", so label "0" is i = 32 with code "20".
            for (int i = 0; i <= 64; i++) {
                ItemParameterInfo itemParameterInfo = new ItemParameterInfo();
                itemParameterInfo.parameterInSetting = Integer.toHexString(i);
                itemParameterInfo.uiStringInPreview = String.valueOf(i - 32);
                tone.add(itemParameterInfo);
            }
        }
        return tone;
    }

    private List<ItemParameterInfo> getWb() {
        if (wb == null) {
            wb = new ArrayList<>();
            // 47 steps of 100 from 2800 to 7400. The code is the hex of the shown value, so 5000
            // is sent as "1388".
            for (int i = 0; i < 47; i++) {
                ItemParameterInfo itemParameterInfo = new ItemParameterInfo();
                itemParameterInfo.parameterInSetting = Integer
                    .toHexString(i * 100 + 2800);
                itemParameterInfo.uiStringInPreview = String
                    .valueOf(i * 100 + 2800);
                wb.add(itemParameterInfo);
            }
        }
        return wb;
    }

    private List<ItemParameterInfo> getPhotoFormat() {
        if (photoFormat == null) {
            photoFormat = new ArrayList<>();
            initParameter(PresetTable.aPhotoFormatInPreview, PresetTable.aPhotoFormatInSetting,
                photoFormat);
        }
        return photoFormat;
    }


    private List<ItemParameterInfo> getDng8Mode() {
        if (dng8Mode == null) {
            dng8Mode = new ArrayList<>();
            initParameter(PresetTable.aDng8ModeInPreview, PresetTable.aDng8ModeInSetting, dng8Mode);
        }
        return dng8Mode;
    }

    private List<ItemParameterInfo> getFps() {
        if (fps == null) {
            fps = new ArrayList<>();
            initParameter(PresetTable.aFpsAndResolutionInPreview,
                PresetTable.aFpsAndResolutionInSetting, fps);
        }
        return fps;
    }

    private List<ItemParameterInfo> getPhotointerval() {
        if (photoInterval == null) {
            photoInterval = new ArrayList<>();
            for (int i = 0; i < PresetTable.aIntervalPhotoInSetting.length; i++) {
                ItemParameterInfo itemParameterInfo = new ItemParameterInfo();
                // The code pairs the interval with a trailing 0, so 10 becomes "10,0" while the
                // label stays "10".
                itemParameterInfo.parameterInSetting = String.format("%d,%d",
                    PresetTable.aIntervalPhotoInSetting[i], 0);
                itemParameterInfo.uiStringInPreview = String
                    .valueOf(PresetTable.aIntervalPhotoInSetting[i]);

                photoInterval.add(itemParameterInfo);
            }
        }
        return photoInterval;
    }

    private List<ItemParameterInfo> getVideoInterval() {
        if (videoInterval == null) {
            videoInterval = new ArrayList<>();
            for (int i = 0; i < PresetTable.aIntervalVideoInSetting.length; i++) {
                ItemParameterInfo itemParameterInfo = new ItemParameterInfo();
                // Code and label are the same decimal text.
                itemParameterInfo.parameterInSetting = String
                    .valueOf(PresetTable.aIntervalVideoInSetting[i]);
                itemParameterInfo.uiStringInPreview = String
                    .valueOf(PresetTable.aIntervalVideoInSetting[i]);
                videoInterval.add(itemParameterInfo);
            }
        }
        return videoInterval;
    }

    private List<ItemParameterInfo> getSportMode() {
        if (sportMode == null) {
            sportMode = new ArrayList<>();
            initParameterWithIndex(PresetTable.aSportsModeInPreview, sportMode);
        }
        return sportMode;
    }

    private List<ItemParameterInfo> getPhotoTimer() {
        if (photoTimer == null) {
            photoTimer = new ArrayList<>();
            for (int i = 0; i < PresetTable.aPhotoTimerInSetting.length; i++) {
                ItemParameterInfo itemParameterInfo = new ItemParameterInfo();
                itemParameterInfo.parameterInSetting = String
                    .valueOf(PresetTable.aPhotoTimerInSetting[i]);
                itemParameterInfo.uiStringInPreview = String
                    .valueOf(PresetTable.aPhotoTimerInSetting[i]);

                photoTimer.add(itemParameterInfo);
            }
        }
        return photoTimer;
    }

    private List<ItemParameterInfo> getDngTimer() {
        if (dngTimer == null) {
            dngTimer = new ArrayList<>();
            for (int i = 0; i < PresetTable.aDngTimerInSetting.length; i++) {
                ItemParameterInfo itemParameterInfo = new ItemParameterInfo();
                // Hex code with a decimal label: 60 is shown as "60" and sent as "3c".
                itemParameterInfo.parameterInSetting = Integer
                    .toHexString(PresetTable.aDngTimerInSetting[i]);
                itemParameterInfo.uiStringInPreview = String
                    .valueOf(PresetTable.aDngTimerInSetting[i]);
                dngTimer.add(itemParameterInfo);
            }
        }
        return dngTimer;
    }

    /**
     * 获取频率的UI和设置参数
     */
    private List<ItemParameterInfo> getFrequency() {
        if (frequency == null) {
            frequency = new ArrayList<>();
            // "50" is sent as "0" and "60" as "1".
            initParameterWithIndex(PresetTable.aFrequency, frequency);
        }
        return frequency;
    }

    /**
     * Returns the cached list itself, not a copy, building it on first request. Any ID not listed
     * here returns null, so callers must check.
     */
    public List<ItemParameterInfo> getParameterListByPropertyId(int propertyId) {
        switch (propertyId) {
            case 55324:
                return getExposureMode();
            case 55313:
                return getWhiteBalanceMode();
            case 55323:
                return getIso();
            case 55322:
                return getShutter();
            case 55325:
                return getEv();
            case 55320:
                return getWb();
            case 55321:
                return getTone();
            case 55326:
                return getSportMode();
            case 55302:
                return getPhotointerval();
            case 49153:
                return getVideoInterval();
            case 55329:
                return getPhotoFormat();
            case 54789:
                return getFps();
            case 55333:
                return getDng8Mode();
            case 20498:
                return getPhotoTimer();
            case 55332:
                return getDngTimer();
            case 4370:
                return getFrequency();
            default:
                return null;
        }
    }

    /**
     * Builds a new set on every call, so callers may change it freely; duplicate names would
     * collapse to one.
     */
    public Set<String> getFunctionSupportList() {
        Set<String> functionSupportList = new HashSet<>();
        for (int i = 0; i < PresetTable.aFunctionSupportList.length; i++) {
            functionSupportList.add(PresetTable.aFunctionSupportList[i]);
        }
        return functionSupportList;
    }

    /**
     * Refills the shutter options in place, so holders of the list from
     * getParameterListByPropertyId see the change. Codes stay the hex index, and since every
     * shutter table shares one prefix, a code names the same speed before and after. For example,
     * mode 0 with "60fps_4k" leaves 21 entries, 1/6400s to 1/60s, coded "0" to "14".
     */
    public void changeShutterSupportList(int captureMode, String fpsandresolution) {
        if (shutter != null) {
            shutter.clear();
        } else {
            shutter = new ArrayList<>();
        }

        // The full table is the default for capture modes not matched below and for fps strings
        // that mode 0 does not recognize.
        String[] currentShutter = PresetTable.aShutterInPreview;
        switch (captureMode) {
            case 0:
                // A null fpsandresolution throws NullPointerException here, but only for mode 0.
                switch (fpsandresolution) {
                    case "30fps_4k":
                    case "30fps_8k":
                        //这份代码也要让8k生效
                        currentShutter = PresetTable.aShutter_30FPS_InPreview;
                        break;
                    case "60fps_4k":
                        currentShutter = PresetTable.aShutter_60FPS_InPreview;
                        break;
                    case "100fps_2k":
                        currentShutter = PresetTable.aShutter_100FPS_InPreview;
                        break;
                    case "120fps_2k":
                    case "120fps_4k":
                        currentShutter = PresetTable.aShutter_120FPS_InPreview;
                        break;
                }
                break;
            case 1:
                currentShutter = PresetTable.aShutterInPreview;
                break;
            case 2:
            // Modes 2 and 4 share the table that stops at 1s.
            case 4:
                currentShutter = PresetTable.aShutter_To1S_InPreview;
                break;
            case 3:
                currentShutter = PresetTable.aShutterInPreview;
                break;
        }
        initParameterWithIndex(currentShutter, shutter);
    }
}
