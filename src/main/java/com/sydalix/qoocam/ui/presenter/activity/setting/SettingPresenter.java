/*
 * Builds the rows of a settings screen and turns taps on those rows into view calls, camera
 * commands or saved preference changes. The constructor reads the connected camera's info,
 * registers a camera event callback when a camera is connected, and fills mListSettingItems.
 * Camera events later rebuild that list, remove camera rows or refresh which rows can be clicked,
 * always on the UI thread. The firmware flow runs through checkFirmwareUpdate,
 * detectAvailablePackage, downloadfirmware and updateFirmware. These share mCheckUpdate and the
 * mLatestVersion, mUpgradeDescription and isCanUpgrade values that getFirmwareUpdateBean sets.
 * onDestroy unregisters the callback.
 */
package com.sydalix.qoocam.ui.presenter.activity.setting;

import android.content.Context;
import android.os.AsyncTask;

import com.blankj.utilcode.util.FileUtils;
import com.sydalix.base.BasePresenter;
import com.sydalix.bean.DeviceInfoItem;
import com.sydalix.bean.GetInfo;
import com.sydalix.bean.StateItem;
import com.sydalix.camera.ICamera;
import com.sydalix.camera.ICameraEventCallBack;
import com.sydalix.camera.ICommandCallBack;
import com.sydalix.common.util.LogU;
import com.sydalix.common.util.NetworkUtil;
import com.sydalix.common.util.ThreadUtils;
import com.sydalix.qoocam.R;
import com.sydalix.qoocam.model.Util;
import com.sydalix.qoocam.model.camera.CameraManager;
import com.sydalix.qoocam.model.camera.connect.APConnectManager;
import com.sydalix.qoocam.model.configure.GlobalCameraParameter;
import com.sydalix.qoocam.model.configure.GlobalSetting;
import com.sydalix.qoocam.model.configure.SettingSharedPreferences;
import com.sydalix.qoocam.model.update.CheckUpdateNew;
import com.sydalix.qoocam.model.update.UpdateManager;
import com.sydalix.qoocam.ui.presenter.activity.connect.FirmwareUpgradeManagerNew;
import com.sydalix.qoocam.ui.presenter.callback.SettingCallBack;
import com.sydalix.qoocam.ui.view.adapter.bean.ItemSettingBean;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Presenter whose view, reached through getView, receives list refreshes, dialogs and navigation
 * requests; rows are identified by the item id constants below, never by their position.
 */
public class SettingPresenter extends BasePresenter<SettingCallBack> {
    private Context mContext = null;
    //固件升级
    private boolean isCanUpgrade = false;
    /**
     * Rows in display order. initSettingItems clears and refills this same list object, so a
     * reference returned by getListSettingItems keeps seeing the current rows.
     */
    private List<ItemSettingBean> mListSettingItems = null;
    /**
     * Version code of the locally stored firmware package, captured by getFirmwareUpdateBean and
     * passed to the upgrade dialog in updateFirmware.
     */
    private int mLatestVersion = 0;
    private String mUpgradeDescription = "";
    /**
     * Position of the last tapped row; the switch cases in setSelected read the row through it,
     * and it equals position at that moment.
     */
    private int mCurSelectIndex = 0;
    private FirmwareUpgradeManagerNew mFirmwareUpgradeManagerNew = null;
    private CameraManager mCameraManager = null;
    private String mCurCameraName = null;
    private GlobalSetting mGlobalSetting = null;
    private DeviceInfoItem mDeviceInfoItem = new DeviceInfoItem();
    private boolean hasSD = false;
    /**
     * Item ids that setQoocamDisConnected removes when no camera is usable; ids not present in the
     * list are skipped.
     */
    private int[] mListCameraOptions = { //需要移除的设置项
            CAMERA_SETTING_TITLE, WIFI_CONNECTED, FORMAT_SD, FIRMWARE_UPDATE, QOOCAM_CONNECTED,IMAGE_SETTINGS,LOW_POWER_SET,LIVE_SET};
    private CheckUpdateNew mCheckUpdate = null;
    /**
     * Set true only by the download completion callback; cancelDownload reads it to decide whether
     * there is still a download to stop.
     */
    private boolean mDownloadComplete;
    private UpdateManager mUpdateManager = null;

    public static final int CAMERA_SETTING_TITLE = 0;
    /**
     * Row ids stored in ItemSettingBean.mItemIndex. setSelected, updateListData and
     * getSelectPositonByOption match rows by these values, so each value must stay unique.
     */
    public static final int FIRMWARE_UPDATE = 1, QOOCAM_CONNECTED = 2, IMAGE_SETTINGS = 3, LOW_POWER_SET = 4, LIVE_SET = 5, FORMAT_SD = 6, POST_PROCESSING_SETTINGS = 7, HDR_SYNTHESIS_SWITCH = 8;
    public static final int VIDEO_SET=9,BOTTOM_LOGO = 10, APP_SETTINGS_TITLE = 11, GENERAL_SET = 12, PRIVACY_SERVICE = 13, CLEAR_CACHE = 14, APP_VERSION = 15, ABOUT_KANDAO = 16, REMOTE_CONTROL = 17, AWB_SWITCH = 18,
            WIFI_CONNECTED = 19, THIRD_PARTY_ACCOUNT = 20, KANDAO_ACCOUNT = 21, TEMPERATURE = 22,ANTI_SHAKE=23,WATERMARK_OR_BORDER=24,CALIBRATION=25;
    public boolean isAutoCheckUpdate=true;
    /**
     * The list is built at once, before any view may be attached; checkItemsStatus only notifies
     * the view when getView returns non-null.
     */
    public SettingPresenter(Context context) {
        super();
        mContext = context;
        initData();
    }

    /**
     * Shows or hides the settings update mark from the saved reminder flag, then asks the camera
     * for the value that fills the temperature and stabilization rows. getView is used here
     * without a null check, so a view must be attached.
     */
    public void onResume() {
        boolean status = CheckUpdateNew.getInstance().isUpgradeRemind();
        getView().changeSettingIcon(status);
        queryTemperature();
    }


    /**
     * Device info is read only while a camera is connected; otherwise mDeviceInfoItem stays the
     * empty default, which getFirmwareUpdateBean does not read in that case.
     */
    private void initData() {
        mCameraManager = CameraManager.getInstance();
        mGlobalSetting = GlobalSetting.getInstance();
        if (mCameraManager.checkCameraConnect()) {
            DeviceInfoItem deviceInfoItem = mCameraManager.getCamera().getInfo();
            if (deviceInfoItem != null) {
                mDeviceInfoItem = deviceInfoItem;
            }
            mCameraManager.registerCameraEventCallBack(mCameraEventCallBack);
        }
        initCameraItemData();
    }
    private void initCameraItemData() {
        initSettingItems();
    }


    /**
     * Requests option 0x1141 from the camera. On status 0 the result is a GetInfo whose value
     * becomes a label, and on the UI thread both the TEMPERATURE and ANTI_SHAKE row subtitles are
     * rewritten. Any other status leaves the rows as they are.
     */
    private void queryTemperature(){
        CameraManager.getInstance().getCamera().getOptionValue(new ICommandCallBack() {
            @Override
            public void onResult(int status, float EstimatedTime, Object result) {
                if (status == 0){
                    GetInfo info= (GetInfo) result;
                    ThreadUtils.runOnUiThread(() -> updateListData(showTemperature(info.value), TEMPERATURE,updateAntiShake(),ANTI_SHAKE));
                }

            }
        }, 0x1141);
    }

    /**
     * "Boost" maps to the high label and "Standard" to the standard label. The match is
     * case-sensitive, and any other value gives an empty string, so the row shows a blank
     * subtitle.
     */
    private String showTemperature(String num){
        if (num.equals("Boost")){
            return Util.getStringById(R.string.common_label_high);
        }else if (num.equals("Standard")){
            return Util.getStringById(R.string.common_label_standard);

        }else {
            return "";
        }
    }

    /**
     * Finds the saved "select_antishake" value in the value array and returns the display label at
     * the same index, so both arrays must share order and length. Example: a saved value equal to
     * cmdArr[2] returns arr[2]. A value not found falls back to arr[0].
     */
    private String updateAntiShake(){
        String[] arr=Util.getStringArray(R.array.ego_anti_shake);
        String[] cmdArr=Util.getStringArray(R.array.ego_anti_shake_value);
        String stringContent=SettingSharedPreferences.getStringContent("select_antishake");
        for (int i=0;i<cmdArr.length;i++){
            if (stringContent.equals(cmdArr[i])){
                return arr[i];
            }
        }

        return arr[0] ;
    }
    /**
     * Sets the subtitle of rows with id option to cmd and rows with id option2 to name, each as a
     * one-element array. Ids missing from the list, such as TEMPERATURE when the equipment type is
     * not 3, are ignored. If both ids are equal, only cmd is applied because the first branch
     * wins.
     */
    private void updateListData(String cmd,int option,String name,int option2) {
        for (int i = 0; i < mListSettingItems.size(); i++) {
            if (mListSettingItems.get(i).mItemIndex == option) {
                mListSettingItems.get(i).mChildListData = new String[]{cmd};
            }else if (mListSettingItems.get(i).mItemIndex == option2){
                mListSettingItems.get(i).mChildListData = new String[]{name};
            }
        }
        if (getView()!=null)
        getView().notifyDataSetChanged();
    }
    /**
     * Rebuilds all rows in order: the account row, the camera block when connected, camera rows
     * for particular equipment types, the post-processing block, then the app block.
     * checkItemsStatus then removes or adjusts camera rows to match the current connection.
     */
    private void initSettingItems() {
        if (mListSettingItems != null) {
            mListSettingItems.clear();
        } else {
            mListSettingItems = new ArrayList<ItemSettingBean>();
        }

        //相机设置选项

        //登录观道账户
        mListSettingItems.add(new ItemSettingBean(Util.getStringById(R.string.setting_label_login_or_register), null, 0, KANDAO_ACCOUNT, 3));
        // The camera header, connected-camera row, firmware row and optional camera rows appear
        // only while a camera is connected.
        if (CameraManager.getInstance().checkCameraConnect()) {
            mListSettingItems.add(new ItemSettingBean(Util.getStringById(R.string.setting_main_header_camera), null, 0, CAMERA_SETTING_TITLE, 1));
            //固件更新,每个相机都有这个选项
            getCameraName();




            //已连接的相机
            String qoocamVersionConnect[] ={ mCurCameraName};
            ItemSettingBean bean = new ItemSettingBean(Util.getStringById(R.string.setting_label_connected_camera), qoocamVersionConnect, 0, QOOCAM_CONNECTED);
            // Camera type 260 makes this row unclickable. setSelected still lets QOOCAM_CONNECTED
            // taps through, and its type 260 branch does nothing.
            if(CameraManager.getInstance().getCameraType()== 260 ){
                bean.isCanClick=false;
            }
            mListSettingItems.add(bean);
            mListSettingItems.add(getFirmwareUpdateBean());

            //切换到子设置界面
            if (GlobalCameraParameter.getInstance().checkSupportByKey("key_sta_mode")) {
                mListSettingItems.add(new ItemSettingBean(Util.getStringById(R.string.setting_label_wifi_connect), null, 0, WIFI_CONNECTED));
            }
            if (GlobalCameraParameter.getInstance().checkSupportByKey("image_settings")) {
                mListSettingItems.add(new ItemSettingBean(Util.getStringById(R.string.setting_label_phloto_set), null, 0, IMAGE_SETTINGS));
            }
            if (GlobalCameraParameter.getInstance().checkSupportByKey("Synchronize_camera_parameters")) {
                mListSettingItems.add(new ItemSettingBean(Util.getStringById(R.string.setting_label_lowpower_set), null, 0, LOW_POWER_SET));
            }
            if (GlobalCameraParameter.getInstance().checkSupportByKey("key_live_set")) {
                mListSettingItems.add(new ItemSettingBean(Util.getStringById(R.string.setting_label_live_set), null, 0, LIVE_SET));
            }

            if (GlobalCameraParameter.getInstance().checkSupportByKey("has_sdcard")) {
                mListSettingItems.add(new ItemSettingBean(Util.getStringById(R.string.setting_format_popup_button_format), null, 0, FORMAT_SD));
            }
            // Equipment type 3 adds the temperature row, and adds the calibration row only when a
            // camera exists and its device info reports hasCalibration.
            if (mGlobalSetting.getCommonEquipmentType() == 3) {
                mListSettingItems.add(new ItemSettingBean(Util.getStringById(R.string.camera_setting_label_stop_temp), null, 0, TEMPERATURE));
                ICamera mCamera = CameraManager.getInstance().getCamera();
                if (mCamera != null) {
                    DeviceInfoItem info = mCamera.getInfo();
                    if (info != null) {
                        if (info.hasCalibration)
                            mListSettingItems.add(new ItemSettingBean(Util.getStringById(R.string.setting_button_calibrate), null, 0, CALIBRATION));
                    }
                }



            }
        }

        //蜂眼需要单独处理
        if (mGlobalSetting.getCommonEquipmentType() == 1|| mGlobalSetting.getCommonEquipmentType()== 4) {
            // For equipment types 1 and 4 the camera header is added here when no camera is
            // connected. When connected, the block above has already added it, so it is not
            // duplicated.
            if (!CameraManager.getInstance().checkCameraConnect())
                mListSettingItems.add(new ItemSettingBean(Util.getStringById(R.string.setting_main_header_camera), null, 0, CAMERA_SETTING_TITLE, 1));
            mListSettingItems.add(new ItemSettingBean(Util.getStringById(R.string.setting_label_remote_control), null, 0, REMOTE_CONTROL));
        }

        //后处理
        mListSettingItems.add(new ItemSettingBean(Util.getStringById(R.string.setting_label_video_setting), null, 0, POST_PROCESSING_SETTINGS, 1));

        if(mGlobalSetting.getCommonEquipmentType() == 3)
            mListSettingItems.add(new ItemSettingBean(Util.getStringById(R.string.common_edit_label_stablization), new String[]{updateAntiShake()}, 0,ANTI_SHAKE));

       boolean flag=SettingSharedPreferences.readPlaneWatermarkSwitch();
        // Switch rows use the constructor that takes the id and the current state. setSelected
        // flips mSwitchState and saves the new value.
        mListSettingItems.add(new ItemSettingBean(Util.getStringById(R.string.setting_label_watermark_switch), WATERMARK_OR_BORDER, 2,flag));
        if (mGlobalSetting.getCommonEquipmentType() == 1 ||mGlobalSetting.getCommonEquipmentType() == 4)
            mListSettingItems.add(new ItemSettingBean(Util.getStringById(R.string.setting_label_hdr_online_synthesiz), HDR_SYNTHESIS_SWITCH, 2, mGlobalSetting.isHdrSynthesisSwitch()));
        // The AWB switch and video settings rows appear for every equipment type except 3.
        if (mGlobalSetting.getCommonEquipmentType() != 3) {
            mListSettingItems.add(new ItemSettingBean(Util.getStringById(R.string.setting_label_awb), AWB_SWITCH, 2, mGlobalSetting.isAWBSwitch()));
            mListSettingItems.add(new ItemSettingBean(Util.getStringById(R.string.setting_label_video_set), null, 0,VIDEO_SET ));
        }
        if (mGlobalSetting.getCommonEquipmentType() == 1|| mGlobalSetting.getCommonEquipmentType()== 4) {

            mListSettingItems.add(new ItemSettingBean(Util.getStringById(R.string.setting_label_vr_watermark_switch), null, 0, BOTTOM_LOGO));
        }
        //app设置标题
        mListSettingItems.add(new ItemSettingBean(Util.getStringById(R.string.setting_main_header_app), null, 0, APP_SETTINGS_TITLE, 1));

        mListSettingItems.add(new ItemSettingBean(Util.getStringById(R.string.setting_main_label_general), null, 0, GENERAL_SET));
        mListSettingItems.add(new ItemSettingBean(Util.getStringById(R.string.setting_main_label_privacy_service), null, 0, PRIVACY_SERVICE));
        mListSettingItems.add(new ItemSettingBean(Util.getStringById(R.string.setting_label_third_party_accounts), null, 0, THIRD_PARTY_ACCOUNT));
        mListSettingItems.add(new ItemSettingBean(Util.getStringById(R.string.setting_main_label_clear_cache), null, 0, CLEAR_CACHE));
        String version[] = {Util.getAppVersion()};
        ItemSettingBean bean = new ItemSettingBean(Util.getStringById(R.string.setting_main_label_app_version), version, 0, APP_VERSION);
        // The version row only displays the app version, so setSelected ignores taps on it.
        bean.isCanClick = false;
        mListSettingItems.add(bean);
        mListSettingItems.add(new ItemSettingBean(Util.getStringById(R.string.setting_main_label_about_kandao), null, 0, ABOUT_KANDAO));
        // Runs last so that disconnected or HDMI-input pruning applies to the freshly built rows.
        checkItemsStatus();
    }


    /**
     * With no connection, or when the camera state reports HDMI input, the camera rows in
     * mListCameraOptions are removed. Otherwise the format row's clickability follows existSDCard.
     * A null state leaves the rows unchanged, but the view is still notified.
     */
    public void checkItemsStatus() {
        if (!mCameraManager.checkCameraConnect()) {
            setQoocamDisConnected();
        } else {
            StateItem state = mCameraManager.getCamera().getState(null);
            if (state != null && state.mHdmiIn) {
                setQoocamDisConnected();
            } else if (state != null) {
                LogU.d("lzh",mListSettingItems.get(6).mItemName);
                changeFormatSDClick(state.existSDCard);
            }

        }
        if (getView()!=null) {
            getView().notifyDataSetChanged();
        }
    }

    /**
     * Applies to every FORMAT_SD row, which is at most one because initSettingItems adds it once.
     */
    private void changeFormatSDClick(boolean isCheck) {
        for (int i = 0; i < mListSettingItems.size(); i++) {
            if (mListSettingItems.get(i).mItemIndex == FORMAT_SD) {

                mListSettingItems.get(i).isCanClick = isCheck;
            }
        }
    }

    /**
     * 获取相机名称
     */
    private void getCameraName() {
            // Outside a connection this uses the disconnected label, which getFirmwareUpdateBean
            // then shows as the firmware subtitle.
            mCurCameraName = mCameraManager.checkCameraConnect() ? mCameraManager.getCamera().getName() : Util.getStringById(R.string.setting_label_disconnected_camera);

    }


    /**
     * 获取固件更新项
     */
    private ItemSettingBean getFirmwareUpdateBean() {
        // When disconnected, the subtitle is the camera name label and the row cannot be clicked.
        // When connected, it shows the device firmware string, and an upgrade is offered only if
        // the local package code is greater than the device code. For equipment type 3 a greater
        // server code also qualifies. Example: device 11500, local 11400, server 11600 gives true
        // for type 3 and false for any other type.
        String version = null;
        if (!mCameraManager.checkCameraConnect()) {
            isCanUpgrade = false;
            version = mCurCameraName;
        } else {
            isCanUpgrade = true;
            version = mDeviceInfoItem.firmwareVersion;
        }
        if (isCanUpgrade) {
            int devFirmwareVersion = mDeviceInfoItem.firmwareVersionCode;
            mLatestVersion = CheckUpdateNew.getInstance().getLocalFirmwareVersionCode();
            mUpgradeDescription = CheckUpdateNew.getInstance().getLocalUpgradeInfo();
            CheckUpdateNew.getInstance().getMinFirmwareVersion();
            LogU.i("mLatestVersion " + mLatestVersion + " LocalVersion= " + devFirmwareVersion);
            if (GlobalSetting.getInstance().getCommonEquipmentType() == 3) {
                //要升级的版本大于当前固件版本
                int seviceUpdateCode = CheckUpdateNew.getInstance().getSeviceUpdateCode();
                isCanUpgrade = seviceUpdateCode > devFirmwareVersion || mLatestVersion > devFirmwareVersion;
            } else {
                isCanUpgrade = mLatestVersion > devFirmwareVersion;
            }
        }
        ItemSettingBean bean = new ItemSettingBean(Util.getStringById(R.string.firmware_update), new String[]{version}, 0, FIRMWARE_UPDATE);
        // Only an upgradable row gets isCanUpgrade; any other row is made unclickable, so
        // setSelected returns before reaching FIRMWARE_UPDATE.
        if (isCanUpgrade) {
            bean.isCanUpgrade = isCanUpgrade;
        } else {
            bean.isCanClick = false;
        }
        return bean;
    }

    /**
     * Returns the live list, so changes made in place reach the adapter after
     * notifyDataSetChanged.
     */
    public List<ItemSettingBean> getListSettingItems() {
        return mListSettingItems;
    }

    /**
     * Clears the update reminder and the settings mark, then creates the upgrade manager once with
     * the local firmware path; later calls reuse that first instance. For camera type 261 it first
     * passes the battery, storage, battery-present and busy checks, then shows the dialog with
     * mLatestVersion and mUpgradeDescription.
     */
    public void updateFirmware() {
        CheckUpdateNew.getInstance().setUpdateReminded(false);
        getView().changeSettingIcon(false);
        if (mFirmwareUpgradeManagerNew == null) {
            mFirmwareUpgradeManagerNew = new FirmwareUpgradeManagerNew(mContext, CheckUpdateNew.getInstance().getFirmwareLocalpath(), false);
        }

        // The state is read for every camera but used only for type 261.
        StateItem state = mCameraManager.getCamera().getState(null);
        if (CameraManager.getInstance().getCameraType() == 261) {
            mFirmwareUpgradeManagerNew.setParameter(CameraManager.getInstance().getCameraType() == 261, state.hasEnoughBattery(), hasEnoughCapacity(state), false, state.batteryPresent, !state.isIdle());
        }
        mFirmwareUpgradeManagerNew.showUpgradeFirmware(mLatestVersion, mUpgradeDescription);
    }


    /**
     * Taps on unclickable rows are ignored, except on the connected-camera row. Header rows reach
     * empty cases. Any id without its own case, such as WIFI_CONNECTED, IMAGE_SETTINGS,
     * GENERAL_SET or VIDEO_SET, opens the second-level settings screen with the row's id and name.
     */
    public void setSelected(int position) {
        mCurSelectIndex = position;
        LogU.i(position);
        int type = mListSettingItems.get(position).mItemIndex;
        if (!mListSettingItems.get(position).isCanClick&&type!=QOOCAM_CONNECTED) {
            return;
        }
        switch (type) {
            case QOOCAM_CONNECTED: {
                // Type 261 asks to disconnect when connected, and opens the camera list otherwise.
                // Types other than 260 and 261 always open the camera list, first disconnecting a
                // connected camera unless its type is 256 or 264.
                if (CameraManager.getInstance().getCameraType() == 261) {
                    if (mCameraManager.checkCameraConnect()) {
                        getView().showDisconnectDialog();
                    } else {
                        getView().startCameraListActivity();
                    }
                } else if (CameraManager.getInstance().getCameraType() == 260) {
                    // nothing...
                } else {
                    getView().setLossConnectDialogInvisible(false);
                    APConnectManager.getInstance().setNeedChangeCamera(true);
                    if (mCameraManager.checkCameraConnect() &&
                            mCameraManager.getCameraType() != 256 &&
                            mCameraManager.getCameraType() != 264) {
                        mCameraManager.getCamera().disConnect();
                    }
                    getView().startCameraListActivity();
                }
                break;
            }
            case REMOTE_CONTROL:{
                if (getView() != null) {
                    getView().startRemoteControlSetting();
                }
            }
            break;
            case  AWB_SWITCH:
                // The new state is the row's current state inverted; it is saved in global
                // settings before the row is updated and the list refreshed.
                boolean isSwitch = !mListSettingItems.get(mCurSelectIndex).mSwitchState;
                mGlobalSetting.setAWBSwitch(isSwitch);
                mListSettingItems.get(mCurSelectIndex).mSwitchState = isSwitch;
                getView().notifyDataSetChanged();
                break;
            case HDR_SYNTHESIS_SWITCH:
                boolean isHdrSwitch = !mListSettingItems.get(mCurSelectIndex).mSwitchState;
                mGlobalSetting.setHdrSynthesisSwitch(isHdrSwitch);
                mListSettingItems.get(mCurSelectIndex).mSwitchState = isHdrSwitch;
                getView().notifyDataSetChanged();
                break;
            case WATERMARK_OR_BORDER:
                boolean isWatermarkOrBorderSwitch = !mListSettingItems.get(mCurSelectIndex).mSwitchState;
               SettingSharedPreferences.savePlaneWatermarkSwitch(isWatermarkOrBorderSwitch);
                mListSettingItems.get(mCurSelectIndex).mSwitchState = isWatermarkOrBorderSwitch;
                getView().notifyDataSetChanged();
                break;
            case FIRMWARE_UPDATE:
                // For camera type 261 with a network, only the firmware check starts here. Without
                // a network, or for other types, the upgrade dialog opens only when
                // getFirmwareUpdateBean found the local package newer.
                if (CameraManager.getInstance().getCameraType() == 261) {
                    if (NetworkUtil.isNetworkAvailable(mContext)) {

                        checkFirmwareUpdate();
                    } else {
                        if (isCanUpgrade) {
                            updateFirmware();
                        }
                    }
                } else {
                    if (isCanUpgrade) {
                        updateFirmware();
                    }
                }
                break;
            case FORMAT_SD:
                // Equipment type 1 opens a second-level screen for formatting. Other types show
                // the format dialog only while a camera is connected, and formatSd does the work.
                if (mGlobalSetting.getCommonEquipmentType() == 1) {
                    getView().startSecondParamsSettingActivity(type, mListSettingItems.get(position).mItemName);
                } else if (mCameraManager.checkCameraConnect()) {
                    getView().showChooseFormatSdDialog();
                }
                break;
            case CLEAR_CACHE:
                // The progress dialog is opened before the task starts, and ClearCacheTask
                // dismisses it in onPostExecute.
                getView().showProgressDialog();
                new ClearCacheTask().execute();
                break;
            case KANDAO_ACCOUNT:
                getView().startLoginKandaoAccountActivity();
                break;
            case THIRD_PARTY_ACCOUNT:
                getView().startThirdPartyAccountsActivity();
                break;
            case ABOUT_KANDAO:
                getView().startAboutKandaoActivity();
                break;
            case  TEMPERATURE:
                getView().startTemperatureActivity();
                break;
            case ANTI_SHAKE:
                getView().startAntiShakeActivity();
                break;
            case  CALIBRATION:
                getView().startCalibrationActivity();
                break;
            case CAMERA_SETTING_TITLE:
                break;
            case POST_PROCESSING_SETTINGS:
                break;
            case APP_SETTINGS_TITLE:
                break;
            default:
                getView().startSecondParamsSettingActivity(type, mListSettingItems.get(position).mItemName);
                break;
        }
    }


    /**
     * Requires a camera from getCamera. It disconnects, marks that a camera change is needed, and
     * opens the camera list.
     */
    public void disconnectCamera() {
        mCameraManager.getCamera().disConnect();
        APConnectManager.getInstance().setNeedChangeCamera(true);
        getView().startCameraListActivity();
    }

    /**
     * True only when the SD card's remaining capacity is strictly greater than the local firmware
     * file's length; equal sizes give false.
     */
    private boolean hasEnoughCapacity(StateItem state) {
        Long length = FileUtils.getLength(new File(CheckUpdateNew.getInstance().getFirmwareLocalpath()));
        if (state.sdcardRemainCapacity > length) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns the first position whose row has the given id, or -1 when no row has it.
     */
    private int getSelectPositonByOption(int itemIndex) {
        int index = -1;
        for (int i = 0; i < mListSettingItems.size(); i++) {
            if (mListSettingItems.get(i).mItemIndex == itemIndex) {
                index = i;
                break;
            }
        }
        return index;
    }

    /**
     * Each position is looked up again before each removal, because earlier removals shift the
     * indexes. Calling this again is harmless: ids already removed give -1. For equipment types 1
     * and 4 the camera header is kept.
     */
    public void setQoocamDisConnected() {
        for (int i = 0; i < mListCameraOptions.length; i++) {
            if ((mGlobalSetting.getCommonEquipmentType() == 1 || mGlobalSetting.getCommonEquipmentType() == 4) && mListCameraOptions[i] == CAMERA_SETTING_TITLE) {
                // 保留相机设置标题
            } else {
                int removePositon = getSelectPositonByOption(mListCameraOptions[i]);
                if (removePositon >= 0) {
                    if (mListSettingItems != null)
                        mListSettingItems.remove(removePositon);
                }
            }
        }
    }

    /**
     * Every handled event posts its work to the UI thread, so the list is only changed on the
     * thread where the adapter reads it. Events 22 and 24 remove camera rows and tell the view.
     * Events 16 and 17 recheck row status. Event 21 reloads device info and rebuilds the whole
     * list.
     */
    private ICameraEventCallBack mCameraEventCallBack = (int eventId, Object param) -> {
        switch (eventId) {
            case 22:
            case 24: {//相机断开时去掉item
                ThreadUtils.postOnUiThread(() -> {
                    setQoocamDisConnected();
                    if (getView()!=null)
                    getView().disConnectedCamera();
                });
            }
            break;

            case 16:
            case 17: {
                ThreadUtils.postOnUiThread(() -> {
                    checkItemsStatus();
                });
            }
            break;
            case 21: {//更新设备信息
                ThreadUtils.postOnUiThread(() -> {
                    DeviceInfoItem deviceInfoItem = mCameraManager.getCamera().getInfo();
                    if (deviceInfoItem != null) {
                        mDeviceInfoItem = deviceInfoItem;
                    }
                    initCameraItemData();
                    if (getView()!=null)
                    getView().notifyDataSetChanged();
                });
            }
            break;
            default:
                break;
        }
    };

    /**
     * The callback is unregistered whether or not a camera is still connected.
     */
    public void onDestroy() {
        mCameraManager.unregisterCameraEventCallBack(mCameraEventCallBack);
    }

    /**
     * Shows a wait dialog and formats "sdcard". Any negative status is a failure; zero or a
     * positive status is a success. The dialog is closed and the result shown on the UI thread.
     */
    public void formatSd() {
        getView().showWaitDialog(Util.getStringById(R.string.setting_format_popup_button_format));
        mCameraManager.getCamera().formatStorage("sdcard", (status, estimatedTime, object) -> {
            boolean format_status = true;
            String msg = Util.getStringById(R.string.setting_format_popup_msg_success);
            if (status < 0) {
                format_status = false;
                msg = Util.getStringById(R.string.setting_format_popup_msg_failed);
            }

            // Final copies so the UI-thread lambda can capture the outcome.
            final boolean success = format_status;
            final String resluteMsg = msg;
            ThreadUtils.runOnUiThread(() -> {
                getView().dismissWaitDialog();
                getView().showFormatState(success, resluteMsg);
            });

        });
    }

    /**
     * Caches the update singleton in mCheckUpdate, which detectAvailablePackage and
     * downloadfirmware read, so this must run before either of them.
     */
    private void checkFirmwareUpdate() {
        if (mCheckUpdate == null) {
            mCheckUpdate = CheckUpdateNew.getInstance();
        }
        mCheckUpdate.checkFirmwareAvailable();
    }

    /**
     * Equal local and server version codes mean the stored package is already current, so the
     * upgrade dialog opens directly. Otherwise a download is offered only when
     * isFirmwareUpdateState is true, with the server code, the device code, a description and a
     * version name.
     */
    public void detectAvailablePackage() {
        if (mCheckUpdate.getLocalFirmwareVersionCode() == mCheckUpdate.getSeviceUpdateCode()) {//服务器和本地版本
            updateFirmware();
        } else {
            LogU.d("lzh","detectAvailablePackage"+mCheckUpdate.isFirmwareUpdateState());
            if (mCheckUpdate.isFirmwareUpdateState()) {
                getView().showDownloadFirmware(mCheckUpdate.getSeviceUpdateCode(), CameraManager.getInstance().getCamera().getFirmwareVersionCode(), mCheckUpdate.getDescription(), mCheckUpdate.getVersionName());
            }
        }
    }

    /**
     * Resets the completion flag and creates the UpdateManager once. The mode is set to 2 and then
     * to 3, so 3 is in effect when downloadFile runs. Every callback switches to the UI thread
     * before touching the view.
     */
    public void downloadfirmware() {
        mDownloadComplete = false;
        if (mUpdateManager == null) {
            mUpdateManager = new UpdateManager(mContext);
        }
        mUpdateManager.setCurUpdateMode(2);
        mUpdateManager.setCallBack(new UpdateManager.updateCallBack() {
            @Override
            public void updatePrograss(final int prograss) {
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        getView().showDownloadFirmwareProgress(prograss);
                    }
                });
            }

            @Override
            public void updatecomplete() {
                // The burn flag, minimum version and firmware info are saved before
                // mDownloadComplete turns true, so cancelDownload no longer stops a finished
                // download.
                mCheckUpdate.saveBurn();//保存燒錄标志
                mCheckUpdate.saveMinFirmwareVersion();
                mCheckUpdate.savefirmwareInfo();
                mDownloadComplete = true;
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        getView().showDownloadFirmwareFinish(mCheckUpdate.getSeviceUpdateCode());
                    }
                });
            }

            @Override
            public void updateFailure(String ErrorInfo) {
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        getView().showDownloadFirmwareFailed();
                    }
                });
            }


        });
        mUpdateManager.setCurUpdateMode(3);
        mUpdateManager.setDownLoadUrl(mCheckUpdate.getDownloadUrl());
        //ego记录下载的文件的名字
        if (GlobalSetting.getInstance().getCommonEquipmentType()==3){
            // Equipment type 3 saves the text after the last slash of the download address:
            // "a/b/fw.bin" gives "fw.bin", and a string with no slash is kept whole because
            // lastIndexOf returns -1 and the substring starts at 0.
            CheckUpdateNew.getInstance().setServerFileName(mCheckUpdate.getDownloadUrl().substring(mCheckUpdate.getDownloadUrl().lastIndexOf("/")+1));
        }
        mUpdateManager.downloadFile(mCheckUpdate.getFirmwareSavePath());
    }

    /**
     * True when the camera's firmware code is below 11603: 11602 gives true and 11603 gives false.
     */
    public boolean isForceUpdate() {
        int comproibleVersion = 11603;
        int currFirmwareVersion = CameraManager.getInstance().getCamera().getFirmwareVersionCode();
        return currFirmwareVersion < comproibleVersion;
    }

    /**
     * Needs mUpdateManager from downloadfirmware. Before completion it disconnects the camera and
     * stops the download; after completion it does nothing.
     */
    public void cancelDownload() {
        LogU.i(" mDownloadComplete " + mDownloadComplete);
        if (!mDownloadComplete) {
            CameraManager.getInstance().getCamera().disConnect();
            mUpdateManager.stopDownLoad();
        }
    }

    /**
     * Clears the cache off the UI thread and publishes each progress value. An IOException is
     * logged and the task finishes normally.
     */
    class ClearCacheTask extends AsyncTask<Void, Float, Void> {

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                com.sydalix.qoocam.model.media.manage.FileUtils.clearCache(progress -> {
                    LogU.i("ClearCacheTask onProgress " + progress);
                    publishProgress(progress);
                });

            } catch (IOException e) {
                LogU.i("ClearCacheTask failed " + e);
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Float... values) {
            super.onProgressUpdate(values);
            LogU.i("ClearCacheTask onProgressUpdate " + values[0]);
            getView().clearCacheProgress(values[0]);
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            getView().dismissProgressDialog();
        }
    }
}
