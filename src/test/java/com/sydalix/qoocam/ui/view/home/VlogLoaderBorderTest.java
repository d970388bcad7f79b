package com.sydalix.qoocam.ui.view.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.sydalix.qoocam.JobTestSupport;
import com.sydalix.qoocam.R;
import com.sydalix.qoocam.ui.view.customview.BorderProcess;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * A loader's progress border is drawn along its own edges, wherever its layout places it. A class of
 * its own (its own JVM), as TemplateFlowTest leaves its export screen open, which a second test's start
 * would recreate.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h780dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VlogLoaderBorderTest {

    @Test
    public void loadingBorderDrawsAlongItsOwnEdges() {
        // the vlog loader's border sits below its back button; full, its top edge runs along its own top row
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        screen.setContentView(R.layout.activity_load_vlog);
        HomeStart.layout(screen);
        BorderProcess border = screen.findViewById(R.id.vlog_process_border);
        assertTrue(border.getTop() > 0);
        border.setProgress(1);
        assertEquals(screen.getColor(R.color.xeme_green_light), JobTestSupport.drawn(border).getPixel(border.getWidth() / 2, 1));
    }
}
