// Stand-in for ExoPlayer's com.google.android.exoplayer2.source.rtsp.RtspMediaSource (exoplayer-rtsp 2.19.1 is not
// served, and no stock version has Factory.setDisableAudio).
package com.google.android.exoplayer2.source.rtsp;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.source.BaseMediaSource;
import com.google.android.exoplayer2.source.MediaPeriod;
import com.google.android.exoplayer2.upstream.Allocator;
import com.google.android.exoplayer2.upstream.TransferListener;

import java.io.IOException;

/**
 * The camera's RTSP live stream as an ExoPlayer 2.19.1 MediaSource. This stand-in has no RTSP
 * client: preparing it fails with an IOException, which the player reports through onPlayerError.
 */
public final class RtspMediaSource extends BaseMediaSource {
    /** Makes RtspMediaSources; the transport and audio settings are kept with each source. */
    public static final class Factory {
        private boolean forceUseRtpTcp;
        private boolean disableAudio;

        public Factory setForceUseRtpTcp(boolean forceUseRtpTcp) {
            this.forceUseRtpTcp = forceUseRtpTcp;
            return this;
        }

        public Factory setDisableAudio(boolean disableAudio) {
            this.disableAudio = disableAudio;
            return this;
        }

        public RtspMediaSource createMediaSource(MediaItem mediaItem) {
            if (mediaItem.localConfiguration == null) {
                throw new IllegalArgumentException("the media item has no uri");
            }
            return new RtspMediaSource(mediaItem, forceUseRtpTcp, disableAudio);
        }
    }

    private final MediaItem mediaItem;
    private final boolean forceUseRtpTcp;
    private final boolean disableAudio;

    private RtspMediaSource(MediaItem mediaItem, boolean forceUseRtpTcp, boolean disableAudio) {
        this.mediaItem = mediaItem;
        this.forceUseRtpTcp = forceUseRtpTcp;
        this.disableAudio = disableAudio;
    }

    @Override
    public MediaItem getMediaItem() {
        return mediaItem;
    }

    @Override
    protected void prepareSourceInternal(@Nullable TransferListener mediaTransferListener) {
    }

    @Override
    public void maybeThrowSourceInfoRefreshError() throws IOException {
        throw new IOException("RTSP playback is not available (stand-in without an RTSP client): "
                + mediaItem.localConfiguration.uri + (forceUseRtpTcp ? " over TCP" : "")
                + (disableAudio ? ", video only" : ""));
    }

    @Override
    public MediaPeriod createPeriod(MediaPeriodId id, Allocator allocator, long startPositionUs) {
        throw new IllegalStateException("RTSP source never prepared");
    }

    @Override
    public void releasePeriod(MediaPeriod mediaPeriod) {
    }

    @Override
    protected void releaseSourceInternal() {
    }
}
