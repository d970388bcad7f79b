/*
 * Checks that clearing the cache from Home's Settings tab first asks, showing the cache size, and
 * then empties the cache folders. The test writes 3000 and 1000 bytes into the thumbnail and cache
 * folders, opens Home through openSettingsTab and confirms the prompt. It then polls until
 * filesUnder counts no files under CACHE_DIR and a row's end text reads 0.0B.
 */
package com.sydalix.qoocam.ui.view.home.fragment;

import static com.sydalix.qoocam.JobTestSupport.waitFor;
import static com.sydalix.qoocam.ui.view.home.fragment.SettingsTestSupport.clickRow;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sydalix.qoocam.R;
import com.sydalix.qoocam.model.media.manage.FileUtils;
import com.sydalix.qoocam.ui.view.home.HomeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

/**
 * From Home's Settings tab: clear cache asks, then empties the cache folders and shows 0.0B.
 * (In a class of its own: the Home it leaves behind upsets the next Home started in the same JVM.)
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h780dp")
public class SettingClearCacheTest {

    /**
     * Set by openSettingsTab; the test reads its strings from it.
     */
    private HomeActivity home;

    @Before
    public void setUp() {
        SettingsTestSupport.keepTestProcess();
    }

    /**
     * Home is built and set up without keeping its controller, so this class never tears it down.
     */
    private RecyclerView openSettingsTab() throws Exception {
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        return SettingsTestSupport.openSettingsTab(home);
    }

    /**
     * Counts regular files, recursing into folders; folders themselves add nothing, so empty
     * folders left behind still give 0. When listFiles returns null, for a missing path or a plain
     * file, the count is 0. Example: one file plus a subfolder holding one file gives 2.
     */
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
        // The prompt states the size; with the 4000 bytes written here it reads in KB.
        assertTrue(((TextView) ask.findViewById(R.id.tv_content)).getText().toString().contains("KB"));
        ask.findViewById(R.id.tv_confirm).performClick();

        // Clearing finishes asynchronously, so both the folder count and the row text are polled.
        assertTrue("cache not cleared", waitFor(() -> filesUnder(new File(FileUtils.CACHE_DIR)) == 0));
        assertTrue(waitFor(() -> SettingsTestSupport.rowTexts(list, R.id.tvEnd).contains("0.0B")));
    }
}
