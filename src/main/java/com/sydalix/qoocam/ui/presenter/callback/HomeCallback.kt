/*
 * Home-screen view contract. It adds, on top of the phone-state callbacks, hooks for camera
 * activation failure, app and firmware download prompts, download progress, completion and
 * failure, and showing a fragment under a tag.
 */
package com.sydalix.qoocam.ui.presenter.callback

import androidx.fragment.app.Fragment

import com.sydalix.qoocam.ui.presenter.activity.home.phonestate.IPhoneStateDispatcherView

interface HomeCallback : IPhoneStateDispatcherView {
    fun onPreCameraActivatedFail(msg: String?)

    fun showDownLoadApp(apkPath: String?, msgValue: String?)

    fun showDownLoadFinish(absolutePath: String)

    fun showDownloadFirmwareProgress(value: Int)

    fun showDownLoadFailure()

    fun showDownFirmwareDialog(
        fileSize: Int,
        currentVersion: Int,
        version: String?,
        filePath: String?,
        md5: String?,
    )

    fun launchHomeFragment(fragment: Fragment, tag: String)
}
