/*
 * Starts the backend through HomeStart before each test and stops it afterwards. The test opens
 * the home screen, waits until its banner holds more than one page, and clicks banner item 2 to
 * open the album's samples. The list must show exactly Sample 1 and Sample 2, read as getName_en
 * from the adapter's SampleData. A tap on the first row must then bring up a dialog. names looks
 * up the shown SampleFragment on every poll, because the fragment and its list only appear after
 * the click.
 */
package com.sydalix.qoocam.ui.album;

import static com.sydalix.qoocam.JobTestSupport.tap;
import static com.sydalix.qoocam.JobTestSupport.waitFor;
import static com.sydalix.qoocam.ui.album.AlbumTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.sydalix.qoocam.R;
import com.sydalix.qoocam.ui.album.fragment.SampleFragment;
import com.sydalix.qoocam.ui.view.home.HomeActivity;
import com.sydalix.qoocam.ui.view.home.HomeStart;
import com.sydalix.qoocam.ui.view.home.data.resp.SampleData;
import com.sydalix.qoocam.ui.view.home.fragment.HomeFragment;
import com.sydalix.standin.backend.BackendStandIn;
import com.youth.banner.Banner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** Home's sample banner opens the album's samples, which list the backend stand-in's samples. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h780dp")
public class SampleListTest {

    private BackendStandIn backend;

    @Before
    public void setUp() throws Exception {
        // The backend is started in setUp and stopped in tearDown, so each test gets its own
        // backend and none is left running.
        backend = HomeStart.startBackend();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void sampleBannerListsTheBackendSamples() throws Exception {
        HomeActivity home = home();
        View homeTab = home.getSupportFragmentManager().findFragmentByTag(HomeFragment.class.getName()).requireView();
        // the banner gets its second page (the samples entry) once the stand-in's advertisements arrive
        assertTrue("no banner", waitFor(() -> {
            Banner b = findView(homeTab, Banner.class);
            // A real count above 1 means the second page has arrived. The null checks cover polls
            // made before the banner or its adapter exists.
            return b != null && b.getAdapter() != null && b.getRealCount() > 1;
        }));
        Banner banner = findView(homeTab, Banner.class);
        RecyclerView pages = (RecyclerView) banner.getViewPager2().getChildAt(0);
        // Moving to item 2 without animation lets itemView fetch that page from the pager's
        // RecyclerView straight away.
        banner.setCurrentItem(2, false);
        View page = itemView(pages, 2);
        page.performClick();
        // idle(0) runs the work queued by the click before the sample list is polled.
        idle(0);

        assertTrue("no samples listed", waitFor(() -> names(home).size() == 2));
        assertEquals("[Sample 1, Sample 2]", names(home).toString());

        // a tap on a sample not yet downloaded offers its download (or says the network is down)
        SampleFragment samples = shownFragment(home.getSupportFragmentManager().getFragments(), SampleFragment.class);
        RecyclerView rows = samples.requireView().findViewById(R.id.rv_sample);
        assertTrue("no row", waitFor(() -> rows.findViewHolderForAdapterPosition(0) != null));
        tap(rows.findViewHolderForAdapterPosition(0).itemView);
        // Any showing dialog passes, since the tap may offer the download or report that the
        // network is down.
        assertTrue("no dialog", waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
    }

    private static List<String> names(HomeActivity home) {
        List<String> names = new ArrayList<>();
        SampleFragment samples = shownFragment(home.getSupportFragmentManager().getFragments(), SampleFragment.class);
        // Returns an empty list rather than failing while the fragment or its view is not there
        // yet, so waitFor keeps polling.
        if (samples != null && samples.getView() != null) {
            RecyclerView list = samples.requireView().findViewById(R.id.rv_sample);
            for (Object o : ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData()) {
                names.add(((SampleData) o).getName_en());
            }
        }
        return names;
    }
}
