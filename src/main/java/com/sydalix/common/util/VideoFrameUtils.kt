/*
 * Finds the parameter-set units (SPS, PPS and, for H.265, VPS) near the start of raw H.264 and
 * H.265 files by scanning for 00 00 00 01 start codes. loadH264Info1 reads the file in 4096-byte
 * chunks, uses findNalEnd to bound each SPS or PPS, logs them through bytesToHex and returns where
 * the SPS started. loadH265Info looks only at the first 1024 bytes, then reads length-prefixed
 * data from after them. The object has no mutable fields, so calls share no state.
 */
package com.sydalix.common.util

import android.media.MediaFormat
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.nio.ByteBuffer

object VideoFrameUtils {
    const val TAG = "VideoFrameUtils"
    private const val BUFFER_SIZE = 4096

    /**
     * Returns the start-code index of the last SPS found, counted from the start of the chunk it
     * was read in. It stays 0 when the file cannot be opened or no SPS appears, so 0 also means
     * not found.
     */
    fun loadH264Info1(filePath: String, mediaFormat: MediaFormat): Int {
        var spsDataOffset = 0
        val buffer = ByteArray(BUFFER_SIZE)
        var stream: FileInputStream
        var pos = 0
        try {
            stream = FileInputStream(filePath)
        } catch (e: IOException) {
            e.printStackTrace()
            return spsDataOffset
        }
        var spsData: ByteArray? = null
        var ppsData: ByteArray? = null

        try {
            stream.use { inputStream ->
                var length: Int
                // Each read refills buffer from index 0, which is why pos is reset and all offsets
                // are relative to the chunk. The loop ends at end of file or once both SPS and PPS
                // are held.
                while (inputStream.read(buffer).also { readLen ->
                        length = readLen
                    } > 0) {
                    pos = 0
                    while (true) {
                        var nalLen = 0
                        var nalType = 0
                        var found: Boolean = false
                        // The bound keeps pos + 4, the header byte read below, inside the bytes
                        // this read returned.
                        while (pos < length - 4) {
                            if (buffer[pos].toInt() == 0x00 && buffer[pos + 1].toInt() == 0x00) {
                                if (buffer[pos + 2].toInt() == 0x00 && buffer[pos + 3].toInt() == 0x01) {
                                    nalLen = pos + 4
                                    // The low five bits give the H.264 unit type: 0x67 and 0x1f =
                                    // 7 (SPS), 0x68 and 0x1f = 8 (PPS).
                                    nalType = buffer[nalLen].toInt() and 0x1f
                                    found = true
                                    break
                                }
                                pos++
                                continue
                            }
                            pos++
                        }
                        if (!found) {
                            break
                        }

                        if (nalType == 0x07) {
                            // sps
                            val nalEnd: Int = findNalEnd(buffer.copyOf(length), nalLen + 1)
                            val nalSize = nalEnd - pos
                            spsData = buffer.copyOfRange(fromIndex = pos, toIndex = pos + nalSize)
                            spsDataOffset = pos
                            LogU.d(TAG, "loadH264Info1 sps: ${bytesToHex(spsData ?: byteArrayOf())}")
                        } else if (nalType == 0x08) {
                            // pps
                            val nalEnd: Int = findNalEnd(buffer.copyOf(length), nalLen + 1)
                            val nalSize = nalEnd - pos
                            ppsData = buffer.copyOfRange(fromIndex = pos, toIndex = pos + nalSize)
                            LogU.d(TAG, "loadH264Info1 pps: ${bytesToHex(ppsData ?: byteArrayOf())}")
                        }

                        pos = nalLen
                        pos += if (nalType == 0x01 || nalType == 0x05) {
                            3
                        } else {
                            4
                        }
                    }
                    if (spsData != null && ppsData != null) {
                        break
                    }
                }
                if (spsData != null && ppsData != null) {
                    LogU.d(TAG, "loadH264Info1 sps: ${spsData.size},pps:${ppsData.size}")
                    // Puts SPS then PPS back to back, start codes included, then flips so reading
                    // runs from 0 to their combined size.
                    val csd0: ByteBuffer = ByteBuffer.allocate(spsData.size + ppsData.size)
                    csd0.position(0)
                    csd0.put(spsData)
                    csd0.put(ppsData)
                    csd0.flip()
                    LogU.d(TAG, "loadH264Info1 csd0: $csd0")
                }
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }
        return spsDataOffset
    }

    /**
     * Returns the index of the first 00 00 00 at or after pos. If none occurs before the last two
     * bytes, it returns buffer.size, so the unit runs to the end of the data.
     */
    private fun findNalEnd(
        buffer: ByteArray,
        pos: Int,
    ): Int {
        var i = pos
        while (i < buffer.size - 2) {
            if (buffer[i].toInt() == 0x00 && buffer[i + 1].toInt() == 0x00 && buffer[i + 2].toInt() == 0x00) {
                return i
            }
            i++
        }
        return buffer.size
    }

    // 辅助方法：将字节数组转换为十六进制字符串
    private fun bytesToHex(bytes: ByteArray): String {
        val sb = StringBuilder()
        for (b in bytes) {
            sb.append(String.format("%02X ", b))
        }
        return sb.toString()
    }

    fun loadH265Info(
        filePath: String,
        mediaFormat: MediaFormat,
    ) {
        val file = File(filePath)
        FileInputStream(file).use { stream ->
            val buffer = ByteArray(1024)
            stream.read(buffer)
            var vpsPos = -1
            var spsPos = -1
            var ppsPos = -1
            // Stopping i at 1018 keeps i + 4 inside the 1024-byte buffer. Bytes past what read
            // returned are still 0, and a later match of the same type overwrites an earlier
            // position.
            for (i in 0 until 1019) {
                if (buffer[i].toInt() == 0x00 && buffer[i + 1].toInt() == 0x00 && buffer[i + 2].toInt() == 0x00 &&
                    buffer[i + 3].toInt() == 0x01
                ) {
                    val nalType = buffer[i + 4]

                    // H.265 headers hold the type in bits 1 to 6, so types 32 (VPS), 33 (SPS) and
                    // 34 (PPS) appear as 0x40, 0x42 and 0x44 when the low bit is clear.
                    if (nalType == 0x40.toByte()) {
                        // vps
                        vpsPos = i
                    } else if (nalType == 0x42.toByte()) {
                        // sps
                        spsPos = i
                    } else if (nalType == 0x44.toByte()) {
                        // pps
                        ppsPos = i
                    }
                }
            }

            val vpsData = ByteArray(32)
            val spsData = ByteArray(32)
            val ppsData = ByteArray(32)
            var length: Int
            // The found positions only decide whether each read happens; reading continues from
            // where the first read stopped. Each reads a two-byte big-endian length, for example
            // 0x00 0x18 = 24, and then at most 30 bytes into indices 2..31, so a length of 0x01
            // 0x00 = 256 is cut to 30.
            if (vpsPos >= 0) {
                stream.read(vpsData, 0, 2)
                length = ((vpsData[0].toInt() and 0xff) shl 8) or (vpsData[1].toInt() and 0xff)
                stream.read(vpsData, 2, minOf(length, vpsData.size - 2))
            }
            if (spsPos >= 0) {
                stream.read(spsData, 0, 2)
                length = ((spsData[0].toInt() and 0xff) shl 8) or (spsData[1].toInt() and 0xff)
                stream.read(spsData, 2, minOf(length, spsData.size - 2))
            }
            if (ppsPos >= 0) {
                stream.read(ppsData, 0, 2)
                length = ((ppsData[0].toInt() and 0xff) shl 8) or (ppsData[1].toInt() and 0xff)
                stream.read(ppsData, 2, minOf(length, ppsData.size - 2))
            }
        }
    }
}
