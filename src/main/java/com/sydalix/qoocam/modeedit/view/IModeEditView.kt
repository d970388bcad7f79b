package com.sydalix.qoocam.modeedit.view

import android.graphics.Bitmap
import com.sydalix.qoocam.ui.view.activity.camera.model.CameraShootMode

/**
 * ModeBean is the item type handed to the transfer-animation callbacks. Each move callback takes a
 * removal position in one list and an insertion position in the other. TransferAnimLinearLayout's
 * method of the same signature returns false, without animating, when the bitmap is null or
 * recycled.
 */
interface IModeEditView<ModeBean> {
    /**
     * Sync changed result for both the common and the more mode list
     */
    fun syncChangedResult(
        isSaveSync: Boolean,
        isChanged: Boolean,
        _commonModeList: List<CameraShootMode>,
        _moreModeList: List<CameraShootMode>
    )

    /**
     * Move mode from more mode list to common mode list
     */
    fun onModeMovedFromMoreToCommon(moreDeletedPosition: Int, commonAddedPosition: Int)

    /**
     * Move mode from common mode list to more mode list
     */
    fun onModeMovedFromCommonToMore(commonDeletedPosition: Int, moreAddedPosition: Int)

    /**
     * Start mode transferring animation
     */
    fun startTransferAnimation(
        startX: Float,
        startY: Float,
        endX: Float,
        endY: Float,
        bitmap: Bitmap?
    ): Boolean

    /**
     * Update the mode before position moving animation bind
     */
    fun bindBeforeTransferAnimation(m: ModeBean, pos0: Int, pos1: Int, isFromMoreToCommon: Boolean)

    /**
     * Update the mode after position moving animation end
     */
    fun onTransferAnimationEnd(m: ModeBean, isFromMoreToCommon: Boolean, updatePostion: Int)
}
