/*
 * Opens a photo for editing: initData stores the view, raises the loading state and calls
 * createRender. createRender builds a render worker and attaches it to the view only once
 * asynchronous preparation succeeds. When the worker's input surface appears, the photo is decoded
 * and uploaded as a texture. The loading state is cleared on the UI thread after the first
 * rendered frame. parsePhoto builds a parser on the IO dispatcher.
 */
package com.sydalix.qoocam.ui.album.viewmodel

import android.graphics.BitmapFactory
import android.opengl.GLSurfaceView
import android.view.Surface

import com.sydalix.common.util.LogU
import com.sydalix.common.util.ThreadUtils
import com.sydalix.meidacore.parser.BaseParser
import com.sydalix.meidacore.parser.IParser
import com.sydalix.meidacore.transform.IComposerRender
import com.sydalix.meidacore.view.IRenderView
import com.sydalix.meidacore.view.KdSurface
import com.sydalix.meidacore.view.RenderSurfaceView
import com.sydalix.qoocam.ui.album.data.KdMedia
import com.sydalix.qoocam.ui.album.data.MediaType
import com.sydalix.qoocam.ui.album.widget.editTypeDialog.EditTypeDialogWidget

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class EditPhotoViewModel : EditViewModel() {
    override fun initData(
        renderView: RenderSurfaceView,
        mediaType: MediaType,
        kdMedia: KdMedia,
        editType: EditTypeDialogWidget.EditType,
        isPhotoToVideo: Boolean,
        fromTemplate: Boolean
    ) {
        super.initData(renderView, mediaType, kdMedia, editType, isPhotoToVideo, fromTemplate)
        // This flag stays true until the post-render listener sees a frame.
        mEditVideoState.loadingState.postValue(true)
        mRenderView = renderView
        createRender()
    }

    fun createRender() {
        // Without a current media there is nothing to decode, so no worker is created.
        if (mCurMedia == null) {
            return
        }

        // This captures the media that was current now, so the surface callback decodes that file
        // even if mCurMedia changes later.
        val curMedia = mCurMedia
        createRenderWorker()
        mRenderView?.setGestureListener(this)
        // On failed preparation the renderer is never set on the view.
        mRenderWorkerRenderer?.prepareAsync { isSuccess ->
            if (isSuccess) {
                configCommonRenderWorker()
                mRenderView?.setRenderer(mRenderWorkerRenderer as GLSurfaceView.Renderer?)
                rendererPrepared.value = true
                mRenderWorkerRenderer?.view = mRenderView as IRenderView?
                mRenderWorkerRenderer?.renderMode = GLSurfaceView.RENDERMODE_WHEN_DIRTY
            }
        }

        mRenderWorkerRenderer?.inputListener =
            object : IComposerRender.InputListener {
                override fun onNewFrame(timestampNano: Long) {
                    LogU.d("onNewFrame timestampNano:$timestampNano")
                }

                override fun onInputSurfaceCreated(inputSurface: Surface?) {
                    if (inputSurface is KdSurface) {
                        // If the file cannot be decoded, no texture is loaded.
                        val bitmap = BitmapFactory.decodeFile(curMedia!!.fileUrl) ?: return
                        (inputSurface as KdSurface).loadTexture(bitmap)
                        // The bitmap is recycled right after the upload, so it must not be used
                        // again.
                        bitmap.recycle()
                    }
                }

                override fun onSurfaceChanged(width: Int, height: Int) {
                    setEditScreenViewSize()
                }

                override fun onRenderPrepared() {
                }
            }

        mRenderWorkerRenderer?.setPostrenderListener { presentationTimeUs ->
            ThreadUtils.runOnUiThread {
                loadingChange.dismissDialog.value = true
                // The dialog is dismissed on every frame, but mHasFirstFrame clears the loading
                // state only once.
                if (!mHasFirstFrame) {
                    mHasFirstFrame = true
                    mEditVideoState.loadingState.postValue(false)
                    LogU.d("createRender first frame")
                }
            }
        }

    }

    suspend fun parsePhoto(path: String): IParser {
        return withContext(Dispatchers.IO) { BaseParser(path) }
    }
}
