/*
 * Draws a rule-of-thirds grid of two vertical and two horizontal lines over the current viewport
 * area. Each line is three stripes, gray, white and gray. Each stripe is drawn by narrowing
 * glViewport to the stripe and filling it with a full-screen quad in one uniform colour, so no
 * line geometry is built. onDrawFrame reads the viewport in force when it is called, draws inside
 * it and restores it at the end. onSurfaceCreated has to run first, with the GL context current,
 * to build the program.
 */
package com.sydalix.meidacore.renderer;

import android.opengl.GLES30;
import android.opengl.GLSurfaceView;

import com.sydalix.meidacore.util.ShaderUtils;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public final class GridLinesGradientRenderer implements GLSurfaceView.Renderer {
    /**
     * Line width as a fraction of surface width; a 1080 px surface gives about 2.16 px.
     */
    private final static float LINE_WIDTH_RATE = 0.002f;

    private static final String vertexShader =
            "#version 300 es \n" +
            "layout (location = 0) in vec4 vPosition;\n" +
            "uniform vec4 aColor;\n" +
            "out vec4 vColor;\n" +
            "void main() { \n" +
            "gl_Position  = vPosition;\n" +
            "vColor = aColor;\n" +
            "}\n";

    private static final String fragmentShader =
            "#version 300 es \n" +
            "precision mediump float;\n" +
            "in vec4 vColor;\n" +
            "out vec4 fragColor;\n" +
            "void main() { \n" +
            "fragColor = vColor; \n" +
            "}\n";

    private final float[] colorGray =
            new float[]{ 0.5f, 0.5f, 0.5f, 1.0f };
    private final float[] colorWhite =
            new float[]{ 1.0f, 1.0f, 1.0f, 1.0f };

    /**
     * Covers all of clip space as a triangle strip, so with the viewport narrowed it fills exactly
     * the stripe rectangle.
     */
    private final static float[] vertexPoints = new float[]{
            -1f, -1f, 0f,
            -1f, 1f, 0f,
            1f, -1f, 0f,
            1f, 1f, 0f
    };

    private int mProgram;
    private int aColorLocation;
    private int aPositionLocation;

    private final FloatBuffer vertexBuffer = genFloatBuffer(vertexPoints);

    private int surfaceWidth;
    private int surfaceHeight;
    private float lineWidth;

    /**
     * A direct buffer in native byte order, four bytes per float, rewound so GL reads from the
     * first vertex.
     */
    private FloatBuffer genFloatBuffer(float[] data) {
        FloatBuffer floatBuffer =
                ByteBuffer.allocateDirect(data.length * 4).order(ByteOrder.nativeOrder())
                          .asFloatBuffer();
        floatBuffer.put(data);
        ((Buffer) floatBuffer).position(0);
        return floatBuffer;
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        int vShader = ShaderUtils.compileVertexShader(vertexShader);
        int fShader = ShaderUtils.compileFragmentShader(fragmentShader);

        mProgram = ShaderUtils.linkProgram(vShader, fShader);
        aColorLocation = GLES30.glGetUniformLocation(mProgram, "aColor");
        aPositionLocation = GLES30.glGetAttribLocation(mProgram, "vPosition");
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        GLES30.glViewport(0, 0, width, height);
        surfaceWidth = width;
        surfaceHeight = height;
        // Derived from the width only, so horizontal lines get the same thickness.
        lineWidth = surfaceWidth * LINE_WIDTH_RATE;
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        GLES30.glUseProgram(mProgram);

        int validViewWidth = surfaceWidth;
        int validViewHeight = surfaceHeight;
        int validViewX = 0;
        int validViewY = 0;

        int[] defaultViewport = new int[4];
        // Reads the viewport that is currently set, possibly by other drawing in the same context.
        // A positive width makes that viewport the drawing area instead of the full surface,
        // though no scissor test is enabled.
        GLES30.glGetIntegerv(GLES30.GL_VIEWPORT, defaultViewport, 0);
        boolean enabledScissor = defaultViewport[2] > 0;

        if (enabledScissor) {
            validViewX = defaultViewport[0];
            validViewY = defaultViewport[1];

            validViewWidth = defaultViewport[2];
            validViewHeight = defaultViewport[3];
        }

        // Shifted back by two thirds of lineWidth because a whole line spans 4/3 of it. Example:
        // with a surface and area 3000 wide, lineWidth is 6, x is 996, and the stripes of 2, 4 and
        // 2 px are centred on 1000.
        int x = (int) (validViewWidth * (1 / 3f) - lineWidth * (2f / 3f));
        // Vertical lines run the full height of the area from its bottom edge.
        int y = enabledScissor ? validViewY : 0;
        if (enabledScissor) {
            x += validViewX;
        }
        drawVerticalLine(x, y, validViewHeight);

        x = (int) (validViewWidth * (2 / 3f) - lineWidth * (2f / 3f));
        if (enabledScissor) {
            x += validViewX;
        }
        drawVerticalLine(x, y, validViewHeight);


        x = enabledScissor ? validViewX : 0;
        y = (int) (validViewHeight * (1 / 3f) - lineWidth * (2f / 3f));
        if (enabledScissor) {
            y += validViewY;
        }
        drawHorizontalLine(x, y, validViewWidth);

        y = (int) (validViewHeight * (2 / 3f) - lineWidth * (2f / 3f));
        if (enabledScissor) {
            y += validViewY;
        }
        drawHorizontalLine(x, y, validViewWidth);

        // Restores the viewport read at the start, since every stripe draw changed it.
        GLES30.glViewport(defaultViewport[0], defaultViewport[1], defaultViewport[2],
                          defaultViewport[3]);
    }

    /**
     * 绘制竖线
     *
     * @param x      线起点X偏移量
     * @param y      线起点Y偏移量
     * @param height 线长度
     */
    private void drawVerticalLine(int x, int y, int height) {
        // 灰线1
        int w = (int) (lineWidth / 3f);
        // Integer truncation can make a stripe zero wide: with lineWidth 2.16 the gray stripes are
        // 0 px and the white one is 1 px.
        GLES30.glViewport(x, y, w, height);
        draw(colorGray);

        // 白线
        x += w;
        // Before truncation, the white middle stripe is twice as wide as each gray stripe.
        w = (int) (lineWidth * (2f / 3f));
        GLES30.glViewport(x, y, w, height);
        draw(colorWhite);

        // 灰线2
        x += w;
        w = (int) (lineWidth / 3f);
        GLES30.glViewport(x, y, w, height);
        draw(colorGray);
    }

    /**
     * 绘制横线
     *
     * @param x     线起点X偏移量
     * @param y     线起点Y偏移量
     * @param width 行长度
     */
    private void drawHorizontalLine(int x, int y, int width) {
        // 灰线1
        int h = (int) (lineWidth / 3f);
        // The same stripes stack upward from y, because the viewport's y counts from the bottom.
        GLES30.glViewport(x, y, width, h);
        draw(colorGray);

        // 白线
        y += h;
        h = (int) (lineWidth * (2f / 3f));
        GLES30.glViewport(x, y, width, h);
        draw(colorWhite);

        // 灰线2
        y += h;
        h = (int) (lineWidth / 3f);
        GLES30.glViewport(x, y, width, h);
        draw(colorGray);
    }

    private void draw(float[] color) {
        ((Buffer) vertexBuffer).position(0);
        // The position is rewound on each call because glVertexAttribPointer reads the client
        // buffer from its current position.
        GLES30.glVertexAttribPointer(aPositionLocation, 3, GLES30.GL_FLOAT, false, 0, vertexBuffer);
        GLES30.glEnableVertexAttribArray(aPositionLocation);

        GLES30.glUniform4f(aColorLocation, color[0], color[1], color[2], color[3]);
        GLES30.glDrawArrays(GLES30.GL_TRIANGLE_STRIP, 0, 4);

        // Disabled again so that this renderer leaves no vertex array enabled for other drawing in
        // the context.
        GLES30.glDisableVertexAttribArray(aPositionLocation);
    }

    public void release() {
        // Setting the program to -1 makes a second release skip the delete.
        if (mProgram >= 0) {
            GLES30.glDeleteProgram(mProgram);
            mProgram = -1;
        }
    }
}
