package com.sydalix.qoocam;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.facebook.internal.FacebookInitProvider;
import com.sydalix.qoocam.model.camera.connect.CameraConnectNew;
import com.sydalix.qoocam.model.configure.GlobalSetting;
import com.sydalix.standin.camera.CameraStandIn;

import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** What the job tests share: letting the app run until something shows, and a camera connected as the app connects it. */
public final class JobTestSupport {

    private JobTestSupport() {
    }

    /** Runs the main looper (and its clock) until the condition holds, for at most 20 s. */
    public static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
        return waitFor(20_000, condition);
    }

    /** Runs the main looper (and its clock, 50 ms a step) until the condition holds, for at most the given time. */
    public static boolean waitFor(long millis, BooleanSupplier condition) throws InterruptedException {
        long end = System.nanoTime() + millis * 1_000_000L;
        while (System.nanoTime() < end) {
            try {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            } catch (IllegalStateException e) {
                // a receiver finished its broadcast twice; the app goes on
                if (!"Broadcast already finished".equals(e.getMessage())) {
                    throw e;
                }
            }
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(20);
        }
        return condition.getAsBoolean();
    }

    /** Lets the app run for the given time (the looper's clock moves with it). */
    public static void runFor(long millis) throws InterruptedException {
        waitFor(millis, () -> false);
    }

    /**
     * Consent given, the camera stand-in started on the folder, and the app's connect code
     * (CameraConnectNew, as for a QooCam 8K on its hotspot) run with a plain screen in front,
     * as the app's front/back helper needs one.
     */
    public static CameraStandIn connectCameraStandIn(CameraStandIn standIn) throws Exception {
        Robolectric.setupContentProvider(FacebookInitProvider.class, "com.sydalix.qoocam.FacebookInitProvider");
        GlobalSetting.getInstance().setAgreePrivacyPolicy(true);
        standIn.start();
        Robolectric.buildActivity(Activity.class).setup();
        List<Integer> result = new ArrayList<>();
        CameraConnectNew.getInstance().ConnectCamera((code, msg, version) -> result.add(code), 257);
        // a command the camera leaves unanswered is sent again after the app's 5 s check
        waitFor(60_000, () -> !result.isEmpty());
        assertEquals("[0]", result.toString());
        return standIn;
    }
}
