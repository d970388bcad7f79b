package com.sydalix.rhino.protocol;

import android.content.Context;

import com.sydalix.bean.ItemParameterInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The option lists a Rhino camera offers (exposure compensation, capture delay) and the capture
 * delay, which the phone keeps itself.
 */
public class CameraParameterManager {

    private static final String[] EV = {"-2.0", "-1.7", "-1.3", "-1.0", "-0.7", "-0.3", "0", "0.3", "0.7",
            "1.0", "1.3", "1.7", "2.0"};
    private static final String[] DELAY = {"0", "2", "5", "10"};

    private final Context mContext;
    private int mDelayTime = 0;

    public CameraParameterManager(Context context) {
        mContext = context;
    }

    public int getDelayTime() {
        return mDelayTime;
    }

    public void setDelayTime(int delayTime) {
        mDelayTime = delayTime;
    }

    /**
     * 55325: exposure compensation, 20498: capture delay; other ids have no list.
     */
    public List<ItemParameterInfo> getParameterListByPropertyId(int propertyId) {
        List<ItemParameterInfo> list = new ArrayList<>();
        String[] values = propertyId == 55325 ? EV : propertyId == 20498 ? DELAY : new String[0];
        for (String value : values) {
            ItemParameterInfo info = new ItemParameterInfo();
            info.parameterInSetting = value;
            info.uiStringInPreview = value;
            list.add(info);
        }
        return list;
    }
}
