package com.sydalix.qoocam.ui.view.home.fragment;

import static com.sydalix.qoocam.JobTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.sydalix.qoocam.R;
import com.sydalix.qoocam.ui.view.home.HomeStart;
import com.sydalix.qoocam.ui.view.home.fragment.setting.second.CodecPerformanceActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J24: the codec self-test runs to its result screen, which names the video resolution it managed. */
@RunWith(RobolectricTestRunner.class)
public class SettingCodecTest {

    @Before
    public void setUp() {
        SettingsTestSupport.keepTestProcess();
    }

    @Test
    public void codecSelfTestRunsToItsResult() throws Exception {
        // The app starts its codec probe once the privacy terms are accepted.
        HomeStart.pastPrivacy();
        // No settings row of this build lists the self-test; its screen is started as the row would.
        CodecPerformanceActivity screen = Robolectric.buildActivity(CodecPerformanceActivity.class).setup().get();

        String done = screen.getString(R.string.setting_codec_msg_check_done);
        TextView describe = screen.findViewById(R.id.tvDescribe);
        assertTrue("self-test not finished: " + describe.getText(), waitFor(() -> done.contentEquals(describe.getText())));
        assertEquals("100%", ((TextView) screen.findViewById(R.id.tv_progress)).getText().toString());
        // the video row names the highest resolution the codecs managed (e.g. "4K30fps")
        String results = SettingsTestSupport.rowTexts(screen.findViewById(R.id.recyclerview), R.id.tvStartMax);
        assertTrue(results, results.matches("(?s).*[0-9.]+K[0-9]+fps\\|.*"));
    }
}
