/*
 * Loads advertisements and pages of templates from the home repository and reports each result or
 * error message to the attached view. Each request runs on an IO thread, is delivered on the main
 * thread, is unwrapped by ResponseFunc, and is disposed with the presenter's lifecycle. When a
 * template page arrives, its dot, config and music URLs that start with "http" are queued in the
 * shared download manager, and then downloading starts.
 */
package com.sydalix.qoocam.ui.view.home.presenter

import android.annotation.SuppressLint
import com.sydalix.base.BasePresenter
import com.sydalix.common.util.LogU
import com.sydalix.network.ResponseFunc
import com.sydalix.qoocam.model.Util
import com.sydalix.qoocam.model.configure.GlobalSetting
import com.sydalix.qoocam.model.template.DownloadTemplateManager
import com.sydalix.qoocam.ui.view.home.callback.HomeFragmentCallBack
import com.sydalix.qoocam.ui.view.home.data.http.HomeInjection
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class HomeFragmentPresenter :
    BasePresenter<HomeFragmentCallBack>() {

    private val mDownloadTemplateManager: DownloadTemplateManager by lazy {
        DownloadTemplateManager.getInstance()
    }

    @SuppressLint("CheckResult")
    fun queryAdvertisement() {
        HomeInjection.provideHomeRepository()
            .queryAdvertisement(11, 100, 1,
                Util.parseNetworkLanguageCode())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map(ResponseFunc())
            .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this.lifecycle)))
            .subscribe({
                // If no view is attached, the null-safe call drops the result.
                view?.queryAdvertisementSuccess(it.data)
            }, {
                LogU.d("jdoe", it.message)
                // An error with no message is reported as an empty string.
                view?.queryFailure(it.message ?: "")
            })
    }

    @SuppressLint("CheckResult")
    fun queryTemplate(index: Int, pageSize: Int) {
        HomeInjection.provideHomeRepository()
            .queryTemplate(pageSize, index, Util.parseNetworkLanguageCode(),
                Util.getAppVersionNumber().toString(), "Android",
                GlobalSetting.getInstance().curCameraCode)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map(ResponseFunc())
            .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this.lifecycle)))
            .subscribe({
                view?.queryTemplateSuccess(it)

                // Page 1 counts as a fresh load, so tasks queued for earlier pages are cleared
                // before this page's URLs are queued.
                if (index == 1) {
                    mDownloadTemplateManager.clearTask()
                }

                it.template.forEach {
                    val dotUrl = it.url?.dot_url
                    // Only values starting with "http" are queued, which also covers https; null
                    // or relative URLs are skipped.
                    if (dotUrl?.startsWith("http") == true) {
                        mDownloadTemplateManager.submitWorker(dotUrl)
                    }

                    val configUrl = it.url?.config_url
                    if (configUrl?.startsWith("http") == true) {
                        mDownloadTemplateManager.submitWorker(configUrl)
                    }
                }

                it.template.forEach {
                    val url = it.music?.url
                    if (url?.startsWith("http") == true) {
                        mDownloadTemplateManager.submitWorker(url)
                    }
                }

                // Called once, after every URL from this page has been queued.
                mDownloadTemplateManager.startDownload()

            }, {
                LogU.d("jdoe", it.message)
                view?.queryFailure(it.message ?: "")
            })
    }
}
