package com.sydalix.qoocam.ui.view.dialog

import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.sydalix.common.util.LogU
import com.sydalix.common.util.TimeTools
import com.sydalix.constant.KdConstant
import com.sydalix.dialog.TipsDialog
import com.sydalix.qoocam.R
import com.sydalix.qoocam.connect.ConnectManagerV5
import com.sydalix.qoocam.connect.bluetooth.vo.CamActivateBeanFromBle
import com.sydalix.qoocam.databinding.DialogBottomConnectCameraBinding
import com.sydalix.qoocam.model.Util
import com.sydalix.qoocam.model.camera.CameraManager
import com.sydalix.qoocam.model.camera.connect.APConnectManager
import com.sydalix.qoocam.model.camera.connect.IConnectApCallBack
import com.sydalix.qoocam.model.configure.SettingSharedPreferences

/**
 * Bottom sheet that reads a camera's BLE-supplied Wi-Fi details from its arguments and, on tap,
 * joins that camera's access point through the APConnectManager singleton. onViewCreated wires the
 * buttons, and a connect tap either asks the user to enable system Wi-Fi or calls connectAp with
 * ssid16, psw8 and wifiMacAddress. Connection callbacks post their work onto the connect button's
 * view. Success saves the camera info, syncs ConnectManagerV5 and closes the sheet, while failure
 * or loss offers a dialog leading to Wi-Fi settings. onDestroyView clears the manager's callback.
 */
class ConnectCameraBottomDialogFragment : BottomSheetDialogFragment() {

    companion object{
        /**
         * Argument key for a Parcelable CamActivateBeanFromBle; without it the name stays blank
         * and the connect button does nothing.
         */
        const val KEY_CAMERA_BEAN = "key_camera_bean"
    }

    private lateinit var binding:DialogBottomConnectCameraBinding
    private var camActivateBean: CamActivateBeanFromBle? = null
    /**
     * Kept so showGotoWifiSettingDialog can skip creating a second copy while one is still
     * visible.
     */
    private var wifiSettingDialog: TipsDialog? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setStyle must run before the dialog is created, which is why it is called in onCreate.
        setStyle(STYLE_NORMAL, R.style.ConnectCameraBottomSheetDialog)

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
         binding = DialogBottomConnectCameraBinding.inflate(inflater,container,false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        camActivateBean = arguments?.getParcelable(KEY_CAMERA_BEAN)
        LogU.d("wuhan", "onViewCreated: $camActivateBean")
        camActivateBean?.let {
            binding.tvCamName.text = it.ssid16
        }

        binding.imgClose.setOnClickListener {
            dismissNow()
        }

        binding.tvConnect.setOnClickListener {
            // Returns early when TimeTools.isFastClick reports a repeat tap, so connectAp is not
            // started twice in quick succession.
            if(TimeTools.isFastClick()) return@setOnClickListener
            camActivateBean?.let {
                // If openWifi returns false, the user is prompted to turn on system Wi-Fi instead
                // of a connection being attempted.
                if(!APConnectManager.getInstance().openWifi()){
                    showEnableSystemWifiDialog()
                }else{
                    startConnectCameraWifi(it)
                }
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // Set in onStart because the dialog exists by then; back press and outside taps no longer
        // close the sheet, leaving the close button, a successful connect or the settings confirm
        // to dismiss it.
        dialog?.setCancelable(false)
        dialog?.setCanceledOnTouchOutside(false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Passes null to the shared singleton once this view is gone.
        APConnectManager.getInstance().setConnectApCallBack(null)

    }

    private fun showEnableSystemWifiDialog() {
        // Returns when detached, since StyleDialog needs an Activity.
        val activity = activity ?: return
        val wifiDialog = StyleDialog(
            activity,
            false
        )
        wifiDialog.setMsg(resources.getString(R.string.setting_msg_open_system_wifi))

        wifiDialog.setCallBack(object : StyleDialog.DialogCallBack {
            override fun onClickOk() {
                // Opens system Wi-Fi settings; the sheet stays open so the user can tap connect
                // again on return.
                this@ConnectCameraBottomDialogFragment.activity?.startActivity(Intent(Settings.ACTION_WIFI_SETTINGS))
            }

            override fun onClickCancel() {
            }
        })
        wifiDialog.show()
    }

    private fun startConnectCameraWifi(ble:CamActivateBeanFromBle) {
        APConnectManager.getInstance().connectAp(ble.ssid16, ble.psw8, ble.wifiMacAddress, object : IConnectApCallBack {
            override fun onSuccess() {

                // The callback thread is not assumed; work is posted to the button's view, and the
                // log below records the thread that delivered the callback.
                binding.tvConnect.post {
                    // Rechecked when the posted block runs; if not connected by then, nothing is
                    // saved and the sheet stays open.
                    if (APConnectManager.getInstance().isConnectedWifi) {
                        LogU.i(
                            "saveCameraInfo",
                            "saveCameraInfo deviceInfo--33 ssid:" + ble.ssid16 + " ,sn:" + ble.sn12
                        )
                        // When KdConstant.isCherry matches the ssid, the stored version is
                        // firmwareVersionCode as text; otherwise it is the firmwareVersion value.
                        if (KdConstant.isCherry(ble.ssid16)) {
                            SettingSharedPreferences.saveCameraInfo(
                                ble.ssid16,
                                ble.psw8,
                                ble.sn12,
                                CameraManager.getInstance().camera.info.firmwareVersionCode.toString()
                            )
                        } else {
                            SettingSharedPreferences.saveCameraInfo(
                                ble.ssid16,
                                ble.psw8,
                                ble.sn12,
                                CameraManager.getInstance().camera.info.firmwareVersion
                            )
                        }
                        // State is synced only after the camera info is saved, then the sheet
                        // closes.
                        ConnectManagerV5.syncState(true)
                        dismissNow()
                    }
                }


                LogU.d("wuhan", "connectAp onSuccess: " + Thread.currentThread().name)
            }

            override fun onFailure() {
                binding.tvConnect.post {
                    // Failure and loss both lead to the same settings prompt.
                    showGotoWifiSettingDialog()
                }

                LogU.d("wuhan", "connectAp onFailure: " + Thread.currentThread().name)
            }

            override fun onLost() {
                LogU.d("wuhan", "connectAp onLost: ")
                binding.tvConnect.post {
                    showGotoWifiSettingDialog()
                }
            }
        })

    }

    private fun showGotoWifiSettingDialog() {
        val activity = activity ?: return
        if (activity.isFinishing) {
            return
        }
        // Prevents stacking a second prompt when both onFailure and onLost fire while one is
        // already showing.
        if (wifiSettingDialog != null && wifiSettingDialog!!.isShowing) {
            return
        }
        wifiSettingDialog = TipsDialog.Builder(requireContext())
            .setContent(Util.getStringById(R.string.connect_connect_popup_msg_connect_ap))
            .setBackGroundColor(resources.getColor(R.color.black_3e)).setConfirmText(
                resources.getString(R.string.common_button_confirm)
            ).setCancelText(resources.getString(R.string.common_button_cancel)).setRadius(14)
            .setClickDismiss(true).setButtonClickListener(object :
                TipsDialog.ButtonClickListener {
                override fun confirmClick() {
                    this@ConnectCameraBottomDialogFragment.activity?.startActivity(Intent(Settings.ACTION_WIFI_SETTINGS))
                    // The sheet closes too, since the user leaves to join the network manually.
                    dismissNow()
                }

                // Cancel adds nothing here, so the sheet remains available for another connect
                // attempt.
                override fun cancelClick() {
                }
            }).builder()
        wifiSettingDialog?.show()
    }



}
