/*
 * Decides, for the currently connected camera, whether a firmware upgrade is needed and whether
 * its file is already fully cached, and returns the outcome as a CheckState from suspend
 * functions. checkFirmwareVersion asks the server, using either a Cherry-specific or a general
 * endpoint, and compares the returned version with the camera's. It stores the resulting
 * FirmwareInfo both in FirmwareInfoManager and as JSON in settings. checkFirmwareVersionWithNotNet
 * rebuilds the same decision offline from that stored JSON, so it can only report an upgrade after
 * an online check has saved info. Both functions turn callback-style code into coroutine results
 * through suspendCoroutine.
 */
package com.sydalix.qoocam.model.update.viewmodel

import android.text.TextUtils

import androidx.lifecycle.ViewModel

import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.GsonUtils
import com.google.gson.Gson
import com.sydalix.common.util.LogU
import com.sydalix.common.util.StringUtil
import com.sydalix.common.util.ThreadUtils
import com.sydalix.qoocam.connect.ConnectManagerV5
import com.sydalix.qoocam.connect.getProjectCode
import com.sydalix.qoocam.connect.recent.repositpry.CameraConnectRepository
import com.sydalix.qoocam.model.api.MapParamsBuilder
import com.sydalix.qoocam.model.api.camera.CameraApi
import com.sydalix.qoocam.model.api.camera.bean.FirmwareInfo
import com.sydalix.qoocam.model.camera.CameraManager
import com.sydalix.qoocam.model.configure.SettingSharedPreferences
import com.sydalix.qoocam.model.update.constants.FirmwareConstants
import com.sydalix.qoocam.model.update.firmware.FirmwareUpgradeActivity
import com.sydalix.qoocam.model.update.manager.CheckState
import com.sydalix.qoocam.model.update.manager.FirmwareInfoManager
import com.sydalix.qoocam.ui.view.dialog.NewToast
import com.sydalix.qoocam.utils.CrashUtil
import com.sydalix.qoocam.R
import com.blankj.utilcode.util.Utils

import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers

import java.io.IOException

import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Apart from the log tag, this class keeps no state of its own. Shared state lives in the
 * singletons it calls: ConnectManagerV5, FirmwareInfoManager and SettingSharedPreferences.
 */
class FirmwareCheckingViewModel : ViewModel() {
    private val TAG = FirmwareCheckingViewModel::class.simpleName

    /**
     * Suspends until the request's success or error callback resumes the continuation. The
     * possible results are CODE_ALREADY_NEWEST, CODE_NEWEST_DOWNLOADED_COMFIRMED_FULLY,
     * CODE_NEWEST_NOT_DOWNLOADED, CODE_NO_CONNECTED_ERROR, CODE_OTHER_ERROR and
     * CODE_NETWORK_ERROR.
     */
    suspend fun checkFirmwareVersion(): CheckState {
        return suspendCoroutine { continuation ->
            try {
                // The camera may be null at this point. In that case the request parameters are
                // simply built empty, and the missing camera is caught again inside the success
                // callback.
                val connectedCamera = ConnectManagerV5.getConnectedCamera()
                val firmwareVersionCode = connectedCamera?.firmwareVersionCode
                val name = connectedCamera?.getProjectCode()
                LogU.i("firm_update","准备下载的文件："+firmwareVersionCode+" ,name="+name)
                val observable: Observable<FirmwareInfo> =
                    if (CameraManager.getInstance().isCherry) {
                        CameraApi().requireCherryFirmware(
                            MapParamsBuilder()
                                .apply {
                                    connectedCamera?.let {
                                        put("version_code", it.firmwareVersionCode.toString())
                                        put("title", "Cherry")
                                    }
                                }.build()
                        )
                    } else {
                        CameraApi().requireNewFirmware(
                            MapParamsBuilder()
                                .apply {
                                    connectedCamera?.let {
                                        put("current_ver", "${it.firmwareVersionCode}")
                                        put("title", it.getProjectCode())
                                    }
                                }.build()
                        )
                    }

                // Callbacks are observed on an IO thread, so toasts below are posted to the UI
                // thread. The completion callback is empty because results are reported only from
                // onNext or onError.
                observable?.observeOn(Schedulers.io())?.subscribe({ firmwareInfo ->
                    if (firmwareInfo.code == 200) {
                        // The camera is looked up again because it may have disconnected while the
                        // request was in flight.
                        val connectedCamera = ConnectManagerV5.getConnectedCamera()
                        if (connectedCamera != null) {
                            val firmwareVersionCode = connectedCamera.firmwareVersionCode
                            LogU.i(
                                "firm_update",
                                "服务器的文件：" + firmwareInfo + "  \n" + ",相机固件版本：" + firmwareVersionCode
                            )
                            // A server version equal to or lower than the camera's counts as up to
                            // date. For example, server 105 with camera 105 gives
                            // CODE_ALREADY_NEWEST. The server info is still stored in this case.
                            if (firmwareInfo.version_code <= connectedCamera.firmwareVersionCode) {

                                //已经是最新版
                                FirmwareInfoManager.instance
                                    .setFirmwareInfo(firmwareInfo)
                                continuation.resume(CheckState.CODE_ALREADY_NEWEST)
                            } else {
                                // Combines the server info with the connected camera to produce
                                // the info whose localFile and expectLength locate and size the
                                // cached file. The flag is true here and false in the offline
                                // path.
                                val info: FirmwareInfo =
                                    CameraConnectRepository.generateInfoByConnect(
                                        firmwareInfo,
                                        connectedCamera,
                                        true
                                    )
                                val cacheFile = info.localFile
                                LogU.i("firm_update","线上固件信息 "+info)
                                FirmwareInfoManager.instance.setFirmwareInfo(info)


                                // Persisting the info as JSON is what
                                // checkFirmwareVersionWithNotNet later reads back when there is no
                                // network.
                                SettingSharedPreferences.saveCameraFirmwareInfo(
                                    GsonUtils.toJson(
                                        info
                                    )
                                )

                                // A cached file counts as complete only when
                                // isFirmwareFileFullyCached accepts it against expectLength.
                                // Otherwise the partial file is deleted so the download starts
                                // from an empty state.
                                val downloadedComfirmedFully =
                                    FirmwareConstants.isFirmwareFileFullyCached(
                                        cacheFile,
                                        info.expectLength
                                    )
                                if (downloadedComfirmedFully) {
                                    continuation.resume(CheckState.CODE_NEWEST_DOWNLOADED_COMFIRMED_FULLY)
                                } else {
                                    com.blankj.utilcode.util.FileUtils.delete(cacheFile)
                                    continuation.resume(CheckState.CODE_NEWEST_NOT_DOWNLOADED)
                                    LogU.i(
                                        "firm_update",
                                        ("准备下载的文件 不 存在，检查的地址为:" + cacheFile.absolutePath)
                                    )
                                }
                            }
                        } else {
                            // On disconnect, the code shows a toast, closes the upgrade screen,
                            // records a crash log entry, and resumes with CODE_NO_CONNECTED_ERROR.
                            ThreadUtils.postOnUiThread {
                                NewToast.showCenterToast(
                                    Utils.getApp(),
                                    Utils.getApp()
                                        .getString(R.string.connect_label_disconnected)
                                )
                            }
                            ActivityUtils.finishActivity(FirmwareUpgradeActivity::class.java)
                            CrashUtil.logException(RuntimeException(), "requireNewFirmwareError")
                            continuation.resume(CheckState.CODE_NO_CONNECTED_ERROR)
                        }
                    } else {
                        // For a non-200 code, the same cleanup runs with a network-error toast and
                        // a CODE_OTHER_ERROR result.
                        ThreadUtils.postOnUiThread {
                            NewToast.showCenterToast(
                                Utils.getApp(),
                                Utils.getApp()
                                    .getString(R.string.setting_error_network_error_again_later)
                            )
                        }
                        ActivityUtils.finishActivity(FirmwareUpgradeActivity::class.java)
                        CrashUtil.logException(RuntimeException(), "requireNewFirmwareErrorCode")
                        continuation.resume(CheckState.CODE_OTHER_ERROR)
                    }
                }, { throwable ->
                    LogU.i("firm_update", "下载错误:" + throwable.message)

                    // An IOException maps to CODE_NETWORK_ERROR. Any other throwable maps to
                    // CODE_OTHER_ERROR.
                    if (throwable is IOException) {
                        continuation.resume(CheckState.CODE_NETWORK_ERROR)

                    } else {
                        continuation.resume(CheckState.CODE_OTHER_ERROR)

                    }

                }, {

                })


            } catch (e: Exception) {
                e.stackTrace
            }
        }
    }

    /**
     * Offline counterpart that decides using the FirmwareInfo saved by an online check and the
     * file already on disk. It never returns CODE_NEWEST_NOT_DOWNLOADED; a missing or incomplete
     * file yields CODE_NETWORK_ERROR instead.
     */
    suspend fun checkFirmwareVersionWithNotNet(): CheckState {
        return suspendCoroutine { continuation ->
            val connectedCamera = ConnectManagerV5.getConnectedCamera()
            connectedCamera?.let { camera ->
                val cacheJson = SettingSharedPreferences.getCameraFirmwareInfo()
                // If no JSON is stored, there is nothing to compare against, so the result is
                // CODE_NETWORK_ERROR.
                if (!TextUtils.isEmpty(cacheJson)) {
                    val firmwareInfo = Gson().fromJson(cacheJson, FirmwareInfo::class.java)
                    val firmwareVersionCode = camera.firmwareVersionCode
                    LogU.i(
                        "firm_update",
                        "firmwareInfoFromLocalCacheJson: " + firmwareInfo + ",firmwareVersionCode:" + firmwareVersionCode
                    )
                    val isCherry = CameraManager.getInstance().isCherry
                    val info: FirmwareInfo =
                        CameraConnectRepository.generateInfoByConnect(firmwareInfo, camera, false)
                    // The comparison and file check run on Dispatchers.Default in a new scope that
                    // is not tied to this ViewModel, and the continuation is resumed from there.
                    CoroutineScope(Dispatchers.Default).launch {
                        val cacheFile = info.localFile
                        LogU.i("firm_update", "checkFirmwareVersionWithNotNet cacheFile: " + cacheFile)
                        // Re-saves the regenerated info so that the stored JSON and
                        // FirmwareInfoManager both match the connected camera.
                        SettingSharedPreferences.saveCameraFirmwareInfo(GsonUtils.toJson(info))
                        FirmwareInfoManager.instance.setFirmwareInfo(info)
                        val localVersion = CameraConnectRepository.getLocalVersion(camera)
                        LogU.i(
                            "firm_update",
                            "cacheFile.name:" + cacheFile.name + " ,cacheVersion:" + localVersion +
                                    " ,firmwareVersionCode:" + camera.firmwareVersionCode
                        )
                        // By operator precedence, this reads as (Cherry and not upgradeable) or
                        // (non-Cherry and 0 <= localVersion <= camera version). For example, a
                        // non-Cherry camera whose localVersion is 120 and whose
                        // firmwareVersionName converts to 120 is up to date. A negative
                        // localVersion is never up to date and falls through to the file check.
                        if (isCherry && !CameraConnectRepository.canUpgradeByCherry(camera) || !isCherry
                            && localVersion >= 0 && localVersion <= StringUtil.convertVersionToInt(camera.firmwareVersionName)
                        ) {
                            LogU.i("firm_update", if (isCherry) "cherry已是最新" else "已是最新")
                            continuation.resume(CheckState.CODE_ALREADY_NEWEST)
                        } else if (FirmwareConstants.isFirmwareFileFullyCached(cacheFile, info.size)) {
                            LogU.i(
                                "firm_update",
                                "准备下载的文件 已 完整存在（大小一致，但是Md5不一定一致, 校验Md5还在后面） ,MD5:" +
                                        info.localCalMd5 + " ,CRC:" + info.localCalCRC
                            )
                            continuation.resume(CheckState.CODE_NEWEST_DOWNLOADED_COMFIRMED_FULLY)
                        } else {
                            LogU.i("firm_update", "准备下载的文件 不存在 cacheFile:" + cacheFile)
                            // As in the online path, an incomplete file is removed before
                            // reporting.
                            FileUtils.delete(cacheFile)
                            continuation.resume(CheckState.CODE_NETWORK_ERROR)
                        }
                    }
                } else {
                    LogU.i("firm_update", "无对应的缓存文件")
                    continuation.resume(CheckState.CODE_NETWORK_ERROR)
                }
            } ?: continuation.resume(CheckState.CODE_NO_CONNECTED_ERROR)
        }
    }

}
