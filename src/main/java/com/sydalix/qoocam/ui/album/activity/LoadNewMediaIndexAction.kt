/*
 * A media-and-index callback that ignores both arguments, so invoking it has no effect.
 */
package com.sydalix.qoocam.ui.album.activity

import com.sydalix.qoocam.ui.album.data.KdMedia

internal object LoadNewMediaIndexAction : (KdMedia, Int) -> Unit {
    override fun invoke(
        @Suppress("UNUSED_PARAMETER") kdMedia: KdMedia,
        @Suppress("UNUSED_PARAMETER") index: Int,
    ) {
        // No action needed.
    }
}
