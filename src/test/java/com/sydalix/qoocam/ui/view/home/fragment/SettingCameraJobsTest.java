/*
 * Drives Home's Settings tab against a CameraStandIn whose folder is a temporary DCIM directory,
 * checking that formatting, the Wi-Fi band and the bottom logo change what that camera object
 * holds. setUp makes a new CameraStandIn for each test, and tearDown disconnects the shared camera
 * manager before stopping it. connectAndOpenSettings connects Home to it and opens the tab.
 * Screens that a row starts are built by hand from the intent Home recorded, and results that
 * arrive asynchronously are polled with waitFor. findCustomPage walks the logo popup's view tree
 * to reach its custom-logo page.
 */
package com.sydalix.qoocam.ui.view.home.fragment;

import static com.sydalix.qoocam.JobTestSupport.waitFor;
import static com.sydalix.qoocam.ui.view.home.fragment.SettingsTestSupport.clickRow;
import static com.sydalix.qoocam.ui.view.home.fragment.SettingsTestSupport.layOut;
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
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.sydalix.qoocam.JobTestSupport;
import com.sydalix.qoocam.R;
import com.sydalix.qoocam.model.configure.GlobalCameraParameter;
import com.sydalix.qoocam.model.media.manage.FileUtils;
import com.sydalix.qoocam.ui.view.activity.edit.CropCircleLogoActivity;
import com.sydalix.qoocam.ui.view.activity.home.EditBottomLogoActivity;
import com.sydalix.qoocam.model.camera.CameraManager;
import com.sydalix.qoocam.ui.view.home.HomeActivity;
import com.sydalix.qoocam.ui.view.home.fragment.setting.bean.SetType;
import com.sydalix.qoocam.ui.view.home.fragment.setting.bean.SettingBean;
import com.sydalix.qoocam.ui.view.home.fragment.setting.second.FormatSdcardActivity;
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
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

/**
 * From Home's Settings tab with the camera stand-in connected: formatting (a Cherry
 * camera's on its own screen, which lists the camera's card), the Wi-Fi band and the bottom logo
 * reach the camera.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h780dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingCameraJobsTest {

    /**
     * Gives each test a fresh root, deleted afterwards, for the camera's DCIM folder and the
     * picked logo file.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Made anew in setUp; tests set its fields (model, serial, support list, garbleNextUpload)
     * before connecting, then read its folder, options and logo slots to see what reached it.
     */
    private CameraStandIn standIn;
    private HomeActivity home;

    @Before
    public void setUp() throws Exception {
        SettingsTestSupport.keepTestProcess();
        standIn = new CameraStandIn(folder.newFolder("DCIM"));
    }

    @After
    public void tearDown() {
        // The app's CameraManager is shared through getInstance, so it is disconnected before the
        // camera object is stopped, leaving the next test to connect afresh.
        CameraManager.getInstance().disConnectCamera();
        standIn.stop();
    }

    /** Home up with the camera stand-in connected, then the Settings tab shown with the camera's rows. */
    private RecyclerView connectAndOpenSettings() throws Exception {
        home = SettingsTestSupport.homeWithCamera(standIn);
        return SettingsTestSupport.openSettingsTab(home, R.string.setting_main_label_format);
    }

    @Test
    public void formattingAsksThenEmptiesTheCamera() throws Exception {
        // Two files of 4096 and 2048 bytes go into the camera's folder before Home connects; the
        // count of 2 is checked just before confirming.
        Files.write(new File(standIn.getFolder(), "VID_0001.mp4").toPath(), new byte[4096]);
        Files.write(new File(standIn.getFolder(), "IMG_0002.jpg").toPath(), new byte[2048]);
        RecyclerView list = connectAndOpenSettings();
        // the quick-edit row shows its switch and no text of the layout's own
        List<?> rows = ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData();
        int quickEdit = -1;
        // Scans every row and keeps the last EXPRESS_EDIT index; -1 means no such row was listed.
        for (int i = 0; i < rows.size(); i++) {
            if (((SettingBean) rows.get(i)).getSetType() == SetType.EXPRESS_EDIT) {
                quickEdit = i;
            }
        }
        assertTrue("no quick-edit row", quickEdit >= 0);
        // Scrolling and running the loop for 100 ms lets the RecyclerView bind that row;
        // findViewHolderForAdapterPosition returns null for a position that isn't laid out.
        list.scrollToPosition(quickEdit);
        JobTestSupport.runFor(100);
        TextView quickEditSwitch = list.findViewHolderForAdapterPosition(quickEdit).itemView.findViewById(R.id.btnSwitch);
        assertTrue(quickEditSwitch.isShown());
        assertEquals("", quickEditSwitch.getText().toString());

        clickRow(list, home.getString(R.string.setting_main_label_format));
        // On this camera the format row opens a confirm dialog on Home instead of starting a
        // screen.
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertNotNull(confirm);
        assertEquals(home.getString(R.string.setting_format_popup_msg_format),
                ((TextView) confirm.findViewById(R.id.tv_content)).getText().toString());
        assertEquals(2, standIn.getFolder().list().length);
        confirm.findViewById(R.id.tv_confirm).performClick();

        String success = home.getString(R.string.setting_format_popup_msg_success);
        // The same dialog turns into the result: waitFor polls its tv_content until it reads the
        // success text, and only then must the folder be empty.
        assertTrue(waitFor(() -> success.contentEquals(((TextView) confirm.findViewById(R.id.tv_content)).getText())));
        assertEquals(0, standIn.getFolder().list().length);
    }

    @Test
    public void cherryFormatScreenListsTheCardAndFormatsIt() throws Exception {
        // The model string together with CHERRY_CAMERA gives a camera whose format row starts
        // FormatSdcardActivity instead of showing a dialog.
        standIn.model = "QooCam 3 Ultra";
        Files.write(new File(standIn.getFolder(), "VID_0001.mp4").toPath(), new byte[4096]);
        home = SettingsTestSupport.homeWithCamera(standIn, CameraManager.CHERRY_CAMERA);
        clickRow(SettingsTestSupport.openSettingsTab(home, R.string.setting_main_label_format), home.getString(R.string.setting_main_label_format));
        // The screen is built from the intent Home recorded when the row was clicked.
        FormatSdcardActivity screen = Robolectric.buildActivity(FormatSdcardActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().visible().get();
        // the camera's card, with its space (the stand-in's 64 GB card, nearly empty)
        RecyclerView cards = screen.findViewById(R.id.recyclerview);
        assertTrue("no card listed", waitFor(() -> cards.getAdapter().getItemCount() == 1));
        View card = cards.getChildAt(0);
        assertEquals(screen.getString(R.string.setting_format_label_micro_sd), ((TextView) card.findViewById(R.id.card_describe)).getText().toString());
        // Only 4096 bytes are in use, far below one GB, so the used figure reads 0GB against the
        // 64GB total.
        assertEquals("0GB / 64GB", ((TextView) card.findViewById(R.id.total)).getText().toString());
        JobTestSupport.tap(card.findViewById(R.id.btn_format));
        Dialog confirm = ShadowDialog.getLatestDialog();
        // After confirming, the dialog is polled for the success text, and then the folder must
        // hold no files.
        JobTestSupport.tapPrompt(confirm.findViewById(R.id.tv_confirm));
        String success = screen.getString(R.string.setting_format_popup_msg_success);
        assertTrue(waitFor(() -> success.contentEquals(((TextView) confirm.findViewById(R.id.tv_content)).getText())));
        assertEquals(0, standIn.getFolder().list().length);
    }

    @Test
    public void wifiBandChangesOnTheCamera() throws Exception {
        connectAndOpenSettings();
        // The camera starts on band option "1"; String.valueOf lets it be compared as text
        // whatever type getOption returns.
        assertEquals("1", String.valueOf(standIn.getOption("_wifiBand")));
        // The Wi-Fi band row is listed for Sweepea cameras only; its screen is started as that row does.
        WifiSwitchActivity screen = Robolectric.buildActivity(WifiSwitchActivity.class,
                new Intent(home, WifiSwitchActivity.class)).setup().get();
        RecyclerView bands = screen.findViewById(R.id.recyclerview);
        // The screen fills its two bands asynchronously, so the count is polled; layOut then gives
        // the list children that can be clicked.
        assertTrue(waitFor(() -> bands.getAdapter().getItemCount() == 2));
        layOut(bands);

        // Picking the first band and confirming must set the option to "0", finish the screen and
        // return RESULT_OK.
        bands.getChildAt(0).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.tv_confirm).performClick();

        assertTrue("band not switched", waitFor(screen::isFinishing));
        assertEquals("0", String.valueOf(standIn.getOption("_wifiBand")));
        assertEquals(android.app.Activity.RESULT_OK, shadowOf(screen).getResultCode());
    }

    @Test
    public void croppedLogoIsUploadedToTheCamera() throws Exception {
        // a camera of the "QE" series that says it takes a bottom logo
        standIn.serialNumber = "QE8STANDIN001";
        // A serial starting with QE together with the SetLiveBottomLogo entry make the settings
        // list show the bottom-logo row.
        standIn.supportFunctions.add("SetLiveBottomLogo");
        File picked = new File(folder.getRoot(), "picked.png");
        // This 200x120 red PNG in the temporary folder is what the gallery hands back below.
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
        // Idling the main looper runs posted work, so the select popup exists before it is read.
        shadowOf(Looper.getMainLooper()).idle();

        // the select popup's custom page ends with the "add" item, which opens the gallery
        Field popupField = EditBottomLogoActivity.class.getDeclaredField("mPopWindowSelectLogo");
        popupField.setAccessible(true);
        View popup = ((PopupWindow) popupField.get(logos)).getContentView();
        RecyclerView custom = findCustomPage(popup);
        layOut(custom);
        // The last child of the laid-out custom page is the add item.
        custom.getChildAt(custom.getChildCount() - 1).performClick();
        Intent pick = shadowOf(logos).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Feeds the gallery result back as if the PNG was picked; the screen answers by starting
        // the cropper.
        shadowOf(logos).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));

        Intent crop = shadowOf(logos).getNextStartedActivity();
        assertEquals(CropCircleLogoActivity.class.getName(), crop.getComponent().getClassName());
        CropCircleLogoActivity cropper = Robolectric.buildActivity(CropCircleLogoActivity.class, crop).setup().visible().get();
        // The right title button accepts the crop and finishes the cropper; its result code is
        // replayed to the logo screen below.
        cropper.findViewById(R.id.tv_btn_right).performClick();
        assertTrue(cropper.isFinishing());
        // an older custom logo beside the new one, named so that the folder lists it after the new one
        // (where names can do that): the newest is sent
        File dir = new File(FileUtils.BOTTOM_LOGO_DIR);
        File older;
        String[] listed;
        int tries = 0;
        // Writes an older copy under a new name on each pass until the folder lists it last among
        // the bottom_logo_ files not ending in equi.png. File.list gives no set order, which is
        // why several names are tried. The loop also stops after 20 names, and that last file is
        // kept because delete is then not reached, or when a delete fails. Example: the first pass
        // writes bottom_logo_old0.png and tries becomes 1.
        do {
            older = new File(dir, "bottom_logo_old" + tries++ + ".png");
            Files.copy(picked.toPath(), older.toPath());
            listed = dir.list((d, name) -> name.startsWith("bottom_logo_") && !name.endsWith("equi.png"));
        } while (!listed[listed.length - 1].equals(older.getName()) && tries < 20 && older.delete());
        // Setting its timestamp one day (86,400,000 ms) back makes the new crop the newest by
        // date, even when the older file is listed last.
        older.setLastModified(System.currentTimeMillis() - 86_400_000L);
        String olderName = older.getName();
        // Replaying the cropper's result code starts the upload; the older file's name is kept so
        // the check below can leave that file out.
        shadowOf(logos).receiveResult(crop, shadowOf(cropper).getResultCode(), null);

        // Slot 1 filling marks the upload as done; the message lists the folder and the support
        // check to show why it never filled.
        assertTrue("logo not on the camera: " + Arrays.toString(new File(FileUtils.BOTTOM_LOGO_DIR).list())
                        + " support " + GlobalCameraParameter.getInstance().checkSupportByKey("set_live_bottom_logo"),
                waitFor(() -> standIn.getBottomLogo(1) != null));
        File[] saved = new File(FileUtils.BOTTOM_LOGO_DIR).listFiles((d, name) -> name.startsWith("bottom_logo_") && !name.equals(olderName));
        // Apart from the older copy, exactly one bottom_logo_ file must remain, the crop; its
        // bytes must be in slot 0, and the bytes of the EQUI_FILE_PATH_FOR_CAMERA file in slot 1.
        assertEquals(1, saved.length);
        assertArrayEquals(Files.readAllBytes(saved[0].toPath()), standIn.getBottomLogo(0));
        assertArrayEquals(Files.readAllBytes(new File(FileUtils.EQUI_FILE_PATH_FOR_CAMERA).toPath()), standIn.getBottomLogo(1));
        // the page's back reads Back and goes back
        JobTestSupport.tap(JobTestSupport.findText(logos.findViewById(R.id.title_bar), logos.getString(R.string.common_button_back)));
        assertTrue(logos.isFinishing());
    }

    @Test
    public void failedLogoUploadClosesTheWaitDialog() throws Exception {
        // Same camera setup as the upload test, so the bottom-logo row is listed.
        standIn.serialNumber = "QE8STANDIN001";
        standIn.supportFunctions.add("SetLiveBottomLogo");
        RecyclerView list = connectAndOpenSettings();
        // a custom logo saved earlier, which the user picks again
        File saved = new File(FileUtils.BOTTOM_LOGO_DIR, "bottom_logo_saved.png");
        saved.getParentFile().mkdirs();
        Bitmap logo = Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888);
        logo.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(saved)) {
            logo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        clickRow(list, home.getString(R.string.setting_watermark_label_bottom));
        EditBottomLogoActivity logos = Robolectric.buildActivity(EditBottomLogoActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();
        Field popupField = EditBottomLogoActivity.class.getDeclaredField("mPopWindowSelectLogo");
        popupField.setAccessible(true);
        RecyclerView custom = findCustomPage(((PopupWindow) popupField.get(logos)).getContentView());
        layOut(custom);

        // the camera's check fails on the thumbnail, so the upload fails
        standIn.garbleNextUpload = true;
        // Clicking the saved logo starts the upload straight away, with a wait dialog.
        custom.getChildAt(0).performClick();
        Dialog wait = ShadowDialog.getLatestDialog();
        boolean closed;
        try {
            assertTrue(wait.isShowing());
            // closed is set before the finally block deletes the file, so the file is removed even
            // when an assertion fails.
            closed = waitFor(() -> !wait.isShowing());
        } finally {
            saved.delete(); // the other logo test lists the folder
        }
        assertTrue("the wait dialog stays up", closed);
        // Slot 1 stays empty after the failed upload.
        assertEquals(null, standIn.getBottomLogo(1));
    }

    /**
     * Depth-first search for the first RecyclerView that has an adapter and whose tag equals the
     * custom label; String.valueOf turns a null tag into "null" instead of throwing. Returns null
     * when no view under root matches.
     */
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
