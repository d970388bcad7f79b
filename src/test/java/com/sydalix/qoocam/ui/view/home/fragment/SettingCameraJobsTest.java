package com.sydalix.qoocam.ui.view.home.fragment;

import static com.sydalix.qoocam.JobTestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.content.Intent;
import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.sydalix.camera.ICameraConnectCallBack;
import com.sydalix.meidacore.renderer.ShadowLogoWarper;
import com.sydalix.qoocam.R;
import com.sydalix.qoocam.model.configure.GlobalCameraParameter;
import com.sydalix.qoocam.model.media.manage.FileUtils;
import com.sydalix.qoocam.ui.view.activity.edit.CropCircleLogoActivity;
import com.sydalix.qoocam.ui.view.activity.home.EditBottomLogoActivity;
import com.sydalix.qoocam.model.camera.CameraManager;
import com.sydalix.qoocam.ui.view.home.HomeActivity;
import com.sydalix.qoocam.ui.view.home.fragment.setting.second.WifiSwitchActivity;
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
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * J6 and J15 from Home's Settings tab with the camera stand-in connected: formatting, the Wi-Fi
 * band and the bottom logo reach the camera.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingCameraJobsTest {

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

    /**
     * Home up, the app's camera (CameraManager's, as the connect code sets it) connected to the
     * stand-in, then the Settings tab shown.
     */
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
        String format = home.getString(R.string.setting_main_label_format);
        assertTrue("no camera rows", waitFor(() -> settingsList() != null && rowTitles(settingsList()).contains(format)));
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

    static String rowTitles(RecyclerView list) {
        layOut(list);
        StringBuilder seen = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView start = list.getChildAt(i).findViewById(R.id.tvStart);
            if (start != null) {
                seen.append(start.getText()).append('|');
            }
        }
        return seen.toString();
    }

    static void layOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 8000);
    }

    /** Taps the settings row with the given title. */
    static void clickRow(RecyclerView list, String title) throws InterruptedException {
        Thread.sleep(450); // the list drops taps within 400 ms of the last one
        layOut(list);
        StringBuilder seen = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView start = list.getChildAt(i).findViewById(R.id.tvStart);
            if (start != null) {
                seen.append(start.getText()).append('|');
                if (title.contentEquals(start.getText())) {
                    View button = list.getChildAt(i).findViewById(R.id.btnLoad);
                    (button.getVisibility() == View.VISIBLE ? button : list.getChildAt(i)).performClick();
                    shadowOf(Looper.getMainLooper()).idle();
                    return;
                }
            }
        }
        throw new AssertionError("no row " + title + " in " + seen);
    }

    @Test
    public void formattingAsksThenEmptiesTheCamera() throws Exception {
        Files.write(new File(standIn.getFolder(), "VID_0001.mp4").toPath(), new byte[4096]);
        Files.write(new File(standIn.getFolder(), "IMG_0002.jpg").toPath(), new byte[2048]);
        RecyclerView list = connectAndOpenSettings();

        clickRow(list, home.getString(R.string.setting_main_label_format));
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertNotNull(confirm);
        assertEquals(home.getString(R.string.setting_format_popup_msg_format),
                ((TextView) confirm.findViewById(R.id.tv_content)).getText().toString());
        assertEquals(2, standIn.getFolder().list().length);
        confirm.findViewById(R.id.tv_confirm).performClick();

        String success = home.getString(R.string.setting_format_popup_msg_success);
        assertTrue(waitFor(() -> success.contentEquals(((TextView) confirm.findViewById(R.id.tv_content)).getText())));
        assertEquals(0, standIn.getFolder().list().length);
    }

    @Test
    public void wifiBandChangesOnTheCamera() throws Exception {
        connectAndOpenSettings();
        assertEquals("1", String.valueOf(standIn.getOption("_wifiBand")));
        // The Wi-Fi band row is listed for Sweepea cameras only; its screen is started as that row does.
        WifiSwitchActivity screen = Robolectric.buildActivity(WifiSwitchActivity.class,
                new Intent(home, WifiSwitchActivity.class)).setup().get();
        RecyclerView bands = screen.findViewById(R.id.recyclerview);
        assertTrue(waitFor(() -> bands.getAdapter().getItemCount() == 2));
        layOut(bands);

        bands.getChildAt(0).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.tv_confirm).performClick();

        assertTrue("band not switched", waitFor(screen::isFinishing));
        assertEquals("0", String.valueOf(standIn.getOption("_wifiBand")));
        assertEquals(android.app.Activity.RESULT_OK, shadowOf(screen).getResultCode());
    }

    @Test
    @Config(shadows = ShadowLogoWarper.class)
    public void croppedLogoIsUploadedToTheCamera() throws Exception {
        // a camera of the "QE" series that says it takes a bottom logo
        standIn.serialNumber = "QE8STANDIN001";
        standIn.supportFunctions.add("SetLiveBottomLogo");
        File picked = new File(folder.getRoot(), "picked.png");
        Bitmap photo = Bitmap.createBitmap(200, 120, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(picked)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        RecyclerView list = connectAndOpenSettings();

        clickRow(list, home.getString(R.string.setting_watermark_label_bottom));
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals(EditBottomLogoActivity.class.getName(), open.getComponent().getClassName());
        EditBottomLogoActivity logos = Robolectric.buildActivity(EditBottomLogoActivity.class, open).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();

        // the select popup's custom page ends with the "add" item, which opens the gallery
        Field popupField = EditBottomLogoActivity.class.getDeclaredField("mPopWindowSelectLogo");
        popupField.setAccessible(true);
        View popup = ((PopupWindow) popupField.get(logos)).getContentView();
        RecyclerView custom = findCustomPage(popup);
        layOut(custom);
        custom.getChildAt(custom.getChildCount() - 1).performClick();
        Intent pick = shadowOf(logos).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(logos).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));

        Intent crop = shadowOf(logos).getNextStartedActivity();
        assertEquals(CropCircleLogoActivity.class.getName(), crop.getComponent().getClassName());
        CropCircleLogoActivity cropper = Robolectric.buildActivity(CropCircleLogoActivity.class, crop).setup().visible().get();
        cropper.findViewById(R.id.tv_btn_right).performClick();
        assertTrue(cropper.isFinishing());
        shadowOf(logos).receiveResult(crop, shadowOf(cropper).getResultCode(), null);

        assertTrue("logo not on the camera: " + Arrays.toString(new File(FileUtils.BOTTOM_LOGO_DIR).list())
                        + " support " + GlobalCameraParameter.getInstance().checkSupportByKey("set_live_bottom_logo"),
                waitFor(() -> standIn.getBottomLogo(1) != null));
        File[] saved = new File(FileUtils.BOTTOM_LOGO_DIR).listFiles((dir, name) -> name.startsWith("bottom_logo_"));
        assertEquals(1, saved.length);
        assertArrayEquals(Files.readAllBytes(saved[0].toPath()), standIn.getBottomLogo(0));
        assertArrayEquals(Files.readAllBytes(new File(FileUtils.EQUI_FILE_PATH_FOR_CAMERA).toPath()), standIn.getBottomLogo(1));
    }

    private static RecyclerView findCustomPage(View root) {
        if (root instanceof RecyclerView && ((RecyclerView) root).getAdapter() != null
                && String.valueOf(root.getTag()).equals(root.getContext().getString(R.string.common_label_custom))) {
            return (RecyclerView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                RecyclerView found = findCustomPage(((ViewGroup) root).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
