/*
 * Turns PresetTable's static arrays into lists of ItemParameterInfo, where each item pairs the
 * value sent to the camera (parameterInSetting) with the text shown in the UI (uiStringInPreview).
 * The public entry is getParameterListByPropertyId, which maps an integer property id to a private
 * getter. Each getter either builds its items in a loop or passes a preview array and a setting
 * array to initParameter, which appends one item per index with an optional suffix. Every list is
 * held in its own field, so a caller keeps seeing in-place refills of the instance it was given.
 * getCameraOriginData returns raw table values without the item wrapping, and
 * changeShutterSupportList lets a SupportBean list replace the shutter options.
 */
package com.sydalix.unicorn.adapter;

import com.blankj.utilcode.util.ArrayUtils;
import com.sydalix.bean.ExposureBracketSupportModel;
import com.sydalix.bean.ItemParameterInfo;
import com.sydalix.camera.FileFormatSupport;
import com.sydalix.common.util.LogU;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Builds the option lists shown for camera properties from the PresetTable arrays. Most lists are
 * built on first use and cached, so later table changes do not reach them. ISO, shutter
 * max, sport mode, focus type and photo interval are rebuilt on every call instead. The shutter
 * list is built on first use and later refilled only by changeShutterSupportList.
 */
public class UnicornParameterManager {

    private List<ItemParameterInfo> fps;
    private List<ItemParameterInfo> dng8Mode;
    private List<ItemParameterInfo> exposureMode;
    /**
     * Replaced by a brand-new list on every getIso call, so a list handed out earlier keeps its
     * old contents.
     */
    private List<ItemParameterInfo> iso;
    /**
     * Shared by getShutter, initShutter, getShutterSpeed and changeShutterSupportList. The last
     * two empty and refill an existing instance rather than replacing it.
     */
    private List<ItemParameterInfo> shutter;
    /**
     * Reused across calls, but getShutterMax clears it and refills it from
     * PresetTable.mShutterMaxSupport each time it runs.
     */
    private List<ItemParameterInfo> shutterMaxSupportList;
    private List<ItemParameterInfo> powerOffTime;
    private List<ItemParameterInfo> sleepTime;
    private List<ItemParameterInfo> fanSwitch;
    private List<ItemParameterInfo> wb;
    private List<ItemParameterInfo> tone;
    private List<ItemParameterInfo> ev;
    private List<ItemParameterInfo> whiteBalanceMode;
    private List<ItemParameterInfo> photoFormat;
    private List<ItemParameterInfo> timer;
    private List<ItemParameterInfo> videoInterval;
    /**
     * Reassigned to a new list on every getPhotointerval call, like iso.
     */
    private List<ItemParameterInfo> photoInterval;
    /**
     * Reused across calls but emptied and refilled by getSportMode each time; focusTypeList
     * follows the same pattern in getFocusType.
     */
    private List<ItemParameterInfo> sportMode;
    private List<ItemParameterInfo> videoDepth;
    private List<ItemParameterInfo> switchState;
    private List<ItemParameterInfo> focusTypeList;
    private List<ItemParameterInfo> micGainSupportList;
    private List<ItemParameterInfo> singleLensSupportList;
    private List<ItemParameterInfo> dynamicRangeSupportList;
    private List<ItemParameterInfo> hdrSupportList;
    private List<ItemParameterInfo> stabilizationSupportList;
    private List<ItemParameterInfo> lightFrequencyList;
    private List<ItemParameterInfo> videoCodingList;
    private List<ItemParameterInfo> temperatureSupportList;

    private List<ItemParameterInfo> bitrateModeSupportList;
    private List<ItemParameterInfo> bitrateSupportList;
    private List<ItemParameterInfo> meteringSupportList;
    private List<ItemParameterInfo> fanSupportList;
    private List<ItemParameterInfo> segmentIntervalSupportList;
    private List<ItemParameterInfo> stitchingSupportList;
    private List<ItemParameterInfo> loopIntervalSupportList;
    private List<ItemParameterInfo> storageSupportList;
    private List<ItemParameterInfo> soundSupportList;
    private List<ItemParameterInfo> offDelaySupportList;
    private List<ItemParameterInfo> pictureStyleSupportList;


    /**
     * 按相机属性 id 返回可选参数列表，未知 id 返回 null
     */
    public List<ItemParameterInfo> getParameterListByPropertyId(int value) {
        // Each case delegates to exactly one getter. Ids 4370 and 55340 fall through to the same
        // light-frequency getter, so both share one cached instance. For the cached getters the
        // returned list is the manager's own field, so a caller that edits it changes what later
        // calls return.
        switch (value){
            case 55324:
                return getExposureMode();
            case 55323:
                return getIso();
            case 55322:
                return getShutter();
            case 55339:
                return getShutterMax();
            case 55325:
                return getEv();
            case 55313:
                return getWhiteBalanceMode();
            case 55320:
                return getWb();
            case 55329:
                return getPhotoFormat();
            case 55333:
                return getDng8Mode();
            case 54789:
                return getFps();
            case 20498:
                return getTimer();
            case 4481:
                return getStabilizationSupportList();
            case 4451:
                return getVideoCodingList();
            case 55321:
                return getTone();
            case 49153:
                return getVideoInterval();
            case 55326:
                return getSportMode();
            case 4370:
            case 55340:
                return getLightFrequency();
            case 4401:
                return getVideoDepth();
            case 55302:
                return getPhotointerval();
            case 43680:
                return getSwitchState();
            case 55338:
                return getFocusType();
            case 4457:
                return getMicGainSupportList();
            case 55354:
                return getSingleLensStyleSupport();
            case 4436:
                return getHdrStyleSupport();
            case 4417:
                return getTemperatureSupportList();
            case 4385:
                return getPowerOffTime();
            case 4377:
                return getSleepTime();
            case 4387:
                return getFanSwitch();
            case 4441:
                return getSoundSupport();
            case 4423:
                return getOffDelaySupport();
            case 4452:
                return getPictureStyleSupportList();
            case 4473:
                return getMeteringSupportList();
            case 4471:
                return getBitrateSupportList();
            case 4472:
                return getDynamicRangeSupportList();
            case 4470:
                return getFanSupportList();
            case 4469:
                return getSegmentIntervalSupportList();
            case 4468:
                return getStitchingSupportList();
            case 4466:
                return getLoopIntervalSupport();
            case 4467:
                return getStorageSupport();
            case 4480:
                return getBitrateModeSupportList();
                default:
        }
        return null;
    }

    /**
     * Reads the static array at call time, so after clearFileFormatSupport it reflects the emptied
     * array.
     */
    public List<FileFormatSupport> getFileFormatSupport(){
        FileFormatSupport[] format = PresetTable.fileFormatSupports;
        return ArrayUtils.asArrayList(format);
    }

    public void clearFileFormatSupport(){
        // A null array stays null and an empty one is left as it is. Only a non-empty array is
        // swapped for a new zero-length one, and that changes the shared static for every reader.
        if(PresetTable.fileFormatSupports != null && PresetTable.fileFormatSupports.length>0){
            PresetTable.fileFormatSupports = new FileFormatSupport[]{};
        }
    }

    public ExposureBracketSupportModel getExposureBracketSupportModel() {
        // Hands back the shared static reference, so changes made through it are visible to every
        // other holder of the model.
        return PresetTable.exposureBracketSupportModel;
    }

    /**
     * Both strings come from String.valueOf of the same entry, so the UI shows the stored value
     * with no unit or suffix.
     */
    private List<ItemParameterInfo> getOffDelaySupport() {
        if (offDelaySupportList == null) {
            offDelaySupportList = new ArrayList<>();
            for (int i = 0; i < PresetTable.offDelaySupport.length; i++) {
                ItemParameterInfo parameterInfo = new ItemParameterInfo();
                parameterInfo.parameterInSetting = String.valueOf(PresetTable.offDelaySupport[i]);
                parameterInfo.uiStringInPreview = String.valueOf(PresetTable.offDelaySupport[i]);
                offDelaySupportList.add(parameterInfo);
            }
        }
        return offDelaySupportList;
    }

    /**
     * Writes the same field as getPictureStyleSupport. Whichever runs first fills it, and both
     * build identical items.
     */
    private List<ItemParameterInfo> getPictureStyleSupportList() {
        if (pictureStyleSupportList == null) {
            pictureStyleSupportList = new ArrayList<>();
            for (int i = 0; i < PresetTable.pictureStyle.length; i++) {
                ItemParameterInfo parameterInfo = new ItemParameterInfo();
                parameterInfo.parameterInSetting =  String.valueOf(PresetTable.pictureStyle[i]);
                parameterInfo.uiStringInPreview =  String.valueOf(PresetTable.pictureStyle[i]);
                pictureStyleSupportList.add(parameterInfo);
            }
        }
        return pictureStyleSupportList;
    }

    /**
     * Accepts an untyped object and acts only when it is an ArrayList whose first element is a
     * SupportBean named "_shutterSpeedSupport"; later elements are never examined. Its Supportlist
     * is converted by PresetTable.JSONArrayToStringArray and used for both setting and preview.
     * Each preview gains an "s" suffix, so an entry such as 1/100 is shown as 1/100s while its
     * setting stays 1/100.
     */
    public void changeShutterSupportList(Object supportList) {
        List<SupportBean> support = null;
        String[] result = null ;
        // The instanceof test rejects every other List implementation, so a LinkedList or an
        // Arrays.asList view is ignored here.
        if(supportList  !=  null && supportList instanceof ArrayList){
             support = (List<SupportBean>) supportList;
             SupportBean shutterSupport = null;
             // An empty list leaves shutterSupport null, and the method then changes nothing.
             if(support!=null && support.size()>0){
                 shutterSupport = support.get(0);
             }
             if(shutterSupport!=null && shutterSupport.supportName.equals("_shutterSpeedSupport")){
                 result = PresetTable.JSONArrayToStringArray(shutterSupport.Supportlist);
             }
        }
        // Five entries is the cutoff: a result of length 5 or less, a null result or a bean with
        // another name leaves the current shutter options untouched, while length 6 or more
        // replaces them.
        if(result != null && result.length > 5){
            if(shutter != null){
                shutter.clear();
            }else{
                // Reached when getShutter has never run. Because getShutter builds from
                // aShutterInSetting only while the field is null, it will return these values from
                // then on.
                shutter = new ArrayList<>();
            }
            initParameter(result, result, shutter, "s");
        }
    }


    /**
     * An empty suffix concatenates nothing, so the preview text equals the setting text. The same
     * holds for the "" suffix in getHdrStyleSupport, initShutter, getPhotoFormat, getDng8Mode and
     * getFps.
     */
    private List<ItemParameterInfo> getSingleLensStyleSupport() {
        if (singleLensSupportList == null) {
            singleLensSupportList = new ArrayList<>();
            initParameter(PresetTable.aVideoSingleLensType, PresetTable.aVideoSingleLensType, singleLensSupportList, "");
        }
        return singleLensSupportList;
    }

    private List<ItemParameterInfo> getVideoCodingList() {
        if (videoCodingList == null) {
            videoCodingList = new ArrayList<>();
            // A null suffix skips the concatenation in initParameter, which gives the same visible
            // result as an empty suffix.
            initParameter(PresetTable.encodingSupport, PresetTable.encodingSupport, videoCodingList, null);
        }
        return videoCodingList;
    }

    private List<ItemParameterInfo> getHdrStyleSupport() {
        if (hdrSupportList == null) {
            hdrSupportList = new ArrayList<>();
            initParameter(PresetTable.aHdrSetting, PresetTable.aHdrSetting, hdrSupportList, "");
        }
        return hdrSupportList;
    }

    /**
     * The setting keeps the stored value, but the preview shows that value divided by 60. The
     * division happens in the array's element type, so with integers any remainder is dropped.
     */
    private List<ItemParameterInfo> getLoopIntervalSupport() {
        if (loopIntervalSupportList == null) {
            loopIntervalSupportList = new ArrayList<>();
            for (int i = 0; i < PresetTable.loopIntervalSupport.length; i++) {
                ItemParameterInfo parameterInfo = new ItemParameterInfo();
                parameterInfo.parameterInSetting = String.valueOf(PresetTable.loopIntervalSupport[i]);
                parameterInfo.uiStringInPreview = String.valueOf(PresetTable.loopIntervalSupport[i] / 60);
                loopIntervalSupportList.add(parameterInfo);
            }
        }
        return loopIntervalSupportList;
    }

    /**
     * Like the other array-backed getters, this reads its PresetTable array only on the first
     * call. Nothing in this class resets the field, so a later change to the table never reaches
     * this list.
     */
    private List<ItemParameterInfo> getStorageSupport() {
        if (storageSupportList == null) {
            storageSupportList = new ArrayList<>();
            for (int i = 0; i < PresetTable.mStorageSupport.length; i++) {
                ItemParameterInfo parameterInfo = new ItemParameterInfo();
                parameterInfo.parameterInSetting = String.valueOf(PresetTable.mStorageSupport[i]);
                parameterInfo.uiStringInPreview = String.valueOf(PresetTable.mStorageSupport[i]);
                storageSupportList.add(parameterInfo);
            }
        }
        return storageSupportList;
    }

    /**
     * Backs property 4468 in the switch and follows the same one-item-per-index pattern with
     * identical setting and preview strings.
     */
    private List<ItemParameterInfo> getStitchingSupportList() {
        if (stitchingSupportList == null) {
            stitchingSupportList = new ArrayList<>();
            for (int i = 0; i < PresetTable.mStitchingSupport.length; i++) {
                ItemParameterInfo parameterInfo = new ItemParameterInfo();
                parameterInfo.parameterInSetting = String.valueOf(PresetTable.mStitchingSupport[i]);
                parameterInfo.uiStringInPreview = String.valueOf(PresetTable.mStitchingSupport[i]);
                stitchingSupportList.add(parameterInfo);
            }
        }
        return stitchingSupportList;
    }

    private List<ItemParameterInfo> getSegmentIntervalSupportList() {
        if (segmentIntervalSupportList == null) {
            segmentIntervalSupportList = new ArrayList<>();
            for (int i = 0; i < PresetTable.mSegmentIntervalSupport.length; i++) {
                ItemParameterInfo parameterInfo = new ItemParameterInfo();
                parameterInfo.parameterInSetting = String.valueOf(PresetTable.mSegmentIntervalSupport[i]);
                parameterInfo.uiStringInPreview = String.valueOf(PresetTable.mSegmentIntervalSupport[i]);
                segmentIntervalSupportList.add(parameterInfo);
            }
        }
        return segmentIntervalSupportList;
    }

    private List<ItemParameterInfo> getFanSupportList() {
        if (fanSupportList == null) {
            fanSupportList = new ArrayList<>();
            for (int i = 0; i < PresetTable.mFanSupport.length; i++) {
                ItemParameterInfo parameterInfo = new ItemParameterInfo();
                parameterInfo.parameterInSetting = String.valueOf(PresetTable.mFanSupport[i]);
                parameterInfo.uiStringInPreview = String.valueOf(PresetTable.mFanSupport[i]);
                fanSupportList.add(parameterInfo);
            }
        }
        return fanSupportList;
    }

    private List<ItemParameterInfo> getDynamicRangeSupportList() {
        if (dynamicRangeSupportList == null) {
            dynamicRangeSupportList = new ArrayList<>();
            for (int i = 0; i < PresetTable.mDynamicRangeSupport.length; i++) {
                ItemParameterInfo parameterInfo = new ItemParameterInfo();
                parameterInfo.parameterInSetting = String.valueOf(PresetTable.mDynamicRangeSupport[i]);
                parameterInfo.uiStringInPreview = String.valueOf(PresetTable.mDynamicRangeSupport[i]);
                dynamicRangeSupportList.add(parameterInfo);
            }
        }
        return dynamicRangeSupportList;
    }

    /**
     * Backs property 4481. The list is built once from aImageStabilizations, and the setting and
     * preview strings are the same.
     */
    private List<ItemParameterInfo> getStabilizationSupportList() {
        if (stabilizationSupportList == null) {
            stabilizationSupportList = new ArrayList<>();
            for (int i = 0; i < PresetTable.aImageStabilizations.length; i++) {
                ItemParameterInfo parameterInfo = new ItemParameterInfo();
                parameterInfo.parameterInSetting = String.valueOf(PresetTable.aImageStabilizations[i]);
                parameterInfo.uiStringInPreview = String.valueOf(PresetTable.aImageStabilizations[i]);
                stabilizationSupportList.add(parameterInfo);
            }

        }
        return stabilizationSupportList;
    }

    private List<ItemParameterInfo> getBitrateModeSupportList() {
        if (bitrateModeSupportList == null) {
            bitrateModeSupportList = new ArrayList<>();
            for (int i = 0; i < PresetTable.mBitrateModeSupport.length; i++) {
                ItemParameterInfo parameterInfo = new ItemParameterInfo();
                parameterInfo.parameterInSetting = String.valueOf(PresetTable.mBitrateModeSupport[i]);
                parameterInfo.uiStringInPreview = String.valueOf(PresetTable.mBitrateModeSupport[i]);
                bitrateModeSupportList.add(parameterInfo);
            }
        }
        return bitrateModeSupportList;
    }

    private List<ItemParameterInfo> getMeteringSupportList() {
        if (meteringSupportList == null) {
            meteringSupportList = new ArrayList<>();
            for (int i = 0; i < PresetTable.mMeteringSupport.length; i++) {
                ItemParameterInfo info = new ItemParameterInfo();
                info.parameterInSetting = String.valueOf(PresetTable.mMeteringSupport[i]);
                info.uiStringInPreview = String.valueOf(PresetTable.mMeteringSupport[i]);
                meteringSupportList.add(info);
            }
        }
        return meteringSupportList;
    }


    /**
     * Backs property 4471. Once created, the list is returned unchanged even if mBitrateSupport is
     * replaced later.
     */
    private List<ItemParameterInfo> getBitrateSupportList() {
        if (bitrateSupportList == null) {
            bitrateSupportList = new ArrayList<>();
            for (int i = 0; i < PresetTable.mBitrateSupport.length; i++) {
                ItemParameterInfo info = new ItemParameterInfo();
                info.parameterInSetting = String.valueOf(PresetTable.mBitrateSupport[i]);
                info.uiStringInPreview = String.valueOf(PresetTable.mBitrateSupport[i]);
                bitrateSupportList.add(info);
            }
        }
        return bitrateSupportList;
    }

    private List<ItemParameterInfo> getSoundSupport() {
        if (soundSupportList == null) {
            soundSupportList = new ArrayList<>();
            for (int i = 0; i < PresetTable.soundSupport.length; i++) {
                ItemParameterInfo info = new ItemParameterInfo();
                // Entries are assigned directly, without String.valueOf, so soundSupport must hold
                // String elements for these assignments to compile.
                info.parameterInSetting = PresetTable.soundSupport[i];
                info.uiStringInPreview = PresetTable.soundSupport[i];
                soundSupportList.add(info);
            }
        }
        // Logs the size on every call, cached hits included, under the ParamMgr tag.
        LogU.d("ParamMgr", "getSoundSupport" + soundSupportList.size());
        return soundSupportList;
    }



    /**
     * 获取曝光模式
     * @return
     */
    private List<ItemParameterInfo> getExposureMode() {
        // initExposureMode assigns the field itself, and this getter relies on that side effect
        // rather than on a return value.
        if (exposureMode == null) {
            initExposureMode();

        }
        return exposureMode;
    }

    private void initExposureMode() {
        exposureMode = new ArrayList<>();
        // Preview and setting text come from two separate arrays paired by index. The preview
        // array decides how many items are made, so the setting array must be at least as long.
        initParameter(PresetTable.aExposureModeInPreview, PresetTable.aExposureModeInSetting, exposureMode, null);
    }

    /**
     * 获取白平衡模式
     * @return
     */
    private List<ItemParameterInfo> getWhiteBalanceMode() {
        if (whiteBalanceMode == null) {
            initWhiteBalanceMode();
        }
        return whiteBalanceMode;
    }

    /**
     * 初始化白平衡模式
     */
    private void initWhiteBalanceMode() {
        whiteBalanceMode = new ArrayList<>();
        // Both arguments are the setting array, so each white balance mode is previewed as its raw
        // setting value.
        initParameter(PresetTable.aWhiteBalanceModeInSetting, PresetTable.aWhiteBalanceModeInSetting, whiteBalanceMode, null);
    }

    /**
     * 获取Iso
     * @return
     */
    private List<ItemParameterInfo> getIso() {
        // Runs initIso unconditionally, so each call reads the current aIsoInSetting and returns a
        // brand-new list.
        initIso();
        return iso;
    }

    private void initIso() {
        iso = new ArrayList<>();
        initParameter(PresetTable.aIsoInSetting, PresetTable.aIsoInSetting, iso, null);
    }

    /**
     * Builds the shutter list from PresetTable.aShutterInSetting on first use only. Values loaded
     * by changeShutterSupportList are kept, and a list returned earlier sees them because that
     * method refills the same instance.
     */
    private List<ItemParameterInfo> getShutter() {
        if (shutter == null) {
            initShutter();
        }
        return shutter;
    }

    /**
     * Discards any existing list. It is reached only through getShutter while the field is null,
     * so it never overwrites values loaded by changeShutterSupportList.
     */
    private void initShutter() {
        shutter = new ArrayList<>();
        initParameter(PresetTable.aShutterInSetting, PresetTable.aShutterInSetting, shutter, "");
    }

    /**
     * Unlike getShutter, this clears and rebuilds from aShutterInSetting on every call, which
     * overwrites values loaded by changeShutterSupportList. It passes a null suffix where
     * initShutter passes an empty one, with the same visible text.
     */
    private List<ItemParameterInfo> getShutterSpeed() {
        if (shutter == null) {
            shutter = new ArrayList<>();
        }
        shutter.clear();
        initParameter(PresetTable.aShutterInSetting, PresetTable.aShutterInSetting, shutter, null);
        return shutter;
    }

    private List<ItemParameterInfo> getShutterMax() {
        if (shutterMaxSupportList == null) {
            shutterMaxSupportList = new ArrayList<>();
        }
        // The clear is required because initParameter only appends; without it, each call would
        // add another copy of every entry.
        shutterMaxSupportList.clear();
        initParameter(PresetTable.mShutterMaxSupport, PresetTable.mShutterMaxSupport, shutterMaxSupportList, null);
        return shutterMaxSupportList;
    }

    private List<ItemParameterInfo> getEv() {
        // Built once from aEvInSetting and cached from then on.
        if (ev == null) {
            ev = new ArrayList<>();
            initParameter(PresetTable.aEvInSetting, PresetTable.aEvInSetting, ev, null);
        }

        return ev;
    }

    /**
     * 获取色调
     * @return
     */
    private List<ItemParameterInfo> getTone() {
        if (tone == null) {
            tone = new ArrayList<>();
            // Loops i from 0 to 64 inclusive and subtracts 32, giving 65 entries from -32 to 32,
            // with 0 at index 32. No PresetTable array is consulted.
            for (int i = 0; i <= 64; i++) {
                ItemParameterInfo parameterInfo = new ItemParameterInfo();
                parameterInfo.parameterInSetting = String.valueOf(i - 32);
                parameterInfo.uiStringInPreview = String.valueOf(i - 32);
                tone.add(parameterInfo);
            }
        }

        return tone;
    }

    /**
     * 获取白平衡
     * @return
     */
    private List<ItemParameterInfo> getWb() {
        if (wb == null) {
            wb = new ArrayList<>();
            // Makes 47 steps of 100 starting at 2800: index 0 gives 2800 and index 46 gives 2800 +
            // 4600 = 7400, the last value offered.
            for (int i = 0; i < 47; i++) {
                ItemParameterInfo parameterInfo = new ItemParameterInfo();
                parameterInfo.parameterInSetting = String.valueOf(2800 + i * 100);
                parameterInfo.uiStringInPreview = String.valueOf(2800 + i * 100);
                wb.add(parameterInfo);
            }
        }

        return wb;
    }

    /**
     * 获取拍照照片格式
     * @return
     */
    private List<ItemParameterInfo> getPhotoFormat() {
        if (photoFormat == null) {
            photoFormat = new ArrayList<>();
            // Photo-format labels and setting values come from separate arrays paired by index,
            // with an empty suffix.
            initParameter(PresetTable.aPhotoFormatInPreview, PresetTable.aPhotoFormatInSetting, photoFormat, "");
        }
        return photoFormat;
    }

    private List<ItemParameterInfo> getDng8Mode() {
        if (dng8Mode == null) {
            dng8Mode = new ArrayList<>();
            initParameter(PresetTable.aDng8ModeInPreview, PresetTable.aDng8ModeInSetting, dng8Mode, "");
        }
        return dng8Mode;
    }

    private List<ItemParameterInfo> getFps() {
        if (fps == null) {
            fps = new ArrayList<>();
            // Preview labels and setting codes are paired by index from two arrays, so the preview
            // array must not be longer than the setting array.
            initParameter(PresetTable.aFpsAndResolutionInPreview, PresetTable.aFpsAndResolutionInSetting, fps, "");
        }
        return fps;
    }


    private List<ItemParameterInfo> getPhotointerval() {
        // Builds a new list on every call, so a change to aIntervalPhotoInSetting shows up at
        // once, while lists handed out before keep their old items.
        photoInterval = new ArrayList<>();
        for(int i=0;i<PresetTable.aIntervalPhotoInSetting.length;i++){
            ItemParameterInfo parameterInfo = new ItemParameterInfo();
            parameterInfo.parameterInSetting = String.valueOf(PresetTable.aIntervalPhotoInSetting[i]);
            parameterInfo.uiStringInPreview = String.valueOf(PresetTable.aIntervalPhotoInSetting[i]);
            photoInterval.add(parameterInfo);
        }
        return photoInterval;

    }
    /**
     * 获取视频间隔拍摄时长
     */
    private List<ItemParameterInfo> getVideoInterval() {
        if (videoInterval == null) {
            videoInterval = new ArrayList<>();
            for(int i=0;i< PresetTable.aIntervalVideoInSetting.length;i++){
                ItemParameterInfo parameterInfo = new ItemParameterInfo();
                parameterInfo.parameterInSetting = String.valueOf(PresetTable.aIntervalVideoInSetting[i]);
                // Only the preview text goes through calculateTime, so a fractional interval is
                // shown as a reciprocal while the setting keeps the original number.
                parameterInfo.uiStringInPreview = calculateTime(PresetTable.aIntervalVideoInSetting[i]);
                videoInterval.add(parameterInfo);
            }
        }
        return videoInterval;

    }
    /**
     * 定时器
     * @return
     */
    private List<ItemParameterInfo> getTimer() {
        if (timer == null) {
            timer = new ArrayList<>();
            // Built once from aTimerInSetting; the setting and preview strings are the same.
            for(int i=0;i<PresetTable.aTimerInSetting.length;i++){
                ItemParameterInfo parameterInfo = new ItemParameterInfo();
                parameterInfo.parameterInSetting = String.valueOf(PresetTable.aTimerInSetting[i]);
                parameterInfo.uiStringInPreview = String.valueOf(PresetTable.aTimerInSetting[i]);
                timer.add(parameterInfo);
            }
        }

        return timer;
    }

    /**
     * Only a Double with a positive fractional part becomes a 1/N label, where N is the reciprocal
     * rounded half up by adding 0.5 before the int cast. For 0.004, 1/0.004 is 250, adding 0.5
     * gives 250.5, and truncation gives 250, so the result is "1/250". A whole Double such as 2.0
     * returns "2.0". For -0.5 the remainder is -0.5, which is not above 0, so "-0.5" is returned.
     * Any other type uses toString.
     */
    public static String calculateTime(Object value){
        if(value instanceof  Double ){
            // The Double is turned into a string and parsed back before the remainder test.
            if(Double.parseDouble(value.toString())%1>0){
                return "1/"+(int)((1/Double.parseDouble(value.toString()))+0.5);
            }else{
                return value.toString();
            }
        }else{
            return value.toString();
        }

    }

    private List<ItemParameterInfo> getSportMode() {
        if (sportMode == null) {
            sportMode = new ArrayList<>();
        }
        sportMode.clear();
        // Clearing first keeps repeated calls from stacking duplicate entries, since initParameter
        // only appends.
        initParameter(PresetTable.sportModeTypeSupport, PresetTable.sportModeTypeSupport ,sportMode,null);
        return sportMode;
    }

    private List<ItemParameterInfo> getPowerOffTime() {
        if (powerOffTime == null) {
            powerOffTime = new ArrayList<>();
            initParameter(PresetTable.aPowerOffTimeInSetting, PresetTable.aPowerOffTimeInSetting , powerOffTime , null);
        }
        return powerOffTime;
    }

    private List<ItemParameterInfo> getSleepTime() {
        if (sleepTime == null) {
            sleepTime = new ArrayList<>();
            initParameter(PresetTable.aSleepTimeInSetting, PresetTable.aSleepTimeInSetting , sleepTime ,null);
        }
        return sleepTime;
    }

    private List<ItemParameterInfo> getFanSwitch() {
        if (fanSwitch == null) {
            fanSwitch = new ArrayList<>();
            initParameter(PresetTable.aLiveFanInSetting, PresetTable.aLiveFanInSetting , fanSwitch ,null);
        }
        return fanSwitch;
    }

    private List<ItemParameterInfo> getVideoDepth() {
        if (videoDepth == null) {
            videoDepth = new ArrayList<>();
            initParameter(PresetTable.aVideoDepthInSetting, PresetTable.aVideoDepthInSetting , videoDepth ,null);
        }
        return videoDepth;
    }

    /**
     * Built once from aSwitchState, with preview text equal to the setting text.
     */
    private List<ItemParameterInfo> getSwitchState() {
        if (switchState == null) {
            switchState = new ArrayList<>();
            initParameter(PresetTable.aSwitchState, PresetTable.aSwitchState , switchState ,null);
        }
        return switchState;
    }

    private List<ItemParameterInfo> getFocusType() {
        if (focusTypeList == null) {
            focusTypeList = new ArrayList<>();
        }
        // Emptied and refilled on every call so that changes to aVideoFocusType are picked up,
        // while the same instance is kept.
        focusTypeList.clear();
        initParameter(PresetTable.aVideoFocusType, PresetTable.aVideoFocusType,focusTypeList,null);
        return focusTypeList;
    }

    /**
     * Reached from two property ids in the switch, so both receive the same list instance.
     */
    private List<ItemParameterInfo> getLightFrequency() {
        if (lightFrequencyList == null) {
            lightFrequencyList = new ArrayList<>();
            initParameter(PresetTable.alightFrequencySetting, PresetTable.alightFrequencySetting ,lightFrequencyList,null);
        }
        return lightFrequencyList;
    }


    private List<ItemParameterInfo> getTemperatureSupportList() {
        if (temperatureSupportList == null) {
            temperatureSupportList = new ArrayList<>();
            initParameter(PresetTable.temperatureSupport, PresetTable.temperatureSupport ,temperatureSupportList,null);
        }
        return temperatureSupportList;
    }

    /**
     * 获取麦克风增益支持列表
     */
    private List<ItemParameterInfo> getMicGainSupportList(){
        if(micGainSupportList == null){
            micGainSupportList = new ArrayList<>();
            initParameter(PresetTable.micGainSupport,PresetTable.micGainSupport,micGainSupportList,null);
        }
        return micGainSupportList;
    }


    /**
     * Builds the same items into the same field as getPictureStyleSupportList, which is the method
     * the switch routes property 4452 to.
     */
    private List<ItemParameterInfo> getPictureStyleSupport() {
        if (pictureStyleSupportList == null) {
            pictureStyleSupportList = new ArrayList<>();
            for(int i=0;i<PresetTable.pictureStyle.length; i++) {
                ItemParameterInfo parameterInfo = new ItemParameterInfo();
                parameterInfo.parameterInSetting = String.valueOf(PresetTable.pictureStyle[i]);
                parameterInfo.uiStringInPreview = String.valueOf(PresetTable.pictureStyle[i]);
                pictureStyleSupportList.add(parameterInfo);
            }
        }
        return pictureStyleSupportList;
    }

    /**
     * Appends one item per index of previewString to the target list, taking the setting from
     * settingString at the same index. settingString must have at least as many entries, or an
     * ArrayIndexOutOfBoundsException is thrown, and any extra setting entries are ignored. The
     * target is never cleared, so callers pass a new or emptied list. The suffix is added only to
     * the preview text.
     */
    private void initParameter(String[] previewString, String[] settingString, List<ItemParameterInfo> iso, String appendToEnd) {
        for (int i = 0; i < previewString.length; i++) {
            ItemParameterInfo itemParameterInfo = new ItemParameterInfo();
            itemParameterInfo.parameterInSetting = settingString[i];
            itemParameterInfo.uiStringInPreview = previewString[i];
            if (appendToEnd != null) {
                itemParameterInfo.uiStringInPreview = itemParameterInfo.uiStringInPreview + appendToEnd;
            }
            iso.add(itemParameterInfo);
        }
    }

    /**
     * Returns table contents without wrapping them in ItemParameterInfo, and only for the six ids
     * checked here; any other id, including ones the switch above handles, yields null. T is not
     * checked: the double cast compiles for any T, so a caller that picks the wrong element type
     * gets a ClassCastException only when it reads an element.
     */
    @SuppressWarnings("unchecked")
    public <T> List<T> getCameraOriginData(int propertyId) {
        if(propertyId == 55313){
            // Arrays.asList gives a fixed-size view backed by the shared static array, so set() on
            // the result writes into PresetTable, while add() or remove() throw
            // UnsupportedOperationException.
            return (List<T>) (List<?>) Arrays.asList(PresetTable.aWhiteBalanceModeInSetting);
        }else if(propertyId == 4439){
            // boxed() turns the primitive stream into wrapper objects, and the collected list is
            // built anew on each call, detached from the table.
            return (List<T>) (List<?>) Arrays.stream(PresetTable.tempSupport).boxed().collect(Collectors.toList());
        }else if(propertyId == 20498){
            return (List<T>) (List<?>) Arrays.stream(PresetTable.exposureDelay).boxed().collect(Collectors.toList());
        }else if(propertyId == 55302){
            // There is no boxed() here, so captureInterval must be an object array, and its
            // elements are collected as they are.
            return (List<T>) (List<?>) Arrays.stream(PresetTable.captureInterval).collect(Collectors.toList());
        }else if(propertyId == 55324){
            return (List<T>) (List<?>) Arrays.stream(PresetTable.exposureProgramSupport).boxed().collect(Collectors.toList());
        }else if(propertyId == 4484){
            return (List<T>) (List<?>) Arrays.stream(PresetTable.mAeMeteringSupport).boxed().collect(Collectors.toList());
        }else{
            return null;
        }
    }
}
