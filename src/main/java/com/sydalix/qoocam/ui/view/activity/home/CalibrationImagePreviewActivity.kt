/*
 * Downloads the media item currently selected in GlobalSetting from the connected camera into a
 * fixed cache path. It then decodes that file off the main thread and shows it in the preview.
 * onCreate inflates the binding, wires the listeners and starts initData, which shows a loading
 * dialog until the download callback reports success or failure. Either outcome can ask the camera
 * to delete its copy when the launching intent sets KEY_DELETE_FILE. Tapping the calibration card
 * returns RESULT_OK with the downloaded path under "key_uri". onDestroy disposes the decode
 * subscription and releases the dialog.
 */
package com.sydalix.qoocam.ui.view.activity.home

import android.app.Activity
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.KeyEvent
import androidx.appcompat.app.AppCompatActivity
import com.sydalix.camera.ICamera
import com.sydalix.camera.ICommandCallBack
import com.sydalix.common.util.LogU
import com.sydalix.common.util.ThreadUtils
import com.sydalix.dialog.LoadingDialog
import com.sydalix.qoocam.R
import com.sydalix.qoocam.databinding.ActivityImagePreviewBinding
import com.sydalix.qoocam.model.camera.CameraManager
import com.sydalix.qoocam.model.configure.Constants
import com.sydalix.qoocam.model.configure.GlobalSetting
import com.sydalix.qoocam.model.media.Media
import com.sydalix.qoocam.model.media.manage.FileManager
import com.sydalix.qoocam.ui.view.dialog.NewToast
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class CalibrationImagePreviewActivity : AppCompatActivity() {
    /**
     * Built on the first showWaitDialog call, reused after that, and set to null in onDestroy.
     */
    private var mWaitingDialog: LoadingDialog? = null
    /**
     * Holds only the decode subscription; the camera download itself is never cancelled.
     */
    private var disposable: Disposable? = null
    /**
     * Set only after a successful download, so tapping the card earlier returns a null "key_uri".
     */
    private var mOutPath: String? = null
    lateinit var mBinding:ActivityImagePreviewBinding
    companion object{
        /**
         * A boolean extra; when it is true, the camera copy is deleted after the download ends,
         * whether it succeeded or failed.
         */
        const val  KEY_DELETE_FILE = "key_delete_file"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mBinding = ActivityImagePreviewBinding.inflate(layoutInflater)
        mBinding.layoutTitle.tvTitle.text = ""
        setContentView(mBinding.root)
        setListener()
        initData()
    }

    private fun initData() {
        // With no selection, the screen stays blank and shows no dialog or message.
        val selectedMedia = GlobalSetting.getInstance().curSelectedMedia
        if(selectedMedia != null){
            if (CameraManager.getInstance().checkCameraConnect()) {
                showLoadingDialog()
                val camera = CameraManager.getInstance().camera
                // The same fixed path is the download target, the file that is decoded and the
                // value returned to the caller.
                val outFile = Constants.CALIBRATION_CACHE_DIR
                camera.downloadFile(camera.fileInfoConverter.backward(selectedMedia), outFile, ICommandCallBack { total, current, obj ->
                    if(obj is Boolean && obj){
                        // The delete request is made before the isDestroyed check, so it still
                        // runs if the screen has already closed.
                        checkDeleteCameraFile(selectedMedia)
                        mOutPath = outFile
                        // After destruction no decode starts, although mOutPath has already been
                        // set.
                        if (isDestroyed) return@ICommandCallBack
                        disposable = Observable.just(outFile)
                            .map {
                                // If decodeFile returns null, RxJava 2's map fails the stream, so
                                // an undecodable file reaches the error handler and shows the
                                // loading-failed toast.
                                BitmapFactory.decodeFile(it)
                            }
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe({bitmap ->
                                dismissLoadingDialog()
                                if(bitmap!= null){
                                    mBinding.ivPreview.setImageBitmap(bitmap)
                                }
                            },{
                                dismissLoadingDialog()
                                NewToast.showCenterToast(this@CalibrationImagePreviewActivity, getString(R.string.common_popup_msg_loading_failed))
                            })
                    }else if(total < 0){
                        checkDeleteCameraFile(selectedMedia)
                        // The dialog and toast work is posted to the UI thread and skipped if the
                        // activity has been destroyed by then.
                        ThreadUtils.runOnUiThread {
                            if (isDestroyed) return@runOnUiThread
                            dismissLoadingDialog()
                            NewToast.showCenterToast(this@CalibrationImagePreviewActivity, getString(R.string.common_popup_msg_loading_failed))
                        }
                    }
                })
            } else {
                NewToast.showCenterToast(this, getString(R.string.setting_label_disconnected_camera))
            }
        }
    }

    private fun checkDeleteCameraFile(selectedMedia:Media){
        // The null-safe check treats a missing intent or a missing extra as false, so nothing is
        // deleted.
        if(intent?.getBooleanExtra(KEY_DELETE_FILE,false) == true){
            val mediaList = listOf<Media>(selectedMedia)
            // The delete result is only logged, so a failed delete never reaches the UI.
            FileManager.getInstance().deleteRemoteFile(mediaList){ code, result ->
                LogU.e("jsmith","checkDeleteCameraFile: code:$code,result:$result")
            }
        }
    }

    fun showLoadingDialog() {
        showWaitDialog(resources.getString(R.string.common_popup_msg_loading))
    }

    fun showWaitDialog(text: String?) {
        if(mWaitingDialog == null) {
            mWaitingDialog =  LoadingDialog(this)
            // A back-key ACTION_DOWN is consumed so the loading dialog stays up until the download
            // finishes.
            mWaitingDialog?.setOnKeyListener { dialog, keyCode, event ->
                if(event.action == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
                    return@setOnKeyListener true
                }
                false
            }
        }
        // A null text keeps the previous message.
        if(text != null)
            mWaitingDialog?.setMessage(text)
        mWaitingDialog?.show()
    }

    fun dismissLoadingDialog() {
        // Dismissing is skipped while the activity is finishing; onDestroy dismisses the dialog in
        // that case.
        if(mWaitingDialog != null && !isFinishing) {
            mWaitingDialog?.dismiss()
        }
    }


    private fun setListener() {
        mBinding.layoutTitle.titleBack.setOnClickListener {
            finish()
        }
        mBinding.cdCalibration.setOnClickListener{
            val intent = Intent()
            // Returns whatever mOutPath holds at tap time, which is the fixed cache path after
            // success and null before it.
            intent?.putExtra("key_uri",mOutPath)
            setResult(Activity.RESULT_OK,intent)
            finish()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Disposing stops a pending decode from updating views after destruction; the download
        // callback relies on its own isDestroyed checks instead.
        disposable?.dispose()
        mWaitingDialog?.dismiss()
        mWaitingDialog = null
    }
}
