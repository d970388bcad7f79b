/*
 * Runs the home screen's update flow and routes its fragment results. checkUpgrade stores the
 * CheckUpdateNew singleton, and detectAvailablePackage, showAppUpgrade, appUpdateState and
 * downLoadFirmware read their state from it, so checkUpgrade must run first; until then the first
 * three do nothing or return false. downLoadFirmware drives a reused UpdateManager and posts its
 * progress, completion and failure to the view on the UI thread. Fragment results are matched by
 * request key to launch the privacy agreement page or log web view events.
 */
package com.sydalix.qoocam.ui.presenter.activity.home

import android.content.Context
import android.os.Bundle
import androidx.lifecycle.LifecycleOwner
import com.sydalix.common.util.LogU
import com.sydalix.common.util.ThreadUtils
import com.sydalix.qoocam.BuildConfig
import com.sydalix.qoocam.model.camera.CameraManager
import com.sydalix.qoocam.model.configure.GlobalSetting
import com.sydalix.qoocam.model.update.CheckUpdateNew
import com.sydalix.qoocam.model.update.UpdateManager
import com.sydalix.qoocam.ui.presenter.activity.home.phonestate.PhoneStateDispatcherPresenter
import com.sydalix.qoocam.ui.presenter.callback.HomeCallback
import com.sydalix.qoocam.ui.view.fragment.PrivacyAgreementContentV5Fragment

class HomePresenter(val mContext: Context, lifecycleOwner: LifecycleOwner) : PhoneStateDispatcherPresenter<HomeCallback>(lifecycleOwner) {
    /**
     * Null until checkUpgrade runs; after that it holds the shared CheckUpdateNew instance.
     */
    private var mCheckUpdate: CheckUpdateNew? = null
    /**
     * Created on the first downLoadFirmware call and reused afterwards, so cancelDownload stops
     * whichever download that one manager is running.
     */
    private var mUpdateManager: UpdateManager? = null

    companion object {
        const val TAG = "HomePtr>"

    }

    fun checkUpgrade() {
        // The instance is stored even in non-official builds, so later reads still see it; only
        // the app update request is skipped.
        mCheckUpdate = CheckUpdateNew.getInstance()
        if (BuildConfig.IS_OFFICIAL) {
            mCheckUpdate?.checkAppUpdate()
        }
    }

    fun downLoadFirmware() {
        //初始化更新管理
        if (mUpdateManager == null) {
            mUpdateManager = UpdateManager(mContext)
        }
        mUpdateManager?.setCurUpdateMode(2)
        // Each call registers a new callback on the same manager, and every callback method posts
        // to the UI thread through ThreadUtils before it touches the view.
        mUpdateManager?.setCallBack(object : UpdateManager.updateCallBack {
            override fun updatePrograss(p: Int) {
                ThreadUtils.runOnUiThread(java.lang.Runnable {
                    view?.showDownloadFirmwareProgress(p)
                })
            }

            override fun updatecomplete() {
                // The three save calls run on the callback's own thread, before the UI is told.
                // The version name falls back to an empty string when no check instance exists.
                mCheckUpdate?.run {
                    saveBurn()
                    saveMinFirmwareVersion()
                    savefirmwareInfo()
                }
                ThreadUtils.runOnUiThread(java.lang.Runnable {
                    view.showDownLoadFinish(mCheckUpdate?.versionName ?: "")
                })
            }

            override fun updateFailure(s: String) {
                ThreadUtils.runOnUiThread(java.lang.Runnable {
                    view.showDownLoadFailure()
                })
            }
        })
        // This overwrites the mode 2 set above, so 3 is the mode in force when downloadFile runs.
        mUpdateManager?.setCurUpdateMode(3)
        if (mUpdateManager != null) {
            mUpdateManager?.setDownLoadUrl(mCheckUpdate?.downloadUrl)
        }
        if (GlobalSetting.getInstance().getCommonEquipmentType() == 3) {
            // The server file name is the last path segment of the download URL, so
            // ".../fw/abc.bin" gives "abc.bin". A URL with no "/" yields the whole string, because
            // lastIndexOf returns -1 and substring then starts at 0.
            CheckUpdateNew.getInstance().setServerFileName(mCheckUpdate?.downloadUrl?.substring(mCheckUpdate!!.downloadUrl!!.lastIndexOf("/") + 1))
        }
        mUpdateManager?.downloadFile(mCheckUpdate?.firmwareSavePath)
    }

    fun detectAvailablePackage() {
        // The dialog needs all of these: a check instance, no reminder shown yet, the firmware
        // update state set, and a server code that differs from the local one (server 120 against
        // local 118 shows it).
        if (mCheckUpdate != null && !mCheckUpdate!!.isUpdateReminded && mCheckUpdate != null && mCheckUpdate!!.isFirmwareUpdateState &&
                mCheckUpdate?.seviceUpdateCode != (mCheckUpdate?.localFirmwareVersionCode)) {
            // The server code defaults to 0 when null. The camera version shown comes from
            // CameraManager's current camera, not from the localFirmwareVersionCode used in the
            // comparison.
            view.showDownFirmwareDialog(
                    mCheckUpdate?.seviceUpdateCode ?: 0,
                    CameraManager.getInstance().camera.firmwareVersionCode, mCheckUpdate?.description,
                    mCheckUpdate?.versionName,
                    mCheckUpdate?.productCode)
        }
        // This is set whether or not the dialog appeared, so later calls skip the dialog while the
        // flag stays true.
        mCheckUpdate?.isUpdateReminded = true
    }

    fun showAppUpgrade() {
        if (mCheckUpdate != null && mCheckUpdate!!.isAppUpdateState) {
            view?.showDownLoadApp(mCheckUpdate?.appVersionName, "")
        }
    }

    val appUpdateState: Boolean
        get() {
            return mCheckUpdate?.isAppUpdateState ?: false
        }

    fun cancelDownload() {
        mUpdateManager?.stopDownLoad()
    }

    override fun getFragmentResultRequestKeys(): Set<String> {
        return hashSetOf("BUSS_LAUNCH_HOME_FRAGMENT", "BUSS_WEBVIEW_PAGE_FINISH",
                "BUSS_WEBVIEW_SCROLL_REACH_BOTTOM")
    }

    override fun onRequestKeysFragmentResult(requestKey: String, result: Bundle) {
        super.onRequestKeysFragmentResult(requestKey, result)
        when (requestKey) {
            "BUSS_LAUNCH_HOME_FRAGMENT" -> {
                val pageid = result.getString("BUSS_LAUNCH_HOME_FRAGMENT_KEY_PAGE_ID", "")
                // An empty or missing page id turns into null, so nothing is launched.
                val pageId = pageid.takeIf { it.isNotEmpty() }
                pageId?.also {
                    //目前只支持这种，取名称字符串二次处理
                    if (it == "PrivacyAgreementContentV5Fragment") {
                        // A new fragment instance is created on every matching result.
                        mView.launchHomeFragment(PrivacyAgreementContentV5Fragment(), pageId)
                    }
                }
            }
            "BUSS_WEBVIEW_SCROLL_REACH_BOTTOM" -> {
                val pageName = result.getString("BUSS_WEBVIEW_PAGE_NAME_KEY", "")
                // Both web view branches only log, and only for the privacy agreement page. Other
                // page names are ignored.
                if ("PrivacyAgreementContentV5Fragment" == pageName) {
                    LogU.i(TAG, "BUSS_WEBVIEW:r:" + pageName)
                }

            }
            "BUSS_WEBVIEW_PAGE_FINISH" -> {
                val pageName = result.getString("BUSS_WEBVIEW_PAGE_NAME_KEY", "")
                if ("PrivacyAgreementContentV5Fragment" == pageName) {
                    LogU.i(TAG, "BUSS_WEBVIEW:f:" + pageName)
                }
            }
        }
    }
}
