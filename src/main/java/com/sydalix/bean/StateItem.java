/*
 * Holds a snapshot of camera runtime status in mutable public fields: battery, storage,
 * temperature, capture progress and mode values. Many fields start at fixed defaults, and several
 * numbers start at -1. The predicate methods work out their answers from these fields. The
 * capture-phase checks compare captureStatus with fixed strings. The storage checks look at
 * existSDCard and storageMode. hasEnoughBattery compares batteryLevel with a threshold.
 */
package com.sydalix.bean;

public class StateItem {
    public int captureError;
    /**
     * Starts at -1, a value a real capacity reading would not have, so a reader can tell it has
     * not been filled in yet.
     */
    public int batteryRemainCapacity = -1;
    public boolean storageChanged;
    public String storageUri;
    public String storageMode = "";
    public int sdcardError = 0;
    public boolean existSDCard = false;
    public boolean sdcardFull = false;
    public boolean storageEmmc = true;
    public boolean batteryCharging = false;
    /**
     * Both capacity doubles start at -1 in the same way until a status update assigns them.
     */
    public double sdcardRemainCapacity = -1;
    public double sdcardTotalCapacity = -1;
    public int cameraPose = 1;
    /**
     * Starts at 0; the trailing note names the mode this number stands for.
     */
    public int captureMode = 0;//MKV_CAPTURE_MODE_OFFLINE
    private boolean isShooting = false;
    public int RecordingKeepTime = 0;

    public int curDelayTime = 0;

    public int mTimeLapseCount = 0;
    public int mHdrPhotoCount = 0;

    public boolean networkAvailable = true;
    public boolean mLive180Pro = false;

    public boolean mHdmiIn = false;

    public int temperature = -1;
    public boolean temperatureHigh = false;

    public int tempMode = 0;
    public int batteryLevel = 0;
    public boolean batteryPresent = true;
    public boolean batteryForged = false;
    public int batteryMode = 0;
    public boolean chargingProtection = false;
    public boolean sdcardFormatSupport = true;
    public boolean sdcardSpeedSupport = true;
    public boolean sdcardUsable = true;
    public boolean doingAutoFocus = false;
    public boolean adapterPresenter = false;
    public int sdCardAvailable = -1;
    /**
     * Defaults to "idle", so isIdle is true on a new item. Every capture-phase check calls equals
     * on this field, so setting it to null makes those checks throw NullPointerException.
     */
    public String captureStatus = "idle";
    /**
     * 增加记录不同电量的档位
     */
    public int batteryStep = -1;
    // 获取当前潜水模式的shutter、iso和ev值
    public String shutter = "";
    public String ev = "";
    public String iso = "";
    // LX
    public int captureTime = -1;
    // KTSDK2: gps
    public String gpsState = "";
    public String drBoost = "";
    public int externalAvailable = -1;
    public int curIntervalDelayTime = 0;
    // fusion timelapse
    public int timeFusionCount = 0;
    // 兼容MKV拍照模式下Preview会在拍照时停止，停止Preview播放Loop
    public boolean hasPreview = true;

    @Override
    public String toString() {
        return "StateItem{" +
                "batteryRemainCapacity=" + batteryRemainCapacity +
                ", storageChanged=" + storageChanged +
                ", storageUri='" + storageUri + '\'' +
                ", storageMode='" + storageMode + '\'' +
                ", sdcardError='" + sdcardError + '\'' +
                ", existSDCard=" + existSDCard +
                ", storageEmmc=" + storageEmmc +
                ", batteryCharging=" + batteryCharging +
                ", sdcardRemainCapacity=" + sdcardRemainCapacity +
                ", sdcardTotalCapacity=" + sdcardTotalCapacity +
                ", cameraPose=" + cameraPose +
                ", captureMode=" + captureMode +
                ", isShooting=" + isShooting +
                ", RecordingKeepTime=" + RecordingKeepTime +
                ", mTimeLapseCount=" + mTimeLapseCount +
                ", mHdrPhotoCount=" + mHdrPhotoCount +
                ", networkAvailable=" + networkAvailable +
                ", mLive180Pro=" + mLive180Pro +
                ", mHdmiIn=" + mHdmiIn +
                ", temperature=" + temperature +
                ", batteryPresent=" + batteryPresent +
                ", batteryMode=" + batteryMode +
                ", chargingProtection=" + chargingProtection +
                ", sdcardFormatSupport=" + sdcardFormatSupport +
                ", sdcardSpeedSupport=" + sdcardSpeedSupport +
                ", captureStatus=" + captureStatus +
                ", sdcardUsable=" + sdcardUsable +
                ", batteryStep=" + batteryStep +
                ", tempMode=" + tempMode +
                ", batteryLevel=" + batteryLevel +
                ", captureError=" + captureError +
                ", captureTime=" + captureTime +
                ", gpsState=" + gpsState +
                ", drBoost=" + drBoost +
                ", curIntervalDelayTime=" + curIntervalDelayTime +
                ", timeFusionCount=" + timeFusionCount +
                ", hasPreview=" + hasPreview +
                ", externalAvailable=" + externalAvailable +
                '}';
    }

    /**
     * 电量不低于50%时视为充足。
     */
    public boolean hasEnoughBattery() {
        // The threshold includes 50: batteryLevel 50 gives true and 49 gives false. Because
        // batteryLevel defaults to 0, a new item reports false.
        return batteryLevel >= 50;
    }

    public boolean isShooting() {
        // Uses an exact, case-sensitive match, so "Shooting" or "shooting " counts as not
        // shooting.
        return captureStatus.equals("shooting");
    }

    public boolean isSaving() {
        // cameraState_saving
        return captureStatus.equals("_saving");
    }

    public boolean isIdle() {
        return captureStatus.equals("idle");
    }

    public boolean isSwitch() {
        return captureStatus.equals("_switching");
    }

    public boolean isDeleting() {
        return captureStatus.equals("_deleting");
    }

    public boolean hasSdOrInternal() {
        // Calls equals on storageMode without a null check, so it relies on the field staying
        // non-null, as its empty-string default keeps it. A new item returns false, because
        // existSDCard is also false.
        return existSDCard || storageMode.equals("internal");
    }

    // 判断当前是否存储在sdcard的卡上
    public boolean sdCardStorage() {
        // Checks for null first, then accepts both the "sd_card" and "sdcard" spellings;
        // "internal", an empty string or null all give false.
        return storageMode != null
                && (storageMode.equals("sd_card") || storageMode.equals("sdcard"));
    }
}
