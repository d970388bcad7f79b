/*
 * Drives the video side of the simple edit screen: it builds a render worker, creates a media
 * player once that worker is prepared, and keeps both in step with the edit history held in
 * mHistoryMediaInfo. Trim ranges and speed points go to the player, while keypoints go to the
 * renderer. Applying a template or a clip range rewrites the history first and then pushes it out
 * to the renderer and player. Players are built on an IO coroutine and guarded by a generation
 * counter that releasePlayer bumps, so a player whose build finishes after a release is discarded
 * instead of stored. Dashboard, music, filter and gesture state are published to the UI through
 * MutableResult fields and the shared mEditVideoState.
 */
package com.sydalix.qoocam.ui.album.viewmodel

import android.graphics.BitmapFactory
import android.opengl.GLSurfaceView
import android.util.Size
import android.view.Surface
import androidx.documentfile.provider.DocumentFile
import androidx.lifecycle.viewModelScope
import com.sydalix.common.util.LogU
import com.sydalix.kd_stitch.test.GpsInfo
import com.sydalix.livedata.message.MutableResult
import com.sydalix.media.IMediaPlayer
import com.sydalix.meidacore.player.KdBasePlayer
import com.sydalix.meidacore.player.KdImagePlayer
import com.sydalix.meidacore.player.KdPlayer
import com.sydalix.meidacore.tag.Kvar
import com.sydalix.meidacore.transform.IComposerRender
import com.sydalix.meidacore.view.IRenderView
import com.sydalix.meidacore.view.KdSurface
import com.sydalix.meidacore.view.RenderSurfaceView
import com.sydalix.qoocam.R
import com.sydalix.qoocam.model.Util
import com.sydalix.qoocam.model.camera.connect.APConnectManager
import com.sydalix.qoocam.model.template.MusicBean
import com.sydalix.qoocam.model.template.TemplateBean
import com.sydalix.qoocam.model.template.TemplateSampleManager
import com.sydalix.qoocam.ui.album.data.DashboardDrawerData
import com.sydalix.qoocam.ui.album.data.FingerEnum
import com.sydalix.qoocam.ui.album.data.KdEditInfo
import com.sydalix.qoocam.ui.album.data.KdMedia
import com.sydalix.qoocam.ui.album.data.MediaBackMusic
import com.sydalix.qoocam.ui.album.data.MediaInfo
import com.sydalix.qoocam.ui.album.data.MediaType
import com.sydalix.qoocam.ui.album.data.PlayState
import com.sydalix.qoocam.ui.album.data.TimePoint
import com.sydalix.qoocam.ui.album.data.TimePointCollection
import com.sydalix.qoocam.ui.album.data.TimeRange
import com.sydalix.qoocam.ui.album.data.ViewAngleDelta
import com.sydalix.qoocam.ui.album.manager.music.KdMusicManager
import com.sydalix.qoocam.ui.album.manager.render.RenderWorkerRenderer
import com.sydalix.qoocam.ui.album.manager.render.RenderWorkerRotationProvider
import com.sydalix.qoocam.ui.album.manager.system.KdDisplayManager
import com.sydalix.qoocam.ui.album.repository.video.MusicRepository
import com.sydalix.qoocam.ui.album.utils.TemplateConverter
import com.sydalix.qoocam.ui.album.widget.cropMenu.CropMenuData
import com.sydalix.qoocam.ui.album.widget.dashboard.DashboardManager
import com.sydalix.qoocam.ui.album.widget.dashboard.DrawerCollection
import com.sydalix.qoocam.ui.album.widget.editTool.EditToolbarItem
import com.sydalix.qoocam.ui.album.widget.editTool.EditToolbarItem.EditControlToolEnum
import com.sydalix.qoocam.ui.album.widget.editTypeDialog.EditTypeDialogWidget
import com.sydalix.qoocam.ui.album.widget.filterMenu.FilterMenuData
import com.sydalix.qoocam.ui.album.widget.musicSelectDialog.MusicData
import com.sydalix.qoocam.ui.album.widget.timeline.IThumbGenerator
import com.sydalix.qoocam.ui.album.widget.timeline.thumbnail.ImageThumbnailGenerator
import com.sydalix.qoocam.ui.album.widget.timeline.thumbnail.VideoThumbnailGenerator
import com.sydalix.qoocam.utils.Utils
import java.util.ArrayList
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Video editing ViewModel for the simple edit flow.
 * Handles player state, timelines, rendering, gestures, filters, music, and video-specific exports.
 */
class SimpleEditVideoViewModel : EditViewModel() {

    private val TAG = "EditVideoViewModel"

    var timelineScrolling = false
    private var mPlayer: KdBasePlayer? = null
    /**
     * Incremented by releasePlayer and compared by createPlayer under a lock on this ViewModel. A
     * player built for an older generation is released instead of being assigned to mPlayer.
     */
    @Volatile
    private var mPlayerGeneration = 0
    /**
     * While true, onNewFrame stops posting frame times to playerTime. fromUser clears it again
     * after 800 ms.
     */
    private var mFromUser = false // 是否由用户点击触发的播放
    var mKvars: List<Kvar>? = null
    /**
     * Set by rotate and scale gestures and read by onTouchEnd. While paused, it decides whether
     * the current view is copied onto every keypoint.
     */
    private var mViewChangedByGesture = false
    var isTrackingMode = false
    override var mSourceVolume: Float = 0f

    override var mUserTemplateStabMode: Boolean = true

    /**
     * Every assignment rebuilds the bottom toolbar, because the template button drops its
     * thumbnail while the panel is open. A keypoint-position callback from the renderer sets it
     * back to false.
     */
    var mIsTemplatePanelShowing = false
        set(value) {
            field = value
            refreshBottomMenuData()
        }

    var mTemplateDuration: Double = 10.0

    /**
     * Rebuilt from mHistoryMediaInfo on every read, so it always reflects the latest history edits
     * and never a cached copy.
     */
    private val timePoints: TimePointCollection
        get() =  mHistoryMediaInfo.toTimePointCollection()

    //从模版内加载进来的情况，和最终需要导出的时间范围
    var clipRange:TimeRange?=null

    /**
     * Moves the template's time points into a clip window of the source and stores that window as
     * clipRange and as the history trim. It then pushes the result to player and renderer. Points
     * that do not fit inside the clip length are dropped.
     */
    fun setClipPlayRange(startTime:Float,endTime:Float) {
        val clipStart: Float =  if (startTime < 0.01f) 0f else startTime // 极小的起始偏移按 0 处理
        // The end keeps the requested length even when the start is snapped to zero. For example,
        // start 0.005 and end 5.005 give clipStart 0 and clipEnd 5.0, while start 2 and end 7 give
        // 2 to 7.
        val clipEnd: Float =  endTime-startTime+clipStart
        LogU.d("lyx", "startTime4 $clipStart endTime $clipEnd (original: $startTime - $endTime)")

        // Loads the template edit info on demand when none is cached; the non-null assertion
        // requires that one of the two yields a value.
        val mediaInfo = (mTemplateInfo ?: loadTemplateMediaEditInfo())!!.first
        // get timepoints
        val templateTimePoints =   mediaInfo.toTimePointCollection()
        val tempList =  templateTimePoints.all

        val clipDuration:Float = (clipEnd-clipStart)  //新的时长
        val newTimePoints: ArrayList<TimePoint> = ArrayList<TimePoint>()

        clipRange = TimeRange(clipStart,clipEnd)

        // Template points are relative to the clip start. With clipDuration 5 and clipStart 2, a
        // point from 1 to 3 becomes 3 to 5, while a point ending at 6 is discarded.
        for (timePoint in tempList) {
            if (timePoint.fromTime <= clipDuration && timePoint.toTime <= clipDuration) {
                val newPoint = TimePoint(
                    timePoint.type,
                    timePoint.fromTime + clipStart,
                    timePoint.toTime   + clipStart,
                    timePoint.transformation,
                    timePoint.speed,
                    timePoint.trackingRange,
                    timePoint.trackingFrameIndex,
                    timePoint.trackingResults
                )
                newTimePoints.add(newPoint)
            }
        }

        // Source duration is set to the clip length, and the trim window uses the same values as
        // clipRange, with FULL trim type.
        mHistoryMediaInfo.sourceDuration = clipDuration

        mHistoryMediaInfo.trimType = TimePointCollection.TrimType.FULL

        mHistoryMediaInfo.trim = TimeRange(clipStart,clipEnd)

        mHistoryMediaInfo.timePoints = ArrayList(newTimePoints)

        // Goes to both player and renderer, so the renderer's keypoints are replaced by the new
        // list.
        applyTimePointsToPlayer()
    }

    /**
     * 将当前时间点同时下发到播放器和渲染器。
     */
    private fun applyTimePointsToPlayer() {
        applyTimePointsToPlayerOnly()

        // The drag delta is read before clearTimePoints so the user's view offset survives the
        // replacement of the keypoints.
        val rotationDelta: ViewAngleDelta? = mRenderWorkerRenderer?.viewAngleDelta
        mRenderWorkerRenderer?.apply {
            clearTimePoints()
            addTimePointList(timePoints.all)
        }

        if (rotationDelta != null) {
            // 重新应用之前的视角偏移
            mRenderWorkerRenderer?.applyDeltaToKeyPoints(rotationDelta)
        }

    }

    /**
     * 只更新播放器的 timeRange 和 speed point，不下发到 renderer。
     */
    private fun applyTimePointsToPlayerOnly() {
        // Converts the history once into the player's trim range and speed points; the renderer
        // keeps its keypoints untouched.
        val result = timePoints
        mPlayer?.let { player ->
            player.setTimeRange(result.toMediacoreTrim())
            player.setTimePoints(result.toMediacoreSpeedPoints())
        }

    }

    /**
     * Snapshot of the renderer's keypoints taken by saveModifiedKeyPointsForRestore and consumed
     * once by restoreModifiedKeyPoints.
     */
    private var mSavedModifiedKeyPoints: List<TimePoint>? = null

    fun saveModifiedKeyPointsForRestore() {
        mSavedModifiedKeyPoints = mRenderWorkerRenderer?.keyPoints
    }

    /**
     * An empty snapshot leaves the renderer unchanged, but the snapshot is cleared in every case.
     * After the points are put back, the view-angle delta is also cleared so it is not applied a
     * second time.
     */
    fun restoreModifiedKeyPoints() {
        val saved = mSavedModifiedKeyPoints ?: return
        if (saved.isNotEmpty()) {
            mRenderWorkerRenderer?.apply {
                clearTimePoints()
                addTimePointList(saved)
                clearViewAngleDelta()
            }
        }
        mSavedModifiedKeyPoints = null
    }

    /**
     * Re-apply original template timepoints (without drag delta).
     */
    fun resetTimePointsFromTemplate() {
        // Rebuilds the history points from the template with the same fit-and-shift rule as
        // setClipPlayRange, using the stored clipRange.from. Nothing happens when no clip range
        // was ever set. Only the history changes; player and renderer are not updated here.
        val clipRange = this.clipRange ?: return
        val mediaInfo = (mTemplateInfo ?: loadTemplateMediaEditInfo())!!.first
        val templatePoints = mediaInfo.toTimePointCollection().all
        val rawDuration = clipRange.to - clipRange.from
        val newPoints = ArrayList<TimePoint>()
        for (tp in templatePoints) {
            if (tp.fromTime <= rawDuration && tp.toTime <= rawDuration) {
                newPoints.add(TimePoint(
                    tp.type,
                    tp.fromTime + clipRange.from,
                    tp.toTime + clipRange.from,
                    tp.transformation,
                    tp.speed,
                    tp.trackingRange,
                    tp.trackingFrameIndex,
                    tp.trackingResults
                ))
            }
        }
        mHistoryMediaInfo.timePoints = ArrayList(newPoints)
    }

    // ================= Template 切换逻辑 =============================

    var templateActivatePhase: TemplateActivatePhase = TemplateActivatePhase.IDLE

    /**
     * Carries a message text, an integer and a color id for the notice UI. Every notice posted in
     * this class uses the white color.
     */
    var noticeData: MutableResult<Triple<String, Int, Int>> = MutableResult()

    /**
     * LOADING counts as applying too, although activateTemplate itself only sets APPLYING or IDLE.
     */
    fun isInTemplateApplyingPhase(): Boolean =
        templateActivatePhase == TemplateActivatePhase.APPLYING ||
        templateActivatePhase == TemplateActivatePhase.LOADING

    /**
     * Needs a ready renderer; without one it returns RendererNotReady before touching any state.
     * After a parse failure the phase goes back to IDLE. On success it stays APPLYING and the
     * history, renderer, player and music all reflect the template.
     */
    fun activateTemplate(templateBean: TemplateBean): TemplateActivateResult {
        val renderer = mRenderWorkerRenderer
            ?: return TemplateActivateResult.RendererNotReady

        templateActivatePhase = TemplateActivatePhase.APPLYING

        val result = TemplateConverter.loadTemplateAsMediaEditInfo(templateBean, mCurMedia)
        val templateModel = TemplateConverter.loadTemplate(templateBean)

        // Duration comes from the parsed template source when present. Otherwise it comes from the
        // bean's own minimum duration, but only if that is positive.
        val templateSource = templateModel?.source
        val templateDuration: Double? =
            if (templateSource != null) templateSource.minDuration
            else templateBean.mSourceMinDuration.takeIf { it > 0 }

        // mTemplateInfo and the history are not replaced on this path, so a bad template leaves
        // the current edit in place.
        if (templateDuration == null || templateDuration <= 0) {
            templateActivatePhase = TemplateActivatePhase.IDLE
            return TemplateActivateResult.ParseFailed
        }

        // The history gets a deep copy, so edits made afterwards do not alter the cached template
        // info used by rollbacks and resets.
        mTemplateInfo = result
        mHistoryMediaInfo = result.first.deepCopy()
        mTemplateDuration = templateDuration

        // The template's stabilisation mode is adopted only while the user-template flag is on.
        if (mUserTemplateStabMode) {
            mTemplateStabMode = result.second
            mediaOptions.stabMode = mTemplateStabMode
        }
        // A false third value from the converter means the filter could not be adapted, which
        // triggers the notice.
        mShowFilterIncompatibleNotice = !result.third
        if (mShowFilterIncompatibleNotice) {
            noticeData.postValue(Triple(
                Util.getStringById(R.string.template_msg_filter_not_adapted),
                2,
                Util.getColorById(R.color.white)
            ))
        }

        // UI-facing state is updated from the new history before the renderer is reconfigured.
        syncDashboardDataForCurrentMedia(mHistoryMediaInfo.dashboard)
        mCurrentCropTyp = mHistoryMediaInfo.cropType
        mCurrentRatioType.value = mHistoryMediaInfo.cropType
        dashboardDrawerData.value = mHistoryMediaInfo.dashboard
        refreshBottomMenuData()

        // Renderer first, then time points, so the keypoints added by applyTimePointsToPlayer land
        // after the clearTimePoints done inside the renderer block.
        applyTemplateToRenderer(renderer)
        applyTimePointsToPlayer()
        setSourceVolume(mHistoryMediaInfo.sourceAudioVolume)
        setBackgroundMusic(
            enabled = mHistoryMediaInfo.music.enable,
            musicUrl = mHistoryMediaInfo.music.musicPath,
            musicName = mHistoryMediaInfo.music.musicName,
            volume = mHistoryMediaInfo.music.musicVolume
        )
        mPlayer?.setDenoise(mDenoise)
        configMediaOptions()

        // The caller gets the validated duration, which has also been stored in mTemplateDuration.
        return TemplateActivateResult.Success(templateDuration)
    }

    /**
     * History values are copied into locals before submit, and the colour-adjust list is copied
     * into a new ArrayList. The submitted block therefore works on values taken at call time.
     */
    private fun applyTemplateToRenderer(renderer: RenderWorkerRenderer) {
        val filterType = mHistoryMediaInfo.filterType
        val lutStrength = mHistoryMediaInfo.lutStrength
        val colorAdjustEnable = mHistoryMediaInfo.colorAdjustEnable
        val colorAdjustData = ArrayList(mHistoryMediaInfo.colorAdjustParams)
        val kdEditInfo = mHistoryMediaInfo.kdEditInfo
        val isLutEnable = mediaOptions.lutEnabled
        val curBits = mediaOptions.bits

        // Outside playback the renderer is switched to UPDATE so the new settings get drawn even
        // without new frames.
        renderer.submit { r ->
            if (!isPlaying) r.setRenderType(RenderWorkerRenderer.RenderType.UPDATE)
            r.setProjection(defaultProjection())

            val renderFilter = getRenderFilter(filterType)
            r.setFilter(renderFilter)

            // LUT data is applied only for a real LUT filter. For NO_LUT or a missing LUT, only
            // the enabled flag from mediaOptions is set.
            val lutData = getLut(filterType, lutStrength)
            if (lutData != null && filterType != FilterMenuData.FilterTypeEnum.NO_LUT) {
                r.setLutData(lutData)
            } else {
                r.setLutEnabled(isLutEnable)
            }

            // Colour adjustment is sent when bits is 8, or when bits is 0 and the source dynamic
            // range is under 10. With bits 10, for example, it is skipped.
            mCurMedia?.getMediaInfo()?.let { info ->
                if ((curBits == 0 && info.dynamicRange < 10) || curBits == 8) {
                    val params = mToningRepository.getRenderWorkColorAdjustParams(colorAdjustData)
                    r.setColorAdjustData(Pair(colorAdjustEnable, params))
                }
            }

            // PANO restores the equirectangular orientation, and FLAT restores projection, FOV and
            // rotation from the template's edit info.
            if (mEditType == EditTypeDialogWidget.EditType.PANO) {
                r.setEquiOrientation(kdEditInfo.equiOrientation)
            } else if (mEditType == EditTypeDialogWidget.EditType.FLAT) {
                restoreFlatViewForTemplateSwitch(r, kdEditInfo)
            }

            r.clearTimePoints()
            r.clearViewAngleDelta()
        }

        // The gesture view is reset, and its zoom limits follow the renderer's projection when
        // that projection can scale.
        mRenderView?.apply {
            reset()
            if (renderer.projection.scalable) {
                setScaleRange(
                    renderer.projection.minScale(),
                    renderer.projection.maxScale()
                )
            }
        }

        applyDashboardToRenderer(renderer)
    }

    /**
     * The projection's default FOV is applied first and is overridden only by a positive flatFov.
     * For example, flatFov 0 keeps the default.
     */
    private fun restoreFlatViewForTemplateSwitch(r: RenderWorkerRenderer, kdEditInfo: KdEditInfo) {
        val projection = kdEditInfo.projection ?: defaultProjection()
        r.setProjection(projection)
        r.setFov(projection.defaultFov)
        r.setCenterShift(projection.centerShift)
        r.distortion = projection.distortion
        r.setRotation(kdEditInfo.rotation)
        if (kdEditInfo.flatFov > 0f) {
            r.setFov(kdEditInfo.flatFov)
        }
    }

    /**
     * The setter forwards each change to the renderer if one exists; createRender applies the
     * current value to a newly made renderer.
     */
    var colorSpace: RenderWorkerRenderer.ColorSpace = RenderWorkerRenderer.ColorSpace.SDR
        set(value) {
            field = value
            mRenderWorkerRenderer?.setColorSpace(value)
        }

    val dashboardDrawerData: MutableResult<List<DashboardDrawerData>> = MutableResult(ArrayList())

    var mHdr: MutableResult<Boolean> = MutableResult()

    val viewUpdatedEvent: MutableResult<Boolean> = MutableResult()

    override fun initData(
        renderView: RenderSurfaceView,
        mediaType: MediaType,
        kdMedia: KdMedia,
        editType: EditTypeDialogWidget.EditType,
        isPhotoToVideo: Boolean,
        fromTemplate: Boolean
    ) {
        super.initData(renderView, mediaType, kdMedia, editType, isPhotoToVideo, fromTemplate)
        // For template entries the duration is read from the globally selected template before any
        // renderer work starts.
        if (fromTemplate) {
            initTemplateDuration()
        }
        if (mShowFilterIncompatibleNotice) {
            noticeData.postValue(Triple(
                Util.getStringById(R.string.template_msg_filter_not_adapted),
                2,
                Util.getColorById(R.color.white)
            ))
        }
        // The prepared flag is reset so onRenderPrepared creates a player once for this new
        // renderer.
        mRenderPrepared = false
        mEditVideoState.loadingState.postValue(true)
        dashboardDrawerData.value = mHistoryMediaInfo.dashboard
        mRenderView = renderView
        mKvars = kdMedia.kvars
        // A missing source stops here with loading cleared; no renderer or player is created.
        if (!isSourceExists()) {
            mEditVideoState.loadingState.postValue(false)
            return
        }
        createRender()
    }

    /**
     * Same duration rule as activateTemplate. When no template is selected or the duration is not
     * positive, the current mTemplateDuration stays.
     */
    private fun initTemplateDuration() {
        val curSelectTemplate = TemplateSampleManager.getInstance().curSelectTemplate ?: return
        val templateSource = TemplateConverter.loadTemplate(curSelectTemplate)?.source
        val templateDuration: Double? =
            if (templateSource != null) templateSource.minDuration
            else curSelectTemplate.mSourceMinDuration.takeIf { it > 0 }
        if (templateDuration != null && templateDuration > 0) {
            mTemplateDuration = templateDuration
        }
    }

    /**
     * Media without document entries counts as existing; otherwise the first source document must
     * resolve and exist.
     */
    fun isSourceExists(): Boolean {
        return if (mCurMedia?.documents.isNullOrEmpty()) {
            true
        } else {
            isDocumentExists()
        }
    }

    fun isSingleLens(): Boolean {
        return mCurMedia?.isSingleLenEye() ?: false
    }

    /**
     * Takes the output duration from the merged collection built by getTimePointCollection.
     */
    override fun getOutputDuration(): Float {
        return getTimePointCollection()?.outputDuration ?: 0f
    }

    /**
     * Returns false when there is no source document or DocumentFile cannot wrap the URI.
     */
    private fun isDocumentExists(): Boolean {
        return mCurMedia?.sourceDocuments?.firstOrNull()?.let { source ->
            DocumentFile.fromSingleUri(mContext, source.uri)?.exists()
        } ?: false
    }

    /**
     * Set once by onRenderPrepared and reset by initData; resumeView only rebuilds the player
     * while it is true.
     */
    private var mRenderPrepared = false

    override var showExportTemplate = false

    override fun getTimePointCollection(): TimePointCollection {

        val timePointCollection = TimePointCollection()

        // The player reports microseconds, so a duration of 12,000,000 becomes 12.0 seconds.
        // Without a player the history's duration is used.
        timePointCollection.sourceDuration =
            mPlayer?.duration?.div(1_000_000f) ?: mHistoryMediaInfo.sourceDuration
        timePointCollection.trimType = mHistoryMediaInfo.trimType
        timePointCollection.trim = mHistoryMediaInfo.trim

        timePointCollection.speedType = mHistoryMediaInfo.speed.speedType
        timePointCollection.speedFull = mHistoryMediaInfo.speed.speedFull

        // Keypoints live on the renderer and take precedence. History KEYPOINT and TRACKING points
        // are used only when the renderer has none.
        val timePoints = mRenderWorkerRenderer?.keyPoints ?: listOf()
        if (timePoints.isNotEmpty()) {
            timePointCollection.addAll(timePoints)
        } else {
            timePointCollection.addAll(mHistoryMediaInfo.timePoints.filter { it.type == TimePoint.Type.KEYPOINT  || it.type == TimePoint.Type.TRACKING})
        }

        // All other point types, such as speed points, always come from the history, so each type
        // appears from exactly one source.
        timePointCollection.addAll(mHistoryMediaInfo.timePoints.filter { it.type != TimePoint.Type.KEYPOINT && it.type != TimePoint.Type.TRACKING })

        return timePointCollection
    }

    /**
     * startTime is in microseconds, matching the seek position createPlayer uses. Null means the
     * trim start.
     */
    fun resumeView(startTime: Long? = null) {
        LogU.d(TAG, "resumeView $mRenderPrepared")
        if (mRenderPrepared) {
            createPlayer(startTime)
            configMediaOptions()
        }    }

    override fun initFilterData(): java.util.ArrayList<FilterMenuData> {
        return mCurMedia?.getMediaInfo()?.let {
            // Sources above 8-bit get the 10-bit filter list, and a NONE filter is rewritten to
            // NO_LUT in the history first. Missing media info falls back to the standard list.
            if (it.dynamicRange > 8) {
                mHistoryMediaInfo.filterType =
                    if (mHistoryMediaInfo.filterType == FilterMenuData.FilterTypeEnum.NONE) {
                        FilterMenuData.FilterTypeEnum.NO_LUT
                    } else {
                        mHistoryMediaInfo.filterType
                    }
                mFilterRepository.get10BitFilterToolData(mHistoryMediaInfo.filterType,mHistoryMediaInfo.lutStrength) as java.util.ArrayList<FilterMenuData>
            } else {
                mFilterRepository.getFilterToolData() as java.util.ArrayList<FilterMenuData>
            }
        } ?: mFilterRepository.getFilterToolData() as java.util.ArrayList<FilterMenuData>
    }

    /**
     * After the common setup, the dashboard is filtered against the renderer's GPS data and then
     * pushed to it.
     */
    override fun configCommonRenderWorker() {
        super.configCommonRenderWorker()
        syncDashboardDataForCurrentMedia()
        applyDashboardToRenderer(mRenderWorkerRenderer)
    }

    /**
     * Shows the dashboard laid out for a crop type without writing it to history. It is then
     * either kept with commitDashboardPreview or undone with restoreDashboardFromHistory.
     */
    fun previewDashboardForCropType(cropType: CropMenuData.CropTypeEnum) {
        val source = dashboardDrawerData.value ?: mHistoryMediaInfo.dashboard
        val preview = buildDashboardPreviewForCropType(cropType, source)
        if (dashboardDrawerData.value != preview) {
            dashboardDrawerData.value = preview
        }
        applyDashboardToRenderer(mRenderWorkerRenderer, cropType, preview)
    }

    private fun buildDashboardPreviewForCropType(
        cropType: CropMenuData.CropTypeEnum,
        sourceDashboard: List<DashboardDrawerData>
    ): List<DashboardDrawerData> {
        // Both an unsupported dashboard and an empty source yield an empty preview.
        if (isDashboardSupported && sourceDashboard.isNotEmpty()) {
            val collection = DrawerCollection(mContext, mCurMedia)
            collection.drawerData = sourceDashboard
            collection.cropType = cropType
            return collection.drawerData ?: emptyList()
        }
        return emptyList()
    }

    /**
     * Keeps the history list when no preview value exists.
     */
    fun commitDashboardPreview() {
        mHistoryMediaInfo.dashboard = dashboardDrawerData.value ?: mHistoryMediaInfo.dashboard
    }

    /**
     * Puts the history dashboard and crop type back into both the UI data and the renderer.
     */
    fun restoreDashboardFromHistory() {
        dashboardDrawerData.value = mHistoryMediaInfo.dashboard
        applyDashboardToRenderer(mRenderWorkerRenderer, mHistoryMediaInfo.cropType, mHistoryMediaInfo.dashboard)
    }

    /**
     * 按当前素材同步仪表盘数据：不支持时清空，无 GPS 轨迹时只保留启用的类型。
     */
    private fun syncDashboardDataForCurrentMedia(
        sourceDashboard: List<DashboardDrawerData> = mHistoryMediaInfo.dashboard
    ): List<DashboardDrawerData> {
        // When the dashboard is unsupported, history and UI data are both emptied, and only if
        // they are not already empty.
        if (!isDashboardSupported) {
            if (mHistoryMediaInfo.dashboard.isNotEmpty()) {
                mHistoryMediaInfo.dashboard = emptyList()
            }
            if (!dashboardDrawerData.value.isNullOrEmpty()) {
                dashboardDrawerData.value = emptyList()
            }
            return emptyList()
        }
        // Before a renderer exists there is no GPS route to check, so the list is returned without
        // being stored.
        if (mRenderWorkerRenderer == null) {
            return sourceDashboard
        }
        var result = sourceDashboard
        val gpsRoute: List<GpsInfo>? = mRenderWorkerRenderer?.gpsRoute
        // Without a GPS route, only the types DashboardManager reports as enabled for the no-GPS
        // case are kept.
        if (gpsRoute.isNullOrEmpty()) {
            val enabledTypes = DashboardManager.instance.enabledTypes(false).toHashSet()
            result = sourceDashboard.filter { enabledTypes.contains(it.type) }
        }
        // Assigns only when the value differs, so equal lists do not trigger another write.
        if (mHistoryMediaInfo.dashboard != result) {
            mHistoryMediaInfo.dashboard = result
        }
        if (dashboardDrawerData.value != result) {
            dashboardDrawerData.value = result
        }
        return result
    }

    /**
     * Uses the shown dashboard data if present, else the history, with the history crop type.
     */
    private fun applyDashboardToRenderer(renderer: RenderWorkerRenderer?) {
        val dashboardData = dashboardDrawerData.value ?: mHistoryMediaInfo.dashboard
        applyDashboardToRenderer(renderer, mHistoryMediaInfo.cropType, dashboardData)
    }

    private fun applyDashboardToRenderer(
        renderer: RenderWorkerRenderer?,
        cropType: CropMenuData.CropTypeEnum,
        dashboardData: List<DashboardDrawerData>
    ) {
        if (renderer == null) {
            return
        }
        // A null renderer is ignored; an empty or unsupported dashboard turns the GPS panel off
        // and clears its drawers.
        if (isDashboardSupported && dashboardData.isNotEmpty()) {
            val collection = DrawerCollection(mContext, mCurMedia)
            collection.cropType = cropType
            collection.drawerData = dashboardData
            renderer.setGpsDrawers(collection.drawerList)
            renderer.setGpsPanelEnabled(true)
        } else {
            renderer.setGpsDrawers(null)
            renderer.setGpsPanelEnabled(false)
        }
    }

    // 预览方式切换
    override fun toggleProxy() {
        // Without a player there is nothing to switch; otherwise the new player is built only
        // after the old one reports release.
        if (mPlayer == null) {
            LogU.w("player not created")
            return
        }
        releasePlayer { createPlayer() }
    }

    /**
     * 启动播放
     */
    fun start() {
        // Returns early only when both the ViewModel flag and the player agree that playback is
        // running.
        if (isPlaying && mPlayer?.isPlaying == true) {
            return
        }
        isPlaying = true
        mRenderWorkerRenderer?.setRenderType(RenderWorkerRenderer.RenderType.PLAY)
        mPlayer?.apply {
            val timeCol = this@SimpleEditVideoViewModel.timePoints
            // Trim start and end are in seconds, and the player works in microseconds; for
            // example, 2.5 s becomes 2,500,000.
            val startTime: Long = (timeCol.startTime * 1000000).toLong()
            val endTime: Long = (timeCol.endTime  * 1000000).toLong()
            // 设置剪裁点
            setTimeRange(timeCol.toMediacoreTrim())
            // 设置变速点
            setTimePoints(timeCol.toMediacoreSpeedPoints())
            // Restarts from the trim start when playback completed or the position is within
            // 50,000 µs of the end. For example, with end 10,000,000, position 9,960,000
            // qualifies. Inside apply, start and seekTo resolve to the player's own methods.
            if (currentState == IMediaPlayer.STATE.COMPLETED || currentPosition >=  endTime - 50000  && currentPosition >0) {
                    seekTo(startTime) {
                        start()
                        mEditVideoState.playerState.postValue(PlayState.STATE_PLAYING)
                    }
            } else {
                start()
                mEditVideoState.playerState.postValue(PlayState.STATE_PLAYING)
            }
        }
        // Re-sends trim and speed points from the history after playback has been started.
        applyTimePointsToPlayerOnly()
    }

    fun seekTo(value: Long, load: Boolean = false, onComplete: (() -> Unit)? = null) {
        // An unchanged position calls onComplete right away, with no seek and no loading state.
        if (mPlayer?.getCurrentPosition() == value) {
            onComplete?.invoke()
            return
        }
        if (load) {
            mEditVideoState.loadingState.postValue(true)
        }
        mRenderWorkerRenderer?.setRenderType(RenderWorkerRenderer.RenderType.PLAY)
        val player = mPlayer
        // Without a player the loading state is cleared at once and the callback still runs, so
        // callers waiting on it are not left hanging.
        if (player == null) {
            if (load) {
                mEditVideoState.loadingState.postValue(false)
            }
            onComplete?.invoke()
            return
        }
        player.apply {
            // Resolves to the player's seekTo; loading is cleared and onComplete runs from the
            // player's completion callback.
            seekTo(value) {
                if (load) {
                    mEditVideoState.loadingState.postValue(false)
                }
                onComplete?.invoke()
            }
        }
    }
    
    /**
     * 标记由用户触发，800ms 后自动复位
     */
    @Synchronized
    fun fromUser(user: Boolean) {
        // Each call starts its own 800 ms reset coroutine on viewModelScope.
        mFromUser = user
        viewModelScope.launch {
            delay(800)
            mFromUser = false
        }
    }

    fun setSourceVolume(volume: Float) {
        mSourceVolume = volume
        LogU.d("lyx","setSourceVolume")
        // Volume is kept on a 0–100 style scale and divided by 100 for the player, so 50 becomes
        // 0.5.
        mPlayer?.setVolume(volume / 100f)
    }

    fun setSourceDenoise(denoiseLevel: Float) {
        mDenoise = denoiseLevel
        mPlayer?.setDenoise(denoiseLevel)
    }

    fun setBackgroundMusic(
        enabled: Boolean,
        musicUrl: String = "",
        musicName: String = "",
        volume: Float = 50f
    ) {
        LogU.d("set background $enabled $musicUrl volume $volume player $mPlayer")
        // The music state is stored even when no player exists yet; createPlayer applies it to the
        // next player if it is enabled.
        mBackMusic.enable = enabled
        mBackMusic.musicPath = musicUrl
        mBackMusic.musicVolume = volume
        mBackMusic.musicName = musicName
        mPlayer?.let {
            it.setBackgroundAudioSource(musicUrl)
            it.setBackgroundAudioVolume(volume / 100f)
            it.setBackgroundEnable(enabled)
        }
    }


    /**
     * Copies the live music state into the history, which is what other code reads when the
     * history is used.
     */
    fun saveBackgroundMusic() {
        val music  = mHistoryMediaInfo.music
        music.enable = mBackMusic.enable
        music.musicName   = mBackMusic.musicName
        music.musicPath   = mBackMusic.musicPath
        music.musicVolume = mBackMusic.musicVolume
    }

    fun setBackgroundEnable(enable: Boolean) {
        LogU.d("set background player $enable")
        mBackMusic.enable = enable
        mPlayer?.setBackgroundEnable(enable)
    }

    fun setBackgroundAudioVolume(volume: Float) {
        mBackMusic.musicVolume = volume
        mPlayer?.setBackgroundAudioVolume(volume /100f)
    }

    fun getCurrentBackgroundMusicName(): String {
        return mBackMusic.musicName
    }
    fun getCurrentBackgroundMusic(): MediaBackMusic {
        return mBackMusic
    }

    /**
     * 音乐应用失败后回退到模板原始音乐配置，并提示音乐应用失败。
     */
    fun rollbackBackgroundMusicOnApplyFailed() {
        // Falls back to the template's music when it is enabled, otherwise to a fresh
        // MediaBackMusic.
        val fallbackMusicSnapshot = mTemplateInfo?.first?.music
            ?.takeIf { it.enable }
            ?: MediaBackMusic()
        // 回退到模版原始音乐配置（player + ViewModel 状态一次恢复）
        setBackgroundMusic(
            enabled = fallbackMusicSnapshot.enable,
            musicUrl = fallbackMusicSnapshot.musicPath,
            musicName = fallbackMusicSnapshot.musicName,
            volume = fallbackMusicSnapshot.musicVolume
        )
        noticeData.postValue(
            Triple(Util.getStringById(R.string.template_msg_music_apply_failed), 2, Util.getColorById(R.color.white))
        )
    }

    fun notifyTemplateSwitchLoadFailed() {
        noticeData.postValue(
            Triple(Util.getStringById(R.string.template_msg_switch_load_failed), 2, Util.getColorById(R.color.white))
        )
    }

    fun notifyTemplateActivateFailed(result: TemplateActivateResult) {
        // Both failure types share one message; any other result, such as Success, posts nothing.
        val msg = when (result) {
            is TemplateActivateResult.ParseFailed -> R.string.template_msg_switch_load_failed
            is TemplateActivateResult.RendererNotReady -> R.string.template_msg_switch_load_failed
            else -> return
        }
        noticeData.postValue(
            Triple(Util.getStringById(msg), 2, Util.getColorById(R.color.white))
        )
    }

    val mMusicData: MutableResult<java.util.ArrayList<MusicData>> = MutableResult(ArrayList())
    var downloadMusicSuccess: MutableResult<Boolean> = MutableResult()
    fun downloadMusic(musicUrl: String, musicName: String, volume: Int) {
        // Either outcome clears loading, reports success or failure and calls rebindToWifi. Only
        // success enables the downloaded file as background music.
        mMusicRepository.downloadMusic(musicUrl, musicName, object : MusicRepository.IMusic {
            override fun onSuccess(path: String) {
                setBackgroundMusic(true, path, musicName, volume.toFloat())
                mEditVideoState.loadingState.postValue(false)
                downloadMusicSuccess.postValue(true)
                APConnectManager.getInstance().rebindToWifi()
            }

            override fun onFail(noticeItem: Triple<String, Int, Int>) {
                noticeData.value = noticeItem
                mEditVideoState.loadingState.postValue(false)
                downloadMusicSuccess.postValue(false)
                APConnectManager.getInstance().rebindToWifi()
            }

        })
    }

    fun queryMusic(hasNetwork: Boolean, errorCallback: ((String?) -> Unit)? = null) {
        // Results are posted to mMusicData on the main dispatcher via GlobalScope, so they arrive
        // even if the callback fires on another thread.
        val musicCallback : (List<MusicBean>) -> Unit = { musicList ->
            GlobalScope.launch(Dispatchers.Main) {
                mMusicData.value = convertMusicData(musicList)
            }
            Unit
        }

        if (hasNetwork) {
            KdMusicManager.instance.loadFromRemote(musicCallback, errorCallback)
        } else {
            KdMusicManager.instance.loadFromLocal(musicCallback, errorCallback)
        }
    }

    internal fun convertMusicData(listMusic: List<MusicBean>): ArrayList<MusicData> {
        val listData = ArrayList<MusicData>()
        for ((index, music) in listMusic.withIndex()) {
            // An entry is marked as current when its name matches, or when a non-empty current
            // path equals its URL.
            listData.add(
                MusicData(
                    music.mId,
                    music.mUrl,
                    music.mName,
                    music.mDuration,
                    music.mSize,
                    (mBackMusic.musicName == music.mName || (mBackMusic.musicPath.isNotEmpty() && mBackMusic.musicPath == music.mUrl))
                )
            )
        }

        return listData
    }

    fun stop() {
        LogU.d("stop:${mPlayer?.isPlaying}")
        // isPlaying is always cleared, but pause is only called and reported when the player is
        // not already paused or completed.
        isPlaying = false
        if (mPlayer?.currentState != IMediaPlayer.STATE.PAUSE && mPlayer?.currentState != IMediaPlayer.STATE.COMPLETED) {
            mPlayer?.pause()
            mEditVideoState.playerState.postValue(PlayState.STATE_PAUSED)
        }
    }

    fun release(
        onReleaseCallback: (() -> Unit)?
    ) {
        // The thumbnail generator is released and cleared as well, so createPlayer will build a
        // new one.
        releasePlayer(onReleaseCallback)
        (mEditVideoState.thumbnail.value as IThumbGenerator?)?.release()
        mEditVideoState.thumbnail.value = null
    }

    private fun createRender() {
        // Color space and the display's maximum luminance are set before the listeners; player
        // creation waits for onRenderPrepared.
        createRenderWorker()
        mRenderWorkerRenderer?.setColorSpace(colorSpace)
        mRenderWorkerRenderer?.setSdrLuminance(
            KdDisplayManager.instance.getMaxLuminance(mContext)
        )
        mRenderView?.setGestureListener(this)
        LogU.d(TAG, "createRender mRenderWorker:$mRenderWorkerRenderer")
        mRenderWorkerRenderer?.setInputListener(object : IComposerRender.InputListener {
            override fun onInputSurfaceCreated(surface: Surface) {
                //加载图片
                if (mCurMedia!!.type === MediaType.IMAGE) {
                    // Still images are decoded and uploaded into the input surface. The bitmap is
                    // recycled right after loadTexture.
                    if (surface is KdSurface) {
                        var bitmap = BitmapFactory.decodeFile(mCurMedia!!.fileUrl)
                        if (bitmap != null) {
                            surface.loadTexture(bitmap)
                            bitmap.recycle()
                        }
                    }
                }
            }

            override fun onNewFrame(value: Long) {
                LogU.d( "editTimelineMenu createRender onNewFrame:" + value + " " + mFromUser)
                // Frame time arrives in nanoseconds, so 2,500,000,000 is posted as 2.5 seconds. It
                // is skipped while a user action is marked.
                if (!mFromUser) {
                    // 如果不由用户触发的 seek
                    mEditVideoState.playerTime.postValue((value) / 1000_000_000F) // value 单位为 纳秒
                }
            }

            override fun onSurfaceChanged(width: Int, height: Int) {
                setEditScreenViewSize()
            }

            override fun onRenderPrepared() {
                // Guards against repeated prepared callbacks, so only one player is created per
                // renderer.
                if (mRenderPrepared) {
                    return
                }
                LogU.d("render prepared")
                mRenderPrepared = true
                createPlayer()
            }
        })
        mRenderWorkerRenderer?.let {
            it.setPostrenderListener { value ->
                if (!mHasFirstFrame) {
                    // Only the first rendered frame clears the loading state; resetFirstFrame
                    // rearms this.
                    mHasFirstFrame = true
                    mEditVideoState.loadingState.postValue(false)
                    LogU.d("createRender first frame")
                }
            }

            it.prepareAsync { value ->
                if (value) {
                    LogU.d(TAG, "createRender prepareAsync renderer mEditType:$mEditType")
                    // On success the shared render setup runs, which includes the dashboard sync
                    // that needs the renderer's GPS route.
                    configCommonRenderWorker()
                    //常规设置
                    mRenderWorkerRenderer?.setKeypointPositionListener { _, _ ->
                        if (mIsTemplatePanelShowing) {
                            // Any keypoint movement on the renderer closes the template panel, and
                            // its setter refreshes the toolbar.
                            mIsTemplatePanelShowing = false
                        }
                    }
                    mRenderWorkerRenderer?.setView(mRenderView as IRenderView)
                    // Draws only on request; the render type set in start, seekTo and the template
                    // block decides when frames are produced.
                    mRenderWorkerRenderer?.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY)
                    mRenderView?.setRenderer(mRenderWorkerRenderer as GLSurfaceView.Renderer?)

                    // Signals observers that the renderer is ready for template and edit
                    // operations.
                    rendererPrepared.value = true
                } else {
                    // A failed prepare clears loading and reports that the file could not be
                    // parsed.
                    mEditVideoState.loadingState.postValue(false)
                    mEditVideoState.fileParse.postValue(false)
                }
            }
        }

    }

    private fun createPlayer(time: Long? = null) {
        LogU.d(TAG,"createPlayer playing ${isPlaying} ")
        // The generation is captured before the IO work starts; it is compared again once the
        // player is built.
        val generation = mPlayerGeneration
        viewModelScope.launch (Dispatchers.IO){
            val player = getMediaPlayer().apply {
                setOnPreparedListener {
                    // Microseconds to seconds: 8,000,000 becomes 8.0.
                    mHistoryMediaInfo.sourceDuration = it.duration /1000_000f
                    //处理起始时间

                    val currentPlayStartTimeCol:TimePointCollection

                    currentPlayStartTimeCol = this@SimpleEditVideoViewModel.timePoints
                    // With no explicit time, the trim start in seconds is converted to
                    // microseconds. A 1.5 s start, for example, seeks to 1,500,000.
                    val startTime  = time ?:  Utils.convertTimeToMicroseconds(currentPlayStartTimeCol.startTime,TimeUnit.SECONDS).toLong()
                    LogU.d(TAG,"setOnPreparedListener mDuration: ${it.duration} ,mStartTime:${startTime}")

                    // A thumbnail generator is made only once per media. Photo-to-video uses the
                    // image file; other media use the first document URI or else the first source.
                    if (mEditVideoState.thumbnail.value == null) {
                        val size = mContext.resources.getDimension(R.dimen.edit_thumb_width).toInt()
                        mEditVideoState.thumbnail.postValue(
                            if (mIsPhotoToVideo) {
                                ImageThumbnailGenerator(
                                    mCurMedia!!.fileUrl,
                                    RenderWorkerRenderer.SourceLayout.HORIZONTAL,
                                    Size(size, size)
                                )
                            } else {
                                VideoThumbnailGenerator(
                                    mCurMedia!!.rendererSource?.layout ?: RenderWorkerRenderer.SourceLayout.SINGLE, Size(size, size)
                                ).apply {
                                    if (!mCurMedia!!.documents.isNullOrEmpty()) {
                                        context = mContext
                                        uri = mCurMedia!!.documents!![0].uri
                                    } else {
                                        mCurMedia?.sourceList?.firstOrNull()?.let { source ->
                                            this.source = source
                                        }
                                    }
                                }
                            }
                        )
                    }

                    // PREPARED is posted only after the initial seek finishes, so observers see
                    // the player at its start position.
                    it?.seekTo(startTime) {
                        LogU.d(TAG,"startTime: $startTime")

                        mEditVideoState.playerState.postValue(PlayState.STATE_PREPARED)
                    }
                }
                setOnCompletionListener {
                    LogU.d(
                        "player on complete: ${currentPosition} duration ${duration}"
                    )
                    // Completion handling runs on viewModelScope through completePlayerAfterDelay.
                    viewModelScope.launch {
                        completePlayerAfterDelay()
                    }

                }
                setOnSeekCompleteListener {
                }
                // Returning true marks the error as handled after STATE_ERROR has been posted.
                setOnErrorListener { _, _ ->
                    mEditVideoState.playerState.postValue(PlayState.STATE_ERROR)
                    true
                }
                mCurMedia?.let { media ->
                    media.getMediaInfo()?.project?.let {
                        setProject(it)
                    }
                    // Media with documents is opened by URI through the context; other media uses
                    // its source list.
                    if (!media.documents.isNullOrEmpty()) {
                        setDataSource(mContext, media.sourceUris)
                    } else {
                        media.sourceList?.let { setDataSource(it) }
                    }
                }
                // The player draws into the renderer's input surfaces; without a renderer it gets
                // an empty list.
                setSurfaces(mRenderWorkerRenderer?.surfaceList?.map { surface ->
                    surface
                } ?: listOf())
                setVolume(mSourceVolume / 100f)
                setDenoise(mDenoise)

                // Music is applied only when enabled; disabled music leaves the player's
                // background audio unset.
                if (mBackMusic.enable) {
                    setBackgroundAudioSource(mBackMusic.musicPath)
                    setBackgroundAudioVolume(mBackMusic.musicVolume / 100f)
                    setBackgroundEnable(mBackMusic.enable)
                }
                mRenderWorkerRenderer?.let {
                    setRotationProvider(RenderWorkerRotationProvider(it))
                }
                prepareAsync()
            }
            synchronized(this@SimpleEditVideoViewModel) {
                // If releasePlayer ran while this player was being built, the generation no longer
                // matches. The new player is then released instead of being published.
                if (generation == mPlayerGeneration) mPlayer = player else player.release()
            }
        }

    }

    private fun getMediaPlayer(): KdBasePlayer {
        // Photo-to-video uses the image player; other media gets KdPlayer with the media's kvars.
        val player: KdBasePlayer = if (mIsPhotoToVideo) KdImagePlayer() else KdPlayer().apply {
            setKvars(mKvars)
        }
        player.setSkipFrames(true)
        return player
    }

    fun resetPlayer() {
        mPlayer?.let {
            // Empty lists clear both the trim and the speed points before seeking back to 0.
            it.setTimeRange(ArrayList()) // 设置清除剪裁点
            it.setTimePoints(ArrayList()) // 设置清除时间点
        }
        seekTo(0L)
    }
    
    private fun releasePlayer(onReleaseCallback: (() -> Unit)?) {
        LogU.e("releasePlayer start")
        try {
            // The bump happens under the same lock that createPlayer uses for its check, so a
            // player still being built is dropped.
            synchronized(this) { mPlayerGeneration++ }
            if (mPlayer != null) {
                mPlayer!!.apply {
                    stop()
                    pause()
                    setOnReleasedListener {
                        LogU.e("releasePlayer success")
                        onReleaseCallback?.invoke()
                    }
                    release()
                }
            } else {
                // With no player, the callback runs immediately; otherwise it waits for the
                // player's released listener.
                onReleaseCallback?.invoke()
            }
            mPlayer = null
        } catch (e: Exception) {
            LogU.e("releasePlayer err :" + e.message)
        }
    }

    override fun releaseAll(onCallback: () -> Unit) {
        // The player is released first, and the parent's release runs from its callback.
        releasePlayer {
            super.releaseAll(onCallback)
        }
    }

    override fun onSingleTapUp(x: Float, y: Float) {
        mEditVideoState.fingerState.postValue(FingerEnum.FINGER_SINGER_UP)
    }

    override fun onRotate(dx: Float, dy: Float, yaw: Float, pitch: Float) {
        super.onRotate(dx, dy, yaw, pitch)
        // Records that the view moved by gesture and publishes the renderer's current rotation.
        mViewChangedByGesture = true
        mRenderWorkerRenderer?.let {
            mEditVideoState.rotation.postValue(it.rotation)
        }
    }

    override fun onScale(scale: Float, deltaScale: Float, ratio: Float): Float {
        val nextScale = super.onScale(scale, deltaScale, ratio)
        mViewChangedByGesture = true
        mRenderWorkerRenderer?.let {
            mEditVideoState.fov.postValue(it.fov)
        }
        return nextScale
    }

    override fun onTouchEnd() {
        super.onTouchEnd()
        // During playback a temporary angle point is added at the current view. When paused after
        // a gesture, the view is copied onto every keypoint and viewUpdatedEvent fires.
        if (isPlaying) {
            //添加临时角度点
            mRenderWorkerRenderer?.addTempPoint()
            mViewChangedByGesture = false
        } else if (mViewChangedByGesture) {
            // 暂停时把当前视角应用到所有关键点
            mRenderWorkerRenderer?.applyCurrentViewToAllKeyPoints()
            viewUpdatedEvent.postValue(true)
        }
        mViewChangedByGesture = false
    }

    override fun getExportMediaInfo(): MediaInfo? {
        val mediaInfo = mCurMedia?.getMediaInfo()
        if (mediaInfo != null) {
            // Output duration in seconds times one million gives microseconds; 12.5 s becomes
            // 12,500,000.
            mediaInfo.durationUs = ((getTimePointCollection()?.outputDuration ?: 0f) * 1000_000L).toLong()
        }
        return mediaInfo
    }

    override fun initBottomMenuData(){
        bottomToolBarData.postValue(buildBottomMenuData())
    }
    
    fun refreshBottomMenuData() {
        bottomToolBarData.postValue(buildBottomMenuData())
    }

    private fun buildBottomMenuData(): ArrayList<EditToolbarItem> {
        // Items appear in fixed order: template, music, filter, ratio, advanced edit. The ratio
        // item carries the current ratio badge.
        val data = ArrayList<EditToolbarItem>()
        // 模板面板展开时模板按钮不显示缩略图
        val templateThumb = if (mIsTemplatePanelShowing) null else resolveTemplateThumbnailUrl()
        val ratioLabel = resolveRatioBadgeText()
        data.add(
            EditToolbarItem(
                EditControlToolEnum.TEMPLATE,
                Util.getStringById(R.string.template_label_template),
                R.drawable.ic_edit_tool_template_star,
                thumbnailUrl = templateThumb
            )
        )
        data.add(
            EditToolbarItem(
                EditControlToolEnum.MUSIC,
                Util.getStringById(R.string.album_edit_label_music),
                R.drawable.selector_edit_control_music
            )
        )
        data.add(
            EditToolbarItem(
                EditControlToolEnum.FILTER,
                Util.getStringById(R.string.album_edit_label_filter),
                R.drawable.selector_edit_control_filter
            )
        )
        data.add(
            EditToolbarItem(
                EditControlToolEnum.RATIO,
                Util.getStringById(R.string.album_edit_label_ratio),
                R.drawable.selector_edit_control_ratio,
                badgeText = ratioLabel
            )
        )
        data.add(
            EditToolbarItem(
                EditControlToolEnum.ADVANCED_EDIT,
                Util.getStringById(R.string.template_button_advanced_edit),
                R.drawable.icon_enter_edit
            )
        )
        return data
    }

    fun resetFirstFrame() {
        // Lets the next post-render callback clear the loading state again.
        mHasFirstFrame = false
    }

    /**
     * Returns the selected template's small thumbnail URL, falling back to its full thumbnail URL.
     * Returns null if no template is selected or neither URL is set.
     */
    private fun resolveTemplateThumbnailUrl(): String? {
        val template = TemplateSampleManager.getInstance().curSelectTemplate ?: return null
        return template.mThumbnailSmUrl?.takeIf { it.isNotEmpty() }
            ?: template.mThumbnailUrl?.takeIf { it.isNotEmpty() }
    }

    enum class TrackingState {
        PENDING,
        READY,
        STARTED,
        ENDED,
        ERROR
    }
}
