/*
 * Keeps the common and more mode lists while the user edits them, plus snapshots of the lists
 * passed to initModeLists. A click moves a mode to the end of the other list, flips its add and
 * delete flags, tells the view to update, and binds a transfer animation. That animation's
 * listener reports its end back to the view. compareChangedResult checks the current common list
 * against the snapshot, and syncChangedResult hands the result to the view.
 */
package com.sydalix.qoocam.modeedit.presenter

import android.animation.Animator
import android.graphics.Bitmap
import android.view.View
import com.sydalix.base.BasePresenter
import com.sydalix.qoocam.modeedit.model.ModeSettingViewModel
import com.sydalix.qoocam.modeedit.view.IModeEditView
import com.sydalix.qoocam.modeedit.view.TransferAnimationListenerAdapter
import com.sydalix.qoocam.ui.view.activity.camera.model.CameraShootMode

class ModeEditPresenter :
    BasePresenter<IModeEditView<CameraShootMode>>(), IModeEditPresenter<CameraShootMode> {

    /**
     * Starting snapshots. A null argument to initModeLists leaves the matching snapshot unchanged.
     * Only the list is copied; the mode objects are the same references.
     */
    private val initCommonModeList: MutableList<CameraShootMode> = mutableListOf()
    private val initMoreModeList: MutableList<CameraShootMode> = mutableListOf()
    /**
     * Working lists that the click handlers change. getCommonModeList and getMoreModeList return
     * them as they are, so callers can change them too.
     */
    private val _commonModeList: MutableList<CameraShootMode> = mutableListOf()
    private val _moreModeList: MutableList<CameraShootMode> = mutableListOf()

    override fun initModeLists(
        commonModeList: List<CameraShootMode>?,
        moreModeList: List<CameraShootMode>?
    ) {
        if (commonModeList != null) {
            this.initCommonModeList.clear()
            this.initCommonModeList.addAll(commonModeList)
        }
        if (moreModeList != null) {
            this.initMoreModeList.clear()
            this.initMoreModeList.addAll(moreModeList)
        }
    }

    /**
     * Sets editPending on the longer list's mode, and on the shorter list's mode at the same
     * index, when the two are not the same object or the index runs past the shorter list.
     * Example: start [A,B,C], now [A,C]: A gets false, while B and C get true. The return value
     * compares only text built from each mode's text and picture, so a reorder counts as a change.
     */
    override fun compareChangedResult(): Boolean {
        val appType = "CommonModes:"
        val initialModesText = modeToString(appType, initCommonModeList)
        val currentModesText = modeToString(appType, _commonModeList)
        val pair = if (initCommonModeList.size <= _commonModeList.size) {
            Pair(_commonModeList, initCommonModeList)
        } else {
            Pair(initCommonModeList, _commonModeList)
        }
        val (first, second) = pair
        for ((i, mode) in first.withIndex()) {
            if (i <= second.lastIndex) {
                val secondMode = second[i]
                if (secondMode !== mode) {
                    secondMode.editPending = true
                    mode.editPending = true
                } else {
                    mode.editPending = false
                }
            } else {
                mode.editPending = true
            }
        }

        return initialModesText != currentModesText
    }

    /**
     * The view gets the working lists first. When nothing is saved, the flags of the starting
     * modes are reset to the layout ModeSettingViewModel uses, undoing any flips the click
     * handlers made on those same objects.
     */
    override fun syncChangedResult(isSaveSync: Boolean, isChanged: Boolean) {
        mView?.syncChangedResult(isSaveSync, isChanged, _commonModeList, _moreModeList)
        if (!isSaveSync) {
            //restore display flags of the initial common modes
            initCommonModeList.forEachIndexed { index, mode ->
                mode.showDelete = index >= ModeSettingViewModel.FIX_COMMON_MODE_MAX_COUNT
                mode.showAdd = false
            }

            //restore display flags of the initial more modes
            initMoreModeList.forEach { mode ->
                mode.showDelete = false
                mode.showAdd = true
            }
        }
    }

    /**
     * Appends one "text:picture;" entry per mode in list order, so both fields and the order
     * affect the result.
     */
    private fun modeToString(appType: String, modeList: List<CameraShootMode>): String {
        return StringBuilder(appType).apply {
            modeList.forEach {
                append("${it.shootModeText}:${it.shootModePicture}").append(';')
            }
        }.toString()
    }


    override fun getCommonModeList() = _commonModeList

    override fun getMoreModeList() = _moreModeList

    /**
     * The cache is copied with createBitmap before destroyDrawingCache releases it. Null is
     * returned when no cache was drawn or it is already recycled.
     */
    override fun createBitmapFromView(view: View): Bitmap? {
        view.isDrawingCacheEnabled = true
        view.drawingCacheQuality = View.DRAWING_CACHE_QUALITY_HIGH
        val viewSnapshot = view.drawingCache
        val cache = if (viewSnapshot != null && !viewSnapshot.isRecycled) {
            Bitmap.createBitmap(viewSnapshot)
        } else {
            null
        }
        view.destroyDrawingCache()
        view.isDrawingCacheEnabled = false
        return cache
    }

    override fun getAnimatorListener(
        m: CameraShootMode,
        isFromMoreToCommon: Boolean,
        updatePostion: Int
    ): Animator.AnimatorListener {
        return TransferAnimationListener(m, isFromMoreToCommon, updatePostion)
    }

    override fun startTransferAnimation(
        startX: Float,
        startY: Float,
        endX: Float,
        endY: Float,
        bitmap: Bitmap?
    ): Boolean {
        // Returns false without animating when the bitmap is null or the view is absent.
        return bitmap?.let {
            view?.startTransferAnimation(startX, startY, endX, endY, it)
        } ?: false
    }

    /**
     * Only a mode with showDelete set can leave the common list, which keeps the leading fixed
     * modes in place. position must be m's index in the working common list. Example: removing
     * position 4 when the more list holds 2 modes appends it at index 2, which the view receives
     * as the target.
     */
    override fun onCommonItemClick(m: CameraShootMode, position: Int): Boolean {
        m.run {
            if (showDelete) {
                _moreModeList.add(_commonModeList.removeAt(position))
                showAdd = true
                showDelete = false

                val updatePosition = _moreModeList.size - 1
                //notify adapter
                view?.onModeMovedFromCommonToMore(position, updatePosition)

                view?.bindBeforeTransferAnimation(m, position, updatePosition, false)
            } else {
                return false
            }
        }
        return true
    }

    /**
     * Mirrors onCommonItemClick. A mode with showAdd set is appended to the common list and gets
     * showDelete, so it can later be moved back.
     */
    override fun onMoreItemClick(m: CameraShootMode, position: Int): Boolean {
        m.run {
            if (showAdd) {
                _commonModeList.add(_moreModeList.removeAt(position))
                showAdd = false
                showDelete = true

                val updatePosition = _commonModeList.size - 1
                //notify adapter
                view?.onModeMovedFromMoreToCommon(position, updatePosition)

                view?.bindBeforeTransferAnimation(m, position, updatePosition, true)
            } else {
                return false
            }
        }
        return true
    }


    override fun getFragmentResultRequestKeys(): Set<String> {
        return hashSetOf("BUSS_MODE_EDIT")
    }

    /**
     * getAnimatorListener creates one for each transfer. After the base adapter handles the end,
     * it tells the view which mode moved, in which direction and to what position.
     */
    inner class TransferAnimationListener(
        m: CameraShootMode,
        private val isFromMoreToCommon: Boolean,
        private val updatePostion: Int
    ) : TransferAnimationListenerAdapter<CameraShootMode>(m) {

        override fun onAnimationEnd(animation: Animator, m: CameraShootMode) {
            super.onAnimationEnd(animation, m)
            view?.onTransferAnimationEnd(m, isFromMoreToCommon, updatePostion)
        }
    }

}
