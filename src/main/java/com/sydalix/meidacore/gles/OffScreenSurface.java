package com.sydalix.meidacore.gles;

/**
 * Off screen rendering surface.
 *
 * A surface backed by an offscreen buffer.
 */
public class OffScreenSurface extends EglSurfaceBase {
    /**
     * Creates an off-screen surface with the specified width and height.
     */
    public OffScreenSurface(EglCore eglCore, int width, int height) {
        super(eglCore);
        // The base takes the EGL core first, then the surface is created from it.
        createOffscreenSurface(width, height);
    }
}
