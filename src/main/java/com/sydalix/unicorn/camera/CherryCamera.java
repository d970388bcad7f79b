/*
 * A Wi-Fi camera variant that replaces the base preview with an IJK preview tagged CHERRY and
 * connects through its own connector. The connector pushes the phone's current date and time zone
 * to the camera, supplies the option names it reads at startup, and names the camera after its
 * serial number. Media paths reported by the camera are turned into HTTP URLs using the host and
 * port from the camera info. `intConfigMap` rewrites the static, shared `PresetTable.mConfig`, so
 * it affects every reader of that map.
 */
package com.sydalix.unicorn.camera;

import android.content.Context;

import com.sydalix.camera.ICameraConnectCallBack;
import com.sydalix.camera.ICommandCallBack;
import com.sydalix.common.crash.DateUtil;
import com.sydalix.common.util.StringUtil;
import com.sydalix.unicorn.adapter.PresetTable;
import com.sydalix.unicorn.osc.preview.CameraEnumType;
import com.sydalix.unicorn.osc.preview.PreviewIjk;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class CherryCamera extends TcpCamera {

    public CherryCamera(Context context, String t, int wifiConnectMode) {
        super(context, t, wifiConnectMode);
        mPreview = new PreviewIjk(context, mCommandManager, t, CameraEnumType.CHERRY);
    }

    public void connect(final ICameraConnectCallBack mCameraConnectCallBack) {
        this.mCameraConnectCallBack = mCameraConnectCallBack;
        // The connector is kept in `mConnectCamera` rather than used once, so the camera can reach
        // it after `connect` returns.
        mConnectCamera = new ConnectCherryCamera(mCameraConnectCallBack);
        mConnectCamera.connect();
    }

    @Override
    public void intConfigMap() {
        // The map is static, so clearing it drops entries left by any camera configured before
        // this one.
        PresetTable.mConfig.clear();
        PresetTable.mConfig.put("shoot_mode", PresetTable.CHERRY_SHOOT_MODE);
        PresetTable.mConfig.put("has_sdcard", true);
    }

    @Override
    public String getMediaOnlinePath(String path) {
        if (StringUtil.isEmpty(path)) {
            return null;
        }
        String httpRoot = mInfo.getInfo().httpRoot;
        // The cut point keeps the last character of `httpRoot`. For example, with root "/media/"
        // and path "/media/a.jpg", index is 0 + 7 - 1 = 6, leaving "/a.jpg". A path without the
        // root is appended whole.
        int index = 0;
        if (path.contains(httpRoot)) {
            index = path.indexOf(httpRoot) + httpRoot.length() - 1;
        }
        return "http://" + mInfo.getRemoteControlIp() + ":" +
            mInfo.getInfo().httpPort + path.substring(index);
    }

    private class ConnectCherryCamera extends ConnectCamera {

        public ConnectCherryCamera(ICameraConnectCallBack callBack) {
            super(callBack);
        }



        @Override
        public String getDate() {
            // The date part uses colons as separators. `Locale.US` keeps the digits ASCII whatever
            // the device language.
            String dateTimePattern = "yyyy:MM:dd HH:mm:ss";
            Date date = new Date(System.currentTimeMillis());
            SimpleDateFormat sdf = new SimpleDateFormat(dateTimePattern, Locale.US);
            String mDate = sdf.format(date);
            String timeZone = DateUtil.getTimeZone(TimeZone.getDefault().getOffset(
                new Date().getTime()));
            // The zone offset is appended straight after the seconds. "+08:00" is used only when
            // `DateUtil` returns an empty string.
            return mDate + (timeZone.isEmpty() ? "+08:00" : timeZone);
        }

        @Override
        public void setCameraDate() {
            String mDate = getDate();
            // 20497: date/time option
            CherryCamera.this.setOptionValue(20497, mDate, new ICommandCallBack() {
                @Override
                public void onResult(int result, float progress, Object object) {

                }
            });
        }

        @Override
        protected String[] initOptionValue() {
            String[] initOptionValue = new String[] {
                "exposureDelay",
                "captureInterval",
                "exposureCompensation",
                "iso",
                "_shutterSpeed",
                "exposureProgram",
                "exposureBracket",
                "_dynamicRangeSupport",
                "_segmentIntervalSupport",
                "_stitchingSupport",
                "_storageSupport",
                "_fanSupport",
                "_bitrateSupport",
                "_dynamicRangeSupport",
                "gpsSupport",
                "gyroSupport",
                "_meteringSupport",
                "_metering",
                "_bitrateModeSupport",
                "imageStabilizationSupport",
                "_shutterSpeedMaxLimitSupport",
                "_aeMeteringSupport",
                "_aeMetering",
            };
            // The base connector consumes these names; order is kept as listed.
            return initOptionValue;
        }

        @Override
        protected void setCameraName() {
            // The serial number doubles as the display name, so two cameras share a name only if
            // their serials match.
            String serialNumber = getInfo().getSerialNumber();
            setName(serialNumber);
        }

    }

}
