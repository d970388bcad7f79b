/*
 * Drives the video and photo-to-video edit screen. It builds a render worker on the given surface
 * view, and once the renderer reports it is prepared, it builds a media player on an IO coroutine
 * and gives it the renderer's surfaces. The calls run in order: initData, then createRender, then
 * the renderer's prepare callback, then createPlayer. Player state, play time, loading and
 * tracking visibility go out through MutableResult fields, both on mEditVideoState and on this
 * class. Each player is tied to a generation counter that releasePlayer increments, so a player
 * still being built after a release is dropped instead of stored. During tracking, each tracking
 * result moves the player one frame forward, and checkShowTrackingTargets is run again after most
 * state changes to decide whether target boxes show.
 */
package com.sydalix.qoocam.ui.album.viewmodel

import android.graphics.BitmapFactory
import android.graphics.Point
import android.graphics.Rect
import android.graphics.RectF
import android.opengl.GLSurfaceView
import android.util.Size
import android.view.Surface
import android.view.View
import androidx.documentfile.provider.DocumentFile
import androidx.lifecycle.viewModelScope
import com.sydalix.bean.Rotation
import com.sydalix.common.util.LogU
import com.sydalix.livedata.message.MutableResult
import com.sydalix.media.IMediaPlayer
import com.sydalix.meidacore.player.KdBasePlayer
import com.sydalix.meidacore.player.KdImagePlayer
import com.sydalix.meidacore.player.KdPlayer
import com.sydalix.meidacore.tag.Kvar
import com.sydalix.meidacore.transform.IComposerRender
import com.sydalix.meidacore.view.KdSurface
import com.sydalix.meidacore.view.RenderSurfaceView
import com.sydalix.qoocam.R
import com.sydalix.qoocam.model.camera.CameraManager
import com.sydalix.qoocam.model.camera.connect.APConnectManager
import com.sydalix.qoocam.model.template.MusicBean
import com.sydalix.qoocam.ui.album.data.DashboardDrawerData
import com.sydalix.qoocam.ui.album.data.EditScreenStatus
import com.sydalix.qoocam.ui.album.data.FingerEnum
import com.sydalix.qoocam.ui.album.data.KdMedia
import com.sydalix.qoocam.ui.album.data.KdMediaDocument
import com.sydalix.qoocam.ui.album.data.MediaInfo
import com.sydalix.qoocam.ui.album.data.MediaType
import com.sydalix.qoocam.ui.album.data.PlayState
import com.sydalix.qoocam.ui.album.data.TimePoint
import com.sydalix.qoocam.ui.album.data.TimePointCollection
import com.sydalix.qoocam.ui.album.data.Transformation
import com.sydalix.qoocam.ui.album.manager.media.MediaSegmentManager
import com.sydalix.qoocam.ui.album.manager.music.KdMusicManager
import com.sydalix.qoocam.ui.album.manager.render.RenderWorkerRenderer
import com.sydalix.qoocam.ui.album.manager.render.RenderWorkerRotationProvider
import com.sydalix.qoocam.ui.album.manager.system.KdDisplayManager
import com.sydalix.qoocam.ui.album.repository.video.MusicRepository
import com.sydalix.qoocam.ui.album.widget.editTool.EditToolbarItem
import com.sydalix.qoocam.ui.album.widget.editTypeDialog.EditTypeDialogWidget.EditType
import com.sydalix.qoocam.ui.album.widget.filterMenu.FilterMenuData
import com.sydalix.qoocam.ui.album.widget.musicSelectDialog.MusicData
import com.sydalix.qoocam.ui.album.widget.timeline.EditTimelineView
import com.sydalix.qoocam.ui.album.widget.timeline.thumbnail.BaseThumbnailGenerator
import com.sydalix.qoocam.ui.album.widget.timeline.thumbnail.ImageThumbnailGenerator
import com.sydalix.qoocam.ui.album.widget.timeline.thumbnail.VideoThumbnailGenerator
import com.sydalix.qoocam.utils.Utils
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Extends EditViewModel and uses its inherited renderer, history info, volume, denoise and music
 * state. It adds the player lifecycle, object tracking, background music and music list loading.
 */
class EditVideoViewModel : EditViewModel() {
    private val TAG = "EditVideoViewModel"
    /**
     * Receives the notice triple that the music repository passes to onFail when a download fails.
     */
    var noticeData: MutableResult<Triple<String?, Int, Int>> =
        MutableResult()

    /**
     * The tracking listener sets ENDED when tracking stops with code 0 and ERROR for any other
     * code. Results only act while the state is STARTED.
     */
    enum class TrackingState {
        PENDING,// 未开始
        READY,  // 待检测
        STARTED,// 进行中
        ENDED,  // 空闲
        ERROR,  // 错误
    }

    /**
     * canShowTrackingTargets reads time points from this view, so visibility is checked again
     * whenever the view is attached or cleared. With a null view it yields false.
     */
    var timelineView: EditTimelineView? = null
        set(value) {
            field = value
            checkShowTrackingTargets()
        }
    /**
     * While this is true, canShowTrackingTargets returns false so target boxes stay hidden during
     * timeline scrolling.
     */
    var timelineScrolling: Boolean = false
    /**
     * Only the end of createPlayer assigns this, under the view model lock and only when the
     * generation still matches. releasePlayer clears it.
     */
    internal var mPlayer: KdBasePlayer? = null
    @Volatile
    private var mPlayerGeneration = 0

    //****************播放速度设置******************//
    //整体速度
    var mSpeedFull: Float = 1.0f
    //分段速度
    var mSpeedSection: Float = 1.0f
    /**
     * Set once the renderer reports prepared. After that, resumeView may build a new player.
     */
    private var mRenderPrepared = false
    /**
     * While true, onNewFrame stops posting playerTime, so a position the user is scrubbing to is
     * not overwritten by frames. fromUser clears it again after 800 ms.
     */
    private var mFromUser = false
    var mKvars: List<Kvar>? = null
    val mMusicData: MutableResult<ArrayList<MusicData>> =
        MutableResult(ArrayList())

    /**
     * The setter forwards the value to an existing renderer. createRender also copies it, so a
     * value set before the renderer exists still applies.
     */
    var colorSpace: RenderWorkerRenderer.ColorSpace = RenderWorkerRenderer.ColorSpace.SDR
        set(value) {
            field = value
            mRenderWorkerRenderer?.colorSpace = value
        }
    /**
     * Starts as PENDING. It is compared to STARTED on every tracking callback.
     */
    val trackingState =
        MutableResult(TrackingState.PENDING)
    // target area for tracking
    val trackingRect: MutableResult<Rect> =
        MutableResult(Rect())
    /**
     * Posted from canShowTrackingTargets, and also forced to false on play, rotate and scale.
     */
    var showTrackingTarget = MutableResult(false)
    var isTrackingMode = false

    // keypoint/tracking time point
    var mSavedKeyPoint: TimePoint? = null

    // time point selected
    var mCurKeyPoint: TimePoint? = null
    /**
     * Posts true or false when the download callback in downloadMusic finishes.
     */
    var downloadMusicSuccess =
        MutableResult<Boolean>()

    val dashboardDrawerData : MutableResult<List<DashboardDrawerData>> = MutableResult(
        ArrayList()
    )
    var mHdr = MutableResult<Boolean>()

    /**
     * Shows loading first. If the source is missing it hides loading and stops. Otherwise loading
     * is cleared later by the first rendered frame, or by a failed renderer prepare.
     */
    override fun initData(
        renderView: RenderSurfaceView,
        mediaType: MediaType,
        kdMedia: KdMedia,
        editType: EditType,
        isPhotoToVideo: Boolean,
        fromTemplate: Boolean
    ) {
        super.initData(renderView, mediaType, kdMedia, editType, isPhotoToVideo, fromTemplate)

        mEditVideoState.loadingState.postValue(true)
        // Copies the saved dashboard entries into live data before rendering starts.
        dashboardDrawerData.value = (mHistoryMediaInfo.dashboard)
        currentEditControlToolEnum.postValue(EditToolbarItem.EditControlToolEnum.DEFAULT)
        mRenderView = renderView
        mKvars = kdMedia.kvars
        LogU.d(
            TAG,
            "initData mCurMedia:" + mCurMedia + " " + Thread.currentThread()
        )
        if (!isSourceExists()) {
            LogU.w("source missing")
            mEditVideoState.loadingState.postValue(false)
            return
        }
        createRender()
    }

    /**
     * After the base reset, loads the dashboard list again from the history info.
     */
    override fun reset() {
        super.reset()
        dashboardDrawerData.value = (mHistoryMediaInfo.dashboard)
    }

    /**
     * Returns true when the media has no documents, which is the path and camera source case.
     * Otherwise the first source document must exist. A null mCurMedia gives null documents, so
     * this returns true.
     */
    fun isSourceExists(): Boolean {
        return mCurMedia?.documents.isNullOrEmpty() || isDocumentExists()
    }

    fun isSingleLens(): Boolean {
        return mCurMedia?.isSingleLenEye() ?: false
    }

    /**
     * Reached after initData. mCurMedia must be set, because the single-lens check dereferences it
     * with !!.
     */
    val isKeypointSupported: Boolean
        // non-panorama edit of a panorama or single-lens source
        get() = mEditType != EditType.PANO && (mCurMedia?.isPano() ?: false || mCurMedia!!.isSingleLenEye())

    val isTrackingSupported: Boolean
        // flat edit of a panorama or single-lens source
        get() = mEditType == EditType.FLAT && (mCurMedia?.isPano() ?: false || mCurMedia!!.isSingleLenEye())

    /**
     * Gives 0 until a timeline with time points is attached.
     */
    protected override fun getOutputDuration(): Float =
        timelineView?.timePoints?.outputDuration ?: 0.0f

    /**
     * Resolves the first source document URI through DocumentFile. It returns false for null
     * media, a null or empty list, or a null DocumentFile.
     */
    private fun isDocumentExists(): Boolean {
        var result = false
        if (mCurMedia != null) {
            val documents: List<KdMediaDocument>? = mCurMedia?.sourceDocuments
            if (documents != null) {
                val doc = documents.firstOrNull()
                if (doc != null) {
                    val documentFile =
                        DocumentFile.fromSingleUri(
                            mContext,
                            doc.uri
                        )
                    if (documentFile != null) {
                        result = documentFile.exists()
                    }
                }
            }
        }
        return result
    }

    /**
     * Sources deeper than 8 bits, such as 10-bit, get the 10-bit filter list built from the saved
     * type and LUT strength. A saved NONE is first changed to NO_LUT, for example NONE with
     * dynamicRange 10 becomes NO_LUT. Other sources, or missing info, use the standard list.
     */
    override fun initFilterData(): ArrayList<FilterMenuData> {
        val info = mCurMedia!!.getMediaInfo()
        return if(info != null){
            if (info.dynamicRange > 8){
                mHistoryMediaInfo.filterType =
                    if (mHistoryMediaInfo.filterType == FilterMenuData.FilterTypeEnum.NONE)
                        FilterMenuData.FilterTypeEnum.NO_LUT
                    else mHistoryMediaInfo.filterType
                mFilterRepository.get10BitFilterToolData(
                    mHistoryMediaInfo.filterType,
                    mHistoryMediaInfo.lutStrength
                ) as ArrayList<FilterMenuData>
            }else{
                mFilterRepository.getFilterToolData() as ArrayList<FilterMenuData>
            }
        }else{
            mFilterRepository.getFilterToolData() as ArrayList<FilterMenuData>
        }
    }

    /**
     * All listeners are attached before prepareAsync, so they are in place when prepare reports
     * back.
     */
    private fun createRender() {

        createRenderWorker()
        mRenderWorkerRenderer?.colorSpace = colorSpace
        // Sets the SDR luminance from the display's maximum luminance.
        mRenderWorkerRenderer?.sdrLuminance =
            KdDisplayManager.instance.getMaxLuminance(mContext)
        mRenderView?.setGestureListener(this)

        LogU.d(
            TAG,
            "createRender mRenderWorker:" + mRenderWorkerRenderer
        )

        mRenderWorkerRenderer?.setInputListener(object : IComposerRender.InputListener {
            override fun onInputSurfaceCreated(inputSurface: Surface) {
                // For image media, decodes the file and uploads it as the texture. The bitmap is
                // recycled right after upload. If decoding returns null, nothing is loaded.
                if (mCurMedia!!.type == MediaType.IMAGE && inputSurface is KdSurface) {
                    val bitmap = BitmapFactory.decodeFile(mCurMedia!!.fileUrl)
                    if (bitmap != null) {
                        inputSurface.loadTexture(bitmap)
                        bitmap.recycle()
                    }
                }
            }

            override fun onNewFrame(timestampNano: Long) {
                LogU.d("editTimelineMenu createRender onNewFrame:" + timestampNano + " " + mFromUser)
                if (!mFromUser) {
                    // Converts nanoseconds to seconds, for example 2_500_000_000 ns gives 2.5 s.
                    val playerTime = timestampNano / 1000_000_000f
                    LogU.d("editTimelineMenu post playertime:$playerTime")
                    mEditVideoState.playerTime.postValue(playerTime)
                }
            }

            override fun onRenderPrepared() {
                // The flag lets resumeView repeat the player creation that this callback starts.
                mRenderPrepared = true
                createPlayer()
            }

            // A new surface size resizes the edit view and checks target visibility again.
            override fun onSurfaceChanged(width: Int, height: Int) {
                setEditScreenViewSize()
                checkShowTrackingTargets()
            }
        })

        // Runs after each rendered frame, but only the first one clears loading, guarded by
        // mHasFirstFrame.
        mRenderWorkerRenderer?.setPostrenderListener { elapsed: Float ->
            if (!mHasFirstFrame) {
                mHasFirstFrame = true
                mEditVideoState.loadingState.postValue(
                    false
                )
                LogU.d("createRender first frame")
            }
        }

        mRenderWorkerRenderer?.setTrackingListener { ok: Boolean, rect: Rect?, code: Int ->
            GlobalScope.launch(Dispatchers.Main) {

                // A result that arrives outside STARTED is ignored, and only target visibility is
                // refreshed.
                if (trackingState.value != TrackingState.STARTED) {
                    LogU.i("Not in tracking...")
                    checkShowTrackingTargets()
                    return@launch
                }

                if (ok) {

                    val player: KdBasePlayer? = mPlayer
                    if (player != null) {

                        // Divides the position in microseconds by 1e6 to get seconds, for example
                        // 3_200_000 gives 3.2 s.
                        val currentPosition: Float =
                            player.getCurrentPosition().toFloat() / 1000000L
                        mEditVideoState.playerTime.setValue(
                            currentPosition
                        )
                        val state: IMediaPlayer.STATE = player.currentState
                        // When the source is not finished, stepping one frame produces the frame
                        // for the next tracking result. Completion ends the stepping and posts
                        // COMPLETED.
                        if (state == IMediaPlayer.STATE.COMPLETED) {
                            LogU.d("player state is completed")
                            mEditVideoState.playerState.postValue(PlayState.STATE_COMPLETED)
                        } else {
                            player.nextFrame()
                        }

                    }
                    if (rect != null) {
                        trackingRect.setValue(rect)
                    }
                } else {
                    // A failed result ends tracking: code 0 gives ENDED and any other code gives
                    // ERROR.
                    if (code == 0) {
                        trackingState.setValue(TrackingState.ENDED)
                    } else {
                        trackingState.setValue(TrackingState.ERROR)
                    }

                }

                checkShowTrackingTargets()
            }
        }

        // On success it attaches the renderer to the view, rendering only on demand, and posts
        // keypoint screen positions. On failure it hides loading and reports that the file could
        // not be parsed.
        mRenderWorkerRenderer?.prepareAsync { ok: Boolean ->
            if (ok) {
                LogU.d(
                    TAG,
                    "createRender prepareAsync renderer mEditType:" + mEditType
                )
                rendererPrepared.setValue(true)
                // Base configuration is applied before the renderer is handed to the view.
                configCommonRenderWorker()
                mRenderView?.visibility = View.VISIBLE
                mRenderView?.setRenderer(mRenderWorkerRenderer as GLSurfaceView.Renderer?)
                mRenderWorkerRenderer?.setKeypointPositionListener { x: Int, y: Int ->
                    mEditVideoState.pointData.postValue(
                        Point(x, y)
                    )
                }
                mRenderWorkerRenderer?.setView(mRenderView)
                mRenderWorkerRenderer?.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY)
            } else {
                mEditVideoState.loadingState.postValue(
                    false
                )
                mEditVideoState.fileParse.postValue(
                    false
                )
            }
        }

    }

    /**
     * Builds a player again only after the renderer is prepared. Before that, onRenderPrepared
     * will build it.
     */
    fun resumeView() {
        if (mRenderPrepared) {
            createPlayer()
        }
    }

    /**
     * Captures the generation and then builds the player on IO. It sets listeners, the data
     * source, surfaces, audio and rotation before prepareAsync. The player is kept only if no
     * release happened in the meantime, otherwise it is released at once.
     */
    private fun createPlayer() {
        LogU.d(TAG, "createPlayer playing " + isPlaying)
        val generation = mPlayerGeneration
        viewModelScope.launch(Dispatchers.IO) {
            val player: KdBasePlayer = mediaPlayer
            player.setOnPreparedListener { mediaPlayer ->
                    mHistoryMediaInfo.sourceDuration =
                        mediaPlayer.getDuration() / 1000000f
                    val timePointCollection: TimePointCollection =
                        mHistoryMediaInfo.toTimePointCollection()
                    // Starts at the saved start time. If a timeline exists, its current source
                    // time is used instead, converted from seconds to microseconds.
                    var startTime: Long =
                        Utils.convertTimeToMicroseconds(
                            timePointCollection.startTime,
                            TimeUnit.SECONDS
                        ).toLong()
                    if (timelineView != null) {
                        startTime =
                            (timelineView!!.currentSourceTime * 1000000L).toLong()
                    }
                    LogU.d(
                        TAG,
                        "setOnPreparedListener mDuration: " + mediaPlayer.getDuration() + " ,mStartTime:" + startTime + " timeline " + timelineView?.currentSourceTime
                    )
                    // The thumbnail generator is built only once, on the first prepare where none
                    // is set.
                    if ((mEditVideoState.thumbnail.value == null)) {
                        val mReNailWidth: Int =
                            mContext.getResources()
                                .getDimension(R.dimen.edit_thumb_width).toInt()
                        val thumbnailGenerator: BaseThumbnailGenerator
                        // Photo-to-video uses an image generator with a horizontal layout. Video
                        // uses the renderer source layout, or SINGLE if there is none. Both use
                        // square thumbnails that are edit_thumb_width wide.
                        if (mIsPhotoToVideo == true) {
                            thumbnailGenerator = ImageThumbnailGenerator(
                                mCurMedia!!.fileUrl,
                                RenderWorkerRenderer.SourceLayout.HORIZONTAL,
                                Size(mReNailWidth, mReNailWidth)
                            )
                        } else {
                            thumbnailGenerator = VideoThumbnailGenerator(
                                mCurMedia!!.rendererSource?.layout
                                    ?: RenderWorkerRenderer.SourceLayout.SINGLE,
                                Size(mReNailWidth, mReNailWidth)
                            )
                            // Document sources read thumbnails from the first document URI through
                            // the context. Other sources use the first entry of sourceList.
                            if (!mCurMedia!!.documents.isNullOrEmpty()) {
                                thumbnailGenerator.context = mContext
                                thumbnailGenerator.uri = mCurMedia!!.documents!!.get(0).uri
                            } else {
                                mCurMedia?.sourceList?.firstOrNull()
                                    ?.let { thumbnailGenerator.source = it }
                            }
                        }
                        mEditVideoState.thumbnail.postValue(
                            thumbnailGenerator
                        )
                    }

                    // Playback resumes after the seek only if the screen was playing before the
                    // player was rebuilt.
                    mediaPlayer?.seekTo(startTime) {
                        if (isPlaying) {
                            start()
                        }
                    }

                    mEditVideoState.playerState.postValue(
                        PlayState.STATE_PREPARED
                    )

                    checkShowTrackingTargets()
                }
            player.setOnCompletionListener { mediaplayer: IMediaPlayer ->
                    LogU.d("player on complete: " + mediaplayer.getCurrentPosition() + " duration " + mediaplayer.getDuration())
                    // Completion is posted 100 ms late on the view model scope.
                    viewModelScope.launch {
                        delay(100);
                        mEditVideoState.playerState.postValue(
                            PlayState.STATE_COMPLETED
                        )
                    }
                }
            player.setOnSeekCompleteListener { }
            // Any player error becomes STATE_ERROR. Returning true marks the error as handled.
            player.setOnErrorListener { mp: IMediaPlayer?, what: Int ->
                    mEditVideoState.playerState.postValue(
                        PlayState.STATE_ERROR
                    )
                    true
                }

            val curMedia: KdMedia? = mCurMedia
            if (curMedia != null) {
                val info: MediaInfo? = curMedia.getMediaInfo()
                if (info != null) {
                    val project = info.project
                    if (project != null) {
                        player.setProject(project)
                    }
                }

                val documents: List<KdMediaDocument>? = curMedia.documents
                // Without documents, proxy mode plays from the camera with the 2K segment path,
                // and otherwise the local sourceList is used. With documents, the player reads the
                // source URIs through the context.
                if (documents.isNullOrEmpty()) {
                    if (useProxy) {
                        player.setDataSource(
                            CameraManager.getInstance().curCamera,
                            curMedia.sourceList?.first(),
                            curMedia.cameraFileUrl,
                            MediaSegmentManager.instance.pathForMedia(curMedia, "2K")
                        )
                    } else {
                        if (curMedia != null) {
                            curMedia.sourceList?.let { player.setDataSource(it) }
                        }
                    }
                } else {
                    player.setDataSource(
                        mContext,
                        curMedia.sourceUris
                    )
                }

            }

            // Copies the renderer's surfaces into a new list, or uses an empty list when there is
            // no renderer.
            val surfaces: List<KdSurface> =
                mRenderWorkerRenderer?.surfaceList?.let { ArrayList(it) }
                    ?: emptyList()

            player.setSurfaces(surfaces)
            // Volumes are stored as percentages and scaled by 100, so 50 becomes 0.5.
            player.setVolume(mSourceVolume / 100f)
            player.setDenoise(mDenoise)

            // Background audio is set up only when music is enabled.
            if (mBackMusic.enable) {
                player.setBackgroundAudioSource(mBackMusic.musicPath)
                player.setBackgroundAudioVolume(mBackMusic.musicVolume / 100f)
                player.setBackgroundEnable(mBackMusic.enable)
            }

            // the renderer supplies the rotation for the spatial audio filter
            mRenderWorkerRenderer?.let {
                player.setRotationProvider(RenderWorkerRotationProvider(it))
            }

            player.prepareAsync()

            // Stored only if the generation still matches. Otherwise releasePlayer ran during
            // setup, so this player is released instead of leaking.
            synchronized(this@EditVideoViewModel) {
                if (generation == mPlayerGeneration) mPlayer = player else player.release()
            }
        }
    }

    /**
     * Builds a new player on every read. Photo-to-video gets an image player, and video gets a
     * KdPlayer with the media's Kvars.
     */
    private val mediaPlayer: KdBasePlayer
        get() {
            val player: KdBasePlayer
            if (mIsPhotoToVideo == true) {
                player = KdImagePlayer()
            } else {
                player = KdPlayer()
                player.setKvars(mKvars)
            }
            player.setSkipFrames(true)
            return player
        }

    /**
     * Clears trim ranges and speed points, then seeks to 0.
     */
    fun resetPlayer() {
        mPlayer?.setTimeRange(ArrayList())
        mPlayer?.setTimePoints(ArrayList())
        seekTo(0)
    }

    /**
     * Releases the current player and then builds a new one, so the data source is chosen again
     * from useProxy.
     */
    protected override fun toggleProxy() {
        if (mPlayer == null) {
            LogU.w("player not created")
            return
        }
        releasePlayer({ createPlayer() })
    }

    /**
     * Applies the timeline trim and speed points before playing. It plays from the current spot
     * unless the player is within 50 ms of the end or has completed; then it seeks to the trim
     * start first. For example, endTime 10_000_000 µs and position 9_970_000 µs leads to a
     * restart.
     */
    fun start() {
        LogU.d("start----:" + mPlayer?.isPlaying())
        this.isPlaying = true
        showTrackingTarget.postValue(false)
        mRenderWorkerRenderer?.setRenderType(RenderWorkerRenderer.RenderType.PLAY)

        val player: KdBasePlayer? = mPlayer
        if (player != null) {

            var startTime = 0L
            var endTime = player.getDuration()

            val timePoints: TimePointCollection? = timelineView?.timePoints
            if (timePoints != null) {
                startTime = (timePoints.startTime * 1000000L).toLong()
                endTime = (timePoints.endTime * 1000000L).toLong()
                player.setTimeRange(timePoints.toMediacoreTrim())
                player.setTimePoints(timePoints.toMediacoreSpeedPoints())
            }

            LogU.d("start play time " + player.getCurrentPosition() + " end " + endTime + " state " + startTime)
            if (player.currentPosition < endTime - 50000 && player.currentState != IMediaPlayer.STATE.COMPLETED) {
                player.start()
                mEditVideoState.playerState.postValue(
                    PlayState.STATE_PLAYING
                )
            } else {
                // restart
                LogU.d("reach end " + player.getCurrentPosition() + " " + endTime + " state " + player.getCurrentState() + " startTime " + startTime)
                player.seekTo(startTime) {
                    player.start()
                    mEditVideoState.playerState.postValue(
                        PlayState.STATE_PLAYING
                    )
                }
            }
        }
    }

    /**
     * Positions are in microseconds. A seek to the current position is skipped. With load true,
     * the spinner shows until the seek callback fires.
     */
    fun seekTo(value: Long, load: Boolean = false) {

        LogU.d("seekTo: " + value)
        if (mPlayer != null && mPlayer!!.currentPosition == value) return
        if (load) {
            mEditVideoState.loadingState.postValue(
                true
            )
        }
        mRenderWorkerRenderer?.setRenderType(RenderWorkerRenderer.RenderType.PLAY)
        mPlayer?.seekTo(value) {
            if (load) {
                mEditVideoState.loadingState.postValue(
                    false
                )
            }
        }

        checkShowTrackingTargets()
    }

    /**
     * Moves the timeline and the player to the trim start, converting seconds to microseconds, for
     * example 1.5 s gives 1_500_000 µs.
     */
    fun seekToStart() {
        val startTime: Float = timelineView?.timePoints?.startTime ?: 0.0f
        timelineView?.currentSourceTime = startTime
        val value = (startTime * 1000000L).toLong()
        seekTo(value)

        checkShowTrackingTargets()
    }

    /**
     * Each call starts its own 800 ms timer that clears the flag, so an earlier timer can clear a
     * later call's flag early.
     */
    @Synchronized
    fun fromUser(user: Boolean) {
        mFromUser = user
        viewModelScope.launch {
            delay(800);
            mFromUser = false
        }
    }

    /**
     * Stores the volume as a percentage and sends the 0 to 1 value to the player if it exists.
     */
    fun setSourceVolume(volume: Float) {
        mSourceVolume = volume
        mPlayer?.setVolume(volume / 100f)
    }

    fun setSourceDenoise(denoiseLevel: Float) {
        mDenoise = denoiseLevel
        mPlayer?.setDenoise(denoiseLevel)
    }

    /**
     * Keeps the settings in mBackMusic even without a player, so createPlayer can apply them to a
     * later player.
     */
    fun setBackgroundMusic(enabled: Boolean, musicUrl: String = "", musicName: String = "", volume: Float = 50f) {
        LogU.d("set background " + enabled + " " + musicUrl + " volume " + volume + " player " + mPlayer)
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

    fun setBackgroundEnable(enable: Boolean) {
        LogU.d("set background player $enable")
        mBackMusic.enable = enable
        mPlayer?.setBackgroundEnable(enable)
    }

    fun setBackgroundAudioVolume(volume: Float) {
        mBackMusic.musicVolume = volume
        mPlayer?.setBackgroundAudioVolume(volume / 100f)
    }

    /**
     * Saves a copy, so later changes to mBackMusic don't change the saved history.
     */
    fun saveBackgroundMusic() {
        mHistoryMediaInfo.music = mBackMusic.copy()
    }

    /**
     * Saves the source volume and denoise level into the history info.
     */
    fun saveSound() {
        mHistoryMediaInfo.sourceAudioVolume = mSourceVolume
        mHistoryMediaInfo.denoise = mDenoise
    }



    /**
     * Pauses and posts PAUSED only when the player is not already paused or completed.
     */
    fun stop() {

        LogU.d("stop:" + mPlayer?.isPlaying())
        this.isPlaying = false
        checkShowTrackingTargets()

        if (mPlayer?.getCurrentState() != IMediaPlayer.STATE.PAUSE
            && mPlayer?.getCurrentState() != IMediaPlayer.STATE.COMPLETED) {
            mPlayer?.pause()
            mEditVideoState.playerState.postValue(
                PlayState.STATE_PAUSED
            )
        }
    }

    /**
     * Switches to linear projection for tracking, using the single-lens variant for single-lens
     * sources.
     */
    fun enterTracking() {
        mRenderWorkerRenderer?.projection =
            if (mCurMedia!!.isSingleLenEye()) Transformation.Projection.LINEAR_SINGLE else Transformation.Projection.LINEAR
    }

    fun prepareTracking() {
        mRenderWorkerRenderer?.prepareTracking()
    }

    fun startTracking(initRect: RectF, byDetection: Boolean) {
        mRenderWorkerRenderer?.startTracking(initRect, byDetection)
    }

    /**
     * Returns the renderer's map of Long keys to rotations, or null when there is no renderer.
     */
    fun stopTracking(): Map<Long, Rotation>? {
        mRenderWorkerRenderer?.let {
            return it.stopTracking()
        }
        return null
    }

    /**
     * Returns null without calling the callback when no renderer exists.
     */
    fun detectTargets(callback: (List<Rect>?) -> Unit): Unit? {
        return mRenderWorkerRenderer?.detectTargets(callback)
    }

    /**
     * Releases the player and also the thumbnail generator, then clears the thumbnail.
     */
    fun release(onReleaseCallback: (() -> Unit)?) {
        releasePlayer(onReleaseCallback)
        mEditVideoState.thumbnail.value?.release()
        mEditVideoState.thumbnail.setValue(null)
    }

    /**
     * Increments the generation first, so any createPlayer still running drops its player. With a
     * player, the callback runs from the released listener. Without one, it runs at once.
     * Exceptions are only logged.
     */
    private fun releasePlayer(onReleaseCallback: (() -> Unit)?) {
        LogU.e("releasePlayer start")
        try {
            synchronized(this) { mPlayerGeneration++ }
            if (null != mPlayer) {
                mPlayer?.stop()
                mPlayer?.pause()
                mPlayer?.setOnReleasedListener {
                        LogU.e("releasePlayer success")
                        onReleaseCallback?.invoke()
                    }
                mPlayer!!.release()
            } else {
                onReleaseCallback?.invoke()
            }
            mPlayer = null
        } catch (e: java.lang.Exception) {
            LogU.e("releasePlayer err :" + e.message)
        }
    }

    /**
     * The base class releases its resources only after the player reports that it is released.
     */
    override fun releaseAll(onCallback: () -> Unit) {
        releasePlayer( { super.releaseAll(onCallback) })
    }

    /**
     * Volume is a percentage. Success and failure both hide loading, post the result and rebind to
     * Wi-Fi.
     */
    fun downloadMusic(musicUrl: String, musicName: String, volume: Int) {
        mMusicRepository.downloadMusic(musicUrl, musicName, object : MusicRepository.IMusic {
            override fun onSuccess(path: String) {
                setBackgroundMusic(true ,path, musicName, volume.toFloat())
                mEditVideoState.loadingState.postValue(false)
                downloadMusicSuccess.postValue(true)
                APConnectManager.getInstance().rebindToWifi()
            }

            override fun onFail(noticeItem: Triple<String, Int, Int>) {
                noticeData.setValue(noticeItem)
                mEditVideoState.loadingState.postValue(false)
                downloadMusicSuccess.postValue(false)
                APConnectManager.getInstance().rebindToWifi()
            }
        })
    }

    override fun onSingleTapUp(x: Float, y:Float){
        mEditVideoState.fingerState.postValue(FingerEnum.FINGER_SINGER_UP)
    }

    /**
     * Publishes the renderer's new rotation and hides target boxes while the view is being
     * rotated.
     */
    override fun onRotate(dx: Float, dy: Float, yaw: Float, pitch: Float) {
        super.onRotate(dx, dy, yaw, pitch)
        mRenderWorkerRenderer?.let {
            mEditVideoState.rotation.postValue(it.rotation)
        }
        showTrackingTarget.postValue(false)

    }

    /**
     * Returns the base scale result after publishing the renderer's fov and hiding target boxes.
     */
    override fun onScale(scale: Float, deltaScale: Float, ratio: Float): Float {
        val result = super.onScale(scale, deltaScale, ratio)
        mRenderWorkerRenderer?.let {
            mEditVideoState.fov.postValue(it.fov)
        }
        showTrackingTarget.postValue(false)
        return result
    }

    /**
     * While playing, adds a temporary point on the renderer. When paused, checks again whether
     * target boxes can show.
     */
    override fun onTouchEnd() {
        super.onTouchEnd()
        if (isPlaying) {
            mRenderWorkerRenderer?.addTempPoint()
        } else if (canShowTrackingTargets()) {
            checkShowTrackingTargets()
        }
    }

    /**
     * Passes a block to the renderer's submit that sets the rotation and fov from the given
     * transformation.
     */
    fun updateTransformation(transformation: Transformation) {
        mRenderWorkerRenderer?.submit {
            it.rotation = transformation.rotation
            it.fov = transformation.fov
        }
    }

    /**
     * Loads the list from remote when there is a network, otherwise from local. Results are
     * converted on the main thread into mMusicData.
     */
    fun queryMusic(hasNetwork: Boolean, errorCallback: ((String?) -> Unit)? = null) {

        val successCallback: (List<MusicBean>) -> Unit = { list: List<MusicBean> ->
            GlobalScope.launch(Dispatchers.Main) {
                mMusicData.value = convertMusicData(list)
                mMusicData.setValue(mMusicData.value)
            }
        }

        if (hasNetwork) {
            KdMusicManager.instance.loadFromRemote(successCallback, errorCallback)
        } else {
            KdMusicManager.instance.loadFromLocal(successCallback, errorCallback)
        }
    }

    /**
     * An item is checked when its name equals the current music name, or when a non-empty music
     * path equals its URL. Each item's URL and name must be non-null.
     */
    private fun convertMusicData(listMusic: List<MusicBean>?): java.util.ArrayList<MusicData> {
        val listMusicData = ArrayList<MusicData>()

        listMusic?.forEach {
                var isCheck = false
                if(mBackMusic.musicName == it.mName ||
                        (mBackMusic.musicPath?.isNotEmpty()  == true && mBackMusic.musicPath == it.mUrl)) {
                    isCheck = true
                }
                var musicData = MusicData(
                    it.mId,
                    it.mUrl!!,
                    it.mName!!,
                    it.mDuration,
                    it.mSize,
                    isCheck
                )
                listMusicData.add(musicData)
        }

        return listMusicData
    }

    /**
     * Sets durationUs from the timeline output duration, for example 12.5 s gives 12_500_000 µs.
     */
    override fun getExportMediaInfo(): MediaInfo? {
        val info: MediaInfo? = mCurMedia?.getMediaInfo()
        if (info != null && timelineView != null) {
            info.durationUs = (timelineView?.timePoints!!.outputDuration * 1000000L).toLong()
        }
        return info
    }

    /**
     * Posts the result, so it can be called from any thread.
     */
    fun checkShowTrackingTargets() {
        showTrackingTarget.postValue(canShowTrackingTargets())
    }

    /**
     * True only for supported tracking, the default tool, the ordinary screen, no playback and no
     * scrolling. An attached timeline must also have no tracking or keypoint time point.
     */
    private fun canShowTrackingTargets(): Boolean {
        if (!isTrackingSupported) {
            LogU.d("tracking is not supported")
            return false
        }

        if ((currentEditControlToolEnum.value === EditToolbarItem.EditControlToolEnum.DEFAULT
                    && screenStatus.value == EditScreenStatus.ORDINARY
                    && !isPlaying
                    && !timelineScrolling)) {
            var noTimePoint = false
            if (timelineView != null) {
                noTimePoint = timelineView!!.getTimePoint(TimePoint.Type.TRACKING) == null
                        && timelineView!!.getTimePoint(TimePoint.Type.KEYPOINT) == null
            }
            if (noTimePoint) {
                return true
            } else {
                LogU.d("no timeline " + timelineView + " or has time point")
            }
        } else {
            LogU.d("not default " + currentEditControlToolEnum.value + " " + isPlaying + " scrolling " + timelineScrolling)
        }

        return false
    }


}
