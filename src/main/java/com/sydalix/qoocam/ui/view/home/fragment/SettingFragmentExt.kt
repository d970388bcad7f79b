/*
 * Runs FileUtils.clearCache on an io thread, then on the main thread refreshes the cache display,
 * fires the cache-cleared event and closes the cache dialog. The returned Disposable lets the
 * caller cancel this.
 */
package com.sydalix.qoocam.ui.view.home.fragment

import com.sydalix.common.util.LogU
import com.sydalix.qoocam.model.media.manage.FileManager
import com.sydalix.qoocam.model.media.manage.FileUtils

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

fun SettingFragment.clearCache() : Disposable{
    return Observable.create<Float> { emitter ->
        FileUtils.clearCache { f ->
            if (f == 1f) {
                emitter.onNext(f)
                emitter.onComplete()
            }
        }
    }.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread()).subscribe {
                LogU.i("SettingFragmentExt", "progress:"+it)
                // The clear can finish after the fragment leaves, so UI work is skipped then.
                if (!isAdded || isDetached) {
                    return@subscribe
                }
                val act = activity
                if (act != null && !act.isFinishing) {
                    if (it == 1f) {
                        updateCleanCache()
                        FileManager.getInstance().clearCacheEvent()
                        dismissCacheDialog()
                    }
                }
            }
}
