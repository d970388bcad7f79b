package com.sydalix.qoocam.connect;

import static com.sydalix.qoocam.JobTestSupport.agreedBeforeStart;
import static com.sydalix.qoocam.JobTestSupport.joinCameraHotspot;
import static com.sydalix.qoocam.JobTestSupport.runFor;
import static com.sydalix.qoocam.JobTestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.sydalix.permission.KdPermissionUtil;
import com.sydalix.qoocam.JobTestSupport;
import com.sydalix.qoocam.R;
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
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.io.OutputStream;
import java.io.PrintStream;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.LockSupport;

/**
 * The user opens the app before joining the camera's hotspot, leaves it (no camera is connected
 * then) to join the hotspot and comes back, and leaves again while the app is still connecting the
 * camera (not up yet). Back in the app, the camera connects, and the user leaves again just as it
 * does. Back in the app, the app connects the camera again. Then, connected, the user leaves again
 * (the app lets the camera go) and comes back on the same hotspot: the app connects the camera
 * again and reads it anew. A class of its own, as a second Home in one test process ends it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h780dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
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
        // nothing granted yet: the app asks on its sheet, title, close, list and Confirm apart in that
        // order; each row's switch (no word of its own) asks for its group; once all are granted Confirm closes it
        assertTrue("no permission sheet", waitFor(() -> home.get().getSupportFragmentManager().findFragmentByTag("permissionFragment") != null));
        Dialog sheet = ((DialogFragment) home.get().getSupportFragmentManager().findFragmentByTag("permissionFragment")).requireDialog();
        RecyclerView list = sheet.findViewById(R.id.mRecyclerView);
        JobTestSupport.assertOnScreen(sheet.findViewById(R.id.btn_confirm));
        Rect t = JobTestSupport.inWindow(sheet.findViewById(R.id.tv_title)), c = JobTestSupport.inWindow(sheet.findViewById(R.id.img_close)),
                l = JobTestSupport.inWindow(list), b = JobTestSupport.inWindow(sheet.findViewById(R.id.btn_confirm));
        assertTrue(t + " " + c + " " + l + " " + b, t.right <= c.left && t.bottom <= l.top && c.bottom <= l.top && l.bottom <= b.top);
        assertTrue(JobTestSupport.contrast((TextView) sheet.findViewById(R.id.tv_title)) >= 4.5); // on the sheet's own ground
        assertEquals(3, list.getChildCount());
        for (int row = 0; row < 3; row++) {
            TextView sw = list.getChildAt(row).findViewById(R.id.switch_value);
            assertEquals("", sw.getText().toString());
            JobTestSupport.tap(sw);
            ShadowActivity.IntentForResult asked = shadowOf(home.get()).getNextStartedActivityForResult();
            String[] names = asked.intent.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
            assertArrayEquals(new String[][] {KdPermissionUtil.Companion.getPERMISSIONS_LOCATION(), KdPermissionUtil.Companion.getPERMISSION_HIGH_BLE(),
                    KdPermissionUtil.Companion.getPERMISSIONS_HIGH_STORAGE()}[row], names);
            shadowOf(home.get().getApplication()).grantPermissions(names); // the user allows it
            shadowOf(home.get()).receiveResult(asked.intent, Activity.RESULT_OK, new Intent()
                    .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", names)
                    .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[names.length]));
        }
        JobTestSupport.tapPrompt(sheet.findViewById(R.id.btn_confirm));
        assertFalse(sheet.isShowing());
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
