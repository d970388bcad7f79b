/*
 * Wraps the GLES 2.0 calls the renderers repeat: creating and filling textures, building
 * framebuffers with an optional depth buffer, compiling and linking programs, and reading the
 * bound framebuffer back into bitmaps or JPEG files. A static context set by initContext backs
 * readResource, getDrawableImageSize and getFlowMaskBytebufferByResource, and is the fallback for
 * loadTexture by name, so initContext must run before those. GL problems are logged through
 * checkGLError rather than thrown, and several helpers return 0 or null on failure.
 */
package com.sydalix.meidacore.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.util.Size;

import com.sydalix.common.util.LogU;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * GL helpers shared by the renderers: textures, framebuffers, programs, read-back and resources.
 * Everything except initContext runs on a thread with a current GL context.
 */
public class GLUtil {
    private static final String TAG = "GLUtil";
    /**
     * Null until initContext runs; the resource readers dereference it and would throw a
     * NullPointerException before then.
     */
    private static Context sContext;

    /** Keeps the application context for resource reads. */
    public static void initContext(Context context) {
        // The application context lives as long as the process, so keeping it in a static field
        // does not pin an Activity; context itself is used only when no application context is
        // returned.
        sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /** A raw resource (e.g. a shader) as text. */
    public static String readResource(int resId) {
        StringBuilder builder = new StringBuilder();
        try (InputStream in = sContext.getResources().openRawResource(resId);
             BufferedReader reader = new BufferedReader(new InputStreamReader(in))) {
            String line;
            while ((line = reader.readLine()) != null) {
                // readLine strips line ends, so each line gets a newline back, including the last
                // one.
                builder.append(line).append('\n');
            }
        } catch (IOException e) {
            // On a read error the text read so far is returned, possibly empty, instead of an
            // exception.
            LogU.e(TAG, "readResource " + resId + " " + e);
        }
        return builder.toString();
    }

    public static void checkGLError(String op) {
        // Each glGetError call returns and clears one pending error flag, so only one of several
        // queued errors is reported per call.
        int error = GLES20.glGetError();
        if (error != GLES20.GL_NO_ERROR) {
            LogU.e(TAG, op + ": glError 0x" + Integer.toHexString(error));
        }
    }

    public static int createTexture(int target) {
        int[] ids = new int[1];
        GLES20.glGenTextures(1, ids, 0);
        // The new texture is left bound to target; loadTexture and genFrameBuffer rely on that for
        // the upload that follows.
        GLES20.glBindTexture(target, ids[0]);
        // Linear filtering with no mipmaps and clamp-to-edge wrapping; in GLES 2.0 this
        // combination also lets non-power-of-two textures sample correctly.
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        checkGLError("createTexture");
        return ids[0];
    }

    /** A new 2D texture holding bitmap; returns 0 for a missing bitmap. */
    public static int loadTexture(Context context, Bitmap bitmap) {
        // A recycled bitmap has no pixels to upload, so it is treated like null.
        if (bitmap == null || bitmap.isRecycled()) {
            return 0;
        }
        int id = createTexture(GLES20.GL_TEXTURE_2D);
        // Uploads to the texture createTexture left bound; the format and type come from the
        // bitmap.
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
        checkGLError("loadTexture");
        return id;
    }

    /** A new 2D texture of the drawable resource named name (e.g. a watermark). */
    public static int loadTexture(Context context, String name) {
        // A null context falls back to the stored application context.
        Context c = context != null ? context : sContext;
        // getIdentifier looks the name up at run time and returns 0 when no drawable has that
        // name.
        int resId = c.getResources().getIdentifier(name, "drawable", c.getPackageName());
        if (resId == 0) {
            LogU.w(TAG, "no drawable " + name);
            return 0;
        }
        Bitmap bitmap = BitmapFactory.decodeResource(c.getResources(), resId);
        int id = loadTexture(c, bitmap);
        // The GL texture holds its own copy after the upload, so the bitmap's pixel memory is
        // freed at once.
        if (bitmap != null) {
            bitmap.recycle();
        }
        return id;
    }

    public static int loadTextureFromPath(Context context, String path) {
        // decodeFile returns null for a missing or undecodable file, which loadTexture turns into
        // 0.
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        int id = loadTexture(context, bitmap);
        if (bitmap != null) {
            bitmap.recycle();
        }
        return id;
    }

    public static void updateTexture(int textureId, Bitmap bitmap) {
        updateTexture(GLES20.GL_TEXTURE_2D, textureId, bitmap);
    }

    /** recycle frees the bitmap once it is uploaded. */
    public static void updateTexture(int textureId, Bitmap bitmap, boolean recycle) {
        updateTexture(GLES20.GL_TEXTURE_2D, textureId, bitmap);
        // Recycled only after updateTexture has copied the pixels to GL.
        if (recycle && bitmap != null) {
            bitmap.recycle();
        }
    }

    public static void updateTexture(int target, int textureId, Bitmap bitmap) {
        // Missing bitmaps cause neither a bind nor an upload, so the texture keeps its previous
        // contents.
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        GLES20.glBindTexture(target, textureId);
        // texImage2D redefines the texture's storage, so the texture takes the bitmap's size even
        // when it differs from before.
        GLUtils.texImage2D(target, 0, bitmap, 0);
        checkGLError("updateTexture");
    }

    /** An empty 2D texture for a framebuffer to render into; its storage is set when it is bound. */
    public static int initFBOTexture() {
        // Returns with the texture bound to GL_TEXTURE_2D.
        return createTexture(GLES20.GL_TEXTURE_2D);
    }

    /** A framebuffer with a colour texture of the given size. */
    public static void genFrameBuffer(int[] frameBuffers, int[] textures, int width, int height,
                                      int internalFormat, int format, int type) {
        GLES20.glGenFramebuffers(1, frameBuffers, 0);
        textures[0] = createTexture(GLES20.GL_TEXTURE_2D);
        // A null pixel pointer allocates width x height storage without contents. internalFormat,
        // format and type must form a valid GLES 2.0 combination, e.g. GL_RGBA, GL_RGBA,
        // GL_UNSIGNED_BYTE.
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, internalFormat, width, height, 0, format, type, null);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBuffers[0]);
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, textures[0], 0);
        // Rebinding 0 restores the default framebuffer, so later draws do not land in the new one
        // by accident.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        checkGLError("genFrameBuffer");
    }

    /** The same with a depth renderbuffer. */
    public static void genFrameBuffer(int[] frameBuffers, int[] renderBuffers, int[] textures, int width, int height,
                                      int internalFormat, int format, int type) {
        genFrameBuffer(frameBuffers, textures, width, height, internalFormat, format, type);
        GLES20.glGenRenderbuffers(1, renderBuffers, 0);
        GLES20.glBindRenderbuffer(GLES20.GL_RENDERBUFFER, renderBuffers[0]);
        // The depth buffer has the same size as the colour texture; in GLES 2.0, attachments of
        // different sizes leave the framebuffer incomplete.
        GLES20.glRenderbufferStorage(GLES20.GL_RENDERBUFFER, GLES20.GL_DEPTH_COMPONENT16, width, height);
        // Bound again because the colour-texture call above unbinds it at its end.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBuffers[0]);
        GLES20.glFramebufferRenderbuffer(GLES20.GL_FRAMEBUFFER, GLES20.GL_DEPTH_ATTACHMENT, GLES20.GL_RENDERBUFFER, renderBuffers[0]);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        checkGLError("genFrameBuffer depth");
    }

    public static int loadShader(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        int[] compiled = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compiled, 0);
        // The log is read before the shader is deleted, because the log belongs to the shader
        // object.
        if (compiled[0] == 0) {
            LogU.e(TAG, "shader " + type + " not compiled: " + GLES20.glGetShaderInfoLog(shader));
            GLES20.glDeleteShader(shader);
            return 0;
        }
        return shader;
    }

    /** A linked program of the two shaders, or 0. */
    public static int createProgram(String vertexSource, String fragmentSource) {
        int vertex = loadShader(GLES20.GL_VERTEX_SHADER, vertexSource);
        int fragment = loadShader(GLES20.GL_FRAGMENT_SHADER, fragmentSource);
        // GL ignores a delete of name 0, so these two calls free whichever shader did compile.
        if (vertex == 0 || fragment == 0) {
            GLES20.glDeleteShader(vertex);
            GLES20.glDeleteShader(fragment);
            return 0;
        }
        int program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, vertex);
        GLES20.glAttachShader(program, fragment);
        GLES20.glLinkProgram(program);
        int[] linked = new int[1];
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, linked, 0);
        // On link failure both shaders are deleted with the program. On success they stay
        // attached, and the caller owns them along with the program.
        if (linked[0] != GLES20.GL_TRUE) {
            LogU.e(TAG, "program not linked: " + GLES20.glGetProgramInfoLog(program));
            GLES20.glDeleteProgram(program);
            GLES20.glDeleteShader(vertex);
            GLES20.glDeleteShader(fragment);
            return 0;
        }
        return program;
    }

    /** Reads the bound framebuffer (size pixels from the origin) into a bitmap, reusing bitmap when it fits. */
    public static Bitmap glRead2Bitmap(Size size, Bitmap bitmap) {
        // Four bytes per RGBA pixel. glReadPixels starts at the bottom-left corner, so row 0 of
        // the bitmap holds the bottom row of the framebuffer.
        ByteBuffer buffer = ByteBuffer.allocateDirect(size.getWidth() * size.getHeight() * 4).order(ByteOrder.nativeOrder());
        GLES20.glReadPixels(0, 0, size.getWidth(), size.getHeight(), GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, buffer);
        // copyPixelsFromBuffer reads from the buffer's current position, so it is moved back to 0.
        buffer.rewind();
        // A missing, recycled or differently sized bitmap is replaced by a new ARGB_8888 one. Its
        // memory is laid out as RGBA bytes, so the GL bytes copy over unchanged.
        if (bitmap == null || bitmap.isRecycled() || bitmap.getWidth() != size.getWidth() || bitmap.getHeight() != size.getHeight()) {
            bitmap = Bitmap.createBitmap(size.getWidth(), size.getHeight(), Bitmap.Config.ARGB_8888);
        }
        bitmap.copyPixelsFromBuffer(buffer);
        return bitmap;
    }

    /** Saves the bound framebuffer as a JPEG; false when the file cannot be written. */
    public static boolean nativeSaveImage(int width, int height, String path, int quality) {
        // A new bitmap on each call; it is recycled in finally whether or not the write succeeds.
        Bitmap bitmap = glRead2Bitmap(new Size(width, height), null);
        try (FileOutputStream out = new FileOutputStream(path)) {
            // compress returns false when encoding fails, and that becomes the method's result.
            return bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        } catch (IOException e) {
            LogU.e(TAG, "save image " + path + " " + e);
            return false;
        } finally {
            bitmap.recycle();
        }
    }

    public static Size getDrawableImageSize(int resId) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Bounds-only decode: no pixels are allocated and only outWidth and outHeight are set.
        // They are scaled for screen density, since decodeResource scales by default, unlike the
        // unscaled decode below.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(sContext.getResources(), resId, options);
        return new Size(options.outWidth, options.outHeight);
    }

    /** The drawable's pixels, one byte (the red channel) a pixel, in a direct buffer for native code. */
    public static Object getFlowMaskBytebufferByResource(int resId) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With scaling off, the mask keeps the resource's own pixel size on every screen density.
        options.inScaled = false;
        Bitmap bitmap = BitmapFactory.decodeResource(sContext.getResources(), resId, options);
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        bitmap.recycle();
        ByteBuffer buffer = ByteBuffer.allocateDirect(width * height);
        for (int pixel : pixels) {
            // getPixels gives ARGB ints, so bits 16 to 23 are red. The mask removes the sign
            // extension of the shift; e.g. 0xFF80FF00 yields 0x80.
            buffer.put((byte) ((pixel >> 16) & 0xff));
        }
        // Rewound so the reader starts at the first pixel.
        buffer.rewind();
        return buffer;
    }
}
