package com.google.vr.sdk.base;

/**
 * Stand-in for the VR SDK's viewport (the VR SDK is not served): the rectangle of the view, in
 * pixels from its bottom left, that one eye is drawn into.
 */
public class Viewport {
    public int x;
    public int y;
    public int width;
    public int height;

    void set(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }
}
