/*
 * Routes album media work to one of three backends according to AlbumMediaType: camera, local, or
 * document (URI-based). It owns the shared change-listener list and hands it to the backends on
 * delete and change calls, so they can notify listeners. Favourite changes are also announced here
 * directly. Callers reach it through the lazy singleton, and init only sets up the local backend.
 */
package com.sydalix.qoocam.ui.album.manager.media

import android.net.Uri
import com.sydalix.common.util.LogU
import com.sydalix.qoocam.ui.album.data.AlbumMediaType
import com.sydalix.qoocam.ui.album.data.KdCameraMode
import com.sydalix.qoocam.ui.album.data.KdMedia
import com.sydalix.qoocam.ui.album.manager.media.localMedia.KdLocalMedia
import java.util.ArrayList
import java.util.concurrent.CopyOnWriteArrayList

class MediaManager {
    /**
     * A listener stays until its owner removes it; adding the same listener twice means it gets
     * every event twice. Copy-on-write, as the backends walk it on IO threads while owners add and
     * remove on the main thread.
     */
    private var mediaChangeListeners = CopyOnWriteArrayList<MediaChangeListener>()

    private val localMediaManger: IMediaManger = KdLocalMediaManager()

    private val cameraMediaManager: IMediaManger = CameraMediaManager()

    private val documentMediaManager: IMediaManger = KdDocumentMediaManager()

    companion object {
        // Synchronized lazy singleton; creating it also builds all three backends.
        val instance: MediaManager by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            MediaManager()
        }
    }

    fun init() {
        localMediaManger.init()
    }

    /**
     * Callback form of loading. Camera and local types pass the paging and capture modes to their
     * backend. Any other type needs a uri and ignores paging and capture modes. Without a uri, the
     * listener gets loadMediaFailure(0) at once, on the caller's thread. forceUpdate only reaches
     * the document path.
     */
    fun loadMediaList(albumMediaType: AlbumMediaType, pageIndex: Int = 0, pageSize: Int = 30, captureModes: List<String>? = null, uri: Uri? = null, forceUpdate: Boolean = false, mediaActionListener: MediaActionListener) {
        when(albumMediaType) {
            AlbumMediaType.CAMERA_IMAGE, AlbumMediaType.CAMERA_VIDEO, AlbumMediaType.CAMERA_ALL -> cameraMediaManager.loadMediaList(
                albumMediaType, pageIndex, pageSize, captureModes, mediaActionListener)
            AlbumMediaType.LOCAL_ALL, AlbumMediaType.LOCAL_VIDEO, AlbumMediaType.LOCAL_IMAGE, AlbumMediaType.LOCAL_FAVOURITE -> localMediaManger.loadMediaList(albumMediaType, pageIndex, pageSize, captureModes, mediaActionListener)
            else -> {
                uri?.let {documentMediaManager.loadMediaForUriList(albumMediaType, it, forceUpdate, mediaActionListener)} ?: mediaActionListener.loadMediaFailure(0)
            }
        }
    }

    /**
     * Only isCamera picks the backend, so any non-camera type, document types included, goes to
     * the local backend along with the shared listener list.
     */
    fun deleteMedia(albumMediaType: AlbumMediaType, mediaActionListener: MediaActionListener, vararg media: KdMedia) {
        if (albumMediaType.isCamera) {
            LogU.d("delete camera media $media")
            cameraMediaManager.deleteMedia(mediaActionListener, mediaChangeListeners, *media)
        } else {
            LogU.d("delete local media $media")
            localMediaManger.deleteMedia(mediaActionListener, mediaChangeListeners, *media)
        }
    }


    fun addLocalMediaChangeChangeListener(mediaChangeListener: MediaChangeListener) {
        mediaChangeListeners.add(mediaChangeListener)
    }

    fun removeLocalMediaChangeChangeListener(mediaChangeListener: MediaChangeListener) {
        mediaChangeListeners.remove(mediaChangeListener)
    }

    /**
     * Document favourite add or remove notifies the listeners here, then passes them to the
     * document backend and returns, so the local backend never sees these changes. Local favourite
     * add or remove also notifies the listeners here before calling the local backend. Every other
     * change type is only forwarded to the local backend.
     */
    fun mediaChange(albumMediaType: AlbumMediaType, mediaChangeType: MediaChangeType, vararg media: KdMedia) {
        if (mediaChangeType == MediaChangeType.DOCUMENT_FAVOURITE_ADD || mediaChangeType == MediaChangeType.DOCUMENT_FAVOURITE_REMOVE) {
            mediaChangeListeners?.forEach {listener -> listener.mediaChangeEvent(albumMediaType, mediaChangeType, *media) }
            documentMediaManager.mediaChange(albumMediaType, mediaChangeType, mediaChangeListeners, *media)
            return
        }

        if (mediaChangeType == MediaChangeType.FAVOURITE_ADD || mediaChangeType == MediaChangeType.FAVOURITE_REMOVE) {
            mediaChangeListeners?.forEach {listener -> listener.mediaChangeEvent(albumMediaType, mediaChangeType, *media) }
        }
        localMediaManger.mediaChange(albumMediaType, mediaChangeType, mediaChangeListeners, *media)
    }

    /**
     * Synchronous form. Camera types and any type not listed return null rather than a page. No
     * capture-mode filter can be passed here.
     */
    fun loadMediaList(albumMediaType: AlbumMediaType, pageIndex: Int = 0, pageSize: Int = 30): ArrayList<KdMedia>? {
        return when(albumMediaType) {
            AlbumMediaType.LOCAL_ALL, AlbumMediaType.LOCAL_VIDEO, AlbumMediaType.LOCAL_IMAGE, AlbumMediaType.LOCAL_FAVOURITE -> {
                localMediaManger.loadMediaList(albumMediaType, pageIndex, pageSize)
            }
            AlbumMediaType.DOCUMENT_ALL, AlbumMediaType.DOCUMENT_IMAGE, AlbumMediaType.DOCUMENT_VIDEO, AlbumMediaType.DOCUMENT_FAVOURITE -> {
                documentMediaManager.loadMediaList(albumMediaType, pageIndex, pageSize)
            }
            else -> null
        }
    }

    suspend fun loadSampleMedia(): List<KdLocalMedia> {
        // A null result from the backend becomes an empty list.
        return localMediaManger.querySampleMedia().orEmpty()
    }

    /**
     * Builds a new list on each call: five modes for CAMERA_IMAGE and three for CAMERA_VIDEO.
     * Every other type, CAMERA_ALL included, gets null, which the camera load in loadMediaList
     * receives unchanged when callers pass this result on.
     */
    fun getCaptureModes(albumMediaType: AlbumMediaType): List<String>? {
        val captureMode = ArrayList<String>()
        if (albumMediaType == AlbumMediaType.CAMERA_IMAGE) {
            captureMode.add(KdCameraMode.IMAGE.mode)
            captureMode.add(KdCameraMode.DNG8.mode)
            captureMode.add(KdCameraMode.INTERVAL.mode)
            captureMode.add(KdCameraMode.TIME_FUSION.mode)
            captureMode.add(KdCameraMode.AEB.mode)
        } else if (albumMediaType == AlbumMediaType.CAMERA_VIDEO) {
            captureMode.add(KdCameraMode.VIDEO.mode)
            captureMode.add(KdCameraMode.LOOP.mode)
            captureMode.add(KdCameraMode.TIMELAPSE_VIDEO.mode)
        } else {
           return null
        }
        return captureMode
    }
}
