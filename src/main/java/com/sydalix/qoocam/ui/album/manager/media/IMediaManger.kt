/*
 * Declares what an album media source offers: loading, querying sample media, deleting and
 * broadcasting changes. Only the callback form of loadMediaList and deleteMedia must be
 * implemented. Every other member has a default that does nothing or returns null, so a source
 * overrides only what it supports.
 */
package com.sydalix.qoocam.ui.album.manager.media

import android.net.Uri
import com.sydalix.qoocam.ui.album.data.AlbumMediaType
import com.sydalix.qoocam.ui.album.data.KdMedia
import com.sydalix.qoocam.ui.album.manager.media.localMedia.KdLocalMedia

interface IMediaManger {

    fun init() {}

    fun loadMediaForUriList(
        albumMediaType: AlbumMediaType,
        uri: Uri,
        forceUpdate: Boolean,
        mediaActionListener: MediaActionListener
    ) {
    }

    /**
     * The synchronous form returns null by default; both loadMediaList forms default to page index
     * 0 and page size 30.
     */
    fun loadMediaList(
        albumMediaType: AlbumMediaType,
        pageIndex: Int = 0,
        pageSize: Int = 30
    ): ArrayList<KdMedia>? {
        return null
    }

    fun loadMediaList(
        albumMediaType: AlbumMediaType,
        pageIndex: Int = 0,
        pageSize: Int = 30,
        captureModes: List<String>? = null,
        mediaActionListener: MediaActionListener
    )

    suspend fun querySampleMedia(): List<KdLocalMedia>? {
        return null
    }

    fun deleteMedia(
        mediaActionListener: MediaActionListener,
        mediaChangeListener: List<MediaChangeListener>,
        vararg media: KdMedia
    )

    fun mediaChange(
        albumMediaType: AlbumMediaType,
        mediaChangeType: MediaChangeType,
        mediaActionListener: List<MediaChangeListener>,
        vararg media: KdMedia
    ) {
    }
}
