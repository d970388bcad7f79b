/*
 * Lazily creates and caches one T per camera type. Subclasses fill clazzArray with a class for
 * each type, and getByCameraType creates an instance through the class's no-argument constructor
 * on the first request, returning null for unmapped types.
 */
package com.sydalix.qoocam.ui.view.activity.camera.data

import java.util.concurrent.ConcurrentHashMap

abstract class BaseCameraParamsFactory<T> {
    private val params = ConcurrentHashMap<Int, T>()
    protected var clazzArray: HashMap<Int, Class<out T>> = HashMap()

    fun getByCameraType(cameraType: Int): T? {
        if (params[cameraType] == null) {
            createCameraParams(cameraType)?.let {
                params.put(cameraType, it)
            }
        }

        return params[cameraType]
    }

    private fun createCameraParams(type: Int): T? {
        return clazzArray[type]?.newInstance()
    }
}
