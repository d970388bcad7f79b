package com.sydalix.bean;

/**
 * One selectable value of a camera parameter: the value the camera setting takes and the text the
 * preview shows for it.
 */
public class ItemParameterInfo {
    public String parameterInSetting;
    public String uiStringInPreview;

    @Override
    public String toString() {
        return "ItemParameterInfo{parameterInSetting=" + parameterInSetting + ", uiStringInPreview=" + uiStringInPreview + "}";
    }
}
