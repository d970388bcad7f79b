/*
 * Answers whether the current display can show HLG HDR and what peak luminance it reports, and
 * caches each answer in the singleton after the first query. Later calls return the cached value
 * whatever context they pass.
 */
package com.sydalix.qoocam.ui.album.manager.system

import android.content.Context
import android.os.Build
import android.view.Display
import com.sydalix.common.util.LogU

class KdDisplayManager private constructor() {
    companion object {
        val instance: KdDisplayManager by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            KdDisplayManager()
        }

        /**
         * Used below API 30, or when the display or its HDR capabilities are unavailable.
         */
        const val DEFAULT_MAX_LUMINANCE = 400.0f
    }

    /**
     * Null until the first query; after that, the first result is returned for every context.
     */
    private var mIsHdrSupported: Boolean? = null

    /**
     * A negative value marks the luminance as not yet read.
     */
    private var mMaxLuminance: Float = -1.0f

    fun isHdrSupported(context: Context): Boolean {
        mIsHdrSupported?.let {
            return it
        }

        val maxLuminance = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            context.display
                ?.hdrCapabilities
                ?.desiredMaxLuminance
                ?: 0.0f
        } else {
            0.0f
        }
        // isScreenHdr and maxLuminance are only logged; the result depends on HLG support alone.
        val isScreenHdr = context.resources.configuration.isScreenHdr
        val isDisplayHdr = run modeSupportHdr@{
            // From API 34 the current display mode's HDR types are checked, on API 30 to 33 the
            // display's HDR capabilities, and below API 30 the answer is false.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                context.display?.mode?.supportedHdrTypes ?.forEach {
                    if (it == Display.HdrCapabilities.HDR_TYPE_HLG) return@modeSupportHdr true
                }
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                context.display?.hdrCapabilities?.supportedHdrTypes ?.forEach {
                    if (it == Display.HdrCapabilities.HDR_TYPE_HLG) return@modeSupportHdr true
                }
            }
            return@modeSupportHdr false
        }
        LogU.i("isScreenHdr $isScreenHdr isDisplayHdr $isDisplayHdr maxLuminance $maxLuminance")

        mIsHdrSupported = isDisplayHdr
        return isDisplayHdr
    }

    /**
     * 获取显示设备的最大亮度
     */
    fun getMaxLuminance(context: Context): Float {
        // A reported value of 0 is cached as it is, while a negative one leaves the field
        // negative, so the next call reads it again.
        if (mMaxLuminance < 0) {
            mMaxLuminance = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                context.display
                    ?.hdrCapabilities
                    ?.desiredMaxLuminance
                    ?: DEFAULT_MAX_LUMINANCE
            } else {
                DEFAULT_MAX_LUMINANCE
            }
        }
        return mMaxLuminance
    }


}
