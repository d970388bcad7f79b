/*
 * Sends 0 at once, giving the initial load a single completion value.
 */
package com.sydalix.qoocam.ui.album.viewmodel

import kotlinx.coroutines.channels.ProducerScope

internal fun loadInitData(scope: ProducerScope<Int>) {
    scope.trySend(0)
}
