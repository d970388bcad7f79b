/*
 * Reads the current camera's option list for a property, building the camera through getCamera if
 * needed, and maps a stored setting value to its preview label or its position in that list.
 */
package com.sydalix.qoocam.model.camera;

import com.sydalix.bean.ItemParameterInfo;

import java.util.List;

public class CameraParameterUtil {

    public static List<ItemParameterInfo> getParameterListByPropertyId(int propertyId) {
        return CameraManager.getInstance().getCamera().getParameterListByPropertyId(propertyId);
    }

    /**
     * Returns the preview label of the first option whose setting value equals parameterInSetting,
     * or an empty string when the list is null or nothing matches.
     */
    public static String getUiStringInPreview(int propertyId, String  parameterInSetting) {
        List<ItemParameterInfo> array = getParameterListByPropertyId(propertyId);
        if (array != null) {
            for (ItemParameterInfo info : array) {
                if (info.parameterInSetting.equals(parameterInSetting)) {
                    return info.uiStringInPreview;
                }
            }
        }
        return "";
    }

    /**
     * Returns 0 when the first option matches and also when inSetting is null, the list is null or
     * nothing matches, so a 0 result cannot tell these cases apart.
     */
    public static int getIndexByInSetting(int propertyId, String inSetting) {
        int index = 0;

        if (inSetting != null) {
            List<ItemParameterInfo> array = getParameterListByPropertyId(propertyId);
            if (array != null) {
                index = 0;
                for (int i=0; i<array.size(); i++) {
                    if (array.get(i).parameterInSetting.equals(inSetting)) {
                        index = i;
                        break;
                    }
                }
            }
        }

        return index;
    }
}
