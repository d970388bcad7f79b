/*
 * Builds a camera activation record from an encrypted Bluetooth byte block and passes it between
 * Android components as a Parcelable. create decrypts the block with DES/ECB/NoPadding and walks
 * it with one shared cursor, using decodeToString for zero-padded text and decodeToInt for
 * little-endian numbers.
 */
package com.sydalix.qoocam.connect.bluetooth.vo

import android.os.Parcel
import android.os.Parcelable
import com.blankj.utilcode.util.EncryptUtils

data class CamActivateBeanFromBle(
    var prefix4: String,
    var sn12: String,
    var activateKey16: String,
    var ssid16: String? = null,
    var psw8: String? = null,
    var version4: Int,
    var activateState1: Int,
    var protocolVersion: Int = 0,
    var reserve3: Int,
    var wifiMacAddress: String = "",
    var cherryDeviceInfo: CherryDeviceInfo? = null
) : Parcelable {
    companion object {
        const val ACTIVE_DEVICE = 1

        /**
         * Reads a fixed-width text field at the cursor in indexArray[0], drops trailing zero bytes
         * and advances the cursor by the full width. For a 4-byte field holding "AB" then two zero
         * bytes, the result is "AB" and the cursor moves by 4.
         */
        private fun decodeToString(
            bytes: ByteArray,
            indexArray: IntArray,
            length: Int
        ): String {
            // If every byte is zero, lastIndex stays at the start and the result is empty.
            var lastIndex = indexArray[0]
            var i = indexArray[0] + length - 1
            while (i >= indexArray[0]) {
                if (bytes[i] != 0.toByte()) {
                    lastIndex = i + 1
                    break
                }
                i--
            }
            val decodeToString =
                bytes.decodeToString(indexArray[0], lastIndex)
            indexArray[0] += length
            return decodeToString
        }

        /**
         * Reads an unsigned little-endian integer at the cursor and advances it. Bytes 01 02 00 00
         * give 1 + 2*256 = 513. A 4-byte value whose top byte is 0x80 or above wraps negative.
         */
        private fun decodeToInt(bytes: ByteArray, indexArray: IntArray, length: Int): Int {
            var value = 0
            var i = indexArray[0]
            val end = indexArray[0] + length
            while (i < end) {
                // shift amount comes from the offset within the field
                value += (bytes[i].toInt() and 0xFF) shl ((i - indexArray[0]) * 8)
                i++
            }
            indexArray[0] += length
            return value
        }

        /**
         * Returns null when decryption yields nothing or under 64 bytes. Kotlin evaluates
         * constructor arguments left to right, so the shared cursor reads the fields in order.
         */
        @JvmStatic
        fun create(byteData: ByteArray?): CamActivateBeanFromBle? {
            val decrypt = EncryptUtils.decryptDES(
                byteData,
                "KEY_HERE".toByteArray(),
                "DES/ECB/NoPadding",
                null
            )
            if (decrypt == null || decrypt.size < 64) {
                return null
            }
            val indexArray = intArrayOf(0)
            // Widths 4+12+16+16+8+4+1+3 total 64, ending at the block's end, and protocolVersion
            // is fixed at 0.
            return if (decrypt.size == 64) {
                CamActivateBeanFromBle(
                    decodeToString(decrypt, indexArray, 4),
                    decodeToString(decrypt, indexArray, 12),
                    decodeToString(decrypt, indexArray, 16),
                    decodeToString(decrypt, indexArray, 16),
                    decodeToString(decrypt, indexArray, 8),
                    decodeToInt(decrypt, indexArray, 4),
                    decodeToInt(decrypt, indexArray, 1),
                    0,
                    decodeToInt(decrypt, indexArray, 3)
                )
            } else {
                // The 3-byte tail splits into a 1-byte protocol version and a 2-byte reserve3,
                // still ending at 64. The six bytes from offset 64 become a MAC such as
                // 0A:1B:2C:3D:4E:5F.
                CamActivateBeanFromBle(
                    decodeToString(decrypt, indexArray, 4),
                    decodeToString(decrypt, indexArray, 12),
                    decodeToString(decrypt, indexArray, 16),
                    decodeToString(decrypt, indexArray, 16),
                    decodeToString(decrypt, indexArray, 8),
                    decodeToInt(decrypt, indexArray, 4),
                    decodeToInt(decrypt, indexArray, 1),
                    decrypt[indexArray[0]++].toInt() and 0xFF,
                    decodeToInt(decrypt, indexArray, 2),
                    decrypt.copyOfRange(
                        indexArray[0],
                        indexArray[0] + 6
                    )
                        .joinToString(":") { String.format("%02X", it) }
                )
            }
        }

        @JvmField
        val CREATOR = object : Parcelable.Creator<CamActivateBeanFromBle> {
            // Reads fields in writeToParcel's order, and a 0 or 1 int says whether a nested
            // CherryDeviceInfo follows.
            override fun createFromParcel(parcel: Parcel): CamActivateBeanFromBle {
                return CamActivateBeanFromBle(
                    parcel.readString()!!, parcel.readString()!!,
                    parcel.readString()!!, parcel.readString(), parcel.readString(),
                    parcel.readInt(), parcel.readInt(), parcel.readInt(), parcel.readInt(),
                    parcel.readString()!!,
                    if (parcel.readInt() == 0) {
                        null
                    } else CherryDeviceInfo.CREATOR.createFromParcel(parcel)
                )
            }

            override fun newArray(size: Int): Array<CamActivateBeanFromBle?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(prefix4)
        parcel.writeString(sn12)
        parcel.writeString(activateKey16)
        parcel.writeString(ssid16)
        parcel.writeString(psw8)
        parcel.writeInt(version4)
        parcel.writeInt(activateState1)
        parcel.writeInt(protocolVersion)
        parcel.writeInt(reserve3)
        parcel.writeString(wifiMacAddress)
        // The marker keeps createFromParcel's reads aligned with what was written.
        if (cherryDeviceInfo == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            cherryDeviceInfo!!.writeToParcel(parcel, flags)
        }
    }
}
