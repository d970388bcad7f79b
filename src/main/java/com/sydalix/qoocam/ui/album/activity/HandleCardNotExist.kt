package com.sydalix.qoocam.ui.album.activity

import com.sydalix.qoocam.R
import com.sydalix.qoocam.constant.OnlineConstants
import com.sydalix.qoocam.notices.NoticeItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

/**
 * Helper Func for [OnlinePreviewActivity].
 * as a extension function.
 */

/**
 * display this [NoticeItem] , indicate card not exist.
 * When the media comes from the camera, finish the activity after the message delay.
 */
suspend fun OnlinePreviewActivity.handleCardNotExist() {
    // With no notice fragment the notice is skipped, but camera media still finishes below.
    mNoticeFragment?.let {
        NoticeItem.Builder("", it.getString(R.string.osc_error_card_not_exist),
                2).apply {
            cancelImmediately = false
            shouldAnimHideSelf = true
            startDelay = OnlineConstants.MESSAGE_ERR_DELAY
        }.build().apply { it.addItemByNoContains(this) }
    }
    // A null media type compares unequal to true, so only confirmed camera media closes the
    // activity.
    if (mViewModel.mAlbumMediaType?.isCamera == true) {
        withContext(Dispatchers.IO) {
            // Uses the same constant as the notice start delay.
            delay(OnlineConstants.MESSAGE_ERR_DELAY)
            // finish() is called back on the main thread.
            withContext(Dispatchers.Main) {
                finish()
            }
        }
    }
}
