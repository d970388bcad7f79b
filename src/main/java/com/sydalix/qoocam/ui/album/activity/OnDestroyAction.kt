package com.sydalix.qoocam.ui.album.activity

/**
 * action under onDestroy
 */
object OnDestroyAction : () -> Unit {
    /**
     * Empty body, so this works as a stateless no-op callback.
     */
    override fun invoke() {}
}
