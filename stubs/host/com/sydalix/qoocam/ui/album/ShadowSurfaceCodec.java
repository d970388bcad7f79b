package com.sydalix.qoocam.ui.album;

import android.graphics.SurfaceTexture;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaCrypto;
import android.media.MediaFormat;
import android.opengl.EGL14;
import android.opengl.EGLDisplay;
import android.opengl.EGLExt;
import android.opengl.EGLSurface;
import android.os.IBinder;
import android.view.Surface;

import org.robolectric.annotation.ClassName;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.GraphicsShadowPicker;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowEGL14;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaCodecList;
import org.robolectric.shadows.ShadowNativeSurface;
import org.robolectric.shadows.ShadowSurface;
import org.robolectric.util.ReflectionHelpers;

import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the phone's video codecs where Robolectric's codec (ShadowMediaCodec: the buffers
 * of a codec whose output is its input) lacks the surface side, its buffers each holding a whole
 * sample (the format's max input size, else the largest sample read): a decoder that renders a frame
 * to a SurfaceTexture's surface tells the texture a frame is there (the time it is rendered at the
 * texture's timestamp, as on the device), and an encoder's input
 * surface takes one frame each time GL swaps a window surface made on it (the frame's bytes are
 * its presentation time and the bytes of the frame a decoder last rendered on that thread, where a
 * test video's frame names its number), ending with signalEndOfInputStream. A surface made on a SurfaceTexture
 * keeps it in both graphics modes (Robolectric's native-graphics surface does not). The phone's
 * codec list holds its HEVC encoder from the app's start (the app probes it then).
 */
@Implements(MediaCodec.class)
public class ShadowSurfaceCodec extends ShadowMediaCodec {

    private static final Map<Surface, ShadowSurfaceCodec> ENCODER_INPUTS = new ConcurrentHashMap<>();
    private static final Map<EGLSurface, Surface> WINDOWS = new ConcurrentHashMap<>();
    private static final Map<EGLSurface, Long> PRESENTATION_TIMES = new ConcurrentHashMap<>();
    private static final ThreadLocal<String> RENDERED = ThreadLocal.withInitial(() -> "");

    @RealObject
    private MediaCodec codec;
    private Surface output;
    private long lastTimeUs;

    @Implementation
    protected void native_configure(String[] keys, Object[] values, Surface surface, MediaCrypto crypto, int flags) {
        output = surface;
        sizeBuffers(keys, values);
        super.native_configure(keys, values, surface, crypto, flags);
    }

    @Implementation
    protected void native_configure(String[] keys, Object[] values, Surface surface, MediaCrypto crypto,
            IBinder descrambler, int flags) {
        output = surface;
        sizeBuffers(keys, values);
        super.native_configure(keys, values, surface, crypto, descrambler, flags);
    }

    @Implementation
    protected void native_configure(String[] keys, Object[] values, Surface surface, MediaCrypto crypto,
            @ClassName("android.os.IHwBinder") Object descrambler, int flags) {
        output = surface;
        sizeBuffers(keys, values);
        super.native_configure(keys, values, surface, crypto, descrambler, flags);
    }

    /** Buffers that hold a whole sample: the format's max input size, or the largest sample of the files read. */
    private void sizeBuffers(String[] keys, Object[] values) {
        int size = Math.max(512, Mp4Samples.largestSample);
        for (int i = 0; keys != null && i < keys.length; i++) {
            if (MediaFormat.KEY_MAX_INPUT_SIZE.equals(keys[i])) {
                size = (Integer) values[i];
            }
        }
        for (String name : new String[] {"inputBuffers", "outputBuffers"}) {
            ByteBuffer[] buffers = ReflectionHelpers.getField(this, name);
            for (int i = 0; i < buffers.length; i++) {
                buffers[i] = ByteBuffer.allocateDirect(size).order(ByteOrder.LITTLE_ENDIAN);
            }
        }
    }

    @Implementation
    @Override
    protected void releaseOutputBuffer(int index, boolean render) {
        super.releaseOutputBuffer(index, render);
        if (render) {
            frameRendered(index, 0);
        }
    }

    @Implementation
    @Override
    protected void releaseOutputBuffer(int index, long renderTimestampNs) {
        super.releaseOutputBuffer(index, renderTimestampNs);
        frameRendered(index, renderTimestampNs);
    }

    /** The output buffer's frame on the output's SurfaceTexture, rendered at the given time (0: released without one). */
    private void frameRendered(int index, long timestampNs) {
        if (output == null) {
            return;
        }
        ByteBuffer frame = ((ByteBuffer[]) ReflectionHelpers.getField(this, "outputBuffers"))[index].duplicate();
        byte[] bytes = new byte[((MediaCodec.BufferInfo[]) ReflectionHelpers.getField(this, "outputBufferInfos"))[index].size];
        ((ByteBuffer) frame.clear()).get(bytes);
        RENDERED.set(new String(bytes, StandardCharsets.US_ASCII).replace("\0", "").trim());
        Object surface = Shadow.extract(output);
        SurfaceTexture texture = surface instanceof ShadowSurface ? ((ShadowSurface) surface).getSurfaceTexture()
                : ((TextureSurface) surface).texture;
        if (texture != null) {
            ((Timestamp) Shadow.extract(texture)).timestampNs = timestampNs;
            ReflectionHelpers.callStaticMethod(SurfaceTexture.class, "postEventFromNative",
                    ReflectionHelpers.ClassParameter.from(WeakReference.class, new WeakReference<>(texture)));
        }
    }

    @Implementation
    protected Surface createInputSurface() {
        Surface surface = new Surface(new SurfaceTexture(false));
        ENCODER_INPUTS.put(surface, this);
        return surface;
    }

    @Implementation
    protected void signalEndOfInputStream() {
        queueInput(new byte[0], lastTimeUs, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
    }

    private void queueInput(byte[] data, long timeUs, int flags) {
        for (int tries = 0; tries < 200; tries++) {
            int index = codec.dequeueInputBuffer(10_000);
            if (index >= 0) {
                ByteBuffer buffer = codec.getInputBuffer(index);
                buffer.put(data);
                codec.queueInputBuffer(index, 0, data.length, timeUs, flags);
                lastTimeUs = timeUs;
                return;
            }
        }
        throw new IllegalStateException("encoder input full");
    }

    /** EGL window surfaces; a swap on one made on an encoder's input surface is one frame for it. */
    @Implements(EGL14.class)
    public static class Egl extends ShadowEGL14 {

        @Implementation
        protected static EGLSurface eglCreateWindowSurface(EGLDisplay display, android.opengl.EGLConfig config,
                Object window, int[] attribs, int offset) {
            EGLSurface surface = ShadowEGL14.eglCreateWindowSurface(display, config, window, attribs, offset);
            if (window instanceof Surface) {
                WINDOWS.put(surface, (Surface) window);
            }
            return surface;
        }

        @Implementation
        protected static boolean eglSwapBuffers(EGLDisplay display, EGLSurface surface) {
            Surface window = WINDOWS.get(surface);
            ShadowSurfaceCodec encoder = window == null ? null : ENCODER_INPUTS.get(window);
            if (encoder != null) {
                long timeUs = PRESENTATION_TIMES.getOrDefault(surface, 0L) / 1000;
                encoder.queueInput(("frame at " + timeUs + " of " + RENDERED.get()).getBytes(StandardCharsets.US_ASCII), timeUs, 0);
            }
            return ShadowEGL14.eglSwapBuffers(display, surface);
        }
    }

    /** The presentation time GL gives the next frame of a window surface. */
    @Implements(EGLExt.class)
    public static class EglPresentationTime {

        @Implementation
        protected static boolean eglPresentationTimeANDROID(EGLDisplay display, EGLSurface surface, long nanos) {
            PRESENTATION_TIMES.put(surface, nanos);
            return true;
        }
    }

    /** A SurfaceTexture's timestamp: the time its last frame was rendered at. */
    @Implements(SurfaceTexture.class)
    public static class Timestamp {

        private volatile long timestampNs;

        @Implementation
        protected long getTimestamp() {
            return timestampNs;
        }
    }

    /** The phone's codec list: its HEVC encoder (surface input) is there from the start; a run may add codecs after it. */
    @Implements(MediaCodecList.class)
    public static class CodecList extends ShadowMediaCodecList {

        @Implementation
        protected static int native_getCodecCount() {
            return ShadowMediaCodecList.native_getCodecCount() + 1;
        }

        @Implementation
        protected static MediaCodecInfo getNewCodecInfoAt(int index) {
            if (index > 0) {
                return ShadowMediaCodecList.getNewCodecInfoAt(index - 1);
            }
            return MediaCodecInfoBuilder.newBuilder().setName("c2.hevc.encoder").setIsEncoder(true)
                    .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder().setIsEncoder(true)
                            .setMediaFormat(MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_HEVC, 3840, 2160))
                            .setColorFormats(new int[]{MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface}).build()).build();
        }
    }

    /** Native graphics' surface, keeping the SurfaceTexture it is made on (legacy graphics' one keeps it). */
    @Implements(value = Surface.class, shadowPicker = TextureSurface.Picker.class)
    public static class TextureSurface extends ShadowNativeSurface {

        @RealObject
        private Surface surface;
        private SurfaceTexture texture;

        @Implementation
        protected void __constructor__(SurfaceTexture texture) {
            this.texture = texture;
            Shadow.invokeConstructor(Surface.class, surface, ReflectionHelpers.ClassParameter.from(SurfaceTexture.class, texture));
        }

        public static class Picker extends GraphicsShadowPicker<Object> {
            public Picker() {
                super(ShadowSurface.class, TextureSurface.class);
            }
        }
    }
}
