package com.sydalix.qoocam.ui.album.fragment

import com.sydalix.qoocam.ui.album.data.KdMedia

/**
 * Shared no-op, for places that require a selection callback but need no action.
 */
internal object ShowSelectMediaViewCallback : (KdMedia, Int) -> Unit {
    override fun invoke(kdMedia: KdMedia, index: Int) {
        // Selection needs no action here
    }
}
