/*
 * Hook that applies settings to an IjkMediaPlayer before it is used.
 */
package com.sydalix.meidacore.player;

import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public interface IPlayerConfig {
    void init(IjkMediaPlayer player);
}
