package com.sydalix.qoocam.ui.view.home;

import static com.sydalix.qoocam.JobTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Rect;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.sydalix.qoocam.JobTestSupport;
import com.sydalix.qoocam.R;
import com.sydalix.qoocam.model.account.kandao.KDAccountSingleton;
import com.sydalix.qoocam.ui.view.activity.home.AccountActivity;
import com.sydalix.qoocam.ui.view.activity.home.SetPwdActivity;
import com.sydalix.qoocam.ui.view.activity.home.SettingActivity;
import com.sydalix.qoocam.ui.view.activity.home.UserInfoActivity;
import com.sydalix.standin.backend.BackendStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * On a phone set to China, where the account screen offers a login by phone: the number, "Get
 * verification code" and the code the backend stand-in sent log a new user in. A class of its own
 * (its own JVM): after another test, XemeApplication.onCreate's LanguageUtils.applyLanguage recreates
 * the screens blankj still lists from that test, and its home screen's destroy unregisters blankj's
 * network receiver from this test's application, which never registered it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "en-rCN-w360dp-h780dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhoneLoginTest {

    private static final String PHONE = "13800138000";
    private BackendStandIn backend;

    @Before
    public void setUp() throws Exception {
        backend = HomeStart.startBackend();
        HomeStart.grantStartPermissions();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void logInByPhoneWithACode() throws Exception {
        HomeStart.home();
        AccountActivity account = AccountFlowTest.openAccount(Robolectric.buildActivity(SettingActivity.class).setup().get());
        JobTestSupport.tap(account.findViewById(R.id.tv_phone_login));
        JobTestSupport.tapField(account.findViewById(R.id.et_phone));
        ((EditText) account.findViewById(R.id.et_phone)).setText(PHONE);
        JobTestSupport.tap(account.findViewById(R.id.tv_btn_get_code));
        assertTrue("no code asked for", waitFor(() -> account.findViewById(R.id.et_code) != null && backend.accounts.lastCode(PHONE) != null));
        AccountFlowTest.enterCode(account, backend.accounts.lastCode(PHONE));
        // a new user: the app shows its profile
        assertTrue("not logged in", waitFor(() -> shadowOf(account.getApplication()).peekNextStartedActivity() != null));
        assertTrue(KDAccountSingleton.getInstance().isLogin());
        assertEquals(PHONE, KDAccountSingleton.getInstance().getCellphone());
        assertTrue(backend.accounts.hasUser(PHONE));
        JobTestSupport.next(UserInfoActivity.class);
        // with no password yet, it asks for one: its fields as wide as the screen
        SetPwdActivity setPwd = JobTestSupport.next(SetPwdActivity.class);
        for (int field : new int[] {R.id.et_pwd, R.id.et_pwd_confirm}) {
            JobTestSupport.tapField(setPwd.findViewById(field));
            assertEquals(setPwd.getWindow().getDecorView().getWidth(), setPwd.findViewById(field).getWidth());
        }
        // its Skip asks again on a dark card whose "Setting", "Skip" and "Do not show again" read; Skip leaves
        JobTestSupport.tap(setPwd.findViewById(R.id.btn_skip));
        Dialog ask = ShadowDialog.getLatestDialog();
        for (int button : new int[] {R.id.bt_cancel, R.id.bt_ok, R.id.box_not_again}) {
            assertTrue(contrast(ask.findViewById(button)) >= 4.5);
        }
        JobTestSupport.tapPrompt(ask.findViewById(R.id.bt_ok));
        assertTrue(setPwd.isFinishing());
    }

    /**
     * The contrast of the button's words as drawn (their colour, alpha and all, over what lies
     * behind them) against the pixel a quarter of the way down its middle, where no word is.
     */
    private static double contrast(TextView button) {
        Rect at = JobTestSupport.inWindow(button);
        return JobTestSupport.contrast(button, at.centerX(), at.top + at.height() / 4);
    }
}
