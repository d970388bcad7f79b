/*
 * Forwards each Cherry read to handleReadData with both flags set to true.
 */
package com.sydalix.qoocam.connect.bluetooth

/** onNext: (ByteArray) -> Unit */
internal object HandleCherryReadData : (ByteArray) -> Unit {
    override fun invoke(bytes: ByteArray) {
        CameraBluetoothManager.handleReadData(bytes, true, true)
    }
}
