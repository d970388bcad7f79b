/*
 * Declares the callback through which album changes are reported: album type, change kind and
 * affected media.
 */
package com.sydalix.qoocam.ui.album.manager.media

import com.sydalix.qoocam.ui.album.data.AlbumMediaType
import com.sydalix.qoocam.ui.album.data.KdMedia

interface MediaChangeListener {
    fun mediaChangeEvent(
        albumMediaType: AlbumMediaType,
        mediaChangeType: MediaChangeType,
        vararg media: KdMedia
    )
}
