/*
 * Sends one download path, which may be null, then closes the channel so collection ends.
 */
package com.sydalix.qoocam.ui.album.viewmodel

import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.channels.ProducerScope

@OptIn(ExperimentalCoroutinesApi::class)
internal fun ProducerScope<String?>.sendAndCloseDownloadedPath(result: String?) {
    trySend(result)
    close()
}
