/*
 * Shows a bottom sheet that presents one scanned camera, with its name and model picture, and lets
 * the user connect to it, move to the next found camera, or close. The device arrives through the
 * fragment arguments under KEY_CAMERA_BEAN. The Callback supplies further devices and clears the
 * scan. A connect tap is handed on by writing to the activity-scoped ConnectViewModel, whose
 * loadingState comes back to lock the buttons.
 */
package com.sydalix.qoocam.connect.recent

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.activityViewModels
import com.blankj.utilcode.util.Utils
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.gyf.immersionbar.ImmersionBar
import com.sydalix.camera.R
import com.sydalix.common.util.LogU
import com.sydalix.common.util.ScanDeviceTool
import com.sydalix.common.util.TimeTools
import com.sydalix.constant.KdConstant
import com.sydalix.dialog.TipsDialog
import com.sydalix.qoocam.connect.ConnectManagerV5
import com.sydalix.qoocam.connect.bluetooth.CameraBluetoothManager
import com.sydalix.qoocam.connect.core.WifiScanResultsViewModel
import com.sydalix.qoocam.connect.recent.repositpry.CameraConnectRepository
import com.sydalix.qoocam.databinding.DialogConnectCameraWifiBinding
import com.sydalix.qoocam.model.Util
import com.sydalix.qoocam.model.util.replaceSwpName
import com.sydalix.qoocam.utils.StatisticsUtil

class ConnectCameraWifiFragment : BottomSheetDialogFragment() {

    companion object{

        const val KEY_CAMERA_BEAN = "key_camera_bean"
        const val TAG = "ConnectCameraWifi"
    }

    /**
     * Implemented by the host: nextDevice returns another scanned camera or null, and
     * clearScanDevice runs after the sheet is closed.
     */
    interface Callback {
        fun nextDevice():ScanDeviceTool.DeviceInfo?
        fun clearScanDevice()
    }

    /**
     * The host sets this before the user interacts; while it is null, Next and the clean-up on
     * close do nothing.
     */
    var callback: Callback? = null

    /**
     * The camera currently shown. It is set from the arguments in onViewCreated and replaced when
     * Next yields another device.
     */
    private var deviceInfo: ScanDeviceTool.DeviceInfo? = null
    private var mTipsDialog: TipsDialog? = null
    private var wifiSettingDialog: TipsDialog? = null
    private lateinit var binding:DialogConnectCameraWifiBinding

    /**
     * Fetched lazily from ConnectManagerV5 on first use rather than through a ViewModel provider.
     */
    private val vmInternal: com.sydalix.qoocam.connect.core.ConnectViewModel by lazy {
        ConnectManagerV5.connectViewModel
    }

    /**
     * Scoped to the host activity, so other fragments of that activity see the operate requests
     * and can drive the loading state.
     */
    private val connectViewModel:com.sydalix.qoocam.connect.recent.ConnectViewModel by activityViewModels()

    /**
     * Casts the shared view model again on every read.
     */
    private val vm: WifiScanResultsViewModel
        get() {
           return vmInternal as WifiScanResultsViewModel
        }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The style has to be set before the dialog is created, which is why it is done in
        // onCreate.
        setStyle(DialogFragment.STYLE_NORMAL,com.sydalix.qoocam.R.style.customBottomSheetDialogTheme)

    }
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = DialogConnectCameraWifiBinding.inflate(inflater,container,false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Null when no argument was passed; the sheet then shows no name and the picture chosen
        // for a null model.
        deviceInfo = arguments?.getParcelable<ScanDeviceTool.DeviceInfo>(KEY_CAMERA_BEAN)

        LogU.d(ConnectCameraWifiFragment.TAG, "onViewCreated: $deviceInfo")
        setupCameraInfo(deviceInfo)

        binding.imgClose.setOnClickListener {
            dismiss()
            callback?.clearScanDevice()
        }
        binding.tvCamName.apply {
            isSelected = true
            ellipsize = TextUtils.TruncateAt.MARQUEE
            isSingleLine = true
            marqueeRepeatLimit = -1  //代表一直循环
        }

        // Ignored on rapid repeat taps and while a connect is already loading.
        binding.tvConnect.setOnClickListener {
            if (TimeTools.isFastClick()) {
                return@setOnClickListener
            }
            if(binding.tvConnect.loading){
                return@setOnClickListener
            }
            CameraBluetoothManager.stopScan()
            LogU.i(TAG,"deviceInfo setOnClickListener")
            deviceInfo?.run {
                LogU.i(TAG,"deviceInfo setOnClickListener bean:${this}")
                StatisticsUtil.connectCamera(
                    Util.getContext(),
                    if (KdConstant.mIsCherry) "qoocam3u" else "qoocam3",
                    "add_page"
                )
                // Posting this triple hands the connect to whoever observes operateState. The
                // fragment does not connect itself; it only reacts to loadingState.
                connectViewModel.operateState.value = Triple(OperateType.SEARCH_CONNECT,this,null)
            }
        }
        // Next is blocked only while connecting, not on fast clicks. A null from the callback
        // keeps the current camera.
        binding.tvNext.setOnClickListener {
            if(binding.tvConnect.loading){
                return@setOnClickListener
            }
            callback?.nextDevice()?.let {
                deviceInfo = it
                setupCameraInfo(it)
            }
        }

        // Bound to the view lifecycle, so the observer goes away with the view. The button's
        // loading flag also gates both click handlers.
        connectViewModel.loadingState.observe(viewLifecycleOwner){
            binding.tvConnect.loading = it
        }
    }

    private fun setupCameraInfo(deviceInfo: ScanDeviceTool.DeviceInfo?){
        deviceInfo?.run {
            val cameraName = getCameraName(this)
            binding.tvCamName.text = Utils.getApp().replaceSwpName(cameraName)
        }
        // Runs even when deviceInfo is null, passing a null model to choose the picture.
        binding.imgCam.setImageResource(
            CameraConnectRepository.generateResourceByModel(deviceInfo?.model)
        )
    }

    /**
     * Builds the label from a known type name, otherwise the raw type or the model, and then adds
     * a short suffix. The serial number takes priority: its last four characters are appended
     * directly, so type QC3 with sn 12345678 gives QooCam 35678. Without a serial, a BLE device's
     * SSID tail follows a dash, so SSID CAM-ABCD1 gives QooCam 3 - BCD1.
     */
    private fun getCameraName(deviceInfo: ScanDeviceTool.DeviceInfo): String {
        val nameBuilder = StringBuilder()
        if(deviceInfo.deviceType == "QC3U"){
            nameBuilder.append("QooCam 3 Ultra")
        }else if(deviceInfo.deviceType == "QC3"){
            nameBuilder.append("QooCam 3")
        }else if(deviceInfo.deviceType == "AK"){
            nameBuilder.append("AKASO 360")
        }else{
            // a camera the Wi-Fi probe found has no device type: it is named by its model
            nameBuilder.append(deviceInfo.deviceType ?: deviceInfo.model)
        }
        if (deviceInfo.sn != null && deviceInfo.sn.isNotEmpty()) {
            nameBuilder.append(if (deviceInfo.sn.length > 4) deviceInfo.sn.subSequence(deviceInfo.sn.length - 4, deviceInfo.sn.length) else deviceInfo.sn)
        } else if (deviceInfo is ScanDeviceTool.BleDeviceInfo && deviceInfo.ssid!=null
            && deviceInfo.ssid.isNotEmpty()) {
            nameBuilder.append(" - ")
            nameBuilder.append(if (deviceInfo.ssid.length > 4) deviceInfo.ssid.subSequence(deviceInfo.ssid.length - 4, deviceInfo.ssid.length) else deviceInfo.ssid)
        }
        return nameBuilder.toString()
    }
    fun changeStatusBarStatus() {
        ImmersionBar.with(this)
            .navigationBarColor(R.color.base_status_bar_color)
            .init()
    }

    override fun onStart() {
        super.onStart()
        changeStatusBarStatus()
        // Back presses and outside taps do not close the sheet, which leaves the close button,
        // which also clears the scan, as the user's way out.
        dialog?.setCancelable(false)
        dialog?.setCanceledOnTouchOutside(false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
