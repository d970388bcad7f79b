package com.sydalix.qoocam.ui.view.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.internal.FacebookInitProvider;
import com.sydalix.qoocam.R;
import com.sydalix.qoocam.ui.splash.SplashActivity;
import com.sydalix.qoocam.ui.view.start.PrivacyPolicyActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** How the job tests reach the app: from the launcher through the privacy consent to home, as a user does. */
final class HomeStart {

    private HomeStart() {
    }

    /** The permissions a user grants on the first start (location, Bluetooth, media). */
    static void grantStartPermissions() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_MEDIA_AUDIO);
    }

    /** Splash, privacy consent, then the home screen the app asks for. */
    static HomeActivity home() {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(FacebookInitProvider.class, "com.sydalix.qoocam.FacebookInitProvider");
        Robolectric.buildActivity(SplashActivity.class).setup();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        Intent next = shadowOf(app).getNextStartedActivity();
        if (next.getComponent().getClassName().equals(PrivacyPolicyActivity.class.getName())) {
            Robolectric.buildActivity(PrivacyPolicyActivity.class, next).setup().get()
                    .findViewById(R.id.btn_agree).performClick();
            next = shadowOf(app).getNextStartedActivity();
        }
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(HomeActivity.class, next).setup().get();
    }

    /** Starts the screen the app asked for last, as Android would; it must be of the given class. */
    static <T extends Activity> T next(Class<T> type) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(type.getName(), intent == null ? null : intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Forgets the screens the app asked for so far, so the next one asked for is the one a tap starts. */
    static void drain() {
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // already started or of no interest
        }
    }

    /** Lets the next frames draw (the paused looper's clock moves on), so lists lay out their rows. */
    static void layout(Activity activity) {
        ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
    }

    /** The shown text view under root whose text is the given one, or null. */
    static TextView findText(View root, CharSequence text) {
        if (root instanceof TextView && root.isShown() && text.toString().contentEquals(((TextView) root).getText())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the row of a list that shows the given text. */
    static void tapRow(android.widget.ListView list, CharSequence text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (findText(row, text) != null) {
                int position = list.getFirstVisiblePosition() + i;
                list.performItemClick(row, position, list.getItemIdAtPosition(position));
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        // further down: the user scrolls to it
        for (int position = 0; position < list.getCount(); position++) {
            list.setSelection(position);
            layout(null);
            for (int i = 0; i < list.getChildCount(); i++) {
                View row = list.getChildAt(i);
                if (findText(row, text) != null) {
                    int at = list.getFirstVisiblePosition() + i;
                    list.performItemClick(row, at, list.getItemIdAtPosition(at));
                    shadowOf(Looper.getMainLooper()).idle();
                    return;
                }
            }
        }
        throw new AssertionError("no row: " + text);
    }

    /** Taps what the user sees as the given text: the view itself or its nearest clickable parent. */
    static void tap(View root, CharSequence text) {
        View view = findText(root, text);
        if (view == null) {
            throw new AssertionError("not shown: " + text);
        }
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
