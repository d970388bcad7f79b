/*
 * Extends the composer contract with texture, surface-texture, posture, matrix, time-point and
 * render-config inputs. getSurfaceList defaults to null, so implementations that only expose a
 * SurfaceTexture need not supply a list.
 */
package com.sydalix.meidacore.transform;

import android.graphics.SurfaceTexture;
import android.view.Surface;

import com.sydalix.meidacore.transform.timepoint.TimePoint;

import java.util.List;

public interface ITransformRender extends IComposerRender {

    void setPosture(Posture posture);

    void setSurfaceMatrix(float[] surfaceMatrix);

    void setTexture(int textureId, int type);

    void updateTextureImages();

    void updateSurfaceTexture();

    SurfaceTexture getSurfaceTexture();

    /**
     * 设置renderConfig，不同的renderConfig将对应不同的操作
     */
    void setRenderConfig(RenderConfig renderConfig);

    void setPoints(List<TimePoint> points);

    RenderConfig getRenderConfig();

    @Override
    default List<Surface> getSurfaceList() {
        return null;
    }
}
