/*
 * Factory function object that builds a new EditVideoRepository on every call.
 */
package com.sydalix.qoocam.ui.album.viewmodel

import com.sydalix.qoocam.ui.album.repository.video.EditVideoRepository

internal object EditVideoRepositoryFactory : () -> EditVideoRepository {
    override fun invoke(): EditVideoRepository = EditVideoRepository()
}
