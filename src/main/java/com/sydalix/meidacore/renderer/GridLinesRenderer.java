/*
 * Draws a fixed rule-of-thirds grid as white lines over the whole viewport, through a small shader
 * program loaded from raw resources. The constructor fills a native-order vertex buffer once.
 * onSurfaceCreated must run on the GL thread before onDrawFrame, since it links the program and
 * looks up the colour uniform and position attribute that each frame binds.
 */
package com.sydalix.meidacore.renderer;

import android.opengl.GLES30;
import android.opengl.GLSurfaceView;

import com.sydalix.mediacore.R;
import com.sydalix.meidacore.util.GLUtil;
import com.sydalix.meidacore.util.ShaderUtils;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class GridLinesRenderer implements GLSurfaceView.Renderer {
    private int mProgram;
    /**
     * Each vertex is an (x, y) pair in clip space, so the vertex count is the float count divided
     * by this.
     */
    private static final int POSITION_COMPONENT_COUNT = 2;

    private int aColorLocation;
    private int aPositionLocation;


    /**
     * Direct buffer handed to glVertexAttribPointer on every frame; filled once and never modified
     * afterwards.
     */
    private final FloatBuffer vertexBuffer;

    // Two horizontal and two vertical lines dividing the view into thirds
    private final float[] vertexPoints= {
            -1.0f, -0.33333333f,
            1.0f, -0.33333333f,
            -1.0f, 0.33333333f,
            1.0f, 0.33333333f,
            -0.33333333f, -1.0f,
            -0.33333333f, 1.0f,
            0.33333333f, -1.0f,
            0.33333333f, 1.0f
    };


    public GridLinesRenderer() {
        // 16 floats at 4 bytes each gives 64 bytes; native byte order is needed because GL reads
        // this memory directly.
        vertexBuffer=ByteBuffer.allocateDirect(vertexPoints.length* 4)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer();

        // put advances the position to 16, so it is rewound to 0 here and again before each draw,
        // otherwise GL would read past the data.
        vertexBuffer.put(vertexPoints);
        ((Buffer) vertexBuffer).position(0);
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        // Needs a current GL context, so this runs here on the GL thread rather than in the
        // constructor.
        mProgram = ShaderUtils.linkProgram(
                ShaderUtils.compileVertexShader(GLUtil.readResource(R.raw.vertex_gridlines_shader)),
                ShaderUtils.compileFragmentShader(GLUtil.readResource(R.raw.fragment_gridlines_shader)));

        // Looked up as a uniform despite its prefix, which is why the colour is set with
        // glUniform4f below.
        aColorLocation = GLES30.glGetUniformLocation(mProgram, "aColor");
        aPositionLocation = GLES30.glGetAttribLocation(mProgram, "aPosition");
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        GLES30.glViewport(0, 0, width, height);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        GLES30.glUseProgram(mProgram);

        // Opaque white, set on every frame.
        GLES30.glUniform4f(aColorLocation, 1.0f, 1.0f, 1.0f, 1.0f);

        ((Buffer) vertexBuffer).position(0);
        GLES30.glEnableVertexAttribArray(aPositionLocation);
        GLES30.glVertexAttribPointer(aPositionLocation, POSITION_COMPONENT_COUNT, GLES30.GL_FLOAT,
                false, 0, vertexBuffer);

        GLES30.glLineWidth(1.0f);
        // 16 floats / 2 = 8 vertices, which GL_LINES pairs into 4 separate lines.
        GLES30.glDrawArrays(GLES30.GL_LINES, 0, vertexPoints.length / POSITION_COMPONENT_COUNT);
    }

    public void release() {
        // Setting -1 after deleting makes a second call skip the delete.
        if (mProgram >= 0) {
            GLES30.glDeleteProgram(mProgram);
            mProgram = -1;
        }
    }
}
