/*
 * Shows the delete confirmation dialog only after saveProjection returns.
 */
package com.sydalix.qoocam.ui.album.activity

internal suspend fun OnlinePreviewActivity.saveAndConfirmDelete() {
    saveProjection()
    showDeleteConfirmDialog()
}
