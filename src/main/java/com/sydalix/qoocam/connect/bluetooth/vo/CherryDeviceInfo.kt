/*
 * Holds the device details a camera sends over Bluetooth as JSON, and can be written to and read
 * back from a Parcel. create decodes the raw bytes with Gson and wraps the result in a
 * CamActivateBeanFromBle. extractVersion pulls the four-part firmware number out of the version
 * string, and versionToInt packs it into one comparable integer. writeToParcel and Creator read
 * and write the same fields in the same order.
 */
package com.sydalix.qoocam.connect.bluetooth.vo

import android.os.Parcel
import android.os.Parcelable
import com.blankj.utilcode.util.GsonUtils
import com.sydalix.common.util.LogU
import java.util.regex.Pattern

data class CherryDeviceInfo(
    val activate_state: Int,
    //0：未激活，1：已激活
    val activate_code: String,
    val wifi_state: Int,
    //0: 无wifi连接， 1：有连接
    val sn: String,
    val version: String,     //"L200011478pro_0ap_V1.2.4.0a",
    var wifi_ssid: String? = null, //"测试热点SSID"
    var ap_name: String? = null, //"ap的名称"
    var ap_pwd: String? = null, //"ap的密码"
    var ip: String? = null,     //"wifi或ap的IP"
    var firmware_build_time: Long = 0,     //韧体构建时间 Long
    var wifi_mac: String? = null,   //Wi-Fi功能mac
    var ap_mac: String? = null      //ap功能mac
) : Parcelable {

    companion object {
        /**
         * Group 1 captures four dot-separated digit runs that sit between a "V" and an "a".
         */
        private const val VERSION_STRING_REGEX = "V(\\d+\\.\\d+\\.\\d+\\.\\d+)a"

        @JvmField
        val CREATOR: Parcelable.Creator<CherryDeviceInfo> = Creator()
        @JvmStatic
        fun create(byteArray: ByteArray):CamActivateBeanFromBle?{
            val json = byteArray.decodeToString()
            try {
                // Gson fills each property whose name matches a JSON key exactly, so keys such as
                // activate_code must use this spelling.
                val cherryDeviceInfo = GsonUtils.fromJson(json, CherryDeviceInfo::class.java)
                LogU.d("CherryDeviceInfo info:$cherryDeviceInfo")

                // toInt() keeps only the low 32 bits of firmware_build_time. A missing ap_mac
                // becomes an empty string.
                return CamActivateBeanFromBle("KDQ3U", cherryDeviceInfo.sn,
                    cherryDeviceInfo.activate_code, cherryDeviceInfo.ap_name, cherryDeviceInfo.ap_pwd, cherryDeviceInfo.firmware_build_time.toInt(), 0, 0, 0, cherryDeviceInfo.ap_mac?:"", cherryDeviceInfo)
            } catch (e: Exception) {
                // Any exception, such as malformed JSON, is logged here, and the method then
                // returns null.
                LogU.d("CameraBluetoothManager", "create Exception:$e")
            }
            return null
        }

        /**
         *  提取出出版本号 如从**L200011478pro_0ap_V1.2.4.0a**中提取出版本号最后一段的1.2.4.0
         */
        fun extractVersion(versionString: String): String? {
            val pattern  = Pattern.compile(VERSION_STRING_REGEX)
            val matcher = pattern.matcher(versionString)
            // find() takes the first match anywhere in the string, and a string with no match
            // yields null.
            return if (matcher.find()) {
                matcher.group(1)
            } else {
                null
            }
        }

        /**
         * 将Version转为整型
         */
        fun versionToInt(version: String): Int {
            val ver = version.split(".")
            return ver[0].toInt() * 1000000 + ver[1].toInt() * 10000 + ver[2].toInt() * 100 + ver[3].toInt()
        }
    }

    class Creator : Parcelable.Creator<CherryDeviceInfo> {
        override fun createFromParcel(`in`: Parcel): CherryDeviceInfo {
            // Reads the fields in exactly the order writeToParcel wrote them. The first three
            // strings are asserted non-null.
            return CherryDeviceInfo(
                `in`.readInt(),
                `in`.readString()!!,
                `in`.readInt(),
                `in`.readString()!!,
                `in`.readString()!!,
                `in`.readString(),
                `in`.readString(),
                `in`.readString(),
                `in`.readString(),
                `in`.readLong(),
                `in`.readString(),
                `in`.readString()
            )
        }

        override fun newArray(size: Int): Array<CherryDeviceInfo?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * This order must match createFromParcel field for field, or every later value is read
     * wrongly.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(activate_state)
        dest.writeString(activate_code)
        dest.writeInt(wifi_state)
        dest.writeString(sn)
        dest.writeString(version)
        dest.writeString(wifi_ssid)
        dest.writeString(ap_name)
        dest.writeString(ap_pwd)
        dest.writeString(ip)
        dest.writeLong(firmware_build_time)
        dest.writeString(wifi_mac)
        dest.writeString(ap_mac)
    }

}
