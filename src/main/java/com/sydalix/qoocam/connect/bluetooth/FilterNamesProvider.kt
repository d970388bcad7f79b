package com.sydalix.qoocam.connect.bluetooth

import com.sydalix.base.KdBaseApp
import com.sydalix.qoocam.BuildConfig

/** () -> Array<String> — returns BLE device name filter list by product */
internal object FilterNamesProvider : () -> Array<String> {
    /**
     * Sweepea is checked first, so it wins over the Akaso flag.
     */
    override fun invoke(): Array<String> = if (KdBaseApp.isSweepea) {
        arrayOf("swp", "SWP")
    } else if (BuildConfig.isAkaso) {
        arrayOf("ak", "AK")
    } else {
        arrayOf("qc3", "QC3", "qc3u", "QC3U")
    }
}
