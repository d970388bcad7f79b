@file:JvmName("ConnectManagerV5Kt")

package com.sydalix.qoocam.connect

import com.blankj.utilcode.util.AppUtils
import com.sydalix.camera.ICamera
import com.sydalix.qoocam.model.camera.CameraManager

// Maps the connected camera's type code to an ICameraV5 and passes it with the connection state type;
// when not connected or the code is unknown, Unknown and -1 are passed.
fun <T> ICamera.whatCameraIsIt(whatCamera:(ICameraV5,Int) -> T) : T{
    // The type code comes from CameraManager, not from this receiver.
    return if (ConnectManagerV5.isConnected()){
        val connectViewModel = ConnectManagerV5.connectViewModel
        when (CameraManager.getInstance().cameraType) {
            261 -> whatCamera(ICameraV5.Ego, connectViewModel.stateType)
            // Some cameras share one enum value: both 256 and 257 map to _8K.
            256,
            257 -> whatCamera(ICameraV5._8K, connectViewModel.stateType)
            258,
            259 -> whatCamera(ICameraV5.XEME, connectViewModel.stateType)
            260 -> whatCamera(ICameraV5.Rhino, connectViewModel.stateType)
            265 -> whatCamera(ICameraV5.Cherry, connectViewModel.stateType)
            262 -> whatCamera(ICameraV5.Lion, connectViewModel.stateType)
            263, 264 -> whatCamera(ICameraV5.Sweepea, connectViewModel.stateType)
            272 -> whatCamera(ICameraV5.WATER_MELON, connectViewModel.stateType)
            else -> whatCamera(ICameraV5.Unknown, -1)
        }
    }else{
        // When disconnected, every extension property below gets Unknown. For example, projectCode
        // becomes "" and commonEquipmentType becomes -1.
        whatCamera(ICameraV5.Unknown, -1)
    }
}

val ICamera.cameraType : ICameraV5 get() = whatCameraIsIt{ iCamera, _ -> iCamera }

/**
 * Each branch returns a non-null string. A null or empty serial gives a readable placeholder in
 * debug builds and "" otherwise.
 */
val ICamera.sn : String? get() = whatCameraIsIt{ _, _ ->
    val serialNumber = info.serialNumber
    when{
        serialNumber != null && serialNumber.isNotEmpty() -> serialNumber
        AppUtils.isAppDebug() -> "camera disconnected"
        else -> ""
    }
}

val ICamera.projectCode : String get() = whatCameraIsIt{ iCamera, _ -> iCamera.getSpecificCameraProjectCode() }

fun ICameraV5.getSpecificCameraProjectCode() : String = when(this){
    ICameraV5.Ego -> "EAGLE"
    ICameraV5._8K -> "Unicorn"
    ICameraV5.XEME -> "XEME"
    ICameraV5.Rhino -> "Rhino"
    ICameraV5.Cherry -> "Cherry"
    ICameraV5.Lion -> "Lion"
    ICameraV5.Sweepea -> "Sweepea"
    ICameraV5.WATER_MELON -> "AKASO 360"
    ICameraV5.Unknown -> ""
}

/**
 * These codes do not follow the enum's declaration order. For example, XEME is 0 and Ego is 3.
 */
val ICamera.commonEquipmentType: Int
        get() = whatCameraIsIt { iCamera, _ ->
            when (iCamera) {
                ICameraV5.Ego -> 3
                ICameraV5._8K -> 1
                ICameraV5.XEME -> 0
                ICameraV5.Rhino -> 2
                ICameraV5.Lion -> 4
                ICameraV5.Sweepea -> 5
                ICameraV5.Cherry -> 6
                ICameraV5.WATER_MELON -> 7
                ICameraV5.Unknown -> -1
            }
        }

// File name template used to match a firmware upgrade package for each camera
fun ICameraV5.getSpecificCameraFirmwareUpgradePackageMatchNameTemplate() : String = when(this){
    // _8K, Lion, Sweepea and WATER_MELON share the .uni template. Cherry uses the same stem with
    // .zip. Unknown has no %s placeholder.
    ICameraV5.Ego -> "update_Ego%s.eagle"
    ICameraV5._8K,
    ICameraV5.Lion,
    ICameraV5.Sweepea,
    ICameraV5.WATER_MELON -> "Unicorn_%s_.uni"
    ICameraV5.Cherry -> "Unicorn_%s_.zip"
    ICameraV5.XEME -> "XEME_%s_.bin"
    ICameraV5.Rhino -> "R0U%s.bin"
    ICameraV5.Unknown -> "unknown.unknown"
}

/**
 * When disconnected, this yields "unknown.unknown".
 */
@get:JvmName("firmwareUpgradePackageMatchNameTemplateOf")
val ICamera.firmwareUpgradePackageMatchNameTemplate : String get() = whatCameraIsIt{ iCamera, _ ->
    iCamera.getSpecificCameraFirmwareUpgradePackageMatchNameTemplate()
}

// The callers name the properties above by their getters (camera.getCameraType() etc.).
@JvmName("cameraTypeOf")
fun ICamera.getCameraType(): ICameraV5 = cameraType

@JvmName("snOf")
fun ICamera.getSn(): String? = sn

@JvmName("projectCodeOf")
fun ICamera.getProjectCode(): String = projectCode

/**
 * The firmware file name pattern of the camera (%s stands for the version), by its common
 * equipment type, the same as getSpecificCameraFirmwareUpgradePackageMatchNameTemplate.
 */
fun getFirmwareUpgradePackageMatchNameTemplate(camera: ICamera): String = when (camera.commonEquipmentType) {
    0 -> "XEME_%s_.bin"
    1, 4, 5, 7 -> "Unicorn_%s_.uni"
    2 -> "R0U%s.bin"
    3 -> "update_Ego%s.eagle"
    6 -> "Unicorn_%s_.zip"
    else -> "unknown.unknown"
}
