package com.sydalix.qoocam.ui.view.activity.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.blankj.utilcode.util.Utils;
import com.sydalix.base.KdBaseApp;
import com.sydalix.qoocam.R;
import com.sydalix.qoocam.model.Util;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * The feedback screen refuses a message that is empty or only blank, before anything is sent.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FeedbackActivityTest {

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        KdBaseApp.Companion.setInstance(app);
        Utils.init(app);
        Util.init(app);
    }

    private String sendWith(String description, String contact) {
        ActivityController<FeedbackActivity> controller = Robolectric.buildActivity(FeedbackActivity.class).setup();
        FeedbackActivity activity = controller.get();
        ((EditText) activity.findViewById(R.id.et_desc_content)).setText(description);
        ((EditText) activity.findViewById(R.id.et_phone_email)).setText(contact);

        activity.findViewById(R.id.btn_send).performClick();
        ShadowLooper.idleMainLooper();

        Toast toast = ShadowToast.getLatestToast();
        assertNotNull(toast);
        String shown = ((TextView) toast.getView()).getText().toString();
        controller.pause().stop().destroy();
        return shown;
    }

    @Test
    public void blankMessageIsRefusedBeforeTheContact() {
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.setting_feedback_toast_content_empty),
                sendWith("   ", ""));
    }

    @Test
    public void missingContactIsRefused() {
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.setting_feedback_toast_contact_empty),
                sendWith("The app froze", " "));
    }
}
