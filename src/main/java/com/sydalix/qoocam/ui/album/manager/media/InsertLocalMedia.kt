/*
 * Passes the list held by an already finished Deferred to insertKdMedia; getCompleted throws if
 * the Deferred is still running.
 */
package com.sydalix.qoocam.ui.album.manager.media

import com.sydalix.qoocam.ui.album.manager.media.localMedia.KdLocalMedia
import kotlinx.coroutines.Deferred

suspend fun KdLocalMediaManager.insertLocalMedia(localMediaComparisonRoomMedia: Deferred<ArrayList<KdLocalMedia>>):List<Long> {
    return insertKdMedia(localMediaComparisonRoomMedia.getCompleted())
}
