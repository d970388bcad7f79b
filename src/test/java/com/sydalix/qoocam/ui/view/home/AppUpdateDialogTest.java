/*
 * Checks two things home shows at start against a fresh backend: an update dialog when the backend
 * reports a newer app, and a notification prompt when notifications are off. The update test reads
 * the dialog's version and description texts and checks that Ignore and Update sit apart. It then
 * registers an https browser so that Update's VIEW intent resolves, and inspects the intent
 * started. The notification test checks the prompt's texts. It then checks that Confirm starts the
 * app notification settings and that close dismisses the prompt.
 */
package com.sydalix.qoocam.ui.view.home;

import static com.sydalix.qoocam.JobTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.ComponentName;
import android.content.IntentFilter;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.sydalix.qoocam.JobTestSupport;
import com.sydalix.qoocam.R;
import com.sydalix.qoocam.model.Util;
import com.sydalix.standin.backend.BackendStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.RuntimeEnvironment;

/**
 * Home asks the backend stand-in for a newer app; its dialog names that version, its Ignore and
 * Update tap apart, and Update opens the download page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h780dp")
public class AppUpdateDialogTest {

    private BackendStandIn backend;
    /**
     * Shadowing this application both records the activities the app starts and lets the test
     * register activities in its package manager.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        backend = HomeStart.startBackend();
        HomeStart.grantStartPermissions();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void newerAppIsOfferedAndOpensTheDownloadPage() throws Exception {
        // Sets the backend's latest version code one above the running app's, e.g. an app code of
        // 5 yields 6, so the backend has a newer app to offer.
        backend.latestAppVersionCode = Util.getAppVersionCode() + 1;
        HomeActivity home = HomeStart.home();

        // Home's request to the backend completes only after setup returns, so the dialog is
        // polled for by its fragment tag rather than looked up once.
        assertTrue("no update dialog", waitFor(() -> home.getSupportFragmentManager().findFragmentByTag("DownloadApp") != null));
        DialogFragment dialog = (DialogFragment) home.getSupportFragmentManager().findFragmentByTag("DownloadApp");
        String version = ((TextView) dialog.getDialog().findViewById(R.id.tv_cam_name_desc)).getText().toString();
        // With the example above the text must end in "9.9.6"; the message names the actual text
        // on failure.
        assertTrue(version, version.endsWith("9.9." + backend.latestAppVersionCode));
        assertEquals("A newer app", ((TextView) dialog.getDialog().findViewById(R.id.tvDescribe)).getText().toString());

        // A browser is on the phone to take the download page.
        ComponentName browser = new ComponentName("com.example.browser", "com.example.browser.Browser");
        // The browser is registered for VIEW with the DEFAULT category and the https scheme. This
        // gives the Update tap's intent an activity to resolve to.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(browser);
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addDataScheme("https");
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(browser, web);
        JobTestSupport.drain();
        JobTestSupport.assertApart(dialog.getDialog().findViewById(R.id.btn_ignore), dialog.getDialog().findViewById(R.id.btn_update));
        JobTestSupport.tap(dialog.getDialog().findViewById(R.id.btn_update));

        // Returns the intent the Update tap started, or null when nothing was started, hence the
        // null check first.
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertNotNull(opened);
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        // Only the "/download" part of the URL is checked, not its host.
        assertTrue(opened.getDataString(), opened.getDataString().contains("/download"));
    }

    /** On a first use with notifications off, home asks for them instead: the prompt says what and why, Confirm opens their settings and close closes it. */
    @Test
    @Config(qualifiers = "w360dp-h780dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void onFirstUseWithNotificationsOffHomeAsksForThem() throws Exception {
        // A newer app is offered here too; the test expects the notification prompt to be what
        // shows.
        backend.latestAppVersionCode = Util.getAppVersionCode() + 1;
        // Notifications switched off through the shadow NotificationManager are the condition for
        // the prompt.
        shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(false);
        HomeStart.home();

        assertTrue("no notification prompt", waitFor(() -> JobTestSupport.showing(app.getString(R.string.home_notification_popup_header_title))));
        // Read after the wait, so the latest dialog is the one whose title was found.
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(JobTestSupport.showing(app.getString(R.string.home_notification_popup_msg_use)));
        assertTrue(JobTestSupport.showing(app.getString(R.string.home_notification_popup_msg_settings)));
        JobTestSupport.assertApart(prompt.findViewById(R.id.btn_confirm), prompt.findViewById(R.id.img_close));
        JobTestSupport.drain();
        JobTestSupport.tapPrompt(prompt.findViewById(R.id.btn_confirm));
        // The string compared is the action value of Settings.ACTION_APP_NOTIFICATION_SETTINGS.
        assertEquals("android.settings.APP_NOTIFICATION_SETTINGS", shadowOf(app).getNextStartedActivity().getAction());
        JobTestSupport.tap(prompt.findViewById(R.id.img_close));
        // Close is expected to dismiss the same dialog the Confirm tap was made on.
        assertFalse(prompt.isShowing());
    }
}
