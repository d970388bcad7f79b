package com.sydalix.qoocam.ui.album.viewmodel

import com.sydalix.qoocam.ui.album.repository.video.MusicRepository

/**
 * Factory function object returning a new MusicRepository for each call.
 */
internal object MusicRepositoryFactory : () -> MusicRepository {
    override fun invoke(): MusicRepository = MusicRepository()
}
