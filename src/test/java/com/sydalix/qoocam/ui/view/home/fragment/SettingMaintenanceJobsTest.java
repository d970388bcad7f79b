package com.sydalix.qoocam.ui.view.home.fragment;

import static com.sydalix.qoocam.JobTestSupport.waitFor;
import static com.sydalix.qoocam.ui.view.home.fragment.SettingsTestSupport.clickRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sydalix.qoocam.JobTestSupport;
import com.sydalix.qoocam.R;
import com.sydalix.qoocam.model.camera.CameraManager;
import com.sydalix.qoocam.ui.view.activity.home.AlbumActivity;
import com.sydalix.qoocam.ui.view.activity.home.CalibrationActivity;
import com.sydalix.qoocam.ui.view.activity.home.ImuCalibrateActivity;
import com.sydalix.qoocam.ui.view.home.HomeActivity;
import com.sydalix.qoocam.ui.view.home.HomeStart;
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
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * From Home's Settings tab with the camera stand-in connected: the camera's info, the gyro
 * calibration and the lens calibration's photo picker.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h780dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingMaintenanceJobsTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private CameraStandIn standIn;
    private HomeActivity home;

    @Before
    public void setUp() throws Exception {
        SettingsTestSupport.keepTestProcess();
        standIn = new CameraStandIn(folder.newFolder("DCIM"));
    }

    @After
    public void tearDown() {
        CameraManager.getInstance().disConnectCamera();
        standIn.stop();
    }

    /** Home up with the camera stand-in connected, then the Settings tab shown with the camera's rows. */
    private RecyclerView connectAndOpenSettings() throws Exception {
        home = SettingsTestSupport.homeWithCamera(standIn);
        return SettingsTestSupport.openSettingsTab(home, R.string.setting_main_label_camera_info);
    }

    /** Every text shown under the view, joined by '|'. */
    private static String texts(View view) {
        if (view instanceof RecyclerView) {
            SettingsTestSupport.layOut((RecyclerView) view);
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
        // the title bar heads the screen, the list below it as wide as the screen; its back goes back
        View info = screen.findViewById(R.id.fl_container1);
        assertTrue(JobTestSupport.inWindow(screen.findViewById(R.id.ll_title)).bottom <= JobTestSupport.inWindow(info).top);
        assertEquals(root.getWidth(), info.getWidth());
        JobTestSupport.tap(screen.findViewById(R.id.iv_back));
        assertTrue(screen.isFinishing());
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
        JobTestSupport.tap(screen.findViewById(R.id.btn_start));
        String success = screen.getString(R.string.setting_calib_popup_msg_success);
        assertTrue(waitFor(() -> {
            Dialog latest = ShadowDialog.getLatestDialog();
            return latest != null && latest.isShowing() && texts(latest.getWindow().getDecorView()).contains(success + "|");
        }));
        assertEquals(1, standIn.imuCalibrations);
        // the result's close and Confirm lie apart; close closes the result and leaves the screen
        View sheet = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        JobTestSupport.assertApart(sheet.findViewById(R.id.iv_btn_close), sheet.findViewById(R.id.btn_start));
        JobTestSupport.tap(sheet.findViewById(R.id.iv_btn_close));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(screen.isFinishing());
        Thread.sleep(550);
        JobTestSupport.tap(screen.findViewById(R.id.btn_start));
        assertTrue(waitFor(() -> standIn.imuCalibrations == 2 && ShadowDialog.getLatestDialog().isShowing()
                && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(success + "|")));
        // the result's button reads Confirm; tapped, it closes the result and the screen
        HomeStart.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), screen.getString(R.string.common_button_confirm));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void calibrationAlbumCardOpensThePhotoPicker() throws Exception {
        // The Settings tab lists the lens calibration for Eagle cameras only; its screen is started as that row starts it.
        CalibrationActivity screen = Robolectric.buildActivity(CalibrationActivity.class).setup().visible().get();
        // its title bar, with the back, sits above the cards, not over them
        JobTestSupport.assertApart(screen.findViewById(R.id.layout_title), screen.findViewById(R.id.cd_album));
        JobTestSupport.tap(screen.findViewById(R.id.cd_album));
        Intent picker = shadowOf(screen).getNextStartedActivity();
        assertEquals(AlbumActivity.class.getName(), picker.getComponent().getClassName());
        assertEquals(1, picker.getIntExtra("SELECT_MEDIA_TYPE", 0));
        // its back goes back
        JobTestSupport.tap(screen.findViewById(R.id.iv_back));
        assertTrue(screen.isFinishing());
    }
}
