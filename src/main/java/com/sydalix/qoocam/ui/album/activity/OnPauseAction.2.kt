package com.sydalix.qoocam.ui.album.activity

/**
 * Pause hook with no work, so invoking it has no effect.
 */
internal object OnPauseAction : () -> Unit {
    override fun invoke() {
        // No action needed
    }
}
