/*
 * Shoot mode entry whose mode, text, picture and alternate name carry @Expose for Gson, while the
 * add, delete, animation and edit flags are plain UI state.
 */
package com.sydalix.qoocam.ui.view.activity.camera.model

import com.google.gson.annotations.Expose

open class CameraShootMode @JvmOverloads constructor(
    @Expose
    var shootMode: Int,
    @Expose
    var shootModeText: String,
    @Expose
    var shootModePicture: Int?,
    //shootModeText 的备用命名
    @Expose
    var modeName: String = ""
) {
    //显示加号
    var showAdd = false
    //显示减号
    var showDelete = false
    //正在播放动画
    var animating = false

    var editPending = false
    /**
     * Equality depends only on shootMode, so two entries with different text or flags still match
     * in sets and list lookups.
     */
    override fun equals(other: Any?): Boolean {
        return if (other is CameraShootMode) {
            shootMode == other.shootMode
        } else {
            super.equals(other)
        }
    }

    /**
     * Returns the mode number itself, which keeps it consistent with equals.
     */
    override fun hashCode(): Int {
        return shootMode
    }

    override fun toString(): String {
        return "CameraShootMode(shootMode=$shootMode, shootModeText='$shootModeText', shootModePicture=$shootModePicture, modeName='$modeName', showAdd=$showAdd, showDelete=$showDelete, animating=$animating, editPending=$editPending)"
    }
}
