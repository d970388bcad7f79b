/*
 * Builds the watermark strip bitmaps that are stamped onto exported photos and videos. For a media
 * item, the KdMedia overloads take the watermark entries from that item's saved edit info when its
 * watermark is on, and otherwise from the global photo or video watermark settings. They turn
 * those entries into text or images and pass them to lower-level overloads, which decode and scale
 * logos, pick fonts and fill a WatermarkBitmapGenerator config. Every size is scaled from a
 * reference layout: heights against 124 (photo) or 168 (video) units of strip height, and widths
 * against 1600 units of export width.
 */
package com.sydalix.qoocam.ui.album.manager.export

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.Typeface
import android.location.Geocoder
import com.sydalix.common.util.AppUtil
import com.sydalix.common.util.LogU
import com.sydalix.meidacore.tag.Kvar
import com.sydalix.meidacore.util.BitmapUtil
import com.sydalix.qoocam.R
import com.sydalix.qoocam.model.Util
import com.sydalix.qoocam.model.configure.GlobalSetting
import com.sydalix.qoocam.ui.album.data.EditWaterMarkData
import com.sydalix.qoocam.ui.album.data.EditWaterMarkType
import com.sydalix.qoocam.ui.album.data.KdMedia
import com.sydalix.qoocam.ui.album.data.VideoWatermarkPosition
import com.sydalix.qoocam.ui.album.manager.media.MediaWaterEditInfoManager
import com.sydalix.qoocam.ui.album.widget.editTypeDialog.EditTypeDialogWidget
import com.sydalix.qoocam.utils.WatermarkBitmapGenerator
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Locale

object ExportUtil {


    /**
     * The strip is 124/900 of the shorter side, then cut down to a multiple of 4 by the integer
     * divide and multiply. For a 4000x3000 image: 3000*124/900 = 413, 413/4 = 103, 103*4 = 412.
     */
    fun imageWatermarkHeight(imageWidth: Int, imageHeight: Int): Int {
        return (Math.min(imageWidth, imageHeight) * 124 / 900 / 4) * 4
    }

    /**
     * Same idea at 168/900 but without the multiple-of-4 step. For 3840x2160: 2160*168/900 = 403.
     */
    fun videoWatermarkHeight(imageWidth: Int, imageHeight: Int): Int {
        return Math.min(imageWidth, imageHeight) * 168 / 900
    }

    /**
     * Rewrites colon-separated capture times into dot-separated dates, with two spaces before the
     * time. Empty input gives an empty string, and non-empty input is expected in the colon form.
     */
    private fun convertCaptureTime(time: String): String {
        if (time.length == 0) {
            return ""
        }
        val formatDefault =
            SimpleDateFormat("yyyy:MM:dd HH:mm:ss", Locale.getDefault())
        val format =
            SimpleDateFormat("yyyy.MM.dd  HH:mm:ss", Locale.getDefault())
        formatDefault.parse(time)?.let {
            return format.format(it)
        }
        return ""
    }

    fun imageWatermarkBitmap(
        media: KdMedia,
        type: EditTypeDialogWidget.EditType,
        exportImageWidth: Int,
        watermarkHeight: Int
    ): Bitmap {
        // Each media item keeps its own watermark info per edit type. When its watermark is on,
        // its cached entries win over the global template.
        val info = MediaWaterEditInfoManager.instance.loadInfo(
            media,
            type
        )

        var content: MutableList<EditWaterMarkData> = mutableListOf()
        val photoFormat = media.getPhotoFormat(media.fileUrl)
        // watermarkOpen is nullable, so null counts as off. The cast expects the cached entries to
        // be stored as a mutable list of EditWaterMarkData.
        if (info.watermarkOpen == true) {
            content = info.watermarkCacheData as MutableList<EditWaterMarkData>
        } else if (GlobalSetting.getInstance().readPhotoWatermarkOpen()) {
            // The global template only says which fields appear. DATE and CAPTURE get their values
            // from this photo's metadata, SIGN and NONE are copied unchanged, LOCATION is
            // geocoded, and any other type is dropped.
            GlobalSetting.getInstance().readPhotoWatermarkData().forEach {
                if (it.type == EditWaterMarkType.DATE) {
                    content.add(
                        EditWaterMarkData(
                            EditWaterMarkType.DATE,
                            convertCaptureTime(photoFormat?.captureTime ?: "")
                        )
                    )
                } else if (it.type == EditWaterMarkType.CAPTURE) {
                    // Builds the exposure line from metadata. For example, aperture "F2.8",
                    // shutter 0.004 and ISO 100 give "f/2.8 1/250 ISO 100".
                    content.add(
                        EditWaterMarkData(
                            EditWaterMarkType.CAPTURE,
                            "f/${photoFormat?.aperture?.replace("F", "")} ${
                                formatShutter(
                                    photoFormat?.shutter
                                )
                            } ISO ${photoFormat?.iso}"
                        )
                    )
                } else if (it.type == EditWaterMarkType.SIGN || it.type == EditWaterMarkType.NONE) {
                    content.add(it)
                } else if (it.type == EditWaterMarkType.LOCATION) {
                    //本地经纬度地址解析
                    val lat = photoFormat?.latLong?.get(0)?.toDouble()
                    // latLong holds latitude at index 0 and longitude at index 1.
                    val lng = photoFormat?.latLong?.get(1)?.toDouble()
                    // A NaN coordinate gives an empty location. A missing coordinate is looked up
                    // as 0.0.
                    val value = if((lat != null && lat.isNaN() ) || (lng != null && lng.isNaN())) ""
                    else{
                        // runBlocking holds the calling thread until the address comes back or the
                        // 3 second limit in getAddressFromLatLng ends the wait.
                        runBlocking {
                            getAddressFromLatLng(AppUtil.getContext() , lat?:0.0,lng?:0.0).orEmpty()
                        }
                    }
                    content.add(EditWaterMarkData(EditWaterMarkType.LOCATION, value))
                }
            }
        }
        var textContentLeft = ""
        var textContentMiddle = ""
        var textContentRight = ""
        var centerOnLeft: Boolean? = null
        var centerOnMiddle: Boolean? = null
        // Only the first three entries are shown, as left, middle-top and middle-bottom text; any
        // further entries are ignored. The left text is centered unless the first entry is a
        // LOCATION whose address came back empty.
        content.forEachIndexed { index, elem ->
            if (index == 0) {
                textContentLeft = elem.value
                centerOnLeft =
                    elem.type != EditWaterMarkType.LOCATION || textContentLeft.isNotEmpty()
            } else if (index == 1) {
                textContentMiddle = elem.value
                //第二项为空的定位时不居中,否则交由第三项决定
                if (elem.type != EditWaterMarkType.LOCATION || textContentMiddle.isNotEmpty()) {
                    centerOnMiddle = null
                } else {
                    centerOnMiddle = false
                }
            } else if (index == 2) {
                textContentRight = elem.value
                // A null here means the second entry did not decide. The third entry then decides,
                // and middle centering is off only if the third entry is an empty LOCATION.
                if (centerOnMiddle == null) {
                    centerOnMiddle =
                        elem.type != EditWaterMarkType.LOCATION || textContentRight.isNotEmpty()
                }
            }
        }

        // With fewer than three entries, the unset flags default to true, so the content is
        // centered.
        return imageWatermarkBitmap(
            photoFormat?.project,
            textContentLeft,
            textContentMiddle,
            textContentRight,
            exportImageWidth,
            watermarkHeight,
            centerOnLeft ?: true,
            centerOnMiddle ?: true
        )
    }

    /**
     * Runs on the IO dispatcher. It returns an empty string when the device has no Geocoder
     * backend or the lookup throws IOException, and null when the lookup times out or finds no
     * address.
     */
    private suspend fun getAddressFromLatLng(context: Context, latitude: Double, longitude: Double): String? = withContext(Dispatchers.IO) {
        if (!Geocoder.isPresent()) return@withContext ""

        try {
            val currentLocale = context.resources.configuration.locales.get(0)
            val geocoder = Geocoder(context, currentLocale)

            // 使用超时控制，防止长时间阻塞
            val lookup = CoroutineScope(Dispatchers.IO).async {
                geocoder.getFromLocation(latitude, longitude, 1)
            }
            val addresses = withTimeoutOrNull(3000) {
                lookup.await()
            }

            // Joins all address lines of the best match with ", ". If maxAddressLineIndex is -1,
            // the range is empty and the result is "".
            addresses?.firstOrNull()?.let { address ->
                buildString {
                    for (i in 0..address.maxAddressLineIndex) {
                        append(address.getAddressLine(i))
                        if (i < address.maxAddressLineIndex) append(", ")
                    }
                }
            }
        } catch (e: IOException) {
            ""
        }
    }

    /**
     * Shutter is in seconds. Null, zero or negative values give "". Values of one second or more
     * are printed as whole seconds, and shorter ones as a reciprocal. Locale.CANADA keeps '.' as
     * the decimal mark.
     */
    private fun formatShutter(shutter: Double?): String {
        if (shutter == null || shutter <= 0)
            return ""
        if (shutter >= 1) {
            return String.format(Locale.CANADA, "%.0f", shutter.toFloat())
        } else {
            val data = (1 / shutter).toFloat()
            var formatStr = "1/%.0f"
            // These reciprocals are kept to one decimal. For example, 0.625 s becomes "1/1.6",
            // while 0.004 s becomes "1/250".
            if (data == 1.6f || data == 2.5f || data == 1.3f) {
                formatStr = "1/%.1f"
            }
            return String.format(Locale.CANADA, formatStr, data).replace(".0", "")
        }
    }

    /**
     * Photo layout: logo and left text, a divider, two stacked middle lines, and a brand image on
     * the right.
     */
    fun imageWatermarkBitmap(
        project: Kvar.Project?,
        leftText: String,
        rightTopText: String,
        rightBottomText: String,
        exportImageWidth: Int,
        watermarkHeight: Int,
        centerLeftContentWhenEmpty: Boolean = true,
        centerMiddleContentWhenEmpty: Boolean = true
    ): Bitmap {
        // Only CHERRY gets its own logo. Any other project, including null, uses the other icon.
        var bmLogo = BitmapFactory.decodeResource(
            Util.getContext().resources,
            if (project == Kvar.Project.CHERRY) R.mipmap.icon_watermark_cherry
            else R.mipmap.icon_watermark_lion
        )
        var bmGo = BitmapFactory.decodeResource(
            Util.getContext().resources,
            R.mipmap.icon_watermark_logo
        )
        // Both images are scaled to a share of the strip height. For a 412 px strip, the logo
        // becomes about 133 px tall and the right image about 213 px.
        bmLogo = BitmapUtil.scaleBitmapToHeight(
            bmLogo,
            getExportHeight(40, watermarkHeight, 124)
        )
        bmGo = BitmapUtil.scaleBitmapToHeight(
            bmGo,
            getExportHeight(64, watermarkHeight, 124)
        )
        // In CN and JP the bottom line uses the bundled sans font, and otherwise the system
        // default typeface.
        val tfSpecial =
            if (Util.getLanguageCode() == "CN" || Util.getLanguageCode() == "JP")
                Typeface.createFromAsset(Util.getContext().assets, "font/harmony-os-sans-sc-regular.ttf")
            else
                Typeface.DEFAULT

        val tfGeneral =
            Typeface.createFromAsset(Util.getContext().assets, "font/Manrope-Medium.ttf")

        // For a 4000 px export, the margins are 125 px and the middle text is capped at 1292 px.
        // The divider is 5 px wide, and when it would round to 0 it falls back to 2 px.
        val config = WatermarkBitmapGenerator.PhotoWatermarkConfig(
            exportImageWidth,
            watermarkHeight,
            leftMargin = getExportWidth(50, exportImageWidth).toInt(),
            rightMargin = getExportWidth(50, exportImageWidth).toInt(),
            verticalSpacing = getExportHeight(4, watermarkHeight, 124).toInt(),
            leftImage = bmLogo,
            leftTextSize = getExportHeight(22, watermarkHeight, 124),
            leftTextColor = Color.parseColor("#807F7F"),
            leftText = leftText,
            centerLeftContentWhenEmpty = centerLeftContentWhenEmpty,
            middleTopTextSize = getExportHeight(30, watermarkHeight, 124),
            middleTopTextColor = Color.parseColor("#383838"),
            middleTopText = rightTopText,
            middleTopTextTypeface = tfGeneral,
            middleBottomTextSize = getExportHeight(21, watermarkHeight, 124),
            middleBottomTextColor = Color.parseColor("#8c8c8c"),
            middleBottomText = rightBottomText,
            middleBottomTextTypeface = tfSpecial,
            middleMaxWidth = getExportWidth(517, exportImageWidth).toInt(),
            centerMiddleContentWhenEmpty = centerMiddleContentWhenEmpty,
            dividerWidth = getExportWidth(2, exportImageWidth).toInt().takeIf { it >= 1 } ?: 2,
            dividerHeight = getExportHeight(58, watermarkHeight, 124).toInt(),
            dividerColor = Color.parseColor("#b3b3b3"),
            rightImage = bmGo,
        )
        return WatermarkBitmapGenerator.generateWaterBitmap(config)
    }

    /**
     * Video watermarks use only the first entry. A BELIEVE entry becomes a bundled image with no
     * text in place of its value.
     */
    fun generaVideoWatermark(
        media: KdMedia,
        type: EditTypeDialogWidget.EditType,
        exportImageWidth: Int, watermarkHeight: Int
    ): Bitmap {
        val info = MediaWaterEditInfoManager.instance.loadInfo(
            media,
            type
        )
        var textContent = ""
        // If neither the item's nor the global video watermark is on, the list stays empty. The
        // text is then empty, there is no image, and the position defaults to bottom center.
        var content: List<EditWaterMarkData> = ArrayList()
        var videoWatermarkPosition: VideoWatermarkPosition? = null
        if (info.watermarkOpen == true) {
            content = info.watermarkCacheData as MutableList<EditWaterMarkData>
            videoWatermarkPosition = info.videoWatermarkPosition
        } else if (GlobalSetting.getInstance().readVideoWatermarkOpen()) {
            content = GlobalSetting.getInstance().readVideoWatermarkData()
            videoWatermarkPosition = GlobalSetting.getInstance().readVideWatermarkPosition()
        }

        textContent = if (content.firstOrNull()?.type == EditWaterMarkType.BELIEVE)
            ""
        else
            content.firstOrNull()?.value ?: ""
        val leftBottomImage = if (content.firstOrNull()?.type == EditWaterMarkType.BELIEVE)
            BitmapFactory.decodeResource(
                Util.getContext().resources,
                R.mipmap.icon_watermark_video_believe
            )
        else null

        return generaVideoWatermark(
            textContent,
            videoWatermarkPosition ?: VideoWatermarkPosition.BOTTOM_CENTER,
            exportImageWidth, watermarkHeight, leftBottomImage, media.getMediaInfo(true)?.project
        )
    }

    /**
     * For a 403 px strip, the top logo is scaled to about 89 px and the bottom image to about 38
     * px. The right image is 49 or 47 reference units depending on project, and the text size is
     * about 43 px.
     */
    fun generaVideoWatermark(
        leftText: String,
        videoWatermarkPosition: VideoWatermarkPosition,
        exportImageWidth: Int, watermarkHeight: Int,
        leftBottomImageBitmap: Bitmap?=null,
        project : Kvar.Project?
    ): Bitmap {
        val topImageOrigin = BitmapFactory.decodeResource(
            Util.getContext().resources,
            R.mipmap.icon_watermark_video_kandao
        )
        val topImage = BitmapUtil.scaleBitmapToHeight(
            topImageOrigin,
            getExportHeight(37, watermarkHeight, 168)
        )
        val rightImageOrigin = BitmapFactory.decodeResource(
            Util.getContext().resources,
            if (project == Kvar.Project.CHERRY) R.mipmap.icon_video_watermark_qoocam3_cherry
            else R.mipmap.icon_video_watermark_qoocam3
        )
        val rightHeight = if (project == Kvar.Project.CHERRY)49 else 47
        val rightImage = BitmapUtil.scaleBitmapToHeight(
            rightImageOrigin,
            getExportHeight(rightHeight, watermarkHeight, 168)
        )

        // Unlike the photo path, the fallback here is the bundled Manrope font rather than the
        // system default.
        val tfGeneral = if (Util.getLanguageCode() == "CN" || Util.getLanguageCode() == "JP")
             Typeface.createFromAsset(Util.getContext().assets, "font/harmony-os-sans-sc-regular.ttf")
        else
            Typeface.createFromAsset(Util.getContext().assets, "font/Manrope-Medium.ttf")

        var leftBottomImage : Bitmap?=null
        if (leftBottomImageBitmap!=null){
            leftBottomImage = BitmapUtil.scaleBitmapToHeight(
                leftBottomImageBitmap,
                getExportHeight(16, watermarkHeight, 168)
            )
        }
        val wTop = topImage.width
        val hTop = topImage.height

        val wBottom = leftBottomImage?.width
        val hBottom = leftBottomImage?.height
        LogU.d("devlog" , "top  width $wTop height $hTop  bottom  width $wBottom  height $hBottom'")
        val height = getExportHeight(18, watermarkHeight, 168)
        // Uses the same 2-unit divider rule as photos, falling back to 2 px when the scaled width
        // rounds to 0.
        val lineWidth = getExportWidth(2, exportImageWidth).toInt().takeIf { it >= 1 } ?: 2
        val lineHeight = getExportHeight(58, watermarkHeight, 168).toInt()


        // leftTextColor -1 is opaque white in ARGB. The right image box is sized from the export
        // width in both dimensions, so it is square.
        val config = WatermarkBitmapGenerator.VideoWatermarkConfig(
            exportImageWidth, watermarkHeight,
            leftImage = topImage,
            leftText = leftText,
            leftTextColor = -1,
            leftTextSize = height,
            leftTextTypeface = tfGeneral,
            dividerWidth = lineWidth,
            dividerHeight = lineHeight,
            dividerColor = Util.getContext().resources.getColor(R.color.white),
            rightImageWidth = getExportWidth(28, exportImageWidth).toInt(),
            rightImageHeight = getExportWidth(28, exportImageWidth).toInt(),
            rightImage = rightImage,
            paddingHorizontal = getExportWidth(12, exportImageWidth).toInt(),
            // 0 靠左, 1 居中, 2 靠右
            alignment = if (videoWatermarkPosition == VideoWatermarkPosition.BOTTOM_CENTER) {
                1
            } else if (videoWatermarkPosition == VideoWatermarkPosition.BOTTOM_LEFT || videoWatermarkPosition == VideoWatermarkPosition.TOP_LEFT) {
                0

            } else {
                2
            },
            verticalSpacing = getExportHeight(4, watermarkHeight, 168).toInt(),
            leftBottomImage = leftBottomImage
        )
        // The decoded and scaled bitmaps are recycled only after the generator has drawn them. The
        // caller's leftBottomImageBitmap is recycled too, so callers must not use it after this
        // returns.
        val bitmap = WatermarkBitmapGenerator.generateBitmap(config)
        topImageOrigin.recycle()
        topImage.recycle()
        rightImageOrigin.recycle()
        rightImage.recycle()
        if (leftBottomImageBitmap != null) {
            leftBottomImageBitmap.recycle()
            leftBottomImage?.recycle()
        }
        return bitmap
    }


    /**
     * Maps a size from the reference layout onto the real strip. For example, size 22 on a 124
     * reference with a 412 px strip gives about 73.1.
     */
    fun getExportHeight(originSize: Int, watermarkHeight: Int, originHeight: Int): Float {
        return (originSize.toFloat() / originHeight.toFloat()) * watermarkHeight
    }

    //以1600宽度为基准等比换算
    fun getExportWidth(originSize: Int, watermarkWidth: Int): Float {
        // The parameter receives the export image width. For example, 50 on a 4000 px export gives
        // 125.
        return originSize.toFloat() / 1600f * watermarkWidth
    }

}
