/*
 * Runs the screen that starts an IMU calibration on the connected camera and reports the result in
 * bottom-sheet dialogs. setup picks an icon and description by camera type and wires the back and
 * start buttons. The start button opens the calibrating sheet, which collects the
 * ImuCalibrateViewModel flow in lifecycleScope only when the sheet is first built. Each Boolean
 * the flow emits replaces both sheets with a success or failure sheet. A camera event callback,
 * registered in setListener and removed in onDestroy, shows or hides a shared loading dialog and,
 * for events 22 and 24, closes both sheets.
 */
package com.sydalix.qoocam.ui.view.activity.home

import android.content.DialogInterface
import android.view.KeyEvent
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.sydalix.base.BaseVMActivity
import com.sydalix.camera.ICameraEventCallBack
import com.sydalix.common.util.LogU
import com.sydalix.common.util.ThreadUtils
import com.sydalix.common.util.TimeTools
import com.sydalix.dialog.LoadingDialog
import com.sydalix.qoocam.R
import com.sydalix.qoocam.databinding.ActivityImuCalibrateBinding
import com.sydalix.qoocam.model.camera.CameraManager
import com.sydalix.qoocam.ui.view.activity.home.viewmodel.ImuCalibrateViewModel
import com.sydalix.qoocam.ui.view.customview.LoadingButton
import com.sydalix.qoocam.utils.getStringFormatAppName
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.onStart

class ImuCalibrateActivity : BaseVMActivity<ActivityImuCalibrateBinding>() {


    private val viewModel: ImuCalibrateViewModel by viewModels()

    /**
     * Built lazily by showCalibratingDialog and set back to null by hideCalibratingDialog. A null
     * value means the next show builds a new sheet and starts a new calibration.
     */
    private var mCalibratingDialog: BottomSheetDialog? = null
    /**
     * Follows the same lazy lifecycle as mCalibratingDialog. Its icon and title are fixed when it
     * is built, so it must be nulled before a different result can be shown.
     */
    private var mCalibrateStateDialog: BottomSheetDialog? = null
    /**
     * Created once by showLoading and reused afterwards. It is only dismissed, never set back to
     * null.
     */
    private var mWaitingDialog: LoadingDialog? = null
    /**
     * Start button of the calibrating sheet. Its loading flag follows the running calibration
     * flow.
     */
    private var loadButton: LoadingButton? = null

    private val TAG = "ImuCalibrateActivity"

    override fun setup() {


        binding.layoutTitle.tvTitle.text =
            getString(R.string.setting_main_label_gyro_calibration)
        // Camera type 260 gets its icon and description here, and the 260 branch of the when below
        // leaves them untouched.
        if (CameraManager.getInstance().getCameraType() == 260) {
            binding.tvCalibarteDescription.text = getString(R.string.setting_imu_label_calibrate_desc)
            binding.cameraAttitudeIcon.setImageResource(R.drawable.icon_fungyroscope)
        }

        LogU.d(TAG, "")
        // Every branch sets the same description string and only the warning icon differs. Types
        // not listed fall back to the same icon_8k_warn image that 256 and 257 use.
        when (CameraManager.getInstance().getCameraType()) {
            261 -> {
                binding.cameraAttitudeIcon.setImageResource(R.mipmap.icon_ego_warn)
                binding.tvCalibarteDescription.text =
                    getString(R.string.setting_imu_label_calibrate_desc)
            }
            262, 272 -> {
                binding.cameraAttitudeIcon.setImageResource(R.mipmap.icon_lion_warn)
                binding.tvCalibarteDescription.text =
                    getString(R.string.setting_imu_label_calibrate_desc)
            }
            263, 264 -> {
                binding.cameraAttitudeIcon.setImageResource(R.drawable.ic_sweepea_warn)
                binding.tvCalibarteDescription.text =
                    getString(R.string.setting_imu_label_calibrate_desc)
            }
            265 -> {
                binding.cameraAttitudeIcon.setImageResource(R.mipmap.icon_cherry_warn)
                binding.tvCalibarteDescription.text =
                    getString(R.string.setting_imu_label_calibrate_desc)
            }
            256, 257 -> {
                binding.cameraAttitudeIcon.setImageResource(R.mipmap.icon_8k_warn)
                binding.tvCalibarteDescription.text =
                    getString(R.string.setting_imu_label_calibrate_desc)
            }
            260 -> {
                // already set above
            }
            else -> {
                binding.cameraAttitudeIcon.setImageResource(R.mipmap.icon_8k_warn)
                binding.tvCalibarteDescription.text =
                    getString(R.string.setting_imu_label_calibrate_desc)
            }
        }
        setListener()
    }

    private fun setListener() {
        binding.layoutTitle.ivBack.setOnClickListener {
            finish()
        }
        binding.btnStart.setOnClickListener {
            // A tap that TimeTools.isFastClick(500) flags is dropped, so a quick double tap does
            // not act twice.
            if (TimeTools.isFastClick(500)) {
                return@setOnClickListener
            }
            // Nothing opens without a connected camera. showCalibratingDialog checks the
            // connection again before starting the calibration.
            if (!CameraManager.getInstance().checkCameraConnect()) {
                return@setOnClickListener
            }
            showCalibratingDialog()
        }
        // Registered here and removed in onDestroy, so this screen receives events only between
        // setup and destruction.
        CameraManager.getInstance().registerCameraEventCallBack(eventCallBack)
    }

    override fun onDestroy() {
        // The loading dialog is dismissed before super.onDestroy, while the activity window is
        // still attached.
        mWaitingDialog?.dismiss()
        super.onDestroy()
        CameraManager.getInstance().unregisterCameraEventCallBack(eventCallBack)
    }

    /**
     * The callback runs on whichever thread delivers camera events. showLoading and hideLoading
     * switch to the UI thread themselves, while the dialog cleanup for events 22 and 24 is posted
     * explicitly.
     */
    private val eventCallBack = ICameraEventCallBack { eventId: Int, extra: Any? ->
        when (eventId) {
            21 -> hideLoading()
            22, 24 -> ThreadUtils.postOnUiThread {
                clearAllDialog()
                hideLoading()
            }
            49 -> showLoading()
        }
    }

    private fun showLoading() {
        runOnUiThread {
            if (!isFinishing) {
                // A dialog that is already showing is left as it is, so a repeated event 49 does
                // not stack dialogs.
                if (mWaitingDialog == null || !mWaitingDialog!!.isShowing) {
                    if (mWaitingDialog == null) {
                        mWaitingDialog = LoadingDialog(this)
                        mWaitingDialog?.setOnKeyListener(DialogInterface.OnKeyListener { dialog, keyCode, event ->
                            if (event.action != KeyEvent.ACTION_DOWN) return@OnKeyListener false
                            if (keyCode == KeyEvent.KEYCODE_BACK) {
                                onBackPressed()
                                return@OnKeyListener true
                            }
                            false
                        })
                    }
                    mWaitingDialog?.setMessage(getString(R.string.common_popup_msg_processing))
                    mWaitingDialog?.show()
                }
            }
        }
    }

    override fun hideLoading() {
        runOnUiThread {
            // Skipped once destroyed, because onDestroy has already dismissed the dialog.
            if (isDestroyed) {
                return@runOnUiThread
            }
            if (mWaitingDialog != null && mWaitingDialog!!.isShowing) {
                mWaitingDialog?.dismiss()
            }
        }
    }

    // 启动陀螺仪校准
    private fun startCalibrate() {
        // onCompletion runs on both a normal end and a failure, so the button always leaves its
        // loading state. The catch placed after it only logs the error and closes the calibrating
        // sheet, and it shows no result sheet.
        viewModel.startImuCalibrate()
            .onStart {
                loadButton?.loading = true
            }
            .onEach {
                // Clearing first sets both fields to null, so showCalibrateStateDialog builds a
                // fresh sheet for this result. For example, a true that follows an earlier false
                // shows the success sheet instead of reusing the failure sheet.
                clearAllDialog()
                showCalibrateStateDialog(it)
            }
            .onCompletion {
                loadButton?.loading = false
            }
            .catch { e ->
                e.printStackTrace()
                LogU.i(TAG, "calibrate error:${e.message}")
                hideCalibratingDialog()
            }
            .launchIn(lifecycleScope)
    }

    private fun clearAllDialog() {
        hideCalibratingDialog()
        hideCalibrateStateDialog()
    }

    private fun showCalibratingDialog() {
        // An existing sheet is only shown again. Its close button dismisses it without nulling the
        // field, so reopening it does not start another calibration.
        if (mCalibratingDialog == null) {
            val mCalibratingDialog1 = BottomSheetDialog(
                this,
                R.style.customBottomSheetDialogTheme
            )
            val view = mCalibratingDialog1.layoutInflater
                .inflate(R.layout.fragment_bottom_dialog_imu_calibrate_run, null)
            mCalibratingDialog1.setContentView(view)

            val tvTitle = view.findViewById<TextView>(R.id.tv_title)
            val btnStart = view.findViewById<TextView>(R.id.btn_start)

            tvTitle.text = getString(R.string.setting_imu_popup_title_calibrating)
            btnStart.text = getString(R.string.common_button_confirm)

            val tvWarn = view.findViewById<TextView>(R.id.tv_warn)
            tvWarn.text = getStringFormatAppName(R.string.setting_imu_popup_msg_calibrating)

            view.findViewById<ImageView>(R.id.iv_btn_close)
                .setOnClickListener { mCalibratingDialog1.dismiss() }
            loadButton = view.findViewById(R.id.btn_start)
            mCalibratingDialog = mCalibratingDialog1
            // Calibration starts only when the sheet is first built and the camera is still
            // connected.
            if (CameraManager.getInstance().checkCameraConnect()) {
                startCalibrate()
            }
        }
        mCalibratingDialog?.show()

    }

    private fun showCalibrateStateDialog(result: Boolean) {
        if (mCalibrateStateDialog == null) {
            val stateDialog = BottomSheetDialog(this, R.style.customBottomSheetDialogTheme)

            val view =
                stateDialog.layoutInflater.inflate(
                    R.layout.fragment_bottom_dialog_imu_calibrate_state,
                    null
                )
            stateDialog.setContentView(view)

            val iconResId =
                if (result) R.mipmap.icon_imu_calibrate_success else R.mipmap.icon_imu_calibraete_fail
            view.findViewById<ImageView>(R.id.iv_btn_close)
                .setOnClickListener { stateDialog.dismiss() }
            view.findViewById<TextView>(R.id.tv_title)
                .setText(if (result) R.string.setting_calib_popup_msg_success else R.string.setting_imu_popup_msg_failed)
            view.findViewById<ImageView>(R.id.iv_state_icon).setImageResource(iconResId)
            // The confirm button dismisses the sheet and ends the screen, while the close icon
            // only dismisses the sheet.
            view.findViewById<LoadingButton>(R.id.btn_start).setOnClickListener {
                stateDialog.dismiss()
                finish()
            }

            mCalibrateStateDialog = stateDialog
        }
        mCalibrateStateDialog?.show()
    }

    private fun hideCalibratingDialog() {
        if (mCalibratingDialog != null) {
            mCalibratingDialog?.dismiss()
            // Nulling the field lets the next showCalibratingDialog rebuild the sheet and run a
            // new calibration.
            mCalibratingDialog = null
        }
    }

    private fun hideCalibrateStateDialog() {
        if (mCalibrateStateDialog != null) {
            mCalibrateStateDialog?.dismiss()
            // Nulling the field forces the next result to build its own sheet with the matching
            // icon and title.
            mCalibrateStateDialog = null
        }
    }
}
