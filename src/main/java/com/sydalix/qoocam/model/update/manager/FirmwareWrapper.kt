package com.sydalix.qoocam.model.update.manager

import com.blankj.utilcode.constant.MemoryConstants
import com.blankj.utilcode.util.ConvertUtils
import com.sydalix.bean.StateItem
import com.sydalix.camera.ICamera
import com.sydalix.common.util.LogU
import com.sydalix.qoocam.connect.ICameraV5
import com.sydalix.qoocam.connect.whatCameraIsIt
import io.reactivex.functions.Function
import kotlin.reflect.KProperty0

/**
 * JvmOverloads gives Java callers an overload without the convertor argument.
 */
@JvmOverloads
fun StateItem.canRequireSDCardSpace(requireSize: Long, property: KProperty0<Function<Double, Long>?>? = null): Boolean {
    LogU.i("firm_update", "canRequireSDCardSpace this.sdcardRemainCapacity:${sdcardRemainCapacity}, sizeToLong:${sdcardRemainCapacity}, requireSize:$requireSize")
    // 有转换器时按相机类型换算为字节，否则直接取原值
    val sdRemainMemory = property?.get()?.apply(sdcardRemainCapacity) ?: sdcardRemainCapacity.toLong()
    LogU.i("firm_update", "canRequireSDCardSpace sdRemainMemory:$sdRemainMemory")
    // Strictly greater: remaining space equal to requireSize counts as not enough.
    return sdRemainMemory > requireSize
}

/**
 * Null for any other camera type, so canRequireSDCardSpace compares the raw value unconverted.
 */
val ICamera.sdcardRemainCapacityConvertor: Function<Double, Long>?
    get() = whatCameraIsIt { iCameraV5, _ ->
        when (iCameraV5) {
            ICameraV5.XEME, ICameraV5.Lion, ICameraV5.Cherry, ICameraV5._8K, ICameraV5.WATER_MELON, ICameraV5.Sweepea -> object : Function<Double, Long> {
                override fun apply(size: Double): Long {
                    // The fraction is dropped before scaling, e.g. 3.9 on a GB camera gives 3 *
                    // MemoryConstants.GB bytes.
                    val sizeToLong = size.toLong()
                    // GB is the default unit; Lion and WATER_MELON use KB, Sweepea and Cherry use
                    // MB.
                    var thresholdValue = ConvertUtils.memorySize2Byte(sizeToLong, MemoryConstants.GB)
                    if (iCameraV5 == ICameraV5.Lion || iCameraV5 == ICameraV5.WATER_MELON) {
                        thresholdValue = ConvertUtils.memorySize2Byte(sizeToLong, MemoryConstants.KB)
                    } else if (iCameraV5 == ICameraV5.Sweepea || iCameraV5 == ICameraV5.Cherry) {
                        thresholdValue = ConvertUtils.memorySize2Byte(sizeToLong, MemoryConstants.MB)
                    }
                    LogU.i("firm_update", "size:$size, sizeToLong:$sizeToLong, thresholdValue:$thresholdValue ,iCameraV5:$iCameraV5")
                    return thresholdValue
                }
            }
            else -> null
        }
    }
