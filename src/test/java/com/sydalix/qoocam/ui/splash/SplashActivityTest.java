/*
 * Robolectric UI tests on a 360x780dp screen. The first walks a fresh install through the splash
 * to the privacy page, opens the disagree prompt twice, then agrees. It then checks that a second
 * splash goes straight to HomeActivity. Consent given in the first half of that test is what
 * changes the second splash's target, so its steps must stay in order. The second test checks that
 * Back on home starts the launcher instead of finishing. tapAndCatchExit turns a System.exit call
 * into a returned "exit N" string.
 */
package com.sydalix.qoocam.ui.splash;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import com.sydalix.dialog.TipsDialog;
import com.sydalix.qoocam.JobTestSupport;
import com.sydalix.qoocam.R;
import com.sydalix.qoocam.ui.view.home.HomeActivity;
import com.sydalix.qoocam.ui.view.home.HomeStart;
import com.sydalix.qoocam.ui.view.start.PrivacyPolicyActivity;

import com.facebook.internal.FacebookInitProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.security.Permission;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** The first launch asks for consent; once accepted, the launcher goes straight to home. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h780dp")
public class SplashActivityTest {

    private Intent afterSplash() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Advances the main looper's clock by three seconds, running tasks posted with delays up
        // to then, before the view sizes and the started activity are read.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        // the launch page fills the screen
        View page = splash.findViewById(R.id.img_splash);
        assertEquals(page.getRootView().getWidth(), page.getWidth());
        assertEquals(page.getRootView().getHeight(), page.getHeight());
        // getNextStartedActivity removes the intent it returns, so each later call sees only
        // activities started after this one.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void consentOnceThenStraightHome() {
        // Android starts the manifest's providers with the process; Robolectric leaves that to the host.
        Robolectric.setupContentProvider(FacebookInitProvider.class, "com.sydalix.qoocam.FacebookInitProvider");
        Intent first = afterSplash();
        assertEquals(PrivacyPolicyActivity.class.getName(), first.getComponent().getClassName());

        // The privacy page is built from the splash's own intent, so it gets whatever extras the
        // splash passed.
        PrivacyPolicyActivity privacy = Robolectric.buildActivity(PrivacyPolicyActivity.class, first).setup().get();
        // Disagree asks whether to leave: its Cancel stays on the terms, its App exit ends the app
        View disagree = JobTestSupport.findText(privacy.getWindow().getDecorView(), privacy.getString(R.string.common_button_disagree));
        JobTestSupport.tap(disagree);
        TipsDialog exit = (TipsDialog) ShadowDialog.getLatestDialog();
        assertTrue(exit.isShowing());
        // Tapping tvConfirm closes the prompt without ending the process, which the next assertion
        // checks.
        JobTestSupport.tapPrompt(exit.getBinding().tvConfirm);
        assertFalse(exit.isShowing());
        // The same dialog instance is shown again, so exit still refers to it.
        JobTestSupport.tap(disagree);
        assertTrue(exit.isShowing());
        // "exit 0" means System.exit(0) was attempted; tapAndCatchExit stopped it.
        assertEquals("exit 0", tapAndCatchExit(exit.getBinding().tvCancel));
        assertFalse(exit.isShowing());

        JobTestSupport.tap(privacy.findViewById(R.id.btn_agree));
        assertEquals(HomeActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());

        // Runs a second splash after consent: the target is now HomeActivity, not the privacy
        // page.
        assertEquals(HomeActivity.class.getName(), afterSplash().getComponent().getClassName());
    }

    @Test
    public void backOnHomeSendsTheAppToTheBackground() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, HomeStart.pastPrivacy()).setup().get();
        // A complete press, down then up, is dispatched.
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(home.isFinishing());
        // The started intent is a launcher (home category) intent, while the activity itself stays
        // alive.
        assertTrue(shadowOf(home).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
    }

    /** Taps a button that ends the process; the exit is stopped and its status returned as "exit N". */
    @SuppressWarnings("removal")
    private static String tapAndCatchExit(View button) {
        // The previous manager is kept so the finally block can restore it, and later tests do not
        // run under this one.
        SecurityManager before = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                // Runtime.exit consults checkExit before halting, so this exception carries the
                // status back up through the tap.
                throw new SecurityException("exit " + status);
            }
        });
        try {
            JobTestSupport.tapPrompt(button);
            // fail throws an AssertionError, which is not a RuntimeException and so escapes the
            // catch below; the return only satisfies the compiler.
            fail("the app did not exit");
            return null;
        } catch (RuntimeException e) {
            Throwable cause = e;
            // The SecurityException may come wrapped in other exceptions, so the cause chain is
            // walked until one is found.
            while (cause != null && !(cause instanceof SecurityException)) {
                cause = cause.getCause();
            }
            if (cause == null) {
                // With no SecurityException in the chain the failure is unrelated to exit, and the
                // original exception is rethrown.
                throw e;
            }
            return cause.getMessage();
        } finally {
            System.setSecurityManager(before);
        }
    }
}
