package com.sydalix.qoocam.ui.view.home.fragment;

import static com.sydalix.qoocam.JobTestSupport.waitFor;
import static com.sydalix.qoocam.ui.view.home.fragment.SettingCameraJobsTest.clickRow;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.sydalix.qoocam.R;
import com.sydalix.qoocam.model.media.manage.FileUtils;
import com.sydalix.qoocam.ui.view.home.HomeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

/**
 * J24 from Home's Settings tab: clear cache asks, then empties the cache folders and shows 0.0B.
 * (In a class of its own: the Home it leaves behind upsets the next Home started in the same JVM.)
 */
@RunWith(RobolectricTestRunner.class)
public class SettingClearCacheTest {

    private HomeActivity home;

    @Before
    public void setUp() {
        KeepTestProcess.install();
    }

    private RecyclerView openSettingsTab() throws Exception {
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ((BottomNavigationView) home.findViewById(R.id.bottomNavigationView)).setSelectedItemId(R.id.settings);
        assertTrue(waitFor(() -> settingsList() != null));
        return settingsList();
    }

    private RecyclerView settingsList() {
        for (androidx.fragment.app.Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof SettingFragment && f.getView() != null) {
                return f.getView().findViewById(R.id.recyclerview);
            }
        }
        return null;
    }

    private static String rightTextOf(RecyclerView list) {
        SettingCameraJobsTest.layOut(list);
        StringBuilder seen = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView end = list.getChildAt(i).findViewById(R.id.tvEnd);
            if (end != null) {
                seen.append(end.getText()).append('|');
            }
        }
        return seen.toString();
    }

    private static long filesUnder(File dir) {
        File[] children = dir.listFiles();
        long count = 0;
        for (int i = 0; children != null && i < children.length; i++) {
            count += children[i].isDirectory() ? filesUnder(children[i]) : 1;
        }
        return count;
    }

    @Test
    public void clearCacheEmptiesTheCacheFolder() throws Exception {
        FileUtils.createFolders(); // the app's folders, as its file manager makes them once storage is granted
        File thumbnails = new File(FileUtils.THUMBNAIL_IMAGE_CACHE_DIR);
        Files.write(new File(thumbnails, "a.jpg").toPath(), new byte[3000]);
        Files.write(new File(FileUtils.CACHE_DIR, "b.tmp").toPath(), new byte[1000]);
        RecyclerView list = openSettingsTab();

        clickRow(list, home.getString(R.string.setting_main_label_clear_cache));
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) ask.findViewById(R.id.tv_content)).getText().toString().contains("KB"));
        ask.findViewById(R.id.tv_confirm).performClick();

        assertTrue("cache not cleared", waitFor(() -> filesUnder(new File(FileUtils.CACHE_DIR)) == 0));
        assertTrue(waitFor(() -> rightTextOf(list).contains("0.0B")));
    }
}
