package com.sydalix.qoocam.ui.album.widget.tracking;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.graphics.Rect;

import com.sydalix.qoocam.model.Util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** A tracking target is covered where it lies outside the viewport, and only there. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, qualifiers = "w411dp-h891dp")
public class TrackingTargetWidgetTest {

    @Test
    public void targetPlacedAgainInsideTheViewportLosesItsCover() {
        Application app = RuntimeEnvironment.getApplication();
        Util.init(app);
        TrackingTargetWidget target = new TrackingTargetWidget(app);
        Rect viewport = new Rect(100, 100, 1000, 1000);
        // over the viewport's left edge: the circle and a cover
        target.setRectAndViewport(new Rect(80, 400, 120, 440), viewport);
        assertEquals(2, target.getChildCount());
        // then well inside it: the circle alone
        target.setRectAndViewport(new Rect(480, 400, 520, 440), viewport);
        assertEquals(1, target.getChildCount());
    }
}
