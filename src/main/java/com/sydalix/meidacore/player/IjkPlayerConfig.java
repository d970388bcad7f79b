/*
 * Applies one fixed set of IjkMediaPlayer options: player flags for fast start, unlimited
 * buffering, frame dropping and auto-start, a codec loop-filter skip, TCP transport for RTSP, and
 * MediaCodec decoding that handles resolution changes.
 */
package com.sydalix.meidacore.player;

import com.sydalix.common.util.LogU;

import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class IjkPlayerConfig implements IPlayerConfig {

    @Override
    public void init(IjkMediaPlayer player) {
        final String TAG = "PlayerInitNoBuffer";
        LogU.e(TAG, "startPlayer PlayerBufferEasyConfig");
        player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "fast", 1);
        /**
         * 无限buffer
         */
        player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "infbuf", 1L);
        /**
         * 最大缓存数，设置0，代表不做限制
         */
        player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "max-buffer-size", 0L);
        player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "min-frames", 2L);// min-frames:接收的最小frame数量
        //  1 准备好以后就开始播放。0 准备好以后不自动播放。
        player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "start-on-prepared", 1L);
        // Probe size is in bytes, so format probing reads only a small head of the stream before
        // playback starts.
        player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "probesize", 200L);

        /**
         * 0 关闭。
         * 1 每向avpackets里添加一个就刷新输出一次。
         */
        player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "flush_packets", 1L);
        /**
         * 跳过环路滤波
         */
        player.setOption(IjkMediaPlayer.OPT_CATEGORY_CODEC, "skip_loop_filter", 48L);
        // Frame dropping lets the player discard late video frames to keep up with the clock.
        player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "framedrop", 1L);
        player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "videotoolbox-max-frame-width", 3840L); //max 3840

        // RTSP streams use TCP instead of the default transport.
        player.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "rtsp_transport", "tcp");

        // This flag and the next one route every video through MediaCodec and let it reconfigure
        // when the stream resolution changes.
        player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec_all_videos", 1L);

        player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec-handle-resolution-change", 1L);

        player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "reconnect", 5L);

        player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "an", 1L);
    }
}
