package com.sydalix.qoocam.ui.album.activity

/**
 * req to finish this activity.
 * @property activity [OnlinePreviewActivity]
 */
class FinishActivityAction(private val activity: OnlinePreviewActivity) : () -> Unit {
    override fun invoke() {
        // Every call finishes the activity passed in at construction.
        activity.finish()
    }
}
