/*
 * Shows one album item, an image or a video, through a shared renderer and, for videos, a player.
 * Media goes from `processSource` on an IO thread to `initMedia`, which creates the renderer on
 * the main thread (or gives the existing one a new source) and prepares it. Once the renderer's
 * input surface exists, `loadMedia` either uploads the decoded bitmap or builds a `KdPlayer` that
 * draws into the renderer's surfaces. Renderer preparation and player preparation finish
 * separately. They meet under `synchronized(this)` through `mRenderPrepared`, `mPlayerPrepared`
 * and `mPlayerError`, so `onPrepared` or `onError` is delivered only once both sides have
 * reported. Gestures, projection, fov, rotation and media options are forwarded to the renderer,
 * and the later steps need `mContext` to be set before `init`.
 */
package com.sydalix.qoocam.ui.album.widget.monoSurfaceView

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.RectF
import android.util.Size
import android.view.Surface
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.sydalix.bean.Rotation
import com.sydalix.common.util.LogU
import com.sydalix.constant.KdConstant
import com.sydalix.media.IMediaPlayer
import com.sydalix.media.IMediaPlayer.IOnSeekCompleteListener
import com.sydalix.meidacore.player.IEditVideoPlayer
import com.sydalix.meidacore.player.KdPlayer
import com.sydalix.meidacore.tag.Kvar
import com.sydalix.meidacore.transform.IComposerRender.InputListener
import com.sydalix.meidacore.view.GestureListener
import com.sydalix.meidacore.view.IRenderView
import com.sydalix.meidacore.view.KdSurface
import com.sydalix.qoocam.BuildConfig
import com.sydalix.qoocam.constant.OnlineConstants.Companion.PlayerStateEnum
import com.sydalix.qoocam.constant.OnlineConstants.Companion.RenderErrorEnum
import com.sydalix.qoocam.constant.OnlineConstants.Companion.RenderStateEnum
import com.sydalix.qoocam.model.camera.CameraManager
import com.sydalix.qoocam.model.media.manage.LogoManager
import com.sydalix.qoocam.ui.album.data.AlbumMediaType
import com.sydalix.qoocam.ui.album.data.KdMedia
import com.sydalix.qoocam.ui.album.data.MediaOptions
import com.sydalix.qoocam.ui.album.data.MediaType
import com.sydalix.qoocam.ui.album.data.MediaWatermarkEditInfo
import com.sydalix.qoocam.ui.album.data.Transformation.Projection
import com.sydalix.qoocam.ui.album.manager.media.MediaOptionsManager
import com.sydalix.qoocam.ui.album.manager.media.MediaSegmentManager
import com.sydalix.qoocam.ui.album.manager.render.RenderWorkerRenderer
import com.sydalix.qoocam.ui.album.manager.render.RenderWorkerRenderer.ColorSpace
import com.sydalix.qoocam.ui.album.manager.render.RenderWorkerRenderer.LensCoverMode
import com.sydalix.qoocam.ui.album.manager.render.RenderWorkerRenderer.RenderType
import com.sydalix.qoocam.ui.album.manager.render.RenderWorkerRenderer.Source
import com.sydalix.qoocam.ui.album.manager.render.RenderWorkerRenderer.SourceLayout
import com.sydalix.qoocam.ui.album.manager.system.KdDisplayManager
import com.sydalix.qoocam.ui.album.widget.cropMenu.CropMenuData.CropTypeEnum
import com.sydalix.qoocam.utils.KdMediaUtil
import java.io.File
import kotlin.math.roundToInt
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

class MonoSurfaceViewModel : ViewModel() {
    var mContext: Context? = null
    var mMedia: KdMedia? = null
    var albumType: AlbumMediaType? = null
    var mDuration: Long = 0
    /**
     * Set by `loadMediaSuccess` after the first post-render so `onDisplayed` fires once per media;
     * `updateMedia` clears it before loading a new image.
     */
    private var mIsDisplayed = false
    var mSurfaceView: IRenderView? = null
    var callback: MonoSurfaceViewCallback? = null

    /**
     * Becomes INIT in `init` and is posted as END once `createPlayer` has finished setting up its
     * player, whether or not that player prepares.
     */
    var mCurrentRenderStateEnum: MutableLiveData<RenderStateEnum> = MutableLiveData<RenderStateEnum>(RenderStateEnum.NULL)
    /**
     * Created once, in the first `initMedia`; later media reuse the same renderer by replacing its
     * source.
     */
    var mRenderer: MutableLiveData<RenderWorkerRenderer?> = MutableLiveData()
    /**
     * Compared with PLAYING throughout: when playback is not running, changes switch the renderer
     * to `RenderType.UPDATE` so a single redraw shows them.
     */
    var mPlayerState: MutableLiveData<PlayerStateEnum?> = MutableLiveData()
    private var mPlayer: IEditVideoPlayer? = null

    /**
     * Guards `mInputImage` between the IO thread that decodes it, the pre-render listener and
     * `loadMedia`, which uploads, recycles and clears it.
     */
    private val mInputImageLock = Any()
    private var mInputImage: Bitmap? = null

    // hdr or not
    internal var mIsHdrVideo = false

    /**
     * Set by the player's prepared listener; it is read and written only inside
     * `synchronized(this)`, together with `mRenderPrepared` and `mPlayerError`.
     */
    internal var mPlayerPrepared = false
    /**
     * Holds a player error raised before the renderer was prepared; the renderer's prepare
     * callback then reports it instead of `onPrepared`.
     */
    internal var mPlayerError: RenderErrorEnum? = null
    /**
     * Ensures at most one `onError` per player; `createPlayer` resets it together with
     * `mPlayerError`.
     */
    private var mPlayerErrorNotified = false

    /**
     * Set in the renderer's prepare callback; player callbacks check it to decide whether to
     * report now or leave the report to that callback.
     */
    internal var mRenderPrepared = false

    var mediaOptions: MediaOptions = MediaOptions()
    var mediaWatermarkEditInfo: MediaWatermarkEditInfo = MediaWatermarkEditInfo()

    var ratio: CropTypeEnum = CropTypeEnum.CROP_FULL

    /**
     * The renderer changes are queued with `submit`, and the viewport is recomputed because only
     * planar media and crop ratios affect it. For example, a 360-degree source with the logo
     * option on gets a logo, rotated 180 degrees when the source is unstitched and the projection
     * is not EQUI. Watermark rules differ by build flag.
     */
    var projection: Projection? = null
        set(value) {
            field = value
            LogU.d("projection set to $value")
            if (value != null) {
                mRenderer.value?.submit {
                    if (mPlayerState.value != PlayerStateEnum.PLAYING) {
                        it.setRenderType(RenderType.UPDATE)
                    }
                    it.projection = value
                    it.viewSize?.let { viewSize -> it.setViewport(calculateViewport(viewSize, ratio)) }
                    mMedia?.let { _ ->
                        it.logoEnabled =
                            mediaOptions.logoEnabled && (it.source.fov == 360 || it.projection == Projection.EQUI)
                        it.logoRotation =
                            if (it.logoEnabled && !it.source.stitched && value != Projection.EQUI) 180f else 0f
                        it.watermarkEnabled =
                            if (BuildConfig.isQooCam3) {
                                mediaWatermarkEditInfo.watermarkOpen == true
                            } else {
                                mediaOptions.watermarkEnabled && it.source.fov != 360 && it.projection != Projection.EQUI
                            }
                    }
                }
                // In EQUI, gestures are turned off; other projections take their pinch limits from
                // `minScale` and `maxScale`.
                mSurfaceView?.apply {
                    if (value != Projection.EQUI) {
                        this.setGestureEnabled(true)

                        this.setScaleRange(
                            value.minScale(),
                            value.maxScale()
                        )
                    } else {
                        this.setGestureEnabled(false)
                    }
                }
            }
        }

    /**
     * Reads the renderer's live value, which pinching changes, and falls back to the stored field
     * before a renderer exists; `createRenderer` copies the field only when it is not 100.
     */
    var fov: Float = 100f
        get() = mRenderer.value?.fov ?: field
        set(value) {
            field = value
            mRenderer.value?.fov = value
        }

    /**
     * Same fallback as `fov`: before the renderer exists, the stored value is kept and later
     * copied in by `createRenderer`.
     */
    var rotation: Rotation = KdConstant.DEFAULT_ROTATION
        get() = mRenderer.value?.rotation ?: field
        set(value) {
            field = value
            mRenderer.value?.rotation = value
        }

    var colorSpace: ColorSpace = ColorSpace.SDR
        set(value) {
            field = value
            mRenderer.value?.colorSpace = value
        }

    /**
     * Changing this restarts playback from the proxy or the full source through `toggleProxy`,
     * which does nothing when no player exists yet.
     */
    var useProxy: Boolean = false
        set(value) {
            field = value
            toggleProxy()
        }

    /**
     * Set by `updateMedia` for videos; the next `start` then releases and rebuilds the player for
     * the new media instead of resuming.
     */
    private var mResetPlayer = false

    /**
     * Sets the render view, installs gesture forwarding and loads the current media. `callback`
     * runs on the main thread once the renderer has been set up and its prepare has started, not
     * after preparation finishes.
     */
    fun init(renderView: IRenderView, callback: () -> Unit) {
        this.mCurrentRenderStateEnum.value = RenderStateEnum.INIT

        this.mSurfaceView = renderView

        projection?.let {
            renderView.setScaleRange(it.minScale(), it.maxScale())
        }

        renderView.setGestureListener(object : GestureListener {
            override fun onSingleTapUp(x: Float, y: Float) {
                this@MonoSurfaceViewModel.callback?.onSingleTapUp(x, y)
            }

            // The scale goes to `applyScale`; the listener always gets 0 back.
            override fun onScale(scale: Float, preScale: Float, fingerDis: Float): Float {
                applyScale(scale)

                return 0F
            }

            override fun onRotate(disX: Float, disY: Float, pitch: Float, yaw: Float) {
                applyRotation(disX, disY)
            }
        })

        initMedia(callback)
    }

    /**
     * Ignored for projections that are not scalable, for no media and for planar media. The second
     * argument tells `changeFov` whether the renderer is idle and must redraw itself.
     */
    private fun applyScale(scale: Float) {
        mRenderer.value?.let {
            if (!it.projection.scalable || mMedia == null || mMedia!!.isPlanar()) return

            if (mPlayerState.value != PlayerStateEnum.PLAYING) {
                it.setRenderType(RenderType.UPDATE)
            }

            it.changeFov(scale, mPlayerState.value != PlayerStateEnum.PLAYING)
        }
    }

    /**
     * Drags only rotate projections marked rotatable, and they follow the same idle-redraw rule as
     * `applyScale`.
     */
    private fun applyRotation(xRotation: Float, yRotation: Float) {
        mRenderer.value?.let {
            if (!it.projection.rotatable) return

            if (mPlayerState.value != PlayerStateEnum.PLAYING) {
                it.setRenderType(RenderType.UPDATE)
            }

            it.changeRotation(xRotation, yRotation, mPlayerState.value != PlayerStateEnum.PLAYING)
        }
    }

    /**
     * Non-video media whose file exists are swapped in at once: `release(false)` keeps the
     * coroutine scope alive, clears the player and media, then sets the new media and reloads it
     * into the existing renderer. A video, or a file that is missing, is only stored, and the
     * player switches at the next `start`.
     */
    fun updateMedia(media: KdMedia) {
        LogU.d("update media $media")

        if (media.type != MediaType.VIDEO && File(media.fileUrl).exists()) {
            LogU.d("update image media $media")
            mIsDisplayed = false
            viewModelScope.launch {
                release(false) {
                    this@MonoSurfaceViewModel.mMedia = media
                    initMedia {
                        mSurfaceView?.apply {
                            // 0: render only on request
                            if (renderMode == 0) {
                                requestRender()
                            }
                        }
                    }
                }
            }
        } else {
            this.mMedia = media
            mResetPlayer = true
        }
    }

    /**
     * When there is no media, the launch ends quietly and `callback` is never called. With a
     * proxy, a multi-stream source is reduced to a single horizontal stream, matching what
     * `toggleProxy` does.
     */
    internal fun initMedia(callback: (() -> Unit)?) {
        LogU.d("initMedia ${Thread.currentThread()}")
        viewModelScope.launch(Dispatchers.IO) {
            var source = processSource() ?: return@launch

            if (useProxy && source.count > 1) {
                source = source.copy(
                    count = 1,
                    layout = SourceLayout.HORIZONTAL
                )
            }
            LogU.d("media source $source ${Thread.currentThread()}")

            viewModelScope.launch(Dispatchers.Main) {
                // The first media creates the renderer and pushes all options through
                // `onParamChange`; later media only swap the source and return to PREVIEW.
                if (mRenderer.value == null) {
                    mRenderer.value = createRenderer(source)
                    onParamChange()
                } else {
                    mRenderer.value?.let {
                        it.source = source
                        it.setRenderType(RenderType.PREVIEW)
                    }
                }

                mRenderer.value?.let { renderer ->
                    renderer.prepareAsync { result ->
                        if (!result) {
                            LogU.e("prepare failed for ${source.input}")
                            this@MonoSurfaceViewModel.callback?.onError(RenderErrorEnum.FILE_ERROR)
                            return@prepareAsync
                        } else {
                            LogU.d("media prepared for ${source.input}")

                            // Whichever side finishes second delivers the result: a stored player
                            // error wins over `onPrepared`, and `onPrepared` goes out here only if
                            // the player is already prepared.
                            synchronized(this@MonoSurfaceViewModel) {
                                mRenderPrepared = true

                                if (mPlayerError != null) {
                                    mPlayerErrorNotified = true
                                    this@MonoSurfaceViewModel.callback?.onError(mPlayerError!!)
                                } else {
                                    if (mPlayerPrepared) {
                                        this@MonoSurfaceViewModel.callback?.onPrepared(mIsHdrVideo)
                                    }
                                }
                            }
                        }
                    }
                }

                // Runs right after `prepareAsync` has been requested, so callers must not assume
                // the media is ready.
                callback?.invoke()
            }
        }
    }

    /**
     * Returns null without media. The kvar is taken from the media only for non-image media that
     * is online on the camera or has documents. Otherwise HDR is detected by reading a `Kvar` from
     * the file, and a dynamic range of 10 counts as HDR. Images are decoded here into
     * `mInputImage` for `loadMedia`.
     */
    private fun processSource(): Source? {
        val media = this.mMedia
        if (media == null) {
            return null
        }

        val isLocalOrLocalProxy = media.type === MediaType.IMAGE
        // only online or document videos take their kvar from the media
        val kvar: Kvar? = if (!isLocalOrLocalProxy && (isOnline || isDocument)) {
            media.kvars?.getOrNull(0)
        } else {
            null
        }

        LogU.d(
            "processSource curMedia:$media \n " + ",kvar:${kvar} kvars: ${media.kvars?.size} imu ${media.imuPath}"
        )

        // `BitmapFactory.decodeFile` returns null for an unreadable file, leaving nothing for the
        // pre-render listener to upload.
        if (media.type === MediaType.IMAGE) {
            synchronized(mInputImageLock) {
                mInputImage = BitmapFactory.decodeFile(media.fileUrl)
            }
        } else {
            // Video
            // check dynamic range
            mIsHdrVideo = if (kvar != null) {
                kvar.dynamicRange == 10
            } else {
                val tmpKvar = Kvar(media.fileUrl)
                LogU.d("processSource tmpKvar.dynamicRange:${tmpKvar.dynamicRange}")
                tmpKvar.dynamicRange == 10
            }
            LogU.d("mIsHdrVideo = ${mIsHdrVideo}")
        }

        return KdMediaUtil.sourceForMedia(media, kvar, media.imuPath)
    }

    /**
     * Returns null without a context, and `initMedia` then skips preparation. The projection's
     * default fov is applied first and then overridden by a stored non-default `fov`. For example,
     * a `fov` of 80 set before the renderer existed wins, while 100 keeps the projection default.
     */
    internal fun createRenderer(source: Source): RenderWorkerRenderer? {
        if (mContext == null) {
            return null
        }
        val renderer = RenderWorkerRenderer(mContext!!, source)

        renderer.colorSpace = colorSpace
        renderer.sdrLuminance = KdDisplayManager.instance.getMaxLuminance(mContext!!)

        projection?.let {
            renderer.projection = it
            renderer.fov = it.defaultFov
        }

        renderer.rotation = rotation

        if (fov != 100f) {
            renderer.fov = fov
        }

        renderer.setLogo(LogoManager.getInstance().logoSource)
        renderer.logoFov = LogoManager.getInstance().logoFov

        renderer.setInputListener(object : InputListener {
            // The input surface marks the point where media can be fed in: an image is uploaded,
            // or a player is created on the renderer's surfaces.
            override fun onInputSurfaceCreated(inputSurface: Surface) {
                loadMedia()
            }

            override fun onNewFrameAvailable() {
            }

            // Keeps the letterbox matching the current surface size and crop ratio.
            override fun onSurfaceChanged(width: Int, height: Int) {
                mRenderer.value?.let {
                    it.setViewport(calculateViewport(Size(width, height), ratio))
                }
            }

            // Converts nanoseconds to microseconds: 2,000,000,000 ns becomes 2,000,000.
            override fun onNewFrame(presentationTimeNs: Long) {
                callback?.onProgress(presentationTimeNs / 1000)
            }

            override fun onRenderPrepared() {

            }

        })
        // Uploads a bitmap decoded while the renderer already exists; `loadMedia` clears
        // `mInputImage`, so this fires once per image.
        renderer.setPrerenderListener {
            synchronized(mInputImageLock) {
                if (mInputImage != null) {
                    loadMedia()
                }
            }


        }

        // Every frame calls `loadMediaSuccess`, which lets only the first through per media.
        renderer.setPostrenderListener {
            loadMediaSuccess()
        }

        return renderer
    }

    /**
     * The `mIsDisplayed` guard turns per-frame post-render calls into one `onDisplayed` per media.
     */
    private fun loadMediaSuccess() {
        if (!mIsDisplayed) {
            this.mIsDisplayed = true
            callback?.onDisplayed()
        }
    }

    /**
     * Loads the current media into the renderer: images as a texture on the first surface,
     * videos through a new player.
     */
    private fun loadMedia() {
        mRenderer.value?.apply {
            if (mMedia?.type === MediaType.IMAGE) {
                // Only the first surface is used for images, and only when it is a `KdSurface`.
                // The bitmap is recycled right after upload, so it cannot be reused. `onPrepared`
                // is still sent if decoding produced no bitmap.
                if (surfaceList.size > 0) {
                    val stream: Surface = surfaceList[0]
                    if (stream is KdSurface) {
                        synchronized(mInputImageLock) {
                            mInputImage?.let { bmp ->
                                stream.loadTexture(bmp)
                                bmp.recycle()
                            }

                            mInputImage = null
                            callback?.onPrepared(mIsHdrVideo)
                        }
                    }
                }
            } else {
                // For videos, `onPrepared` is passed as the player's prepared action;
                // `createPlayer` runs it only if the renderer is already prepared.
                createPlayer(surfaceList, mMedia?.kvars) {
                    callback?.onPrepared(mIsHdrVideo)
                }
            }
        }
    }

    /**
     * Counts as online when the album is the camera's and the media has not been downloaded; a
     * null download flag counts as not downloaded.
     */
    private val isOnline: Boolean
        get() {
            return albumType?.isCamera == true && !(mMedia?.isDownloaded ?: false)
        }

    private val isDocument: Boolean
        get() {
            if (mMedia?.documents?.isNotEmpty() == true) {
                return true
            } else {
                return false
            }
        }

    /**
     * Does nothing without media. The error flags are reset before the new player is built, and
     * listeners and the data source are set up on an IO thread. Error codes map as follows: 404
     * with documents gives FILE_MISSING, 404 otherwise gives PLAYER_SOURCE_ERROR, and any other
     * code gives PLAYER_DECODE_ERROR. An error is reported at once, and only once, if the renderer
     * is prepared; otherwise it is stored for the renderer's prepare callback.
     */
    private fun createPlayer(
        outputSurfaces: List<Surface>,
        kvars: List<Kvar>?,
        onPrepared: ((IMediaPlayer) -> Unit)?
    ) {
        LogU.d("create player curMedia:" + mMedia)
        val media = mMedia ?: return
        mPlayerError = null
        mPlayerErrorNotified = false
        mPlayer = KdPlayer()

        viewModelScope.launch(Dispatchers.IO) {
            (mPlayer as? KdPlayer)?.let {
                it.setOnPreparedListener { mp ->
                    LogU.d("setOnPreparedListener duration ${mp.duration}")
                    mDuration = mp.duration
                    callback?.onDuration(mp.duration)

                    // Same handshake as in `initMedia`: if the renderer is not prepared yet, its
                    // callback will send `onPrepared` later instead.
                    synchronized(this@MonoSurfaceViewModel) {
                        mPlayerPrepared = true
                        if (mRenderPrepared && onPrepared != null) {
                            onPrepared.invoke(mp)
                        }
                    }
                }
                // The renderer is put back into PREVIEW on the main thread; END also makes the
                // next `start` begin from 0.
                it.setOnCompletionListener {
                    mPlayerState.postValue(PlayerStateEnum.END)
                    viewModelScope.launch(Dispatchers.Main) {
                        mRenderer.value?.setRenderType(RenderType.PREVIEW)
                    }
                }
                it.setOnErrorListener { iMediaPlayer, code ->
                    synchronized(this@MonoSurfaceViewModel) {
                        val error = if (code == 404 && !mMedia?.documents.isNullOrEmpty()) {
                            RenderErrorEnum.FILE_MISSING
                        } else if (code == 404) {
                            RenderErrorEnum.PLAYER_SOURCE_ERROR
                        } else {
                            RenderErrorEnum.PLAYER_DECODE_ERROR
                        }
                        if (mRenderPrepared) {
                            if (!mPlayerErrorNotified) {
                                mPlayerErrorNotified = true
                                callback?.onError(error)
                            }
                        } else {
                            mPlayerError = error
                        }
                    }

                    // Returning true marks the error as handled by this listener.
                    true
                }
                it.setOnBufferingUpdateListener { mp, percent ->
                    LogU.d("setOnBufferingUpdateListener")
                }

                it.setSurfaces(outputSurfaces)

                media.getMediaInfo()?.project?.let { project ->
                    it.setProject(project)
                }

                it.setKvars(kvars)

                // Source order: documents (their proxy URI or full URIs), then proxy playback (a
                // camera segment at "2K" when the camera supports segments, else the local proxy),
                // then the plain source list. A null proxy or null list leaves the player with no
                // data source.
                if (mMedia?.documents?.isNotEmpty() == true) {
                    LogU.d("play from documents")
                    if (useProxy) {
                        media.getProxyUri()?.let { proxy ->
                            it.setDataSource(mContext, arrayListOf(proxy))
                        }
                    } else {
                        it.setDataSource(mContext, media.sourceUris)
                    }
                } else if (useProxy) {
                    if (albumType?.isCamera == true && isCameraSupportSegment()) {
                        val curCamera = CameraManager.getInstance().curCamera
                        it.setDataSource(
                            curCamera,
                            media.sourceList?.first(),
                            media.cameraFileUrl,
                            MediaSegmentManager.instance.pathForMedia(media, "2K")
                        )
                    } else {
                        (media.getProxy())?.let { proxy ->
                            it.setDataSource(arrayListOf(proxy))
                        }
                    }
                } else {
                    (media.sourceList)?.let { files ->
                        LogU.d("play from local/http files $files")
                        it.setDataSource(files)
                    }
                }

                it.prepareAsync()
                LogU.d("create prepareAsync")
            }

            mCurrentRenderStateEnum.postValue(RenderStateEnum.END)
        }
    }

    /**
     * Stops and releases the current player and runs `callback` only when the player reports
     * release done, or at once if there is no player.
     */
    private fun releasePlayer(callback: (() -> Unit)?) {
        LogU.d("releasing player")

        if (mPlayer != null) {
            mPlayer?.apply {
                stop()
                setOnReleasedListener {
                    callback?.invoke()
                }
                release()
            }
        } else {
            callback?.invoke()
        }
    }

    private fun isPano(renderer: RenderWorkerRenderer): Boolean {
        return renderer.source.fov == 360 || renderer.projection == Projection.EQUI
    }

    /**
     * Pushes every media option to the renderer in one queued task; call it after changing
     * `mediaOptions`. A detected lens cover mode is saved only while the stored option is still
     * UNKNOWN, so a mode the user chose is never overwritten. The watermark is set only when a
     * view is attached and a plane bitmap exists.
     */
    fun onParamChange() {
        mRenderer.value?.let {
            it.submit {
                if (mPlayerState.value != PlayerStateEnum.PLAYING) {
                    it.setRenderType(RenderType.UPDATE)
                }

                it.setStabMode(mediaOptions.stabMode)
                it.setGravityCorrectionEnabled(mediaOptions.gravityCorrectionEnabled)
                it.setColorCorrectionEnabled(mediaOptions.colorCorrectionEnabled)
                it.setLensCoverMode(mediaOptions.lensCoverMode)

                it.setStitchMethod(mediaOptions.stitchMethod)
                it.setDefringeEnabled(mediaOptions.defringeEnabled)
                it.setLscEnabled(mediaOptions.lscEnabled)
                it.setLutEnabled(mediaOptions.lutEnabled)

                it.setLensCoverModeListener { mode ->
                    LogU.d("lensCoverMode changed to $mode")
                    viewModelScope.launch(Dispatchers.Main) {
                        mMedia?.let { media ->
                            if (mediaOptions.lensCoverMode == LensCoverMode.UNKNOWN) {
                                mediaOptions.lensCoverMode = mode
                                MediaOptionsManager.instance.save(media, mediaOptions)
                            }
                        }
                    }
                }

                it.logoEnabled =
                    mediaOptions.logoEnabled && (it.source.fov == 360 || it.projection == Projection.EQUI)

                mSurfaceView?.let { surface ->
                    val planeBitmap = KdMediaUtil.getPlaneBitmap(mMedia)
                    planeBitmap?.apply {
                        it.setWatermark(planeBitmap)
                        it.watermarkEnabled = if (BuildConfig.isQooCam3) {
                            mediaWatermarkEditInfo.watermarkOpen == true
                        } else {
                            mediaOptions.watermarkEnabled && it.source.fov != 360 && it.projection != Projection.EQUI
                        }
                    }
                }
            }
        }
    }

    /**
     * Playback resumes at the current position unless the last state was END or the position is
     * within 50000 of `mDuration` in the player's units. For example, with a duration of
     * 10,000,000, position 9,980,000 fails `9,980,000 < 9,950,000`, so playback restarts from 0.
     * The state becomes PLAYING before the player actually starts.
     */
    fun start() {
        LogU.d("start player")
        mPlayer?.apply {
            LogU.d("playing ${isPlaying} state ${mPlayerState.value} position ${getCurrentPosition()} duration ${mDuration}")

            if (!isPlaying) {
                val keepPosition =
                    getCurrentPosition() < mDuration - 50000 && mPlayerState.value != PlayerStateEnum.END

                mPlayerState.value = PlayerStateEnum.PLAYING

                // After a video media change, the old player is released and a new one is built.
                // Once both sides are prepared, it seeks to the chosen start and only then
                // switches to PLAY and starts.
                if (mResetPlayer) {
                    mResetPlayer = false
                    val startPosition: Long = if (keepPosition) getCurrentPosition() else 0L
                    LogU.d("reset player position $startPosition")

                    releasePlayer {
                        mRenderer.value?.let {
                            createPlayer(it.surfaceList, mMedia?.kvars) { mp ->
                                mp.seekTo(startPosition) {
                                    LogU.d("start play position $startPosition")
                                    mRenderer.value?.setRenderType(RenderType.PLAY)
                                    mp.start()
                                }
                            }
                        }
                    }
                } else {
                    if (!keepPosition) {
                        this.seekTo(0) {
                            mRenderer.value?.setRenderType(RenderType.PLAY)
                            start()
                        }
                    } else {
                        mRenderer.value?.setRenderType(RenderType.PLAY)
                        start()
                    }
                }
            }
        }
    }

    /**
     * Marks the state as PAUSE and switches to PLAY rendering so frames at the new position are
     * drawn while the seek completes.
     */
    fun seekTo(value: Long, listener: IOnSeekCompleteListener) {
        LogU.d("seekTo $value")
        mPlayerState.value = PlayerStateEnum.PAUSE

        mPlayer?.seekTo(value, listener)

        mRenderer.value?.setRenderType(RenderType.PLAY)
    }

    /**
     * Pauses only a player that is actually playing, and returns the renderer to PREVIEW so edits
     * still redraw.
     */
    fun stop() {
        if (mPlayerState.value == PlayerStateEnum.PLAYING) {
            mPlayerState.value = PlayerStateEnum.PAUSE
        }

        if (mPlayer?.isPlaying == true) {
            mPlayer?.pause()
        }
        mRenderer.value?.setRenderType(RenderType.PREVIEW)
    }

    /**
     * Player release is asynchronous: `releaseInternal` and `callback` run from the released
     * listener, while `mPlayer` is nulled right away. With `cancelScope` true the coroutine scope
     * is cancelled, and any later launch in this view model will not run, so use it only for final
     * teardown.
     */
    fun release(cancelScope: Boolean = false, callback: () -> Unit) {
        LogU.d("releasing...")
        try {
            if (mPlayer != null) {
                mPlayer?.apply {
                    stop()
                    setOnReleasedListener {
                        releaseInternal(cancelScope, callback)
                    }
                    release()
                }
            } else {
                releaseInternal(cancelScope, callback)
            }
            mPlayer = null
        } catch (e: Exception) {
            LogU.e("release err :${e.message}")
        }
    }

    /**
     * Clears the media before calling `callback`, so callers such as `updateMedia` and
     * `toggleProxy` can install media inside it.
     */
    private fun releaseInternal(cancelScope: Boolean = true, callback: (() -> Unit)?) {
        mPlayer = null
        mMedia = null
        callback?.invoke()
        if (cancelScope) {
            viewModelScope.cancel()
        }
        LogU.d("release success")
    }

    /**
     * Needs both a camera-album media and a connected camera whose info supports segments.
     */
    private fun isCameraSupportSegment(): Boolean {
        return (albumType?.isCamera == true && CameraManager.getInstance()
            .camera != null && CameraManager.getInstance().camera.info.supportSegment)
    }

    /**
     * Saves the playing flag, media and position, then releases the player. It restores the media,
     * rebuilds the source with the proxy reduction, creates a new player, seeks back and resumes
     * only if it was playing. `processSource` runs wherever the release callback arrives.
     */
    private fun toggleProxy() {
        mPlayer ?: return

        val hasPlayed = mPlayer!!.isPlaying
        val curMedia = mMedia
        val position: Long = mPlayer!!.getCurrentPosition()
        release {
            mMedia = curMedia
            mRenderer.value?.let { render ->
                processSource()?.let { source ->
                    render.source = if (useProxy && source.count > 1) {
                        source.copy(
                            count = 1,
                            layout = SourceLayout.HORIZONTAL
                        )
                    } else {
                        source
                    }
                    createPlayer(render.surfaceList, mMedia?.kvars) { mp ->
                        viewModelScope.launch(Dispatchers.Main) {
                            seekTo(position) {
                                if (hasPlayed) {
                                    viewModelScope.launch(Dispatchers.Main) {
                                        start()
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * The target aspect comes from planar media's own width and height (the view aspect if the
     * height is 0), else from a non-full crop ratio, else from the view. The view aspect fills the
     * view. The result is centered and keeps that aspect.
     */
    private fun calculateViewport(
        viewSize: Size,
        ratioEnum: CropTypeEnum
    ): RectF {
        val vw = viewSize.width
        val vh = viewSize.height
        val vAspect: Float = viewSize.width.toFloat() / viewSize.height

        val tAspect = if (mMedia?.isPlanar() == true)
            (if (mMedia!!.height > 0) mMedia!!.width.toFloat() / mMedia!!.height else vAspect)
        else if (ratioEnum != CropTypeEnum.CROP_FULL && viewSize.height > 0) ratioEnum.ratio
        else vAspect

        // A view wider than the target keeps full height. For a 1920x1080 view at ratio 1.0: width
        // 1080, left (1920-1080)/2=420, right 960+540=1500, top 0, giving RectF(420, 0, 1500,
        // 1080).
        val (width, height) = if (vAspect > tAspect)
            Pair((vh * tAspect).roundToInt(), vh)
        else
            Pair(vw, (vw / tAspect).roundToInt())

        // y -> height, x -> width
        val top = (vh - height) / 2f
        // For a 1080x1920 view at ratio 1.0, the full width is kept: left 0, right 1080, top
        // (1920-1080)/2=420, bottom 1500.
        val left = if (vw > width) (vw - width) / 2f else 0F
        val right = if (vw > width) ((vw / 2) + (width / 2)).toFloat() else width.toFloat()
        val viewRect = RectF(left, top, right, top + height)
        LogU.d("viewport is $viewRect viewSize $viewSize ratio: $ratioEnum $tAspect")
        return viewRect
    }
}
