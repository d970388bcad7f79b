/*
 * Builds the wireless page, with a camera work-mode row and a Wi-Fi info row, both filled from one
 * camera property that holds JSON. prepareCameraData requests property 4406. processGetResult
 * reads "WifiMode" to choose AP or station mode, builds the mWifiInfo text from the matching
 * sub-object, marks the mode on the first row and refreshes the view. Tapping the mode row opens a
 * work-mode screen, and tapping the info row shows mWifiInfo. The device list is only stored and
 * returned for other callers.
 */
package com.sydalix.qoocam.ui.presenter.activity.setting.holder;

import com.sydalix.bean.GetInfo;
import com.sydalix.camera.ICommandCallBack;
import com.sydalix.common.util.ScanDeviceTool;
import com.sydalix.common.util.ThreadUtils;
import com.sydalix.qoocam.R;
import com.sydalix.qoocam.model.Util;
import com.sydalix.qoocam.model.camera.CameraManager;
import com.sydalix.qoocam.ui.view.adapter.bean.ItemSettingBean;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class WirelessConnectHolder extends BaseParamsSetHolder {
    /**
     * Option keys of the two rows.
     */
    private static final int CAMERA_WORK_MODE = 0;
    private static final int CAMERA_WIFI_INFO = 1;

    /**
     * Work-mode values, used directly as the mode row's child index into array_camera_work_mode.
     */
    private static final int AP_MODE = 0;
    private static final int STA_MODE = 1;

    private String[] mListWirelessMode = null;

    private int mCameraWorkMode = AP_MODE;
    /**
     * Empty until a reply is parsed; showWifiInfo passes on whatever this holds.
     */
    private String mWifiInfo = "";
    private List<ScanDeviceTool.DeviceInfo> mListDevice = null;

    public WirelessConnectHolder() {
        mCamera = CameraManager.getInstance().getCamera();
    }

    @Override
    protected void initSettingItems() {
        initItemIndex();
        // The request is sent before the rows are added; the mode row starts at AP_MODE, which
        // initItemIndex has just set.
        prepareCameraData();

        mListWirelessMode = Util.getStringArray(R.array.array_camera_work_mode);
        mListSettingItems.add(new ItemSettingBean(Util.getStringById(R.string.setting_label_camera_work_mode),
                mListWirelessMode, mCameraWorkMode, CAMERA_WORK_MODE));
        mListSettingItems.add(new ItemSettingBean(Util.getStringById(R.string.camera_setting_wireless_info),
                null, 0, CAMERA_WIFI_INFO));
    }


    @Override
    public void setSelected(int position) {
        super.setSelected(position);
        int index = getRealIndex();
        switch (index) {
            case CAMERA_WORK_MODE:
                mGlobalSetting.setParamsSetHolder(this);
                // The view callback is checked for null before the work-mode screen is opened.
                if(mViewCallBack != null) {
                    mViewCallBack.startCameraWorkModeActivity();
                }
                break;
            case CAMERA_WIFI_INFO:
                showWifiInfo();
                break;
        }
    }


    @Override
    public void setChildSelected(int position, ISetParamsCallBack callBack) {
    }

    private void prepareCameraData() {
        if (mCamera != null && CameraManager.getInstance().checkCameraConnect()) {
            mCamera.getOptionValue(new ICommandCallBack() {
                @Override
                public void onResult(int errCode, float progress, Object t) {
                    // An error is reported to the view on the UI thread; with no camera or no
                    // connection, nothing is requested or reported.
                    if (errCode >= 0) {
                        if (t != null && t instanceof GetInfo) {
                            GetInfo getInfo = (GetInfo) t;
                            processGetResult(getInfo);
                        }
                    } else {

                        ThreadUtils.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (mViewCallBack != null) {
                                    mViewCallBack.loadCameraDataComplete(false);
                                }
                            }
                        });
                    }
                }
            }, 4406);
        }
    }

    private void processGetResult(GetInfo getInfo) {
        if (getInfo != null) {
            try {
                JSONObject jsonObject = new JSONObject(getInfo.value);
                String workMode = jsonObject.optString("WifiMode");
                // Any value other than "StaMode", including a missing field, counts as AP mode.
                if (workMode != null && workMode.equals("StaMode")) {
                    mCameraWorkMode = STA_MODE;
                } else {
                    mCameraWorkMode = AP_MODE;
                }

                if (mCameraWorkMode == AP_MODE) {
                    JSONObject jsonApMode = jsonObject.optJSONObject("ApMode");
                    if (jsonApMode != null) {
                        // Example: {"ApMode":{"ssid":"Cam","password":"1234"}} gives the network
                        // name label, a newline, Cam, a newline, the password label, a newline and
                        // 1234.
                        Object[] objData = {jsonApMode.optString("ssid"), jsonApMode.optString("password")};
                        mWifiInfo = String.format(Util.getStringById(R.string.connect_label_network_name) + "\n%s\n" +
                                Util.getStringById(R.string.connect_label_network_password) + "\n%s", objData);
                    }

                } else {
                    JSONObject jsonStaMode = jsonObject.optJSONObject("StaMode");
                    if (jsonStaMode != null) {
                        // Station mode shows a blank line, the IP, a blank line and the MAC,
                        // without labels.
                        mWifiInfo = String.format("\n%s\n\n%s", jsonStaMode.optString("ip"),
                                jsonStaMode.optString("mac"));
                    }
                }

                // Marks the parsed mode on the mode row; this is skipped if the JSON cannot be
                // parsed.
                int selectPosition = getSelectPositionByOption(CAMERA_WORK_MODE);
                mListSettingItems.get(selectPosition).setChildSelectedIndex(mCameraWorkMode);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Runs after the try block, so the view is refreshed and success is reported even when
            // parsing failed.
            ThreadUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mViewCallBack.notifyData();
                    mViewCallBack.loadCameraDataComplete(true);
                }
            });
        }
    }

    private void showWifiInfo() {
        if (mViewCallBack != null) {
            mViewCallBack.showWirelessInfo(mWifiInfo);
        }
    }

    private void initItemIndex() {
        // Resets the mode to AP before each load, so a failed or missing reply shows AP.
        mCameraWorkMode = AP_MODE;
    }

    /**
     * Held for other classes; nothing in this class fills or reads the list.
     */
    public List<ScanDeviceTool.DeviceInfo> getListDevice() {
        return mListDevice;
    }

    public void setListDevice(List<ScanDeviceTool.DeviceInfo> listDevice) {
        mListDevice = listDevice;
    }

    /**
     * Returns AP_MODE (0) or STA_MODE (1); it stays AP until a reply says otherwise.
     */
    public int getCameraWorkMode() {
        return mCameraWorkMode;
    }
}
