/*
 * Maps a camera-side FileEntity onto the app's Media model and back. forward casts the incoming
 * IFile to FileEntity and copies size, URL, stream, preview and metadata fields. It also uses
 * FileUtils helpers: warping, time-lapse mode, shoot time and paragraph come from the file name,
 * and media type comes from the URL. backward builds a new FileEntity from only name, URI, size,
 * duration, bits and frame rate, so a Media-to-entity trip carries far fewer fields than the
 * forward direction.
 */
package com.sydalix.qoocam.model.media.manage;

import com.sydalix.common.util.LogU;
import com.sydalix.file.IFile;
import com.sydalix.file.IFileInfoConverter;
import com.sydalix.qoocam.model.media.Media;
import com.sydalix.unicorn.osc.file.FileEntity;

public class UnicornFileInfoConverter implements IFileInfoConverter<Media> {
    @Override
    public Media forward(IFile file) {
        // Precondition: file must be a FileEntity; any other IFile makes this cast throw
        // ClassCastException.
        FileEntity fileEntity = (FileEntity) file;
        Media media = new Media();
        media.setName(fileEntity.getName());
        media.setWarping(FileUtils.getWarpingByFileName(fileEntity.getName()));
        media.setUri(fileEntity.getFileUrl());
        // Time-lapse mode is parsed from media.getName(), which was just set from
        // fileEntity.getName(), so it reads the same string as the other name-based helpers.
        media.setTimeLapseMode(FileUtils.getTimeLapseModeByFileName(media.getName()));
        media.setSize(fileEntity.getSize());
        media.setWarping(FileUtils.getWarpingByFileName(fileEntity.getName()));
        media.setMediaType(FileUtils.preseFileType(fileEntity.getFileUrl()));
        media.setBits(fileEntity.getBits());
        media.setFramerate(fileEntity.getFramerate());
        media.setShootTime(FileUtils.getShootTimeByFileName(fileEntity.getName()));
        media.setParagraph(FileUtils.getParagraphByFileName(fileEntity.getName()));
        media.setDuration(fileEntity.getDuration());
        // The entity's boolean flags are stored as 1 for true and 0 for false in Media's integer
        // fields.
        media.setAntiShaken(fileEntity.isAntiShake() ? 1 : 0);
        media.setCorrected(fileEntity.isRectified() ? 1 : 0);
        media.setValid(fileEntity.isValid());
        media.setPreviewSize(fileEntity.getmPreviewSize());
        media.setPreviewUrl(fileEntity.getPreviewUrl());
        // preview entity
        media.setPreViewName(fileEntity.getPreviewName());
        // preview entity end

        media.setId(String.valueOf(fileEntity.getId()));
        media.setFileCount(fileEntity.getFileCount());

        media.setMediaVersion(fileEntity.getMediaVersion());

        //grouped
        media.setId(String.valueOf(fileEntity.getId()));
        media.setFileCount(fileEntity.getFileCount());

        //metadata
        media.setMode(fileEntity.getMode());
        media.setLensMode(fileEntity.getLensMode());
        media.setMetaCount(fileEntity.getMetaCount());
        media.setStitched(fileEntity.getStitched());
        media.setFov(fileEntity.getFov());

        // Resolution is set only when the longer side is strictly between 6000 and 8000. For
        // example, 7680x3840 gives 7680 and sets 101, while 3840x1920, or exactly 6000 or 8000,
        // leaves Media's default untouched.
        int maxWidthAndHeight = Math.max(fileEntity.getWidth(), fileEntity.getHeight());
        if (maxWidthAndHeight > 6000 && maxWidthAndHeight < 8000) {
            media.setResolution(101);
        }

        LogU.i("forward media " + media);
        return media;
    }

    @Override
    public IFile backward(Media media) {
        // Only six fields are copied into the new entity; its id, preview, flag and metadata
        // fields keep whatever FileEntity's constructor gives them.
        LogU.i("backward media " + media);
        FileEntity fileEntity = new FileEntity();
        fileEntity.setName(media.getName());
        fileEntity.setFileUrl(media.getUri());
        fileEntity.setSize(media.getSize());
        fileEntity.setDuration(media.getDuration());
        fileEntity.setBits(media.getBits());
        fileEntity.setFramerate(media.getFramerate());

        return fileEntity;
    }
}
