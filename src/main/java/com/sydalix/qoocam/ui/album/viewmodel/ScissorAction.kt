/*
 * Renderer action that applies a scissor rectangle and then sets the viewport, and possibly
 * equiFov, according to the edit type. It then refreshes the renderer with updateEqui and posts
 * the rounded-out scissor to the view model.
 */
package com.sydalix.qoocam.ui.album.viewmodel

import android.graphics.Rect
import android.graphics.RectF

import com.sydalix.qoocam.ui.album.manager.render.RenderWorkerRenderer
import com.sydalix.qoocam.ui.album.widget.cropMenu.CropMenuData
import com.sydalix.qoocam.ui.album.widget.editTypeDialog.EditTypeDialogWidget

internal class ScissorAction(private val scissor: RectF, private val isInit: Boolean, private val viewModel: EditViewModel, private val cropTypeEnum: CropMenuData.CropTypeEnum) : (RenderWorkerRenderer) -> Unit {
    override fun invoke(renderer: RenderWorkerRenderer) {
        renderer.scissor = scissor
        // For panorama edits, only the initial call sets the viewport and equiFov. Values saved in
        // the history edit info take priority over the scissor and the crop-type default.
        if (isInit && viewModel.mEditType == EditTypeDialogWidget.EditType.PANO) {
            renderer.viewport = if (viewModel.mHistoryMediaInfo.kdEditInfo.viewPort != null) {
                viewModel.mHistoryMediaInfo.kdEditInfo.viewPort
            } else {
                scissor
            }
            val equiFov = if (viewModel.mHistoryMediaInfo.kdEditInfo.equiFov != null) {
                viewModel.mHistoryMediaInfo.kdEditInfo.equiFov!!
            } else {
                viewModel.getEquiFov(cropTypeEnum)
            }
            renderer.equiFov = equiFov
        } else if (viewModel.mEditType != EditTypeDialogWidget.EditType.PANO) {
            renderer.viewport = scissor
        }
        renderer.updateEqui()
        // roundOut expands fractional edges outward, so left 10.4 becomes 10 and right 20.2
        // becomes 21.
        viewModel.renderViewport.postValue(Rect().apply { scissor.roundOut(this) })
    }
}
