/*
 * Drives the feedback screen under Robolectric on a 360x780 dp screen: each test fills the
 * description and contact fields, sends, and reads what the app answers through its latest toast.
 * The success test runs against a backend serving HTTP on 80 and HTTPS on 443, and checks that the
 * screen finishes, one feedback was recorded and the toast shows the backend's answer. The two
 * refusal tests go through sendWith and compare the toast with the app's own strings. setUp binds
 * the app-wide helpers to this test's application and clears the last click time before every
 * test.
 */
package com.sydalix.qoocam.ui.view.activity.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.blankj.utilcode.util.Utils;
import com.sydalix.base.KdBaseApp;
import com.sydalix.common.util.TimeTools;
import com.sydalix.qoocam.JobTestSupport;
import com.sydalix.qoocam.R;
import com.sydalix.qoocam.model.Util;
import com.sydalix.qoocam.ui.view.home.HomeStart;
import com.sydalix.standin.backend.BackendStandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * The feedback screen sends a message to the backend stand-in, shows its answer and closes; it refuses a
 * message that is empty or only blank, before anything is sent.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, qualifiers = "w360dp-h780dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FeedbackActivityTest {

    @Before
    public void setUp() {
        // The Robolectric application is handed to KdBaseApp, Utils and Util so the app's helpers
        // reached from the activity have this test's context.
        Application app = RuntimeEnvironment.getApplication();
        KdBaseApp.Companion.setInstance(app);
        Utils.init(app);
        Util.init(app);
        // the send button drops a tap within 2 s of the last one, a time kept from the test before
        TimeTools.setLastClickTime(0);
    }

    /**
     * Builds and resumes a fresh FeedbackActivity, fills both fields and clicks Send directly with
     * performClick. The activity is taken down through pause, stop and destroy before the text is
     * returned.
     */
    private String sendWith(String description, String contact) {
        ActivityController<FeedbackActivity> controller = Robolectric.buildActivity(FeedbackActivity.class).setup();
        FeedbackActivity activity = controller.get();
        ((EditText) activity.findViewById(R.id.et_desc_content)).setText(description);
        ((EditText) activity.findViewById(R.id.et_phone_email)).setText(contact);

        activity.findViewById(R.id.btn_send).performClick();
        // Idling runs whatever the click posted to the main thread, so a toast queued there is
        // shown before getLatestToast reads it.
        ShadowLooper.idleMainLooper();

        Toast toast = ShadowToast.getLatestToast();
        // A send that raised no toast fails here rather than returning a null text to compare.
        assertNotNull(toast);
        String shown = ((TextView) toast.getView()).getText().toString();
        controller.pause().stop().destroy();
        return shown;
    }

    @Test
    public void sentFeedbackShowsTheAnswerAndCloses() throws Exception {
        // The backend is stopped in finally, so it stops even when an assertion in the try fails.
        HomeStart.initPlainApp();
        BackendStandIn backend = new BackendStandIn(HomeStart.BACKEND_DATA, 80).start().startHttps(443);
        try {
            FeedbackActivity activity = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
            // the title bar heads the screen; the contact field has its label above it
            JobTestSupport.tapField(activity.findViewById(R.id.et_desc_content));
            // Compared in window coordinates: the title bar's bottom edge must not pass the
            // description field's top, so the two never overlap.
            assertTrue(JobTestSupport.inWindow(activity.findViewById(R.id.ll_title)).bottom
                    <= JobTestSupport.inWindow(activity.findViewById(R.id.et_desc_content)).top);
            TextView contactLabel = activity.findViewById(R.id.tv_phone_email_title);
            assertEquals(activity.getString(R.string.setting_label_please_enter_email_or_phone), contactLabel.getText().toString());
            JobTestSupport.assertOnScreen(contactLabel);
            assertTrue(JobTestSupport.inWindow(contactLabel).bottom <= JobTestSupport.inWindow(activity.findViewById(R.id.et_phone_email)).top);
            JobTestSupport.tapField(activity.findViewById(R.id.et_phone_email));
            ((EditText) activity.findViewById(R.id.et_desc_content)).setText("The app froze");
            ((EditText) activity.findViewById(R.id.et_phone_email)).setText("me@example.com");
            // Unlike sendWith, Send is tapped through JobTestSupport.tap rather than performClick.
            JobTestSupport.tap(activity.findViewById(R.id.btn_send));

            // waitFor yields whether isFinishing turned true in time; only then are the recorded
            // feedback and the backend's answer text checked.
            assertTrue("not closed", JobTestSupport.waitFor(activity::isFinishing));
            assertEquals(1, backend.feedback.size());
            assertEquals("stored", ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());
        } finally {
            backend.stop();
        }
    }

    @Test
    public void blankMessageIsRefusedBeforeTheContact() {
        // The contact is empty too, so getting the content-empty message shows that the blank
        // description is checked first.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.setting_feedback_toast_content_empty),
                sendWith("   ", ""));
    }

    @Test
    public void missingContactIsRefused() {
        // A contact of a single space is refused as missing, like an empty one.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.setting_feedback_toast_contact_empty),
                sendWith("The app froze", " "));
    }
}
