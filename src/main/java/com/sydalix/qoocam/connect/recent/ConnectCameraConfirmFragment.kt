/*
 * Shows a bottom-sheet dialog asking the user to confirm a camera connection, with the camera
 * image picked from the model of the device passed in the arguments. It shares ConnectViewModel
 * with the host activity, and once the Bluetooth state reaches CONFIRM it hides the confirm label
 * and plays the loading animation. Closing through the close icon or by cancelling the dialog is
 * reported through the optional callback.
 */
package com.sydalix.qoocam.connect.recent

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.gyf.immersionbar.ImmersionBar
import com.sydalix.common.util.LogU
import com.sydalix.common.util.ScanDeviceTool
import com.sydalix.qoocam.connect.bluetooth.CameraBluetoothManager
import com.sydalix.qoocam.connect.recent.repositpry.CameraConnectRepository
import com.sydalix.qoocam.databinding.DialogCameraConfirmBinding

class ConnectCameraConfirmFragment : BottomSheetDialogFragment() {

    companion object {
        const val KEY_CAMERA_BEAN = "key_camera_bean"
        const val TAG = "ConnectCameraWifi"
    }

    private lateinit var binding: DialogCameraConfirmBinding
    /**
     * Assigned by the host; when null, close events go nowhere.
     */
    var callback: Callback? = null

    private var deviceInfo: ScanDeviceTool.DeviceInfo? = null
    private val connectViewModel: ConnectViewModel by activityViewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, com.sydalix.qoocam.R.style.customBottomSheetDialogTheme)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = DialogCameraConfirmBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Null when no arguments or no parcel under KEY_CAMERA_BEAN, in which case a null model
        // reaches generateResourceByModel.
        deviceInfo = arguments?.getParcelable(KEY_CAMERA_BEAN)
        LogU.d(TAG, "onViewCreated: $deviceInfo")
        setupCameraInfo(deviceInfo)
        // dismiss() does not fire the cancel listener set in onStart, so close is called here
        // directly.
        binding.imgClose.setOnClickListener {
            dismiss()
            callback?.close()
        }

        // Only CONFIRM changes the view; no other state here hides the loading image again.
        connectViewModel.bleConnectState.observe(this) {
            if (it == CameraBluetoothManager.BleConnectState.CONFIRM) {
                binding.ivLoading.visibility = View.VISIBLE
                binding.tvConfirmLabel.visibility = View.INVISIBLE
                binding.ivLoading.playAnimation()
            }
        }
    }

    private fun setupCameraInfo(deviceInfo: ScanDeviceTool.DeviceInfo?) {
        binding.imgCam.setImageResource(
            CameraConnectRepository.generateResourceByModel(
                deviceInfo?.model
            )
        )
    }

    fun changeStatusBarStatus() {
        ImmersionBar.with(this)
            .navigationBarColor(com.sydalix.camera.R.color.base_status_bar_color)
            .init()
    }

    override fun onStart() {
        super.onStart()
        changeStatusBarStatus()
        // A tap outside the sheet cancels the dialog, which runs the cancel listener and so
        // reports close.
        dialog?.apply {
            setCancelable(false)
            setCanceledOnTouchOutside(true)
            setCanceledOnTouchOutside(true)
            setOnCancelListener {
                callback?.close()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the loading animation when the fragment is destroyed.
        binding.ivLoading.pauseAnimation()
    }

    interface Callback {
        /**
         * The empty default body lets implementers ignore close.
         */
        fun close() {}
    }
}
