/*
 * Holds one firmware release as described by the server, together with camera fields such as
 * project code, serial number and Wi-Fi credentials, plus local download state used to show
 * progress and to verify the downloaded file. The state fields in the class body are transient, so
 * Java serialization writes only the constructor properties. localFile is rebuilt from
 * downloadDirPath and downloadFileName on every read, so calMd5 and calCRC hash whatever file
 * those two fields name at that moment. Both hashes go through the companion helpers, which log
 * the elapsed time and turn any exception into a logged empty or zero result.
 */
package com.sydalix.qoocam.model.api.camera.bean

import android.os.Looper
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.FileUtils
import com.sydalix.common.util.CRCUtil
import com.sydalix.common.util.LogU
import com.sydalix.qoocam.connect.ConnectManagerV5
import com.sydalix.qoocam.connect.getProjectCode
import com.sydalix.qoocam.utils.CrashUtil
import java.io.File
import java.io.Serializable

data class FirmwareInfo @JvmOverloads constructor(
        val msg: String = "",
        val code: Int = -1,
        val id: Long = 0,
        val release_uri: String = "",
        val release_date: String = "",
        val platform: String = "",
        var description: String = "",
        val version_name: String = "",
        val min_ver: Int = 0,
        val is_burn: Int = 0,
        val md5: String = "",
        val size: Long = -1, //所需固件大小（单位:B）
        var projectCode: String = ConnectManagerV5.getConnectedCamera()?.getProjectCode() ?: "",
        var prefix: String = "",
        var sn: String = "",
        var active_key: String = "",
        var ssid: String = "",
        var pass_word: String = "",
        var version_code: Int = 0,
        var origin_code: Int = 0,
        var activeState: Int = 0,
        var reserve: Int = 0,
        /**
         * 固件预期长度
         */
        var expectLength: Long = 0L
) : Serializable {
    @Transient
    var downloadTotolSize: Long = 0L

    /**
     * 是否有预期报错
     */
    @Transient
    var expectError: Boolean = false

    /**
     * 本地下载后，固件计算的CRC用以校验
     */
    @Transient
    var localCalCRC: Long = 0L

    /**
     * 下载进度
     */
    @Transient
    var progress: Int = 0

    /**
     * 本地下载后，固件计算的md5用以校验
     */
    @Transient
    var localCalMd5: String = ""

    /**
     * 下载目录
     */
    @Transient
    var downloadDirPath: String = ""
    /**
     * 下载文件名
     */
    @Transient
    var downloadFileName: String = ""

    /**
     * 本地文件
     */
    var localFile: File = File(downloadDirPath, downloadFileName)
        get() = File(downloadDirPath, downloadFileName)

    /**
     * 文件大小
     */
    val fileSize: Long
        get() = size

    /**
     * 文件大小格式化
     */
    val fileSizeFormatted: String
        get() {
            // A negative size, such as the default -1, yields an empty string instead of a
            // formatted size.
            return fileSize.takeIf { it >= 0 }?.let {
                ConvertUtils.byte2FitMemorySize(it, 2)
            } ?: ""
        }

    /**
     * 未缓存文件大小
     */
    val notCachedFileSizeFormatted: String
        get() {
            // Estimates the bytes still to fetch from the percentage, e.g. total 200,000,000 at
            // progress 25 gives 150,000,000; a progress above 100 makes this negative and the
            // result empty.
            val notCachedFileSize = (downloadTotolSize * ((100F - progress) / 100F)).toLong()
            return notCachedFileSize.takeIf { it >= 0 }?.let {
                ConvertUtils.byte2FitMemorySize(it, 2)
            } ?: ""
        }

    /**
     * 获取当前文件完整只校验
     */
    val calMd5: String
        get() = Companion.calMd5(localFile.absolutePath)

    /**
     * 获取当前文件完整性校验
     */
    val calCRC: Long
        get() = Companion.calCRC(localFile.absolutePath)

    companion object {
        // Returns the action's result unchanged; if the action throws, the exception propagates
        // before any time is logged.
        private inline fun <R> execAndCalTime(action: () -> R): R {
            val beginTime = System.currentTimeMillis()
            return action.invoke().also {
                val cost = System.currentTimeMillis() - beginTime
                LogU.i("execAndCalTime:cost:${cost}ms")
            }
        }

        @JvmStatic
        fun calMd5(filePath: String): String {
            // Any exception is logged under its own tag and an empty string is returned instead of
            // a digest.
            return try {
                execAndCalTime {
                    FileUtils.getFileMD5ToString(filePath)
                }
            } catch (e: Exception) {
                CrashUtil.logException(e, "FirmwareCalMd5Exception")
                ""
            }
        }

        private fun threadCheck() {
            if (Thread.currentThread() == Looper.getMainLooper().thread) {
                throw RuntimeException("Plz use a thread other than main thread.")
            }
        }

        /**
         * 计算文件CRC校验值
         */
        @JvmStatic
        fun calCRC(filePath: String): Long {
            // A failure returns 0L, which callers cannot tell apart from a file whose computed CRC
            // really is 0.
            return try {
                execAndCalTime {
                    CRCUtil.CalCRC(filePath)
                }
            } catch (e: Exception) {
                CrashUtil.logException(e, "FirmwareCalCRCException")
                0L
            }
        }
    }

}
