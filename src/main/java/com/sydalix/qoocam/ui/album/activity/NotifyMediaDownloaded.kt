/*
 * Forwards to onLoaded. Because it is marked suspend, only coroutines or other suspend functions
 * can call it.
 */
package com.sydalix.qoocam.ui.album.activity

private suspend fun notifyMediaDownloaded(onLoaded: () -> Unit) {
    onLoaded()
}
