package com.sydalix.qoocam.ui.view.activity.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.sydalix.qoocam.JobTestSupport;
import com.sydalix.qoocam.R;
import com.sydalix.qoocam.model.camera.CameraManager;
import com.sydalix.qoocam.ui.presenter.activity.setting.SettingPresenter;
import com.sydalix.qoocam.ui.presenter.activity.setting.holder.ImageSetHolder;
import com.sydalix.qoocam.ui.view.activity.player.LiveViewTestSupport;
import com.sydalix.qoocam.ui.view.activity.player.PreviewActivityNew;
import com.sydalix.qoocam.ui.view.adapter.bean.ItemSettingBean;
import com.sydalix.qoocam.ui.view.home.HomeStart;
import com.sydalix.standin.backend.BackendStandIn;
import com.sydalix.standin.camera.CameraStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;

/**
 * From the live view's set button the legacy settings open and list the connected camera
 * (the stand-in's name and firmware) and its Wi-Fi (its hotspot); an option changed there is then
 * reported by the camera, its remote control's address field is as wide as the screen and its Connect
 * connects to the camera at the address typed, and its Album button opens the legacy album. Its
 * Tutorial button is red while the backend has more tutorials than the phone has seen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h780dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LegacySettingsTest {

    private CameraStandIn standIn;
    private BackendStandIn backend;

    @Rule
    public final TestRule camera = LiveViewTestSupport.connectedCamera(s -> {
        standIn = s;
        // a camera with anti-flicker, as it reports in its function list, that can also join a router
        s.functionSupport.add("function_light_frequency");
        s.supportStaMode = true;
    });

    @Before
    public void setUp() throws Exception {
        backend = HomeStart.startBackend();
        // the app's start checks the backend's tutorial total (3) against the phone's (none seen)
        JobTestSupport.agreedBeforeStart();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void setButtonOpensLegacySettingsWhereAnOptionIsSetOnTheCamera() throws Exception {
        SettingActivity settings = LiveViewTestSupport.legacySettings();
        JobTestSupport.runFor(2_000);
        Button tutorial = settings.findViewById(R.id.btn_tutorial);
        assertEquals(R.drawable.btn_tutorial_red_nor, shadowOf(tutorial.getCompoundDrawables()[1]).getCreatedFromResId());
        ListView list = settings.findViewById(R.id.camera_setting);
        // the connected camera, by the stand-in's name and firmware
        ItemSettingBean connected = (ItemSettingBean) list.getAdapter().getItem(LiveViewTestSupport.rowOf(list, SettingPresenter.QOOCAM_CONNECTED));
        ItemSettingBean firmware = (ItemSettingBean) list.getAdapter().getItem(LiveViewTestSupport.rowOf(list, SettingPresenter.FIRMWARE_UPDATE));
        assertEquals("QK8STANDIN001", connected.mChildListData[0]);
        assertEquals("1.0.0", firmware.mChildListData[0]);

        // Wi-Fi connection -> wireless info: the camera's own hotspot, by name and password
        int wifi = LiveViewTestSupport.rowOf(list, SettingPresenter.WIFI_CONNECTED);
        list.performItemClick(null, wifi, list.getAdapter().getItemId(wifi));
        SecondSettingActivity second = JobTestSupport.next(SecondSettingActivity.class);
        JobTestSupport.runFor(1_000);
        ListView rows = second.findViewById(R.id.list_second_set_params);
        // the wireless-info row (the holder's row 1, under the work mode)
        int info = LiveViewTestSupport.rowOf(rows, 1);
        rows.performItemClick(null, info, rows.getAdapter().getItemId(info));
        assertTrue(JobTestSupport.showing(second.getString(R.string.connect_label_network_name) + "\nQooCam 8K STANDIN\n"
                + second.getString(R.string.connect_label_network_password) + "\n12345678"));
        second.finish();

        // remote control: its camera address field is as wide as the screen
        int remote = LiveViewTestSupport.rowOf(list, SettingPresenter.REMOTE_CONTROL);
        list.performItemClick(null, remote, list.getAdapter().getItemId(remote));
        RemoteControlSettingActivity remoteControl = JobTestSupport.next(RemoteControlSettingActivity.class);
        JobTestSupport.tapField(remoteControl.findViewById(R.id.camera_ip_edit));
        // the camera's address typed, its Connect connects to the camera there and opens the live view
        ((EditText) remoteControl.findViewById(R.id.camera_ip_edit)).setText(standIn.address);
        JobTestSupport.drain();
        HomeStart.tap(remoteControl.getWindow().getDecorView(), remoteControl.getString(R.string.connect_button_connect));
        assertTrue("not connected", JobTestSupport.waitFor(30_000, () -> JobTestSupport.started().contains(PreviewActivityNew.class.getName())));
        assertTrue(CameraManager.getInstance().checkCameraConnect());

        // photo settings -> anti-flicker -> 60Hz
        LiveViewTestSupport.pickLegacyOption(settings, SettingPresenter.IMAGE_SETTINGS, 1_000, ImageSetHolder.PREVENT_FLASH, "60Hz");
        JobTestSupport.waitFor(() -> "60".equals(String.valueOf(standIn.reportedOption("_lightFrequency"))));
        assertEquals("60", String.valueOf(standIn.reportedOption("_lightFrequency")));

        // the Album button, tapped, opens the legacy album
        JobTestSupport.drain();
        JobTestSupport.tap(settings.findViewById(R.id.btn_album));
        assertEquals(List.of(AlbumActivity.class.getName()), JobTestSupport.started());
    }
}
