/*
 * Maps camera file entities to album KdMedia objects and back. Forward copies counts, duration,
 * urls and lens fields, and derives type, shoot time, warping and proxy status from the file name.
 * Backward keeps only name, url and duration.
 */
package com.sydalix.qoocam.ui.album.manager.media

import com.sydalix.file.IFile
import com.sydalix.file.IFileInfoConverter
import com.sydalix.qoocam.model.media.manage.FileUtils
import com.sydalix.qoocam.ui.album.data.KdMedia
import com.sydalix.qoocam.utils.KdMediaUtil
import com.sydalix.unicorn.osc.file.FileEntity
import java.io.File

class FileInfoConverter : IFileInfoConverter<KdMedia> {
    override fun forward(f: IFile?): KdMedia {
        // f must be a non-null FileEntity, otherwise the cast fails.
        val fe = f as FileEntity
        val media = KdMedia()
        media.id = fe.id
        media.fileCount = fe.fileCount
        media.metaCount = fe.metaCount
        media.type = KdMediaUtil.getMediaType(fe.name)
        media.albumVersion = fe.mediaVersion
        media.duration = fe.duration
        media.name = fe.name
        media.cameraFileUrl = fe.fileUrl
        media.fileUrl = fe.fileUrl
        media.type = KdMediaUtil.getMediaType(fe.name)
        media.createTime = FileUtils.getShootTimeByFileName(fe.name)
        media.warping = KdMediaUtil.getWarpingByFileName(fe.name)
        media.mode = KdMediaUtil.getCameraMode(fe.mode)
        // A name ending in "proxy", in any letter case, marks the media as having a proxy.
        media.hasProxy = fe.name.endsWith("proxy", true)
        // This runs after name, type and the other fields are set, because the download path is
        // built from the media itself; the flag only reflects whether that local file exists at
        // conversion time.
        media.isDownloaded = File(KdMediaUtil.getMediaDownloadPath(media)).exists()
        media.stitched = fe.stitched
        media.lensMode = fe.lensMode
        media.fov = fe.fov
        return media
    }

    override fun backward(kdMedia: KdMedia?): IFile {
        val fe = FileEntity()
        fe.name = kdMedia?.name
        fe.fileUrl = kdMedia?.fileUrl
        // A null kdMedia gives an entity with null name and url and a duration of 0.
        fe.duration = kdMedia?.duration ?: 0L
        return fe
    }
}
