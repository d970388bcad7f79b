/*
 * Factory function object returning a new EditVideoState on each call.
 */
package com.sydalix.qoocam.ui.album.viewmodel

import com.sydalix.qoocam.ui.album.data.EditVideoState

internal object EditVideoStateFactory : () -> EditVideoState {
    override fun invoke(): EditVideoState = EditVideoState()
}
