/*
 * Lets the user choose a calibration image, either from the album or by taking one on the preview
 * screen once a camera connection check passes. Both launches use request code 100 and the extra
 * SELECT_MEDIA_TYPE=1. An OK result's "key_uri" string goes to the presenter's startCalibration.
 * The presenter reports back through the CalibrationCallback overrides, which show a loading
 * dialog or a one-button message dialog. Both dialogs are built on first use and then reused for
 * every later message.
 */
package com.sydalix.qoocam.ui.view.activity.home

import android.app.Activity
import android.content.Intent
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import com.sydalix.base.BaseKdActivity
import com.sydalix.dialog.LoadingDialog
import com.sydalix.qoocam.R
import com.sydalix.qoocam.databinding.ActivityCalibrationBinding
import com.sydalix.qoocam.model.camera.CameraManager
import com.sydalix.qoocam.ui.presenter.activity.home.CalibrationPresenter
import com.sydalix.qoocam.ui.presenter.callback.CalibrationCallback
import com.sydalix.qoocam.ui.view.activity.player.PreviewActivityNew
import com.sydalix.qoocam.ui.view.dialog.NewToast
import com.sydalix.qoocam.ui.view.dialog.StyleDialog

class CalibrationActivity :
    BaseKdActivity<ActivityCalibrationBinding, CalibrationCallback, CalibrationPresenter>(),
    CalibrationCallback {
    /**
     * Shared by the failed, canceled and success messages, so only one of them can be on screen at
     * a time.
     */
    private var mNoCancelDialog: StyleDialog? = null
    private var mWaitingDialog: LoadingDialog? = null


    /**
     * Only CALIBRATION results with RESULT_OK are handled; any other result code leaves the screen
     * unchanged and shows no message.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == RequestCode.CALIBRATION) {
            if (resultCode == Activity.RESULT_OK) {
                // An OK result without a data intent is treated as a cancel rather than a failure.
                if(data == null){
                    showCalibrationCanceled()
                }else{
                    // A missing extra gives null, and the null is passed to the presenter
                    // unchanged.
                    val uri = data.getStringExtra("key_uri")
                    mPresenter.startCalibration(uri)
                }
            }
        }
    }

    override fun initView() {
        binding.layoutTitle.tvTitle.text = resources.getString(R.string.setting_button_calibrate)
    }

    override fun setListener() {
        binding.layoutTitle.ivBack.setOnClickListener {
            back()

        }
    }

    override fun createPresenter(): CalibrationPresenter {
        mPresenter = CalibrationPresenter(this)
        return mPresenter
    }

    override fun initData() {

    }

    fun toSelectPhoto(view: View) {
        val i = Intent(this, AlbumActivity::class.java)
        i.putExtra("SELECT_MEDIA_TYPE", 1)
        // Sharing request code 100 with toTakePhoto means onActivityResult handles both sources
        // the same way.
        startActivityForResult(i, RequestCode.CALIBRATION)
    }

    fun back() {
        onBackPressed()
    }


    fun toTakePhoto(view: View) {
        // Only the camera path checks the connection; the album path launches without checking.
        if (CameraManager.getInstance().checkCameraConnect()) {
            val i = Intent(this, PreviewActivityNew::class.java)
            i.putExtra("SELECT_MEDIA_TYPE", 1)
            startActivityForResult(i, RequestCode.CALIBRATION)
        } else {
            NewToast.showCenterToast(this, getString(R.string.setting_label_disconnected_camera))
        }
    }


    override fun showCalibrationDialog() {
        showWaitDialog(getString(R.string.setting_msg_in_processing))
    }

    override fun dismissCalibrationDialog() {
        dismissLoadingDialog()
    }

    override fun showCalibrationFailed() {
        dismissLoadingDialog()
        showNoCancelDialog(getString(R.string.setting_calib_popup_msg_failed),null)
    }

    private fun showCalibrationCanceled() {
        dismissLoadingDialog()
        showNoCancelDialog(getString(R.string.setting_calib_popup_msg_canceled),null)
    }

    override fun showCalibrationSuccess() {
        dismissLoadingDialog()
        showNoCancelDialog(getString(R.string.setting_calib_popup_msg_success), object :
            StyleDialog.DialogCallBack {
            override fun onClickOk() {
                // Only the success dialog closes the screen, so after a failure or cancel the user
                // stays here and can try again.
                finish()
            }

            override fun onClickCancel() {

            }
        })

    }

    override fun getViewBinding(inflater: LayoutInflater): ActivityCalibrationBinding {
        return ActivityCalibrationBinding.inflate(layoutInflater)
    }

    override fun setLoading(isShow: Boolean) {

    }

    override fun showWaitDialog(text: String?) {
        if (mWaitingDialog == null) {
            mWaitingDialog = LoadingDialog(this)
            // A back-key ACTION_DOWN is consumed so the wait dialog can't be dismissed during
            // processing; all other keys return false and are handled normally.
            mWaitingDialog?.setOnKeyListener { dialog, keyCode, event ->
                if (event.action == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
                    return@setOnKeyListener true
                }
                false
            }
        }
        // A null text keeps whatever message the reused dialog showed last.
        if(text != null){
            mWaitingDialog?.setMessage(text)
        }
        mWaitingDialog?.show()
    }

    private fun dismissLoadingDialog() {
        // No dismiss is attempted once the activity is finishing.
        if (!isFinishing) {
            mWaitingDialog?.dismiss()
        }
    }


    private fun showNoCancelDialog(msg: String?, callBack: StyleDialog.DialogCallBack?) {
        if (mNoCancelDialog == null) {
            // The confirm label is set once, at creation, and is kept for every later message.
            mNoCancelDialog = StyleDialog(this, false, 101, false)
            mNoCancelDialog?.setOkMsg(getString(R.string.common_button_confirm))
        }
        // The callback is set on every show, even when it is null, because this single dialog
        // serves messages with and without a finish action.
        mNoCancelDialog?.setCallBack(callBack)
        mNoCancelDialog?.setMsg(msg)
        mNoCancelDialog?.show()
    }

    override fun showToast(msg: String) {
        NewToast.showCenterToast(this, msg)
    }

    override fun onResume() {
        super.onResume()
        // The presenter's onResume runs only when its calibration value is non-null and non-empty.
        val calibration = mPresenter.calibration
        if(calibration != null && calibration.isNotEmpty()){
            mPresenter.onResume()
        }
    }

    object RequestCode {
        /**
         * Used as the request code by both launch methods and matched in onActivityResult.
         */
        const val CALIBRATION = 100
    }
}
