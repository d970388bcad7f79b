/*
 * Runs an export-settings dialog where the user picks an output resolution and, for video, one of
 * three bitrate presets, and sees an estimated file size. Each public property setter re-runs the
 * update methods it affects, and initView runs all of them again once the binding exists. Picking
 * a resolution sets outputRessolutionIndex, whose setter recomputes the bitrate, the size estimate
 * and their labels. The export button passes the chosen resolution, bitrate and estimate to
 * callback without dismissing the dialog. onPause saves the selected resolution's position and
 * onResume restores it.
 */
package com.sydalix.qoocam.ui.album.widget.exportSetting

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.SeekBar
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import com.sydalix.common.util.LogU
import com.sydalix.common.util.ThreadUtils
import com.sydalix.qoocam.BuildConfig
import com.sydalix.qoocam.R
import com.sydalix.qoocam.base.BaseDialogFragment
import com.sydalix.qoocam.databinding.DialogExportSettingBinding
import com.sydalix.qoocam.ui.album.data.ExportParamData
import com.sydalix.qoocam.ui.album.data.MediaType
import com.sydalix.qoocam.ui.album.data.ResolutionIndex
import com.sydalix.qoocam.ui.album.widget.radioMenuBar.RadioMenuBarWidget
import com.sydalix.util.DisplayHelper
import java.util.Locale
import kotlin.math.abs

class ExportSettingDialog : BaseDialogFragment<DialogExportSettingBinding>() {

    companion object {
        /**
         * Bundle key under which onPause stores the selected resolution's position in
         * outputResolutions.
         */
        val RESOLUTION_INDEX = "ResolutionIndex"
    }

    /**
     * Changing the type rebuilds the size labels, because only video labels carry an fps suffix,
     * and it shows or hides the bitrate panel.
     */
    var outputType = MediaType.IMAGE
        set(value) {
            field = value
            updateSizeOptions()
            updateBitratePanel()
            updateButtons()
        }
    
    var editType = ExportParamData.EditType.PANO
        set(value) {
            field = value
            updateButtons()
        }
    
    /**
     * The fps is used in the video labels and in the bitrate lookup. Its setter only rebuilds the
     * size options, which also resets the selection to the first resolution and so refreshes the
     * bitrate panel.
     */
    var outputFps = 30
        set(value) {
            field = value
            updateSizeOptions()
        }

    /**
     * Assigning a list rebuilds the labels and selects its first entry. An empty list leaves the
     * previous selection unchanged.
     */
    var outputResolutions: List<ResolutionIndex> = ArrayList()
        set(value) {
            field = value
            updateSizeOptions()
        }

    /**
     * Passed to getBitrate, but setting it triggers no refresh, so it should be set before a
     * property whose setter recomputes the panel.
     */
    var isHdr = false

    /**
     * Every assignment recomputes the bitrate panel and mFileSize. It is set by the radio menu
     * callback and by updateSizeOptions.
     */
    var outputRessolutionIndex: ResolutionIndex? = null
        set(value) {
            field = value
            updateBitratePanel()
        }
    
    /**
     * Seekbar positions of the three presets. outputBitrateIndex indexes both this array and
     * bitrateSubtitleRes, so it must stay within 0..2.
     */
    private val bitrateProgresses = arrayOf(25, 50, 75)
    private val bitrateSubtitleRes = arrayOf(R.string.album_export_popup_label_save_space,
        R.string.album_export_popup_label_recommend,
        R.string.album_export_popup_label_clearer_image)
    /**
     * Defaults to the middle preset, position 50.
     */
    var outputBitrateIndex = 1
        set(value) {
            field = value
            updateBitratePanel()
        }
    var outputDuration = 0f
        set(value) {
            field = value
            updateBitratePanel()
        }
    
    var callback: ((ResolutionIndex, Int, Long) -> Unit)? = null
    var exportTemplateFileCallback: (() -> Unit)? = null
    var waterMarkClick: (() -> Unit)? = null
    /**
     * Held only in memory: written in onPause and read in onResume.
     */
    private var savedState: Bundle? = null
    private var mFileSize: Long = 0
    var watermarkOpenStatus = ""
        set(value) {
            field = value
            updateWatermarkStatus()
        }
    
    override fun bindingInflater(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): DialogExportSettingBinding {
        return DialogExportSettingBinding.inflate(layoutInflater)
    }

    override fun initView() {
        super.initView()
        mBinding?.sizeOptions?.titleText = requireContext().getString(R.string.album_export_popup_label_resolution)
        mBinding?.sizeOptions?.setCallback(object : RadioMenuBarWidget.RadioMenuBarCallback {
            override fun onSelect(value: String, position: Int) {
                // Ignores positions beyond the current resolution list.
                if (position < outputResolutions.size) {
                    outputRessolutionIndex = outputResolutions[position]
                }
            }
        })
        // The 48dp top margin goes to whichever button is first in view: the template button when
        // it is shown, otherwise the export button.
        if (showExportTemplate) {
            (mBinding?.btnExportTemplate?.layoutParams as LinearLayout.LayoutParams).topMargin =
                DisplayHelper.dp2px(48f)
        } else {
            (mBinding?.btnExport?.layoutParams as LinearLayout.LayoutParams).topMargin = DisplayHelper.dp2px(48f)
        }
        // A range of 25..75 lets the thumb rest exactly on each preset position.
        mBinding?.bitrateSeekbar?.setMin(bitrateProgresses[0])
        mBinding?.bitrateSeekbar?.setMax(bitrateProgresses[2])
        mBinding?.bitrateSeekbar?.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
            }

            // The value is applied only on release. For example, a release at 60 gives distances
            // 35, 10 and 15, so index 1 is chosen, and the setter then moves the thumb back to 50.
            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                if (seekBar != null) {
                    // Snap to the nearest preset bitrate step
                    outputBitrateIndex = bitrateProgresses.indexOf(
                        bitrateProgresses.minBy {
                            abs(it - seekBar.progress)
                        }
                    )
                }
            }
        })
        // Places the thumb on the current preset before the first panel update.
        mBinding?.bitrateSeekbar?.setProgress(bitrateProgresses[outputBitrateIndex])
        updateSizeOptions()
        updateBitratePanel()
        updateExportTemplate()
        updateButtons()
        updateWatermarkStatus()
        initListener()
    }

    private fun updateWatermarkStatus() {
        // The row is shown only when a status text exists and the build-config flag is false.
        mBinding?.rlWater?.visibility = if (watermarkOpenStatus.isNotEmpty() && !BuildConfig.isAkaso) View.VISIBLE else View.GONE
        mBinding?.tvWatermarkStatus?.text = watermarkOpenStatus
    }

    private fun initListener() {
        mBinding?.viewHide?.setOnClickListener {
            dismiss()
        }
        mBinding?.btnExport?.setOnClickListener {
            outputRessolutionIndex?.let { outputSize -> callback?.let { it(outputSize, getOutputBitrate(),mFileSize) }}
        }
        mBinding?.btnCancel?.setOnClickListener {
            dismiss()
        }
        mBinding?.rlWater?.setOnClickListener {
            // Disables the row before calling waterMarkClick. Re-enabling it is left to the caller
            // through updateWaterEnable.
            updateWaterEnable(false)
            waterMarkClick?.invoke()
        }
        mBinding?.btnExportTemplate?.setOnClickListener {
            dismiss()
            exportTemplateFileCallback?.invoke()
        }
    }

    var showExportTemplate = false
        set(value) {
            field = value
            updateExportTemplate()
        }

    /**
     * Posts to the UI thread and ignores any exception thrown while reaching the binding.
     */
    fun updateWaterEnable(isEnable: Boolean){
        ThreadUtils.runOnUiThread {
            try {
                binding.rlWater.isEnabled = isEnable
            }catch (e: Exception){}
        }
    }

    private fun updateSizeOptions() {
        val options = arrayListOf<String>()
        outputResolutions.forEach {
            // For example, a video entry at 30 fps is shown as its label followed by "@30fps".
            options.add(if (outputType == MediaType.IMAGE) it.label else ("${it.label}@${outputFps}fps"))
        }
        mBinding?.sizeOptions?.options = options
        if (outputResolutions.isNotEmpty()) {
            // Selects the first entry without updating the radio menu's highlighted index.
            outputRessolutionIndex = outputResolutions[0]
        }
    }
    private fun updateBitratePanel() {
        mBinding?.bitratePanel?.visibility =
            if (outputType == MediaType.VIDEO) View.VISIBLE else View.GONE
        mBinding?.divider?.visibility =
            if (outputType == MediaType.VIDEO) View.VISIBLE else View.GONE
        mBinding?.tvFileSize?.visibility =
            if (outputType != MediaType.VIDEO) View.GONE else View.VISIBLE
        mBinding?.bitrateSeekbar?.setProgress(bitrateProgresses[outputBitrateIndex])
        mBinding?.tvBitrateSubtitle?.text =
            requireContext().getString(bitrateSubtitleRes[outputBitrateIndex])

        // Estimated size is bitrate × duration / 8. If bitrate is in bits per second and duration
        // in seconds, 40,000,000 × 10 / 8 gives 50,000,000 bytes, which is shown as 50.00 after
        // dividing by 1000 × 1000.
        mFileSize = (getOutputBitrate() * outputDuration / 8).toLong()
        val fsize = mFileSize.toFloat() / (1000 * 1000)
        LogU.d("output duration ${outputDuration} bitrate ${getOutputBitrate()} filesize $fsize")
        mBinding?.tvFileSize?.let { tv ->
            tv.text = String.format(
                Locale.CANADA,
                requireContext().getString(R.string.album_export_popup_label_bitrate_unit),
                String.format("%.2f",fsize)
            )
        }
    }
    private fun updateButtons() {
        mBinding?.btnExport?.text = requireContext().getString(R.string.album_export_button_export)
    }
    private fun updateExportTemplate() {
        mBinding?.btnExportTemplate?.visibility =
            if (showExportTemplate) View.VISIBLE else View.GONE
    }

    /**
     * Returns 0 when no resolution is selected, which makes the size estimate 0 as well.
     */
    private fun getOutputBitrate(): Int {
        val bitrate = outputRessolutionIndex?.getBitrate(
            outputBitrateIndex,
            outputFps.toFloat(),
            isHdr
        ) ?: 0
        return bitrate
    }

    override fun onStart() {
        mAllowedOutside = false
        mBgAlpha = 0.4f
        super.onStart()
        // Tablet screens get a 375dp-wide window with all corners rounded and no viewHide area.
        // Phones get a full-width window anchored to the bottom with the bottom-sheet animation.
        if (DisplayHelper.isPadScreen(resources)) {
            dialog?.window?.apply {
                attributes = dialog?.window?.attributes?.apply {
                    width = DisplayHelper.dp2px(375f)
                    height = WindowManager.LayoutParams.WRAP_CONTENT
                }
            }
            context?.let {
                mBinding?.root?.background =
                    ContextCompat.getDrawable(it, R.drawable.dialog_bottom_sheet_bg_all_corners)
            }
            mBinding?.viewHide?.visibility = View.GONE
        }else {
            dialog?.window?.apply {
                attributes = dialog?.window?.attributes?.apply {
                    gravity = Gravity.BOTTOM
                    width = resources.displayMetrics.widthPixels
                    height = ViewGroup.LayoutParams.WRAP_CONTENT
                }
                setWindowAnimations(com.google.android.material.R.style.Animation_Design_BottomSheetDialog)
            }
        }
    }

    override fun onPause() {
        super.onPause()
        // indexOf returns -1 when nothing is selected or the selection is not in the list.
        savedState = bundleOf(
            RESOLUTION_INDEX to outputResolutions.indexOf(outputRessolutionIndex)
        )
    }

    override fun onResume() {
        super.onResume()
        savedState?.let {
            // Restores the position captured in onPause, or 0 when the key is missing.
            binding.sizeOptions.updateSelectIndex(it.getInt(RESOLUTION_INDEX, 0))
        }
    }
}
