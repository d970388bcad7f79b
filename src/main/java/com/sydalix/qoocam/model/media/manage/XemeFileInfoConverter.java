/*
 * Implements the Media converter interface with both directions returning null, so callers get
 * nothing back either way.
 */
package com.sydalix.qoocam.model.media.manage;

import com.sydalix.file.IFile;
import com.sydalix.file.IFileInfoConverter;
import com.sydalix.qoocam.model.media.Media;

public class XemeFileInfoConverter implements IFileInfoConverter<Media> {
    @Override
    public Media forward(IFile file) {
        return null;
    }

    @Override
    public IFile backward(Media media) {
        return null;
    }
}
