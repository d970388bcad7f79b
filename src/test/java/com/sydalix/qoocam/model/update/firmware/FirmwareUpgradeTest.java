package com.sydalix.qoocam.model.update.firmware;

import static com.sydalix.qoocam.JobTestSupport.agreeToPrivacy;
import static com.sydalix.qoocam.JobTestSupport.deleteAll;
import static com.sydalix.qoocam.JobTestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.ListView;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import com.sydalix.camera.ICameraEventCallBack;
import com.sydalix.dialog.TipsDialog;
import com.sydalix.qoocam.JobTestSupport;
import com.sydalix.qoocam.R;
import com.sydalix.qoocam.model.camera.CameraManager;
import com.sydalix.qoocam.model.camera.connect.CameraConnectNew;
import com.sydalix.qoocam.model.configure.GlobalSetting;
import com.sydalix.qoocam.model.configure.SettingSharedPreferences;
import com.sydalix.qoocam.model.update.constants.FirmwareConstants;
import com.sydalix.qoocam.model.update.manager.StateDownUI;
import com.sydalix.qoocam.model.update.viewmodel.FirmwareDownloadViewModel;
import com.sydalix.qoocam.ui.presenter.activity.setting.SettingPresenter;
import com.sydalix.qoocam.ui.view.activity.home.SettingActivity;
import com.sydalix.qoocam.ui.view.activity.player.LiveViewTestSupport;
import com.sydalix.qoocam.ui.view.home.HomeStart;
import com.sydalix.standin.backend.BackendStandIn;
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
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Connected to the camera stand-in (a QooCam 3 on its hotspot, firmware 1.0.0), the firmware
 * page (as Settings opens it) checks the backend stand-in, downloads 1.1.0 with progress, sends it
 * to the camera, which checks it and installs it; then the camera reports 1.1.0. Then the two
 * branches: a camera already on the server's version is told so, and an upload the camera finds
 * garbled (its CRC does not match) is refused with the app's "file incomplete" prompt, whose Retransfer
 * sends it again and whose Cancel update leaves the page, and a package the camera will not install
 * (built for another camera), which ends in "Upgrade failed". The build's default camera (a QooCam
 * 8K over TCP) is updated the same way. In the legacy settings a QooCam EGO on low battery is told
 * to plug in its adapter.
 */
@RunWith(RobolectricTestRunner.class)
public class FirmwareUpgradeTest {

    private static final File DATA = HomeStart.BACKEND_DATA;

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private BackendStandIn backend;
    private CameraStandIn camera;

    @Before
    public void setUp() throws Exception {
        agreeToPrivacy();
        backend = HomeStart.startBackend().startHttps(443);
        deleteAll(new File(FirmwareConstants.INSTANCE.getUseDownloadDir()));
        camera = new CameraStandIn(folder.newFolder("DCIM"));
        camera.model = "QooCam 3";
        camera.firmwareVersion = "1.0.0";
        camera.start();
        // the phone is on Wi-Fi (the camera's hotspot), not on mobile data
        ConnectivityManager network = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        shadowOf(network).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // the app is in front (its activity tracker names the current activity) while it connects
        Robolectric.buildActivity(Activity.class).setup();
    }

    @After
    public void tearDown() throws Exception {
        camera.stop();
        // off the main thread and bounded: the camera's disconnect joins its packet thread
        Thread destroy = new Thread(() -> CameraManager.getInstance().destroyCamera());
        destroy.start();
        destroy.join(5000);
        backend.stop();
    }

    /** What the connect code does for a QooCam 3 on its hotspot; returns the version it reports. */
    private String connect() throws InterruptedException {
        return connect(4, 262);
    }

    /** What the connect code does for a camera of the given equipment type and camera type on its hotspot; returns the version it reports. */
    private String connect(int equipmentType, int cameraType) throws InterruptedException {
        List<Integer> result = new ArrayList<>();
        dropCamera();
        GlobalSetting.getInstance().setCommonEquipmentType(equipmentType);
        CameraConnectNew.getInstance().ConnectCamera((code, msg, version) -> result.add(code), cameraType);
        // a command the camera leaves unanswered is sent again after the app's 5 s check
        waitFor(60_000, () -> !result.isEmpty());
        assertEquals("[0]", result.toString());
        return CameraManager.getInstance().getCamera().getFirmwareVersionName();
    }

    /**
     * The app drops the camera it holds, as its connect code does first. A connection that was open
     * reports its end twice (event 22): at once, and again from its reader's thread, which drops
     * whatever camera is current by then; so the connect waits for the reader's report.
     */
    private static void dropCamera() throws InterruptedException {
        Thread main = Thread.currentThread();
        AtomicBoolean atOnce = new AtomicBoolean();
        AtomicBoolean read = new AtomicBoolean();
        ICameraEventCallBack ends = (eventId, eventData) -> {
            if (eventId == 22) {
                (Thread.currentThread() == main ? atOnce : read).set(true);
            }
        };
        CameraManager.getInstance().registerCameraEventCallBack(ends);
        CameraManager.getInstance().destroyCamera();
        if (atOnce.get()) {
            waitFor(10_000, read::get);
        }
        CameraManager.getInstance().unregisterCameraEventCallBack(ends);
    }

    /** Settings → firmware update, not yet started. */
    private static ActivityController<FirmwareUpgradeActivity> firmwarePage() {
        return Robolectric.buildActivity(FirmwareUpgradeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FirmwareUpgradeActivity.class));
    }

    /** Settings → firmware update. */
    private FirmwareUpgradeActivity openFirmwarePage() {
        return firmwarePage().setup().get();
    }

    private static String text(FirmwareUpgradeActivity activity, int id) {
        TextView view = activity.findViewById(id);
        return view == null ? null : view.getText().toString();
    }

    /** The prompt on screen: the last one shown that still shows (the page's loading dialog may come and go after it). */
    private static TipsDialog prompt() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i) instanceof TipsDialog && shown.get(i).isShowing()) {
                return (TipsDialog) shown.get(i);
            }
        }
        return null;
    }

    private static String dialogTitle() {
        TipsDialog prompt = prompt();
        return prompt == null ? null : prompt.getBinding().tvTitle.getText().toString();
    }

    private static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    @Test
    @Config(qualifiers = "w360dp-h780dp")
    public void olderCameraIsUpdatedToTheServersFirmware() throws Exception {
        assertEquals("1.0.0", connect());
        ActivityController<FirmwareUpgradeActivity> page = firmwarePage();
        // watched before the page starts, which may download the whole file at once
        List<Integer> progress = new ArrayList<>();
        new ViewModelProvider(page.get()).get(FirmwareDownloadViewModel.class).getStateDownUI().observeForever(pair -> {
            if (pair.getFirst() == StateDownUI.UI_DOWN_PROGRESS) {
                progress.add((Integer) pair.getSecond());
            }
        });
        FirmwareUpgradeActivity activity = page.setup().get();

        String waiting = string(R.string.firmware_upgrade_label_wait_camera_upgraded);
        waitFor(60_000, () -> waiting.equals(text(activity, R.id.tv_op_on_progress)));

        assertEquals(waiting, text(activity, R.id.tv_op_on_progress));
        assertEquals("Lion 1.1.0", text(activity, R.id.tv_cam_name_n_version));
        // the page shows the version, the state and the percentage on a phone screen
        for (int id : new int[] {R.id.tv_cam_name_n_version, R.id.tv_op_on_progress, R.id.tv_progress}) {
            JobTestSupport.assertOnScreen(activity.findViewById(id));
        }
        assertTrue(progress.toString(), !progress.isEmpty() && progress.get(progress.size() - 1) == 100);
        File downloaded = new File(FirmwareConstants.INSTANCE.getUseDownloadDir(), "Lion_1.1.0_.uni");
        assertArrayEquals(Files.readAllBytes(new File(DATA, "firmware/Lion_1.1.0_.uni").toPath()),
                Files.readAllBytes(downloaded.toPath()));
        // the camera restarts on its new firmware and reports it
        assertEquals("1.1.0", connect());
    }

    /** The default camera of the build (QooCam 8K over TCP, type 257) takes its update the same way and reports it once reconnected. */
    @Test
    public void unicornCameraIsUpdatedToTheServersFirmware() throws Exception {
        camera.model = "QooCam 8K";
        assertEquals("1.0.0", connect(1, 257));
        FirmwareUpgradeActivity activity = openFirmwarePage();

        String waiting = string(R.string.firmware_upgrade_label_wait_camera_upgraded);
        waitFor(60_000, () -> waiting.equals(text(activity, R.id.tv_op_on_progress)));

        assertEquals(waiting, text(activity, R.id.tv_op_on_progress));
        assertEquals("Unicorn 1.1.0", text(activity, R.id.tv_cam_name_n_version));
        assertEquals("1.1.0", connect(1, 257));
    }

    // ---------------------------------------------------------------- branches

    @Test
    public void cameraOnTheServersVersionIsTold() throws Exception {
        camera.firmwareVersion = "1.1.0";
        assertEquals("1.1.0", connect());

        FirmwareUpgradeActivity activity = openFirmwarePage();
        String latest = string(R.string.firmware_check_label_already_latest);
        waitFor(() -> latest.equals(text(activity, R.id.tv_loading)));

        assertEquals(latest, text(activity, R.id.tv_loading));
        assertEquals("1.1.0", text(activity, R.id.tv_firmware_version));
    }

    @Test
    @Config(qualifiers = "w360dp-h780dp")
    public void uploadWhoseCrcDoesNotMatchIsRefused() throws Exception {
        assertEquals("1.0.0", connect());
        camera.garbleNextUpload = true;

        FirmwareUpgradeActivity activity = openFirmwarePage();
        String incomplete = string(R.string.firmware_popup_msg_file_incomplete);
        waitFor(60_000, () -> incomplete.equals(dialogTitle()));

        assertEquals(incomplete, dialogTitle());
        // Retransfer sends the file again (garbled again), and the prompt's Cancel update leaves the page
        camera.garbleNextUpload = true;
        TipsDialog first = prompt();
        JobTestSupport.tapPrompt(first.getBinding().tvConfirm);
        assertTrue("not sent again", waitFor(60_000, () -> prompt() != first && incomplete.equals(dialogTitle())));
        JobTestSupport.tapPrompt(prompt().getBinding().tvCancel);
        assertTrue(activity.isFinishing());
        assertEquals("1.0.0", connect());
    }

    /**
     * The server's 8K entry hands the QooCam 3's package: it downloads and reaches the camera whole,
     * but the camera will not install a package built for another camera. The app says "Upgrade
     * failed", whose OK leaves the page, and the camera stays on 1.0.0.
     */
    @Test
    @Config(qualifiers = "w360dp-h780dp")
    public void packageForAnotherCameraEndsInUpgradeFailed() throws Exception {
        backend.stop();
        File data = folder.newFolder("backend-data");
        new File(data, "firmware").mkdirs();
        Files.copy(new File(DATA, "firmware/Lion_1.1.0_.uni").toPath(), new File(data, "firmware/Lion_1.1.0_.uni").toPath());
        Files.write(new File(data, "firmware.json").toPath(),
                "[{\"title\": \"Unicorn\", \"version_name\": \"1.1.0\", \"file\": \"firmware/Lion_1.1.0_.uni\"}]".getBytes("UTF-8"));
        backend = new BackendStandIn(data, 80).start().startHttps(443);
        camera.model = "QooCam 8K";
        assertEquals("1.0.0", connect(1, 257));

        FirmwareUpgradeActivity activity = openFirmwarePage();
        String failed = string(R.string.firmware_upgrade_popup_msg_upgrade_failed);
        assertTrue("no failure shown", waitFor(60_000, () -> failed.equals(dialogTitle())));
        JobTestSupport.tapPrompt(prompt().getBinding().tvConfirm);
        assertTrue(activity.isFinishing());
        assertEquals("1.0.0", connect(1, 257));
    }

    /**
     * The legacy settings (as the live view's set button opens them) of a QooCam EGO at 30%, the
     * 1.1.0 package already on the phone: Confirm on the update prompt is refused with a toast
     * asking for the adapter, naming the 50% the update needs.
     */
    @Test
    @Config(qualifiers = "w360dp-h780dp")
    public void legacyUpdateOfAnEgoOnLowBatteryAsksForTheAdapter() throws Exception {
        camera.model = "QooCam EGO";
        camera.batteryLevel = 0.3;
        SettingSharedPreferences.saveInt("EGOlocalVersion", 10100);
        assertEquals("1.0.0", connect(3, 261));
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SettingActivity.class)).setup().get();
        JobTestSupport.runFor(2_000);
        ListView list = settings.findViewById(R.id.camera_setting);
        int row = LiveViewTestSupport.rowOf(list, SettingPresenter.FIRMWARE_UPDATE);
        list.performItemClick(null, row, list.getAdapter().getItemId(row));
        Dialog prompt = ShadowDialog.getLatestDialog();
        JobTestSupport.tap(prompt.findViewById(R.id.style_button_ok));
        // the toast's own text view (the app's toasts are a view of their own)
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(android.R.id.message);
        assertEquals(String.format(string(R.string.firmware_check_popup_msg_low_battery_need_adapter), "50%"),
                toast.getText().toString());
    }
}
