/*
 * Builds the ordered list of watermark entries for a photo or video, such as date, shooting
 * parameters, location, sign and "none", and exposes it as LiveData together with an on/off flag
 * and a video position. Each initializer takes the first source that exists, in this order: the
 * edit cached for this media, then the global photo or video setting, then a fresh default list
 * built from the media's metadata. Location entries can start blank and are filled later by a
 * coroutine that reverse-geocodes the media's coordinates, waits at most 3 seconds and caches the
 * result in mediaAddress. Dialog helpers turn entry types into localized labels and turn the
 * chosen label back into a type.
 */
package com.sydalix.qoocam.ui.album.viewmodel

import android.content.Context
import android.location.Address
import android.location.Geocoder
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.sydalix.base.KdBaseViewModel
import com.sydalix.dialog.ListDialogData
import com.sydalix.qoocam.R
import com.sydalix.qoocam.model.Util.getContext
import com.sydalix.qoocam.model.Util.getStringById
import com.sydalix.qoocam.model.configure.GlobalSetting
import com.sydalix.qoocam.ui.album.data.EditWaterMarkData
import com.sydalix.qoocam.ui.album.data.EditWaterMarkType
import com.sydalix.qoocam.ui.album.data.EditWaterMarkType.BELIEVE
import com.sydalix.qoocam.ui.album.data.EditWaterMarkType.CAPTURE
import com.sydalix.qoocam.ui.album.data.EditWaterMarkType.DATE
import com.sydalix.qoocam.ui.album.data.EditWaterMarkType.LOCATION
import com.sydalix.qoocam.ui.album.data.EditWaterMarkType.NONE
import com.sydalix.qoocam.ui.album.data.EditWaterMarkType.SIGN
import com.sydalix.qoocam.ui.album.data.KdMedia
import com.sydalix.qoocam.ui.album.data.MediaInfo
import com.sydalix.qoocam.ui.album.data.MediaWatermarkEditInfo
import com.sydalix.qoocam.ui.album.data.VideoWatermarkPosition
import com.sydalix.qoocam.ui.album.manager.media.MediaWaterEditInfoManager
import com.sydalix.qoocam.ui.album.widget.editTypeDialog.EditTypeDialogWidget.EditType
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull

class EditWaterMarkViewModel : KdBaseViewModel() {
    /**
     * Set by initData and initGlobalData. The non-global path of updateEditWatermarkData reloads
     * the cached edit and the metadata from it, so that path has no effect until one of those has
     * run.
     */
    private var mKdMedia: KdMedia? = null
    var mediaInfo: MediaInfo? = null
    /**
     * Every update builds a new list (toMutableList, then assign) instead of changing the current
     * one, so observers always get a new value.
     */
    var editWatermarkData: MutableLiveData<List<EditWaterMarkData>> = MutableLiveData(emptyList())
    var isOpenWatermark: MutableLiveData<Boolean> = MutableLiveData(false)

    var mVideoWatermarkPosition: MutableLiveData<VideoWatermarkPosition> = MutableLiveData(VideoWatermarkPosition.BOTTOM_CENTER)

    var mEditType = EditType.FLAT
    /**
     * Cached reverse-geocoded address. While it is non-empty, queryActualAddress and historyData
     * reuse it without calling the geocoder. An empty value means no lookup has run yet, or the
     * last one failed or timed out.
     */
    var mediaAddress = ""

    /**
     * Returns without changing anything when kdMedia is null. Otherwise a cached per-media edit
     * wins over the global photo template, which wins over the global video template, which wins
     * over freshly built defaults.
     */
    fun initData(
        kdMedia: KdMedia?,
        isPhotoWatermark: Boolean,
        mediaWatermarkEditInfo: MediaWatermarkEditInfo,
        editType: EditType
    ) {
        kdMedia ?: return
        mEditType = editType
        mKdMedia = kdMedia
        // A null flag in the stored info counts as off. The global branches below overwrite it
        // with the global flag.
        isOpenWatermark.value = mediaWatermarkEditInfo.watermarkOpen ?: false
        // If the photo format cannot be read, the previous mediaInfo is kept.
        kdMedia.getPhotoFormat(kdMedia.fileUrl)?.let { mediaInfo = it }
        // A cached edit is restored exactly as stored. No address lookup starts, even if its
        // LOCATION entry is blank.
        if (mediaWatermarkEditInfo.watermarkCacheData != null) { // 已编辑
            editWatermarkData.value = mediaWatermarkEditInfo.watermarkCacheData
            mVideoWatermarkPosition.value = mediaWatermarkEditInfo.videoWatermarkPosition ?: VideoWatermarkPosition.BOTTOM_CENTER
            return
        }
        // The global photo template supplies only which entries appear and in what order. Date,
        // capture and location values are recomputed for this media, while SIGN and NONE entries
        // keep the template's text.
        if (isPhotoWatermark && GlobalSetting.getInstance().readPhotoWatermarkOpen()) { // 全局已设置
            isOpenWatermark.value = GlobalSetting.getInstance().readPhotoWatermarkOpen()
            editWatermarkData.value = ArrayList<EditWaterMarkData>().apply {
                GlobalSetting.getInstance().readPhotoWatermarkData().forEach {
                    when (it.type) {
                        DATE -> {
                            add(EditWaterMarkData(DATE, convertCaptureTime(mediaInfo?.captureTime ?: "")))
                        }

                        // Example: aperture "F2.8", shutter 0.004 and iso 100 give "f/2.8  1/250
                        // ISO100", with two spaces between the parts.
                        CAPTURE -> {
                            add(
                                EditWaterMarkData(
                                    CAPTURE,
                                    "f/${mediaInfo?.aperture?.replace("F", "")}" +
                                            "  ${formatShutter(mediaInfo?.shutter)}" +
                                            "  ISO${mediaInfo?.iso}"
                                )
                            )
                        }

                        SIGN, NONE -> {
                            add(it)
                        }

                        LOCATION -> {
                            add(EditWaterMarkData(LOCATION, ""))
                        }

                        else -> {

                        }
                    }
                }
            }
            // Every LOCATION entry built above is blank, so any template that contains a location
            // starts a lookup.
            val location = editWatermarkData.value?.find { it.type == LOCATION }
            if (location != null) {
                if (location.value.isEmpty()) {
                    queryActualAddress()
                }
            }
            return
        }
        // The video template is used exactly as stored. No value in it depends on this media.
        if (!isPhotoWatermark && GlobalSetting.getInstance().readVideoWatermarkOpen()) { // 全局已设置
            editWatermarkData.value = GlobalSetting.getInstance().readVideoWatermarkData()
            mVideoWatermarkPosition.value = GlobalSetting.getInstance().readVideWatermarkPosition()
            isOpenWatermark.value = GlobalSetting.getInstance().readVideoWatermarkOpen()
            return
        }
        initMediaEditWatermarkData(isPhotoWatermark)
    }

    /**
     * Used for the global settings screen. Unlike initData, the stored global lists are used
     * whenever they are non-empty, even if the matching open flag is off. The photo list is also
     * kept as stored rather than recomputed, and only a blank location is refreshed.
     */
    fun initGlobalData(
        kdMedia: KdMedia?,
        isPhotoWatermark: Boolean,
    ) {
        mKdMedia = kdMedia
        // getMediaInfo(true) supplies metadata for the stored-list branches. Only the photo
        // default path below replaces it with the photo format.
        mediaInfo = kdMedia?.getMediaInfo(true)
        if (isPhotoWatermark && GlobalSetting.getInstance().readPhotoWatermarkData().isNotEmpty()) {
            isOpenWatermark.value = GlobalSetting.getInstance().readPhotoWatermarkOpen()
            editWatermarkData.value = GlobalSetting.getInstance().readPhotoWatermarkData()
            val location = editWatermarkData.value?.find { it.type == LOCATION }
            if (location != null) {
                if (location.value.isEmpty()) {
                    queryActualAddress()
                }
            }
            return
        }
        if (!isPhotoWatermark && GlobalSetting.getInstance().readVideoWatermarkData().isNotEmpty()) {
            editWatermarkData.value = GlobalSetting.getInstance().readVideoWatermarkData()
            mVideoWatermarkPosition.value = GlobalSetting.getInstance().readVideWatermarkPosition()
            isOpenWatermark.value = GlobalSetting.getInstance().readVideoWatermarkOpen()
            return
        }
        if (isPhotoWatermark && kdMedia != null) {
            kdMedia.getPhotoFormat(kdMedia.fileUrl)?.let { mediaInfo = it }
        }
        initMediaEditWatermarkData(isPhotoWatermark)
    }

    /**
     * Rewrites a "yyyy:MM:dd HH:mm:ss" timestamp as "yyyy.MM.dd  HH:mm:ss", with two spaces before
     * the time, in the default locale. Empty input returns "" without parsing.
     */
    private fun convertCaptureTime(time: String): String {
        if (time.isEmpty()) return ""
        val sdfIn = SimpleDateFormat("yyyy:MM:dd HH:mm:ss", Locale.getDefault())
        val sdfOut = SimpleDateFormat("yyyy.MM.dd  HH:mm:ss", Locale.getDefault())
        sdfIn.parse(time)?.let {
            return sdfOut.format(it)
        }
        return ""
    }

    /**
     * Default path when no cached or global list applies. The on/off flag still comes from the
     * global setting, and video always resets to the bottom-center position.
     */
    private fun initMediaEditWatermarkData(isPhotoWatermark: Boolean) {
        if (isPhotoWatermark) {
            isOpenWatermark.value = GlobalSetting.getInstance().readPhotoWatermarkOpen()
            editWatermarkData.value = getInitMediaEditWatermarkData(isPhotoWatermark)
        } else {
            isOpenWatermark.value = GlobalSetting.getInstance().readVideoWatermarkOpen()
            editWatermarkData.value = getInitMediaEditWatermarkData(isPhotoWatermark)
            mVideoWatermarkPosition.value = VideoWatermarkPosition.BOTTOM_CENTER
        }
    }

    /**
     * Photo defaults are date, capture and a location taken from the cached mediaAddress. They are
     * empty when mediaInfo is null. The video default is a single BELIEVE entry. The photo branch
     * also starts queryActualAddress, which writes into editWatermarkData even when the caller
     * only uses the returned list, as historyData does.
     */
    fun getInitMediaEditWatermarkData(isPhotoWatermark: Boolean): List<EditWaterMarkData> {
        return if (isPhotoWatermark) {
            mediaInfo?.let {
                ArrayList<EditWaterMarkData>().apply {
                    add(EditWaterMarkData(DATE, convertCaptureTime(it.captureTime)))
                    add(
                        EditWaterMarkData(
                            CAPTURE,
                            "f/${it.aperture?.replace("F", "")}" +
                                    "  ${formatShutter(it.shutter)}" +
                                    "  ISO${it.iso}"
                        )
                    )
                    add(EditWaterMarkData(LOCATION, mediaAddress))
                    // The lookup patches whatever list editWatermarkData holds when it resumes,
                    // not this local list, so callers must assign the result before then.
                    queryActualAddress()
                }
            } ?: emptyList()
        } else {
            ArrayList<EditWaterMarkData>().apply {
                add(EditWaterMarkData(BELIEVE, ""))
            }
        }
    }

    /**
     * Null, zero or negative values give "". A whole second or more is printed without decimals,
     * for example 2.0 gives "2". Shorter times are shown as a reciprocal, for example 0.004 gives
     * "1/250". Locale.CANADA keeps the decimal separator a dot.
     */
    private fun formatShutter(data: Double?): String {
        if (data == null || data <= 0) return ""
        if (data >= 1) {
            return String.format(Locale.CANADA, "%.0f", data.toFloat())
        }
        val tem = (1 / data).toFloat()
        // 1/1.3、1/1.6、1/2.5 这几档保留一位小数
        val pattern = if (tem == 1.3f || tem == 1.6f || tem == 2.5f) "1/%.1f" else "1/%.0f"
        return String.format(Locale.CANADA, pattern, tem).replace(".0", "")
    }

    /**
     * Resolves the address first, from the cache or from the geocoder, then replaces blank
     * LOCATION values on the main thread. An address the user typed is never overwritten. Without
     * mediaInfo, or on a timeout or null result, the address is "" and the list stays as it was.
     */
    private fun queryActualAddress() {
        viewModelScope.launch {
            //获取地址信息
            val mAddress = if (mediaAddress.isEmpty()) {
                withContext(Dispatchers.IO) {
                    val locationInfo = mediaInfo ?: return@withContext ""
                    // The blocking geocoder call runs in its own async job on viewModelScope.
                    // withTimeoutOrNull only stops waiting after 3000 ms; the job itself keeps
                    // running until the geocoder returns.
                    val lookup = viewModelScope.async(Dispatchers.IO) {
                        getAddressFromLatLng(
                            getContext(), locationInfo.latLong[0].toDouble(), locationInfo.latLong[1].toDouble()
                        )
                    }
                    return@withContext withTimeoutOrNull(3000L) { lookup.await() } ?: ""
                }
            } else {
                mediaAddress
            }

            // An empty result is stored too, so the next call tries the geocoder again.
            mediaAddress = mAddress
            //更新UI
            withContext(Dispatchers.Main) {
                // First pass: every LOCATION entry with an empty value gets the address. If the
                // address is "", the list is reassigned with the same contents.
                val currentList = editWatermarkData.value?.toMutableList()
                currentList?.forEachIndexed { index, editWaterMarkData ->
                    if (editWaterMarkData.type == LOCATION) {
                        currentList[index] = EditWaterMarkData(
                            LOCATION,
                            editWaterMarkData.value.ifEmpty {
                                mAddress
                            }
                        )
                    }
                }
                editWatermarkData.value = currentList
            }
            //再把第一个空的位置项改为查询到的地址
            withContext(Dispatchers.Main) {
                // This second pass then sets the first LOCATION entry that is still empty to the
                // looked-up address. Entries that already have a value keep them.
                val currentList = editWatermarkData.value?.toMutableList()
                val itemToRemove = currentList?.firstOrNull { it.type == LOCATION && it.value.isEmpty() }
                itemToRemove?.let {
                    val index = currentList.indexOf(it)
                    currentList[index] = EditWaterMarkData(
                        LOCATION,
                        mAddress
                    )
                    editWatermarkData.value = currentList
                }
            }

        }

    }

    /**
     * Reloads entries without changing isOpenWatermark. The global case goes through
     * initGlobalData. Otherwise the per-media cache is reloaded using mEditType. Without a cache,
     * photo defaults are rebuilt from fresh metadata, and video falls back to a single SIGN entry,
     * unlike the BELIEVE default of getInitMediaEditWatermarkData.
     */
    fun updateEditWatermarkData(
        isPhotoWatermark: Boolean, isGlobalSetting: Boolean, kdMedia: KdMedia? = null
    ) {
        if (isGlobalSetting) {
            initGlobalData(kdMedia, isPhotoWatermark)
        } else {
            mKdMedia?.let {
                val mediaWatermarkEditInfo =
                    MediaWaterEditInfoManager.instance.loadInfo(it, mEditType)
                if (mediaWatermarkEditInfo.watermarkCacheData != null) { // 已编辑
                    editWatermarkData.value = mediaWatermarkEditInfo.watermarkCacheData
                    mVideoWatermarkPosition.value = mediaWatermarkEditInfo.videoWatermarkPosition
                        ?: VideoWatermarkPosition.BOTTOM_CENTER
                    return
                }
            }

            if (isPhotoWatermark) {
                if (mKdMedia != null) {
                    val photoFormat = mKdMedia!!.getPhotoFormat(mKdMedia!!.fileUrl)
                    // When the photo format cannot be read, or mKdMedia is null, the current list
                    // is left unchanged.
                    if (photoFormat != null) {
                        mediaInfo = photoFormat
                        val list = ArrayList<EditWaterMarkData>()
                        list.add(EditWaterMarkData(DATE, convertCaptureTime(photoFormat.captureTime)))
                        list.add(
                            EditWaterMarkData(
                                CAPTURE,
                                "f/${photoFormat.aperture?.replace("F", "")}" +
                                        "  ${formatShutter(photoFormat.shutter)}" +
                                        "  ISO${photoFormat.iso}"
                            )
                        )
                        list.add(EditWaterMarkData(LOCATION, ""))
                        // The lookup fills the blank LOCATION entry only if it finds this list in
                        // editWatermarkData when it resumes on the main thread, so the assignment
                        // below must come before that.
                        queryActualAddress()

                        editWatermarkData.value = list
                    }
                }
            } else {
                val list = ArrayList<EditWaterMarkData>()
                list.add(EditWaterMarkData(SIGN, ""))
                editWatermarkData.value = list
            }
        }

    }

    /**
     * Replaces the entry at position with a newly built entry of the chosen type. SIGN, BELIEVE
     * and LOCATION take the caller's text, with null treated as "". CAPTURE and DATE are
     * recomputed from mediaInfo and ignore value. Any other type becomes an empty NONE. position
     * must be a valid index, and nothing happens while the list is null.
     */
    fun updateWatermarkData(
        position: Int, waterMarkType: EditWaterMarkType, value: String? = null
    ) {
        val mData = when (waterMarkType) {
            SIGN -> {
                EditWaterMarkData(SIGN, value ?: "")
            }

            BELIEVE -> {
                EditWaterMarkData(BELIEVE, value ?: "")

            }

            LOCATION -> {
                EditWaterMarkData(LOCATION, value ?: "")
            }

            CAPTURE -> {
                EditWaterMarkData(
                    CAPTURE,
                    "f/${mediaInfo?.aperture?.replace("F", "")}" +
                            "  ${formatShutter(mediaInfo?.shutter)}" +
                            "  ISO${mediaInfo?.iso}"
                )
            }

            DATE -> {
                EditWaterMarkData(DATE, convertCaptureTime(mediaInfo?.captureTime ?: ""))
            }

            else -> {
                EditWaterMarkData(NONE, "")
            }
        }
        val list = editWatermarkData.value?.toMutableList()
        list?.set(position, mData)
        editWatermarkData.value = list
        // A blank location starts a lookup, so the entry fills from the cached address or the
        // geocoder.
        if (waterMarkType == LOCATION && value.isNullOrEmpty()) {
            queryActualAddress()
        }
    }


    /**
     * Builds the type picker and marks the option that matches the current type. Photo offers
     * date, capture, sign, location and none. Video offers sign, believe and none.
     */
    fun getLocationDialogData(
        photoWatermark: Boolean, type: EditWaterMarkType
    ): ArrayList<ListDialogData> {
        return if (photoWatermark) {
            ArrayList<ListDialogData>().apply {
                add(
                    ListDialogData(
                        getStringById(R.string.setting_edit_water_mark_label_date),
                        type == EditWaterMarkType.DATE
                    )
                )
                add(
                    ListDialogData(
                        getStringById(R.string.setting_edit_water_mark_label_shooting_parameters),
                        type == EditWaterMarkType.CAPTURE
                    )
                )
                add(
                    ListDialogData(
                        getStringById(R.string.setting_edit_water_mark_label_sign),
                        type == EditWaterMarkType.SIGN
                    )
                )
                add(
                    ListDialogData(
                        getStringById(R.string.setting_edit_water_mark_label_location),
                        type == EditWaterMarkType.LOCATION
                    )
                )
                add(
                    ListDialogData(
                        getStringById(R.string.album_edit_label_toning_none),
                        type == EditWaterMarkType.NONE
                    )
                )
            }
        } else {
            ArrayList<ListDialogData>().apply {
                add(
                    ListDialogData(
                        getStringById(R.string.setting_edit_water_mark_label_sign),
                        type == EditWaterMarkType.SIGN
                    )
                )
                add(
                    ListDialogData(
                        getStringById(R.string.setting_edit_water_mark_label_believe),
                        type == EditWaterMarkType.BELIEVE
                    )
                )
                add(
                    ListDialogData(
                        getStringById(R.string.album_edit_label_toning_none),
                        type == EditWaterMarkType.NONE
                    )
                )
            }
        }
    }

    /**
     * Reverse of getLocationDialogData: compares against the same localized labels. Any text that
     * matches none of them, including the "none" label itself, becomes NONE. If two labels had the
     * same text, the earlier branch would win.
     */
    fun getEditWatermarkType(content: String): EditWaterMarkType {
        return if (content == getStringById(R.string.setting_edit_water_mark_label_date)) {
            DATE
        } else if (content == getStringById(R.string.setting_edit_water_mark_label_shooting_parameters)) {
            CAPTURE
        } else if (content == getStringById(R.string.setting_edit_water_mark_label_sign)) {
            SIGN
        } else if (content == getStringById(R.string.setting_edit_water_mark_label_location)) {
            LOCATION
        } else if (content == getStringById(R.string.setting_edit_water_mark_label_believe)) {
            BELIEVE
        } else {
            NONE
        }
    }

    /**
     * Blocking geocoder call, so it is run on Dispatchers.IO by its callers. NaN coordinates give
     * "". No geocoder service, no match or an IOException give null, which callers turn into "".
     */
    internal fun getAddressFromLatLng(
        context: Context, latitude: Double, longitude: Double
    ): String? {
        if (latitude.isNaN() || longitude.isNaN()) return ""
        var addresses: List<Address>?
        var address: String? = null

        if (Geocoder.isPresent()) {
            try {
                // Uses the first locale in the device configuration, so the address is worded in
                // the UI language.
                val geocoder = Geocoder(context, context.resources.configuration.locales.get(0))
                addresses = geocoder.getFromLocation(latitude, longitude, 1)

                // 拼接
                addresses?.firstOrNull()?.apply {
                    // Joins all lines of the first match with ", ", so lines A and B give "A, B".
                    // A match with no lines has maxAddressLineIndex -1, gives an empty range and
                    // produces "".
                    val sb = StringBuilder()
                    (0..maxAddressLineIndex).forEach {
                        sb.append(getAddressLine(it))
                        if (it < maxAddressLineIndex) sb.append(", ")
                    }
                    address = sb.toString()
                }
            } catch (ignored: IOException) {

            }
        }

        return address
    }

    /**
     * Returns a list and video position by the same priority as initData, without assigning them
     * to the LiveData. The position is null for photos. When isGlobalSetting is true, the global
     * photo template is returned exactly as stored.
     */
    fun historyData(
        isPhotoWatermark: Boolean, mediaWatermarkEditInfo: MediaWatermarkEditInfo, isGlobalSetting: Boolean
    ): Pair<List<EditWaterMarkData>, VideoWatermarkPosition?> {
        if (mediaWatermarkEditInfo.watermarkCacheData != null) { // 已编辑
            val list = mediaWatermarkEditInfo.watermarkCacheData ?: emptyList()
            val position =
                if (!isPhotoWatermark) {
                    mediaWatermarkEditInfo.videoWatermarkPosition
                } else {
                    null
                }
            return Pair(list, position)
        }
        // This lookup only updates mediaAddress. It finishes after the function returns, so the
        // LOCATION entry built below uses the address cached before this call, which is "" the
        // first time.
        viewModelScope.launch { //获取地址信息
            val mAddress = if (mediaAddress.isEmpty()) {
                withContext(Dispatchers.IO) {
                    val locationInfo = mediaInfo ?: return@withContext ""
                    val lookup = viewModelScope.async(Dispatchers.IO) {
                        getAddressFromLatLng(
                            getContext(), locationInfo.latLong[0].toDouble(), locationInfo.latLong[1].toDouble()
                        )
                    }
                    return@withContext withTimeoutOrNull(3000L) { lookup.await() } ?: ""
                }
            } else {
                mediaAddress
            }
            mediaAddress = mAddress
        }
        // Same per-media recomputation as in initData, except that the location comes from the
        // cached address instead of starting a new lookup.
        if (isPhotoWatermark && GlobalSetting.getInstance().readPhotoWatermarkOpen()) { // 全局已设置
            val photoData = GlobalSetting.getInstance().readPhotoWatermarkData()
            if (isGlobalSetting) {
                return Pair(photoData, null)
            }
            val editWatermarkData = ArrayList<EditWaterMarkData>().apply {
                photoData.forEach {
                    when (it.type) {
                        DATE -> {
                            add(EditWaterMarkData(DATE, convertCaptureTime(mediaInfo?.captureTime ?: "")))
                        }

                        CAPTURE -> {
                            add(
                                EditWaterMarkData(
                                    CAPTURE,
                                    "f/${mediaInfo?.aperture?.replace("F", "")}" +
                                            "  ${formatShutter(mediaInfo?.shutter)}" +
                                            "  ISO${mediaInfo?.iso}"
                                )
                            )
                        }

                        SIGN, NONE -> {
                            add(it)
                        }

                        LOCATION -> {
                            add(
                                EditWaterMarkData(LOCATION, mediaAddress)
                            )
                        }

                        else -> {

                        }
                    }
                }
            }
            return Pair(editWatermarkData, null)
        }
        if (!isPhotoWatermark && GlobalSetting.getInstance().readVideoWatermarkOpen()) { // 全局已设置
            val videoData = GlobalSetting.getInstance().readVideoWatermarkData()
            val position = GlobalSetting.getInstance().readVideWatermarkPosition()
            return Pair(videoData, position)
        }
        // Defaults: video gets the bottom-center position and photos get null. For photos this
        // also starts an address lookup that writes into editWatermarkData.
        val historyData = getInitMediaEditWatermarkData(isPhotoWatermark)
        val position = if (!isPhotoWatermark) VideoWatermarkPosition.BOTTOM_CENTER else null
        return Pair(historyData, position)
    }
}
