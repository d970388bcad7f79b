/*
 * When run, has the activity load the given media through loadNewMedia.
 */
package com.sydalix.qoocam.ui.album.activity

import com.sydalix.qoocam.ui.album.data.KdMedia

private class ReplaceMediaAction(
    private val activity: SimpleEditVideoActivity,
    private val newMedia: KdMedia,
) : () -> Unit {
    override fun invoke() {
        activity.loadNewMedia(newMedia)
    }
}
