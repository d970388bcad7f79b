/*
 * Formats sizes as short text with a number and a unit. The GB and MB helpers use the shared
 * decimalFormat, which cuts extra digits off instead of rounding. The Context overloads all pass
 * shorter = false to the private formatFileSize. That method steps from B up to PB in powers of
 * 1024 and then picks how many decimals to show.
 */
package com.sydalix.qoocam.model.util

import android.content.Context
import java.math.RoundingMode
import java.text.DecimalFormat
import java.util.Locale

object FormatterUtil {
    /**
     * Because of RoundingMode.DOWN, 1.999 shows as "1.99" and not "2.00".
     */
    val decimalFormat = DecimalFormat("0.00").apply {
        roundingMode = RoundingMode.DOWN
    }

    fun formatFileSize(context: Context?, roundedBytes: Long): String {
        return formatFileSize(context, roundedBytes, Locale.US)
    }

    fun formatFileSize(context: Context?, roundedBytes: Long, locale: Locale): String {
        return formatFileSize(context, roundedBytes, false, locale)
    }

    fun formatFileSizeToGB(roundedBytes: Double): String {
        // Divides by 1024³, so 1610612736 bytes gives "1.50GB".
        return String.format("%s%s", decimalFormat.format(roundedBytes / (1024 * 1024 * 1024)), "GB")
    }

    /**
     * 将kb转成GB，支持MB时不足1GB则转成MB
     */
    fun formatFileSizeKbToGB(roundedBytes: Double, isSupportMB: Boolean): String {
        // 1048576 KB is 1 GB. With MB allowed, 512000 KB shows as "500.00MB". Without it, the same
        // input shows as "0.48GB".
        return if (isSupportMB && roundedBytes < (1024 * 1024)) {
            formatFileSizeKbToMB(roundedBytes)
        } else String.format(
            "%s%s",
            decimalFormat.format(roundedBytes / (1024 * 1024)),
            "GB"
        )

    }

    /**
     * 将kb转成mb
     */
    private fun formatFileSizeKbToMB(roundedBytes: Double): String {
        return String.format(
            "%s%s",
            decimalFormat.format(roundedBytes / 1024),
            "MB"
        )
    }

    fun formatFileMToGB(roundedBytes: Double, isSupportMB: Boolean): String {
        // Under 1024 the MB value is cut to an integer, so 512.7 gives "512MB". At 1024 and above
        // it becomes GB with two decimals, so 2048 gives "2.00GB".
        return if (roundedBytes < 1024) {
            String.format(
                "%s%s",
                roundedBytes.toInt(),
                "MB"
            )
        } else String.format(
            "%s%s",
            decimalFormat.format(roundedBytes / 1024),
            "GB"
        )

    }

    /**
     * Converts file size to readable units (base 1024)
     */
    private fun formatFileSize(
        context: Context?,
        roundedBytes: Long,
        shorter: Boolean,
        locale: Locale,
    ): String {
        // A null Context gives an empty string, even though context is not otherwise used.
        if (context == null) return ""
        var value = roundedBytes.toFloat()
        var unit = "B"
        // A unit steps up once the value passes 900, not 1024, so 950 bytes shows as "0.93KB" and
        // not "950B".
        if (value > 900) {
            unit = "KB"
            value /= 1024
        }
        if (value > 900) {
            unit = "MB"
            value /= 1024
        }
        if (value > 900) {
            unit = "GB"
            value /= 1024
        }
        if (value > 900) {
            unit = "TB"
            value /= 1024
        }
        if (value > 900) {
            unit = "PB"
            value /= 1024
        }

        // Since shorter is false here, values below 100 get two decimals, such as "5.25MB". Values
        // from 100 up to 900 get none, such as "512GB".
        val roundedString: String = if (value < 1) {
            String.format(locale, "%.2f", value)
        } else if (value < 10) {
            if (shorter) {
                String.format(locale, "%.1f", value)
            } else {
                String.format(locale, "%.2f", value)
            }
        } else if (value < 100) {
            if (shorter) {
                String.format(locale, "%.0f", value)
            } else {
                String.format(locale, "%.2f", value)
            }
        } else {
            String.format(locale, "%.0f", value)
        }
        return String.format("%s%s", roundedString, unit)
    }
}
