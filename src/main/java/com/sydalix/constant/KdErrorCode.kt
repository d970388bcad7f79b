/*
 * Maps the firmware string firmwareSdNotExist to -1000; every other string, the empty one
 * included, maps to -1.
 */
package com.sydalix.constant

object KdErrorCode {
    const val firmwareSdNotExist = "ffffffff81030000"

    const val appSdNotExist = -1000


    fun transferToAppErrorCode(firmwareCode: String): Int {
        return when (firmwareCode) {
            firmwareSdNotExist -> appSdNotExist
            else -> -1
        }
    }
}
