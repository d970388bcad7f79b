/*
 * A function object that builds a new EditVideoRepository each time it is invoked.
 */
package com.sydalix.qoocam.ui.album.viewmodel

import com.sydalix.qoocam.ui.album.repository.video.EditVideoRepository

internal object OnlinePreviewViewModelMEditVideoRepository2 : Function0<EditVideoRepository> {
    override fun invoke(): EditVideoRepository {
        return EditVideoRepository()
    }
}
