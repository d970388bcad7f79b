/*
 * Works out whether a connected or remembered camera has newer firmware, and prepares the download
 * metadata used to fetch it. checkFirmwareVersion queries the server when the network answers a
 * ping; otherwise it falls back to the cached FirmwareInfo held by FirmwareInfoManager.
 * notNeedUpdateFirmWare ties the steps together: it checks the version, then generateFirmwareInfo
 * fills in the cache file, size and progress, persists the result to SettingSharedPreferences and
 * stores it in FirmwareInfoManager. The other methods derive file names, project codes, image
 * resources and local versions from SSID or model substrings, so branch order in each when decides
 * which camera a string maps to.
 */
package com.sydalix.qoocam.connect.recent.repositpry

import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.NetworkUtils
import com.sydalix.base.KdBaseApp
import com.sydalix.camera.ICamera
import com.sydalix.common.util.LogU
import com.sydalix.common.util.ScanDeviceTool
import com.sydalix.common.util.StringUtil
import com.sydalix.qoocam.R
import com.sydalix.qoocam.connect.getFirmwareUpgradePackageMatchNameTemplate
import com.sydalix.qoocam.model.Util
import com.sydalix.qoocam.model.api.MapParamsBuilder
import com.sydalix.qoocam.model.api.camera.CameraApi
import com.sydalix.qoocam.model.api.camera.bean.FirmwareInfo
import com.sydalix.qoocam.model.camera.CameraManager
import com.sydalix.qoocam.model.configure.SettingSharedPreferences
import com.sydalix.qoocam.model.update.constants.FirmwareConstants
import com.sydalix.qoocam.model.update.manager.CheckState
import com.sydalix.qoocam.model.update.manager.FirmwareInfoManager
import com.sydalix.unicorn.camera.SweepeaCamera
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.File
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Stateless singleton: all shared state lives in SettingSharedPreferences and
 * FirmwareInfoManager.instance, which these methods both read and overwrite.
 */
object CameraConnectRepository {

    const val TAG = "CameraConnectRepository"

    @Synchronized
    fun updateFirmwareBack() {
        val firmWareInfo = SettingSharedPreferences.getCameraFirmwareInfo()
        val bleDeviceInfo = ScanDeviceTool.BleDeviceInfo()
        bleDeviceInfo.ssid = SettingSharedPreferences.getCameraWifiName()
        // deviceType is derived from the saved SSID. QC3U is tested first, AK next, and everything
        // else becomes QC3; an SSID matching both QC3U and AK therefore gets QC3U.
        bleDeviceInfo.deviceType = when {
            bleDeviceInfo.ssid.contains("QC3U", true) -> {    //区分 Cherry 派 和 非 Cherry
                "QC3U"
            }
            bleDeviceInfo.ssid.contains("AK", true) -> {    //区分 Watermelon 派 和 非 Watermelon
                "AK"
            }
            else -> {
                "QC3"
            }
        }
        bleDeviceInfo.pwd = SettingSharedPreferences.getCameraWifiPassword()
        bleDeviceInfo.sn = SettingSharedPreferences.getCameraSn()
        bleDeviceInfo.version = SettingSharedPreferences.getCameraVersion()
        LogU.i(TAG, "updateFirmwareBack firmInfo:$firmWareInfo ,deviceInfo:$bleDeviceInfo")
        // A check runs only when firmware info was saved before and both SSID and version are
        // non-empty; password and sn may be empty.
        if (StringUtil.isNotEmpty(firmWareInfo) && StringUtil.isNotEmpty(bleDeviceInfo.ssid) && StringUtil.isNotEmpty(
                bleDeviceInfo.version
            )
        ) {
            // A fresh scope not tied to any lifecycle, so the check keeps running after the caller
            // is gone.
            CoroutineScope(Dispatchers.IO).launch {
                notNeedUpdateFirmWare(bleDeviceInfo)
            }
        }
    }


    /**
     * Returns (newer server info or null, the same deviceInfo, online flag). The flag is true on
     * every path that contacted the server, including a failed request, and false on the offline
     * path. It is not a success flag. The continuation is resumed exactly once on each branch; the
     * RxJava callbacks resume it on the main thread.
     */
    suspend fun checkFirmwareVersion(deviceInfo: ScanDeviceTool.BleDeviceInfo): Triple<FirmwareInfo?, ScanDeviceTool.BleDeviceInfo, Boolean> =
        suspendCoroutine { continuation ->
            LogU.i(TAG, "checkFirmwareVersion deviceInfo:$deviceInfo")
            // The online path needs a version, a network that answers a ping, and either an SSID
            // or a QC3U device type. isAvailableByPing blocks the calling thread, which is why
            // callers run this on Dispatchers.IO.
            if ((StringUtil.isNotEmpty(deviceInfo.ssid) || deviceInfo.deviceType == "QC3U")
                && StringUtil.isNotEmpty(deviceInfo.version) && NetworkUtils.isAvailableByPing()
            ) {
                // A QC3U device type alone selects this path even when the SSID is empty.
                val isCherry = deviceInfo.deviceType == "QC3U" || deviceInfo.ssid.contains("QC3U", true)
                LogU.i(TAG, "checkFirmwareVersion isCherry:$isCherry")
                if (isCherry) {
                    // On this path the version must be a plain integer string. A non-numeric value
                    // throws NumberFormatException out of the suspend call before any request is
                    // made.
                    val convertVersionToInt = deviceInfo.version.toInt()
                    LogU.i(TAG, "checkFirmwareVersion version:${convertVersionToInt}")
                    CameraApi().requireCherryFirmware(
                        MapParamsBuilder().put("version_code", deviceInfo.version).put(
                            "title",
                            "Cherry"
                        ).put(
                            "language",
                            Util.parseNetworkLanguageCode()
                        ).build()
                    ).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe({
                        LogU.i(
                            TAG,
                            "checkFirmwareVersion success serverVersion:${it.version_code} ,localVersion-String:${deviceInfo.version} ,localVersion-int:${convertVersionToInt}"
                        )
                        LogU.i(TAG, "checkFirmwareVersion server serverFirmWareInfo:$it")
                        // The server info is returned only when strictly newer. For example,
                        // server version_code 110 against local "105" returns the info, while 105
                        // against 105 returns null.
                        continuation.resume(
                            Triple(
                                if (it.version_code > convertVersionToInt) it else null,
                                deviceInfo,
                                true
                            )
                        )
                    }, {
                        LogU.i(TAG, "checkFirmwareVersion error:$it")
                        // Request errors are reported as "no update" but still with the online
                        // flag true, so callers cannot tell them apart from an up-to-date camera.
                        continuation.resume(
                            Triple(null, deviceInfo, true)
                        )
                    })
                } else {
                    // Other cameras compare against StringUtil.convertVersionToInt of the version
                    // string, and the request title comes from getProjectCode on the SSID.
                    val convertVersionToInt = StringUtil.convertVersionToInt(
                        deviceInfo.version
                    )
                    CameraApi().requireNewFirmware(
                        MapParamsBuilder().put("current_ver", deviceInfo.version).put(
                            "title",
                            getProjectCode(deviceInfo.ssid)
                        ).build()
                    ).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                        .subscribe({
                            LogU.i(
                                TAG,
                                "checkFirmwareVersion success serverVersion:${it.version_code} ,localVersion-String:${deviceInfo.version} ,localVersion-int:${convertVersionToInt}"
                            )
                            LogU.i(TAG, "checkFirmwareVersion server serverFirmWareInfo:$it")
                            continuation.resume(
                                Triple(
                                    if (it.version_code > convertVersionToInt) it else null,
                                    deviceInfo,
                                    true
                                )
                            )
                        }, {
                            LogU.i(TAG, "checkFirmwareVersion error:$it")
                            continuation.resume(
                                Triple(null, deviceInfo, true)
                            )
                        })
                }
                LogU.i(TAG, "checkFirmwareVersion deviceInfo:$deviceInfo ")
            } else {
                LogU.i(TAG, "checkFirmwareVersion 连不上百度，无真实网络")
                // Offline path: it uses the firmware info cached in FirmwareInfoManager and the
                // stored Wi-Fi name and version, not the values in deviceInfo.
                val firmwareInfo = FirmwareInfoManager.instance.getFirmwareInfo()
                val cameraWifiName = SettingSharedPreferences.getCameraWifiName()
                val cameraVersion = SettingSharedPreferences.getCameraVersion()
                // Offline upgrades are offered only for stored SSIDs containing QC3U; every other
                // camera gets null here.
                if (StringUtil.isNotEmpty(cameraWifiName) && StringUtil.isNotEmpty(cameraVersion)) {
                    if (cameraWifiName.contains("QC3U", true)) {
                        LogU.i(
                            TAG,
                            "checkFirmwareVersion cherry无网络升级 info:${firmwareInfo}"
                        )
                        val convertVersionToInt = cameraVersion.toInt()
                        // The cached package applies only to the exact version it was built from.
                        // With a stored version of 105, origin_code 105 and version_code 110
                        // qualify; origin_code 104 does not.
                        if (convertVersionToInt == firmwareInfo.origin_code && firmwareInfo.version_code > convertVersionToInt) {
                            LogU.i(
                                TAG,
                                "checkFirmwareVersion cherry无网络升级 --可升级"
                            )
                            continuation.resume(Triple(firmwareInfo, deviceInfo, false))
                        } else {
                            LogU.i(
                                TAG,
                                "checkFirmwareVersion cherry无网络升级 --不可升级"
                            )
                            continuation.resume(Triple(null, deviceInfo, false))
                        }
                    } else {
                        continuation.resume(Triple(null, deviceInfo, false))
                    }

                } else {
                    continuation.resume(Triple(null, deviceInfo, false))
                }

            }
        }

    /**
     * Fills serverInfo with cache file, size, progress and device details, then persists it and
     * publishes it to FirmwareInfoManager. It runs on Dispatchers.IO because it makes a network
     * size request and touches files.
     */
    internal suspend fun generateFirmwareInfo(serverInfo: FirmwareInfo, deviceInfo: ScanDeviceTool.BleDeviceInfo) {
        withContext(Dispatchers.IO) {
            val generateCacheFile =
                generateCacheFile(deviceInfo.sn, serverInfo)
            var sizeKnown = true
            // The size comes from the Content-Length header. If the header is missing or the
            // request throws, the current cache file length is used and sizeKnown becomes false.
            var fileTotalLength: Long = try {
                CameraApi().preDownloadGetFileSize(serverInfo.release_uri)
                    .header("Content-Length")?.toLong() ?: generateCacheFile.length().also { sizeKnown = false }
            } catch (e: Exception) {
                //默认的的缓存文件大小？
                sizeKnown = false
                generateCacheFile.length()
            }

            LogU.i(
                "firm_update",
                "准备下载的文件：" + serverInfo.release_uri + " ,filePath:" + generateCacheFile.absolutePath
                        + " ,文件大小:" + fileTotalLength + " ,缓存文件是否存在：" + FileUtils.isFileExists(
                    generateCacheFile
                )
            )
            LogU.i(
                TAG,
                "准备下载的文件：" + serverInfo.release_uri + " ,filePath:" + generateCacheFile.absolutePath
                        + " ,文件大小:" + fileTotalLength + " ,缓存文件是否存在：" + FileUtils.isFileExists(
                    generateCacheFile
                )
            )
            serverInfo.downloadDirPath = FirmwareConstants.useDownloadDir
            serverInfo.downloadFileName = generateCacheFile.name
            // Resume progress as a percentage of the cached bytes. For example, 25 MB cached of
            // 100 MB gives 25. When the size is unknown, the total equals the cache length, so
            // progress is 100 for a non-empty cache. For an empty or missing cache it is 0,
            // because 0f/0 is NaN and toInt maps that to 0.
            serverInfo.progress =
                (generateCacheFile.length().toFloat() / fileTotalLength * 100).toInt()
            serverInfo.downloadTotolSize = fileTotalLength
            // expectLength 0 marks an unknown total size.
            serverInfo.expectLength = if (sizeKnown) fileTotalLength else 0L
            serverInfo.description = serverInfo.description
            // deviceType is passed where the SSID is expected. For the values set in
            // updateFirmwareBack, QC3U hits the qc3u branch, AK hits the ak branch and QC3 hits
            // the qc3 branch.
            serverInfo.projectCode =
                getUseDownNamePattern(deviceInfo.deviceType).second
            serverInfo.ssid = deviceInfo.ssid ?: ""
            serverInfo.pass_word = deviceInfo.pwd ?: ""
            serverInfo.sn = deviceInfo.sn
            serverInfo.origin_code = serverInfo.origin_code
            LogU.i(
                TAG, "线上固件信息 $serverInfo"
            )
            // The fully-downloaded state is set only when the real size is known. A fallback size
            // equal to the cache length would otherwise always look complete.
            if (sizeKnown && FirmwareConstants.isFirmwareFileFullyCached(
                    generateCacheFile,
                    fileTotalLength
                )
            ) {
                FirmwareInfoManager.instance
                    .checkState = CheckState.CODE_NEWEST_DOWNLOADED_COMFIRMED_FULLY
            }
            //缓存盒子信息
            SettingSharedPreferences.saveCameraFirmwareInfo(GsonUtils.toJson(serverInfo))
            //释放说明
            SettingSharedPreferences.saveDescribe(serverInfo.description)

            // Setting the info last means FirmwareInfoManager only sees the object after every
            // field is filled and saved.
            FirmwareInfoManager.instance.setFirmwareInfo(serverInfo)
        }
    }


    /**
     * Returns true when no update is found. Only server results (online flag true) are turned into
     * download metadata. An offline cached hit still makes this return false, but
     * generateFirmwareInfo is skipped.
     */
    suspend fun notNeedUpdateFirmWare(bean: ScanDeviceTool.BleDeviceInfo): Boolean = withContext(Dispatchers.IO) {
        val (firmwareInfo, deviceInfo, requestSuccess) = checkFirmwareVersion(bean)
        if (requestSuccess && firmwareInfo != null) {
            generateFirmwareInfo(firmwareInfo, deviceInfo)
            LogU.i(TAG, "notNeedDownloadFirm firmwareInfo:$firmwareInfo ,deviceInfo:$deviceInfo")
        }
        LogU.i(TAG, "有新版本:${firmwareInfo != null}")
        firmwareInfo == null
    }

    /**
     * Builds the download target path without creating the file; only the directory is created if
     * absent.
     */
    fun generateCacheFile(sn: String, serverInfo: FirmwareInfo): File {
        val useDownloadDir = FirmwareConstants.useDownloadDir

        val finalFile = if (File(useDownloadDir).exists()) {
            null
        } else {
            File(useDownloadDir).also {
                it.mkdirs()
            }
        }

        // An all-digit sn selects the formatted name with version_code. Any other sn, including an
        // empty one, uses the last path segment of release_uri, so a uri ending in /fw.bin gives
        // fw.bin.
        val fileName = if (sn.matches("\\d+".toRegex())) {
            String.format(SweepeaCamera.FILE_DOWN_NAME, serverInfo.version_code)
        } else {
            File(serverInfo.release_uri).name
        }
        val downloadFile = File(useDownloadDir + File.separator + fileName)
        return downloadFile
    }

    /**
     * Same target-file idea as generateCacheFile, but the name is chosen from the kind of camera
     * reported by CameraManager instead of from the sn.
     */
    private fun generateCacheFileByConnected(serverInfo: FirmwareInfo, camera: ICamera): File {
        val useDownloadDir = FirmwareConstants.useDownloadDir
        val finalFile = if (File(useDownloadDir).exists()) {
            null
        } else {
            File(useDownloadDir).also {
                it.mkdirs()
            }
        }
        // The order of checks matters. The first branch formats version_code, the middle group
        // reuses the uri's file name, and any other camera formats version_name into the template
        // that getFirmwareUpgradePackageMatchNameTemplate returns for it.
        val fileName =
            if (CameraManager.getInstance().isSweepea()) {
                String.format(SweepeaCamera.FILE_DOWN_NAME, serverInfo.version_code)
            } else if (CameraManager.getInstance().isLion()
                || CameraManager.getInstance().isCherry()
                || CameraManager.getInstance().isWatermelon()
            ) {
                File(serverInfo.release_uri).name
            } else {
                //标准相机
                String.format(getFirmwareUpgradePackageMatchNameTemplate(camera), serverInfo.version_name)
            }
        return File(useDownloadDir, fileName)
    }

    /**
     * Sets download fields on the passed serverInfo and returns that same object. With computer
     * false it makes no network call and keeps the stored downloadTotolSize; with computer true it
     * refreshes the size from the server.
     */
    fun generateInfoByConnect(
        serverInfo: FirmwareInfo,
        camera: ICamera,
        computer: Boolean
    ): FirmwareInfo {
        var error = false
        val downloadFile = generateCacheFileByConnected(serverInfo, camera)
        val releaseUri = serverInfo.release_uri
        var fileTotalLength = serverInfo.downloadTotolSize
        // A missing Content-Length header falls back to the stored size without setting error;
        // only a thrown exception sets expectError.
        if (computer) {
            fileTotalLength = try {
                CameraApi().preDownloadGetFileSize(releaseUri)
                    .header("Content-Length")?.toLong() ?: serverInfo.downloadTotolSize
            } catch (e: Exception) {
                LogU.i("firm_update", "$releaseUri preDownloadGetFileSize error: $e")
                //默认的的缓存文件大小？
                error = true
                serverInfo.downloadTotolSize
            }
        }
        serverInfo.downloadDirPath = FirmwareConstants.useDownloadDir
        serverInfo.downloadFileName = downloadFile.name
        if (computer) {
            serverInfo.downloadTotolSize = fileTotalLength
        }
        // Same percentage rule as generateFirmwareInfo. For example, 40 MB already on disk of 80
        // MB gives 50; a missing file has length 0 and gives 0.
        serverInfo.progress = (downloadFile.length().toFloat() / fileTotalLength * 100).toInt()
        serverInfo.expectError = error
        serverInfo.expectLength = fileTotalLength
        return serverInfo
    }

    /**
     * Applies the offline QC3U rule to a live camera: the cached package must be built from
     * exactly the camera's current version and must be newer than it.
     */
    fun canUpgradeByCherry(camera: ICamera): Boolean {
        //本地信息 cherry和php版本一样，且本地版本>相机版本
        val cherry = CameraManager.getInstance().isCherry()
        val firmwareInfo = FirmwareInfoManager.instance.getFirmwareInfo()
        // An origin_code of 0 is treated as no cached package, so the check returns false.
        return if (cherry && firmwareInfo.origin_code != 0) {
            LogU.i(
                "firm_update", "canUpgradeByCherry " +
                        "相机版本:${camera.firmwareVersionCode} ,版本相同: ${firmwareInfo.origin_code == camera.firmwareVersionCode}" +
                        " ,在线大于相机:${firmwareInfo.version_code > camera.firmwareVersionCode} \n,firmwareInfo: $firmwareInfo"
            )
            firmwareInfo.origin_code == camera.firmwareVersionCode && firmwareInfo.version_code > camera.firmwareVersionCode
        } else {
            false
        }
    }

    /**
     * 获取下载后的文件名模板
     */
    internal fun getUseDownNamePattern(ssid: String): Pair<String, String> {
        // Returns (file name template, project name). The case-sensitive EGO, 8K and Rhino checks
        // come first; the rest ignore case.
        return when {
            ssid.contains("EGO", false) -> {
                Pair("update_Ego%s.eagle", "EAGLE")
            }
            ssid.contains("8K", false) -> {
                Pair("Unicorn_%s_.uni", "QooCam 8K")
            }
            ssid.contains("Rhino", false) -> {
                Pair("R0U%s.bin", "Rhino")
            }
            // qc3u must precede qc3, because every string containing qc3u also contains qc3 and
            // would otherwise take the QC3 pair.
            ssid.contains("qc3u", true) -> {
                Pair("Unicorn_%s_.uni", "QooCam 3 Ultra")
            }
            ssid.contains("qc3", true) -> {
                Pair("Unicorn_%s_.uni", "QooCam 3")
            }
            ssid.contains("ak", true) -> {
                Pair("Unicorn_%s_.uni", "Watermelon")
            }
            ssid.contains("sw", true) -> {
                Pair("update_%s.sweepea", "Sweepea")
            }
            else -> {
                Pair("Unicorn_%s_.uni", "QooCam")
            }
        }
    }


    /**
     * 获取下载使用的项目名称码
     */
    fun getProjectCode(ssid: String): String {
        // Gives the title sent to the server in checkFirmwareVersion; the same substring order as
        // getUseDownNamePattern applies.
        return when {
            ssid.contains("EGO", false) -> {
                "EAGLE"
            }
            ssid.contains("8K", false) -> {
                "Unicorn"
            }
            ssid.contains("Rhino", false) -> {
                "Rhino"
            }
            ssid.contains("qc3u", true) -> {    // Cherry
                "Cherry"
            }
            ssid.contains("qc3", true) -> {
                // The QC3 title depends on the configured API id: 0 selects one title and any
                // other id selects the other.
                if (SettingSharedPreferences.getApiID() == 0) "Lion" else "QooCam3test"
            }
            ssid.contains("ak", true) -> {
                "AKASO 360"
            }
            ssid.contains("sw", true) -> {
                "SWEEPEA"
            }
            else -> {
                "Unicorn"
            }
        }
    }

    fun generateResourceBySsid(ssid: String): Int {
        // Picks the camera image for an SSID. Unlike generateResourceByModel, there is no qc3u
        // branch, so QC3U SSIDs get the qc3 image.
        return when {
            ssid.contains("EGO", false) -> {
                R.mipmap.camera_expose_ego
            }
            ssid.contains("8K", false) -> {
                R.mipmap.camera_expose_8k
            }
            ssid.contains("Rhino", false) -> {
                R.mipmap.camera_expose_rhino
            }
            // Since qc3 is tested before sw and ak, an SSID containing qc3 always gets this image.
            // sw is tested before ak here, but after it in generateResourceByModel.
            ssid.contains("qc3", true) -> {
                R.mipmap.camera_expose_lion
            }
            ssid.contains("sw", true) -> {
                R.mipmap.camera_expose_sweepea
            }
            ssid.contains("ak", true) -> {
                R.mipmap.camera_expose_akaso
            }
            else -> {
                R.mipmap.camera_expose_xeme
            }
        }
    }

    /**
     * Picks the camera image from a model string using the same substring rules as
     * generateResourceBySsid, plus a separate qc3u image.
     */
    fun generateResourceByModel(model: String?): Int {
        return if (model != null) {
            when {
                model.contains("EGO", false) -> {
                    R.mipmap.camera_expose_ego
                }
                model.contains("8K", false) -> {
                    R.mipmap.camera_expose_8k
                }
                model.contains("Rhino", false) -> {
                    R.mipmap.camera_expose_rhino
                }
                model.contains("qc3u", true) -> {    // Cherry
                    R.mipmap.camera_expose_cherry
                }
                model.contains("qc3", true) -> {
                    R.mipmap.camera_expose_lion
                }
                model.contains("ak", true) -> {
                    R.mipmap.camera_expose_akaso
                }
                model.contains("sw", true) -> {
                    R.mipmap.camera_expose_sweepea
                }
                else -> {
                    R.mipmap.camera_expose_xeme
                }
            }
        } else {
            // A null model falls back to the qc3 image rather than the default one used for
            // unmatched strings.
            R.mipmap.camera_expose_lion
        }
    }

    /**
     * Returns the version of the firmware already available locally, or -1 when the expected file
     * is absent. For QC3U it returns the cached version_code without checking any file.
     */
    fun getLocalVersion(iCamera: ICamera): Int {
        val firmwareInfoManager = FirmwareInfoManager.instance
        val firmwareInfo = firmwareInfoManager.getFirmwareInfo()
        // generateInfoByConnect is called with computer false, so no network request is made. It
        // still sets download fields on the info from FirmwareInfoManager.
        return if (CameraManager.getInstance().isCherry()) {
            firmwareInfo.version_code
        } else {
            val generateInfoByConnect = generateInfoByConnect(firmwareInfo, iCamera, false)
            if (!generateInfoByConnect.localFile.exists())
                -1
            else {
                val tV = if (KdBaseApp.isSweepea)
                    // The version is the second underscore-separated part of the local file name.
                    // For example, update_123.sweepea gives 123.sweepea, then 123. A name without
                    // an underscore throws IndexOutOfBoundsException.
                    generateInfoByConnect.localFile.name.split("_")[1].replace(".sweepea", "", true).toInt()
                else StringUtil.convertVersionToInt(StringUtil.extractVersion(generateInfoByConnect.localFile.name.split("_")[1]))
                tV
            }
        }
    }

    /**
     * Like getLocalVersion, but it returns the version text. When no local file exists it falls
     * back to the cached version_name instead of -1.
     */
    fun getCacheLocalVersion(iCamera: ICamera): String {
        val firmwareInfoManager = FirmwareInfoManager.instance
        val firmwareInfo = firmwareInfoManager.getFirmwareInfo()
        val generateInfoByConnect = generateInfoByConnect(firmwareInfo, iCamera, false)
        // The file name is parsed the same way as in getLocalVersion but not converted to a
        // number, so a name such as update_123.sweepea yields the string 123.
        return if (!generateInfoByConnect.localFile.exists())
            firmwareInfo.version_name
        else {
            val tV = if (KdBaseApp.isSweepea)
                generateInfoByConnect.localFile.name.split("_")[1].replace(".sweepea", "", true)
            else StringUtil.extractVersion(generateInfoByConnect.localFile.name.split("_")[1])
            tV
        }
    }

}
