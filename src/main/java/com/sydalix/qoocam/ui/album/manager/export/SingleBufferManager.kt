/*
 * Holds one ByteBuffer shared across the process, which grows when needed and is reused between
 * exports. MediaExport drops it when the queue runs empty or on stop.
 */
package com.sydalix.qoocam.ui.album.manager.export

import com.sydalix.common.util.LogU

import java.nio.ByteBuffer

class SingleBufferManager private constructor() {

    private var mBuffer: ByteBuffer? = null

    @Synchronized
    fun getBuffer(size: Int): ByteBuffer {
        // Only grows. Asking for 4 MB and then 2 MB returns the same 4 MB buffer, with no reset of
        // its position or limit.
        if (mBuffer == null || mBuffer!!.capacity() < size) {
            LogU.d("allocate buffer size $size")
            mBuffer = ByteBuffer.allocate(size)
        }

        return mBuffer!!
    }

    @Synchronized
    fun release() {
        mBuffer = null
    }

    companion object {
        val instance: SingleBufferManager by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            SingleBufferManager()
        }
    }
}
