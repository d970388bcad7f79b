/*
 * Contract for local media record storage. Inserts and queries suspend, while the two delete
 * operations are plain blocking calls.
 */
package com.sydalix.qoocam.ui.album.manager.media.localMedia

interface IkdLocalMedia {
    suspend fun insertLocalMedia(vararg media: KdLocalMedia): List<Long>
    fun deleteLocalMedia(vararg media: KdLocalMedia)
    suspend fun queryAllLocalMedia(): List<KdLocalMedia>?
    fun deleteMediaListByIds(ids: List<Int>): Int
    suspend fun queryLocalMediaByFileUrl(fileUrl: String): KdLocalMedia?
    suspend fun getAllWhereSampleIdIsNotNull(): List<KdLocalMedia>?
    suspend fun queryLocalMediaBySampleId(sampleId: String): KdLocalMedia?
}
