/*
 * Plays a still image through KdBasePlayer, decoding it with ImageTrackDecoder at a fixed 30 fps;
 * the original-audio switch is overridden to do nothing.
 */
package com.sydalix.meidacore.player;

import com.sydalix.meidacore.decoder.mini.ImageTrackDecoder;

public class KdImagePlayer extends KdBasePlayer {
  private static final float FPS = 30.0f;
  private static final long DURATION = 10000000;

  public KdImagePlayer() {
    super(new ImageTrackDecoder(DURATION, FPS));
    setOriginalAudioEnable(false);
    setSourceFps(FPS);
  }

  @Override public void setOriginalAudioEnable(boolean flag) {
    //图片播放器忽略原声开关
  }
}
