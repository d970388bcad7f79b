package com.sydalix.meidacore.renderer;

/**
 * An effect layer drawn over the picture on the GL thread.
 */
public interface IEffect {
    boolean isInit();

    /** Creates the GL resources; needs a current context. */
    void init();

    void onDraw();

    void release();
}
