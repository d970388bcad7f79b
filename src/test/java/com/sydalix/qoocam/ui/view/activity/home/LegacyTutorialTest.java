/*
 * Starts a backend and runs the app's pre-start agreement before each test, and stops the backend
 * after it. The test opens the legacy settings under the connected-camera rule and taps the
 * Tutorial button. The next screen started must be TemplateActivity, whose title view shows the
 * tutorial title string.
 */
package com.sydalix.qoocam.ui.view.activity.home;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.sydalix.qoocam.JobTestSupport;
import com.sydalix.qoocam.R;
import com.sydalix.qoocam.ui.view.activity.player.LiveViewTestSupport;
import com.sydalix.qoocam.ui.view.home.HomeStart;
import com.sydalix.standin.backend.BackendStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The legacy settings' Tutorial button opens the tutorial list. A class of its own (its own JVM), as
 * LegacySettingsTest leaves the live view open, which a second test's start would recreate.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h780dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LegacyTutorialTest {

    private BackendStandIn backend;

    /**
     * The empty callback leaves the connected camera with the rule's defaults.
     */
    @Rule
    public final TestRule camera = LiveViewTestSupport.connectedCamera(s -> { });

    @Before
    public void setUp() throws Exception {
        backend = HomeStart.startBackend();
        JobTestSupport.agreedBeforeStart();
    }

    @After
    public void tearDown() {
        backend.stop();
    }
    @Test
    public void tutorialButtonOpensTheTutorialList() throws Exception {
        SettingActivity settings = LiveViewTestSupport.legacySettings();
        // The settings get two seconds to settle; drain then clears the screens opened so far, so
        // next returns the one the Tutorial tap starts.
        JobTestSupport.runFor(2_000);
        JobTestSupport.drain();
        JobTestSupport.tap(settings.findViewById(R.id.btn_tutorial));
        TemplateActivity tutorials = JobTestSupport.next(TemplateActivity.class);
        // The title is compared with the app's own string resource, not with literal text.
        assertEquals(tutorials.getString(R.string.home_title_tutorial), ((TextView) tutorials.findViewById(R.id.view_title)).getText().toString());
    }
}
