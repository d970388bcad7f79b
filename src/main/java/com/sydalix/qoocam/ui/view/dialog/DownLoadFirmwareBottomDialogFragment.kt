/*
 * Shows a bottom sheet that offers a camera firmware download and upgrade. newInstance puts a
 * version label in the arguments and keeps the device info, project code and BLE bean in plain
 * fields. Callers chain startConnect, close and setOnClick to supply callbacks before the sheet is
 * shown. Each button runs its callback and then dismisses the sheet. onResume can mark the
 * firmware manager's check state as fully downloaded, and onDestroyView sets the activity-scoped
 * view model's firmwareDialogState back to false.
 */
package com.sydalix.qoocam.ui.view.dialog

import android.content.Intent
import android.os.Bundle
import android.text.method.ScrollingMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import com.blankj.utilcode.util.Utils
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.sydalix.common.util.ConvertTools
import com.sydalix.common.util.LogU
import com.sydalix.common.util.ScanDeviceTool.BleDeviceInfo
import com.sydalix.common.util.StringUtil
import com.sydalix.qoocam.R
import com.sydalix.qoocam.connect.bluetooth.CameraBluetoothManager
import com.sydalix.qoocam.connect.bluetooth.vo.CamActivateBeanFromBle
import com.sydalix.qoocam.connect.recent.ConnectViewModel
import com.sydalix.qoocam.connect.recent.repositpry.CameraConnectRepository
import com.sydalix.qoocam.databinding.DialogBottomDownloadFirmwareBinding
import com.sydalix.qoocam.model.api.camera.bean.FirmwareInfo
import com.sydalix.qoocam.model.configure.SettingSharedPreferences
import com.sydalix.qoocam.model.update.constants.FirmwareConstants
import com.sydalix.qoocam.model.update.firmware.FirmwareUpgradeActivity
import com.sydalix.qoocam.model.update.manager.CheckState
import com.sydalix.qoocam.model.update.manager.FirmwareInfoManager
import com.sydalix.qoocam.model.util.replaceSwpName
import java.io.File

/**
 * 固件下载升级提示的底部弹窗
 */
class DownLoadFirmwareBottomDialogFragment : BottomSheetDialogFragment() {
    /**
     * Set in onCreateView and always read through safe calls, so updates made before the view
     * exists change nothing.
     */
    private var binding: DialogBottomDownloadFirmwareBinding? = null

    /**
     * Scoped to the hosting activity, so the firmwareDialogState flag written in onDestroyView is
     * the one the activity observes.
     */
    private val connectViewModel by activityViewModels<ConnectViewModel>()
    private var mDeviceInfo: BleDeviceInfo? = null
    /**
     * Compared with "Lion" when the connect button's visibility is chosen; while it keeps its
     * default "", the button stays visible.
     */
    private var mProjectCode: String = ""


    private var mCamBle: CamActivateBeanFromBle? = null
    /**
     * Receives the upgrade Intent; the fragment never starts FirmwareUpgradeActivity itself, so
     * without a listener the download button only disconnects and closes.
     */
    private var mClick: IOnClick? = null
    /**
     * Set by startConnect and close; when either is null, its button just dismisses the sheet.
     */
    private var mRunnable: Runnable? = null
    private var mCloseRun: Runnable? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.ConnectCameraBottomSheetDialog)
        // The device, project code and callbacks that newInstance hands in are not saved, so a
        // copy of such a sheet that the fragment manager re-created closes.
        if (savedInstanceState != null && arguments?.getBoolean(KEY_FROM_DEVICE) == true) dismissAllowingStateLoss()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        binding = DialogBottomDownloadFirmwareBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // 显示内容
        super.onViewCreated(view, savedInstanceState)
        // Runs before the listeners are attached; it reads the label from the arguments and the
        // description from settings storage.
        updateAllContent()

        binding?.apply {
            imgClose.setOnClickListener {
                mCloseRun?.run()
                dismissAllowingStateLoss()
            }
            tvConnect.setOnClickListener {


                mRunnable?.run()

                dismissAllowingStateLoss()
            }
        }

        LogU.i(TAG, "mDeviceInfo local camera version:" + SettingSharedPreferences.getCameraVersion());

        // Lion 大版本大于1.2.0时，其余按照之前逻辑走
        val visible = if (mProjectCode == "Lion" &&
            StringUtil.convertVersionToInt(SettingSharedPreferences.getCameraVersion()) > StringUtil.convertVersionToInt(
                DownLoadFirmwareBottomDialogFragment.Companion.FORCE_UPGRADE_LION_VERSION
            )
        ) View.GONE else View.VISIBLE

        // visible is GONE only when the project code is Lion and the stored camera version
        // converts to a larger number than FORCE_UPGRADE_LION_VERSION. For example, a Lion camera
        // at exactly 1.2.0 keeps the connect button, and so does any other project code.
        binding?.tvConnect?.visibility = visible;

        // Lets a long description scroll inside its own TextView.
        binding?.tvDescribe?.movementMethod = ScrollingMovementMethod()

        binding?.btnDown?.setOnClickListener {

            // Bluetooth links are dropped before the Intent is built. Device fields may be null,
            // and those extras then carry null.
            CameraBluetoothManager.disconnectAllDevice()
            val intent = Intent(context, FirmwareUpgradeActivity::class.java).apply {
                putExtra("key_from_outside", true)//是否来自外部调用
                putExtra("key_ssid", mDeviceInfo?.ssid)
                putExtra("key_pwd", mDeviceInfo?.pwd)
                putExtra("key_sn", mDeviceInfo?.sn)
                putExtra("key_version", mDeviceInfo?.version)
                // Passing these objects through putExtra requires their types to be Parcelable or
                // Serializable.
                putExtra("camActivateBeanFromBle", mCamBle)
                putExtra(
                    "BluetoothDevice", mDeviceInfo
                )
            }
            LogU.i(
                TAG, "mDeviceInfo describe:" + mDeviceInfo.toString()
            )
            mClick?.onClick(intent)
            dismissAllowingStateLoss()

        }

    }

    /**
     * Without arguments, versionName is null and toString turns it into the text "null" before
     * replaceSwpName. The description text ignores the arguments and comes from
     * SettingSharedPreferences.
     */
    fun updateAllContent() {
        val versionName = arguments?.getString(KEY_DOWN_VERSION_NAME)
        binding?.tvCamNameDesc?.text = Utils.getApp().replaceSwpName(versionName.toString())
        binding?.tvDescribe?.text = SettingSharedPreferences.getDescribe()
    }

    /**
     * Returns this so that it chains after newInstance; the runnable lives only in a field.
     */
    fun startConnect(runnable: Runnable): DownLoadFirmwareBottomDialogFragment {
        mRunnable = runnable
        return this
    }

    fun close(run: Runnable): DownLoadFirmwareBottomDialogFragment {
        mCloseRun = run
        return this
    }

    /**
     * Applied in onStart, once the dialog exists. Back presses and outside touches then do
     * nothing, so the close, connect and download buttons are the user's only way out.
     */
    override fun onStart() {
        super.onStart()
        // 设置Dialog不可取消
        dialog?.setCancelable(false)
        // 触摸Dialog外部是否取消Dialog,会调用onCanceled回调
        dialog?.setCanceledOnTouchOutside(false);
    }

    /**
     * Skipped when there is no device info. The cache path is built from the serial and the
     * current firmware info. If that file is fully cached against expectLength, the check state
     * moves to CODE_NEWEST_DOWNLOADED_COMFIRMED_FULLY; otherwise the state is left unchanged.
     */
    override fun onResume() {
        super.onResume()
        mDeviceInfo?.let {
            val firmwareInfo = FirmwareInfoManager.instance.getFirmwareInfo()
            val cacheFile: File = CameraConnectRepository.generateCacheFile(
                it.sn,
                firmwareInfo
            )
            LogU.i(
                "CameraConnectRepository",
                "startConnectCameraWifi info:" + firmwareInfo + " ,cachePath:" + cacheFile
            )

            val uiInteraction: Boolean =
                FirmwareConstants.isFirmwareFileFullyCached(
                    cacheFile,
                    firmwareInfo.expectLength
                )
            if (uiInteraction) {
                FirmwareInfoManager.instance
                    .checkState = CheckState.CODE_NEWEST_DOWNLOADED_COMFIRMED_FULLY
            }


        }


    }

    /**
     * Implemented by the caller to launch the prepared upgrade Intent.
     */
    interface IOnClick {
        fun onClick(intent: Intent)
    }

    fun setOnClick(click: IOnClick): DownLoadFirmwareBottomDialogFragment {
        mClick = click
        return this
    }

    /**
     * Runs whenever the view is destroyed, including for a re-created copy that closes right away,
     * so the flag is reset after every teardown.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        connectViewModel.firmwareDialogState.value = false
    }

    companion object {
        const val KEY_DOWN_VERSION_NAME = "key_down_version_name"
        const val KEY_DOWN_DESCRIBE = "key_down_describe"
        private const val KEY_FROM_DEVICE = "key_from_device"
        const val TAG = "DownLoadFirmwareBottomDialogFragment";

        // 强制升级的版本号,大于 1.2.0 进行正常升级流程
        const val FORCE_UPGRADE_LION_VERSION = "1.2.0";

        /**
         * The stored label is projectCode, version_name and the formatted expectLength in
         * brackets. For example, Lion with version 1.3.0 gives "Lion 1.3.0 (" + size + ")".
         */
        fun newInstance(
            info: FirmwareInfo,
            deviceInfo: BleDeviceInfo,
            camBle: CamActivateBeanFromBle?
        ): DownLoadFirmwareBottomDialogFragment {
            return DownLoadFirmwareBottomDialogFragment().apply {
                // Only this factory sets the project code, device info and BLE bean, as plain
                // fields outside the arguments; KEY_FROM_DEVICE makes a re-created copy, which
                // would keep "" and null, close in onCreate.
                this.mProjectCode = info.projectCode;
                arguments = Bundle().apply {
                    putString(
                        KEY_DOWN_VERSION_NAME, (info.projectCode + " " + info.version_name + " (" + ConvertTools.ByteConversionGBMBKB(info.expectLength) + ")")
                    )
                    putBoolean(KEY_FROM_DEVICE, true)
                }
                LogU.d("dev_user", "newInstance  $deviceInfo");
                mDeviceInfo = deviceInfo
                mCamBle = camBle

            }
        }
    }


}
