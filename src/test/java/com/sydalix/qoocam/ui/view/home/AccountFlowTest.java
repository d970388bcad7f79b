package com.sydalix.qoocam.ui.view.home;

import static com.sydalix.qoocam.JobTestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.sydalix.dialog.TipsDialog;
import com.sydalix.qoocam.JobTestSupport;
import com.sydalix.qoocam.R;
import com.sydalix.qoocam.model.account.kandao.KDAccountSingleton;
import com.sydalix.qoocam.ui.view.activity.home.AccountActivity;
import com.sydalix.qoocam.ui.view.activity.home.CropAndChangeAvatarActivity;
import com.sydalix.qoocam.ui.view.activity.home.SettingActivity;
import com.sydalix.qoocam.ui.view.activity.home.UserInfoActivity;
import com.sydalix.qoocam.ui.view.activity.home.UserInfoEditActivity;
import com.sydalix.standin.backend.BackendStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;

/**
 * From the legacy settings a new user registers by e-mail and logs out; a user logs in to the
 * vendor account held by the backend stand-in, sees the profile, changes the name and the avatar
 * there (the stand-in holds the new name and the avatar's file), opens the password change and
 * deletes the account.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h780dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AccountFlowTest {

    private static final String EMAIL = "ann@example.com";
    private static final String NEW_EMAIL = "new.user@example.com";
    private BackendStandIn backend;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        backend = HomeStart.startBackend();
        HomeStart.grantStartPermissions();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /** Settings → "Login or register": the account screen. */
    static AccountActivity openAccount(SettingActivity settings) {
        Application app = RuntimeEnvironment.getApplication();
        HomeStart.layout(settings);
        JobTestSupport.drain();
        HomeStart.tapRow((ListView) settings.findViewById(R.id.camera_setting), app.getString(R.string.setting_label_login_or_register));
        return JobTestSupport.next(AccountActivity.class);
    }

    @Test
    public void registerLogOutLogInChangeTheNameAndDelete() throws Exception {
        HomeStart.home();
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        AccountActivity register = openAccount(settings);

        // A new user registers: e-mail, Register, the code the stand-in sent, a password, Next.
        JobTestSupport.tap(register.findViewById(R.id.tv_phone_login));
        JobTestSupport.tapField(register.findViewById(R.id.et_email));
        ((EditText) register.findViewById(R.id.et_email)).setText(NEW_EMAIL);
        JobTestSupport.tap(register.findViewById(R.id.tv_btn_register_login));
        assertTrue("no code asked for", waitFor(() -> register.findViewById(R.id.et_code) != null && backend.accounts.lastCode(NEW_EMAIL) != null));
        enterCode(register, backend.accounts.lastCode(NEW_EMAIL));
        assertTrue("no password asked for", waitFor(() -> register.findViewById(R.id.tv_btn_next) != null));
        // setting a password asks for it twice, no old one
        assertFalse("an old-password field shows", register.findViewById(R.id.et_old_pwd).isShown());
        JobTestSupport.tapField(register.findViewById(R.id.et_pwd));
        ((EditText) register.findViewById(R.id.et_pwd)).setText("newpass123");
        ((EditText) register.findViewById(R.id.et_pwd_confirm)).setText("newpass123");
        JobTestSupport.drain();
        JobTestSupport.tap(register.findViewById(R.id.tv_btn_next));
        assertTrue("not registered", waitFor(() -> shadowOf(app).peekNextStartedActivity() != null));
        assertTrue(KDAccountSingleton.getInstance().isLogin());
        assertTrue(backend.accounts.hasUser(NEW_EMAIL));

        // Its profile: Log out, and the prompt's Log out.
        UserInfoActivity newProfile = JobTestSupport.next(UserInfoActivity.class);
        JobTestSupport.tap(newProfile.findViewById(R.id.tv_btn_logout));
        JobTestSupport.tapPrompt(((TipsDialog) ShadowDialog.getLatestDialog()).getBinding().tvConfirm);
        assertTrue("not logged out", waitFor(() -> !KDAccountSingleton.getInstance().isLogin()));

        AccountActivity account = openAccount(settings);
        JobTestSupport.tapField(account.findViewById(R.id.et_account));
        JobTestSupport.tapField(account.findViewById(R.id.et_pwd));
        ((EditText) account.findViewById(R.id.et_account)).setText(EMAIL);
        ((EditText) account.findViewById(R.id.et_pwd)).setText("wrong-pass");
        JobTestSupport.tap(account.findViewById(R.id.tv_btn_login));
        waitFor(() -> org.robolectric.shadows.ShadowToast.shownToastCount() > 0);
        assertFalse("logged in with a wrong password", KDAccountSingleton.getInstance().isLogin());

        ((EditText) account.findViewById(R.id.et_pwd)).setText("annpass123");
        JobTestSupport.drain();
        JobTestSupport.tap(account.findViewById(R.id.tv_btn_login));
        assertTrue("not logged in", waitFor(() -> KDAccountSingleton.getInstance().isLogin()));

        // Back on the settings, the account row now opens the profile.
        HomeStart.layout(settings);
        JobTestSupport.drain();
        ListView rows = settings.findViewById(R.id.camera_setting);
        rows.performItemClick(rows.getChildAt(0), 0, rows.getItemIdAtPosition(0));
        UserInfoActivity profile = JobTestSupport.next(UserInfoActivity.class);
        assertTrue("profile lacks the name", waitFor(() -> {
            HomeStart.layout(profile);
            return JobTestSupport.findText(profile.getWindow().getDecorView(), "Ann") != null;
        }));
        // the rows sit between the title bar and Delete account, neither over them
        JobTestSupport.assertApart(profile.findViewById(R.id.title_bar), profile.findViewById(R.id.rv_user_info));
        JobTestSupport.assertApart(profile.findViewById(R.id.rv_user_info), profile.findViewById(R.id.tv_btn_delete_user));
        // its back reads Back
        JobTestSupport.assertOnScreen(JobTestSupport.findText(profile.findViewById(R.id.title_bar), app.getString(R.string.common_button_back)));

        JobTestSupport.drain();
        HomeStart.tap(profile.getWindow().getDecorView(), "Ann");
        UserInfoEditActivity edit = JobTestSupport.next(UserInfoEditActivity.class);
        JobTestSupport.tapField(edit.findViewById(R.id.et_user_name));
        ((EditText) edit.findViewById(R.id.et_user_name)).setText("Annie");
        JobTestSupport.tap(edit.findViewById(R.id.tv_btn_right));
        assertTrue("name not sent", waitFor(() -> "Annie".equals(backend.accounts.username(EMAIL))));
        // the app takes the new name once the answer reaches the main thread
        assertTrue("name not kept", waitFor(() -> "Annie".equals(KDAccountSingleton.getInstance().getUsername())));

        // its password row: changing it asks for the old password and the new one twice
        JobTestSupport.drain();
        HomeStart.tap(profile.getWindow().getDecorView(), app.getString(R.string.setting_label_account_pwd));
        AccountActivity change = JobTestSupport.next(AccountActivity.class);
        for (int field : new int[] {R.id.et_old_pwd, R.id.et_pwd, R.id.et_pwd_confirm}) {
            JobTestSupport.tapField(change.findViewById(field));
        }
        change.finish();

        // A new avatar: its row, the album, a photo, cropped; the upload goes to the cloud storage
        // with the token the backend hands out, the profile takes the file's URL and its dialog closes.
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap picture = Bitmap.createBitmap(360, 400, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.BLUE);
        picture.compress(Bitmap.CompressFormat.PNG, 100, png);
        byte[] photo = png.toByteArray();
        File cropped = new File(app.getCacheDir(), "avatar.jpg");
        Files.write(cropped.toPath(), photo);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        JobTestSupport.drain();
        HomeStart.tap(profile.getWindow().getDecorView(), app.getString(R.string.setting_label_head_icon));
        HomeStart.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), app.getString(R.string.common_platform_label_album));
        Intent pick = shadowOf(profile).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(profile).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(cropped)));
        Intent crop = shadowOf(profile).getNextStartedActivity();
        assertEquals(CropAndChangeAvatarActivity.class.getName(), crop.getComponent().getClassName());
        shadowOf(profile).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("extra_file_path", cropped.getPath()));
        assertTrue("avatar not saved", waitFor(() -> !TextUtils.isEmpty(KDAccountSingleton.getInstance().getAvatar())));
        String url = KDAccountSingleton.getInstance().getAvatar();
        assertTrue(url, url.startsWith(BackendStandIn.BASE + "/files/"));
        assertArrayEquals(photo, backend.accounts.uploaded(url.substring((BackendStandIn.BASE + "/files/").length())));
        assertFalse("loading dialog still shown", ShadowDialog.getLatestDialog().isShowing());
        // the avatar is a small picture in its row: every row shows, none under Delete account or Log out
        ImageView avatar = profile.findViewById(R.id.iv_head_icon);
        assertTrue("avatar not shown", waitFor(() -> avatar.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) avatar.getDrawable()).getBitmap().getWidth() == 360));
        JobTestSupport.assertOnScreen(avatar);
        RecyclerView info = profile.findViewById(R.id.rv_user_info);
        assertEquals(info.getAdapter().getItemCount(), info.getChildCount());
        for (int i = 0; i < info.getChildCount(); i++) {
            JobTestSupport.assertApart(info.getChildAt(i), profile.findViewById(R.id.tv_btn_delete_user));
        }
        JobTestSupport.assertApart(profile.findViewById(R.id.tv_btn_delete_user), profile.findViewById(R.id.tv_btn_logout));

        // Delete, and the prompt's confirm: the stand-in no longer holds the account.
        JobTestSupport.tap(profile.findViewById(R.id.tv_btn_delete_user));
        JobTestSupport.tapPrompt(((TipsDialog) ShadowDialog.getLatestDialog()).getBinding().tvConfirm);
        assertTrue("account not deleted", waitFor(() -> !backend.accounts.hasUser(EMAIL)));
        // the app logs out once the backend's answer arrives
        assertTrue("still logged in", waitFor(() -> !KDAccountSingleton.getInstance().isLogin()));
    }

    /** Types the code; the code field hands the full code on at its next draw. */
    static void enterCode(Activity activity, String text) {
        EditText code = activity.findViewById(R.id.et_code);
        code.setText(text);
        code.draw(new Canvas(Bitmap.createBitmap(Math.max(code.getWidth(), 1), Math.max(code.getHeight(), 1), Bitmap.Config.ARGB_8888)));
    }
}
