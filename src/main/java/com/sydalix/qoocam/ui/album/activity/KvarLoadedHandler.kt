/*
 * Receives the result of a kvar load. A null path reports FILE_ERROR to the activity without
 * calling onLoaded, and any non-null path is logged and triggers onLoaded.
 */
package com.sydalix.qoocam.ui.album.activity

import com.sydalix.common.util.LogU
import com.sydalix.qoocam.constant.OnlineConstants

class KvarLoadedHandler(
    private val activity: OnlinePreviewActivity,
    private val onLoaded: () -> Unit,
) : (String?) -> Unit {
    override fun invoke(kvarPath: String?) {
        if (kvarPath == null) {
            LogU.e("load kvar2 failed")
            activity.onError(OnlineConstants.Companion.RenderErrorEnum.FILE_ERROR)
        } else {
            LogU.d("kvar2 loaded: $kvarPath")
            onLoaded()
        }
    }
}
