package com.sydalix.qoocam.ui.view.home.fragment;

import static com.sydalix.qoocam.JobTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sydalix.meidacore.decoder.DecoderProcess;
import com.sydalix.qoocam.R;
import com.sydalix.qoocam.ui.view.home.HomeStart;
import com.sydalix.qoocam.ui.view.home.fragment.setting.second.CodecPerformanceActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowMediaCodecList;

import java.lang.reflect.Field;

/** The codec self-test runs to its result screen, which names the video resolution it managed. */
@RunWith(RobolectricTestRunner.class)
public class SettingCodecTest {

    @Before
    public void setUp() {
        SettingsTestSupport.keepTestProcess();
    }

    @Test
    public void codecSelfTestRunsToItsResult() throws Exception {
        // the phone's hardware H.264 decoder, which the probe asks for each resolution
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName("c2.avc.decoder").setIsHardwareAccelerated(true)
                .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder()
                        .setMediaFormat(MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 3840, 2160))
                        .setProfileLevels(new MediaCodecInfo.CodecProfileLevel[]{highProfileLevel52()})
                        .setColorFormats(new int[]{MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface}).build()).build());
        // The app starts its codec probe once the privacy terms are accepted.
        HomeStart.pastPrivacy();
        // No settings row of this build lists the self-test; its screen is started as the row would.
        ActivityController<CodecPerformanceActivity> controller = Robolectric.buildActivity(CodecPerformanceActivity.class).setup();
        CodecPerformanceActivity screen = controller.get();

        String done = screen.getString(R.string.setting_codec_msg_check_done);
        TextView describe = screen.findViewById(R.id.tvDescribe);
        assertTrue("self-test not finished: " + describe.getText(), waitFor(() -> done.contentEquals(describe.getText())));
        assertEquals("100%", ((TextView) screen.findViewById(R.id.tv_progress)).getText().toString());
        // the video row names the highest resolution the decoder took (e.g. "4K30fps"), once the list shows the results
        RecyclerView rows = screen.findViewById(R.id.recyclerview);
        assertTrue(SettingsTestSupport.rowTexts(rows, R.id.tvStartMax),
                waitFor(() -> SettingsTestSupport.rowTexts(rows, R.id.tvStartMax).matches("4K[0-9]+fps\\|.*")));
        // closed by its back, the screen is no longer the shared probe's listener
        screen.findViewById(R.id.iv_back).performClick();
        controller.pause().stop().destroy();
        Field call = DecoderProcess.class.getDeclaredField("mCall");
        call.setAccessible(true);
        assertNull(call.get(DecoderProcess.Companion.getInstance()));
    }

    /** H.264 High profile, level 5.2: 4K at 60 fps, up to 300 Mb/s. */
    private static MediaCodecInfo.CodecProfileLevel highProfileLevel52() {
        MediaCodecInfo.CodecProfileLevel level = new MediaCodecInfo.CodecProfileLevel();
        level.profile = MediaCodecInfo.CodecProfileLevel.AVCProfileHigh;
        level.level = MediaCodecInfo.CodecProfileLevel.AVCLevel52;
        return level;
    }
}
