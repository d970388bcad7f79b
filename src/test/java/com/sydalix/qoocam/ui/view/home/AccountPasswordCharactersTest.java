/*
 * Checks that the e-mail registration flow refuses a password containing a space as a whole,
 * through Robolectric activities. Each test starts a fresh backend and grants the start
 * permissions in setUp, then stops the backend in tearDown. The test reaches home and opens the
 * account screen from settings. It submits an e-mail, then enters the code the backend recorded
 * for that address. Once the password step shows, it types a spaced password and expects an empty
 * field.
 */
package com.sydalix.qoocam.ui.view.home;

import static com.sydalix.qoocam.JobTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.sydalix.qoocam.JobTestSupport;
import com.sydalix.qoocam.R;
import com.sydalix.qoocam.ui.view.activity.home.AccountActivity;
import com.sydalix.qoocam.ui.view.activity.home.SettingActivity;
import com.sydalix.standin.backend.BackendStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * A new user registering by e-mail sets a password: text holding a character the password field
 * does not take (a space) is refused whole, not kept for its other characters.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h780dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AccountPasswordCharactersTest {

    private static final String NEW_EMAIL = "new.user@example.com";
    private BackendStandIn backend;

    @Before
    public void setUp() throws Exception {
        backend = HomeStart.startBackend();
        HomeStart.grantStartPermissions();
    }

    @After
    public void tearDown() {
        // The backend listens on port 80 (see HomeStart.startBackend), so it must be stopped
        // before the next test's setUp starts another.
        backend.stop();
    }

    @Test
    public void passwordWithASpaceIsRefused() throws Exception {
        HomeStart.home();
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        AccountActivity register = AccountFlowTest.openAccount(settings);
        JobTestSupport.tap(register.findViewById(R.id.tv_phone_login));
        JobTestSupport.tapField(register.findViewById(R.id.et_email));
        ((EditText) register.findViewById(R.id.et_email)).setText(NEW_EMAIL);
        JobTestSupport.tap(register.findViewById(R.id.tv_btn_register_login));
        // Both conditions are polled together: lastCode is read again on the next line and would
        // be null if the backend had not yet recorded a code for NEW_EMAIL.
        assertTrue("no code asked for", waitFor(() -> register.findViewById(R.id.et_code) != null && backend.accounts.lastCode(NEW_EMAIL) != null));
        AccountFlowTest.enterCode(register, backend.accounts.lastCode(NEW_EMAIL));
        // tv_btn_next appearing is taken as the sign that the code was accepted and the password
        // step is on screen.
        assertTrue("no password asked for", waitFor(() -> register.findViewById(R.id.tv_btn_next) != null));

        EditText pwd = register.findViewById(R.id.et_pwd);
        JobTestSupport.tapField(pwd);
        pwd.setText("new pass123");
        // Expects "" and not "newpass123": the field drops the whole text rather than only the
        // space.
        assertEquals("", pwd.getText().toString());
    }
}
