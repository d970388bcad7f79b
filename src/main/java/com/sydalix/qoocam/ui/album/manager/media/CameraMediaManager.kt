/*
 * Serves album media stored on the connected camera by listing pages of files and deleting them
 * through the camera's version-2 file commands. A list request builds a callback, then asks the
 * camera for one page filtered by a type string and optional capture modes. The callback moves to
 * the UI thread and converts each returned file entity into a KdMedia with FileInfoConverter. A
 * delete request gathers ids and a summed file count, and on success notifies every change
 * listener before the action listener. Result code 0 means success, and any other code is passed
 * to the listener's failure method.
 */
package com.sydalix.qoocam.ui.album.manager.media

import com.sydalix.camera.ICommandCallBack
import com.sydalix.common.util.ThreadUtils
import com.sydalix.file.IFile
import com.sydalix.qoocam.model.camera.CameraManager
import com.sydalix.qoocam.ui.album.data.AlbumMediaType
import com.sydalix.qoocam.ui.album.data.KdMedia
import com.sydalix.unicorn.osc.file.FileEntities

class CameraMediaManager : IMediaManger {
    override fun loadMediaList(
        albumMediaType: AlbumMediaType,
        pageIndex: Int,
        pageSize: Int,
        captureModes: List<String>?,
        mediaActionListener: MediaActionListener
    ) {
        getRemoteFileVersion2(
            albumMediaType,
            pageIndex,
            pageSize,
            captureModes,
            mediaActionListener
        )
    }

    override fun deleteMedia(
        mediaActionListener: MediaActionListener,
        mediaChangeListener: List<MediaChangeListener>,
        vararg media: KdMedia
    ) {
        deleteRemoteFileVersion2(mediaActionListener, mediaChangeListener, *media)
    }

    /**
     * 获取远程媒体Version2
     *
     * @param pageIndex
     * @param pageSize
     * @param mediaActionListener
     */
    private fun getRemoteFileVersion2(
        albumMediaType: AlbumMediaType,
        pageIndex: Int, pageSize: Int,
        captureModes: List<String>?,
        mediaActionListener: MediaActionListener
    ) {
        val remoteFileCallBackVersion2 = getRemoteFileCallBackVersion2(
            albumMediaType,
            FileInfoConverter(),
            mediaActionListener
        )
        // The safe call means that with no camera present no request is sent, and the listener
        // gets neither success nor failure.
        CameraManager.getInstance().camera?.listFilesVersion2(
            getMediaType(albumMediaType),
            pageIndex,
            pageSize,
            captureModes,
            remoteFileCallBackVersion2
        )
    }

    /**
     * 获取远程媒体数据回调Version2
     *
     * @param fileInfoConverter
     * @param listener          回调
     */
    private fun getRemoteFileCallBackVersion2(
        albumMediaType: AlbumMediaType,
        fileInfoConverter: FileInfoConverter,
        listener: MediaActionListener?
    ): ICommandCallBack {
        // Posting to the UI thread lets the listener update views directly, and the payload o is
        // cast to FileEntities only when the code is 0.
        return ICommandCallBack { i, s, o ->
            ThreadUtils.runOnUiThread {
                if (i == 0) {
                    listener?.run {
                        val fileEntities = o as FileEntities
                        // The total entry count is forwarded with the converted page and is
                        // separate from the number of items in this page.
                        loadMediaSuccess(
                            albumMediaType,
                            fileToKdMedia(fileEntities.data, fileInfoConverter),
                            fileEntities.totalEntries
                        )
                    }
                } else {
                    listener?.loadMediaFailure(i)
                }
            }
        }
    }

    /**
     * file to kdMedia
     *
     * @param file
     * @param fileInfoConverter
     * @return
     */
    private fun fileToKdMedia(
        file: List<IFile>?,
        fileInfoConverter: FileInfoConverter
    ): ArrayList<KdMedia> {
        // A null list yields an empty list; otherwise the camera's entry order is kept.
        val kdMedia = ArrayList<KdMedia>()
        file?.let { fileList ->
            fileList.forEach { m ->
                kdMedia.add(fileInfoConverter.forward(m))
            }
        }
        return kdMedia
    }

    /**
     * 删除远程文件
     *
     * @param mediaActionListener
     * @param media
     */
    private fun deleteRemoteFileVersion2(
        mediaActionListener: MediaActionListener?,
        mediaChangeListener: List<MediaChangeListener>,
        vararg media: KdMedia
    ) {
        // size sums fileCount, not bytes: for two media with fileCount 3 and 2, the camera
        // receives their two ids and size 5.
        var size = 0L
        val ids = ArrayList<Int>()
        for (m in media) {
            ids.add(m.id)
            size += m.fileCount.toLong()
        }
        // Unlike the list callback, this one does not switch to the UI thread, so listeners run on
        // whatever thread the camera invokes it from.
        CameraManager.getInstance().camera?.deleteFileVersion2(ids, size) { i, s, o ->
            if (i == 0) {
                // Change listeners always receive CAMERA_ALL with CAMERA_REMOVE and the same
                // media, whatever type was shown, and they are notified before deleteSuccess.
                mediaChangeListener.forEach { lis ->
                    lis.mediaChangeEvent(
                        AlbumMediaType.CAMERA_ALL,
                        MediaChangeType.CAMERA_REMOVE,
                        *media
                    )
                }
                mediaActionListener?.deleteSuccess()
            } else {
                mediaActionListener?.deleteFailure(i)
            }
        }
    }

    /**
     * 获取媒体类型名称
     *
     * @param albumMediaType
     * @return
     */
    private fun getMediaType(albumMediaType: AlbumMediaType): String {
        // Any album type other than these three camera types falls back to "all".
        return when (albumMediaType) {
            AlbumMediaType.CAMERA_ALL -> "all"
            AlbumMediaType.CAMERA_IMAGE -> "image"
            AlbumMediaType.CAMERA_VIDEO -> "video"
            else -> "all"
        }
    }
}
