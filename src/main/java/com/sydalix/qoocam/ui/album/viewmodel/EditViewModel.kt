/*
 * Holds the edit state of one media item, for panoramic or flat editing of a photo or video, and
 * drives both the live preview renderer and export. initData loads saved or template edit info,
 * decode options, the filter, toning and crop menus and the bottom toolbar.
 * configCommonRenderWorker then pushes that state into the renderer that createRenderWorker made,
 * so it must run after both. Option setters change mediaOptions, queue the matching renderer
 * change through submit and persist the options. Gestures become queued renderer actions, and
 * startExportMedia opens the export dialog, which leads to startExport building ExportParamData
 * from mHistoryMediaInfo and the renderer's current transform.
 */
package com.sydalix.qoocam.ui.album.viewmodel

import android.content.Intent
import android.graphics.Color
import android.graphics.Rect
import android.graphics.RectF
import androidx.activity.result.ActivityResultLauncher
import androidx.appcompat.app.AppCompatActivity
import android.util.Size
import androidx.lifecycle.viewModelScope
import com.sydalix.base.KdBaseViewModel
import com.sydalix.common.util.FileUtil
import com.sydalix.common.util.LogU
import com.sydalix.constant.KdConstant
import com.sydalix.dialog.TipsDialog
import com.sydalix.livedata.message.MutableResult
import com.sydalix.meidacore.view.GestureListener
import com.sydalix.meidacore.view.RenderSurfaceView
import com.sydalix.qoocam.BuildConfig
import com.sydalix.qoocam.R
import com.sydalix.qoocam.model.Util
import com.sydalix.qoocam.model.configure.GlobalSetting
import com.sydalix.qoocam.model.media.manage.FileManager
import com.sydalix.qoocam.model.media.manage.LogoManager
import com.sydalix.qoocam.model.template.TemplateSampleManager
import com.sydalix.qoocam.ui.album.activity.SimpleEditVideoActivity
import com.sydalix.qoocam.ui.album.activity.StartExportActivity
import com.sydalix.qoocam.ui.album.data.EditScreenStatus
import com.sydalix.qoocam.ui.album.data.EditVideoState
import com.sydalix.qoocam.ui.album.data.ExportParamData
import com.sydalix.qoocam.ui.album.data.KdMedia
import com.sydalix.qoocam.ui.album.data.MediaBackMusic
import com.sydalix.qoocam.ui.album.data.MediaEditInfo
import com.sydalix.qoocam.ui.album.data.MediaInfo
import com.sydalix.qoocam.ui.album.data.MediaOptions
import com.sydalix.qoocam.ui.album.data.MediaType
import com.sydalix.qoocam.ui.album.data.MediaWatermarkEditInfo
import com.sydalix.qoocam.ui.album.data.ResolutionIndex
import com.sydalix.qoocam.ui.album.data.ResolutionRatio
import com.sydalix.qoocam.ui.album.data.TimePoint
import com.sydalix.qoocam.ui.album.data.TimePointCollection
import com.sydalix.qoocam.ui.album.data.Transformation.Projection
import com.sydalix.qoocam.ui.album.manager.media.MediaEditInfoManager
import com.sydalix.qoocam.ui.album.manager.media.MediaOptionsManager
import com.sydalix.qoocam.ui.album.manager.media.MediaWaterEditInfoManager
import com.sydalix.qoocam.ui.album.manager.render.RenderWorkerRenderer
import com.sydalix.qoocam.ui.album.manager.render.ViewportUtil
import com.sydalix.qoocam.ui.album.manager.system.KdCodecManager
import com.sydalix.qoocam.ui.album.manager.system.KdResolutionManager
import com.sydalix.qoocam.ui.album.repository.video.EditVideoRepository
import com.sydalix.qoocam.ui.album.repository.video.FilterRepository
import com.sydalix.qoocam.ui.album.repository.video.MusicRepository
import com.sydalix.qoocam.ui.album.repository.video.ToningRepository
import com.sydalix.qoocam.ui.album.utils.TemplateConverter
import com.sydalix.qoocam.ui.album.widget.cropMenu.CropMenuData
import com.sydalix.qoocam.ui.album.widget.cropMenu.CropMenuData.CropTypeEnum
import com.sydalix.qoocam.ui.album.widget.editTool.EditToolbarItem
import com.sydalix.qoocam.ui.album.widget.editTool.EditToolbarItem.EditControlToolEnum
import com.sydalix.qoocam.ui.album.widget.editTypeDialog.EditTypeDialogWidget
import com.sydalix.qoocam.ui.album.widget.editTypeDialog.EditTypeDialogWidget.EditType
import com.sydalix.qoocam.ui.album.widget.exportSetting.ExportSettingDialog
import com.sydalix.qoocam.ui.album.widget.filterMenu.FilterMenuData
import com.sydalix.qoocam.ui.album.widget.filterMenu.FilterMenuData.FilterTypeEnum
import com.sydalix.qoocam.ui.album.widget.keyframe.KeyframeData
import com.sydalix.qoocam.ui.album.widget.soundSpeed.SoundSpeedData
import com.sydalix.qoocam.ui.album.widget.toning.ToningData
import com.sydalix.qoocam.ui.view.activity.camera.model.CommonText
import com.sydalix.qoocam.ui.view.home.fragment.MediaSource
import com.sydalix.qoocam.utils.KdMediaUtil
import com.sydalix.qoocam.utils.StatisticsUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.util.Locale

/**
 * Receives touch gestures as a GestureListener and routes them to the renderer only while the
 * screen status is ORDINARY; see onScale, onRotate and onDrag.
 */
open class EditViewModel : KdBaseViewModel(), GestureListener {

    /**
     * Every assignment calls toggleProxy, even when the value is unchanged; the base hook does
     * nothing and subclasses override it.
     */
    var useProxy = false
        set(value) {
            field = value
            toggleProxy()
        }

    /**
     * Replaced by a new dialog on each startExportMedia call; the asynchronous resolution
     * callbacks and the watermark status update write into whichever dialog this field holds when
     * they run, and it is null before the first export.
     */
    var exportSettingDialog: ExportSettingDialog? = null

    /**
     * Used to reset zoom and to set the pinch scale range from the renderer's projection.
     */
    var mRenderView: RenderSurfaceView? = null
    /**
     * Created by createRenderWorker and cleared by releaseRenderer; methods reach it with ?. so
     * they do nothing while it is null.
     */
    var mRenderWorkerRenderer: RenderWorkerRenderer? = null


    /**
     * Set by initData; reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var mCurMedia: KdMedia
    /**
     * Replaced in initData by the options persisted for the media; each option setter mutates it
     * and saves it right away.
     */
    var mediaOptions = MediaOptions()
    protected var mHasFirstFrame = false
    /**
     * Read inside queued renderer blocks by setRenderType and updateKeyPoint to tell paused edits
     * from playback.
     */
    var isPlaying = false
    /**
     * Still PANO while the init block runs, so getEquiFov there computes panoramic rectangles.
     */
    var mEditType: EditTypeDialogWidget.EditType = EditTypeDialogWidget.EditType.PANO
    /**
     * Crop type for panoramic editing; flat editing reads mCurrentRatioType instead, and both are
     * set in initData and reset.
     */
    lateinit var mCurrentCropTyp: CropTypeEnum
    private lateinit var mMediaType: MediaType
    protected var mBackMusic = MediaBackMusic()
    var isDashboardSupported = false
    open var mSourceVolume: Float = 100f
    var filterData = ArrayList<FilterMenuData>()
    var toningData = ArrayList<ToningData>()
    /**
     * Observable that onScale and onRotate read to allow equi scaling and translation only while
     * the CROP tool is active.
     */
    var currentEditControlToolEnum = MutableResult(EditControlToolEnum.DEFAULT)
    var bottomToolBarData = MutableResult<ArrayList<EditToolbarItem>>(arrayListOf())
    /**
     * Posted only by updateRatioBadgeText, and only when the badge text really changes.
     */
    var ratioBadgeTextUpdate = MutableResult<String?>(null)
    var cropMenuData = ArrayList<CropMenuData>()

    /**
     * 是否使用模板的防抖模式
     */
    open var mUserTemplateStabMode = false

    protected var mShowFilterIncompatibleNotice = false
    /**
     * Template edit info, its stabilization mode and a flag whose false value turns on
     * mShowFilterIncompatibleNotice; null when not entering from a template or when the template
     * cannot be converted.
     */
    protected var mTemplateInfo: Triple<MediaEditInfo, RenderWorkerRenderer.StabMode, Boolean>? = null
    /**
     * Used instead of mediaOptions.stabMode in configMediaOptions whenever mUserTemplateStabMode
     * is true.
     */
    var mTemplateStabMode: RenderWorkerRenderer.StabMode = RenderWorkerRenderer.StabMode.FREE
    protected var mDenoise = 0f
    /**
     * The lazy delegates below are declared above the init block, so mFilterRepository already
     * exists when that block calls it during construction.
     */
    val mEditVideoState: EditVideoState by lazy {
        EditVideoState()
    }
    protected val mMusicRepository: MusicRepository by lazy {
        MusicRepository()
    }// 音频管理

    val mFilterRepository: FilterRepository by lazy {
        FilterRepository()
    }// 滤镜管理

    protected val mEditVideoRepository: EditVideoRepository by lazy {
        EditVideoRepository()
    }
    val mToningRepository: ToningRepository by lazy {
        ToningRepository()
    }

    var mCurrentViewPort: RectF? = null
// 统计拖曳
    var mDragging = false

    // 比例
    val mCurrentRatioType = MutableResult<CropTypeEnum>(CropTypeEnum.CROP_FULL)

    var mIsPhotoToVideo = false// 图转视频入口
    var mFromTemplate = false// 模板创作入口
    /**
     * The setter copies music, source volume and denoise out of the new info, so each
     * reassignment, including the one in reset, discards earlier edits to those three fields.
     */
    var mHistoryMediaInfo = MediaEditInfo()
        set(value) {
            field = value
            mBackMusic = value.music.copy()
            mSourceVolume = value.sourceAudioVolume
            mDenoise = value.denoise
        }
    var mediaWatermarkEditInfo = MediaWatermarkEditInfo()

    open var showExportTemplate: Boolean = true

    var rendererPrepared = MutableResult(false)
    /**
     * Order matters: mCurMedia and mEditType must be set before the template and persisted infos
     * are loaded, and mHistoryMediaInfo must be set before the filter, toning, crop and toolbar
     * data are built from it.
     */
    open fun initData(renderView: RenderSurfaceView, mediaType: MediaType, kdMedia: KdMedia, editType: EditType,
                      isPhotoToVideo: Boolean = false, fromTemplate: Boolean = false) {
        mCurMedia = kdMedia
        mEditType = editType
        mMediaType = mediaType
        // 水印
        mediaWatermarkEditInfo = MediaWaterEditInfoManager.instance.loadInfo(kdMedia, mEditType)
        mFromTemplate = fromTemplate
        // 解码参数
        mediaOptions = MediaOptionsManager.instance.load(kdMedia)
        // loadTemplateMediaEditInfo reads mCurMedia, which was assigned a few lines above.
        mTemplateInfo = if (fromTemplate) loadTemplateMediaEditInfo() else null
        if (mTemplateInfo != null) {
            // An edit info held by SimpleEditVideoActivity takes precedence over the template's
            // own edit info.
            val tempMediaEditInfo = SimpleEditVideoActivity.tempMediaEditInfo
            val info = if (tempMediaEditInfo == null) {
                mTemplateInfo!!.first.deepCopy()
            } else {
                tempMediaEditInfo.deepCopy()
            }
            // Goes through the setter, so music, volume and denoise are taken from this info as
            // well.
            mHistoryMediaInfo = info
            if (mUserTemplateStabMode) {
                mTemplateStabMode = if (mTemplateInfo!!.second == RenderWorkerRenderer.StabMode.FREE) {
                    RenderWorkerRenderer.StabMode.FREE
                } else {
                    mTemplateInfo!!.second
                }
                // Only with mUserTemplateStabMode does the template's mode overwrite the persisted
                // stabilization mode.
                mediaOptions.stabMode = mTemplateStabMode
            }
            mShowFilterIncompatibleNotice = !mTemplateInfo!!.third
        } else {
            // Without a usable template, the edit info saved for this media and edit type is used.
            mHistoryMediaInfo = MediaEditInfoManager.instance.loadInfo(kdMedia, mEditType)
        }
        LogU.d("editInfo", "mHistoryMediaInfo:  $mHistoryMediaInfo")
        LogU.d("editInfo", "mediaOptions:  $mediaOptions")

        mIsPhotoToVideo = isPhotoToVideo
        // 滤镜与默认值
        filterData = initFilterData()
        // toning
        initToningData()
        // The same saved crop type seeds both the panoramic field and the flat observable, so
        // either edit type starts from it.
        mCurrentCropTyp = mHistoryMediaInfo.cropType
        // 普通比例
        mCurrentRatioType.value = mHistoryMediaInfo.cropType
        cropMenuData = if (mEditType == EditType.PANO) {
            mEditVideoRepository.getPanoCropToolData(mCurrentCropTyp)
        } else {
            mEditVideoRepository.getFlatCropToolData(mCurrentRatioType.value!!)
        }
        // False for images and when kvars is null or empty; otherwise the first kvars entry
        // decides.
        isDashboardSupported = mCurMedia.type == MediaType.VIDEO && mCurMedia.kvars?.firstOrNull()?.supportDashboard() == true
        // 底部菜单
        initBottomMenuData()
    }

    fun updateHistoryEditInfo() {
        mediaWatermarkEditInfo = MediaWaterEditInfoManager.instance.loadInfo(mCurMedia, mEditType)
    }

    /**
     * Builds the toolbar on the IO dispatcher, then removes items the media cannot use: sound
     * without audio, dashboard without support, ratio for planar media, toning when the output is
     * not 8-bit.
     */
    open fun initBottomMenuData() {
        viewModelScope.launch(Dispatchers.IO) {
            // 推荐toolMenu
            val toolTypeData: ArrayList<EditToolbarItem> = if (mEditType == EditType.PANO) {
                if (mMediaType == MediaType.VIDEO) {
                    mEditVideoRepository.getPanoVideoToolData()
                } else {
                    mEditVideoRepository.getPanoPhotoToolData()
                }
            } else {
                if (mMediaType == MediaType.VIDEO) {
                    mEditVideoRepository.getFlatVideoToolData()
                } else {
                    mEditVideoRepository.getFlatPhotoToolData()
                }
            }

            // 是否有有声音
            if (!mCurMedia.hasAudio()) {
                toolTypeData.removeIf { IsSoundItem(it) }
            }

            if (! isDashboardSupported) {
                toolTypeData.removeIf { IsDashboardItem(it) }
            }

            // 是否是透视图
            if (!mCurMedia.isPlanar()) {
                // For non-planar media the ratio item stays and shows the title of the saved crop
                // type as its badge.
                toolTypeData.firstOrNull { it.type == EditControlToolEnum.RATIO }?.badgeText = resolveRatioBadgeText()
            } else {
                toolTypeData.removeIf { IsRatioItem(it) }
            }
            // bits
            val mediaInfo = mCurMedia.getMediaInfo()
            if (mediaInfo != null) {
                // bits 0 follows the source, so a source above 8-bit, or a forced 10-bit, drops
                // the toning items.
                if (mediaOptions.bits == 0 && mediaInfo.dynamicRange > 8 || mediaOptions.bits == 10) {
                    toolTypeData.removeIf { IsToningItem(it) }
                }
            }
            // postValue is used because this block runs off the main thread; observers get the
            // list after initData has returned.
            bottomToolBarData.postValue(toolTypeData)
        }
    }

    /**
     * Looks up the crop menu entry whose type equals the saved crop type and returns its title, or
     * null when no entry matches; the flat branch also uses the saved crop type, not
     * mCurrentRatioType.
     */
    protected open fun resolveRatioBadgeText(): String? {
        // 计算当前ratioType
        val mCropType = mHistoryMediaInfo.cropType
        val ratioData = if (mEditType == EditType.PANO) {
            mEditVideoRepository.getPanoCropToolData(mCropType)
        } else {
            mEditVideoRepository.getFlatCropToolData(mCropType)
        }
        return ratioData.firstOrNull { it.cropType == mCropType }?.title
    }

    /**
     * Does nothing until the asynchronous toolbar list holds a RATIO item; it edits that item in
     * place and notifies observers only when the text differs.
     */
    fun updateRatioBadgeText() {
        bottomToolBarData.value?.firstOrNull { it.type == EditControlToolEnum.RATIO }?.let {
            val badgeText = resolveRatioBadgeText()
            if (it.badgeText != badgeText) {
                it.badgeText = badgeText
                ratioBadgeTextUpdate.postValue(badgeText)
            }
        }
    }

    /**
     * Starts from the repository defaults and overlays each saved parameter on the entry with the
     * same toning type; saved types with no matching entry are ignored, and every matched type
     * other than NONE is marked open.
     */
    fun initToningData() {
        toningData = mToningRepository.getToningToolData() as ArrayList<ToningData>
        if (mHistoryMediaInfo.colorAdjustParams.isNotEmpty()) {
            mHistoryMediaInfo.colorAdjustParams.forEach { params ->
                toningData.firstOrNull { it.toningType == params.toningType }?.let {
                    it.progress = params.progress
                    it.open = it.toningType != ToningData.ToningType.NONE
                    it.selected = params.selected
                }
            }
        }
        val selects = toningData.filter {
            it.selected
        }
        // With no saved selection, the second entry is selected, but only when the list has more
        // than two entries; a two-entry list stays unselected.
        if (selects.isEmpty()) {
            if (toningData.size > 2) {
                toningData[1].selected = true
            }
        }
    }

    open fun initFilterData(): ArrayList<FilterMenuData> {
        return mFilterRepository.getFilterToolData() as ArrayList<FilterMenuData>
    }

    /**
     * Converts the template currently selected in TemplateSampleManager for this media; a null
     * result makes initData fall back to the persisted edit info.
     */
    protected fun loadTemplateMediaEditInfo(): Triple<MediaEditInfo, RenderWorkerRenderer.StabMode, Boolean>? {
        val curTemplate = TemplateSampleManager.getInstance().curSelectTemplate
        return TemplateConverter.loadTemplateAsMediaEditInfo(curTemplate, mCurMedia)
    }

    /**
     * After the release the field is nulled, so a second call and any later ?. call on the
     * renderer do nothing.
     */
    fun releaseRenderer() {
        mRenderWorkerRenderer?.release()
        mRenderWorkerRenderer = null
    }

    protected fun createRenderWorker() {
        mRenderWorkerRenderer = mEditVideoRepository.createRender(mCurMedia)
        LogU.d("created renderer $mRenderWorkerRenderer")
    }

    /**
     * Applies the saved edit state to a fresh renderer: preview mode, flip, default projection,
     * filter and LUT, toning, orientation or flat transform, time points, scale range and
     * watermark, then decode options and background color.
     */
    protected open fun configCommonRenderWorker() {
        mRenderWorkerRenderer?.let { renderer ->
            renderer.setRenderType(RenderWorkerRenderer.RenderType.PREVIEW)
            renderer.setFlip(true)
            // The default projection goes in first; the flat branch below may replace it with the
            // saved projection.
            renderer.projection = defaultProjection()
            renderer.setFilter(getRenderFilter(mHistoryMediaInfo.filterType))
            val lut = getLut(mHistoryMediaInfo.filterType, mHistoryMediaInfo.lutStrength)
            // Only 10-bit filters yield a LUT triple; for example a non-10-bit filter gives null
            // here, maps to a regular render filter, and the LUT switch follows
            // mediaOptions.lutEnabled.
            if (lut != null && mHistoryMediaInfo.filterType != FilterTypeEnum.NO_LUT) {
                renderer.setLutData(lut)
            } else {
                renderer.setLutEnabled(mediaOptions.lutEnabled)
            }
            val mediaInfo = mCurMedia.getMediaInfo()
            if (mediaInfo != null) {
                // Toning is applied only when the output is 8-bit: bits 0 with a source dynamic
                // range below 10, or bits forced to 8; bits 10 never applies it.
                if (mediaOptions.bits == 0 && mediaInfo.dynamicRange < 10
                        || mediaOptions.bits == 8) {
                    renderer.setColorAdjustData(mHistoryMediaInfo.colorAdjustEnable to mToningRepository.getRenderWorkColorAdjustParams(mHistoryMediaInfo.colorAdjustParams))
                }
            }
            // Panoramic editing restores the saved viewing orientation; flat editing restores a
            // saved transform only for the FLAT type with an image or a single-lens source.
            if (mEditType == EditType.PANO) {
                renderer.setEquiOrientation(mHistoryMediaInfo.kdEditInfo.equiOrientation)
                val yaw = renderer.equiOrientation?.yaw
                val pitch = renderer.equiOrientation?.pitch
                LogU.d("history equiOrientation   yaw: $yaw pitch $pitch")
            } else {
                val yaw = renderer.rotation.yaw
                val pitch = renderer.rotation.pitch
                val editType = mEditType
                val type = renderer.source.type
                val kdEditInfo = mHistoryMediaInfo.kdEditInfo
                LogU.d(" rotation  initData  yaw $yaw  pitch  $pitch edit ${editType} ${type} ${kdEditInfo}")
                if (mEditType == EditType.FLAT) {
                    // 如果是图片的话直接显示初始参数方向
                    if (mMediaType == MediaType.IMAGE || renderer.source.isSingleLens) {
                        mHistoryMediaInfo.kdEditInfo.projection?.let {
                            LogU.d(" rotation  initData projection $it")
                            renderer.setProjection(it)
                            // projection 变化，fov变化
                            renderer.fov = it.defaultFov
                        }

                        renderer.rotation = mHistoryMediaInfo.kdEditInfo.rotation
                        // A saved flatFov of 0 or less means none was stored, so the projection
                        // default stays.
                        if (mHistoryMediaInfo.kdEditInfo.flatFov > 0f) {
                            renderer.fov = mHistoryMediaInfo.kdEditInfo.flatFov
                        }
                    }
                }
            }
            renderer.addTimePointList(mHistoryMediaInfo.timePoints)

            mRenderView?.let {
                // The pinch range is limited to the projection's own bounds only when it can scale
                // at all.
                if (renderer.projection.scalable) {
                    it.setScaleRange(renderer.projection.minScale(), renderer.projection.maxScale())
                }
            }
        }

        // 加 水印
        mRenderWorkerRenderer?.let {
            if (mEditType == EditType.PANO) {
                it.setLogo(LogoManager.getInstance().logoSource)
                it.setLogoFov(LogoManager.getInstance().logoFov)
            } else {
                // 平面示例
                val planeBitmap = KdMediaUtil.getPlaneBitmap(mCurMedia)
                if (planeBitmap != null) {
                    LogU.d("watermark $planeBitmap")
                    it.setWatermark(planeBitmap)
                }
            }
        }
        // Decode options and background color are applied after the edit state, on the same
        // renderer.
        configMediaOptions()
        setSurfaceViewBackgroundColor()
    }

    /**
     * PANO always maps to EQUI; flat editing picks the single-lens linear projection when the
     * media is single-lens.
     */
    fun defaultProjection(): Projection {
        return if (mEditType == EditType.PANO) {
            Projection.EQUI
        } else {
            if (isSingleEye()) {
                Projection.LINEAR_SINGLE
            } else {
                Projection.LINEAR
            }
        }
    }

    /**
     * Copies every decode option into the renderer directly, not through submit; a template
     * stabilization mode overrides the saved one when mUserTemplateStabMode is set.
     */
    fun configMediaOptions() {
        mRenderWorkerRenderer?.let {
            val stabMode =  if (mUserTemplateStabMode) mTemplateStabMode else mediaOptions.stabMode
            it.stabMode = stabMode
            it.gravityCorrectionEnabled = mediaOptions.gravityCorrectionEnabled
            it.colorCorrectionEnabled = mediaOptions.colorCorrectionEnabled
            it.setLensCoverMode(mediaOptions.lensCoverMode)
            it.setStitchMethod(mediaOptions.stitchMethod)
            it.defringeEnabled = mediaOptions.defringeEnabled
            it.isLscEnabled = mediaOptions.lscEnabled
            it.setLensCoverModeListener { mode ->
                LogU.d("lensCoverMode changed to $mode")
                // Lens cover changes reported by the renderer are handled on the main dispatcher
                // within viewModelScope.
                viewModelScope.launch(Dispatchers.Main) {
                    LensCoverModeUpdate(this@EditViewModel, mode).update()
                }
            }
            if (mEditType == EditType.PANO) {
                it.logoEnabled = mediaOptions.logoEnabled
            } else {
                // Panoramic output toggles the logo; flat output reads the per-media watermark
                // flag under the isQooCam3 build flag, where null counts as off, and the saved
                // option otherwise.
                it.watermarkEnabled = if (BuildConfig.isQooCam3) mediaWatermarkEditInfo.watermarkOpen == true else mediaOptions.watermarkEnabled
            }
        }
    }

    // 单独保存用到的常用解码参数
    internal fun saveMediaOptions() {
        MediaOptionsManager.instance.save(mCurMedia, mediaOptions)
    }

    fun isSingleEye(): Boolean {
        return mCurMedia.isSingleLenEye()
    }

    fun setSurfaceViewBackgroundColor() {
        mRenderWorkerRenderer?.let {
            val viewBckColor = Util.getContext().getColor(R.color.edit_bg_color)
            it.setBackgroundColor(Color.valueOf(viewBckColor))
        }
    }

    /**
     * Runs inside queued renderer blocks before each change; while paused it switches the renderer
     * to UPDATE, and during playback the render type is left as it is.
     */
    private fun setRenderType(renderer: RenderWorkerRenderer) {
        // 停止播放的状态 才设置回updata
        if (! isPlaying) {
            renderer.setRenderType(RenderWorkerRenderer.RenderType.UPDATE)
        }
    }

    protected open fun toggleProxy() {
    }

    /**
     * Only stores and saves the option; it neither touches the renderer nor sets the useProxy
     * property, so toggleProxy is not called.
     */
    fun setUseProxyOption(useProxy: Boolean) {
        mediaOptions.useProxy = useProxy
        saveMediaOptions()
    }

    /**
     * Like the setters that follow: the option is set and saved at once, even with no renderer,
     * while the renderer change is queued and runs later.
     */
    fun setStabMode(stabMode: RenderWorkerRenderer.StabMode) {
        mediaOptions.stabMode = stabMode
        mRenderWorkerRenderer?.submit {
            setRenderType(it)
            it.setStabMode(stabMode)
        }
        saveMediaOptions()
    }

    fun setGravityCorrectionEnabled(open: Boolean) {
        mediaOptions.gravityCorrectionEnabled = open

        mRenderWorkerRenderer?.submit {
            setRenderType(it)
            it.setGravityCorrectionEnabled(open)
        }
        saveMediaOptions()
    }

    fun setLensCoverModeEnabled(lensCoverMode: RenderWorkerRenderer.LensCoverMode) {
        mediaOptions.lensCoverMode = lensCoverMode
        mRenderWorkerRenderer?.submit {
            setRenderType(it)
            it.setLensCoverMode(lensCoverMode)
        }
        saveMediaOptions()
    }

    fun setStitchMethod(stitchMethod: RenderWorkerRenderer.StitchMethod) {
        mediaOptions.stitchMethod = stitchMethod
        mRenderWorkerRenderer?.submit {
            setRenderType(it)
            // Reaches the renderer through the field rather than the block argument, so nothing
            // happens if the field was cleared before the block runs.
            mRenderWorkerRenderer?.setStitchMethod(stitchMethod)
        }
        saveMediaOptions()
    }

    fun setColorCorrectionEnabled(open: Boolean) {
        mediaOptions.colorCorrectionEnabled = open
        mRenderWorkerRenderer?.submit {
            setRenderType(it)
            it.setColorCorrectionEnabled(open)
        }
        saveMediaOptions()
    }

    fun setDefringeEnabled(open: Boolean) {
        mediaOptions.defringeEnabled = open
        mRenderWorkerRenderer?.submit {
            setRenderType(it)
            it.setDefringeEnabled(open)
        }
        saveMediaOptions()
    }

    fun setLscEnabled(open: Boolean) {
        mediaOptions.lscEnabled = open
        mRenderWorkerRenderer?.submit {
            setRenderType(it)
            it.setLscEnabled(open)
        }
        saveMediaOptions()
    }

    /**
     * The option is always saved, but while a 10-bit filter other than NO_LUT is selected the
     * renderer is left alone, so that filter's LUT stays active.
     */
    fun setLutEnabled(open: Boolean) {
        mediaOptions.lutEnabled = open
        // 10bit 滤镜优先，不受 lut 开关影响
        if (! mFilterRepository.is10BitFilter(mHistoryMediaInfo.filterType) || mHistoryMediaInfo.filterType == FilterTypeEnum.NO_LUT) {
            setLutEnable(open)
        }
        saveMediaOptions()
    }

    fun setLogoEnabled(open: Boolean) {
        mediaOptions.logoEnabled = open
        mRenderWorkerRenderer?.submit {
            setRenderType(it)
            it.setLogoEnabled(open)
        }
        saveMediaOptions()
    }

    /**
     * Writes the flag to both the per-media watermark info and the options, but only mediaOptions
     * is persisted by this call.
     */
    fun setPlaneWaterEnabled(open: Boolean) {
        mediaWatermarkEditInfo.watermarkOpen = open
        mediaOptions.watermarkEnabled = open
        mRenderWorkerRenderer?.submit {
            setRenderType(it)
            it.setWatermarkEnabled(open)
        }
        saveMediaOptions()
    }

    /**
     * A null point is ignored; the point's transform is applied first, so the preview shows the
     * view stored in the keypoint being added.
     */
    fun addKeyPoint(timePoint: TimePoint?) {
        timePoint ?: return
        mRenderWorkerRenderer?.submit {
            setRenderType(it)
            val transformation = timePoint.transformation
            if (transformation != null) {
                it.setRotation(transformation.rotation)
                it.setCenterShift(transformation.centerShift)
                it.fov = transformation.fov
                it.distortion = transformation.distortion
            }
            it.addKeypoint(timePoint)
        }
    }

    /**
     * A null point is ignored after being logged.
     */
    fun removeKeypoint(timePoint: TimePoint?) {
        LogU.d("remove keypoint $timePoint")
        timePoint ?: return
        mRenderWorkerRenderer?.submit {
            setRenderType(it)
            it.removeKeypoint(timePoint)
        }
    }

    fun removeTrackingPoint(timePoint: TimePoint?) {
        LogU.d("remove tracking point $timePoint")
        timePoint ?: return
        mRenderWorkerRenderer?.submit {
            setRenderType(it)
            it.removeTrackingPoint(timePoint)
        }
    }

    /**
     * The stored transform is shown only while paused, so playback keeps following the timeline;
     * the keypoint itself is always updated.
     */
    fun updateKeyPoint(timePoint: TimePoint?) {
        timePoint ?: return
        mRenderWorkerRenderer?.submit {
            setRenderType(it)
            if (! isPlaying) {
                val transformation = timePoint.transformation
                if (transformation != null) {
                    it.setRotation(transformation.rotation)
                    it.setCenterShift(transformation.centerShift)
                    it.fov = transformation.fov
                    it.distortion = transformation.distortion
                }
            }
            it.updateKeypoint(timePoint)
        }
    }

    /**
     * Applied directly rather than through submit, and without switching the render type.
     */
    fun setFilter(filterType: FilterTypeEnum) {
        mRenderWorkerRenderer?.setFilter(getRenderFilter(filterType))
    }

    /**
     * NO_LUT with the LUT option on restores the LUT file from FileManager at strength 1; with it
     * off, the LUT is disabled. Any other filter uses its own LUT path, and a null path leaves the
     * renderer unchanged.
     */
    fun setLut(filterType: FilterTypeEnum, strong: Float) {
        if (filterType == FilterTypeEnum.NO_LUT) {
            // 如果已经开启LUT 退到NO_LUT 需要取回整个列表的lut
            if (mediaOptions.lutEnabled) {
                mRenderWorkerRenderer?.setLutData(Triple(FileManager.getInstance().lutPath, 1f, mediaOptions.lutEnabled))
            } else {
                mRenderWorkerRenderer?.setLutData(Triple(null, strong, false))
            }
        } else {
            val lutPath = mFilterRepository.getLutPath(filterType)
            if (lutPath != null) {
                mRenderWorkerRenderer?.setLutData(Triple(lutPath, strong, true))
            }
        }
    }

    /**
     * Turning on, or any call while the option is off, just toggles the LUT; turning off while the
     * option is on reloads the LUT from FileManager at strength 1, enabled.
     */
    fun setLutEnable(open: Boolean) {
        mRenderWorkerRenderer?.submit {
            setRenderType(it)
            if (open || ! mediaOptions.lutEnabled) {
                it.setLutEnabled(open)
            } else {
                // 如果已经开启LUT 退到NO_LUT 需要取回整个列表的lut
                mRenderWorkerRenderer?.setLutData(Triple(FileManager.getInstance().lutPath, 1f, mediaOptions.lutEnabled))
            }
        }
    }

    fun setColorAdjust(enable: Boolean, colorAdjustParams: FloatArray?) {
        mRenderWorkerRenderer?.submit {
            setRenderType(it)
            it.setColorAdjustData(enable to colorAdjustParams)
        }
    }

    /**
     * Returns null for filters that are not 10-bit; for 10-bit filters it returns path, strength
     * and an enabled flag that is false only for NO_LUT.
     */
    fun getLut(filterType: FilterTypeEnum, lutStrength: Float): Triple<String?, Float, Boolean>? {
        // 由mHistoryMediaInfo.filterType 设置lut
        return if (mFilterRepository.is10BitFilter(filterType)) {
            val lutPath = mFilterRepository.getLutPath(filterType)
            Triple(lutPath, lutStrength, filterType != FilterTypeEnum.NO_LUT)
        } else {
            null
        }
    }

    /**
     * 10-bit filters render through a LUT, so the shader filter is NONE for them; the other filter
     * types map one by one, and any unlisted type also falls back to NONE.
     */
    fun getRenderFilter(filterType: FilterTypeEnum): RenderWorkerRenderer.Filter {
        return if (mFilterRepository.is10BitFilter(filterType)) {
            RenderWorkerRenderer.Filter.NONE
        } else {
            when (filterType) {
                FilterTypeEnum.DUSK -> RenderWorkerRenderer.Filter.EARLYBIRD
                FilterTypeEnum.AFTERNOON -> RenderWorkerRenderer.Filter.XPROLL
                FilterTypeEnum.TASTY -> RenderWorkerRenderer.Filter.LORDKELVIN
                FilterTypeEnum.ROMANTIC -> RenderWorkerRenderer.Filter.SUTRO
                FilterTypeEnum.WONDERFUL -> RenderWorkerRenderer.Filter.LOMO
                FilterTypeEnum.MORNING -> RenderWorkerRenderer.Filter.AMARO
                FilterTypeEnum.MEMORIES -> RenderWorkerRenderer.Filter.INKEWELL
                FilterTypeEnum.SKETCH -> RenderWorkerRenderer.Filter.EDGE_DETECTION
                FilterTypeEnum.WOW -> RenderWorkerRenderer.Filter.ZOOMBLUR
                else -> RenderWorkerRenderer.Filter.NONE
            }
        }
    }

    fun getProjectMenuData(isSingleEye: Boolean = false): ArrayList<KeyframeData> {
        return mEditVideoRepository.getProjectMenuData(isSingleEye)
    }

    fun getSoundSpeedMenu(): ArrayList<SoundSpeedData> {
        return mEditVideoRepository.getSoundSpeedMenu()
    }

    /**
     * The third argument is fixed to false, and mIsPhotoToVideo is forwarded.
     */
    fun getProjectData(type: MediaType, isSingle: Boolean): ArrayList<CommonText> {
        return mEditVideoRepository.getProjectData(type, isSingle, false, mIsPhotoToVideo)
    }

    /**
     * Any status other than ORDINARY makes onScale and onRotate ignore gestures.
     */
    var screenStatus = MutableResult(EditScreenStatus.ORDINARY)
    // 控制能否重置
    var mCanReset = MutableResult(true)
    /**
     * Declared above the init block so it exists when that block fills it with four crop types.
     */
    private var mEquiFov = HashMap<CropTypeEnum, RectF>()

    /**
     * Falls back to position 0 when the filter type is not in filterData.
     */
    fun getFilterPosition(filterType: FilterTypeEnum): Int {
        return filterData.indexOfFirst {
            it.filterType == filterType
        }.run {
            if (this < 0) 0 else this
        }
    }

    init {
        // Runs during construction, before initData sets mEditType, so the four rectangles below
        // are always computed with the default PANO type.
        filterData = mFilterRepository.getFilterToolData() as ArrayList<FilterMenuData>
        mEquiFov[CropTypeEnum.CROP_2_1] = getEquiFov(CropTypeEnum.CROP_2_1)
        mEquiFov[CropTypeEnum.CROP_3_5_1] = getEquiFov(CropTypeEnum.CROP_3_5_1)
        mEquiFov[CropTypeEnum.CROP_3_1] = getEquiFov(CropTypeEnum.CROP_3_1)
        mEquiFov[CropTypeEnum.CROP_16_9] = getEquiFov(CropTypeEnum.CROP_16_9)
    }


    /**
     * Duration handed to the export dialog; 0 unless a subclass overrides it.
     */
    protected open fun getOutputDuration() = 0f

    protected open fun getExportMediaInfo(): MediaInfo? {
        return mCurMedia.getMediaInfo()
    }

    /**
     * A per-media watermark choice wins; when it is null, photos that are not being turned into
     * video read the global photo setting and everything else reads the global video setting.
     */
    fun updateExportDialogWatermarkStatus() {
        exportSettingDialog?.also {
            val status = if (mediaWatermarkEditInfo.watermarkOpen != null) {
                getWatermarkStatus(mediaWatermarkEditInfo.watermarkOpen == true)
            } else {
                if (mCurMedia.type == MediaType.IMAGE && ! mIsPhotoToVideo) {
                    getWatermarkStatus(GlobalSetting.getInstance().readPhotoWatermarkOpen())
                } else {
                    getWatermarkStatus(GlobalSetting.getInstance().readVideoWatermarkOpen())
                }
            }
            it.watermarkOpenStatus = status
        }
    }

    /**
     * Returns without a dialog when there is no media info; otherwise it fills and shows the
     * dialog, then fetches the allowed resolutions, which reach the dialog later.
     */
    open fun startExportMedia(activity: AppCompatActivity, isHdr: Boolean, waterMarkClick: () -> Unit) {
        val curMedia = mCurMedia
        val mediaInfo = getExportMediaInfo() ?: return
        if (mIsPhotoToVideo) {
            // Photo-to-video export always runs at 30 fps, written into the media info object
            // returned above.
            mediaInfo.fps = 30
        }
        val sourceResolution = mediaInfo.sourceResolution
        val fps = mediaInfo.fps
        val duration = getOutputDuration()
        exportSettingDialog = ExportSettingDialog()
        val isPano = mEditType == EditType.PANO
        LogU.d("source $sourceResolution fps $fps duration $duration")
        exportSettingDialog ?.also { dialog ->
            dialog.isHdr = isHdr
            dialog.outputType = if (mIsPhotoToVideo) MediaType.VIDEO else curMedia.type
            dialog.editType = if (isPano) ExportParamData.EditType.PANO else ExportParamData.EditType.FLAT
            dialog.outputFps = fps
            // The template export option is shown only if it is enabled globally, allowed by
            // showExportTemplate, editing is flat and the media did not come from a template.
            dialog.showExportTemplate = if (! GlobalSetting.getInstance().isOpenTemplateExport()
                            || ! showExportTemplate
                            || isPano) {
                false
            } else {
                !mFromTemplate
            }
            dialog.outputDuration = duration
            // 导出结果确认
            dialog.callback = { resolution, bitrate, size ->
                val freeSize = FileUtil.getSDFreeSize(Util.getContext())
                LogU.d("file size $size free size $freeSize")
                if (freeSize - size * 2L < 100 * 1024 * 1024L) { // 剩余空间减去导出文件的两倍小于100M
                    // 弹出错误提示
                    showExportError(activity)
                } else {
                    // Reached only when free space minus twice the file size is at least 100 MiB;
                    // for example 1100 MiB free and a 500 MiB file leaves 100 and exports, while
                    // 1099 MiB free shows the error.
                    startExport(activity, curMedia, resolution, fps, bitrate)
                }
            }
            // Saves the current edit info and stabilization mode as a template described by the
            // uppercase media type and an angle of 180 for single-lens media or 360 otherwise.
            dialog.exportTemplateFileCallback = {
                val mediaType = if (mCurMedia.type == MediaType.VIDEO) "video" else "image"
                val panoAngle = if (mCurMedia.isSingleLenEye()) 180 else 360
                val imageInfo = MediaSource(mediaType.uppercase(Locale.ROOT), panoAngle, 0.0)
                TemplateConverter.saveMediaEditInfoAsTemplateFile(mHistoryMediaInfo, mediaOptions.stabMode, imageInfo)
            }
            // Watermark status and its click handler exist only for flat export.
            if (mEditType != EditType.PANO) {
                updateExportDialogWatermarkStatus()
                dialog.waterMarkClick = waterMarkClick
            }
            // The dialog is shown before its resolution list exists; the branches below fill the
            // list in later.
            dialog.show(activity.supportFragmentManager, "export")
        }
        if (mIsPhotoToVideo) {
            // 图像转视频输出固定 4k
            val list = KdResolutionManager.getInstance().getVideoIndexList(curMedia.isPano(), isPano, ResolutionIndex.RESOLUTION_4K)
            exportSettingDialog?.outputResolutions = list
        } else {
            // 普通图像和视频走不同的流程，调用待检边码率
            if (exportSettingDialog?.outputType == MediaType.IMAGE) {
                KdCodecManager.instance.checkImageResolution(ExportResolutionCallback(sourceResolution, isPano, this))
            } else {
                KdCodecManager.instance.checkVideoResolution(sourceResolution, fps, getResolutionRatio(), videoResolutionCallback(isPano, sourceResolution, curMedia, this))
            }
        }
    }

    /**
     * Invoked with the maximum allowed resolution; builds the export resolution list for this source
     * and destination and hands it to the export dialog.
     */
    private fun videoResolutionCallback(
        isPano: Boolean,
        sourceSize: Size,
        media: KdMedia,
        viewModel: EditViewModel
    ): (ResolutionIndex) -> Unit = { maxResolutionIndex ->
        LogU.d("max resolution $maxResolutionIndex $isPano")
        val sourceVideoRsIndex = KdResolutionManager.getInstance().getVideoIndex(sourceSize)
        val sourceIsPano = media.isPano()
        val dstIsPano = isPano
        // Source resolution above the allowed maximum, non-pano source, or pano export
        val enableFov = (sourceVideoRsIndex != null && sourceVideoRsIndex.index > maxResolutionIndex.index) || !sourceIsPano || dstIsPano
        val indexList = KdResolutionManager.getInstance().getVideoIndexList(
            sourceIsPano,
            dstIsPano,
            maxResolutionIndex,
            enableFov
        )
        viewModel.viewModelScope.launch(Dispatchers.Main) {
            // The list is built off the main dispatcher and set on it. enableFov is true when the
            // source's index exceeds the allowed maximum, the source is not panoramic, or the
            // export is panoramic; for example, a panoramic source within the maximum exported
            // flat gives false.
            viewModel.exportSettingDialog?.outputResolutions = indexList
        }
    }

    private fun getWatermarkStatus(open: Boolean): String {
        return Util.getStringById(if (open) R.string.album_export_popup_label_watermark_open else R.string.album_export_popup_label_watermark_off)
    }

    /**
     * Shown from the export callback when the free space check fails; the export does not start.
     */
    private fun showExportError(activity: AppCompatActivity) {
        TipsDialog.Builder(activity)
                .setContent(activity.getString(R.string.album_main_popup_msg_insufficient_space))
                .setBackGroundColor(activity.getColor(R.color.black_3e))
                .setConfirmText(activity.getString(R.string.common_button_confirm))
                .setTitle(activity.getString(R.string.album_export_popup_msg_export_failed))
                .setRadius(14)
                .setClickDismiss(true)
                .setButtonClickListener(ExportErrorListener())
                .builder()
                .show()
    }

    /**
     * The base version just runs the callback at once; subclasses can release resources first.
     */
    open fun releaseAll(onCallback: () -> Unit) {
        onCallback()
    }

    /**
     * Panoramic editing uses mCurrentCropTyp and flat editing uses mCurrentRatioType, whose value
     * must be non-null.
     */
    private fun getResolutionRatio(): ResolutionRatio {
        return if (mEditType == EditType.PANO) {
            mCurrentCropTyp.resolutionRatio
        } else {
            mCurrentRatioType.value!!.resolutionRatio
        }
    }

    /**
     * Packs the export into one ExportParamData and starts the export screen; everything is read
     * from mHistoryMediaInfo, mediaOptions and the renderer's current state at call time.
     */
    private fun startExport(activity: AppCompatActivity, media: KdMedia, resolution: ResolutionIndex, fps: Int, bitrate: Int) {
        LogU.d("start export $media resolution $resolution fps $fps bitrate $bitrate")
        // Output pixel size comes from the chosen resolution and the current crop's aspect ratio.
        val size = resolution.getSize(getResolutionRatio())
        val editType = if (mEditType == EditType.PANO) {
            ExportParamData.EditType.PANO
        } else {
            ExportParamData.EditType.FLAT
        }
        val type = if (mIsPhotoToVideo) {
            MediaType.VIDEO
        } else {
            mMediaType
        }
        // Positional arguments: source volume is divided by 100 (100 becomes 1.0), fov falls back
        // to 100 and rotation to DEFAULT_ROTATION without a renderer, dashboard data goes in only
        // when supported, and the last flag is true only when canDecode is explicitly false.
        val exportParam = ExportParamData(media,
                0,
                editType,
                type,
                mediaOptions.livePhoto,
                false,
                fps,
                size.width,
                size.height,
                0,
                bitrate,
                mRenderWorkerRenderer?.projection ?: defaultProjection(),
                0,
                false,
                false,
                null,
                mRenderWorkerRenderer?.equiFov,
                getExportViewPort(size.width, size.height),
                0f,
                0f,
                getRenderFilter(mHistoryMediaInfo.filterType),
                mHistoryMediaInfo.sourceAudioVolume / 100f,
                mHistoryMediaInfo.denoise,
                mRenderWorkerRenderer?.fov ?: 100f,
                mRenderWorkerRenderer?.rotation ?: KdConstant.DEFAULT_ROTATION,
                mHistoryMediaInfo.music,
                getTimePointCollection(),
                getLut(mHistoryMediaInfo.filterType, mHistoryMediaInfo.lutStrength),
                mHistoryMediaInfo.colorAdjustEnable to mToningRepository.getRenderWorkColorAdjustParams(mHistoryMediaInfo.colorAdjustParams),
                if (isDashboardSupported) mHistoryMediaInfo.dashboard else null,
                mediaOptions.canDecode == false,

                )
        // Orientation is set only for panoramic export and only when the renderer has one.
        if (mEditType == EditType.PANO) {
            mRenderWorkerRenderer?.equiOrientation?.also {
                exportParam.equiOrientation = it
            }
        }
        // Calls getTimePointCollection again, so flat export without keypoints gets another
        // freshly built center keypoint.
        exportParam.timePointCollection = getTimePointCollection()
        LogU.d("getExportMedia exportParamData----:$exportParam")
        // The global export list holds just this one entry; the intent below carries
        // EXPORT_GLOBAL_LIST set to true.
        GlobalSetting.getInstance().setCurExportList(arrayListOf(exportParam))
        StatisticsUtil.exportMedia(Util.getContext(), exportParam, mediaOptions, mHistoryMediaInfo, getExportMediaInfo(), mediaWatermarkEditInfo)
        // 跳转到exportList
        val intent = Intent(activity, StartExportActivity::class.java)
        intent.putExtra("EXPORT_GLOBAL_LIST", true)
        activity.startActivity(intent)
    }

    fun startWaterMark(activity: AppCompatActivity, media: KdMedia, startForResult: ActivityResultLauncher<Intent>) {
        // Capture goes through the renderer, so nothing happens while it is null.
        mRenderWorkerRenderer?.capture(WaterMarkBitmapCallback(media, activity, this, startForResult))
    }

    /**
     * Maps the on-screen viewport, measured from the scissor's top-left corner, into output
     * pixels; for example a 1080-wide scissor and 3840 output width give a scale of about 3.556,
     * so a viewport left of -100 becomes about -355.6.
     */
    private fun getExportViewPort(outputWidth: Int, outputHeight: Int): RectF {
        val scissor = mRenderWorkerRenderer?.scissor
        val viewport = mRenderWorkerRenderer?.viewport
        val cropType = if (mEditType == EditType.PANO) {
            mCurrentCropTyp
        } else {
            mCurrentRatioType.value!!
        }

        // Landscape crops scale by width and the others by height; a missing scissor counts as a
        // span of 1, so the scale equals the output size.
        var scale = if (cropType.ratio > 1f) {
            // 大于1 根据横屏做基准
            // 横屏下输出宽做基准
            outputWidth / ((scissor?.right ?: 1f) - (scissor?.left ?: 0f))
        } else {
            outputHeight / ((scissor?.bottom ?: 1f) - (scissor?.top ?: 0f))
        }
        LogU.d( "viewportDebug", "viewPort: left: ${mRenderWorkerRenderer?.viewport?.left} right: ${mRenderWorkerRenderer?.viewport?.right}  top: ${mRenderWorkerRenderer?.viewport?.top}  bottom  :  ${mRenderWorkerRenderer?.viewport?.bottom}")
        LogU.d("viewportDebug", "scissor: left: ${mRenderWorkerRenderer?.scissor?.left} right: ${mRenderWorkerRenderer?.scissor?.right}  top: ${mRenderWorkerRenderer?.scissor?.top}  bottom  :  ${mRenderWorkerRenderer?.scissor?.bottom}")
        val scissorLeft = scissor?.left?:0f
        val scissorTop = scissor?.top?:0f

        // Requires a renderer with a viewport set; otherwise this throws a NullPointerException.
        val dx = viewport !!.left - scissorLeft
        val dy = viewport.top - scissorTop
        val left = dx * scale
        val top = dy * scale
        val right = (viewport.right - scissorLeft) * scale
        val bottom = (viewport.bottom - scissorTop) * scale
        return RectF(left, top, right, bottom)
    }


    /**
     * Panoramic images return null; videos take the saved time points and other images start
     * empty.
     */
    open fun getTimePointCollection(): TimePointCollection? {
        if (mMediaType == MediaType.IMAGE && mEditType == EditType.PANO) {
            // 全景图片不包含任何信息
            return null
        }
        var points: TimePointCollection
        if (mMediaType == MediaType.VIDEO) {
            points = mHistoryMediaInfo.toTimePointCollection()
        } else {
            points = TimePointCollection()
        }
        // Flat editing with no keypoints gets one at time 0 from the renderer's current
        // transformation; without a renderer the collection stays as it was.
        if (mEditType != EditType.PANO) {
            if (points.getByType(TimePoint.Type.KEYPOINT).isEmpty()) {
                // 中心点的关键点
                mRenderWorkerRenderer?.let { renderer ->
                    points.add(TimePoint.keyPoint(0f, renderer.transformation))
                }
            }
        }
        return points
    }


    override fun onSingleTapUp(x: Float, y: Float) {
    }

    /**
     * Always reports a factor of 1; flat editing applies the pinch delta through a queued action,
     * and panoramic editing scales the equi area only while the CROP tool is active.
     */
    override fun onScale(scale: Float, deltaScale: Float, ratio: Float): Float {
        if (screenStatus.value != EditScreenStatus.ORDINARY) {
            return 1f
        }
        if (mEditType != EditType.PANO) {
            applyScale(deltaScale)
        } else {
            if (currentEditControlToolEnum.value == EditControlToolEnum.CROP) {
                mRenderWorkerRenderer?.scaleEqui(deltaScale)
            }
        }
        return 1f
    }

    /**
     * Flat editing turns drag distances into a queued ApplyRotationAction.
     */
    override fun onRotate(distX: Float, distY: Float, y: Float, p: Float) {
        // 全景模式下不处理旋转手势
        if (screenStatus.value != EditScreenStatus.ORDINARY || mEditType == EditType.PANO) {
            return
        }
        if (mEditType != EditType.PANO) {
            applyRotation(distX, distY)
        } else {
            if (currentEditControlToolEnum.value == EditControlToolEnum.CROP) {
                mRenderWorkerRenderer?.translateEqui(- distX.toInt(), - distY.toInt())
            }
        }
    }

    private fun applyScale(deltaScale: Float) {
        mRenderWorkerRenderer?.submit(ApplyScaleAction(deltaScale, this))
    }

    private fun applyRotation(distX: Float, distY: Float) {
        mRenderWorkerRenderer?.submit(ApplyRotationAction(distX, distY, this))
    }

    /**
     * Only panoramic editing handles drags, each as a queued DragAction.
     */
    override fun onDrag(begin: Boolean, x: Float, y: Float) {
        if (mEditType != EditType.PANO) {
            return
        }
        mRenderWorkerRenderer?.submit(DragAction(begin, this, x, y))
    }

    /**
     * Copies the renderer's fov, rotation, orientation and projection into the saved edit info; a
     * null orientation is stored as DEFAULT_ROTATION.
     */
    fun saveTransformation() {
        LogU.d("save transform $mRenderWorkerRenderer")
        mRenderWorkerRenderer?.also {
            mHistoryMediaInfo.kdEditInfo.flatFov = it.fov
            mHistoryMediaInfo.kdEditInfo.rotation = it.rotation
            mHistoryMediaInfo.kdEditInfo.equiOrientation = it.equiOrientation ?: KdConstant.DEFAULT_ROTATION
            mHistoryMediaInfo.kdEditInfo.projection = it.projection
        }
    }

    /**
     * The scissor and crop type go into a queued ScissorAction.
     */
    fun setScissorAndViewPort(scissor: RectF, cropTypeEnum: CropTypeEnum, isInit: Boolean = false) {
        LogU.d("viewportDebug", "scissor  left:  ${scissor.left}  top: ${scissor.top} right: ${scissor.right} bottom: ${scissor.bottom}")
        mRenderWorkerRenderer?.submit(ScissorAction(scissor, isInit, this, cropTypeEnum))
    }

    /**
     * Posted with the rendered area rounded outward to whole pixels.
     */
    val renderViewport = MutableResult(Rect())
    /**
     * Rebuilds the scissor for the current crop on the renderer queue and moves the viewport with
     * it through ViewportUtil; it stops with a warning when the new scissor is empty or the old
     * viewport or scissor is missing.
     */
    fun setEditScreenViewSize() {
        mRenderWorkerRenderer?.submit { renderer ->
            val cropType = if (mEditType == EditType.PANO) {
                mCurrentCropTyp
            } else {
                mCurrentRatioType.value !!
            }
            val newScissor = getScissorRectF(cropType)
            if (newScissor.isEmpty) {
                LogU.w("scissor is empty")
                return@submit
            }
            val oldViewport = renderer.viewport
            val oldScissor = renderer.scissor
            if (oldViewport == null || oldScissor == null) {
                LogU.w("viewport $oldViewport or scissor $oldScissor is null")
                return@submit
            }
            // 重新设置Scissor需要计算Viewport
            val viewport = ViewportUtil.change(oldViewport, oldScissor, newScissor)
            renderer.scissor = newScissor
            renderer.viewport = viewport
            val view = Rect()
            viewport.roundOut(view)
            renderViewport.postValue(view)
            LogU.d("screenDebug"," mRenderWorkerRenderer?.scissor   " + System.currentTimeMillis())
        }
    }

    /**
     * In panoramic editing the crop is a full 360-degree band centered in 180 degrees of height; a
     * ratio of 2 gives (-180, 0, 180, 180), and a ratio of 1.778 gives a height of 202.5 with a
     * top of -11.25.
     */
    fun getEquiFov(cropTypeEnum: CropTypeEnum): RectF {
        if (mEditType == EditType.PANO) {
            // 以画面中心点的比例数据获取
            val height = 360 / cropTypeEnum.ratio
            val top = (180f - height) / 2
            val rectF = RectF(- 180f, top, 180f, top + height)
            LogU.d("editInfo", "rectF:  left ${rectF.left} top ${rectF.top} right: ${rectF.right} bottom: ${rectF.bottom}")
            return rectF
        } else {
            return KdConstant.DEFAULT_EQUI_FOV
        }
    }


    /**
     * Only IMAGE and VIDEO are reset; the renderer part is queued while the view zoom and scale
     * range are reset right away on the calling thread.
     */
    fun resetAllHistoryEditAction(mediaType: MediaType) {
        when (mediaType) {
            MediaType.IMAGE, MediaType.VIDEO -> {
                mRenderWorkerRenderer?.submit {
                    // removeAll keypoints
                    it.clearTimePoints()
                    // set historyEdit default
                    it.setFilter(RenderWorkerRenderer.Filter.NONE)
                    // The LUT file from FileManager is kept but disabled at strength 1, and toning
                    // is enabled with twelve zero values.
                    it.setLutData(Triple(FileManager.getInstance().lutPath, 1f, false))
                    val colorAdjustParams = FloatArray(12)
                    for (i in colorAdjustParams.indices) {
                        colorAdjustParams[i] = 0f
                    }
                    it.setColorAdjustData(true to colorAdjustParams)
                    // set Crop Default
                    // 全景
                    if (mEditType == EditType.PANO) {
                        it.equiFov = KdConstant.DEFAULT_EQUI_FOV
                        it.equiOrientation = KdConstant.DEFAULT_ROTATION
                        it.scissor = getScissorRectF(mCurrentCropTyp)
                        // Reads back the scissor assigned just above, so the viewport matches the
                        // crop exactly.
                        it.viewport = mRenderWorkerRenderer?.scissor
                    } else {
                        // 普通
                        screenStatus.value
                        val cropType = mCurrentRatioType.value !!
                        it.scissor = getScissorRectF(cropType)
                        it.viewport = mRenderWorkerRenderer?.scissor
                        it.rotation = KdConstant.DEFAULT_ROTATION
                        it.setProjection(defaultProjection())
                        it.setCenterShift(it.projection.centerShift)
                        it.fov = it.projection.defaultFov
                        it.distortion = it.projection.distortion
                    }
                    it.scissor?.also {
                        val rect = Rect()
                        it.roundOut(rect)
                        // Observers get the new scissor area rounded outward to whole pixels.
                        renderViewport.postValue(rect)
                    }
                }
                // history fovChange
                mRenderView?.also {
                    it.reset()
                    mRenderWorkerRenderer?.also { renderer ->
                        if(renderer.projection.scalable){
                            it.setScaleRange(renderer.projection.minScale(), renderer.projection.maxScale())
                        }
                    }
                }
            }
            else -> {}
        }
    }

    /**
     * Replaces the edit info with the defaults for this media and edit type but keeps the source
     * duration; the setter also resets music, volume and denoise, and the renderer is not touched
     * here.
     */
    open fun reset() {
        val cacheDuration = mHistoryMediaInfo.sourceDuration
        mHistoryMediaInfo = MediaEditInfo.defaultForType(mCurMedia, mEditType)
        mHistoryMediaInfo.sourceDuration = cacheDuration
        if (mEditType == EditType.PANO) {
            // The default crop type goes to whichever crop field the current edit type reads.
            mCurrentCropTyp = mHistoryMediaInfo.cropType
        } else {
            mCurrentRatioType.value = mHistoryMediaInfo.cropType
        }
    }


    /**
     * Fits the crop ratio centered in the renderer's view size, using 1080x1080 with no renderer;
     * in a 1080x1920 view, ratio 1 gives (0, 420, 1080, 1500) and ratio 0.5 gives (60, 0, 1020,
     * 1920).
     */
    fun getScissorRectF(cropTypeEnum: CropTypeEnum): RectF {
        val viewSize = mRenderWorkerRenderer?.viewSize
        val width = viewSize?.width ?: 1080
        val height = viewSize?.height ?: 1080

        // A ratio no wider than the view fills the full height and centers horizontally; integer
        // division truncates the offsets.
        if (cropTypeEnum.ratio <= width.toFloat() / height.toFloat()) {
            val l = (height * cropTypeEnum.ratio).toInt()
            val left = ((width - l) / 2).toFloat()
            val right = ((width + l) / 2).toFloat()
            return RectF(left, 0f, right, height.toFloat())
        } else {
            // A ratio wider than the view fills the full width and centers vertically.
            val t = (width / cropTypeEnum.ratio).toInt()
            val top = ((height - t) / 2).toFloat()
            val bottom = ((height + t) / 2).toFloat()
            val rectF = RectF(0f, top, width.toFloat(), bottom)
            return rectF
        }
    }
}
