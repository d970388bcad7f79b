/*
 * Drives Home's Settings tab with no camera connected, checking that its rows start the expected
 * screens and that the hidden password dialog changes the global API id only for an accepted word.
 * Each test builds Home through openSettingsTab, which keeps the controller so closeHome can tear
 * Home down afterwards. Screens a row starts are taken from Robolectric's record of started
 * intents through nextStarted, then built by hand from that intent. passwordDialog finds the title
 * through the current Home's settings list, so it must run after openSettingsTab.
 */
package com.sydalix.qoocam.ui.view.home.fragment;

import static com.sydalix.qoocam.ui.view.home.fragment.SettingsTestSupport.clickRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;

import android.content.Intent;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sydalix.qoocam.JobTestSupport;
import com.sydalix.qoocam.R;
import com.sydalix.qoocam.model.configure.GlobalSetting;
import com.sydalix.qoocam.model.media.manage.FileUtils;
import com.sydalix.qoocam.ui.view.activity.home.AboutKandaoActivity;
import com.sydalix.qoocam.ui.view.activity.home.OfficalWechatActivity;
import com.sydalix.qoocam.ui.view.home.HomeActivity;
import com.sydalix.qoocam.ui.view.start.PrivacyPolicyActivity;
import com.sydalix.util.KdSharedPreferenceHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;


/**
 * From Home's Settings tab: about (with its links), privacy and the hidden password
 * dialog (clear cache and the codec self-test have classes of their own).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h780dp")
public class SettingAppJobsTest {

    /**
     * Set by openSettingsTab; nextStarted and passwordDialog both read it, so neither works before
     * that call.
     */
    private HomeActivity home;

    @Before
    public void setUp() {
        SettingsTestSupport.keepTestProcess();
    }

    /**
     * Kept only so closeHome can tear Home down; it stays null when a test fails before
     * openSettingsTab builds Home.
     */
    private ActivityController<HomeActivity> controller;

    /** A Home left running upsets the next one started in the same JVM. */
    @After
    public void closeHome() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    /**
     * Builds and sets up a fresh Home and keeps its controller for closeHome, then leaves it to
     * SettingsTestSupport to show the tab and return its list.
     */
    private RecyclerView openSettingsTab() throws Exception {
        controller = Robolectric.buildActivity(HomeActivity.class).setup();
        home = controller.get();
        return SettingsTestSupport.openSettingsTab(home);
    }

    /**
     * Takes the next intent Home started, failing with a message instead of a NullPointerException
     * when none was recorded; getNextStartedActivity removes the intent it returns, so each call
     * reads a later one.
     */
    private Intent nextStarted() {
        Intent next = shadowOf(home).getNextStartedActivity();
        assertNotNull("no screen started", next);
        return next;
    }


    @Test
    public void aboutOpensWithItsLinksAndTheWechatPage() throws Exception {
        RecyclerView list = openSettingsTab();
        // no camera: the camera row's button reads what it does
        JobTestSupport.assertOnScreen(JobTestSupport.findText(list, home.getString(R.string.setting_connect_popup_button_reconnect)));

        clickRow(list, home.getString(R.string.setting_main_label_about_kandao));
        Intent about = nextStarted();
        assertEquals(AboutKandaoActivity.class.getName(), about.getComponent().getClassName());
        AboutKandaoActivity screen = Robolectric.buildActivity(AboutKandaoActivity.class, about).setup().get();
        ListView links = screen.findViewById(R.id.list_link);
        // The about screen lists four links; position 3, the last of them, is the one that starts
        // OfficalWechatActivity.
        assertEquals(4, links.getAdapter().getCount());
        View wechat = links.getAdapter().getView(3, null, links);
        // Position and id are both 3, matching the view taken from the adapter at that position.
        links.performItemClick(wechat, 3, 3);
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(OfficalWechatActivity.class.getName(), next.getComponent().getClassName());
        // Set up only to show that the page builds from the intent it was given; nothing on it is
        // checked.
        Robolectric.buildActivity(OfficalWechatActivity.class, next).setup();
        // back reads Back and leaves
        JobTestSupport.tap(JobTestSupport.findText(screen.getWindow().getDecorView(), screen.getString(R.string.common_button_back)));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void privacyOpensFromTheMainPage() throws Exception {
        RecyclerView list = openSettingsTab();

        clickRow(list, home.getString(R.string.setting_main_label_privacy_service));
        Intent privacy = nextStarted();
        assertEquals(PrivacyPolicyActivity.class.getName(), privacy.getComponent().getClassName());
        // The row marks the start with FROM_MAIN_PAGE set to true; the false default makes a
        // missing extra fail.
        assertTrue(privacy.getBooleanExtra("FROM_MAIN_PAGE", false));
        PrivacyPolicyActivity screen = Robolectric.buildActivity(PrivacyPolicyActivity.class, privacy).setup().get();
        assertTrue(!screen.isFinishing());
    }


    /** Six quick taps on the tab's title (the first starts the count) open the password dialog. */
    private Dialog passwordDialog() throws InterruptedException {
        // The pause means the six taps below follow no recent tap, which matters here because one
        // test opens the dialog twice.
        Thread.sleep(600);
        // The title is found through the parent of the settings list, so it belongs to the current
        // Home's Settings tab.
        View title = ((View) SettingsTestSupport.settingsList(home).getParent()).findViewById(R.id.tv_title);
        for (int i = 0; i < 6; i++) {
            JobTestSupport.tap(title);
        }
        // getLatestDialog returns the dialog shown most recently, so the check applies to the
        // dialog the taps opened.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    @Test
    public void hiddenPasswordSwitchesTheServerOnlyForAKnownWord() throws Exception {
        openSettingsTab();
        // Starting from API id 0 means the first check shows that the wrong word changed nothing.
        GlobalSetting.getInstance().setApiId(0);

        Dialog dialog = passwordDialog();
        ((EditText) dialog.findViewById(R.id.et_password)).setText("tset");
        dialog.findViewById(R.id.tv_confirm).performClick();
        // The word "tset" is not accepted, so the id stays 0.
        assertEquals(0, GlobalSetting.getInstance().getApiId());

        // A fresh dialog is opened for the second word.
        dialog = passwordDialog();
        ((EditText) dialog.findViewById(R.id.et_password)).setText("test");
        dialog.findViewById(R.id.tv_confirm).performClick();
        // The word "test" switches the id to 2 and stores the same word under hostUrl in the
        // shared preferences.
        assertEquals(2, GlobalSetting.getInstance().getApiId());
        assertEquals("test", KdSharedPreferenceHelper.getInstance().getString("hostUrl"));
    }

    @Test
    public void passwordToggleShowsThenHidesTheTypedWord() throws Exception {
        openSettingsTab();
        Dialog dialog = passwordDialog();
        EditText field = dialog.findViewById(R.id.et_password);
        field.setText("6666");
        dialog.findViewById(R.id.iv_show_password).performClick();
        // The first tap drops the password masking and the second puts it back; only the type of
        // the transformation method is checked.
        assertFalse(field.getTransformationMethod() instanceof PasswordTransformationMethod);
        dialog.findViewById(R.id.iv_show_password).performClick();
        assertTrue(field.getTransformationMethod() instanceof PasswordTransformationMethod);
    }
}
