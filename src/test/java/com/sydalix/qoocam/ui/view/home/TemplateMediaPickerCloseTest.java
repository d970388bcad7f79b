/*
 * Checks that opening the media picker adds exactly one change listener to the shared MediaManager
 * instance, and that closing it by its back button and then running its lifecycle through destroy
 * brings the count back to where it started. The count is read by reflection from the manager's
 * private listener list. The baseline is taken after the home start and before the picker is
 * built.
 */
package com.sydalix.qoocam.ui.view.home;

import static com.sydalix.qoocam.JobTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.sydalix.qoocam.JobTestSupport;
import com.sydalix.qoocam.R;
import com.sydalix.qoocam.ui.album.activity.SelectMediaActivity;
import com.sydalix.qoocam.ui.album.manager.media.MediaManager;
import com.sydalix.standin.backend.BackendStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.lang.reflect.Field;
import java.util.List;

/**
 * The template's media picker (of {@link TemplateFlowTest}), closed by its back, leaves nothing of
 * its list listening on the shared media manager.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h780dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TemplateMediaPickerCloseTest {

    private BackendStandIn backend;

    @Before
    public void setUp() throws Exception {
        // Each test gets a freshly started backend, and tearDown stops it again.
        backend = HomeStart.startBackend();
        HomeStart.grantStartPermissions();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void closedPickerLeavesNoListener() throws Exception {
        HomeStart.pastPrivacy();
        // The baseline absorbs listeners other screens already hold; for example, with 2 already
        // registered, the picker must raise the count to 3 and closing must return it to 2.
        int before = listeners();
        // started as a template's details start it
        ActivityController<SelectMediaActivity> picker = Robolectric.buildActivity(SelectMediaActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SelectMediaActivity.class)).setup();
        // The count is polled rather than read once, because the list may register after setup()
        // returns.
        assertTrue("picker's list not listening", waitFor(() -> listeners() == before + 1));
        JobTestSupport.tap(picker.get().findViewById(R.id.iv_back));
        // Tapping back only marks the activity finishing, and the controller does not advance the
        // lifecycle by itself, so the next line drives pause, stop and destroy explicitly.
        assertTrue(picker.get().isFinishing());
        // The listener must be gone by the end of destroy, which is when the assertion below runs.
        picker.pause().stop().destroy();
        assertEquals(before, listeners());
    }

    /** How many change listeners the shared media manager holds. */
    private static int listeners() {
        try {
            // The name must match MediaManager's private field; if it is renamed, the test fails
            // with an AssertionError instead of reading a wrong count.
            Field field = MediaManager.class.getDeclaredField("mediaChangeListeners");
            field.setAccessible(true);
            return ((List<?>) field.get(MediaManager.Companion.getInstance())).size();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
