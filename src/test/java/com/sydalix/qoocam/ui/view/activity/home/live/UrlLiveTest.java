package com.sydalix.qoocam.ui.view.activity.home.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.sydalix.qoocam.JobTestSupport;
import com.sydalix.qoocam.R;
import com.sydalix.qoocam.model.configure.GlobalSetting;
import com.sydalix.qoocam.ui.view.activity.home.live.bean.SwitchLiveBean;
import com.sydalix.qoocam.ui.view.activity.home.live.platform.activity.PlatformLiveActivity;
import com.sydalix.qoocam.ui.view.activity.home.live.platform.activity.SwitchPlatformActivity;
import com.sydalix.qoocam.ui.view.activity.player.LiveViewTestSupport;
import com.sydalix.qoocam.ui.view.activity.player.PreviewActivityNew;
import com.sydalix.standin.rtmp.RtmpStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.util.ArrayList;
import java.util.List;

/**
 * Connected to the camera stand-in on the user's Wi-Fi (station mode), the live view's live
 * mode leads to the platform list; the custom URL platform takes an RTMP address on this machine,
 * and starting the live makes the phone connect and publish there.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h780dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UrlLiveTest {

    private RtmpStandIn rtmp;

    @Rule
    public final TestRule camera = LiveViewTestSupport.connectedCamera(s -> {
        // what the camera list does for a camera found on the user's Wi-Fi (station mode)
        GlobalSetting.getInstance().setStaModeEnable(true);
        GlobalSetting.getInstance().setCameraStaIp("127.0.0.2");
        GlobalSetting.getInstance().setCommonEquipmentType(1);
        // the phone is on that Wi-Fi, which reaches the internet
        ConnectivityManager connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        NetworkCapabilities wifi = ShadowNetworkCapabilities.newInstance();
        shadowOf(wifi).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        shadowOf(wifi).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), wifi);
    });

    @Before
    public void setUp() throws Exception {
        rtmp = new RtmpStandIn();
    }

    @After
    public void tearDown() throws Exception {
        rtmp.close();
    }

    /** The next screen the given one started, of the given type, set up as Android would. */
    private static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        while (intent != null && !type.getName().equals(intent.getComponent().getClassName())) {
            intent = shadowOf(from).getNextStartedActivity();
        }
        assertNotNull(type.getSimpleName(), intent);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The live view, the platform list and the custom URL screen with the address typed in. */
    private PlatformLiveActivity customUrlScreen(PreviewActivityNew preview) throws Exception {
        // screens the live view opened before (none of this job)
        JobTestSupport.drain();
        // the user swipes the shoot-mode picker to live; with no platform chosen the list opens
        LiveViewTestSupport.swipeToMode(preview, name -> name.contains("live"));
        JobTestSupport.waitFor(() -> shadowOf(preview).peekNextStartedActivity() != null);
        SwitchPlatformActivity platforms = next(preview, SwitchPlatformActivity.class);

        // picks the custom URL row and goes on
        RecyclerView list = platforms.findViewById(R.id.recyclerview);
        List<?> rows = ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData();
        int other = -1;
        for (int i = 0; i < rows.size(); i++) {
            if ("other".equals(((SwitchLiveBean) rows.get(i)).getPlatFormName())) {
                other = i;
            }
        }
        assertTrue(other >= 0);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 4000);
        list.findViewHolderForAdapterPosition(other).itemView.performClick();
        platforms.findViewById(R.id.btn_save).performClick();
        PlatformLiveActivity platform = next(platforms, PlatformLiveActivity.class);
        JobTestSupport.runFor(1_000);
        return platform;
    }

    @Test
    public void customUrlReceivesConnectAndPublish() throws Exception {
        PreviewActivityNew preview = LiveViewTestSupport.openLiveView(5_000);
        PlatformLiveActivity platform = customUrlScreen(preview);

        // taps the field, types the address on this machine and saves it
        EditText address = platform.findViewById(R.id.et_content);
        JobTestSupport.tap(address);
        // an address of one, five and three lines leaves the tip and every row whole, none over another;
        // the last is saved
        String stream = "Hafen_Kiel.cam~7?key=Zx%2B1%3D&lang=de&t=1766080000";
        String[] typed = {"/live/test", "/he15-live/" + stream + "&s=/he15-live/" + stream, "/he15-live/" + stream};
        int[] lines = {1, 5, 3};
        for (int i = 0; i < typed.length; i++) {
            address.setText("rtmp://127.0.0.1:" + rtmp.getPort() + typed[i]);
            assertShownApart(platform, lines[i]);
        }
        JobTestSupport.tap(platform.findViewById(R.id.btn_save));
        JobTestSupport.waitFor(platform::isFinishing);
        assertTrue(platform.isFinishing());
        // the platform screens are closed; the live view hears back from the one it opened
        shadowOf(preview).receiveResult(new Intent(preview, SwitchPlatformActivity.class), Activity.RESULT_CANCELED, null);

        // back in the live view, the user starts the live
        JobTestSupport.waitFor(() -> preview.findViewById(R.id.bt_start_capture).isShown());
        preview.findViewById(R.id.bt_start_capture).performClick();
        // the 3 s countdown runs on the looper's clock; the app's double-tap guard reads the wall
        // clock, which a user's countdown moves past its 1 s too
        Thread.sleep(1_100);
        JobTestSupport.waitFor(() -> rtmp.getCommands().contains("publish " + stream + " live"));
        assertEquals("connect he15-live", rtmp.getCommands().get(0));
        assertTrue(rtmp.getCommands().toString(), rtmp.getCommands().contains("publish " + stream + " live"));
    }

    /** Asserts the address field holds the given lines and it, its tip, Save and every settings row are on screen, none over another. */
    private static void assertShownApart(PlatformLiveActivity platform, int lines) {
        EditText address = platform.findViewById(R.id.et_content);
        RecyclerView list = platform.findViewById(R.id.recyclerview);
        JobTestSupport.assertOnScreen(address);
        assertEquals(lines, address.getLineCount());
        assertEquals(list.getAdapter().getItemCount(), list.getChildCount());
        List<View> shown = new ArrayList<>(List.<View>of(platform.findViewById(R.id.btn_save), address, platform.findViewById(R.id.tv_title)));
        for (int i = 0; i < list.getChildCount(); i++) {
            shown.add(list.getChildAt(i));
        }
        for (int i = 0; i < shown.size(); i++) {
            JobTestSupport.assertOnScreen(shown.get(i));
            for (int j = 0; j < i; j++) {
                JobTestSupport.assertApart(shown.get(i), shown.get(j));
            }
        }
    }
}
