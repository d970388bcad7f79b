/*
 * Contract for a render view that takes gesture settings and a listener, controls rendering and
 * follows resume, pause and release.
 */
package com.sydalix.meidacore.view;

public interface IRenderView{
    void setGestureListener(GestureListener l);

    void setFlingEnabled(boolean enable);

    void setGestureEnabled(boolean enable);

    void requestRender();

    void setRenderMode(int mode);

    int getRenderMode();

    void setScaleRange(float min, float max);

    void reset();

    void onResume();

    void onPause();

    void release();
}
