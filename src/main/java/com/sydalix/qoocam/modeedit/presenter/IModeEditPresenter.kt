/*
 * Declares the presenter contract for moving shooting modes between a common list and a more list,
 * generic over the mode type. Item clicks start a move, an animator listener finishes it, and
 * compareChangedResult and syncChangedResult report and apply the outcome.
 */
package com.sydalix.qoocam.modeedit.presenter

import android.animation.Animator
import android.graphics.Bitmap
import android.view.View

interface IModeEditPresenter<ModeBean> {
    fun initModeLists(commonModeList: List<ModeBean>?, moreModeList: List<ModeBean>?)

    fun startTransferAnimation(startX: Float, startY: Float, endX: Float, endY: Float, bitmap: Bitmap?): Boolean

    fun getAnimatorListener(
            m: ModeBean,
            isFromMoreToCommon: Boolean,
            updatePostion: Int
    ): Animator.AnimatorListener

    fun onCommonItemClick(m: ModeBean, position: Int): Boolean

    fun onMoreItemClick(m: ModeBean, position: Int): Boolean

    fun compareChangedResult(): Boolean

    fun syncChangedResult(isSaveSync: Boolean, isChanged: Boolean)

    fun getCommonModeList(): List<ModeBean>

    fun getMoreModeList(): List<ModeBean>


    fun createBitmapFromView(view: View): Bitmap?
}
