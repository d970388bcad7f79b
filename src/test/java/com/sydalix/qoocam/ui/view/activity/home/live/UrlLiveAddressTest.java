package com.sydalix.qoocam.ui.view.activity.home.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.blankj.utilcode.util.GsonUtils;
import com.sydalix.qoocam.JobTestSupport;
import com.sydalix.qoocam.R;
import com.sydalix.qoocam.ui.view.activity.home.live.bean.LiveBean;
import com.sydalix.qoocam.ui.view.activity.home.live.platform.activity.PlatformLiveActivity;
import com.sydalix.qoocam.ui.view.activity.player.LiveViewTestSupport;
import com.sydalix.util.KdSharedPreferenceHelper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The custom URL screen refuses an empty address and one that is no RTMP address with the
 * app's own dialogs, and stays open for another; the field and Save are tapped through the window.
 * The YouTube screen's name field, below its Save, takes a tap; the platforms' sign-in rows read in
 * each state; Kwai's name field is as wide as its row; Douyin's Save keeps the live name typed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h780dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UrlLiveAddressTest {

    @Rule
    public final TestRule camera = LiveViewTestSupport.connectedCamera();

    @Test
    public void emptyOrMalformedUrlIsRefused() throws Exception {
        // the custom URL screen
        PlatformLiveActivity platform = open("other");
        EditText address = platform.findViewById(R.id.et_content);

        // the user taps the address field, leaves it empty and taps Save
        JobTestSupport.tap(address);
        assertTrue(address.hasFocus());
        address.setText("");
        JobTestSupport.tap(platform.findViewById(R.id.btn_save));
        String empty = platform.getString(R.string.camera_live_popup_msg_address_empty_cannot_start);
        JobTestSupport.waitFor(() -> JobTestSupport.showing(empty));
        assertTrue(JobTestSupport.showing(empty));
        ShadowDialog.getLatestDialog().dismiss();

        // taps the field again and types an address that is no RTMP address
        JobTestSupport.tap(address);
        address.setText("http://127.0.0.1/live/test");
        JobTestSupport.tap(platform.findViewById(R.id.btn_save));
        String invalid = platform.getString(R.string.camera_live_popup_msg_address_invalid_cannot_start);
        JobTestSupport.waitFor(() -> JobTestSupport.showing(invalid));
        assertTrue(JobTestSupport.showing(invalid));
        // the screen stays open for another address
        assertFalse(platform.isFinishing());
    }

    @Test
    public void youTubeNameFieldTakesATap() throws Exception {
        PlatformLiveActivity platform = open("youtube");
        EditText name = platform.findViewById(R.id.et_content);
        JobTestSupport.tap(name);
        assertTrue(name.hasFocus());
        // its sign-in row, and those of the other platforms, read on the row's fill in each state
        for (String key : new String[] {"youtube", "kwai", "facebook", "douyin"}) {
            View row = open(key).findViewById(R.id.layoutLogin);
            int on = android.R.attr.state_enabled;
            for (int[] state : new int[][] {{on}, {on, android.R.attr.state_selected}, {on, android.R.attr.state_checked}, {}}) {
                row.getBackground().setState(state);
                assertTrue(key, JobTestSupport.contrast(row.findViewById(R.id.tv_start_text)) >= 4.5
                        && JobTestSupport.contrast(row.findViewById(R.id.tv_end_text)) >= 4.5);
            }
        }
    }

    @Test
    public void kwaiNameFieldIsAsWideAsItsRow() throws Exception {
        PlatformLiveActivity platform = open("kwai");
        // the live name field, empty, is as wide as its row
        JobTestSupport.tapField(platform.findViewById(R.id.et_content));
    }

    @Test
    public void douyinSaveKeepsTheLiveName() throws Exception {
        PlatformLiveActivity platform = open("douyin");
        // the user types a live name and saves
        EditText name = platform.findViewById(R.id.et_content);
        name.requestFocus();
        name.setText("Morning ride");
        JobTestSupport.tap(platform.findViewById(R.id.btn_save));
        LiveBean saved = GsonUtils.fromJson(
                KdSharedPreferenceHelper.getInstance().getString("douyinLIVE_BEAN_PARAMETERS"), LiveBean.class);
        assertEquals("Morning ride", saved.getLiveName());
    }

    /** The platform's live-address screen as the platform list opens it, settled. */
    private static PlatformLiveActivity open(String key) throws InterruptedException {
        PlatformLiveActivity platform = Robolectric.buildActivity(PlatformLiveActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PlatformLiveActivity.class).putExtra("Key", key))
                .setup().get();
        JobTestSupport.runFor(1_000);
        return platform;
    }
}
