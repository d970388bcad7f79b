package com.sydalix.qoocam.connect.bluetooth

/** () -> Unit — empty callback used by handleReadData */
internal object HandleReadDataNoOpA : () -> Unit {
    /**
     * Empty callback; the handleReadData call needs one but nothing follows it.
     */
    override fun invoke() {}
}
