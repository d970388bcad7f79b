package com.sydalix.qoocam.ui.album.manager.media

import com.sydalix.qoocam.ui.album.data.AlbumMediaType
import com.sydalix.qoocam.ui.album.data.KdMedia

/**
 *
 *  <h1>
 *
 *   加载和删除数据的回调
 *
 * <h1/>
 */

interface MediaActionListener {
    /**
     *Load data successfully
     *
     * @param albumMediaType
     * @param data
     * @param totalSize
     */
    fun loadMediaSuccess(albumMediaType: AlbumMediaType, data: List<KdMedia>, totalSize: Int)

    /**
     * Failed to load data
     *
     * @param errorCode The error code of the failure
     */
    fun loadMediaFailure(errorCode: Int)

    /**
     * delete successfully
     *
     */
    fun deleteSuccess()

    /**
     * Failed to delete
     *
     * @param errorCode The error code of the failure
     */
    fun deleteFailure(errorCode: Int)
}
