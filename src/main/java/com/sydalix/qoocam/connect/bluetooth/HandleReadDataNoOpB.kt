package com.sydalix.qoocam.connect.bluetooth

/** () -> Unit — empty callback used by handleReadData */
internal object HandleReadDataNoOpB : () -> Unit {
    /**
     * Second empty callback for handleReadData; it does nothing when invoked.
     */
    override fun invoke() {}
}
