/*
 * Draws one textured quad, made of two triangles and six vertices, with an OpenGL ES 2.0 program
 * built for either a 2D or an external OES texture. The constructor compiles the program and looks
 * up its handles, so it needs a current GL context. draw then uploads the MVP matrix, texture
 * matrix and alpha on every call. onSurfaceChange replaces the starting orthographic projection
 * with a perspective one. setRotateRollAngle, setScale and setTranslateX each rebuild the shared
 * mMVPMatrix from mProjectionMatrix, mRotateMatrix and mTranslate, while setVideoResolution and
 * setCropGeomeytry replace the vertex or texture-coordinate buffers that draw reads.
 */
package com.sydalix.meidacore.gles;

import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.Matrix;

import com.sydalix.common.util.LogU;
import com.sydalix.meidacore.util.GLUtil;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class RectShape {
    private static final String TAG = "ReactShape";

    /**
     * The shader flips t as 1 − y before multiplying by uTextureMatrix, so the matrix acts on the
     * flipped coordinates.
     */
    private final static String VERTEX_SHADER = "uniform mat4 uMVPMatrix;\n" +
            "attribute vec4 a_Position;\n" +
            "attribute vec2 aTexCoor;\n" +
            "varying vec2 vTextureCoord;\n" +
            "uniform float uAngle;\n" +
            "uniform mat4 uTextureMatrix;\n" +
            "void main(){\n" +
            "    gl_Position = uMVPMatrix * a_Position;\n" +
            "    vec4 coord = uTextureMatrix * vec4(aTexCoor.x, 1.0-aTexCoor.y, 0, 1);\n" +
            "    vTextureCoord = coord.xy;\n" +
            "}\n";

    /**
     * Texels with alpha at or below 0.1 become transparent black, and the rest keep their color
     * but take mAlpha as alpha. uTexture is never set, so it keeps its default of unit 0, which is
     * the unit draw binds to.
     */
    private final static String FRAGMENT_SHADER = "precision mediump float;\n" +
            "varying vec2 vTextureCoord;\n" +
            "uniform sampler2D uTexture;\n" +
            "uniform float alpha;\n" +
            "void main() {\n" +
            "     vec4 val = texture2D(uTexture, vTextureCoord); \n" +
            "if(val.a>0.1) {\n" +
            "           val.a = alpha;\n" +
            "           gl_FragColor = val; //vec4(1.0, 0, 0, 1); \n" +
            "} else {\n" +
            "           gl_FragColor = vec4(0,0,0,0);\n" +
            "}\n" +
            "}\n";

    /**
     * The logic matches FRAGMENT_SHADER but samples through samplerExternalOES, which needs the
     * extension line first.
     */
    private final static String FRAGMENT_SHADER_OES = "#extension GL_OES_EGL_image_external : require \n" +
            "precision mediump float;\n" +
            "varying vec2 vTextureCoord;\n" +
            "uniform samplerExternalOES uTexture;\n" +
            "uniform float alpha;\n" +
            "void main() {\n" +
            "     vec4 val = texture2D(uTexture, vTextureCoord); \n" +
            "if(val.a>0.1) {\n" +
            "           val.a = alpha;\n" +
            "           gl_FragColor = val; //vec4(1.0, 0, 0, 1); \n" +
            "} else {\n" +
            "           gl_FragColor = vec4(0,0,0,0);\n" +
            "}\n" +
            "}\n";

    private ByteBuffer buffer;
    private FloatBuffer mVertices;
    /**
     * Quad size in model units; 2 makes the default quad span −1..1 on both axes.
     */
    private float mWidth = 2f;
    private float mHeight = 2f;
    /**
     * Vertices sit at z = −zOffset, which must stay inside the projections' near 1 to far 100
     * range or the quad is clipped.
     */
    private float zOffset = 1.6f;
    private FloatBuffer mTexCoord;
    private int mPositionHandle;
    private int mTexCoordHandle;
    private int mMVPHandle;
    private int mAlphaHandle;
    private int mTextureMatrixHandle;
    private int mTextureId = 0;
    /**
     * -1 means no program; release checks for it.
     */
    private int mProgram = -1;
    private boolean mIsOES = false;
    private float[] mProjectionMatrix = new float[16];
    private float[] mMVPMatrix = new float[16];
    float[] mRotateMatrix = new float[16];
    float[] mTranslate = new float[16];
    float[] mTextureMatrix = new float[16];
    /**
     * Surface width/height, 16:9 until onSurfaceChange runs. mDefaultFovy is the vertical field of
     * view in degrees that setScale divides.
     */
    private float mWHRatio = 1.77777778f;
    private float mDefaultFovy = 90;
    private float mAlpha = 1.0f;


    public RectShape(boolean isOES) {
        mIsOES = isOES;
        init();
    }

    public RectShape() {
        init();
    }

    /**
     * Picks the vertical field of view 2·atan(1/ratio) so the view is exactly 2 units wide at z =
     * −1. For 1920×1080 the ratio is 1.778, atan(0.5625) is 29.4° and fovy is 58.7°, giving a
     * half-width there of 0.5625 × 1.778 = 1. The MVP is reset to the bare projection, dropping
     * any rotation or shift until the next setter. The new zOffset of 1 reaches the vertices only
     * when setVideoResolution or setCropGeomeytry rebuilds them.
     */
    public void onSurfaceChange(int width,int height){
        LogU.d(TAG, "onSurfaceChange width " + width + " height " + height);
        mWHRatio =(float) width / (float) height;
        mDefaultFovy = (float) Math.toDegrees(Math.atan(1 / mWHRatio))*2f;
        LogU.d(TAG,"onSurfaceChange mDefaultFovy " + mDefaultFovy);
        Matrix.perspectiveM(mProjectionMatrix, 0, mDefaultFovy, mWHRatio, 1f, 100f);
        System.arraycopy(mProjectionMatrix, 0, mMVPMatrix, 0, 16);
        zOffset = 1f;
    }

    public void setVideoResolution(int width,int height){
        float scaleX = (float) width / (float) height;
        float scaleY = 1f;
        // Ratios within 0.01 of the surface's count as a match. On a match the quad is 2 wide and
        // 2/ratio tall. For ratio 1.778 that gives ±1 by ±0.5625, which fills the perspective view
        // at z = -1.
        if(Math.abs(scaleX - mWHRatio) < 0.01f){
            scaleY = 1f / scaleX;
            scaleX = 1f;
        }else if(width > height){
            scaleY = 1f;
            scaleX = (float) width / (float) height;

        }else{
            scaleX = 1f;
            scaleY = (float) height / (float) width;
        }

        // Both axes scale mWidth, and the six corners form the same two triangles as in init.
        float[] vVertices = {
                -mWidth / 2f * scaleX, -mWidth / 2f * scaleY, -zOffset,// point1
                mWidth / 2f * scaleX, mWidth / 2f * scaleY, -zOffset,// point2
                -mWidth / 2f * scaleX, mWidth / 2f * scaleY, -zOffset,// point3
                mWidth / 2f * scaleX, mWidth / 2f * scaleY, -zOffset,// point4
                -mWidth / 2f * scaleX, -mWidth / 2f * scaleY, -zOffset,// point5
                mWidth / 2f * scaleX, -mWidth / 2f * scaleY, -zOffset,// point6
        };


        // glVertexAttribPointer reads from client memory, so the buffer must be direct and in
        // native order. A new buffer replaces the old one on each call.
        ByteBuffer buffer = ByteBuffer.allocateDirect(vVertices.length * 4);
        buffer.order(ByteOrder.nativeOrder());
        mVertices = buffer.asFloatBuffer();
        mVertices.put(vVertices);
        mVertices.position(0);

    }
    /**
     * Resets the quad to the unscaled square at −zOffset and maps the crop rectangle onto it in
     * texture space. The corners follow init's table, with 0/1 in x replaced by left/right and 1/0
     * in y by top/bottom, so (0, 1, 1, 0) reproduces the default mapping. The vertex shader still
     * flips t afterwards.
     */
    public void setCropGeomeytry(float left, float top, float right, float bottom){

        float scaleX = 1f;
        float scaleY = 1f;


        float[] vVertices = {
                -mWidth / 2f * scaleX, -mWidth / 2f * scaleY, -zOffset,// point1
                mWidth / 2f * scaleX, mWidth / 2f * scaleY, -zOffset,// point2
                -mWidth / 2f * scaleX, mWidth / 2f * scaleY, -zOffset,// point3
                mWidth / 2f * scaleX, mWidth / 2f * scaleY, -zOffset,// point4
                -mWidth / 2f * scaleX, -mWidth / 2f * scaleY, -zOffset,// point5
                mWidth / 2f * scaleX, -mWidth / 2f * scaleY, -zOffset,// point6
        };


        ByteBuffer buffer = ByteBuffer.allocateDirect(vVertices.length * 4);
        buffer.order(ByteOrder.nativeOrder());
        mVertices = buffer.asFloatBuffer();
        mVertices.put(vVertices);
        mVertices.position(0);
        // 初始化纹理坐标
        float tex[] ={
                left,top,
                right,bottom,
                left,bottom,
                right,bottom,
                left,top,
                right,top
        };

        ByteBuffer texCoordBuffer = ByteBuffer.allocateDirect(tex.length * 4);
        texCoordBuffer.order(ByteOrder.nativeOrder());
        mTexCoord = texCoordBuffer.asFloatBuffer();
        mTexCoord.put(tex);
        mTexCoord.position(0);

    }
    /**
     * Sets an orthographic projection with bottom 1 and top −1, which inverts y, and a near/far
     * range of 1..100 that contains the quad at z = −1.6. It needs a current GL context because it
     * compiles the program and queries handles.
     */
    protected void init() {
        Matrix.setIdentityM(mProjectionMatrix, 0);
        Matrix.setIdentityM(mTranslate,0);
        Matrix.setIdentityM(mRotateMatrix, 0);
        Matrix.setIdentityM(mTextureMatrix, 0);
        Matrix.orthoM(mProjectionMatrix, 0, -1, 1, 1, -1, 1, 100);
        System.arraycopy(mProjectionMatrix, 0, mMVPMatrix, 0, 16);
        float[] vVertices = {
                -mWidth / 2f, -mHeight / 2f, -zOffset,// point1
                mWidth / 2f, mHeight / 2f, -zOffset,// point2
                -mWidth / 2f, mHeight / 2f, -zOffset,// point3
                mWidth / 2f, mHeight / 2f, -zOffset,// point4
                -mWidth / 2f, -mHeight / 2f, -zOffset,// point5
                mWidth / 2f, -mHeight / 2f, -zOffset,// point6
        };

        ByteBuffer buffer = ByteBuffer.allocateDirect(vVertices.length * 4);
        buffer.order(ByteOrder.nativeOrder());
        mVertices = buffer.asFloatBuffer();
        mVertices.put(vVertices);
        mVertices.position(0);
        if (mIsOES)
            mProgram = GLUtil.createProgram(VERTEX_SHADER, FRAGMENT_SHADER_OES);
        else
            mProgram = GLUtil.createProgram(VERTEX_SHADER, FRAGMENT_SHADER);
        mPositionHandle = GLES20.glGetAttribLocation(mProgram, "a_Position");
        mTexCoordHandle = GLES20.glGetAttribLocation(mProgram, "aTexCoor");
        mMVPHandle = GLES20.glGetUniformLocation(mProgram, "uMVPMatrix");
        mAlphaHandle = GLES20.glGetUniformLocation(mProgram, "alpha");
        mTextureMatrixHandle = GLES20.glGetUniformLocation(mProgram, "uTextureMatrix");
        GLUtil.checkGLError("RectShape get handle");
        // One texture pair per vertex, in the same order as the vertices. Lower corners get t = 1,
        // which the shader's 1 − y turns into 0.
        float tex[] = {
                0, 1,
                1, 0,
                0, 0,
                1, 0,
                0, 1,
                1, 1
        };
        ByteBuffer texCoordBuffer = ByteBuffer.allocateDirect(tex.length * 4);
        texCoordBuffer.order(ByteOrder.nativeOrder());
        mTexCoord = texCoordBuffer.asFloatBuffer();
        mTexCoord.put(tex);
        mTexCoord.position(0);
    }

    public void setTextureId(int target, int textureId) {
        mTextureId = textureId;
    }


    /**
     * Copies 16 floats, so the array must hold at least 16 entries; draw uploads it unchanged.
     */
    public void setTextureMatrix(float[] matrix) {
        System.arraycopy(matrix, 0, mTextureMatrix, 0, 16);
    }

    public void setAlpha(float alpha) {
        mAlpha = alpha;
    }

    public void draw() {
        draw(mTextureId);
    }

    /**
     * Rotates by roll degrees about the z axis and rebuilds MVP as P·R·T, so the x shift from
     * setTranslateX is applied before the rotation.
     */
    public void setRotateRollAngle(float roll){
        LogU.d(TAG, "setRotateRollAngle angle " + roll);
        Matrix.setRotateM(mRotateMatrix, 0, roll, 0f, 0f, 1f);
        float[] tempMatrix = new float[16];
        Matrix.multiplyMM(tempMatrix,0,mRotateMatrix,0,mTranslate,0);
        Matrix.multiplyMM(mMVPMatrix, 0, mProjectionMatrix, 0, tempMatrix, 0);
    }

    public void setScale(float scale){
        // 0.5f - 1.5f
        if(scale > 1.5f) scale = 1.5f;
        else if(scale < 0.5) scale = 0.5f;
        // A larger scale narrows the field of view and so enlarges the quad. With the 58.7°
        // default of a 16:9 surface, scale 1.5 gives 39.1° and 0.5 gives 117.4°. Before
        // onSurfaceChange the default is 90°, so 0.5 would give 180°, which the cap at 160 stops.
        float fovy = mDefaultFovy / scale;
        LogU.d(TAG,"setScale " + scale + " fovy " + fovy);
        if(fovy > 160) fovy = 160;
        // Always installs a perspective projection, replacing init's orthographic one even if
        // onSurfaceChange never ran.
        Matrix.perspectiveM(mProjectionMatrix, 0, fovy, mWHRatio, 1f, 100f);
        // The product is P·R·T, as in the other setters.
        float[] tempMatrix = new float[16];
        Matrix.multiplyMM(tempMatrix, 0, mRotateMatrix, 0, mTranslate, 0);
        Matrix.multiplyMM(mMVPMatrix, 0, mProjectionMatrix, 0, tempMatrix, 0);
    }

    /**
     * Replaces the previous shift instead of adding to it, because the matrix is reset to identity
     * before translating.
     */
    public void setTranslateX(float offset){
        LogU.d(TAG,"setTranslate x " + offset);
        Matrix.setIdentityM(mTranslate,0);
        Matrix.translateM(mTranslate,0,offset,0f,0f);
        float[] tempMatrix = new float[16];
        Matrix.multiplyMM(tempMatrix, 0, mRotateMatrix, 0, mTranslate, 0);
        Matrix.multiplyMM(mMVPMatrix, 0, mProjectionMatrix, 0, tempMatrix, 0);
    }

    /**
     * Program, uniforms, texture and attributes are all set on every call, so no GL state left by
     * an earlier call is relied on. A non-positive id skips binding, and the draw then samples
     * whatever is bound to unit 0. Six vertices are drawn (capacity / 3, three floats each), and
     * blending is left to the caller.
     */
    public void draw(int textureId) {
        GLES20.glUseProgram(mProgram);
        GLES20.glUniformMatrix4fv(mMVPHandle, 1, false, mMVPMatrix, 0);
        GLES20.glUniformMatrix4fv(mTextureMatrixHandle,1,false,mTextureMatrix,0);
        GLES20.glUniform1f(mAlphaHandle,mAlpha);
        GLUtil.checkGLError("draw RectShape 111");
        if (textureId>0) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            if (mIsOES)
                GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureId);
            else
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        }
        GLUtil.checkGLError("draw RectShape 22");
        GLES20.glVertexAttribPointer(mPositionHandle, 3, GLES20.GL_FLOAT, false, 0, mVertices);
        GLUtil.checkGLError("draw RectShape 22---111");
        GLES20.glEnableVertexAttribArray(mPositionHandle);
        GLUtil.checkGLError("draw RectShape 22---222");
        GLES20.glVertexAttribPointer(mTexCoordHandle, 2, GLES20.GL_FLOAT, false, 0, mTexCoord);
        GLES20.glEnableVertexAttribArray(mTexCoordHandle);

        GLUtil.checkGLError("draw RectShape 33");
        GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, mVertices.capacity() / 3);

        GLUtil.checkGLError("draw RectShape");

        GLUtil.checkGLError(" get frame RectShape");
    }

    long lastTime = 0;
    /**
     * Needs the context current; the -1 sentinel makes a second call do nothing.
     */
    public void release() {
        if (mProgram >= 0) {
            GLES20.glDeleteProgram(mProgram);
            mProgram = -1;
        }
    }
}
