/*
 * Callback pair through which a thumbnail loader reports a finished bitmap, or an integer error
 * code, for one media item.
 */
package com.sydalix.qoocam.ui.album.manager.thumbnail

import android.graphics.Bitmap

import com.sydalix.qoocam.ui.album.data.KdMedia

interface  IKdThumbnailLoadListener {

    fun thumbnailLoadSuccess(kdMedia: KdMedia, bitmap: Bitmap)


    fun thumbnailLoadFail(kdMedia: KdMedia, errorCode: Int)
}
