/*
 * Supplies the firmware file name and save path, and turns version text into an integer version
 * code. getLocalFirmwareVersionCode reads the first row of CONFIG_PATH, cuts the version out of
 * it, and passes it to parseNewDeviceFirmwareVersionCode.
 */
package com.sydalix.qoocam.model.update.updateImpl

import com.sydalix.qoocam.model.media.manage.FileUtils
import java.io.File

open class BaseFirmwareUpdate : FirmwareUpdate() {
    override fun getFirmWareFileName(): String {
        return serverFileName
    }

    override fun getFirmwareSavePath(): String {
        return mUpgradeFirmwareDir+ getFirmWareFileName()
    }

    override fun getLocalFirmwareVersionCode(): Int {
        var file_version: String = FileUtils.getFileFirstRowContent(CONFIG_PATH)
        val file = File(getFirmwareLocalpath())
        // If the local firmware file is missing or the config row is empty, the method skips
        // parsing and returns 0.
        if (file.exists() && file_version.isNotEmpty()) {
            // version text sits between "update_" and the extension
            file_version = file_version.substring(
                file_version.indexOf("update_") + 7,
                file_version.lastIndexOf(".")
            )
            if (file_version.isNotEmpty()) {
                try {
                    // toInt throws on non-digit parts, which makes the result fall back to 0.
                    return parseNewDeviceFirmwareVersionCode(file_version)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
        return 0
    }

    // "v1.2.3" -> 10203: minor and patch parts are padded to two digits
    open fun parseNewDeviceFirmwareVersionCode(strFirmwareVersion: String?): Int {

        if (strFirmwareVersion!=null){
            var temp = strFirmwareVersion.replace("v","").replace("V","")
            val array = temp.split("\\.".toRegex()).toTypedArray()

            val sb = StringBuilder("")
            for (i in 0 until Math.min(array.size, 3)) {
                var str = array[i]
                // The first part is never padded, so "v1.10.3" gives "1" + "10" + "03" = 11003.
                if (i != 0 && str.length < 2) {
                    str = String.format("%02d", str.toInt())
                }
                sb.append(str)
            }
            if (sb.isNotEmpty()){
                return sb.toString().toInt()
            }
        }
        // Null input, or text that leaves nothing to append, gives Integer.MAX_VALUE rather than
        // 0.
        return Integer.MAX_VALUE
    }
}
