package com.sydalix.qoocam.connect.bluetooth

/** () -> Unit — empty callback passed to sendCheeryFirstConnect */
internal object HandleConnectionNoOp : () -> Unit {
    /**
     * Empty: this path needs no action after sendCheeryFirstConnect completes.
     */
    override fun invoke() {}
}
