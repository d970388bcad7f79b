/*
 * Singleton factory that maps camera-type indexes to setting-helper classes. The map is filled
 * once in init, and the single instance is created inside a holder object.
 */
package com.sydalix.qoocam.ui.view.home.fragment.setting.data

import com.sydalix.qoocam.ui.view.activity.camera.data.BaseCameraParamsFactory

class SettingHelperFactory private constructor() : BaseCameraParamsFactory<ISettingDataHelper>() {
    companion object {
        @JvmStatic
        val instance: SettingHelperFactory = HelperHolder.instance
    }

    private object HelperHolder {
        val instance: SettingHelperFactory = SettingHelperFactory()
    }

    /**
     * Types 0 and 1 share the Unicorn helper, and types 4 and 7 share the Lion helper. Any index
     * not assigned here gets no entry from this init.
     */
    init {
        // camera type -> settings data helper
        clazzArray[0] = UnicornSettingDataHelperHelper::class.java
        clazzArray[1] = UnicornSettingDataHelperHelper::class.java
        clazzArray[2] = RhinoSettingDataHelperHelper::class.java
        clazzArray[3] = EagleSettingDataHelperHelper::class.java
        clazzArray[4] = LionSettingDataHelperHelper::class.java
        clazzArray[7] = LionSettingDataHelperHelper::class.java
        clazzArray[6] = CherrySettingDataHelperHelper::class.java
        clazzArray[5] = SweepeaSettingDataHelperHelper::class.java
    }
}
