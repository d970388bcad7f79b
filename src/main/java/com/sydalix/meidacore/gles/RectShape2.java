/*
 * Draws a textured full-screen quad (two triangles) with OpenGL ES 2.0, sampling either a regular
 * 2D texture or an external OES texture, and can convert HLG or PQ colour to SDR or PQ in the
 * fragment shader. The constructor calls init, which compiles the program, looks up the attribute
 * and uniform handles, and builds the default vertex and texture-coordinate buffers, so it needs a
 * current GL context. The setters only change Java-side state: the transform setters rebuild the
 * MVP matrix, and the ratio and crop setters rebuild the texture-coordinate buffer. draw then
 * uploads all of this as uniforms and attributes and issues a single draw call.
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

public class RectShape2 {

    /**
     * These values are passed unchanged to the uColorConversion uniform, and convertColor in the
     * shader branches on the same integers: 1 is HLG to SDR, 2 is HLG to PQ, 3 is PQ to SDR, and
     * any other value passes the colour through.
     */
    public static final int COLOR_CONVERSION_OFF = 0;
    public static final int COLOR_CONVERSION_HLG2SDR = 1;
    public static final int COLOR_CONVERSION_HLG2PQ = 2;
    public static final int COLOR_CONVERSION_PQ2SDR = 3;

    private static final String TAG = "ReactShape";

    /**
     * The vertex depth is -zOffset. With the ortho near plane at 1 and far plane at 100, the
     * initial 1.6 places the quad between the two.
     */
    private float zOffset = 1.6f;
    private FloatBuffer mVertices;
    private FloatBuffer mTexCoord;

    private int mTextureId = 0;
    /**
     * -1 means no program exists; release uses it to avoid deleting twice.
     */
    private int mProgram = -1;

    private float[] mProjectionMatrix = new float[16];
    /**
     * Starts as a copy of the projection set in init, so the quad is drawn untransformed until a
     * transform setter calls updateMVP.
     */
    private float[] mMVPMatrix = new float[16];

    /**
     * Chooses both the fragment shader variant at init and the texture target bound in draw, so it
     * must be fixed before init runs.
     */
    private boolean mIsOES = false;

    private int mPositionHandle;
    private int mTexCoordHandle;
    private int mMVPHandle;
    private int mAlphaHandle;
    private int mColorConversionHandle;
    private int mLuminanceScaleHandle;
    private int mTextureMatrixHandle;
    private int mBt2020to709MatrixHandle;

    float[] mRotateMatrix = new float[16];
    float[] mTranslate = new float[16];
    float[] mScale = new float[16];
    float[] mTextureMatrix = new float[16];
    /**
     * Uploaded as the mat3 u2020To709Matrix with transpose false, so GL reads these nine values in
     * column-major order.
     */
    float[] mBt2020to709Matrix = new float[] {1.6604913f, -0.12455124f, -0.018150784f, -0.5876407f, 1.1328993f, -0.10057861f, -0.072850406f, -0.008349083f, 1.1187289f};

    /**
     * Surface width over height; onRatioUpdate compares it with mVideoRatio to decide which axis
     * to crop.
     */
    private float mWHRatio = 16.0f/9.0f;
    private float mVideoRatio = 1.0f;
    private float mAlpha = 1.0f;
    /**
     * Multiplies the linear light after it is divided by 1000 in the SDR paths. With the default
     * of 100, the tonemapper receives 0.1 times the linear value.
     */
    private float mLuminnanceScale = 100.0f;
    private int mColorConversion = COLOR_CONVERSION_OFF;

    private static final float mWidth = 2f;
    private static final float mHeight = 2f;

    /**
     * The vertex shader flips v as 1 - v before applying uTextureMatrix, so a texture transform
     * passed through setTextureMatrix works on the flipped coordinates. uAngle is declared but the
     * shader never reads it.
     */
    private static final String VERTEX_SHADER =
            "precision highp float;\n" +
            "uniform mat4 uMVPMatrix;\n" +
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
     * Shared by both fragment shaders, which must declare u2020To709Matrix before this text
     * because bt2020To709 refers to it. The SDR paths run linearise, scale, Hable tonemap
     * normalised by hable(4.8), matrix conversion and then a 1/2.2 gamma. hlgToPq re-encodes the
     * linear HLG value with the ST 2084 curve after dividing it by 1000.
     */
    private static final String TONEMAP_SHADER =  "vec3 gamma(vec3 rgb) {\n" +
            "        return pow(rgb, vec3(1.0/2.2));\n" +
            "}\n" +
            "\n" +
            "float hable(float x){\n" +
            "        const float A = 0.15, B = 0.50, C = 0.10, D = 0.20, E = 0.02, F = 0.30;\n" +
            "        return ((x * (A * x + (C * B)) + (D * E)) / (x * (A * x + B) + (D * F))) - E / F;\n" +
            "}\n" +
            "\n" +
            "vec3 tonemap(vec3 rgb) {\n" +
            "        return vec3(hable(rgb.r), hable(rgb.g), hable(rgb.b)) / hable(4.8);\n" +
            "}\n" +
            "\n" +
            "float inverseHLG(float channel) {\n" +
            "        const float a = 0.17883277;\n" +
            "        const float b = 0.28466892;\n" +
            "        const float c = 0.55991073;\n" +
            "        return channel <= 0.5 ? channel * channel * 4.0 : (exp((channel - c) / a) + b);\n" +
            "}\n" +
            "\n" +
            "vec3 bt2020To709(vec3 rgb) {\n" +
            "        return u2020To709Matrix * rgb;\n" +
            "}\n" +
            "\n" +
            "vec3 hlgToLinear(vec3 color) {\n" +
            "        vec3 rgb = vec3(inverseHLG(color.r), inverseHLG(color.g), inverseHLG(color.b));\n" +
            "        vec3 ootf_2020 = vec3(0.2627, 0.6780, 0.0593);\n" +
            "    float ootf_ys = 2000.0 * dot(ootf_2020, rgb);\n" +
            "        rgb *= pow(ootf_ys, 0.2);\n" +
            "        return rgb;\n" +
            "}\n" +
            "\n" +
            "        const float ST2084_m1 =  2610.0 / (4096.0 * 4.0);\n" +
            "        const float ST2084_m2 = (2523.0 / 4096.0) * 128.0;\n" +
            "        const float ST2084_c1 =  3424.0 / 4096.0;\n" +
            "        const float ST2084_c2 = (2413.0 / 4096.0) * 32.0;\n" +
            "        const float ST2084_c3 = (2392.0 / 4096.0) * 32.0;\n" +
            "vec3 linearToPQ(vec3 rgb, float divider){\n" +
            "        rgb /= divider;\n" +
            "        rgb = pow(rgb, vec3(ST2084_m1));\n" +
            "        rgb = (ST2084_c1 + ST2084_c2 * rgb) / (1.0 + ST2084_c3 * rgb);\n" +
            "        rgb = pow(rgb, vec3(ST2084_m2));\n" +
            "        return rgb;\n" +
            "}\n" +
            "vec3 pqToLinear(vec3 rgb, float factor){\n" +
            "        rgb = pow(rgb, vec3(1.0 / ST2084_m2));\n" +
            "        rgb = max(rgb - vec3(ST2084_c1), vec3(0.0)) / (vec3(ST2084_c2) - ST2084_c3 * rgb);\n" +
            "        rgb = pow(rgb, vec3(1.0 / ST2084_m1));\n" +
            "        rgb *= factor;" +
            "        return rgb;\n" +
            "}\n" +
            "\n" +
            "vec3 hlgToSdr(vec3 rgb, float luminanceScale) {\n" +
            "        return gamma(bt2020To709(tonemap(hlgToLinear(rgb) / 1000.0 * luminanceScale)));\n" +
            "}\n" +
            "vec3 pgToSdr(vec3 rgb, float luminanceScale) {\n" +
            "        return gamma(bt2020To709(tonemap(pqToLinear(rgb, 1000.0) / 1000.0 * luminanceScale)));\n" +
            "}\n" +
            "\n" +
            "vec3 hlgToPq(vec3 rgb) {\n" +
            "        return linearToPQ(hlgToLinear(rgb), 1000.0);\n" +
            "}\n" +
            "vec3 convertColor(vec3 rgb, int type, float luminanceScale) {\n" +
            "   if(type == 1) { return hlgToSdr(rgb, luminanceScale); }\n" +
            "   if(type == 2) { return hlgToPq(rgb); }\n" +
            "   if(type == 3) { return pgToSdr(rgb, luminanceScale); }\n" +
            "   return rgb; \n" +
            "}\n";

    /**
     * A texel with alpha at or below 0.1 becomes transparent black. Any other texel has its alpha
     * replaced by the alpha uniform and its colour converted. uTexture is never set from Java, so
     * it samples texture unit 0.
     */
    private static final String FRAGMENT_SHADER = "precision highp float;\n" +
            "varying vec2 vTextureCoord;\n" +
            "uniform sampler2D uTexture;\n" +
            "uniform float alpha;\n" +
            "uniform float uLuminanceScale;\n" +
            "uniform int uColorConversion;\n" +
            "uniform mat3 u2020To709Matrix; \n" +
            TONEMAP_SHADER +
            "void main() {\n" +
            "     vec4 val = texture2D(uTexture, vTextureCoord); \n" +
            "if(val.a>0.1) {\n" +
            "           val.a = alpha;\n" +
            "           val.rgb = convertColor(val.rgb, uColorConversion, uLuminanceScale); \n" +
            "           gl_FragColor = val; //vec4(1.0, 0, 0, 1); \n" +
            "} else {\n" +
            "           gl_FragColor = vec4(0,0,0,0);\n" +
            "}\n" +
            "}\n";

    /**
     * Identical to FRAGMENT_SHADER apart from the extension line and the samplerExternalOES
     * sampler, which are what external textures require.
     */
    private static final String FRAGMENT_SHADER_OES = "#extension GL_OES_EGL_image_external : require \n"
            +
            "precision highp float;\n" +
            "varying vec2 vTextureCoord;\n" +
            "uniform samplerExternalOES uTexture;\n" +
            "uniform float alpha;\n" +
            "uniform float uLuminanceScale;\n" +
            "uniform int uColorConversion;\n" +
            "uniform mat3 u2020To709Matrix; \n" +
            TONEMAP_SHADER +
            "void main() {\n" +
            "     vec4 val = texture2D(uTexture, vTextureCoord); \n" +
            "if(val.a>0.1) {\n" +
            "           val.a = alpha;\n" +
            "           val.rgb = convertColor(val.rgb, uColorConversion, uLuminanceScale); \n" +
            "           gl_FragColor = val; //vec4(1.0, 0, 0, 1); \n" +
            "} else {\n" +
            "           gl_FragColor = vec4(0,0,0,0);\n" +
            "}\n" +
            "}\n";

    public RectShape2() {
        init();
    }

    /**
     * isOES must be set before init so the matching shader is compiled.
     */
    public RectShape2(boolean isOES) {
        mIsOES = isOES;
        init();
    }

    /**
     * Float division, so a zero height gives an infinite ratio rather than an exception.
     */
    public void onSurfaceChange(int width, int height) {
        LogU.d(TAG, "onSurfaceChange width " + width + " height " + height);

        mWHRatio = (float)width/height;

        // Changes only the depth used by the next setCropGeomeytry; the existing vertex buffer
        // keeps its old z.
        zOffset = 1.0f;
        onRatioUpdate();
    }

    /**
     * Replaces any crop set earlier by setCropGeomeytry, because onRatioUpdate rebuilds mTexCoord.
     */
    public void setVideoResolution(int width, int height) {
        mVideoRatio = width/(float)height;
        onRatioUpdate();
    }

    /**
     * Crops texture coordinates so the video fills the surface. For example, a 16:9 surface
     * (1.778) with a 2:1 video takes the first branch: left = (1 - 1.778/2)/2 ≈ 0.056 and right ≈
     * 0.944, trimming the sides. A 4:3 video (1.333) takes the second branch: bottom = (1 -
     * 0.75)/2 = 0.125 and top = 0.875, trimming top and bottom.
     */
    private void onRatioUpdate() {
        float left = 0.0f;
        float top = 1.0f;
        float right;
        float bottom;

        // Crop the texture so the video fills the surface while keeping its aspect ratio
        if (mVideoRatio > mWHRatio) {
            left = (1.0f - mWHRatio/mVideoRatio)/2.0f;
            right = 1.0f - left;
            bottom = 0.0f;
        } else {
            bottom = (1.0f - mVideoRatio/mWHRatio)/2.0f;
            top = 1.0f - bottom;
            right = 1.0f;
        }

        // Six (u, v) pairs, one per vertex in the order of the vertex array, so the two triangles
        // share the diagonal from (-1,-1) to (1,1).
        float texCoor[] = {
                left, top,
                right, bottom,
                left, bottom,
                right, bottom,
                left, top,
                right, top
        };

        // Four bytes per float in a direct buffer with native byte order, because
        // glVertexAttribPointer reads this memory directly. position(0) makes GL start reading at
        // the first value.
        ByteBuffer bb = ByteBuffer.allocateDirect(texCoor.length * 4);
        bb.order(ByteOrder.nativeOrder());
        mTexCoord = bb.asFloatBuffer();
        mTexCoord.put(texCoor);
        mTexCoord.position(0);
    }

    /**
     * Computes MVP = projection * rotate * (translate * scale): a vertex is scaled first, then
     * translated in x, then rotated about the origin. Each setter resets only its own matrix, so
     * the three transforms combine rather than accumulate.
     */
    private void updateMVP() {
        float[] tmp = new float[16];
        float[] rotated = new float[16];

        Matrix.multiplyMM(tmp, 0, mTranslate, 0, mScale, 0);
        Matrix.multiplyMM(rotated, 0, mRotateMatrix, 0, tmp, 0);
        Matrix.multiplyMM(mMVPMatrix, 0, mProjectionMatrix, 0, rotated, 0);
    }

    /**
     * Rebuilds the vertex buffer using the current zOffset, and sets texture coordinates directly
     * from the four edges. This overrides the aspect-ratio crop until onRatioUpdate runs again.
     */
    public void setCropGeomeytry(float left, float top, float right, float bottom) {
        float[] vertices = {
                -1.0f, -1.0f, -zOffset,
                1.0f, 1.0f, -zOffset,
                -1.0f, 1.0f, -zOffset,
                1.0f, 1.0f, -zOffset,
                -1.0f, -1.0f, -zOffset,
                1.0f, -1.0f, -zOffset,
        };

        ByteBuffer vbb = ByteBuffer.allocateDirect(vertices.length * 4);
        vbb.order(ByteOrder.nativeOrder());
        mVertices = vbb.asFloatBuffer();
        mVertices.put(vertices);
        mVertices.position(0);

        float texCoor[] = {
                left, top,
                right, bottom,
                left, bottom,
                right, bottom,
                left, top,
                right, top
        };

        ByteBuffer bb = ByteBuffer.allocateDirect(texCoor.length * 4);
        bb.order(ByteOrder.nativeOrder());
        mTexCoord = bb.asFloatBuffer();
        mTexCoord.put(texCoor);
        mTexCoord.position(0);
    }

    /**
     * Every GL call here needs a current context on the calling thread. The identity resets make a
     * later updateMVP neutral for any transform that was never set.
     */
    protected void init() {
        Matrix.setIdentityM(mProjectionMatrix, 0);
        Matrix.setIdentityM(mTranslate, 0);
        Matrix.setIdentityM(mRotateMatrix, 0);
        Matrix.setIdentityM(mScale, 0);
        Matrix.setIdentityM(mTextureMatrix, 0);
        // Orthographic projection covering -1..1 in x and y, which matches the quad's corners, so
        // an untransformed quad fills the viewport.
        Matrix.orthoM(mProjectionMatrix, 0, -1.0f, 1.0f, -1.0f, 1.0f, 1, 100);
        System.arraycopy(mProjectionMatrix, 0, mMVPMatrix, 0, 16);

        float[] vertices = {
                -1.0f, -1.0f, -zOffset,
                1.0f, 1.0f, -zOffset,
                -1.0f, 1.0f, -zOffset,
                1.0f, 1.0f, -zOffset,
                -1.0f, -1.0f, -zOffset,
                1.0f, -1.0f, -zOffset,
        };

        ByteBuffer vbb = ByteBuffer.allocateDirect(vertices.length * 4);
        vbb.order(ByteOrder.nativeOrder());
        mVertices = vbb.asFloatBuffer();
        mVertices.put(vertices);
        mVertices.position(0);

        // The program, the handles below and the texture target chosen in draw must all agree on
        // mIsOES.
        if (mIsOES) {
            mProgram = GLUtil.createProgram(VERTEX_SHADER, FRAGMENT_SHADER_OES);
        } else {
            mProgram = GLUtil.createProgram(VERTEX_SHADER, FRAGMENT_SHADER);
        }

        // Names are looked up exactly as written in the shader strings; renaming a shader variable
        // without changing the name here breaks that binding.
        mPositionHandle = GLES20.glGetAttribLocation(mProgram, "a_Position");
        mTexCoordHandle = GLES20.glGetAttribLocation(mProgram, "aTexCoor");
        mMVPHandle = GLES20.glGetUniformLocation(mProgram, "uMVPMatrix");
        mAlphaHandle = GLES20.glGetUniformLocation(mProgram, "alpha");
        mColorConversionHandle = GLES20.glGetUniformLocation(mProgram, "uColorConversion");
        mLuminanceScaleHandle = GLES20.glGetUniformLocation(mProgram, "uLuminanceScale");
        mTextureMatrixHandle = GLES20.glGetUniformLocation(mProgram, "uTextureMatrix");
        mBt2020to709MatrixHandle = GLES20.glGetUniformLocation(mProgram, "u2020To709Matrix");
        GLUtil.checkGLError("RectShape get handle");

        // The default covers the whole texture, equivalent to onRatioUpdate with equal ratios.
        float texCoor[] = {
                0.0f, 1.0f,
                1.0f, 0.0f,
                0.0f, 0.0f,
                1.0f, 0.0f,
                0.0f, 1.0f,
                1.0f, 1.0f
        };

        ByteBuffer bb = ByteBuffer.allocateDirect(texCoor.length * 4);
        bb.order(ByteOrder.nativeOrder());
        mTexCoord = bb.asFloatBuffer();
        mTexCoord.put(texCoor);
        mTexCoord.position(0);
    }

    /**
     * Only the id is stored; draw() binds it using the target implied by mIsOES.
     */
    public void setTextureId(int target, int textureId) {
        mTextureId = textureId;
    }

    /**
     * Copies the first 16 values, so mtx must hold at least 16 floats; later changes to the
     * caller's array do not affect drawing.
     */
    public void setTextureMatrix(float[] mtx) {
        System.arraycopy(mtx, 0, mTextureMatrix, 0, 16);
    }

    public void setAlpha(float alpha) {
        mAlpha = alpha;
    }

    public void draw() {
        draw(mTextureId);
    }

    /**
     * Rotation is about the z axis, with the angle in degrees as Matrix.setRotateM expects.
     */
    public void setRotateRollAngle(float angle) {
        LogU.d(TAG, "setRotateRollAngle angle " + angle);
        Matrix.setRotateM(mRotateMatrix, 0, angle, 0, 0, 1f);
        updateMVP();
    }

    /**
     * z is scaled by 1 so the quad's depth within the ortho range does not change.
     */
    public void setScale(float scale) {
        LogU.d(TAG, "xdf progress " + scale);
        Matrix.setIdentityM(mScale, 0);
        Matrix.scaleM(mScale, 0, scale, scale, 1.0f);
        updateMVP();
    }

    public void setTranslateX(float x) {
        LogU.d(TAG, "setTranslate x " + x);
        Matrix.setIdentityM(mTranslate, 0);
        Matrix.translateM(mTranslate, 0, x, 0, 0);
        updateMVP();
    }

    /**
     * Takes effect at the next draw; use one of the COLOR_CONVERSION constants.
     */
    public void setColorConversion(int colorConversion) {
        mColorConversion = colorConversion;
    }

    public void setLuminanceScale(float s) {
        mLuminnanceScale = s;
    }

    long lastTime = 0;

    /**
     * Uploads every uniform on each call, so setter changes made since the last frame are applied.
     * The program must have been created on the same GL context that is current here.
     */
    public void draw(int id) {
        GLES20.glUseProgram(mProgram);
        GLES20.glUniformMatrix4fv(mMVPHandle, 1, false, mMVPMatrix, 0);
        GLES20.glUniformMatrix4fv(mTextureMatrixHandle, 1, false, mTextureMatrix, 0);
        GLES20.glUniformMatrix3fv(mBt2020to709MatrixHandle, 1, false, mBt2020to709Matrix, 0);
        GLES20.glUniform1f(mAlphaHandle, mAlpha);
        GLES20.glUniform1f(mLuminanceScaleHandle, mLuminnanceScale);
        GLES20.glUniform1i(mColorConversionHandle, mColorConversion);

        GLUtil.checkGLError("draw RectShape 111");

        // An id of 0 or less skips binding, leaving whatever texture is already bound to unit 0 in
        // place.
        if (id > 0) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            if (mIsOES) {
                GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, id);
            } else {
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, id);
            }
        }
        GLUtil.checkGLError("draw RectShape 22");

        // Vertex
        GLES20.glVertexAttribPointer(mPositionHandle, 3, GLES20.GL_FLOAT, false, 0, mVertices);
        GLUtil.checkGLError("draw RectShape 22---111");
        GLES20.glEnableVertexAttribArray(mPositionHandle);
        GLUtil.checkGLError("draw RectShape 22---222");
        // Texture
        GLES20.glVertexAttribPointer(mTexCoordHandle, 2, GLES20.GL_FLOAT, false, 0, mTexCoord);
        GLES20.glEnableVertexAttribArray(mTexCoordHandle);

        GLUtil.checkGLError("draw RectShape 33" );

        // The vertex buffer holds 18 floats with three per vertex, so 18 / 3 = 6 vertices, forming
        // two triangles.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, mVertices.capacity() / 3);

        GLUtil.checkGLError("draw RectShape" );

        GLUtil.checkGLError(" get frame RectShape");
    }

    /**
     * Deletes the program at most once; draw must not be called after this, because mProgram is
     * then -1.
     */
    public void release() {
        if (mProgram >= 0) {
            GLES20.glDeleteProgram(mProgram);
            mProgram = -1;
        }
    }
}
