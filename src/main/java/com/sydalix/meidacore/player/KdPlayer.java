/*
 * Runs KdBasePlayer over a MultiTrackDecoder and forwards a Kvar list to it. setKvars does nothing
 * when the current decoder is null or is not a MultiTrackDecoder.
 */
package com.sydalix.meidacore.player;

import com.sydalix.common.util.LogU;
import com.sydalix.meidacore.decoder.mini.IMultiTrackDecoder;
import com.sydalix.meidacore.decoder.mini.MultiTrackDecoder;
import com.sydalix.meidacore.tag.Kvar;

import java.util.List;

public class KdPlayer extends KdBasePlayer {

  public KdPlayer() {
    super(new MultiTrackDecoder());
  }

  public void setKvars(List<Kvar> kvars) {
    IMultiTrackDecoder decoder = getVideoDecoder();
    LogU.d("kvars " + kvars + " decoder " + decoder);
    if (decoder != null && decoder instanceof MultiTrackDecoder) {
      ((MultiTrackDecoder) decoder).setKvars(kvars);
    }
  }

}
