package com.sydalix.qoocam;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.sydalix.qoocam.ui.splash.SplashActivity;
import com.sydalix.qoocam.ui.view.home.HomeStart;
import com.sydalix.standin.backend.BackendStandIn;

import com.facebook.internal.FacebookInitProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start command: Robolectric hosts the app as Android would, from its launcher, with
 * the backend stand-in serving it. The splash shows, the privacy screen is accepted by a tap, and
 * home comes up; each screen is saved as a PNG under target/screens and its activity printed (home
 * again once its lists have loaded).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
// a phone's screen (Robolectric's default, 320x470 dp, leaves Home's template list no room)
@Config(qualifiers = "w411dp-h891dp")
public class StartApp {

    @Test
    public void start() throws Exception {
        // the backend stand-in, the app pointed at it by its own server setting (stored before it starts)
        BackendStandIn backend = HomeStart.startBackend();
        // Android starts the manifest's providers with the process; Robolectric leaves that to the host.
        Robolectric.setupContentProvider(FacebookInitProvider.class, "com.sydalix.qoocam.FacebookInitProvider");
        Activity splash = launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), SplashActivity.class));
        ShadowLooper.idleMainLooper(3, java.util.concurrent.TimeUnit.SECONDS);
        Activity next = launch(nextStarted());
        if (!next.getClass().getSimpleName().equals("HomeActivity")) {
            next.findViewById(R.id.btn_agree).performClick();
            next = launch(nextStarted());
        }
        // home again once its lists have come from the backend
        JobTestSupport.runFor(3000);
        save(next, new File("target/screens", System.currentTimeMillis() + "-" + next.getClass().getSimpleName() + ".png"));
        backend.stop();
    }

    /** The intent of the screen the app asked for last. */
    static Intent nextStarted() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = shadowOf(app).getNextStartedActivity();
        if (intent == null) {
            throw new AssertionError("the app started no screen");
        }
        return intent;
    }

    /** Starts the screen as Android would, saves what it shows and prints its name. */
    static Activity launch(Intent intent) throws Exception {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        ShadowLooper.idleMainLooper();
        System.out.println("Showing: " + type.getName());
        save(activity, new File("target/screens", System.currentTimeMillis() + "-" + type.getSimpleName() + ".png"));
        return activity;
    }

    static void save(Activity activity, File file) throws Exception {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
