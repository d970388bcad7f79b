/*
 * Holds the camera screen's shooting-parameter state as observable MutableResult holders and
 * passes each user choice to the current camera's cameraOptionValue and to observers. Most setters
 * write the camera option first, which is skipped when there is no current camera, and then post
 * the value. The exposure mode, shoot-mode selection, shutter max and time-control setters only
 * post. The current shoot mode drives getPickParamData and, together with liveModel,
 * updateResolutionRadio. sendCameraId turns the callback-based option query into a suspend call,
 * and both screen-lock methods keep the single-shoot-mode flag equal to the lock flag.
 */
package com.sydalix.qoocam.ui.view.activity.camera.viewmodel

import com.blankj.utilcode.util.GsonUtils
import com.sydalix.bean.GetInfo
import com.sydalix.camera.ICommandCallBack
import com.sydalix.common.util.LogU
import com.sydalix.livedata.message.MutableResult
import com.sydalix.qoocam.R
import com.sydalix.qoocam.model.Util
import com.sydalix.qoocam.model.camera.CameraManager
import com.sydalix.qoocam.ui.view.activity.camera.model.CameraPickerParam
import com.sydalix.qoocam.ui.view.activity.camera.model.CameraShootMode
import com.sydalix.qoocam.ui.view.activity.camera.model.ExposureBracketSettingParameter
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

class CameraParamViewModel : BaseCameraPreviewParamsViewModel() {
    /**
     * Shoot mode that was current before the latest updateCurrentCameraShootMode call; on the
     * first call it equals the new mode.
     */
    var preCameraMode: CameraShootMode? = null
    private val _selectEvValue = MutableResult<String>()
    /**
     * Each public holder starts as the same object as its private backing field, so posting
     * through either one reaches the same observers.
     */
    var selectEvValue: MutableResult<String> = _selectEvValue

    private val _selectIsoValue = MutableResult<String>()
    var selectIsoValue: MutableResult<String> = _selectIsoValue

    private val _selectExposureMode = MutableResult<String>()
    var selectExposureMode: MutableResult<String> = _selectExposureMode

    private val _selectShutter = MutableResult<String>()
    var selectShutter: MutableResult<String> = _selectShutter

    private val _selectTimer = MutableResult<String>()
    var selectTimer: MutableResult<String> = _selectTimer

    private val _selectLoopInterval = MutableResult<Int>()
    val selectLoopInterval: MutableResult<Int> = _selectLoopInterval

    private val _intervalTime = MutableResult<String>()
    var intervalTime: MutableResult<String> = _intervalTime

    private val _selectCameraShootMode = MutableResult<CameraShootMode>()
    var selectCameraShootMode: MutableResult<CameraShootMode> =
        _selectCameraShootMode

    private val _currentCameraShootMode = MutableResult<CameraShootMode>()
    var currentCameraShootMode: MutableResult<CameraShootMode> = _currentCameraShootMode
    /**
     * Compared against 101 in updateResolutionRadio; setLiveModelValue changes it and re-evaluates
     * the radio.
     */
    var liveModel = 101

    private val _showResolutionRadio = MutableResult<Boolean>()
    var showResolutionRadio: MutableResult<Boolean> = _showResolutionRadio

    private val _selectExposureBracketSupportModel =
        MutableResult<ExposureBracketSettingParameter>()
    var selectExposureBracketSupportModel: MutableResult<ExposureBracketSettingParameter> =
        _selectExposureBracketSupportModel

    private val _shutterMax = MutableResult<String>()
    var shutterMax: MutableResult<String> = _shutterMax

    private val _timeFunsion = MutableResult<Boolean>()
    var timeFunsion: MutableResult<Boolean> = _timeFunsion
    /**
     * Starts at -1, so the first updateShootModePickerState call with any other state always
     * assigns.
     */
    val shootModePickerState = MutableResult(-1)

    private val _metering = MutableResult<Int>()
    var metering: MutableResult<Int> = _metering

    private val _lockScreen = MutableResult(false)
    var lockScreen: MutableResult<Boolean> = _lockScreen

    private val _showSingleCameraShootMode = MutableResult(false)
    var showSingleCameraShootMode: MutableResult<Boolean> = _showSingleCameraShootMode

    fun updateShootModePickerState(state: Int) {
        // Assigns only when the state differs, so repeating the same state does not set the holder
        // again.
        if (shootModePickerState.value != state) {
            shootModePickerState.value = state
        }
    }

    fun updateShowResolutionRadio(showResolutionRadio: Boolean) {
        _showResolutionRadio.postValue(showResolutionRadio)
    }

    fun updateTimeFunsionControl(showDeleteBtn: Boolean) {
        _timeFunsion.postValue(showDeleteBtn)
    }

    /**
     * Writes the EV choice into the current camera's option values, doing nothing there when there
     * is no current camera, and then posts it. The ISO, shutter, timer, interval, loop and bracket
     * setters below follow the same two steps.
     */
    fun updateSelectEvValue(selectEvValue: String) {
        CameraManager.getInstance().getCurCamera()?.cameraOptionValue?.evValue =
            selectEvValue
        _selectEvValue.postValue(selectEvValue)
    }

    fun updateSelectIsoValue(selectIsoValue: String) {
        CameraManager.getInstance().getCurCamera()?.cameraOptionValue?.isoValue =
            selectIsoValue
        _selectIsoValue.postValue(selectIsoValue)
    }

    fun updateSelectShutter(selectShutter: String) {
        CameraManager.getInstance().getCurCamera()?.cameraOptionValue?.shutterValue =
            selectShutter
        _selectShutter.postValue(selectShutter)
    }

    fun updateSelectTimer(selectTimer: String) {
        CameraManager.getInstance().getCurCamera()?.cameraOptionValue?.delayTime =
            selectTimer
        _selectTimer.postValue(selectTimer)
    }

    /**
     * The camera receives the normalized form while observers get the raw text: "3.0" stores "3"
     * but posts "3.0".
     */
    fun updateIntervalTime(intervalTime: String) {
        CameraManager.getInstance().getCurCamera()?.cameraOptionValue?.intervalTime =
            transferIntervalTime(intervalTime)
        _intervalTime.postValue(intervalTime)
    }

    /**
     * Removes one trailing ".0" from a whole number: "10.0" becomes "10". "10.5", "10.00" and ".0"
     * come back unchanged, because the pattern needs digits followed by exactly ".0" at the end.
     */
    fun transferIntervalTime(intervalTime: String): String {
        return intervalTime.replace(Regex("^([0-9]+)\\.0$"), "$1")
    }

    /**
     * Only posts; the exposure mode is not written to the camera here.
     */
    fun updateSelectExposureMode(exposureMode: String) {
        _selectExposureMode.postValue(exposureMode)
    }

    fun updateSelectCameraShootMode(selectCameraShootMode: CameraShootMode) {
        _selectCameraShootMode.postValue(selectCameraShootMode)
    }

    fun updateLoopInterval(loopInterval: Int) {
        CameraManager.getInstance().getCurCamera()?.cameraOptionValue?.loopInterval =
            loopInterval
        _selectLoopInterval.postValue(loopInterval)
    }

    fun updateCurrentCameraShootMode(currentCameraShootMode: CameraShootMode) {
        // The holder is read before setValue replaces it. After calls with A, B and C,
        // preCameraMode is A, A and then B.
        preCameraMode = if (preCameraMode == null) {
            currentCameraShootMode
        } else {
            _currentCameraShootMode.value
        }
        LogU.d("lyx", preCameraMode?.shootModeText)
        _currentCameraShootMode.setValue(currentCameraShootMode)
    }

    /**
     * Builds picker rows from the current shoot mode. Modes 0 and 1 get only the countdown row,
     * and mode 7 gets the interval row followed by the countdown row. Any other mode, or null,
     * yields an empty list. Each row carries a command number, a localized label and the "s" unit.
     */
    fun getPickParamData(): ArrayList<CameraPickerParam> {
        val results = ArrayList<CameraPickerParam>()
        when (currentCameraShootMode.value?.shootMode) {
            1, 0 -> {
                results.add(
                    CameraPickerParam(
                        20498,
                        Util.getStringById(R.string.camera_param_label_count_down),
                        "s"
                    )
                )
            }
            7 -> {
                results.add(
                    CameraPickerParam(
                        55302,
                        Util.getStringById(R.string.camera_param_label_interval),
                        "s"
                    )
                )
                results.add(
                    CameraPickerParam(
                        20498,
                        Util.getStringById(R.string.camera_param_label_count_down),
                        "s"
                    )
                )
            }
        }
        return results
    }

    fun updateResolutionRadio() {
        // Null when no shoot mode has been set, which sends every branch below to false.
        val flag = currentCameraShootMode.value?.shootMode
        LogU.d("lzh", "${flag}")
        // Resolution choice is shown for shoot mode 4 in live model 101 and for shoot mode 6
        if (flag == 4 && liveModel == 101) {
            showResolutionRadio.postValue(true)
        } else if (flag == 6) {
            showResolutionRadio.postValue(true)
        } else {
            showResolutionRadio.postValue(false)
        }
    }

    /**
     * Stores the value before re-running updateResolutionRadio, so the radio reflects the new
     * liveModel immediately.
     */
    fun setLiveModelValue(value: Int) {
        this.liveModel = value
        updateResolutionRadio()
    }

    /**
     * Suspends until the camera answers the option query for command. It resumes with the GetInfo
     * value when errorId is non-negative, and with null on a negative errorId or a non-GetInfo
     * result. The callback's value argument is not used.
     */
    suspend fun sendCameraId(command: Int): String? {
        return suspendCoroutine {
            CameraManager.getInstance().getCamera()
                .getOptionValue(ICommandCallBack { errorId, value, obj ->
                    if (errorId >= 0) {
                        if (obj is GetInfo) {
                            it.resume(obj.value)
                        } else {
                            it.resume(null)
                        }
                    } else {
                        it.resume(null)
                    }
                }, command)
        }
    }

    /**
     * The camera option keeps the setting as a JSON string, while observers receive the object
     * itself.
     */
    fun updateSelectExposureBracketSupportModel(selectExposureBracketSupportModel: ExposureBracketSettingParameter) {
        CameraManager.getInstance().getCurCamera()?.cameraOptionValue?.aebValue =
            GsonUtils.toJson(selectExposureBracketSupportModel)
        _selectExposureBracketSupportModel.postValue(
            selectExposureBracketSupportModel
        )
    }

    fun updateShutterMax(shutterMax: String) {
        _shutterMax.postValue(shutterMax)
    }

    fun updateCameraMetering(meter: Int) {
        CameraManager.getInstance().getCurCamera()?.cameraOptionValue?.aeMetering = meter
        // Assigns the value directly instead of posting, unlike most setters above.
        _metering.value = meter
    }

    fun updateScreenLock() {
        // A null lock counts as locked, so it toggles to false; from the initial false, the first
        // call locks.
        _lockScreen.value = !(lockScreen.value ?: true)
        // The single-shoot-mode flag always mirrors the lock flag.
        _showSingleCameraShootMode.value = _lockScreen.value
    }

    fun updateScreenLock(lock: Boolean) {
        _lockScreen.value = lock
        _showSingleCameraShootMode.value = _lockScreen.value
    }
}
