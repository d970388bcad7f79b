package com.sydalix.qoocam.ui.view.home.fragment;

import static com.sydalix.qoocam.JobTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.facebook.internal.FacebookInitProvider;
import com.sydalix.qoocam.R;
import com.sydalix.qoocam.ui.splash.SplashActivity;
import com.sydalix.qoocam.ui.view.home.fragment.setting.second.CodecPerformanceActivity;
import com.sydalix.qoocam.ui.view.start.PrivacyPolicyActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** J24: the codec self-test runs to its result screen. */
@RunWith(RobolectricTestRunner.class)
public class SettingCodecTest {

    @Before
    public void setUp() {
        KeepTestProcess.install();
    }

    @Test
    public void codecSelfTestRunsToItsResult() throws Exception {
        // The app starts its codec probe once the privacy terms are accepted.
        Robolectric.setupContentProvider(FacebookInitProvider.class, "com.sydalix.qoocam.FacebookInitProvider");
        Robolectric.buildActivity(SplashActivity.class).setup();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (PrivacyPolicyActivity.class.getName().equals(next.getComponent().getClassName())) {
            Robolectric.buildActivity(PrivacyPolicyActivity.class, next).setup().get()
                    .findViewById(R.id.btn_agree).performClick();
        }
        // No settings row of this build lists the self-test; its screen is started as the row would.
        CodecPerformanceActivity screen = Robolectric.buildActivity(CodecPerformanceActivity.class).setup().get();

        String done = screen.getString(R.string.setting_codec_msg_check_done);
        TextView describe = screen.findViewById(R.id.tvDescribe);
        assertTrue("self-test not finished: " + describe.getText(), waitFor(() -> done.contentEquals(describe.getText())));
        assertEquals("100%", ((TextView) screen.findViewById(R.id.tv_progress)).getText().toString());
    }
}
