/*
 * Maps a settings group type number to a new holder for that group; any number not listed gives
 * null.
 */
package com.sydalix.qoocam.ui.presenter.activity.setting.holder;

public class SetHolderFactory {
    public static BaseParamsSetHolder getParamsSetHolderByType(int type) {

        // Stays null for any type not matched below, and that null is what the caller receives.
        BaseParamsSetHolder paramsSetHolder = null;
        switch (type) {
            case 3:
                paramsSetHolder = new ImageSetHolder();
                break;
            case 9:
                paramsSetHolder = new VideoSetHolder();
                break;

            case 4:
                paramsSetHolder = new LowPowerSetHolder();
                break;
            case 12:
                paramsSetHolder = new GeneralSetHolder();
                break;
            case 6:
                paramsSetHolder = new FormatSdcradHolder();
                break;
            case 10:
                paramsSetHolder = new BottomLogoHolder();
                break;
            case 19:
                paramsSetHolder = new WirelessConnectHolder();
                break;
            case 5:
                paramsSetHolder = new LiveSetHolder();
                break;
            // Type 13 creates a PrivacyServiceHolder and then reaches default, which only breaks,
            // so the holder is returned unchanged.
            case 13:
                paramsSetHolder = new PrivacyServiceHolder();
            default:
                break;
        }
        return paramsSetHolder;
    }
}
