/*
 * Factory that picks the IMediaPlayer for a camera file by its type. Image files get
 * ImagePlayBackPlayer and every other type gets VideoPlayBackPlayer, and the file path is set as
 * the data source before the player is returned.
 */
package com.sydalix.xeme.sbc.playback;

import com.icatch.wificam.customer.type.ICatchFileType;
import com.sydalix.file.IFile;
import com.sydalix.media.IMediaPlayer;
import com.sydalix.xeme.sbc.file.SBCFile;
import com.sydalix.xeme.sbc.session.ISDKSession;

import java.io.IOException;

public class PlayBackManager {

    public static IMediaPlayer createPlayer(ISDKSession sdkSession,
                                            IFile iFile) {
        IMediaPlayer player = null;
        // Any IFile that is not an SBCFile, including null, fails this check and ends in a
        // RuntimeException, so the method never returns null.
        if (iFile instanceof SBCFile) {
            SBCFile sbcFile = (SBCFile) iFile;
            if (ICatchFileType.ICH_TYPE_IMAGE.equals(sbcFile.getFileType())) {
                player = new ImagePlayBackPlayer(sdkSession, sbcFile);
            } else {
                player = new VideoPlayBackPlayer(sdkSession, sbcFile);
            }
            // A failed setDataSource throws RuntimeException instead of returning the player.
            try {
                player.setDataSource(sbcFile.getFilePath());
            } catch (IOException e) {
                throw new RuntimeException("set data source failed", e);
            }
        } else {
            throw new RuntimeException("invalid file type ");
        }
        return player;
    }
}
