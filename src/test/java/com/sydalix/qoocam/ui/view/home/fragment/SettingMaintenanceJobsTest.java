package com.sydalix.qoocam.ui.view.home.fragment;

import static com.sydalix.qoocam.JobTestSupport.waitFor;
import static com.sydalix.qoocam.ui.view.home.fragment.SettingCameraJobsTest.clickRow;
import static com.sydalix.qoocam.ui.view.home.fragment.SettingCameraJobsTest.rowTitles;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.sydalix.camera.ICameraConnectCallBack;
import com.sydalix.qoocam.R;
import com.sydalix.qoocam.model.camera.CameraManager;
import com.sydalix.qoocam.ui.view.activity.home.ImuCalibrateActivity;
import com.sydalix.qoocam.ui.view.home.HomeActivity;
import com.sydalix.qoocam.ui.view.home.fragment.setting.second.SettingSecondActivity;
import com.sydalix.standin.camera.CameraStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * J6 from Home's Settings tab with the camera stand-in connected: the camera's info and the gyro
 * calibration.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingMaintenanceJobsTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private CameraStandIn standIn;
    private HomeActivity home;

    @Before
    public void setUp() throws Exception {
        KeepTestProcess.install();
        standIn = new CameraStandIn(folder.newFolder("DCIM"));
        standIn.start();
        WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        DhcpInfo dhcp = new DhcpInfo();
        dhcp.gateway = 127 | (1 << 24);
        shadowOf(wifi).setDhcpInfo(dhcp);
    }

    @After
    public void tearDown() {
        CameraManager.getInstance().disConnectCamera();
        standIn.stop();
    }

    /** Home up, the app's camera connected to the stand-in, then the Settings tab shown. */
    private RecyclerView connectAndOpenSettings() throws Exception {
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        List<String> results = new ArrayList<>();
        CameraManager.getInstance().getCamera().connect(new ICameraConnectCallBack() {
            @Override
            public void cameraConnectSuccess() {
                results.add("success");
            }

            @Override
            public void cameraConnectFailure(String errorMsg) {
                results.add("failure");
            }
        });
        assertTrue(waitFor(60_000, () -> !results.isEmpty()));
        assertEquals("[success]", results.toString());
        ((BottomNavigationView) home.findViewById(R.id.bottomNavigationView)).setSelectedItemId(R.id.settings);
        String info = home.getString(R.string.setting_main_label_camera_info);
        assertTrue("no camera rows", waitFor(() -> settingsList() != null && rowTitles(settingsList()).contains(info)));
        return settingsList();
    }

    private RecyclerView settingsList() {
        for (androidx.fragment.app.Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof SettingFragment && f.getView() != null) {
                return f.getView().findViewById(R.id.recyclerview);
            }
        }
        return null;
    }

    /** Every text shown under the view, joined by '|'. */
    private static String texts(View view) {
        if (view instanceof RecyclerView) {
            SettingCameraJobsTest.layOut((RecyclerView) view);
        }
        if (view instanceof TextView) {
            return ((TextView) view).getText() + "|";
        }
        StringBuilder all = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                all.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return all.toString();
    }

    @Test
    public void cameraInfoShowsTheCamerasVersionAndSerial() throws Exception {
        standIn.firmwareVersion = "2.3.4";
        RecyclerView list = connectAndOpenSettings();

        clickRow(list, home.getString(R.string.setting_main_label_camera_info));
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals(SettingSecondActivity.class.getName(), open.getComponent().getClassName());
        SettingSecondActivity screen = Robolectric.buildActivity(SettingSecondActivity.class, open).setup().visible().get();

        View root = screen.getWindow().getDecorView();
        assertTrue(texts(root), waitFor(() -> texts(root).contains("QK8STANDIN001|")));
        String shown = texts(root);
        assertTrue(shown, shown.contains(home.getString(R.string.setting_main_label_camera_info)));
        assertTrue(shown, shown.contains("2.3.4|"));
    }

    @Test
    public void gyroCalibrationRunsOnTheCamera() throws Exception {
        RecyclerView list = connectAndOpenSettings();

        clickRow(list, home.getString(R.string.setting_main_label_gyro_calibration));
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals(ImuCalibrateActivity.class.getName(), open.getComponent().getClassName());
        ImuCalibrateActivity screen = Robolectric.buildActivity(ImuCalibrateActivity.class, open).setup().visible().get();
        assertEquals(0, standIn.imuCalibrations);

        Thread.sleep(550); // the screen drops taps within 500 ms of the last one
        screen.findViewById(R.id.btn_start).performClick();
        String success = screen.getString(R.string.setting_calib_popup_msg_success);
        assertTrue(waitFor(() -> {
            Dialog latest = ShadowDialog.getLatestDialog();
            return latest != null && latest.isShowing() && texts(latest.getWindow().getDecorView()).contains(success + "|");
        }));
        assertEquals(1, standIn.imuCalibrations);
    }
}
