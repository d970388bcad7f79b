/*
 * A suspending wrapper that calls onLoaded once and does nothing else.
 */
package com.sydalix.qoocam.ui.album.activity

private suspend fun notifyCurrentMediaLoaded(onLoaded: () -> Unit) {
    onLoaded()
}
