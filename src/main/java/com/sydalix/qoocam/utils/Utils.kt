/*
 * Offers stateless helpers for converting time values to Float seconds, milliseconds or
 * microseconds, and for firing a one-shot vibration. Each converter is a when over TimeUnit that
 * scales the value by a power of ten. The converters come in Float and Long overloads. vibrate
 * picks the vibrator service that matches the device's API level before issuing the effect.
 */
package com.sydalix.qoocam.utils

import android.content.Context
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator
import android.os.VibratorManager
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeUnit.HOURS
import java.util.concurrent.TimeUnit.MICROSECONDS
import java.util.concurrent.TimeUnit.MILLISECONDS
import java.util.concurrent.TimeUnit.MINUTES
import java.util.concurrent.TimeUnit.NANOSECONDS
import java.util.concurrent.TimeUnit.SECONDS

object Utils {


    /**
     * 时间单位转换为秒
     */
    fun convertTimeToSeconds(time: Float, unit: TimeUnit): Float {
        // Scales by powers of ten, e.g. 1500 MILLISECONDS gives 1.5 and 250,000 MICROSECONDS gives
        // 0.25.
        return when (unit) {
            NANOSECONDS -> time / 1000000000f
            MICROSECONDS -> time / 1000000f
            MILLISECONDS -> time / 1000f
            else -> time / 1f
        }
    }

    /**
     * Dividing a Long by a Float literal promotes it to Float, so fractional seconds are kept:
     * 2500 ms gives 2.5f, not 2.
     */
    fun convertTimeToSeconds(time: Long, unit: TimeUnit): Float {
        return when (unit) {
            NANOSECONDS -> time / 1000000000f
            MICROSECONDS -> time / 1000000f
            MILLISECONDS -> time / 1000f
            else -> time * 1f
        }
    }

    /**
     * 时间单位转换为毫秒
     */
    fun convertTimeToMilliseconds(time: Float, unit: TimeUnit): Float {
        // E.g. 2 SECONDS gives 2000f and 500 MICROSECONDS gives 0.5f.
        return when (unit) {
            NANOSECONDS -> time / 1000000f
            MICROSECONDS -> time / 1000f
            MILLISECONDS -> time / 1f
            SECONDS -> time * 1000f
            else -> time / 1f
        }
    }

    /**
     * Same scaling as the Float overload, with the Long promoted to Float by the Float literals,
     * e.g. 750,000 NANOSECONDS gives 0.75f.
     */
    fun convertTimeToMilliseconds(time: Long, unit: TimeUnit): Float {
        return when (unit) {
            NANOSECONDS -> time / 1000000f
            MICROSECONDS -> time / 1000f
            MILLISECONDS -> time / 1f
            SECONDS -> time * 1000f
            else -> time * 1f
        }
    }

    /**
     * 时间单位转换为微秒
     */
    fun convertTimeToMicroseconds(time: Float, unit: TimeUnit): Float {
        // This converter also covers MINUTES and HOURS, e.g. 1 minute gives 60,000,000f and 2
        // hours gives 7,200,000,000f.
        return when (unit) {
            NANOSECONDS -> time / 1000f
            MICROSECONDS -> time / 1f
            MILLISECONDS -> time * 1000f
            SECONDS -> time * 1000000f
            MINUTES -> time * 60000000f
            HOURS -> time * 3600000000f
            else -> time / 1f
        }
    }



    /**
     * 震动
     *
     * @param context      上下文
     * @param durationMs   震动毫秒数
     * @param amplitude    震动强度(无震动效果时，值置-1)
     */
    @JvmOverloads
    fun vibrate(context: Context, durationMs: Long, amplitude: Int = VibrationEffect.DEFAULT_AMPLITUDE) {
        // From API 31 (S) the vibrator comes from VibratorManager.defaultVibrator; earlier
        // versions use the deprecated VIBRATOR_SERVICE lookup.
        val vibrator = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            val vibratorManager =
                context.getSystemService(Context.VIBRATOR_MANAGER_SERVICE) as VibratorManager
            vibratorManager.defaultVibrator
        } else {
            @Suppress("DEPRECATION")
            context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
        }
        // createOneShot throws IllegalArgumentException if durationMs is not positive or amplitude
        // is neither 1–255 nor DEFAULT_AMPLITUDE.
        vibrator.vibrate(VibrationEffect.createOneShot(durationMs, amplitude))
    }
}
