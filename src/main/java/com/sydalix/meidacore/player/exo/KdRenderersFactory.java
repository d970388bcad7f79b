package com.sydalix.meidacore.player.exo;

import android.content.Context;

import com.google.android.exoplayer2.DefaultRenderersFactory;

/**
 * The renderers of the app's ExoPlayer: platform decoders first, falling back to the next decoder
 * when one fails to initialise (large 360 videos exceed some hardware decoders).
 */
public class KdRenderersFactory extends DefaultRenderersFactory {
    public KdRenderersFactory(Context context) {
        super(context);
        setEnableDecoderFallback(true);
        setExtensionRendererMode(EXTENSION_RENDERER_MODE_OFF);
    }
}
