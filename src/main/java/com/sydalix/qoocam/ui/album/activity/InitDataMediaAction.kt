/*
 * A media-and-position callback that ignores both arguments, so invoking it has no effect.
 */
package com.sydalix.qoocam.ui.album.activity

import com.sydalix.qoocam.ui.album.data.KdMedia

internal object InitDataMediaAction : (KdMedia, Int) -> Unit {
    override fun invoke(
        @Suppress("UNUSED_PARAMETER") kdMedia: KdMedia,
        @Suppress("UNUSED_PARAMETER") mediaPosition: Int,
    ) {
        // No action needed
    }
}
