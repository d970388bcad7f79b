package com.sydalix.qoocam.ui.album.activity

/**
 * action under onError
 */
object OnErrorAction : () -> Unit {
    /**
     * Empty body, so this works as a stateless no-op callback.
     */
    override fun invoke() {}
}
