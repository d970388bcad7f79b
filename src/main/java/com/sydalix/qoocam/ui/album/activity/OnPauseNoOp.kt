/*
 * Pause callback that does nothing; one shared object instance serves every caller.
 */
package com.sydalix.qoocam.ui.album.activity

private object OnPauseNoOp : Function0<Unit> {
    override fun invoke() {}
}
