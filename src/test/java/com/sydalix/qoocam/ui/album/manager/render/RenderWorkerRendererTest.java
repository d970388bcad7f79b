/*
 * Checks that RenderWorkerRenderer holds setter values until the GL callbacks run, and then passes
 * them to the kd_stitch RenderWorker natives. A Robolectric shadow replaces those natives:
 * nativeCreate returns the fixed handle 42, and each setter logs a line prefixed with the handle
 * it received into a static list. The assertions therefore show both the value and that the
 * created handle was used. Each test builds a renderer for the same 7680×3840 360 photo, drives
 * onSurfaceCreated, onSurfaceChanged and onDrawFrame by hand as the GL thread would, and compares
 * the logged calls.
 */
package com.sydalix.qoocam.ui.album.manager.render;

import android.graphics.Bitmap;
import android.util.Size;

import com.sydalix.kd_stitch.test.RenderWorker;
import com.sydalix.meidacore.tag.Kvar;
import com.sydalix.qoocam.ui.album.data.Transformation.Projection;
import com.sydalix.qoocam.ui.album.manager.render.RenderWorkerRenderer.Filter;
import com.sydalix.qoocam.ui.album.manager.render.RenderWorkerRenderer.Source;
import com.sydalix.qoocam.ui.album.manager.render.RenderWorkerRenderer.SourceLayout;
import com.sydalix.qoocam.ui.album.manager.render.RenderWorkerRenderer.SourceMode;
import com.sydalix.qoocam.ui.album.manager.render.RenderWorkerRenderer.SourceType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The album renderer hands the chosen projection, view angle and filter to the kd_stitch worker on the GL thread. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RenderWorkerRendererTest.ShadowRenderWorker.class)
public class RenderWorkerRendererTest {

    /** Records what reaches the worker's natives (which otherwise do nothing here). */
    @Implements(RenderWorker.class)
    public static class ShadowRenderWorker {
        /**
         * Returned by nativeCreate; every expected log line starts with this value, proving the
         * renderer passes on the handle it created.
         */
        static final long PTR = 42L;
        /**
         * Static because the shadow methods are static; setUp and the tests clear it, so each
         * assertion sees only the calls made since.
         */
        static final List<String> calls = new ArrayList<>();

        @Implementation
        protected static long nativeCreate() {
            return PTR;
        }

        @Implementation
        protected static void nativeSwitchProjectionType(long ptr, int type) {
            calls.add(ptr + " projection " + type);
        }

        @Implementation
        protected static void nativeSetReframeFov(long ptr, float fov) {
            calls.add(ptr + " fov " + fov);
        }

        @Implementation
        protected static void nativeSetFilterType(long ptr, int filter) {
            calls.add(ptr + " filter " + filter);
        }

        @Implementation
        protected static void nativeSetWatermarkEnable(long ptr, boolean enable) {
            calls.add(ptr + " watermark " + enable);
        }

        @Implementation
        protected static void nativeStartEquiDrag(long ptr, int x, int y) {
            calls.add(ptr + " drag start " + x + " " + y);
        }

        @Implementation
        protected static void nativeUpdateEquiDrag(long ptr, int x, int y) {
            calls.add(ptr + " drag " + x + " " + y);
        }
    }

    private RenderWorkerRenderer renderer;

    @Before
    public void setUp() {
        // The shared static log would otherwise still hold calls from the previous test.
        ShadowRenderWorker.calls.clear();
        // A dual-lens 360 photo from the phone album, as KdMediaUtil.sourceForMedia describes one.
        Source photo = new Source("/sdcard/DCIM/pano.jpg", SourceType.IMAGE, 1, SourceLayout.HORIZONTAL,
                new Size(7680, 3840), 30f, 0L, false, 360, null, Kvar.Project.UNKNOWN, 8,
                Kvar.ImageStyle.STANDARD, SourceMode.VR360, null, false, 0);
        // Only the constructor runs here; no GL callback has fired yet.
        renderer = new RenderWorkerRenderer(RuntimeEnvironment.getApplication(), photo);
    }

    /** What the GLSurfaceView's thread does: create, size, then draw a frame. */
    private void firstFrame() {
        // The GL interface arguments are passed as null, and 1080 by 1920 is a portrait surface
        // size.
        renderer.onSurfaceCreated(null, null);
        renderer.onSurfaceChanged(null, 1080, 1920);
        renderer.onDrawFrame(null);
    }

    @Test
    public void chosenProjectionAndFilterReachTheWorkerOnTheNextFrame() {
        // As MonoSurfaceViewModel.createRenderer and EditViewModel.setFilter set them up.
        renderer.setProjection(Projection.EQUI);
        renderer.setFov(Projection.EQUI.getDefaultFov());
        renderer.setFilter(Filter.AMARO);
        // Setters only record values on the renderer; until a GL callback runs, nothing is logged.
        assertTrue("nothing goes to the worker off the GL thread", ShadowRenderWorker.calls.isEmpty());

        firstFrame();
        // EQUI reaches the worker as projection type 1, and its default field of view reaches it
        // as 360.
        assertTrue(ShadowRenderWorker.calls.toString(), ShadowRenderWorker.calls.contains("42 projection 1"));
        assertTrue(ShadowRenderWorker.calls.toString(), ShadowRenderWorker.calls.contains("42 fov 360.0"));
        assertTrue(ShadowRenderWorker.calls.toString(), ShadowRenderWorker.calls.contains("42 filter " + Filter.AMARO.getValue()));

        // A filter picked later goes over on the following frame, and nothing else is sent again.
        ShadowRenderWorker.calls.clear();
        renderer.setFilter(Filter.ZOOMBLUR);
        renderer.onDrawFrame(null);
        // The exact list shows that only the changed setting is sent; projection and fov are not
        // repeated.
        assertEquals("[42 filter " + Filter.ZOOMBLUR.getValue() + "]", ShadowRenderWorker.calls.toString());
    }

    @Test
    public void pinchZoomStaysWithinTheProjectionsFovLimits() {
        // PLANAR is set before the first frame, so the limits checked below are PLANAR's.
        renderer.setProjection(Projection.PLANAR);
        firstFrame();

        ShadowRenderWorker.calls.clear();
        renderer.changeFov(10f, true); // 100 / 10 would be 10 degrees: held at PLANAR's 30
        renderer.onDrawFrame(null);
        // getFov shows the clamped value, and the drawn frame sends that same 30 to the worker.
        assertEquals(30f, renderer.getFov(), 0f);
        assertTrue(ShadowRenderWorker.calls.toString(), ShadowRenderWorker.calls.contains("42 fov 30.0"));

        // No frame is drawn here, so only the renderer's own value is checked.
        renderer.changeFov(0.1f, true); // 300 degrees: held at 170
        assertEquals(170f, renderer.getFov(), 0f);

        renderer.setProjection(Projection.EQUI); // a flat panorama does not zoom
        renderer.changeFov(2f, true);
        // Although the scale of 2 would halve the view, the field of view ends at EQUI's 360
        // rather than 180.
        assertEquals(360f, renderer.getFov(), 0f);
    }

    @Test
    public void watermarkTurnedOffStaysOffOnANewWorker() {
        // As EditViewModel sets the watermark picture and then the user's switch.
        renderer.setWatermark(Bitmap.createBitmap(64, 32, Bitmap.Config.ARGB_8888));
        // Disabled after the picture is set: the first frame must send false and never true, even
        // though a picture is present.
        renderer.setWatermarkEnabled(false);
        firstFrame();
        assertTrue(ShadowRenderWorker.calls.toString(), ShadowRenderWorker.calls.contains("42 watermark false"));
        assertFalse(ShadowRenderWorker.calls.toString(), ShadowRenderWorker.calls.contains("42 watermark true"));
    }

    @Test
    public void dragStartAndMoveWithinOneFrameBothReachTheWorker() {
        firstFrame();
        ShadowRenderWorker.calls.clear();
        // Both calls fall between two frames, and both must reach the worker in order, with the
        // float coordinates truncated to ints.
        renderer.startEquiDrag(10f, 20f);
        renderer.updateEquiDrag(30f, 40f);
        renderer.onDrawFrame(null);
        assertEquals("[42 drag start 10 20, 42 drag 30 40]", ShadowRenderWorker.calls.toString());
    }
}
