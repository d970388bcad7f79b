/*
 * Implements IkdLocalMedia by forwarding each call unchanged to KdLocalMediaDao. Every call
 * fetches the database through AppDatabase.getDatabase with Util.getContext(), and no DAO
 * reference is cached here. Suspending, return values and nullability match the DAO, so any empty
 * or null result comes straight from Room.
 */
package com.sydalix.qoocam.ui.album.manager.media.localMedia

import com.sydalix.qoocam.model.Util
import com.sydalix.qoocam.ui.album.manager.favorite.AppDatabase

class KdLocalMediaImpl : IkdLocalMedia {
    /**
     * The spread operator passes the vararg array on as the DAO's vararg. The result holds one row
     * id per inserted record.
     */
    override suspend fun insertLocalMedia(vararg media: KdLocalMedia): List<Long> {
        return AppDatabase.getDatabase(Util.getContext()).kdLocalMediaDao()
            .insertLocalMedia(*media)
    }

    override fun deleteLocalMedia(vararg media: KdLocalMedia) {
        AppDatabase.getDatabase(Util.getContext()).kdLocalMediaDao().deleteLocalMedia(*media)
    }

    override suspend fun queryAllLocalMedia(): List<KdLocalMedia>? {
        return AppDatabase.getDatabase(Util.getContext()).kdLocalMediaDao().queryAllLocalMedia()
    }

    /**
     * Returns the DAO's count of deleted rows.
     */
    override fun deleteMediaListByIds(idList: List<Int>): Int {
        return AppDatabase.getDatabase(Util.getContext()).kdLocalMediaDao()
            .deleteMediaListByIds(idList)
    }

    override suspend fun queryLocalMediaByFileUrl(fileUrl: String): KdLocalMedia? {
        return AppDatabase.getDatabase(Util.getContext()).kdLocalMediaDao()
            .queryLocalMediaByFileUrl(fileUrl)
    }

    override suspend fun getAllWhereSampleIdIsNotNull(): List<KdLocalMedia>? {
        return AppDatabase.getDatabase(Util.getContext()).kdLocalMediaDao()
            .getAllWhereSampleIdIsNotNull()
    }

    override suspend fun queryLocalMediaBySampleId(sampleId: String): KdLocalMedia? {
        return AppDatabase.getDatabase(Util.getContext()).kdLocalMediaDao()
            .queryLocalMediaBySampleId(sampleId)
    }
}
