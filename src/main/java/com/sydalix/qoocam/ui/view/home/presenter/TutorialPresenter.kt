/*
 * Loads tutorial videos page by page, and the tutorial categories, for a given camera code from
 * the home repository. Both requests follow the same path: they run on an IO thread, are delivered
 * on the main thread, are unwrapped by ResponseFunc, stop with the presenter's lifecycle, and
 * report success or the error message to the attached view.
 */
package com.sydalix.qoocam.ui.view.home.presenter

import android.annotation.SuppressLint
import com.sydalix.base.BasePresenter
import com.sydalix.network.ResponseFunc
import com.sydalix.qoocam.model.Util
import com.sydalix.qoocam.ui.view.home.callback.TutorialFragmentCallBack
import com.sydalix.qoocam.ui.view.home.data.http.HomeInjection
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class TutorialPresenter : BasePresenter<TutorialFragmentCallBack>() {

    @SuppressLint("CheckResult")
    fun queryTutorialData(index: Int, pageSize: Int, categoryId: String? = null, curCameraCode: String) {
        HomeInjection.provideHomeRepository()
            .queryTutorialVideo(
                pageSize, index, Util.parseNetworkLanguageCode(), "Android",
                curCameraCode, categoryId
            )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map(ResponseFunc())
            .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this.lifecycle)))
            .subscribe({
                view?.queryTutorialSuccess(it)
            }, {
                view?.queryDataFailure(it.message ?: "")
            })
    }

    @SuppressLint("CheckResult")
    fun queryTutorialCategoryData(curCameraCode: String) {
        HomeInjection.provideHomeRepository()
            .queryTutorialCategories(Util.parseNetworkLanguageCode(), curCameraCode)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map(ResponseFunc())
            .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this.lifecycle)))
            .subscribe({
                view?.queryTutorialCategoryDataSuccess(it.data)
            }, {
                // An error with no message is reported as an empty string, and if no view is
                // attached the result is dropped.
                view?.queryTutorialCategoryDataFailure(it.message ?: "")
            })
    }

}
