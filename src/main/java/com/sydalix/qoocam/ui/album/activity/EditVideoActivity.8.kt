package com.sydalix.qoocam.ui.album.activity

import android.hardware.Sensor
import android.hardware.SensorEventListener
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.sydalix.base.KdBaseActivity
import com.sydalix.common.util.LogU
import com.sydalix.qoocam.databinding.ActivityEditVideoBinding
import com.sydalix.qoocam.ui.album.manager.render.RenderWorkerRenderer
import com.sydalix.qoocam.ui.album.viewmodel.EditVideoViewModel
import com.sydalix.qoocam.ui.album.widget.cropMenu.CropMenuWidget
import com.sydalix.qoocam.ui.album.widget.editTool.EditToolbarListener
import com.sydalix.qoocam.ui.album.widget.editTypeDialog.EditTypeDialogWidget
import com.sydalix.qoocam.utils.DeviceUtil
import com.sydalix.util.DisplayHelper

class EditVideoActivity : KdBaseActivity<EditVideoViewModel, ActivityEditVideoBinding>(),
    EditToolbarListener, CropMenuWidget.CropMenuCallback, SensorEventListener {

    companion object

    private var mEditType: EditTypeDialogWidget.EditType = EditTypeDialogWidget.EditType.PANO

    private fun previewSetting() {
        // Applies item actions from the media preview settings to the view model, keyed by action id
        getMMediaPreviewViewModel().itemActionData.observe(this, { data ->
            when (data.first) {
                1 -> mViewModel.lensCoverModeEnabled =
                    data.second as RenderWorkerRenderer.LensCoverMode
                2 -> mViewModel.stitchMethod =
                    data.second as RenderWorkerRenderer.StitchMethod
                // This action reads its flag from the third element, not the second.
                3 -> mViewModel.colorCorrectionEnabled =
                    data.third as Boolean
                4 -> {
                    // An unchanged bit depth returns early, so the bottom menu and the color space
                    // are not rebuilt on every repeat event.
                    if (data.second as Int == mViewModel.mediaOptions.bits) {
                        return@observe
                    }
                    LogU.d("EVENT_COLOR_SPACE ${data.second} bits")
                    mViewModel.mediaOptions.bits = data.second as Int
                    // HDR is on only at 10 bits; for example, 8 bits turns it off.
                    mViewModel.mHdr.value = mViewModel.mediaOptions.bits == 10
                    mViewModel.initBottomMenuData()

                    // The color space changes only when both the video and the display are HDR;
                    // otherwise only the bits, HDR flag and menu change.
                    if (getMMediaPreviewViewModel().mIsVideoHdr && getMMediaPreviewViewModel().mIsDisplayHdr) {
                        if (mViewModel.mHdr.value == true) {
                            mViewBinding.renderView.setColorSpace(13632)
                            mViewModel.colorSpace = RenderWorkerRenderer.ColorSpace.HLG
                            // HLG turns color adjustment off with twelve zeros; switching back to
                            // SDR restores the toning widget's parameters.
                            mViewModel.setColorAdjust(false, FloatArray(12) { 0f })
                        } else {
                            mViewBinding.renderView.setColorSpace(0)
                            mViewModel.colorSpace = RenderWorkerRenderer.ColorSpace.SDR
                            mViewModel.setColorAdjust(mViewBinding.toningWidget.renderWorkColorAdjustParams.first, mViewBinding.toningWidget.renderWorkColorAdjustParams.second)
                        }
                    }
                }
                // Actions 5 and 12 both set stabMode, so the later event wins.
                5 -> mViewModel.stabMode =
                    if (data.third as Boolean) RenderWorkerRenderer.StabMode.FREE else RenderWorkerRenderer.StabMode.OFF
                6 -> mViewModel.setDefringeEnabled(data.third as Boolean)
                7 -> mViewModel.setLscEnabled(data.third as Boolean)
                8 -> mViewModel.setLogoEnabled(data.third as Boolean)
                9 -> mViewModel.setPlaneWaterEnabled(data.third as Boolean)
                10 -> mViewModel.setGravityCorrectionEnabled(data.third as Boolean)
                11 -> mViewModel.setLutEnabled(data.third as Boolean)
                12 -> mViewModel.stabMode =
                    data.second as RenderWorkerRenderer.StabMode
            }
        })
    }

    /**
     * Places the live-photo label at the top-left corner of the render viewport
     * and shows it only for live photos on supported devices.
     */
    private fun updateLivePhotoLabelView() {
        // Without braces, this check guards only the runOnUiThread block, so the label is left
        // alone for PANO.
        if (mEditType != EditTypeDialogWidget.EditType.PANO)
            runOnUiThread {
                // If there is no renderer or viewport yet, the label is left as it was.
                mViewModel.mRenderWorkerRenderer?.viewport?.let { rect ->
                    val param = mViewBinding.livePhoto.layoutParams as ConstraintLayout.LayoutParams
                    // For example, a viewport left of 100 px gives 100 + dp2px(8).
                    param.leftMargin = rect.left.toInt() + DisplayHelper.dp2px(8f)
                    param.topMargin = rect.top.toInt() + DisplayHelper.dp2px(12f)
                    // The params are assigned back so the new margins take effect.
                    mViewBinding.livePhoto.layoutParams = param
                    mViewBinding.livePhoto.visibility =
                        if (mViewModel.mediaOptions.livePhoto && DeviceUtil.isSupportLivePhotoDevice())
                            (View.VISIBLE) else View.GONE
                }
            }
    }

    override fun onAccuracyChanged(sensor: Sensor, accuracy: Int) {
    }

}
