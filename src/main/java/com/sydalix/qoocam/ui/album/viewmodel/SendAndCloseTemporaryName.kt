/*
 * Sends one name, which may be null, then closes the channel so collection stops.
 */
package com.sydalix.qoocam.ui.album.viewmodel

import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.channels.ProducerScope

@OptIn(ExperimentalCoroutinesApi::class)
internal fun ProducerScope<String?>.sendAndCloseTemporaryName(name: String?) {
    trySend(name)

    close()
}
