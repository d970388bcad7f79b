/*
 * Appends log lines to text files under the app's files directory in LocalLog. A new file starts
 * once the current one reaches 500 KB. After every write, the oldest-modified files are deleted
 * until the total size is at most 5 MB. The object initializer creates the directory on first use.
 */
package com.sydalix.util.logcat

import android.util.Log
import com.blankj.utilcode.util.Utils
import java.io.File
import java.io.FileWriter
import java.text.SimpleDateFormat
import java.util.Date

object LogFileManager {
    private const val TAG = "LogFileManager"
    private val maxLogFileSize = 500 * 1024
    private val maxTotalLogSize = 5 * 1024 * 1024
    private val logFileDateFormat = SimpleDateFormat("yyyy-MM-dd_HH:mm:ss")

    private val logDirectory = File("${Utils.getApp().filesDir}/LocalLog")
    private var currentLogFile: File? = null
    init {
        if (!logDirectory.exists()) {
            logDirectory.mkdirs()
        }
    }
    fun log(message: String) {
        val logFile = currentLogFile

        // currentLogFile is null on the first call after the process starts, so each start begins
        // a new file. A file at 512000 bytes (500*1024) also rolls over. Two files created within
        // the same second get the same name, and the second one appends to the first.
        if (logFile == null || logFile.length() >= maxLogFileSize) {
            // 如果当前文件超过500KB，创建新文件
            currentLogFile = createLogFile()
        }

        try {
            // Append mode keeps earlier lines; use closes the writer even if the write fails.
            FileWriter(currentLogFile, true).use { writer ->
                writer.write(message + "\n")
            }
        } catch (e: Exception) {
            // Write failures are only logged, and the size limit still runs afterward.
            Log.i(TAG, "log e:$e")
            e.printStackTrace()
        }

        limitTotalLogSize()
    }

    private fun createLogFile(): File {
        val timestamp = System.currentTimeMillis()
        val formattedDate = logFileDateFormat.format(Date(timestamp))
        return File(logDirectory, "$formattedDate.txt")
    }

    private fun limitTotalLogSize() {
        val logFiles = logDirectory.listFiles()?.toMutableList() ?: mutableListOf()
        var totalSize = logFiles.sumOf { it.length() }

        // For example, with 5.3 MB in total and an oldest file of 0.5 MB, one deletion leaves 4.8
        // MB and the loop stops. A file that fails to delete is still dropped from the list, so
        // the loop always ends.
        while (totalSize > maxTotalLogSize && logFiles.isNotEmpty()) {
            val oldestFile = logFiles.minByOrNull { it.lastModified() } ?: break
            // 删除前记录大小，删除后 length() 返回 0
            val fileSize = oldestFile.length()
            if (oldestFile.delete()) {
                totalSize -= fileSize
            }
            logFiles.remove(oldestFile)
        }
    }
}
