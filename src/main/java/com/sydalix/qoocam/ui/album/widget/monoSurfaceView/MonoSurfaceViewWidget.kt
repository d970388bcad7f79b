/*
 * Turns a GL render surface into its own lifecycle and ViewModel owner, so it can hold a
 * MonoSurfaceViewModel and observe its fields without a hosting screen. Most public properties and
 * methods pass straight through to that view model. The renderer reaches the view through the
 * mRenderer observer, which installs the first value only, guarded by mIsInitRenderer. Attaching
 * moves the lifecycle to STARTED so the observers become active. Detaching pauses GL, clears the
 * store and moves to DESTROYED, which resets the widget for a later attach.
 */
package com.sydalix.qoocam.ui.album.widget.monoSurfaceView

import android.content.Context
import android.opengl.EGLContext
import android.opengl.GLSurfaceView
import android.util.AttributeSet
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner
import com.sydalix.bean.Rotation
import com.sydalix.common.util.LogU
import com.sydalix.media.IMediaPlayer
import com.sydalix.meidacore.view.RenderSurfaceView
import com.sydalix.qoocam.ui.album.data.AlbumMediaType
import com.sydalix.qoocam.ui.album.data.KdMedia
import com.sydalix.qoocam.ui.album.data.MediaOptions
import com.sydalix.qoocam.ui.album.data.MediaWatermarkEditInfo
import com.sydalix.qoocam.ui.album.data.Transformation
import com.sydalix.qoocam.ui.album.manager.render.RenderWorkerRenderer
import com.sydalix.qoocam.ui.album.widget.cropMenu.CropMenuData

class MonoSurfaceViewWidget : RenderSurfaceView, ViewModelStoreOwner, LifecycleOwner {

    constructor(context: Context) : super(context) {
        init()
    }


    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init()
    }

    private lateinit var mViewModel: MonoSurfaceViewModel

    private var mViewModelStore: ViewModelStore = ViewModelStore()

    private var mIsInitRenderer = false

    private fun init() {
        LogU.d("creating...")
        // ViewModelProvider(this) uses this view's own mViewModelStore, so the view model lives
        // only until onDetachedFromWindow clears that store.
        mViewModel = ViewModelProvider(this).get(MonoSurfaceViewModel::class.java)
        mViewModel.mContext = context

        setFlingEnabled(true)

        initData()

        // When the surface reports its EGL context released, the renderer currently held by the
        // view model is released along with it.
        setCallback(object : RenderSurfaceView.Callback {
            override fun onRelease(context: EGLContext?) {
                super.onRelease(context)
                mViewModel.mRenderer.value?.release()
            }
        })
    }


    var mediaOptions: MediaOptions
        get() = mViewModel.mediaOptions
        set(value) {
            mViewModel.mediaOptions = value
        }

    var mediaWatermarkEditInfo: MediaWatermarkEditInfo
        get() = mViewModel.mediaWatermarkEditInfo
        set(value) {
            mViewModel.mediaWatermarkEditInfo = value
        }

    var ratio: CropMenuData.CropTypeEnum
        get() = mViewModel.ratio
        set(value) {
            mViewModel.ratio = value
        }

    var projection: Transformation.Projection?
        get() = mViewModel.projection
        set(value) {
            mViewModel.projection = value
        }

    var fov: Float
        get() = mViewModel.fov
        set(value) {
            mViewModel.fov = value
        }

    var rotation: Rotation
        // renamed getter avoids clashing with View.getRotation()
        @JvmName("getRotation_2")
        get() = mViewModel.rotation
        set(value) {
            mViewModel.rotation = value
        }

    var renderColorSpace: RenderWorkerRenderer.ColorSpace
        get() = mViewModel.colorSpace
        set(value) {
            mViewModel.colorSpace = value
        }

    var useProxy: Boolean
        get() = mViewModel.useProxy
        set(value) {
            mViewModel.useProxy = value
        }

    private fun initData() {
        // Only the first renderer value is installed; later emissions are ignored until detach
        // resets the flag, because GLSurfaceView accepts setRenderer only once per view.
        mViewModel.mRenderer?.observe(this, Observer {
            if (!mIsInitRenderer) {
                LogU.d("updateSurfaceView setRenderer")
                mIsInitRenderer = true
                setRenderer(it)
                it!!.setView(this)
                // With RENDERMODE_WHEN_DIRTY, frames are drawn only when a render is requested
                // rather than continuously.
                it!!.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY)
            }
        })



        // Player state changes are forwarded to whatever callback was last set through
        // setCallback.
        mViewModel.mPlayerState?.observe(this, Observer {
            mViewModel.callback?.onPlayerStateChange(it)
        })
        mViewModel.mCurrentRenderStateEnum?.observe(
            this,
            Observer {
            })

    }


    fun setCallback(monoSurfaceViewCallback: MonoSurfaceViewCallback) {
        mViewModel.callback = monoSurfaceViewCallback
    }

    fun getRenderWorkRender(): RenderWorkerRenderer? {
        return mViewModel.mRenderer.value
    }

    fun setMedia(media: KdMedia) {
        LogU.d("setMedia ${media.fileUrl} ")
        mViewModel.mMedia = media
    }

    fun updateMedia(media: KdMedia) {
        LogU.d("updateMedia ${media.fileUrl} ")
        mViewModel.updateMedia(media)
    }

    fun setAlbumType(albumType: AlbumMediaType?) {
        mViewModel.albumType = albumType
    }


    /**
     * Skipped once a renderer has been installed; initCallback is handed to the view model, which
     * decides when it runs.
     */
    fun initRender(initCallback: () -> Unit) {
        if (!mIsInitRenderer) {
            LogU.d("initRender ")
            mViewModel.init(this, initCallback)
        }
    }

    fun start() {
        mViewModel.start()
    }

    fun stop() {
        mViewModel.stop()
    }

    fun seekTo(
        value: Long,
        listener: IMediaPlayer.IOnSeekCompleteListener
    ) {
        mViewModel.seekTo(value, listener)
    }

    fun onParamChange() {
        mViewModel.onParamChange()
    }

    /**
     * The view model's release runs first; only in its completion are the view's own GL resources
     * released, and then the caller's callback runs.
     */
    fun release(onReleaseCallback: () -> Unit) {
        LogU.d("releasing...")
        mViewModel.release(false) {
            release()
            onReleaseCallback()
        }
    }


    override val viewModelStore: ViewModelStore
        get() = mViewModelStore

    /**
     * Created lazily on first access, which happens when initData registers its observers against
     * this owner.
     */
    private val mLifecycleRegistry by lazy { LifecycleRegistry(this) }

    override val lifecycle: Lifecycle
        get() = mLifecycleRegistry

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Reaching STARTED lets the observers registered in initData start receiving values.
        mLifecycleRegistry.currentState = Lifecycle.State.STARTED

    }

    override fun onDetachedFromWindow() {
        // GLSurfaceView has no GL thread if no renderer was ever set, so onPause throws
        // NullPointerException; it is logged and swallowed so the rest of the detach still runs.
        try {
            onPause()
        } catch (e: NullPointerException) {
            LogU.d("glThread is null")
        }
        // Resetting the flag lets a reattached view accept a renderer again; clearing the store
        // and moving to DESTROYED drops the view model and removes the observers.
        mIsInitRenderer = false
        mViewModelStore.clear()
        mLifecycleRegistry.currentState = Lifecycle.State.DESTROYED
        super.onDetachedFromWindow()
    }
}
