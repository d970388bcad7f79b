/*
 * Shows a bottom-anchored dialog listing the capture details of one photo or video. The caller
 * sets media and mediaInfo before the dialog is shown. initView fills the labels only when both
 * are non-null. The image and video branches reuse the same text views for different fields:
 * tvIsoBt holds ISO or duration, and tvFps holds pixel size or frame rate. onStart stretches the
 * window to full screen width at the bottom and gives it a bottom-sheet animation.
 */
package com.sydalix.qoocam.ui.album.widget

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.view.isGone
import com.sydalix.common.util.LogU
import com.sydalix.common.util.TimeUtil
import com.sydalix.meidacore.tag.Kvar
import com.sydalix.qoocam.R
import com.sydalix.qoocam.base.BaseDialogFragment
import com.sydalix.qoocam.databinding.DialogMediaInfoBinding
import com.sydalix.qoocam.ui.album.data.KdMedia
import com.sydalix.qoocam.ui.album.data.MediaInfo
import com.sydalix.qoocam.ui.album.data.MediaType
import com.sydalix.qoocam.utils.KdMediaUtil
import java.util.Locale
import kotlin.math.roundToInt

class MediaInfoDialog: BaseDialogFragment<DialogMediaInfoBinding>() {

    /**
     * Must be assigned, together with mediaInfo, before the view is initialised; if either is
     * null, only the dismiss listener is installed and every label keeps its layout default.
     */
    var media: KdMedia? = null
    var mediaInfo: MediaInfo? = null


    override fun bindingInflater(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): DialogMediaInfoBinding {

        // Inflates with the fragment's own layoutInflater and no parent, so the inflater and
        // container arguments are not used.
        return DialogMediaInfoBinding.inflate(layoutInflater)
    }

    override fun initView() {
        super.initView()

        dismissOnPause = false
        mBinding?.viewHide?.setOnClickListener {
            dismiss()
        }

        // Both properties must be set for any field to be filled.
        media?.let {
            mediaInfo?.let {
                initView(media!!, mediaInfo!!)
            }
        }
    }

    private fun initView(media: KdMedia, mediaInfo: MediaInfo) {

        val widthDp = (resources.displayMetrics.widthPixels / resources.displayMetrics.density).roundToInt()

        mBinding?.tvDate?.text = KdMediaUtil.getMediaCreateTime(media, "yyyy-MM-dd HH:mm")
        mBinding?.tvProject?.text = getProject(media, mediaInfo)

        // Any type other than IMAGE takes the video branch, so codec, duration and frame rate are
        // shown instead of ISO and shutter.
        if (media.type == MediaType.IMAGE) {
            mBinding?.ivFormat?.setImageResource(getImageFormatRes(media))
            mBinding?.tvCodec?.isGone = true
            mBinding?.codecLine?.isGone = true

            val shutterSpeedString = formatShutter(mediaInfo.shutter)
            mBinding?.tvIsoBt?.text = "ISO ${mediaInfo.iso}"

            // An empty result means the shutter value was zero or negative, so the shutter label
            // and its separator are hidden rather than left blank.
            if (shutterSpeedString != "") {
                mBinding?.tvShutter?.text = formatShutter(mediaInfo.shutter)
            } else {
                mBinding?.tvShutter?.isGone = true
                mBinding?.viewSeparator1?.isGone = true
            }
            // For photos, tvResolution shows megapixels computed from width and height, while
            // tvFps shows the source pixel dimensions.
            mBinding?.tvResolution?.text = getMP(mediaInfo)
            mBinding?.tvFps?.text = "${mediaInfo.sourceResolution.width}x${mediaInfo.sourceResolution.height}"
            mBinding?.tvFilesize?.text = formatFileSize(mediaInfo.fileSize)
        } else {
            mBinding?.ivFormat?.isGone = true
            mBinding?.tvCodec?.text =getVideoCodec(mediaInfo)
            mBinding?.tvIsoBt?.text = formatDuration(mediaInfo.durationUs)
            mBinding?.tvShutter?.isGone = true
            mBinding?.viewSeparator1?.isGone = true
            mBinding?.tvResolution?.text = "${mediaInfo.sourceResolution.width}x${mediaInfo.sourceResolution.height}"
            mBinding?.tvFps?.text = "${mediaInfo.fps}fps"
            mBinding?.tvFilesize?.text = formatFileSize(mediaInfo.fileSize)
        }

        // The HDR icon is visible only when the hdr flag is true.
        mBinding?.ivHdr?.isGone = !(mediaInfo.hdr)
        mBinding?.ivMode?.setImageResource(getCaptureModeRes(media))
        mBinding?.tvAperture?.text = mediaInfo.aperture

        // Manual white balance with cct 0 shows "MWB", and with cct 5500 shows "5500K"; any mode
        // other than AUTO or MANUAL leaves the label empty.
        mBinding?.tvAwb?.text = when(mediaInfo.awb) {
            Kvar.AWBMode.AUTO -> {
                "AWB"
            }
            Kvar.AWBMode.MANUAL -> if (mediaInfo.cct == 0) { "MWB" } else { "${mediaInfo.cct}K" }
            else -> { "" }
        }
    }

    private fun getMP(mediaInfo: MediaInfo): String {

        // Divides by a million and rounds; for example, 5472x3648 is 19,961,856 pixels, which is
        // 19.96, giving "20MP".
        var megapixels = mediaInfo.width * mediaInfo.height / 1000.0 / 1000.0
        val mp = megapixels.roundToInt().toString()

        return mp + "MP"
    }

    private fun getProject(media: KdMedia, mediaInfo: MediaInfo): String {

        return when (mediaInfo.project) {
            Kvar.Project.CHERRY -> "QooCam 3 Ultra"
            Kvar.Project.UNICORN -> "QooCam 8K"
            Kvar.Project.LION -> "QooCam 3"
            Kvar.Project.WATERMELON -> "AKASO 360"
            Kvar.Project.SWEEPEA -> "Sweepea"
            // Only UNKNOWN falls back to the equipment text stored on the media, or "-" when that
            // text is empty.
            Kvar.Project.UNKNOWN -> { if (media.equipment.isEmpty()) "-" else media.equipment }
        }
    }

    private fun getVideoCodec(mediaInfo: MediaInfo) : String {

        // Only a dynamic range of exactly 10 picks a 10-bit label by image style; any other value
        // reports 8-bit.
        return if (mediaInfo.dynamicRange == 10) {
            when (mediaInfo.imageStyle) {
                Kvar.ImageStyle.HLG_PRO -> { "10bit, Rec.2020, HLG, Pro" }
                Kvar.ImageStyle.LOG -> { "10bit, Rec.2020, K-Log" }
                else -> { "10bit, Rec.2020, HLG, Normal" }
            }
        } else {
            "8bit, Rec. 709"
        }
    }

    private fun getImageFormatRes(media: KdMedia): Int {

        // Takes the text after the last dot. A name without a dot yields the whole name, which
        // matches neither heic nor heif and so gets the jpg icon.
        val format = media.name.substring(media.name.lastIndexOf(".") + 1)

        return when (format.lowercase(Locale.ROOT)) {
            "heic"-> { R.mipmap.icon_format_heif }
            "heif"-> { R.mipmap.icon_format_heif }
            else -> { R.mipmap.icon_format_jpg }
        }
    }

    private fun getCaptureModeRes(kdMedia: KdMedia?): Int {
        LogU.d("dbg", "cameraMode?.mode  ${kdMedia?.mode?.mode}")
        // Recognised mode strings map straight to an icon. A null media, a null mode or an
        // unmatched string falls through to the fallback below.
        when (kdMedia?.mode?.mode) {
            "hdr-video" -> { return R.mipmap.icon_hdr_video_mode }
            "aeb" -> { return R.mipmap.icon_aeb_mode }
            "dng8" -> { return R.mipmap.icon_dng8_mode }
            "_loop" -> { return R.mipmap.icon_loop_mode }
            "image" -> { return R.mipmap.icon_image_mode }
            "video" -> { return R.mipmap.icon_video_mode }
            "time_fusion" -> { return R.mipmap.icon_timefusion_mode }
            "interval" -> { return R.mipmap.icon_interval_mode }
            "timelapse_video" -> { return R.mipmap.icon_timelapse_mode }
        }

        // Unknown or missing mode: fall back to the media type of the file name
        val mediaType = KdMediaUtil.getMediaType(kdMedia?.name ?: "")

        return if (mediaType == MediaType.IMAGE) {
            R.mipmap.icon_image_mode
        } else {
            R.mipmap.icon_video_mode
        }
    }

    private fun formatShutter(data: Double): String {
        // Zero or negative yields an empty string, which initView uses as its signal to hide the
        // shutter label.
        if (data <= 0) return ""

        // Exposures of a second or longer are shown as whole seconds, for example 2.0 becomes
        // "2s".
        if (data >= 1) return String.format(Locale.CANADA, "%.0fs", data.toFloat())

        // Shorter exposures are shown as a fraction; for example, 0.004 gives a denominator of 250
        // and formats as "1/250s". The listed denominators 1.3, 1.6 and 2.5 keep one decimal, for
        // example 0.4 gives "1/2.5s".
        val denominator = (1 / data).toFloat()

        val pattern = if (denominator == 1.3f || denominator == 1.6f || denominator == 2.5f) {
            "1/%.1f"
        } else {
            "1/%.0f"
        }

        return (String.format(Locale.CANADA, pattern, denominator)).replace(".0", "") + "s"
    }

    private fun formatFileSize(fileSize: Float) : String {

        // Sizes are taken as megabytes; 2048 becomes "2.00GB" and 512.5 becomes "512.50MB". The
        // fixed locale keeps the decimal point regardless of the device language.
        return if (fileSize >= 1024) {
            String.format(Locale.CANADA,"%.2fGB", fileSize / 1024)
        } else {
            String.format(Locale.CANADA,"%.2fMB", fileSize)
        }
    }

    private fun formatDuration(durationUs: Long) : String {

        // Microseconds are cut down to whole seconds before formatting, so 90,500,000 µs becomes
        // 90 seconds.
        return String.format(
            Locale.CANADA, "%s", TimeUtil.secondToMinuteOrHours((durationUs / 1000000).toInt())
        )
    }

    // Turns a signed fraction such as "+1/3" into a signed decimal such as "+0.3"
    private fun formatEV(data: String?): String {
        if (data == null) return ""

        val endIndex = data.lastIndexOf("/")
        if (endIndex in 1 until data.length) {
            var num: Int
            var symbol = "+"
            if (data.startsWith("+")) {
                val numStr = data.substring(data.indexOf("+") + 1, endIndex)
                num = numStr.toInt()
            } else {
                if (data.startsWith("-")) {
                    val numStr = data.substring(data.indexOf("-") + 1, endIndex)
                    num = numStr.toInt()
                    symbol = "-"
                } else {
                    val numStr = data.substring(0, endIndex)
                    num = numStr.toInt()
                }
            }
            val symbolDen = data.substring(data.lastIndexOf("/") + 1, data.length)
            if (num == 0) symbol = "\u00b1"
            return String.format(
                Locale.CANADA,
                "%s%.1f",
                symbol,
                num.toFloat() / symbolDen.toFloat()
            )
        }

        return ""
    }

    override fun onStart() {
        // Both base fields are set before super.onStart() runs.
        mAllowedOutside = false
        mBgAlpha = 0.4f
        super.onStart()

        // The window is anchored to the bottom, spans the full display width and sizes its height
        // to its content.
        dialog?.window?.apply {
            attributes = attributes?.also {
                it.gravity = Gravity.BOTTOM
                it.width = resources.displayMetrics.widthPixels
                it.height = ViewGroup.LayoutParams.WRAP_CONTENT
            }
        }
        dialog?.window?.setWindowAnimations(com.google.android.material.R.style.Animation_Design_BottomSheetDialog)
    }
}
