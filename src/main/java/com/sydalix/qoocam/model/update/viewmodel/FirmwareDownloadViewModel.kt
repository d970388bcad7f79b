/*
 * Downloads the current firmware image with OkDownload and then checks the saved file before
 * marking it as downloaded. If a task for the same URI is already stored, that task is restored
 * instead of starting a new one. startDownloadFirmware suspends until a listener callback resumes
 * it with a StateDown result. On finish, it hands off to checkIfFileCompleteInternal, which runs
 * the check on an IO thread. Progress, total size and checking status reach the UI through
 * stateDownUI. The tag field keeps the task key set by startDownloadFirmware, which onDestroy uses
 * to remove that same task.
 */
package com.sydalix.qoocam.model.update.viewmodel

import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.GsonUtils
import com.sydalix.common.util.LogU
import com.sydalix.qoocam.model.api.camera.CameraApi
import com.sydalix.qoocam.model.api.camera.bean.FirmwareInfo
import com.sydalix.qoocam.model.camera.CameraManager
import com.sydalix.qoocam.model.configure.SettingSharedPreferences
import com.sydalix.qoocam.model.update.manager.CheckState
import com.sydalix.qoocam.model.update.manager.FirmwareInfoManager
import com.sydalix.qoocam.model.update.manager.FirmwareWrapper
import com.sydalix.qoocam.model.update.manager.StateDown
import com.sydalix.qoocam.model.update.manager.StateDownUI
import com.sydalix.qoocam.utils.CrashUtil
import com.lzy.okgo.OkGo
import com.lzy.okgo.db.DownloadManager
import com.lzy.okgo.model.Progress
import com.lzy.okserver.OkDownload
import com.lzy.okserver.download.DownloadListener
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.io.IOException
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

class FirmwareDownloadViewModel : ViewModel() {

    private val TAG = "FirmwareDownloadViewModel"
    private val cameraApi by lazy { CameraApi() }
    /**
     * Set by startDownloadFirmware to the release URI, which is also the download task key, and
     * read by onDestroy to find and remove that task.
     */
    private var tag = ""
    /**
     * Each value pairs a UI state with its payload, such as a progress percentage, a file size, or
     * a Boolean for the checking states.
     */
    val stateDownUI = MutableLiveData<Pair<StateDownUI, Any>>()//状态码


    /**
     * True only once onFinish has run, and reset by onError. onDestroy reads it to decide whether
     * the file is deleted along with the task.
     */
    var hasFinish = false
    suspend fun startDownloadFirmware(): StateDown = suspendCoroutine { continuation ->
        val curFirmwareInfo = getCurFirmwareInfo()

        // When the manager already reports the newest firmware as downloaded and confirmed, the
        // call returns CODE_LOAD_SUCCESS at once, and no task is created or registered.
        if (FirmwareInfoManager.instance.checkState == CheckState.CODE_NEWEST_DOWNLOADED_COMFIRMED_FULLY) {
            continuation.resume(StateDown.CODE_LOAD_SUCCESS)
        } else {
            LogU.d("firm_update", "startDownloadFirmware: $curFirmwareInfo")
            LogU.i("firm_update", "准备开始下载:\n${curFirmwareInfo.release_uri}")

            tag = curFirmwareInfo.release_uri
            // A Progress stored in OkGo's download database under this URI means an earlier task
            // exists and can be restored rather than requested again.
            val progress = DownloadManager.getInstance().get(tag)
            val isRestoreTask = progress != null

            val loadTask = if (isRestoreTask) {
                OkDownload.restore(progress).also {

                    // 恢复的任务需要重新设置下载用的 client
                    it.progress.request.client(FirmwareWrapper.getFileDownloadOkHttpClient())
                    // 调用 pause , 把 state 变更下.
                    it.pause()
                }
            } else {
                // A new task sends a GET for the release URI and saves the file under the folder
                // and file name taken from the firmware info.
                OkDownload.request(
                    tag,
                    OkGo.get<File>(curFirmwareInfo.release_uri).client(FirmwareWrapper.getFileDownloadOkHttpClient())
                ).apply {
                    folder(curFirmwareInfo.downloadDirPath)
                    fileName(curFirmwareInfo.downloadFileName)
                }
            }

            loadTask.register(object : DownloadListener(tag) {

                override fun onStart(progress: Progress) {
                    LogU.i("firm_update", "startDownloadFirmware onStart")
                }

                override fun onProgress(progs: Progress) {
                    // This is the truncated percentage of bytes received: 3,500,000 of 10,000,000
                    // bytes gives 35. With a totalSize of 0, the Float division yields Infinity or
                    // NaN, and toInt turns these into Int.MAX_VALUE or 0.
                    val progress = (progs.currentSize.toFloat() / progs.totalSize * 100).toInt()
                    LogU.i("firm_update", "startDownloadFirmware onProgress：$progress")

                    // The percentage is written into the firmware info and that object is handed
                    // back to the manager; onFinish later updates the same object with the local
                    // file.
                    FirmwareInfoManager.instance.setFirmwareInfo(curFirmwareInfo.apply {
                        this.progress = progress
                    })

                    stateDownUI.postValue(StateDownUI.UI_DOWN_PROGRESS to progress)
                }

                override fun onError(progress: Progress) {
                    hasFinish = false
                    LogU.i("firm_update", "startDownloadFirmwar onError：${progress.exception}")
                    // An IOException maps to CODE_NETWORK_ERROR. Any other exception type, or no
                    // exception at all, maps to CODE_OTHER_ERROR.
                    if (progress.exception is IOException) {
                        continuation.resume(StateDown.CODE_NETWORK_ERROR)
                    } else {
                        continuation.resume(StateDown.CODE_OTHER_ERROR)
                    }
                }

                override fun onFinish(t: File, progress: Progress) {
                    LogU.i("firm_update", "startDownloadFirmware 完成落盘的文件：" + t.absolutePath)
                    hasFinish = true

                    // localFile is stored on the manager before checking, because
                    // checkIfFileCompleteInternal reads it back through getCurFirmwareInfo rather
                    // than taking this object.
                    FirmwareInfoManager.instance.setFirmwareInfo(curFirmwareInfo.apply {
                        localFile = File(t.absolutePath)
                    })
                    checkIfFileCompleteInternal { isFileComplete ->

                        if (isFileComplete)//校验通过才写到本地
                        {
                            SettingSharedPreferences.saveCameraFirmwareInfo(GsonUtils.toJson(curFirmwareInfo))//标记已下载
                            continuation.resume(StateDown.CODE_LOAD_SUCCESS)
                        } else {
                            continuation.resume(StateDown.CODE_FILE_IN_COMPLETE)
                        }
                    }
                }

                override fun onRemove(progress: Progress) {
                    LogU.i("firm_update", "onRemove")
                }
            }).apply {
                // Only a new task is saved to the download database, so that a later call can find
                // it by URI and restore it; a restored task is already stored there.
                if (!isRestoreTask) {
                    LogU.i("firm_update", "isRestoreTask:$isRestoreTask")
                    save()
                }
                restart()
            }
        }
    }

    /**
     * Fetches the remote file size before downloading and posts it as UI_DOWNLOAD_TOTAL_SIZE. On
     * failure it posts 0 and logs the exception, so observers receive a value either way.
     */
    fun getDownFileSize() {
        val curFirmwareInfo = getCurFirmwareInfo()

        cameraApi.preDownloadGetFileSize(curFirmwareInfo.release_uri, { fileSize ->
            stateDownUI.postValue(StateDownUI.UI_DOWNLOAD_TOTAL_SIZE to fileSize)
            LogU.i("firm_update", curFirmwareInfo.release_uri + "\n" + "fileSize: " + fileSize)
        }, { exception ->
            stateDownUI.postValue(StateDownUI.UI_DOWNLOAD_TOTAL_SIZE to 0)
            CrashUtil.logException(exception, "preDownloadGetFileSizeException")
            LogU.i(
                "firm_update",
                curFirmwareInfo.release_uri + "\n" + "preDownloadGetFileSize error: " + exception
            )
        })
    }


    /**
     * Runs the check on an IO thread and reports the outcome both through result and through
     * stateDownUI. The loading state is posted only while the camera is connected.
     * UI_LOADING_CHECK_SUCCESS is posted whenever the check completes, even when it returns false;
     * only a thrown exception posts UI_LOADING_CHECK_FAILURE and passes false to result.
     */
    fun checkIfFileCompleteInternal(result: (result: Boolean) -> Unit) {
        Observable.just(0)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext {
                if (CameraManager.getInstance().checkCameraConnect()) {
                    stateDownUI.postValue(StateDownUI.UI_LOADING_CHECKING to true)
                }
            }.observeOn(Schedulers.io())
            .map {
                val curFirmwareInfo = getCurFirmwareInfo()

                LogU.i(
                    "firm_update",
                    "it.localFile:${curFirmwareInfo.localFile.absolutePath} ,downloadDirPath:${curFirmwareInfo.downloadDirPath} ," +
                            "downloadFileName:${curFirmwareInfo.downloadFileName} ," +
                            "local file exist:${FileUtils.isFileExists(curFirmwareInfo.localFile.absolutePath)}"
                )

                var isSuccess = false
                if (FileUtils.isFileExists(curFirmwareInfo.localFile.absolutePath)) {
                    // The cached MD5 and CRC are filled only when unset, so values kept from an
                    // earlier check are reused instead of being taken from calMd5 and calCRC
                    // again.
                    if (TextUtils.isEmpty(curFirmwareInfo.localCalMd5)) {
                        curFirmwareInfo.localCalMd5 = curFirmwareInfo.calMd5
                    }

                    if (curFirmwareInfo.localCalCRC == 0L) {
                        curFirmwareInfo.localCalCRC = curFirmwareInfo.calCRC
                    }


                    LogU.i(
                        "firm_update",
                        "localCalMd5:${curFirmwareInfo.localCalMd5}" +
                                "  ,remoteMd5:${curFirmwareInfo.md5}" +
                                "  ,localCalCRC:${curFirmwareInfo.localCalCRC}"
                    )

                    if (AppUtils.isAppDebug()) {
                        if (TextUtils.isEmpty(curFirmwareInfo.md5)) {
                            LogU.i("firm_update", "Debug:可能是服务器没有下发md5，是不是测试环境选错了？")
                        }
                    }

                    // The check passes only if the MD5 is non-empty and matches the expected md5
                    // ignoring case, and the CRC is non-zero. For example, "ABC1" against "abc1"
                    // passes, while any CRC of 0 fails.
                    if (curFirmwareInfo.localCalMd5.length > 0 &&
                        curFirmwareInfo.localCalMd5.equals(curFirmwareInfo.md5, true) &&
                        curFirmwareInfo.localCalCRC != 0L
                    ) {
                        isSuccess = true
                    }

                    LogU.i("firm_update", "isSuccess:$isSuccess")
                } else {
                    LogU.e("firm_update", "fail localCalMd5 or crc due to file not exist.")
                }

                return@map isSuccess
            }.observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                LogU.i("firm_update", "file subscribe:$it")

                stateDownUI.postValue(StateDownUI.UI_LOADING_CHECK_SUCCESS to true)

                result(it)
            }, {
                LogU.e("firm_update", "file checkIfFileCompleteException:$it")

                stateDownUI.postValue(StateDownUI.UI_LOADING_CHECK_FAILURE to false)

                CrashUtil.logException(it, "checkIfFileCompleteException")
                result(false)
            })
    }

    /**
     * Logs and returns whatever firmware info the manager currently holds; every method in this
     * class reads it through here.
     */
    private fun getCurFirmwareInfo(): FirmwareInfo {
        val firmwareInfo = FirmwareInfoManager.instance.getFirmwareInfo()
        LogU.i("firm_update", "本地固件信息info:$firmwareInfo")

        return firmwareInfo
    }


    /**
     * 取消下载任务
     */
    fun onDestroy() {
        // Because onError resets hasFinish, a failed download has its file deleted here as well.
        // removeTask then drops the task from OkDownload's task map.
        val okDownload = OkDownload.getInstance()
        LogU.e("firm_update", "firmware Download onDestroy:$hasFinish")

        // 未下载完成时连同文件一起删除
        okDownload.getTask(tag)?.remove(!hasFinish)
        okDownload.removeTask(tag)
    }
}
