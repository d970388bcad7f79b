/*
 * Copies this app's logcat output into logcat.txt under the app's external "tombstones" directory.
 * start clears the log buffer and sizes it, then launches a logcat process kept in recordProcess.
 * exec then reads that process's output on a new thread. stop only interrupts that thread. When
 * the thread finishes, it closes its streams and destroys its process. recordProcess and
 * execThread are shared by start, the reader thread and stop.
 */
package com.sydalix.qoocam.model.util

import android.content.Context
import com.blankj.utilcode.util.FileUtils
import com.sydalix.common.util.LogU
import java.io.BufferedReader
import java.io.File
import java.io.FileWriter
import java.io.IOException
import java.io.InputStreamReader

object LogcatUtils {
    private const val TAG = "LogcatUtils"
    private var recordProcess: Process? = null
    private var execThread: Thread? = null

    fun start(context: Context) {
        val logcatDir = context.getExternalFilesDir("tombstones").toString()
        // Ends any capture that is still running before a new one begins.
        stop()
        // This kills the previous logcat process. An old reader thread then reaches the end of its
        // stream and stops, even if it was not interrupted.
        destroyProcess()

        try {
            // "-c" empties the log buffer, so the file holds only entries from after this start,
            // and "-G 5m" sets the buffer size to 5 MB. These commands are not awaited, and a
            // failure is only logged.
            Runtime.getRuntime().exec("logcat -c")
            Runtime.getRuntime().exec("logcat -G 5m")
        } catch (e: Exception) {
            LogU.d(TAG, "logcat -c: $e")
        }
        try {
            val process = ProcessBuilder("logcat").start()
            if (process != null) {
                recordProcess = process
                exec(logcatDir)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun exec(logcatDir: String) {
        execThread = Thread {
            val process = recordProcess
            if (process != null) {
                val logcatFile = File(logcatDir + File.separator + "logcat.txt")
                // Each capture starts with an empty file instead of appending to the previous one.
                if (logcatFile.exists()) {
                    logcatFile.delete()
                }
                // If the file cannot be created, the thread ends without reading the process
                // output.
                val fileExist = FileUtils.createOrExistsFile(logcatFile)
                if (fileExist) {
                    LogU.d(TAG, "logcat start: ")
                    var inputStreamReader: BufferedReader? = null
                    var fileWriter: FileWriter? = null
                    try {
                        inputStreamReader = BufferedReader(InputStreamReader(process.inputStream))
                        fileWriter = FileWriter(logcatFile)
                        // Only keep lines that belong to this app's process
                        val pid = android.os.Process.myPid().toString()
                        while (true) {
                            val line = inputStreamReader.readLine()
                            if (line == null) break
                            else if (execThread?.isInterrupted == true) {
                                break
                            }
                            // Lines that do not match are read and dropped, which keeps the
                            // process's output pipe from filling up.
                            if (line.contains(pid)) {
                                fileWriter.write(line)
                                fileWriter.write("\n")
                            }
                        }
                        LogU.d(TAG, "fileWriter end")
                    } catch (e: IOException) {
                        e.printStackTrace()
                    } finally {
                        LogU.d(TAG, "logcat end: ")
                        try {
                            inputStreamReader?.close()
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                        try {
                            fileWriter?.close()
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                        // If a later start has already replaced recordProcess, this thread
                        // destroys only its own process. The new capture is left running.
                        if (recordProcess === process) {
                            destroyProcess()
                        } else if (process.isAlive) {
                            process.destroy()
                        }
                    }
                }
            }
        }
        execThread?.start()
    }

    /**
     * Interrupting is the only thing stop does. The reader thread closes the file and destroys the
     * process itself when it exits.
     */
    fun stop() {
        execThread?.interrupt()
    }

    private fun destroyProcess() {
        if (recordProcess != null && recordProcess!!.isAlive) {
            recordProcess!!.destroy()
        }
    }
}
