/*
 * Runs a camera firmware update as a chain of checks and transfers, and reports every outcome
 * through two LiveData streams rather than through return values. A pre-transfer check tests the
 * battery and the SD card's format, presence and free space. The firmware file is then uploaded by
 * one of two upload calls, chosen by camera kind. A post-transfer check repeats the battery rules
 * and asks the camera to confirm the upload against the stored CRC, and startCameraFirmwareUpgrade
 * then starts the upgrade call on the camera. The public methods never call one another, so
 * whoever observes stateUpgrade decides when each next step runs. Transfer and upgrade callbacks
 * write progress into the firmware info held by FirmwareInfoManager, which a passing pre-transfer
 * check resets to 0.
 */
package com.sydalix.qoocam.model.update.viewmodel

import android.util.Log
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.blankj.utilcode.constant.MemoryConstants
import com.blankj.utilcode.util.ConvertUtils
import com.sydalix.base.KdBaseApp
import com.sydalix.camera.ICamera
import com.sydalix.camera.IUpgradeCallBack
import com.sydalix.camera.IUploadFileCallBack
import com.sydalix.common.util.LogU
import com.sydalix.qoocam.connect.ConnectManagerV5
import com.sydalix.qoocam.connect.ICameraV5
import com.sydalix.qoocam.connect.whatCameraIsIt
import com.sydalix.qoocam.model.camera.CameraManager
import com.sydalix.qoocam.model.update.manager.FirmwareInfoManager
import com.sydalix.qoocam.model.update.manager.FirmwareWrapper
import com.sydalix.qoocam.model.update.manager.StateUpgrade
import com.sydalix.qoocam.model.update.manager.StateUpgradeUI
import com.sydalix.qoocam.model.update.manager.canRequireSDCardSpace
import com.sydalix.qoocam.model.update.manager.sdcardRemainCapacityConvertor

class FirmwareTransportViewModel : ViewModel() {

    private val TAG = "FirmwareTransportViewModel"

    //状态机
    val stateUpgradeUI = MutableLiveData<Pair<StateUpgradeUI, Any?>>()

    /**
     * Carries flow-level outcomes: check codes, transfer results and upgrade triggers.
     * stateUpgradeUI above carries progress and CRC-check events as an event paired with a
     * payload, which is a progress value, an error code or 0. Both are written with postValue from
     * camera callbacks, so values posted in quick succession may reach observers only as the
     * latest one, for example skipping intermediate progress values.
     */
    val stateUpgrade = MutableLiveData<StateUpgrade>()

    /**
     * The null gate uses CameraManager's camera, but the checks themselves query
     * ConnectManagerV5's connected camera. When CameraManager has no camera, nothing is posted at
     * all. The check's Boolean return is ignored; only the code passed to the callback is used.
     */
    fun checkUpgradeAvailableBeforeTransportInternal() {
        val camera = CameraManager.getInstance().camera
        camera?.let {
            checkUpgradeAvailableBeforeTransport {
                if (StateUpgrade.PRE_TRANSPORT_CODE_OK_NO_ERROR == it){

                    // Progress is cleared only on a passing check. Any failure code is forwarded
                    // unchanged in the else branch and leaves the stored progress as it was.
                    val firmwareInfo = FirmwareInfoManager.instance.getFirmwareInfo()
                    firmwareInfo.progress = 0 //升级进度重置为0
                    FirmwareInfoManager.instance.setFirmwareInfo(firmwareInfo)

                    stateUpgrade.postValue(StateUpgrade.TRANSPORT_TO_CAMERA)

                    // Only logs whether the CameraManager camera is XEME. The upload path is
                    // chosen separately, in startTransportFirmware.
                    LogU.i("firm_update","非8k =" + isOtherThanUnicornProtocol(camera))

                }else{
                    stateUpgrade.postValue(it)
                }
            }
        }
    }

    /**
     * Returns without posting anything when no camera is connected, so an observer waiting for a
     * result gets none.
     */
    fun startCameraFirmwareUpgrade(){
        LogU.i("firm_update","startCameraFirmwareUpgrade start")
        val iCamera = ConnectManagerV5.getConnectedCamera()
        if (iCamera == null || !ConnectManagerV5.isConnected()) {
            return
        }

        val firmwareInfo = FirmwareInfoManager.instance.getFirmwareInfo()

        // One callback object serves both upgradeFirmwareV5_0_1 calls below. Its progress is
        // scaled by 100 and truncated, so 0.42 is stored and posted as 42, and 0.999 becomes 99.
        val iUpgradeCallBack = object : IUpgradeCallBack {
            override fun upgradeProgress(progress: Float) {
                LogU.i("firm_update","startCameraFirmwareUpgrade upgradeProgress:" + progress)

                val info = firmwareInfo
                val upgradeProgress = (progress * 100).toInt()
                info.progress = upgradeProgress
                FirmwareInfoManager.instance.setFirmwareInfo(info)

                stateUpgradeUI.postValue(Pair(StateUpgradeUI.UI_UPGRADE_PROGRESS, upgradeProgress))
            }

            override fun upgrading() {
                LogU.i("firm_update","startCameraFirmwareUpgrade upgrading")
            }

            override fun transferComplete() {
                LogU.i("firm_update","startCameraFirmwareUpgrade transferComplete")
            }

            // Transfer failures during the upgrade are only logged; no state is posted.
            override fun transferFailure(errorCode: Int, errorMessage: String?) {
                LogU.i("firm_update","startCameraFirmwareUpgrade transferFailure:" + errorMessage)
            }

            override fun upgradSuccessed() {
                LogU.i("firm_update","startCameraFirmwareUpgrade upgradeSuccess")

                if (KdBaseApp.isSweepea || CameraManager.getInstance().isCherry || CameraManager.getInstance().isUnicorn) {
                    stateUpgrade.postValue(StateUpgrade.TRIGGER_CAMERA_UPGRADE_SUCCESS)
                }
            }

            override fun upgradeFailed(errorCode: Int, errorMessage: String?) {
                // A failed upgrade is reported on the UI stream as a check failure carrying the
                // camera's error code, and stateUpgrade is left unchanged. The Throwable is
                // created only so the log shows the current call stack.
                stateUpgradeUI.postValue(Pair(StateUpgradeUI.UI_UPGRADE_CHECK_FAILURE, errorCode))
                LogU.i("firm_update","startCameraFirmwareUpgrade errorCode:"+errorCode + ",errorMessage:" + errorMessage +
                        " ,追踪:" + Log.getStackTraceString(Throwable()))
            }
        }

        // The camera kind picks the upgradeFirmwareV5_0_1 overload. XEME receives the CRC stored
        // for the firmware, while every other kind receives the local file path and the version
        // name.
        iCamera.whatCameraIsIt { iCameraV5, state ->
            when(iCameraV5){
                ICameraV5.XEME -> {
                    iCamera.upgradeFirmwareV5_0_1(firmwareInfo.calCRC, iUpgradeCallBack)
                    // Posted as soon as the call returns, not from a callback.
                    stateUpgrade.postValue(StateUpgrade.TRIGGER_CAMERA_UPGRADE_SUCCESS)
                }
                else -> {
                    val firmwareFilePath = firmwareInfo.localFile.absolutePath
                    LogU.i("firm_update","startCameraFirmwareUpgrade firmwareFilePath:" + firmwareFilePath)
                    iCamera.upgradeFirmwareV5_0_1(firmwareFilePath, firmwareInfo.version_name, iUpgradeCallBack)
                    // Lion and WATER_MELON also post success immediately. Other models rely on
                    // upgradSuccessed, which posts only for Sweepea, cherry or Unicorn.
                    if (iCameraV5 == ICameraV5.Lion || iCameraV5 == ICameraV5.WATER_MELON){
                        stateUpgrade.postValue(StateUpgrade.TRIGGER_CAMERA_UPGRADE_SUCCESS)
                    }
                }
            }
        }
    }


    fun startTransportFirmware() {
        LogU.i("firm_update", "startTransportFirmware start")
        // Returns silently, with no state posted, when there is no connected camera or it reports
        // not connected.
        val iCamera = ConnectManagerV5.getConnectedCamera()

        iCamera?.let {
            LogU.i("firm_update", "startTransportFirmware start connect")
            if (ConnectManagerV5.isConnected()) {
                it.whatCameraIsIt { iCameraV5, state ->
                    when(iCameraV5){
                        // XEME uses the IUpgradeCallBack upload. Every other kind, not only
                        // Unicorn, goes through transportFirmwareUnicorn.
                        ICameraV5.XEME -> transportFirmwareOtherThanUnicorn(it)
                        else -> transportFirmwareUnicorn(it)
                    }
                }
            }
        }
    }

    /**
     * Uploads the local firmware file and reports through an IUpgradeCallBack;
     * startTransportFirmware reaches it only for XEME. The firmware info is read once here, and
     * every callback updates that same object.
     */
    private fun transportFirmwareOtherThanUnicorn(camera: ICamera) {
        val firmwareInfo = FirmwareInfoManager.instance.getFirmwareInfo()
        //1,准备升级包，需要上传的文件存储路径
        val firmwareFilePath = firmwareInfo.localFile.absolutePath

        camera.startUploadFileWithoutUploadCompleteOtherThanUnicorn(
                firmwareFilePath,
                FirmwareWrapper.firmwareFileType,
                object : IUpgradeCallBack {
                    override fun transferComplete() {
                        LogU.i("firm_update", "transferComplete")

                        // info is the firmwareInfo read when the method started, so each callback
                        // changes that object and then writes it back with setFirmwareInfo.
                        val info = firmwareInfo
                        info.progress = 100
                        FirmwareInfoManager.instance.setFirmwareInfo(info)

                        // When this reports XEME, the state posted is TRIGGER_CAMERA_UPGRADE, the
                        // same state checkUpgradeAvailable posts once its checks pass. Otherwise
                        // TRANSPORT_TO_CAMERA_SUCCESS is posted.
                        if (isOtherThanUnicornProtocol(camera)) {
                            //非8k
                            LogU.i("firm_update","非8K transferComplete")
                            stateUpgrade.postValue(StateUpgrade.TRIGGER_CAMERA_UPGRADE)
                        }else{

                            stateUpgrade.postValue(StateUpgrade.TRANSPORT_TO_CAMERA_SUCCESS)
                        }
                    }

                    override fun transferFailure(errorCode: Int, errorMessage: String?) {
                        LogU.i("firm_update","errorCode:$errorCode,uploadFailure:$errorMessage")

                        // The upload is stopped before any state is posted. Only the exact message
                        // "transport_error" maps to DISCONNECTED; a null or any other message maps
                        // to TRANSPORT_TO_CAMERA_ERROR.
                        camera.stopUploadFile(null)
                        if (errorMessage == "transport_error") {
                            stateUpgrade.postValue(StateUpgrade.TRANSPORT_TO_CAMERA_DISCONNECTED)
                        }else{
                            stateUpgrade.postValue(StateUpgrade.TRANSPORT_TO_CAMERA_ERROR)
                        }
                    }

                    override fun upgrading() {
                        LogU.i("firm_update","upgrading")
                    }

                    override fun upgradeProgress(progress: Float) {
                        LogU.i("firm_update","uploadProgress:$progress")

                        val info = firmwareInfo
                        // Progress is truncated here without scaling, so 57.9 is stored as 57. The
                        // UI stream below receives the raw Float 57.9, whereas the other paths
                        // post an Int.
                        info.progress = progress.toInt()
                        FirmwareInfoManager.instance.setFirmwareInfo(info)

                        stateUpgradeUI.postValue(Pair(StateUpgradeUI.UI_UPGRADE_PROGRESS, progress))
                    }

                    override fun upgradSuccessed() {
                    }

                    override fun upgradeFailed(errorCode: Int, errorMessage: String?) {
                        stateUpgradeUI.postValue(Pair(StateUpgradeUI.UI_UPGRADE_CHECK_FAILURE, errorCode))
                        LogU.i("firm_update","upgradeFailed errorCode:" + errorCode + ",errorMessage:" + errorMessage)
                    }
                })
    }

    /**
     * Upload path for every non-XEME camera, reporting through IUploadFileCallBack. Its progress
     * is already an Int and is stored and posted unchanged.
     */
    private fun transportFirmwareUnicorn(camera: ICamera) {
        LogU.i("firm_update","transportFirmwareUnicorn start")

        val firmwareInfo = FirmwareInfoManager.instance.getFirmwareInfo()

        //1,准备升级包，需要上传的文件存储路径
        val firmwareFilePath = firmwareInfo.localFile.absolutePath
        LogU.i("firm_update","transportFirmwareUnicorn:$firmwareFilePath")

        camera.startUploadFileWithoutUploadComplete(
                firmwareFilePath,
                FirmwareWrapper.firmwareFileType,
                object : IUploadFileCallBack {

                    override fun uploadComplete(fileName: String?) {
                        LogU.i("firm_update","uploadComplete:$fileName")


                        val info = firmwareInfo
                        info.progress = 100
                        FirmwareInfoManager.instance.setFirmwareInfo(info)

                        // On completion both the stored info and the UI stream are set to 100
                        // before TRANSPORT_TO_CAMERA_SUCCESS is posted, so the UI stream ends at
                        // 100 even if the last uploadProgress reported less, such as 98.
                        stateUpgradeUI.postValue(Pair(StateUpgradeUI.UI_UPGRADE_PROGRESS, 100))
                        stateUpgrade.postValue(StateUpgrade.TRANSPORT_TO_CAMERA_SUCCESS)
                    }

                    override fun uploadFailure(errorCode: Int, errorMessage: String?) {

                        LogU.i("firm_update","uploadFailure errorCode:" + errorCode + " ,errorMessage:" + errorMessage)

                        // Same failure mapping as the XEME path: the upload is stopped first, and
                        // DISCONNECTED is posted only for the exact message "transport_error".
                        camera.stopUploadFile(null)
                        if (errorMessage == "transport_error") {
                            stateUpgrade.postValue(StateUpgrade.TRANSPORT_TO_CAMERA_DISCONNECTED)
                        }else{
                            stateUpgrade.postValue(StateUpgrade.TRANSPORT_TO_CAMERA_ERROR)
                        }

                    }

                    override fun uploadProgress(iProgress: Int) {
                        LogU.i("firm_update","uploadProgress:$iProgress")

                        val info = firmwareInfo
                        info.progress = iProgress
                        FirmwareInfoManager.instance.setFirmwareInfo(info)

                        stateUpgradeUI.postValue(Pair(StateUpgradeUI.UI_UPGRADE_PROGRESS, iProgress))

                    }
                })
    }


    /**
     * 检测一些条件是否满足，才能进行进入固件下载传输阶段
     * @return 满足返回true,初始状态返回false。
     */
    private fun checkUpgradeAvailableBeforeTransport(
            state: (StateUpgrade) -> Unit
    ): Boolean {

        // Only the else branch sets this to true; every failure code and both null cases leave it
        // false. Each call passes exactly one code to state.
        var isOk = false

        // The outer and inner elvis fire only when the camera or its stateItem is null. The let
        // blocks end in a when whose branches yield Unit, never null, so a camera with a state
        // never also reports DISCONNECTED.
        val iCamera = ConnectManagerV5.getConnectedCamera()
        iCamera?.let { camera ->
            val stateItem = camera.stateItem
            stateItem?.let {

                val iAdapterPresenter = it.adapterPresenter
                val iBatteryPresent = it.batteryPresent
                val iBatteryCharging = it.batteryCharging
                val iRemainCapacity = it.batteryRemainCapacity
                LogU.i("firm_update","升级前检测 iAdapterPresenter:" + iAdapterPresenter +
                        " ,iBatteryPresent:" + iBatteryPresent +
                        " ,iBatteryCharging:" + iBatteryCharging +
                        " ,iRemainCapacity:" + iRemainCapacity)

                LogU.i("firm_update","升级前检测 stateItem:" + it)
                // The first matching branch wins, so the order matters. Cherry cameras are checked
                // for battery only, because every SD branch requires !isCherry. Example: a
                // non-Cherry camera with adapter in and battery at 35% passes the battery rules
                // and goes on to the SD checks. The same camera without the adapter stops with
                // LOW_20_AND_50. A Cherry camera at 25% passes while charging, but gets
                // LOW_30_CHERRY when not charging.
                when {
                    //插入适配器且无电池
                    iAdapterPresenter && !iBatteryPresent -> {
                        LogU.i("firm_update", "插入适配器且无电池")
                        state.invoke(
                                if(CameraManager.getInstance().isCherry)
                                    StateUpgrade.PRE_TRANSPORT_CODE_BATTERY_NOT_BATTERY_CHERRY
                                else
                                    StateUpgrade.PRE_TRANSPORT_CODE_BATTERY_NOT_BATTERY
                        )
                    }

                    //电量低于20
                    !CameraManager.getInstance().isCherry && iRemainCapacity < 20 -> {
                        // For non-Cherry cameras the 20% limit applies with or without the
                        // adapter, and it is reported with the LOW_50 code.
                        LogU.i("firm_update", "插入适配器且有电池但电量低于20%")
                        state.invoke(StateUpgrade.PRE_TRANSPORT_CODE_BATTERY_LOW_50)
                    }

                    //电量低于20(cherry)
                    CameraManager.getInstance().isCherry && iRemainCapacity < 20 -> {
                        LogU.i("firm_update", "插入适配器且有电池但电量低于20%")
                        state.invoke(StateUpgrade.PRE_TRANSPORT_CODE_BATTERY_LOW_20_CHERRY)
                    }

                    //cherry失败条件1，没充电且没超过30%
                    CameraManager.getInstance().isCherry && !iBatteryCharging && iBatteryPresent && iRemainCapacity < 30 -> {
                        LogU.i("firm_update", "插入适配器且有电池但电量低于20%")
                        state.invoke(StateUpgrade.PRE_TRANSPORT_CODE_BATTERY_LOW_30_CHERRY)
                    }

                    // 没有插入适配器 且有电池 且电量低于50
                    !CameraManager.getInstance().isCherry && !iAdapterPresenter && iBatteryPresent && iRemainCapacity < 50 -> {
                        LogU.i("firm_update", "没有插入适配器且有电池但电量低于50%")
                        state.invoke(StateUpgrade.PRE_TRANSPORT_CODE_BATTERY_LOW_20_AND_50)
                    }

                    // SD format is tested before SD presence. checkSdFormatAvailable consults the
                    // camera's state only for the models it lists.
                    !CameraManager.getInstance().isCherry && !checkSdFormatAvailable(camera) -> {
                        LogU.i("firm_update", "sd制式条件不满足")
                        state.invoke(StateUpgrade.PRE_TRANSPORT_CODE_SDCARD_FORMAT_NOT_EXFAT)
                    }

                    !it.existSDCard && !CameraManager.getInstance().isCherry -> {
                        LogU.i("firm_update", "sd不存在")
                        state.invoke(StateUpgrade.PRE_TRANSPORT_CODE_NO_SDCARD)
                    }

                    !CameraManager.getInstance().isCherry && !it.canRequireSDCardSpace(
                            getTargetFirmwareFileSize(),
                            camera::sdcardRemainCapacityConvertor
                    ) -> {
                        // The log multiplies the firmware size by MemoryConstants.MB (1048576), so
                        // a stored size of 300 is logged as 314572800.
                        LogU.i("firm_update", "sd空间条件不满足 传输限制大小:" +
                                "" + ConvertUtils.memorySize2Byte(getTargetFirmwareFileSize(), MemoryConstants.MB))
                        state.invoke(StateUpgrade.PRE_TRANSPORT_CODE_FULL_SDCARD)
                    }
                    else -> {
                        LogU.i("firm_update", "条件检测满足")
                        state.invoke(StateUpgrade.PRE_TRANSPORT_CODE_OK_NO_ERROR)
                        isOk = true
                    }
                }
            }?: state.invoke(StateUpgrade.PRE_TRANSPORT_CODE_DISCONNECTED)
        }?: state.invoke(StateUpgrade.PRE_TRANSPORT_CODE_DISCONNECTED)

        return isOk
    }

    /**
     * 检测formate的条件是否满足
     */
    private fun checkSdFormatAvailable(iCamera: ICamera): Boolean {
        // Starts as true, so the result is true for an unlisted model, or when the whatCameraIsIt
        // lambda has not run by the time of the return.
        var isOk = true
        iCamera.whatCameraIsIt { iCameraV5, _ ->
            val state = iCamera.getState(null)
            when(iCameraV5){
                ICameraV5.Ego -> {
                    // Ego needs both format support and speed support; either one being false
                    // fails the check.
                    if (!state.sdcardFormatSupport || !state.sdcardSpeedSupport) {
                        isOk = false
                        LogU.i("firm_update", "ego sd制式条件 不 满足")
                    } else {
                        LogU.i("firm_update", "sd制式条件满足")
                    }
                }
                ICameraV5.Lion, ICameraV5.Sweepea, ICameraV5.WATER_MELON -> {
                    // For these three models only sdcardError == 1 fails; any other value passes.
                    if (state.sdcardError == 1) {
                        LogU.i("firm_update", "sd制式条件 不 满足")
                        isOk = false
                    }
                }
                else -> {}
            }

        }


        return isOk
    }

    /**
     * 校验文件按包下载是否已经全部下载完成。
     * @param result 返回是否全部下载完成
     *          true: 传输完成了升级包所有内容
     *          false:升级包的一些包没有成功传输完整(升级包不完整)
     */
    private fun checkIfFileComplete(result: (Boolean) -> Unit) {
        // Sends the stored CRC to the camera through uploadFileComplete and maps the camera's
        // answer to true or false. With no connected camera, result is never called, so
        // checkUpgradeAvailable then posts nothing.
        val info = FirmwareInfoManager.instance.getFirmwareInfo()
        val calCRC = info.calCRC
        LogU.i("firm_update","CRC32校验匹配:$calCRC")
        val iCamera = ConnectManagerV5.getConnectedCamera()
        iCamera?.let {
            // CHECKING is posted only when the camera reports connected, but the CRC request below
            // is sent either way.
            if (it.isConnect) {
                stateUpgradeUI.postValue(Pair(StateUpgradeUI.UI_UPGRADE_CHECKING, 0))

            }

            it.uploadFileComplete(calCRC, object : IUploadFileCallBack {
                override fun uploadComplete(fileName: String?) {
                    LogU.i("firm_update","(如果是XEME相机，这一步fileName为空)CRC32包完整校验匹配:$fileName")
                    stateUpgradeUI.postValue(Pair(StateUpgradeUI.UI_UPGRADE_CHECK_SUCCESS, 0))
                    result.invoke(true)
                }

                override fun uploadFailure(errorCode: Int, errorMessage: String?) {
                    LogU.i("firm_update","CRC32包完整校验 不 匹配:errorCode$errorCode ,errorMessage$errorMessage")
                    // A CRC mismatch is reported twice: here on the UI stream with the camera's
                    // error code, and by the caller as TRIGGER_CODE_FIRMWARE_FILE_INCOMPLETE.
                    stateUpgradeUI.postValue(Pair(StateUpgradeUI.UI_UPGRADE_CHECK_FAILURE, errorCode))
                    result.invoke(false)
                }

                override fun uploadProgress(iProgress: Int) {
                    //do nothing
                }

            })

        }
    }



    /**
     * 固件传输完成后，重新检测升级条件(1, 电池条件  2, 升级包CRC校验)
     */
    fun checkUpgradeAvailable() {
        // The synchronous battery check runs first and posts its own failure code. The
        // asynchronous CRC check runs only if the battery check passed, and its answer becomes
        // TRIGGER_CAMERA_UPGRADE or TRIGGER_CODE_FIRMWARE_FILE_INCOMPLETE.
        val syncCheckPassed = checkUpgradeAvailableAfterTransportSync { state ->
            //（升级条件有问题）
            stateUpgrade.postValue(state)
        }

        if (syncCheckPassed) {

            checkUpgradeAvailableAfterTransportAsync { isOk ->
                if (isOk) {
                    LogU.i("firm_update","异步检测的条件都满足")
                    stateUpgrade.postValue(StateUpgrade.TRIGGER_CAMERA_UPGRADE)
                }else{
                    stateUpgrade.postValue(StateUpgrade.TRIGGER_CODE_FIRMWARE_FILE_INCOMPLETE)

                }
            }
        }
    }


    /**
     * 固件传输同步结果检测
     */
    private fun checkUpgradeAvailableAfterTransportSync(errorState: (StateUpgrade) -> Unit): Boolean {
        // Repeats the battery rules after the transfer, using TRIGGER_ codes and with no SD
        // checks. A null camera or a null stateItem gives TRIGGER_CODE_OTHER_ERROR, and the method
        // returns false.
        var isOk = false

        val iCamera = ConnectManagerV5.getConnectedCamera()
        iCamera?.let {
            val stateItem = it.stateItem
            stateItem?.let {
                val AdapterPresenter = it.adapterPresenter
                val iBatteryPresent = it.batteryPresent
                val iBatteryCharging = it.batteryCharging
                val iRemainCapacity = it.batteryRemainCapacity
                LogU.i("firm_update","传输后-AdapterPresenter:" + AdapterPresenter +
                        " ,iBatteryPresent:" + iBatteryPresent +
                        " ,iBatteryCharging:" + iBatteryCharging +
                        " ,iRemainCapacity:" + iRemainCapacity)
                LogU.i("firm_update","传输后-stateItem:"+it)
                when {
                    // Unlike the pre-transfer check, a Cherry camera without a battery gets the
                    // non-Cherry code here.
                    AdapterPresenter && !iBatteryPresent -> {
                        LogU.i("firm_update", "传输后-插入适配器且无电池")
                        errorState(StateUpgrade.PRE_TRANSPORT_CODE_BATTERY_NOT_BATTERY)
                    }

                    // Here the non-Cherry 20% rule needs both the adapter and the battery present;
                    // without the adapter, the 50% rule below applies instead. Example: a
                    // non-Cherry camera with no adapter and battery at 15% skips this branch and
                    // ends at TRIGGER_CODE_BATTERY_NOT_USB_LOW_50.
                    !CameraManager.getInstance().isCherry && AdapterPresenter && iBatteryPresent && iRemainCapacity < 20 -> {
                        LogU.i("firm_update", "传输后-插入适配器且有电池但电量低于20%")
                        errorState(StateUpgrade.TRIGGER_CODE_BATTERY_LOW_50)
                    }

                    CameraManager.getInstance().isCherry && iRemainCapacity < 20 -> {
                        LogU.i("firm_update", "插入适配器且有电池但电量低于20%")
                        errorState(StateUpgrade.PRE_TRANSPORT_CODE_BATTERY_LOW_20_CHERRY)
                    }

                    //cherry失败条件1，没充电且没超过30%
                    CameraManager.getInstance().isCherry && !iBatteryCharging && iBatteryPresent && iRemainCapacity < 30 -> {
                        LogU.i("firm_update", "插入适配器且有电池但电量低于20%")
                        errorState(StateUpgrade.PRE_TRANSPORT_CODE_BATTERY_LOW_30_CHERRY)
                    }

                    !CameraManager.getInstance().isCherry && !AdapterPresenter && iBatteryPresent && iRemainCapacity < 50 -> {
                        LogU.i("firm_update", "传输后-没有插入适配器且有电池但电量低于50%")
                        errorState(StateUpgrade.TRIGGER_CODE_BATTERY_NOT_USB_LOW_50)
                    }
                    else -> {
                        LogU.i("firm_update", "同步检测的条件都满足")
                        isOk = true
                    }
                }

            }
                    ?: errorState(StateUpgrade.TRIGGER_CODE_OTHER_ERROR)
        }
                ?: errorState(StateUpgrade.TRIGGER_CODE_OTHER_ERROR)


        return isOk
    }

    /**
     * 固件传输异步结果检测
     */
    private fun checkUpgradeAvailableAfterTransportAsync(result: (Boolean) -> Unit) {
        // Only wraps checkIfFileComplete; its Boolean is forwarded unchanged.
        checkIfFileComplete { result.invoke(it) }
    }

    /**
     * 获取目标固件文件大小
     */
    private fun getTargetFirmwareFileSize():Long {
        val fileSize = ConvertUtils.memorySize2Byte(500L, MemoryConstants.MB)
        LogU.i("firm_update","fileSize = " + FirmwareInfoManager.instance.getFirmwareInfo().fileSize + " ,thresholdValue=" + fileSize)
        val firmwareInfo = FirmwareInfoManager.instance.getFirmwareInfo()
        // Reads fileSize fresh from FirmwareInfoManager on each call. The space check and its log
        // both call this method, and so each performs its own read.
        return firmwareInfo.fileSize
    }

    /**
     * 是否是非Unicorn协议的相机(XEME)
     */
    fun isOtherThanUnicornProtocol(camera: ICamera): Boolean {
        // Depends on whatCameraIsIt returning the lambda's value, which the cast to Boolean
        // assumes. The result is true only when the reported kind is XEME.
        return camera.whatCameraIsIt { iCameraV5, state ->
            LogU.i("firm_update","iCameraV5 =" + iCameraV5 + "  ,state:" + state)

            return@whatCameraIsIt ICameraV5.XEME == iCameraV5
        } as Boolean
    }

}
