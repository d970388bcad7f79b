/*
 * Carries a shot count and an increment, both zero by default.
 */
package com.sydalix.qoocam.ui.view.activity.camera.model

data class ExposureBracketSettingParameter(var shots: Int = 0,
                                           var increment: Double = 0.0)
