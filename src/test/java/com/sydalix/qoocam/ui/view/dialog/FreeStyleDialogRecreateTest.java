/*
 * Checks, under Robolectric with its main looper paused, that a dialog fragment shown on a bare
 * FragmentActivity can be found by its tag, and that it can no longer be found once that activity
 * is re-created. Each test builds its own activity, shows one dialog under a tag, asserts it is
 * present, recreates the activity, runs the queued work and asserts the tag finds nothing.
 */
package com.sydalix.qoocam.ui.view.dialog;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import androidx.fragment.app.FragmentActivity;

import com.sydalix.qoocam.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import java.util.Arrays;

/**
 * A dialog built the app's way (its layout and callbacks handed in by the caller) is still shown
 * when its activity is re-created, as after a change of the phone's language or font size: the
 * activity comes back, without that dialog.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class FreeStyleDialogRecreateTest {

    @Test
    public void settingsBottomMenuShownWhenItsActivityIsRecreated() {
        ActivityController<FragmentActivity> screen = Robolectric.buildActivity(FragmentActivity.class).setup();
        MenuBottomDialogUtills.Companion.buildSince5_0("Export bitrate", false,
                        Arrays.asList(new BottomDialogMenuItem("High", true), new BottomDialogMenuItem("Low", false)), null)
                .show(screen.get().getSupportFragmentManager(), "Export bitrate");
        // With the looper paused, showing only posts the fragment transaction; idling runs it so
        // the lookup by tag below can see the dialog.
        shadowOf(getMainLooper()).idle();
        assertNotNull(screen.get().getSupportFragmentManager().findFragmentByTag("Export bitrate"));

        // After recreate, screen.get() returns the new activity instance, so every lookup that
        // follows goes to its fragment manager.
        screen.recreate();
        // Runs the posted work of the re-created activity before the check, so a dialog restored
        // in that work would be found.
        shadowOf(getMainLooper()).idle();
        assertNull(screen.get().getSupportFragmentManager().findFragmentByTag("Export bitrate"));
    }

    @Test
    public void permissionDialogShownWhenItsActivityIsRecreated() {
        ActivityController<FragmentActivity> screen = Robolectric.buildActivity(FragmentActivity.class).setup();
        new FreeStyleDialogFragment.Builder(R.layout.dialog_bl5thconnection_permission).build()
                .show(screen.get().getSupportFragmentManager(), "BLEPermissionDialog");
        assertNotNull(screen.get().getSupportFragmentManager().findFragmentByTag("BLEPermissionDialog"));

        // The same recreate-then-idle order as the first test, checked against the new activity's
        // fragment manager.
        screen.recreate();
        shadowOf(getMainLooper()).idle();
        assertNull(screen.get().getSupportFragmentManager().findFragmentByTag("BLEPermissionDialog"));
    }
}
