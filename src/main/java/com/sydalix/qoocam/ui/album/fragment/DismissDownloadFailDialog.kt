/*
 * Callback that dismisses the fragment's download-fail dialog if one exists.
 */
package com.sydalix.qoocam.ui.album.fragment

private class DismissDownloadFailDialog(private val fragment: HomeAlbumFragment) :
    () -> Unit {
    override fun invoke() {
        fragment.mDownloadFailDialog?.dismiss()
    }
}
