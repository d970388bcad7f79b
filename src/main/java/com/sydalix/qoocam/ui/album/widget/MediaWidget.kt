/*
 * Renders one album grid cell from a MediaData: the thumbnail, camera-mode and projection badges,
 * duration, like, zoom and stitched markers, and the selection and download overlays. A caller
 * binds an item with setData, which stores it in currentMediaData and sets every overlay in one
 * pass. updateDownloadProgress later refreshes only the progress indicator. The zoom listener
 * reads currentMediaData at tap time, so it reports the last non-null item bound.
 */
package com.sydalix.qoocam.ui.album.widget

import android.content.Context
import android.graphics.BitmapFactory
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.sydalix.common.util.LogU
import com.sydalix.common.util.TimeUtil
import com.sydalix.qoocam.R
import com.sydalix.qoocam.databinding.MediaWidgetBinding
import com.sydalix.qoocam.ui.album.data.KdMedia
import com.sydalix.qoocam.ui.album.data.KdMediaWrap
import com.sydalix.qoocam.ui.album.data.MediaData
import com.sydalix.qoocam.ui.album.data.MediaType
import com.sydalix.qoocam.ui.album.manager.download.DownloadState
import com.sydalix.qoocam.utils.KdMediaUtil

class MediaWidget : ConstraintLayout {
    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init()
    }

    /**
     * Assigned by init() in every constructor, so it is ready before any public method runs.
     */
    private lateinit var binding: MediaWidgetBinding
    /**
     * A null argument to setData leaves the previous value in place.
     */
    private var currentMediaData: MediaData? = null

    private fun init() {
        binding = MediaWidgetBinding.inflate(LayoutInflater.from(context), this, true)
    }

    /**
     * Decodes the bundled default image again on each call.
     */
    fun resetThumbnail() {
        var bitmap =  BitmapFactory.decodeResource(context.resources, R.mipmap.icon_album_default)
        binding.ivThumbnail.setImageBitmap(bitmap)
    }

    fun setData(md: MediaData?) {
        md ?: return
        currentMediaData = md

        // The error image is only a fallback: a non-null thumbnailBitmap set next overrides it. If
        // both are absent, the view keeps whatever image it already showed. A zero id is skipped
        // because 0 is never a valid resource id.
        val resId = md.errorSrcId
        if (resId != null && resId != 0) {
            binding.ivThumbnail.setImageBitmap(BitmapFactory.decodeResource(context.resources, resId))
        }

        val thumbnailBitmap = md.thumbnailBitmap
        thumbnailBitmap?.let {
            binding.ivThumbnail.setImageBitmap(it)
        }

        // Like and zoom never show together. Like needs zoom to be unsupported, and zoom (below)
        // needs the item not to be liked, so a liked item with zoom support shows neither.
        binding.ivLike.visibility = (if (md.isLike && !md.supportZoom) View.VISIBLE else View.GONE)
        binding.tvDuration.visibility = if (md.media.type == MediaType.IMAGE) View.GONE else View.VISIBLE
        if(md.media.type == MediaType.VIDEO) {
            binding.tvDuration.text = TimeUtil.generateTime(md.media.duration)
        }

        // The lookup always returns an icon, so this badge is set on every bind.
        val sourceId = getCameraModePictureSourceId(md.media)
        sourceId?.let {
            LogU.d("lyx", "srcId:  $it")
            binding.ivCameraMode.setImageResource(it)
        }

        // Mode badge order: planar hides it, single lens shows the wide icon, and anything else is
        // looked up from the warping name. When that lookup returns null, the badge is hidden.
        if (md.media.isPlanar() ) {
            binding.ivMode.visibility = View.GONE
        } else if (md.media.isSingleLenEye()) {
            binding.ivMode.setImageResource(R.mipmap.icon_album_wide_mode)
            binding.ivMode.visibility = View.VISIBLE
        } else {
            val wrap = md.media.warping
            val modeSourceId = getMediaModeSourceId(wrap, md.media)
            if (modeSourceId != null) {
                binding.ivMode.setImageResource(modeSourceId)
                binding.ivMode.visibility = View.VISIBLE
            } else {
                binding.ivMode.visibility = View.GONE
            }
        }

        // The checkbox appears only in edit mode, only for items in the UN_DOWNLOADED state and
        // only outside replace mode. The check layer follows isSelected even outside edit mode.
        binding.ivSelect.visibility = if (md.isEdit && md.downloadState == DownloadState.UN_DOWNLOADED && !md.isReplaceMode) View.VISIBLE else View.GONE
        binding.ivSelect.isSelected = md.isSelected
        binding.checkLayer.visibility = if (md.isSelected) View.VISIBLE else View.GONE
        binding.ivDownload.visibility = if (md.media.isDownloaded) View.VISIBLE else View.GONE
        // The ring shows for any state except UN_DOWNLOADED. Its value is downloadProgress only
        // while DOWNLOADING and above 0. For example, DOWNLOADING at 0 shows 1, and any other
        // state also shows 1.
        binding.ivProgress.visibility = if (md.downloadState != DownloadState.UN_DOWNLOADED) View.VISIBLE else View.GONE
        binding.ivProgress.setProgress(
            if (md.downloadState == DownloadState.DOWNLOADING && md.downloadProgress > 0) {
                md.downloadProgress
            } else {
                1
            }
        )
        binding.ivStitched.visibility = if (md.media.isStitched() && !md.supportZoom) View.VISIBLE else View.GONE

        binding.disableCheck.visibility = if (md.isDisabled) View.VISIBLE else View.GONE

        binding.ivZoom.visibility = if (!md.isLike && md.supportZoom) View.VISIBLE else View.GONE
    }

    private var onZoomClickListener: ((MediaData) -> Unit)? = null

    fun setOnZoomClickListener(l: (MediaData) -> Unit) {
        onZoomClickListener = l
        // The handler reads currentMediaData at tap time, not at registration, so a listener set
        // before setData still gets the later item. Taps before any setData do nothing.
        binding.ivZoom.setOnClickListener {
            currentMediaData?.let { data ->
                onZoomClickListener?.invoke(data)
            }
        }
    }

    /**
     * Applies the same progress rule as setData, so a download can advance without rebinding the
     * whole cell.
     */
    fun updateDownloadProgress(md: MediaData?) {
        md ?: return
        binding.ivProgress.setProgress(
            if (md.downloadState == DownloadState.DOWNLOADING && md.downloadProgress > 0) {
                md.downloadProgress
            } else {
                1
            }
        )
    }

    /**
     * Matching is exact and case-sensitive. An icon is always returned. When no mode string
     * matches, every type other than IMAGE gets the video icon.
     */
    private fun getCameraModePictureSourceId(cameraMode: KdMedia?): Int? {
        LogU.d("lyx", "cameraMode?.mode  ${cameraMode?.mode?.mode}")
        when (cameraMode?.mode?.mode) {
            "image" -> return R.mipmap.icon_album_image_mode
            "video" -> return R.mipmap.icon_album_video_mode
            "timelapse_video" -> return R.mipmap.icon_album_timelapse_video_mode
            "time_fusion" -> return R.mipmap.icon_album_time_fusion_mode
            "dng8" -> return R.mipmap.icon_album_dng_mode
            "aeb" -> return R.mipmap.icon_album_aeb_mode
            // HDR视频
            "hdr-video" -> return R.mipmap.icon_album_hdr_video_mode
            // 定时拍摄
            "interval" -> return R.mipmap.icon_album_timelapse_photo_mode
            "_loop" -> return R.mipmap.icon_album_loop_mode
        }
        // Unknown mode: fall back to the media type derived from the file name
        val name = cameraMode?.name ?: ""
        return if (KdMediaUtil.getMediaType(name) == MediaType.IMAGE) {
            R.mipmap.icon_album_image_mode
        } else {
            R.mipmap.icon_album_video_mode
        }
    }

    /**
     * The badge is chosen by an exact wrapName match. For example, "_180x180_sphere_lr" gives the
     * 180 3D icon whatever sampleId holds. Unmatched names get the 360 icon when sampleId is
     * non-empty, and null otherwise.
     */
    private fun getMediaModeSourceId(wrap: KdMediaWrap, media: KdMedia): Int? {
        when(wrap.wrapName) {
            "_90x90_flat_lr" -> return R.mipmap.icon_album_3d_mode
            "_360x180_sphere_mono" -> return R.mipmap.icon_album_360_mode
            "_180x180_sphere_lr" -> return R.mipmap.icon_album_1803d
        }
        if(media.sampleId.isNotEmpty()) {
            return R.mipmap.icon_album_360_mode
        }
        return null
    }

}
