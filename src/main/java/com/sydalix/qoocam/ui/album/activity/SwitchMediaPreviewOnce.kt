/*
 * A private suspend extension on OnlinePreviewActivity that calls switchMediaPreview once.
 */
package com.sydalix.qoocam.ui.album.activity

private suspend fun OnlinePreviewActivity.switchMediaPreviewOnce() {
    switchMediaPreview()
}
