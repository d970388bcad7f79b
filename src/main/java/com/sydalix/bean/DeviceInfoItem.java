/*
 * Holds a camera device's reported identity, firmware, network ports and feature flags in public
 * mutable fields, with getters for some of them and setters for a few. No method checks its input.
 * getFirmwareVersion is the only accessor that changes what it returns, adding a leading V when
 * one is missing. lensParams starts as a new LensParams holding that class's default parameter
 * arrays. toString prints a chosen subset of fields, using Arrays.toString for apiLevel.
 */
package com.sydalix.bean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DeviceInfoItem {
    public String manufacturer;
    public String model;
    public String serialNumber;
    public String firmwareVersion = null;
    /**
     * Starts at 999999 rather than 0, so code that compares numbers against an item that was never
     * filled in sees 999999.
     */
    public int firmwareVersionCode = 999999;
    public String supportUrl;
    public boolean gps;
    public boolean gyro;
    public int uptime;
    public boolean supportStaMode = false;
    public boolean supportTagInfo = false;
    /**
     * Starts as an empty ArrayList, so getApi returns a usable list unless something reassigns
     * this public field.
     */
    public List<String> api = new ArrayList<>();
    /**
     * No method in this class reads COMMAND_DOWNLOAD_SEGMENT or the other static final strings
     * below, so any link between them and the boolean fields next to them exists only in calling
     * code.
     */
    public static final String COMMAND_DOWNLOAD_SEGMENT = "camera._downloadSegment";
    public int httpPort;
    public int httpUpdatesPort;
    public boolean httpSupport = false;
    public boolean download10BitTo8bit = false;
    public static final String SWITCH_MODE_CHANGE_PREVIEW = "SwitchModeChangePreview";
    public boolean supportSwitchModeChangePreview = false;
    // 新的rtmp码率设置接口增加，增加判断
    public static final String LIVE_ENCODER_CHANGEABLE = "LiveEncoderChangeable";
    public boolean supportLiveEncoderChangeable = false;
    // 新的 设置直播界面的底部LOGO 增加判断
    public static final String SET_LIVE_BOTTOM_LOGO = "SetLiveBottomLogo";
    public boolean supportSetLiveBottomLogo = false;
    // 支持单镜头数据的接口分割
    public boolean supportSingleLens = false;
    public boolean supportSegment = false;
    /**
     * api level
     */
    public int[] apiLevel;
    /**
     * Built eagerly, so getLensParams returns an object holding the default 4K and 8k arrays
     * without any setup.
     */
    public LensParams lensParams = new LensParams();
    public boolean live180Pro;
    public boolean live10Bit;
    public boolean cameraHdrMerge;
    public boolean hasCalibration = false;
    public boolean hasFocusPoint = false;
    public String lens;
    /**
     * These state strings default to empty rather than null, so callers can call equals on them
     * before any value arrives.
     */
    public String hardwareVersion = "";
    public String workingState = "";
    public String workingStateModel = "";
    public boolean workingError = false;
    /**
     * calibration data
     */
    public String calibaration;
    public String httpRoot;
    /**
     * led light support
     */
    public boolean ledSupport = false;
    /**
     * album version
     */
    public int albumVersion = 1;
    /**
     * event notify
     */
    public boolean eventNotifySupport = false;
    /**
     * aeb
     */
    public boolean aebIsoSupported = false;
    /**
     * Holds 2.0 until something assigns another value.
     */
    public float aebMaxEv = 2.0f;
    /**
     * activation
     */
    private String activationCode;
    private boolean isActivated;
    public boolean livePreviewSupported = false;

    public String getManufacturer() {
        return manufacturer;
    }

    public String getModel() {
        return model;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public String getFirmwareVersion() {
        // Returns null at once, because the startsWith calls below would throw
        // NullPointerException on a null value.
        if (null == firmwareVersion) {
            return firmwareVersion;
        }
        // Only the first character is checked, and either case counts: "1.2.3" becomes "V1.2.3",
        // while "v1.2.3" comes back unchanged with its lowercase v.
        return (firmwareVersion.startsWith("V") || firmwareVersion.startsWith("v")) ?
                firmwareVersion : ("V" + firmwareVersion);
    }

    public String getSupportUrl() {
        return supportUrl;
    }

    public boolean isGps() {
        return gps;
    }

    public boolean isGyro() {
        return gyro;
    }

    public int getUptime() {
        return uptime;
    }

    /**
     * Returns the field itself, so a caller that adds or removes entries changes this item's list.
     */
    public List<String> getApi() {
        return api;
    }

    public int[] getApiLevel(){
        return apiLevel;
    }

    public LensParams getLensParams(){
        return lensParams;
    }

    public String getWorkingState() {
        return workingState;
    }

    public String getWorkingStateModel() {
        return workingStateModel;
    }

    public String getCalibaration() {
        return calibaration;
    }

    public void setCalibaration(String calibaration) {
        this.calibaration = calibaration;
    }

    public boolean isLedSupport() {
        return ledSupport;
    }

    public void setLedSupport(boolean ledSupport) {
        this.ledSupport = ledSupport;
    }

    public int getAlbumVersion() {
        return albumVersion;
    }

    public void setAlbumVersion(int albumVersion) {
        this.albumVersion = albumVersion;
    }

    public String getActivationCode() {
        return activationCode;
    }

    public void setActivationCode(String activationCode) {
        this.activationCode = activationCode;
    }

    public boolean isActivated() {
        return isActivated;
    }

    public void setActivated(boolean activated) {
        isActivated = activated;
    }

    public boolean isLivePreviewSupported() {
        return livePreviewSupported;
    }

    public void setLivePreviewSupported(boolean livePreviewSupported) {
        this.livePreviewSupported = livePreviewSupported;
    }

    public String getHttpRoot() {
        return httpRoot;
    }

    public void setHttpRoot(String httpRoot) {
        this.httpRoot = httpRoot;
    }

    public boolean isEventNotifySupport() {
        return eventNotifySupport;
    }

    @Override
    public String toString() {
        // Leaves out many flags, such as httpSupport, live10Bit and workingState, so a log line
        // does not show the whole object.
        return "DeviceInfoItem{" +
                "manufacturer='" + manufacturer + '\'' +
                ", model='" + model + '\'' +
                ", serialNumber='" + serialNumber + '\'' +
                ", firmwareVersion='" + firmwareVersion + '\'' +
                ", supportUrl='" + supportUrl + '\'' +
                ", gps=" + gps +
                ", gyro=" + gyro +
                ", uptime=" + uptime +
                ", api=" + api +
                ", httpPort=" + httpPort +
                ", httpUpdatesPort=" + httpUpdatesPort +
                ", apiLevel=" + Arrays.toString(apiLevel) +
                ", lensParams=" + lensParams +
                ", activationCode=" + activationCode +
                ", isActivated=" + isActivated +
                ", eventNotifySupport=" + eventNotifySupport +
                '}';
    }
}
