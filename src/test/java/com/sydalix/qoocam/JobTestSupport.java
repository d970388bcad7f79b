package com.sydalix.qoocam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.location.LocationManager;
import android.net.DhcpInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;

import com.facebook.internal.FacebookInitProvider;
import com.sydalix.qoocam.connect.recent.ConnectionActivity;
import com.sydalix.qoocam.model.camera.CameraManager;
import com.sydalix.qoocam.model.camera.connect.CameraConnectNew;
import com.sydalix.qoocam.model.configure.GlobalSetting;
import com.sydalix.qoocam.ui.XemeApplication;
import com.sydalix.qoocam.ui.view.home.HomeActivity;
import com.sydalix.standin.camera.CameraStandIn;

import org.junit.rules.RuleChain;
import org.junit.rules.TemporaryFolder;
import org.junit.rules.TestRule;
import org.junit.runners.model.Statement;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.File;
import java.security.Permission;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** What the job tests share: letting the app run until something shows, and a camera joined and connected as the app does it. */
public final class JobTestSupport {

    private JobTestSupport() {
    }

    /** Runs the main looper (and its clock) until the condition holds, for at most 20 s. */
    public static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
        return waitFor(20_000, condition);
    }

    /** Runs the main looper (its clock 50 ms a step) until the condition holds or the given time has passed both in real time and on the looper's clock. */
    public static boolean waitFor(long millis, BooleanSupplier condition) throws InterruptedException {
        long end = System.nanoTime() + millis * 1_000_000L;
        long looperMillis = 0;
        while (System.nanoTime() < end || looperMillis < millis) {
            try {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            } catch (IllegalStateException e) {
                // a receiver finished its broadcast twice; the app goes on
                if (!"Broadcast already finished".equals(e.getMessage())) {
                    throw e;
                }
            }
            looperMillis += 50;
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
     * Taps the view as a finger does: it must be shown with a size and be the topmost view that
     * takes a touch at its centre; a touch down and up there go through its window.
     */
    public static void tap(View view) {
        tapAt(view, 0.5f);
    }

    /** Taps the view as tap does, at the given share of its width from its left edge. */
    public static void tapAt(View view, float share) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); // the next frame lays it out
        int[] at = new int[2];
        view.getLocationInWindow(at);
        assertTrue("not shown or of size 0: " + view, view.isShown() && view.getWidth() > 0 && view.getHeight() > 0);
        float x = at[0] + view.getWidth() * share;
        float y = at[1] + view.getHeight() / 2f;
        View root = view.getRootView();
        assertSame("another view takes the tap", view, touched(root, x, y));
        long now = SystemClock.uptimeMillis();
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
            root.dispatchTouchEvent(event);
            event.recycle();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Drags on the view as a finger does: put down at its centre, on screen, moved by dx in five steps and lifted, through its window. */
    public static void drag(View view, float dx) {
        drag(view, dx, 0);
    }

    /** Drags as drag does, the finger held still for holdMillis (the looper's clock moving) before it is lifted, so it lifts with no fling. */
    public static void drag(View view, float dx, long holdMillis) {
        assertOnScreen(view);
        Rect at = inWindow(view);
        long now = SystemClock.uptimeMillis();
        for (int i = 0; i <= 6; i++) {
            if (i == 6 && holdMillis > 0) {
                // the pause runs on the looper; a move where the finger stays then leaves the drag no speed to fling with
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(holdMillis));
                MotionEvent still = MotionEvent.obtain(now, now + 80 + holdMillis, MotionEvent.ACTION_MOVE, at.centerX() + dx, at.centerY(), 0);
                view.getRootView().dispatchTouchEvent(still);
                still.recycle();
            }
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 6 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            MotionEvent event = MotionEvent.obtain(now, now + i * 16 + (i == 6 ? holdMillis : 0), action, at.centerX() + dx * Math.min(i, 5) / 5, at.centerY(), 0);
            view.getRootView().dispatchTouchEvent(event);
            event.recycle();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Taps a prompt's button as tap does, once the prompt is laid out as a phone shows it: its
     * window at least half the screen wide and the button a finger (48dp) high.
     */
    public static void tapPrompt(View button) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); // the next frame lays it out
        View window = button.getRootView();
        DisplayMetrics screen = window.getResources().getDisplayMetrics();
        assertTrue("prompt " + window.getWidth() + " px wide, button " + button.getHeight() + " px high",
                window.getWidth() >= screen.widthPixels / 2 && button.getHeight() >= 48 * screen.density);
        tap(button);
    }

    /** Asserts the view can be read where it is: shown, with a size, and wholly inside its window. */
    public static void assertOnScreen(View view) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); // the next frame lays it out
        int[] at = new int[2];
        view.getLocationInWindow(at);
        View root = view.getRootView();
        assertTrue("not on screen: " + view, view.isShown() && view.getWidth() > 0 && view.getHeight() > 0
                && at[0] >= 0 && at[1] >= 0 && at[0] + view.getWidth() <= root.getWidth()
                && at[1] + view.getHeight() <= root.getHeight());
    }

    /** Taps a text field as tap does; it must be as wide as its row (its parent within the padding). */
    public static void tapField(View field) {
        tap(field);
        assertSpansRow(field);
    }

    /** Asserts the shown view is as wide as its row (its parent within the padding), as a seek bar is. */
    public static void assertSpansRow(View view) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); // the next frame lays it out
        View row = (View) view.getParent();
        assertTrue("not shown: " + view, view.isShown());
        assertEquals("narrower than its row: " + view, row.getWidth() - row.getPaddingLeft() - row.getPaddingRight(), view.getWidth());
    }

    /** The contrast ratio (1 to 21) of the text as drawn (its colour, alpha and all) against what its window draws (native graphics) at the text view's top-left corner. */
    public static double contrast(TextView text) {
        Rect at = inWindow(text);
        return contrast(text, at.left, at.top);
    }

    /** The same, against what its window draws at the window point (x, y). */
    public static double contrast(TextView text, int x, int y) {
        int behind = drawn(text.getRootView()).getPixel(x, y) | 0xFF000000;
        return ColorUtils.calculateContrast(ColorUtils.compositeColors(text.getCurrentTextColor(), behind), behind);
    }

    /** The view as it draws itself (native graphics). */
    public static Bitmap drawn(View v) {
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        return b;
    }

    /** Asserts neither view is drawn over the other: their boxes in the window don't meet. */
    public static void assertApart(View a, View b) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); // the next frame lays it out
        assertFalse(a + " over " + b, Rect.intersects(inWindow(a), inWindow(b)));
    }

    /** Where the view is drawn in its window. */
    public static Rect inWindow(View v) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        return new Rect(at[0], at[1], at[0] + v.getWidth(), at[1] + v.getHeight());
    }

    /** The topmost shown clickable view (or enabled seek bar) at the window point (x, y) under v, children taken from the top as a touch is, or null. */
    private static View touched(View v, float x, float y) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        if (!v.isShown() || x < at[0] || y < at[1] || x >= at[0] + v.getWidth() || y >= at[1] + v.getHeight()) {
            return null;
        }
        if (v instanceof ViewGroup) {
            List<View> children = new ArrayList<>();
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                children.add(((ViewGroup) v).getChildAt(i));
            }
            children.sort((a, b) -> Float.compare(a.getZ(), b.getZ()));
            for (int i = children.size() - 1; i >= 0; i--) {
                View hit = touched(children.get(i), x, y);
                if (hit != null) {
                    return hit;
                }
            }
        }
        return v.isClickable() || v.isLongClickable() || v instanceof SeekBar && v.isEnabled() ? v : null;
    }

    /** The shown text view under root whose text is the given one, or null. */
    public static TextView findText(View root, CharSequence text) {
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

    /** Whether a dialog now on screen shows the given text. */
    public static boolean showing(CharSequence text) {
        return shownText(text) != null;
    }

    /** The text view in which a dialog now on screen shows the given text, or null. */
    public static TextView shownText(CharSequence text) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            TextView found = d.isShowing() ? findText(d.getWindow().getDecorView(), text) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Screens the app has started since the last call. */
    public static List<String> started() {
        List<String> names = new ArrayList<>();
        Intent next;
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (next.getComponent() != null) {
                names.add(next.getComponent().getClassName());
            }
        }
        return names;
    }

    /** Starts the screen the app asked for last, as Android would; it must be of the given class. */
    public static <T extends Activity> T next(Class<T> type) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(type.getName(), intent == null ? null : intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Forgets the screens the app asked for so far, so the next one asked for is the one a tap starts. */
    public static void drain() {
        started();
    }

    /** Refuses the app's System.exit (HomeActivity's, when destroyed: on a phone it ends the app's process, here the runner's; the app catches the refusal). */
    @SuppressWarnings("removal")
    public static void keepTestProcess() {
        if (System.getSecurityManager() != null) {
            return;
        }
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkPermission(Permission perm, Object context) {
            }

            @Override
            public void checkExit(int status) {
                for (StackTraceElement frame : Thread.currentThread().getStackTrace()) {
                    if (frame.getClassName().startsWith("org.apache.maven.surefire.")) {
                        return;
                    }
                }
                new Throwable("app asked to exit").printStackTrace(System.out);
                throw new SecurityException("exit");
            }
        });
    }

    /** The phone has joined the camera's hotspot: its SSID, and the camera as the gateway (127.0.0.1). */
    public static void joinCameraHotspot(String ssid) {
        joinCameraHotspot(ssid, 1);
    }

    /** The phone has joined the camera's hotspot: its SSID, and the camera (at 127.0.0.&lt;host&gt;) as the gateway. */
    public static void joinCameraHotspot(String ssid, int host) {
        WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        shadowOf(wifi).setConnectionInfo(info);
        cameraAsGateway(host);
    }

    /** The phone's Wi-Fi gateway: the camera at 127.0.0.&lt;host&gt;. */
    private static void cameraAsGateway(int host) {
        DhcpInfo dhcp = new DhcpInfo();
        dhcp.gateway = 127 | (host << 24);
        shadowOf((WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE)).setDhcpInfo(dhcp);
    }

    /** What a test does with its new camera stand-in (not yet started) before the test runs: keeps it, fills its card, starts it. */
    public interface CameraSetUp {
        void accept(CameraStandIn standIn) throws Exception;
    }

    /** A rule: a camera stand-in on a new temporary DCIM folder, handed to the set-up before each test, then stopped with the app's camera. */
    public static TestRule cameraStandIn(CameraSetUp setUp) {
        TemporaryFolder folder = new TemporaryFolder();
        return RuleChain.outerRule(folder).around((base, description) -> new Statement() {
            @Override
            public void evaluate() throws Throwable {
                CameraStandIn standIn = new CameraStandIn(folder.newFolder("DCIM"));
                try {
                    setUp.accept(standIn);
                    base.evaluate();
                } finally {
                    CameraManager.getInstance().destroyCamera();
                    standIn.stop();
                }
            }
        });
    }

    /** Deletes the file, or the folder with all under it. */
    public static void deleteAll(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteAll(child);
            }
        }
        file.delete();
    }

    /** The manifest's Facebook provider started (Robolectric leaves that to the host) and the privacy terms agreed. */
    public static void agreeToPrivacy() {
        Robolectric.setupContentProvider(FacebookInitProvider.class, "com.sydalix.qoocam.FacebookInitProvider");
        GlobalSetting.getInstance().setAgreePrivacyPolicy(true);
    }

    /**
     * As a start on a phone where the user agreed to the privacy terms before: agreed, and what the
     * app's start runs then (XemeApplication.lazyInit: the log written to its file, ...).
     */
    public static void agreedBeforeStart() {
        agreeToPrivacy();
        ((XemeApplication) RuntimeEnvironment.getApplication()).lazyInit();
    }

    /** The phone lets the connect guide search: location and Bluetooth allowed and on. */
    public static void allowCameraSearch() {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_ADMIN,
                Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        shadowOf(((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter()).setEnabled(true);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLocationEnabled(true);
    }

    /** Home's link icon off a camera hotspot opens the connect guide, walked on to its search step (camera on, its Wi-Fi on). */
    public static ConnectionActivity openConnectGuideSearch() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        tap(home.findViewById(R.id.iv_link));
        Intent guide = shadowOf(home).getNextStartedActivity();
        assertEquals(ConnectionActivity.class.getName(), guide.getComponent().getClassName());
        ConnectionActivity connect = Robolectric.buildActivity(ConnectionActivity.class, guide).setup().get();
        tap(connect.findViewById(R.id.btn_next)); // the camera is on
        tap(connect.findViewById(R.id.btn_next)); // its Wi-Fi is on
        return connect;
    }

    /**
     * Consent given, the camera stand-in started on the folder at an address of its own (127.0.0.2,
     * its files on port 80, where the app asks a QooCam 8K for them; the backend stand-in keeps
     * 127.0.0.1:80) and the phone's Wi-Fi gateway there, and the app's connect code
     * (CameraConnectNew, as for a QooCam 8K on its hotspot) run with a plain screen in front,
     * as the app's front/back helper needs one.
     */
    public static CameraStandIn connectCameraStandIn(CameraStandIn standIn) throws Exception {
        return connectCameraStandIn(standIn, 257);
    }

    /** The same, the camera connected as one of the given type (e.g. 265, a Cherry camera). */
    public static CameraStandIn connectCameraStandIn(CameraStandIn standIn, int cameraType) throws Exception {
        agreeToPrivacy();
        standIn.address = "127.0.0.2";
        standIn.httpPort = 80;
        cameraAsGateway(2);
        standIn.start();
        Robolectric.buildActivity(Activity.class).setup();
        List<Integer> result = new ArrayList<>();
        CameraConnectNew.getInstance().ConnectCamera((code, msg, version) -> result.add(code), cameraType);
        // a command the camera leaves unanswered is sent again after the app's 5 s check
        waitFor(60_000, () -> !result.isEmpty());
        assertEquals("[0]", result.toString());
        return standIn;
    }
}
