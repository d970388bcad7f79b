/*
 * A callback that logs that the kvar came from documents and then forwards to onLoaded.
 */
package com.sydalix.qoocam.ui.album.activity

import com.sydalix.common.util.LogU

class LoadedFromDocumentsCallback(private val onLoaded: () -> Unit) : (() -> Unit) {
    override fun invoke() {
        LogU.d("kvar loaded from documents")
        onLoaded()
    }
}
