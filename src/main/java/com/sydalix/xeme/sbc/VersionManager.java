package com.sydalix.xeme.sbc;

/**
 * Derives feature flags from the connected firmware version number.
 */
public class VersionManager {
    private static final int FIRMWAREVERSION_59 = 59;
    private static final int FIRMWAREVERSION_54 = 54;
    private static final int FIRMWAREVERSION_60 = 60; // 0x3c
    private static final int FIRMWAREVERSION_63 = 63;// 0x3f

    public static int mCurFirmwareVersion = 999; // 0x3e7
    public static boolean mNewlistFileAPI = true;
    public static boolean mInitiativeStartTimeLapseVideo = false;
    public static boolean mIsLongEXP = false;
    public static boolean mFastDng8 = false;

    /**
     * Version 54 and up enables the new list API. The other flags need a version strictly above
     * 59, 60 and 63. Example: 61 enables the list API, time-lapse start and long exposure, but not
     * mFastDng8. All four flags are cleared before being set from the version.
     */
    public static void initVersionManagerData(int firmwarVersion) {
        mCurFirmwareVersion = firmwarVersion;
        mNewlistFileAPI = false;
        mInitiativeStartTimeLapseVideo = false;
        mIsLongEXP = false;
        mFastDng8 = false;
        if (mCurFirmwareVersion >= FIRMWAREVERSION_54)
            mNewlistFileAPI = true;
        if (mCurFirmwareVersion > FIRMWAREVERSION_59)
            mInitiativeStartTimeLapseVideo = true;
        if (mCurFirmwareVersion > FIRMWAREVERSION_60)
            mIsLongEXP = true;
        if (mCurFirmwareVersion > FIRMWAREVERSION_63)
            mFastDng8 = true;
    }
}
