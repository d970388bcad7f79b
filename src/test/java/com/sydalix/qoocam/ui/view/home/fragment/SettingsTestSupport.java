package com.sydalix.qoocam.ui.view.home.fragment;

import static com.sydalix.qoocam.JobTestSupport.waitFor;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Color;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.sydalix.qoocam.JobTestSupport;
import com.sydalix.qoocam.R;
import com.sydalix.qoocam.ui.view.home.HomeActivity;
import com.sydalix.qoocam.ui.view.home.fragment.setting.bean.SettingBean;
import com.sydalix.standin.camera.CameraStandIn;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** What the tests of Home's Settings tab share: the test process kept, Home with the camera, the tab and its rows. */
final class SettingsTestSupport {

    private SettingsTestSupport() {
    }

    /** Refuses the app's System.exit, as {@link JobTestSupport#keepTestProcess} does. */
    static void keepTestProcess() {
        JobTestSupport.keepTestProcess();
    }

    /** The phone's Wi-Fi gateway (where the app looks for the camera) at the camera's 127.0.0.2, Home up, then the camera stand-in connected as the app connects it. */
    static HomeActivity homeWithCamera(CameraStandIn standIn) throws Exception {
        return homeWithCamera(standIn, 257);
    }

    /** The same, the camera connected as one of the given type (e.g. 265, a Cherry camera). */
    static HomeActivity homeWithCamera(CameraStandIn standIn, int cameraType) throws Exception {
        WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        DhcpInfo dhcp = new DhcpInfo();
        dhcp.gateway = 127 | (2 << 24);
        shadowOf(wifi).setDhcpInfo(dhcp);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        JobTestSupport.connectCameraStandIn(standIn, cameraType);
        return home;
    }

    /** Shows Home's Settings tab and returns its list once it is there. */
    static RecyclerView openSettingsTab(HomeActivity home) throws InterruptedException {
        ((BottomNavigationView) home.findViewById(R.id.bottomNavigationView)).setSelectedItemId(R.id.settings);
        assertTrue(waitFor(() -> settingsList(home) != null));
        return settingsList(home);
    }

    /** Shows Home's Settings tab and returns its list once it lists the row with the given title (a camera's row). */
    static RecyclerView openSettingsTab(HomeActivity home, int rowTitle) throws InterruptedException {
        ((BottomNavigationView) home.findViewById(R.id.bottomNavigationView)).setSelectedItemId(R.id.settings);
        String title = home.getString(rowTitle);
        assertTrue("no camera rows", waitFor(() -> settingsList(home) != null
                && rowTexts(settingsList(home), R.id.tvStart).contains(title)));
        return settingsList(home);
    }

    /** The list of Home's Settings tab, or null while it is not shown. */
    static RecyclerView settingsList(HomeActivity home) {
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof SettingFragment && f.getView() != null) {
                return f.getView().findViewById(R.id.recyclerview);
            }
        }
        return null;
    }

    /** The text of the given view (R.id.tvStart: the title, R.id.tvEnd: the value) in each row laid out, each followed by '|'. */
    static String rowTexts(RecyclerView list, int textId) {
        layOut(list);
        StringBuilder seen = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(textId);
            if (text != null) {
                seen.append(text.getText()).append('|');
            }
        }
        return seen.toString();
    }

    /** Lays the list out on a screen tall enough for all its rows. */
    static void layOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 8000);
    }

    /**
     * Taps the settings row with the given title as a user does on the phone's screen: the list
     * scrolled to it, its title read (its colour stands out from the white window), then the row
     * or its button tapped.
     */
    static void clickRow(RecyclerView list, String title) throws InterruptedException {
        Thread.sleep(450); // the list drops taps within 400 ms of the last one
        List<?> rows = ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData();
        StringBuilder seen = new StringBuilder();
        int position = -1;
        for (int i = 0; i < rows.size(); i++) {
            seen.append(((SettingBean) rows.get(i)).getTitle()).append('|');
            if (title.equals(((SettingBean) rows.get(i)).getTitle())) {
                position = i;
            }
        }
        if (position < 0) {
            throw new AssertionError("no row " + title + " in " + seen);
        }
        list.scrollToPosition(position);
        JobTestSupport.runFor(100);
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        TextView start = row.findViewById(R.id.tvStart);
        JobTestSupport.assertOnScreen(start);
        assertTrue("title not readable on the white window: " + Integer.toHexString(start.getCurrentTextColor()),
                contrastOnWhite(start.getCurrentTextColor()) >= 3);
        View button = row.findViewById(R.id.btnLoad);
        JobTestSupport.tap(button.getVisibility() == View.VISIBLE ? button : row);
    }

    /** The contrast ratio (1 to 21) of a text colour, drawn over white, against white. */
    static double contrastOnWhite(int color) {
        return ColorUtils.calculateContrast(color, Color.WHITE);
    }
}
