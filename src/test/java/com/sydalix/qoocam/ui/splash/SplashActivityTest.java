package com.sydalix.qoocam.ui.splash;

import android.content.Intent;

import com.sydalix.qoocam.R;
import com.sydalix.qoocam.ui.view.home.HomeActivity;
import com.sydalix.qoocam.ui.view.start.PrivacyPolicyActivity;

import com.facebook.internal.FacebookInitProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** J1: the first launch asks for consent; once accepted, the launcher goes straight to home. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    private Intent afterSplash() {
        Robolectric.buildActivity(SplashActivity.class).setup();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void consentOnceThenStraightHome() {
        // Android starts the manifest's providers with the process; Robolectric leaves that to the host.
        Robolectric.setupContentProvider(FacebookInitProvider.class, "com.sydalix.qoocam.FacebookInitProvider");
        Intent first = afterSplash();
        assertEquals(PrivacyPolicyActivity.class.getName(), first.getComponent().getClassName());

        PrivacyPolicyActivity privacy = Robolectric.buildActivity(PrivacyPolicyActivity.class, first).setup().get();
        privacy.findViewById(R.id.btn_agree).performClick();
        assertEquals(HomeActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());

        assertEquals(HomeActivity.class.getName(), afterSplash().getComponent().getClassName());
    }
}
