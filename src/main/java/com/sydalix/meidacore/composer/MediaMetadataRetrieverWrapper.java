/*
 * Lets a MediaMetadataRetriever be used in try-with-resources: close() calls release() and prints
 * any IOException instead of throwing it.
 */
package com.sydalix.meidacore.composer;

import android.media.MediaMetadataRetriever;

import java.io.IOException;

public class MediaMetadataRetrieverWrapper extends MediaMetadataRetriever implements AutoCloseable{
    @Override
    public void close() {
        try {
            release();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
