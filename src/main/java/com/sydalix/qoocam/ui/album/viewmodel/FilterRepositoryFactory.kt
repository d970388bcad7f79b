/*
 * Factory function object returning a new FilterRepository for each call.
 */
package com.sydalix.qoocam.ui.album.viewmodel

import com.sydalix.qoocam.ui.album.repository.video.FilterRepository

internal object FilterRepositoryFactory : () -> FilterRepository {
    override fun invoke(): FilterRepository = FilterRepository()
}
