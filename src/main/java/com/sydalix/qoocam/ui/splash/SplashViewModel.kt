package com.sydalix.qoocam.ui.splash

import android.annotation.SuppressLint
import com.lzy.okgo.OkGo
import com.lzy.okgo.callback.FileCallback
import com.lzy.okgo.model.Response
import com.sydalix.base.KdBaseApp
import com.sydalix.base.KdBaseViewModel
import com.sydalix.common.BuildConfig
import com.sydalix.common.util.LogU
import com.sydalix.qoocam.model.Util
import com.sydalix.qoocam.model.media.manage.FileUtils
import com.sydalix.qoocam.ui.view.home.data.http.HomeInjection
import com.sydalix.qoocam.ui.view.home.data.resp.LaunchPageResp
import io.reactivex.schedulers.Schedulers
import java.io.File

class SplashViewModel : KdBaseViewModel() {

    /**
     * The launch page image saved by an earlier launch, or null when there is none.
     */
    val launchPageFile: File?
        get() = File(FileUtils.LAUNCH_PAGE_DIR).listFiles()?.firstOrNull { it.isFile }

    /**
     * Asks the server for the launch page. A new image is downloaded into LAUNCH_PAGE_TEMP_DIR and
     * replaces the saved one once complete, so it shows from the next launch on. When the server
     * offers none, the saved one is removed.
     */
    @SuppressLint("CheckResult")
    fun queryLaunchPage() {
        val metrics = KdBaseApp.instance.resources.displayMetrics
        HomeInjection.provideHomeRepository().queryLaunchPage(
            "android", BuildConfig.PROJECT_NAME, Util.getAppVersionNumber().toString(),
            Util.parseNetworkLanguageCode(), BuildConfig.PROJECT_NAME.lowercase(),
            "${metrics.widthPixels}x${metrics.heightPixels}"
        )
            .subscribeOn(Schedulers.io())
            .subscribe({
                if (it.isSuccess()) {
                    val page = it.result?.firstOrNull()
                    if (page == null) {
                        File(FileUtils.LAUNCH_PAGE_DIR).deleteRecursively()
                    } else {
                        downloadLaunchPage(page)
                    }
                }
            }, {
                LogU.e("SplashViewModel", "queryLaunchPage failed: ${it.message}")
            })
    }

    private fun downloadLaunchPage(page: LaunchPageResp) {
        val saveName = page.md5 + "_" + page.name
        if (File(FileUtils.LAUNCH_PAGE_DIR, saveName).exists()) {
            return
        }
        OkGo.get<File>(page.url).tag(page.url).execute(object : FileCallback(FileUtils.LAUNCH_PAGE_TEMP_DIR, saveName) {
            override fun onSuccess(response: Response<File>) {
                val dir = File(FileUtils.LAUNCH_PAGE_DIR)
                dir.deleteRecursively()
                dir.mkdirs()
                response.body().renameTo(File(dir, saveName))
            }

            override fun onError(response: Response<File>) {
                LogU.e("SplashViewModel", "launch page download failed: ${page.url}")
            }
        })
    }
}
