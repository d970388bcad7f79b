package com.sydalix.qoocam.ui.album.viewmodel

import com.sydalix.qoocam.ui.album.repository.video.ToningRepository

/**
 * Factory function object returning a new ToningRepository for each call.
 */
internal object ToningRepositoryFactory : () -> ToningRepository {
    override fun invoke(): ToningRepository = ToningRepository()
}
