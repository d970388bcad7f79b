/*
 * Suspending extension that returns the manager's localMediaComparisonRoomMedia result unchanged.
 */
package com.sydalix.qoocam.ui.album.manager.media

import com.sydalix.qoocam.ui.album.manager.media.localMedia.KdLocalMedia

suspend fun KdLocalMediaManager.queryLocalMediaComparisonRoomMedia(): ArrayList<KdLocalMedia> {
    return localMediaComparisonRoomMedia()
}
