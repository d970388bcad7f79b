/*
 * Registers which shoot-mode strategy class serves each numeric camera key in the inherited
 * clazzArray, and exposes one shared factory instance. Keys 256 and 257, 258 and 259, and 263 and
 * 264 each share a class.
 */
package com.sydalix.qoocam.ui.view.activity.camera.strategy.camerashoot

import com.sydalix.qoocam.ui.view.activity.camera.data.BaseCameraParamsFactory

class CameraShootModeFactory private constructor() : BaseCameraParamsFactory<BaseCameraShootMode>() {
    /***
     * 注册各自机型的处理类
     * */
    init {
        clazzArray[256] = UnicornCameraShootMode::class.java
        clazzArray[257] = UnicornCameraShootMode::class.java

        clazzArray[261] = EagleCameraShootMode::class.java

        clazzArray[260] = RhinoCameraShootMode::class.java

        clazzArray[258] = XemeCameraShootMode::class.java
        clazzArray[259] = XemeCameraShootMode::class.java

        clazzArray[262] = LionCameraShootMode::class.java

        clazzArray[272] = WatermelonCameraShootMode::class.java

        clazzArray[265] = CherryCameraShootMode::class.java

        clazzArray[263] = SweepeaCameraShootMode::class.java
        clazzArray[264] = SweepeaCameraShootMode::class.java
    }

    companion object {
        @JvmStatic
        val instance: CameraShootModeFactory = SingletonHolder.holder
    }

    /**
     * The holder object is initialized once by JVM class loading, which yields a single factory
     * without explicit locking.
     */
    private object SingletonHolder {
        val holder = CameraShootModeFactory()
    }
}
