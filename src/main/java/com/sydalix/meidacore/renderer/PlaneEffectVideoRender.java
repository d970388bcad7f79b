package com.sydalix.meidacore.renderer;

import android.content.Context;

/**
 * The plane effect renderer for a video: the decoder or player draws into its OES input surface.
 */
public class PlaneEffectVideoRender extends PlaneEffectRender {

    public PlaneEffectVideoRender(Context context) {
        super(context);
    }
}
