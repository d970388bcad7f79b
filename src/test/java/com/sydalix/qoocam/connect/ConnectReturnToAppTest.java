package com.sydalix.qoocam.connect;

import static com.sydalix.qoocam.JobTestSupport.agreedBeforeStart;
import static com.sydalix.qoocam.JobTestSupport.joinCameraHotspot;
import static com.sydalix.qoocam.JobTestSupport.runFor;
import static com.sydalix.qoocam.JobTestSupport.waitFor;
import static org.junit.Assert.assertTrue;

import com.sydalix.qoocam.JobTestSupport;
import com.sydalix.qoocam.connect.core.State;
import com.sydalix.qoocam.model.camera.CameraManager;
import com.sydalix.qoocam.ui.view.home.HomeActivity;
import com.sydalix.standin.camera.CameraStandIn;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.io.OutputStream;
import java.io.PrintStream;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.LockSupport;

/**
 * J2: the user opens the app before joining the camera's hotspot, leaves it (no camera is connected
 * then) to join the hotspot and comes back, and leaves again while the app is still connecting the
 * camera (not up yet). Back in the app, the camera connects, and the user leaves again just as it
 * does. Back in the app, the app connects the camera again. Then, connected, the user leaves again
 * (the app lets the camera go) and comes back on the same hotspot: the app connects the camera
 * again and reads it anew. A class of its own, as a second Home in one test process ends it.
 */
@RunWith(RobolectricTestRunner.class)
public class ConnectReturnToAppTest {

    private CameraStandIn standIn;

    @Rule
    public final TestRule camera = JobTestSupport.cameraStandIn(s -> standIn = s); // started in the test

    /**
     * The phone's log, where the app's line with the given text keeps the thread writing it until
     * that thread is interrupted (as the leave stops it), then goes on as logged.
     */
    private static final class HeldLine extends PrintStream {
        final String text;
        volatile boolean held;

        HeldLine(String text) {
            super(OutputStream.nullOutputStream());
            this.text = text;
        }

        @Override
        public void println(String line) {
            if (line.contains(text) && !held) {
                held = true;
                while (!Thread.currentThread().isInterrupted()) {
                    LockSupport.parkNanos(10_000_000L); // leaves the interrupt to the app's log
                }
            }
        }
    }

    /** The user leaves the app (Home); false if the app did not let go within 15 s. */
    private static boolean leaves(ActivityController<HomeActivity> home) throws InterruptedException {
        Thread main = Thread.currentThread();
        AtomicBoolean stuck = new AtomicBoolean();
        Thread watch = new Thread(() -> {
            try {
                Thread.sleep(15_000);
                stuck.set(true);
                main.interrupt(); // ends the wait, so the test goes on to fail
            } catch (InterruptedException done) {
                // left in time
            }
        });
        watch.start();
        home.pause().stop();
        watch.interrupt();
        watch.join();
        Thread.interrupted();
        return !stuck.get();
    }

    @Test
    public void leavingTheAppAndComingBackOnTheHotspotKeepsTheCamera() throws Exception {
        agreedBeforeStart(); // the app's log is on, as in a start with consent given
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        home.pause().stop(); // the user leaves the app, not yet on the camera's hotspot
        joinCameraHotspot("QooCam 8K STANDIN");

        // back on the hotspot the app connects the camera, which is still starting (it takes no
        // link yet), and the user leaves while the app is connecting it; the camera comes up
        home.restart().resume();
        assertTrue("no connect started", waitFor(20_000, () -> CameraManager.getInstance().getCurCamera() != null
                && ConnectManagerV5.INSTANCE.getConnectViewModel().getState().getValue() instanceof State.StateConnecting));
        runFor(500); // the app asks the camera (no answer; it would ask again after 3 s)
        assertTrue("leaving the app hung", leaves(home));
        standIn.start();
        runFor(2000);

        // back on the hotspot, the camera connects, and the user leaves right then, while the app's
        // packet thread still hands the connect on (held at its log line until the leave stops it)
        HeldLine connecting = new HeldLine("wirelessApConnectInternal connect code:0");
        PrintStream log = ShadowLog.stream;
        ShadowLog.stream = connecting;
        try {
            home.restart().resume();
            assertTrue("not connected", waitFor(60_000, () -> connecting.held
                    && ConnectManagerV5.INSTANCE.getConnectViewModel().getState().getValue() instanceof State.StateConnected));
            assertTrue("leaving the app hung", leaves(home));
        } finally {
            ShadowLog.stream = log;
        }
        runFor(2000);
        home.restart().resume(); // and comes back, still on the camera's hotspot
        assertTrue("not connected", waitFor(60_000,
                () -> ConnectManagerV5.INSTANCE.getConnectViewModel().getState().getValue() instanceof State.StateConnected
                        && CameraManager.getInstance().checkCameraConnect()));

        home.pause().stop(); // the user leaves the app
        runFor(2000);
        home.restart().resume(); // and comes back, still on the camera's hotspot

        // the camera is connected again and answers: its battery, now lower, is read anew
        standIn.batteryLevel = 0.5;
        assertTrue("camera lost", waitFor(60_000, () -> CameraManager.getInstance().checkCameraConnect()
                && CameraManager.getInstance().getCurCamera().getState(null).batteryRemainCapacity == 50));
    }
}
