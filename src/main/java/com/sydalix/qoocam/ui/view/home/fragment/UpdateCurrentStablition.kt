/*
 * Passes index straight to GlobalSetting as the super steady mode, with no mapping.
 */
package com.sydalix.qoocam.ui.view.home.fragment

import com.sydalix.qoocam.model.configure.GlobalSetting

internal suspend fun updateCurrentStablition(index: Int) {
    GlobalSetting.getInstance().setSuperSteadyMode(index)
}
