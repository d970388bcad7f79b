/*
 * Opens the third-party accounts screen from the settings list and checks that every platform row
 * reads the bind label. It then clicks each row in turn and answers any sign-in started for a
 * result with RESULT_CANCELED. It advances the main looper past the bind's one-minute wait, and
 * checks that both the row label and ThirdPartyUtil's bound state stay unlinked. At the end it
 * closes the alert dialog left on screen and leaves the screen through Back.
 */
package com.sydalix.qoocam.ui.view.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.sydalix.qoocam.JobTestSupport;
import com.sydalix.qoocam.R;
import com.sydalix.qoocam.model.account.thirdparty.ThirdPartyUtil;
import com.sydalix.qoocam.ui.view.activity.home.SettingActivity;
import com.sydalix.qoocam.ui.view.activity.thirdparty.TrdPartyAccountsViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * The (legacy) settings list the third-party accounts, each not linked; linking one goes to its
 * sign-in, which ends as a user who cancels or is not signed in, and the row stays unlinked.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h780dp")
public class ThirdPartyAccountsTest {

    /**
     * Labels are resolved through the application's resources, so assertions compare against the
     * same strings the screens display.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void platformsAreListedUnlinkedAndACancelledSignInLinksNothing() throws Exception {
        HomeStart.grantStartPermissions();
        HomeStart.home();
        // The layout and drain that follow ensure the settings list has its rows before tapRow
        // searches them by label.
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        HomeStart.layout(settings);
        JobTestSupport.drain();
        HomeStart.tapRow((ListView) settings.findViewById(R.id.camera_setting), app.getString(R.string.setting_label_third_party_accounts));
        TrdPartyAccountsViewActivity accounts = JobTestSupport.next(TrdPartyAccountsViewActivity.class);
        HomeStart.layout(accounts);

        ViewGroup list = accounts.findViewById(R.id.rv_accounts);
        // The loop below locates rows by each enum value's label, and rowOf throws if any value
        // has no row.
        assertEquals(4, list.getChildCount());
        for (ThirdPartyUtil.ThirdParty platform : ThirdPartyUtil.ThirdParty.values()) {
            View row = rowOf(list, app.getString(platform.strRes));
            assertEquals(app.getString(R.string.common_button_bind),
                    ((TextView) row.findViewById(R.id.tv_binding_status)).getText().toString());
        }

        for (ThirdPartyUtil.ThirdParty platform : ThirdPartyUtil.ThirdParty.values()) {
            // Draining first keeps pending jobs from the previous platform's attempt out of this
            // platform's check.
            JobTestSupport.drain();
            rowOf(list, app.getString(platform.strRes)).performClick();
            // Idling lets the click handler run far enough to start any sign-in activity.
            ShadowLooper.idleMainLooper();
            // Whatever sign-in screen the platform opened answers as a user who backs out.
            ShadowActivity shadow = shadowOf((Activity) accounts);
            // This is null when the click started no activity for a result; then only the timeout
            // path below ends the bind.
            ShadowActivity.IntentForResult signIn = shadow.getNextStartedActivityForResult();
            if (signIn != null) {
                shadow.receiveResult(signIn.intent, Activity.RESULT_CANCELED, new Intent());
            }
            // The bind waits at most a minute for an answer.
            ShadowLooper.idleMainLooper(61, TimeUnit.SECONDS);
            // Re-laying out lets the row show any change the adapter made after the bind ended.
            HomeStart.layout(accounts);
            View row = rowOf(list, app.getString(platform.strRes));
            assertEquals(platform.name(), app.getString(R.string.common_button_bind),
                    ((TextView) row.findViewById(R.id.tv_binding_status)).getText().toString());
            // The platform name is the failure message, so a failing run names the platform that
            // stayed bound.
            assertFalse(platform.name(), ThirdPartyUtil.isThirdPartyBound(platform));
        }
        // Failed or cancelled sign-ins must not close the accounts screen.
        assertFalse(accounts.isFinishing());
        // the notice YouTube's sign-in left (no Google Play services) is closed by its OK; then Back goes back
        JobTestSupport.tap(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE));
        HomeStart.tap(accounts.getWindow().getDecorView(), app.getString(R.string.common_button_back));
        assertTrue(accounts.isFinishing());
    }

    /**
     * Only direct children of the list are searched, and the first row containing the text wins;
     * if none matches, an AssertionError naming the label fails the test.
     */
    private static View rowOf(ViewGroup list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (JobTestSupport.findText(list.getChildAt(i), name) != null) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row for " + name);
    }
}
