/*
 * Runs a camera calibration. It first gets a source file, either the given path or the currently
 * selected media downloaded into the calibration cache dir. It then computes a calibration string
 * off the main thread and writes it to the camera as option 55341. The computed string waits in
 * calibration until the camera answers the write, and the camera event registered in onResume
 * resends it while it is pending. Outcomes reach the view as success, failure or dialog dismissal.
 * detachView unregisters the event callback and cancels pending Rx work.
 */
package com.sydalix.qoocam.ui.presenter.activity.home

import android.content.Context
import android.text.TextUtils
import com.sydalix.base.BasePresenter
import com.sydalix.camera.ICameraEventCallBack
import com.sydalix.common.util.LogU
import com.sydalix.common.util.SharedPreferencesUtils
import com.sydalix.common.util.ThreadUtils
import com.sydalix.meidacore.calibration.Calibration
import com.sydalix.qoocam.R
import com.sydalix.qoocam.model.camera.CameraManager
import com.sydalix.qoocam.model.configure.Constants
import com.sydalix.qoocam.model.configure.GlobalSetting
import com.sydalix.qoocam.ui.presenter.callback.CalibrationCallback
import com.sydalix.qoocam.ui.view.dialog.NewToast
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

class CalibrationPresenter(val mContext: Context) : BasePresenter<CalibrationCallback>() {


    companion object{
        var TAG = "CalibrationPresenter"
    }
    /**
     * Same singleton that the methods below fetch again with getInstance().
     */
    var mCameraManager: CameraManager = CameraManager.getInstance()
    /**
     * Pending calibration: set after a successful compute and cleared when the camera replies to
     * the write.
     */
    var calibration: String? = null
    /**
     * Registered at most once through the null check in onResume, and released on detach or after
     * an upload reply.
     */
    var cameraCallBack: ICameraEventCallBack? = null

    private val compositeDisposable = CompositeDisposable()

    override fun detachView() {
        super.detachView()
        if (cameraCallBack != null) {
            mCameraManager.unregisterCameraEventCallBack(cameraCallBack)
            cameraCallBack = null
        }
        // Cancels a calibration still computing, so its result never reaches a detached view.
        compositeDisposable.dispose()
    }

    fun startCalibration(filePath: String?) {
        // The dialog opens before either route; each route ends in success, failure or dismissal.
        view?.showCalibrationDialog()
        // Both null and "" take the download route.
        if (TextUtils.isEmpty(filePath)) {
            downloadFile()
        } else {
            calibrationImp(filePath)
        }
    }


    private fun calibrationImp(filePath: String?) {

        // calibrate runs on the io scheduler and its result is handled on the main thread. An
        // empty result counts as failure, and a thrown error goes to the second Consumer.
        var observable1 = Observable.just(filePath)
                .map { Calibration.calibrate(it) }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
        compositeDisposable.add(observable1.subscribe(Consumer {
            if (TextUtils.isEmpty(it)) {
                view?.showCalibrationFailed()
            } else {
                // Stored before the write, so the camera event handler in onResume can resend it
                // if the write does not complete.
                calibration = it
                uploadCalibrationToEgoCamera(it!!)
            }
        }, Consumer {
            view?.showCalibrationFailed()
        }))

    }

    fun uploadCalibrationToEgoCamera(calibration: String) {
        LogU.d("dev", "calibration" + calibration)
        // When disconnected, the dialog closes with a toast, and any pending calibration stays
        // stored for a later resend.
        if (CameraManager.getInstance().checkCameraConnect()) {
            val camera = CameraManager.getInstance().camera
            // Any reply clears the pending value and unregisters the event callback, so no further
            // resend happens; view calls are posted with runOnUiThread.
            camera?.setOptionValue(55341, calibration) { type: Int, i: Float, extObj: Any? ->
                this.calibration = null
                if (cameraCallBack != null) {
                    CameraManager.getInstance().unregisterCameraEventCallBack(cameraCallBack)
                    cameraCallBack = null
                }
                // A non-negative type counts as success.
                if (type >= 0) {
                    ThreadUtils.runOnUiThread {
                        LogU.d("dev", "uploadCalibrationToEgoCamera  success")
                        val info = camera.getInfo()
                        // Caches the calibration under the camera's serial number.
                        SharedPreferencesUtils.putString(info?.serialNumber, calibration)
                        view?.showCalibrationSuccess()
                    }
                } else {
                    LogU.d("dev", "showCalibrationFailed  ")
                    ThreadUtils.runOnUiThread {
                        view?.showCalibrationFailed()
                    }
                }
            }
        } else {
            LogU.d("dev", "dismissCalibrationDialog  ")
            view?.dismissCalibrationDialog()
            NewToast.showCenterToast(this.mContext,mContext.getString(R.string.setting_label_disconnected_camera))
        }
    }


    private fun downloadFile() {
        val medidaFile = GlobalSetting.getInstance().curSelectedMedia
        medidaFile?.let {
            if (CameraManager.getInstance().checkCameraConnect()) {
                val camera = CameraManager.getInstance().getCamera()
                val fileInfo = camera.getFileInfoConverter().backward(medidaFile)
                // Only a Boolean true extObj starts calibration and only a negative type reports
                // failure; every other callback is ignored.
                camera.downloadFile(fileInfo, Constants.CALIBRATION_CACHE_DIR) { type: Int, i: Float, extObj: Any? ->
                    if (extObj is Boolean && extObj == true) {
                        ThreadUtils.runOnUiThread {
                            calibrationImp(Constants.CALIBRATION_CACHE_DIR)
                        }
                    } else if (type < 0) {
                        ThreadUtils.runOnUiThread {
                            view?.showCalibrationFailed()
                        }
                    }
                }
            } else {
                view?.dismissCalibrationDialog()
                NewToast.showCenterToast(this.mContext,mContext.getString(R.string.setting_label_disconnected_camera))
            }
        }
        // With no selected media, the dialog simply closes with no message.
        if (medidaFile == null) view?.dismissCalibrationDialog()

    }

    fun onResume() {
        LogU.d("dev", "onResume")
        // The guard stops duplicate registrations across repeated resumes.
        if (cameraCallBack == null) {
            cameraCallBack = ICameraEventCallBack { type, extObj ->
                // re-upload the pending calibration on camera event 21
                if (type == 21) {
                    calibration?.let { uploadCalibrationToEgoCamera(it) }
                }
            }
            mCameraManager.registerCameraEventCallBack(cameraCallBack)
        }
    }

    fun getData() {

    }
}
