package com.sydalix.qoocam.ui.view.home;

import static com.sydalix.qoocam.JobTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sydalix.qoocam.JobTestSupport;
import com.sydalix.qoocam.R;
import com.sydalix.qoocam.model.media.manage.FileUtils;
import com.sydalix.qoocam.ui.album.AlbumTestSupport;
import com.sydalix.qoocam.ui.album.activity.SelectMediaActivity;
import com.sydalix.qoocam.ui.album.activity.SimpleEditVideoActivity;
import com.sydalix.qoocam.ui.album.fragment.MediaFragment;
import com.sydalix.qoocam.ui.album.manager.media.MediaManager;
import com.sydalix.qoocam.ui.album.viewmodel.MediaViewModel;
import com.sydalix.qoocam.ui.album.viewmodel.SimpleEditVideoViewModel;
import com.sydalix.qoocam.ui.view.activity.edit.LoadTemplateActivity;
import com.sydalix.qoocam.ui.view.activity.home.SelectMaterialActivity;
import com.sydalix.qoocam.ui.view.activity.home.TemplateDetailsActivity;
import com.sydalix.qoocam.ui.view.home.fragment.HomeFragment;
import com.sydalix.standin.backend.BackendStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;

/** J16: the Home tab lists the stand-in's templates; one opens to its details, and "experience" goes on to pick media and into the editor. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h780dp")
public class TemplateFlowTest {

    private BackendStandIn backend;

    @Before
    public void setUp() throws Exception {
        backend = HomeStart.startBackend();
        HomeStart.grantStartPermissions();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void templateOpensToItsDetailsAndOnToMedia() throws Exception {
        HomeActivity home = HomeStart.home();
        RecyclerView list = home.getSupportFragmentManager().findFragmentByTag(HomeFragment.class.getName())
                .requireView().findViewById(R.id.recyclerview);
        assertTrue("no templates listed", waitFor(() -> {
            HomeStart.layout(home);
            return JobTestSupport.findText(list, "City walk") != null;
        }));
        // header (the banner) and the stand-in's three templates
        assertEquals(4, list.getAdapter().getItemCount());
        // each template shows its length (the stand-in's 15 s)
        View cityWalk = list.findContainingItemView(JobTestSupport.findText(list, "City walk"));
        assertEquals("00:15", ((TextView) cityWalk.findViewById(R.id.template_time)).getText().toString());

        JobTestSupport.drain();
        HomeStart.tap(list, "City walk");
        TemplateDetailsActivity details = JobTestSupport.next(TemplateDetailsActivity.class);
        assertEquals("City walk", ((TextView) details.findViewById(R.id.template_name)).getText().toString());
        assertEquals("Walk forward", ((TextView) details.findViewById(R.id.shoot_method)).getText().toString());

        // The details screen fetches the template's files from the stand-in.
        assertTrue("template not downloaded", waitFor(() ->
                new File(FileUtils.TEMPLATE_DIR, "template1.dot").isFile() && new File(FileUtils.TEMPLATE_DIR, "template1.json").isFile()));
        JobTestSupport.tap(details.findViewById(R.id.btn_experience));

        // a 6 s phone video (the template takes 5 s at least) is picked and opens in the editor with the template
        File dir = new File(FileUtils.DOWNLOAD_DIR, "VID_20261216_101010");
        dir.mkdirs();
        AlbumTestSupport.writeVideo(new File(dir, "VID_20261216_101010.mp4"), 16, 3840, 1920, 180);
        MediaManager.Companion.getInstance().init();
        SelectMediaActivity select = JobTestSupport.next(SelectMediaActivity.class);
        MediaFragment media = (MediaFragment) select.getSupportFragmentManager().findFragmentById(R.id.fl_container);
        assertTrue("video not listed", waitFor(() -> !((MediaViewModel) media.getMViewModel()).getKdMediaDataList().isEmpty()));
        AlbumTestSupport.tapFirstMedia(media);
        // its Next enables once the picked video's thumbnail shows
        View next = media.requireView().findViewById(R.id.select_media).findViewById(R.id.btn_next);
        assertTrue("Next not enabled", waitFor(next::isEnabled));
        JobTestSupport.tap(next);
        SimpleEditVideoActivity editor = JobTestSupport.next(SimpleEditVideoActivity.class);
        SimpleEditVideoViewModel model = (SimpleEditVideoViewModel) editor.getMViewModel();
        assertTrue("renderer not prepared", waitFor(() -> model.getRendererPrepared().getValue()));
        assertFalse(editor.isFinishing());
        assertEquals(5.0, model.getMTemplateDuration(), 0);
        // its Export opens the export sheet
        JobTestSupport.tap(editor.findViewById(R.id.navigation_bar).findViewById(R.id.btn_export));
        assertTrue("no export sheet", waitFor(() -> editor.getSupportFragmentManager().findFragmentByTag("export") != null));

        // The material picker (templates 18 and 20 open it) lists the phone's media; its Next, with
        // none picked yet, asks for one.
        SelectMaterialActivity picker = Robolectric.buildActivity(SelectMaterialActivity.class).setup().get();
        JobTestSupport.tap(picker.findViewById(R.id.select_next));
        assertNotNull(JobTestSupport.findText(picker.getWindow().getDecorView(), picker.getString(R.string.template_select_msg_select_media)));

        // The template's editor (the material picker's next screen) lays out; its back asks before leaving.
        LoadTemplateActivity loader = Robolectric.buildActivity(LoadTemplateActivity.class).setup().get();
        // its tools over the bar read what they do
        TextView filter = JobTestSupport.findText(loader.findViewById(R.id.btn_filter), loader.getString(R.string.album_edit_label_filter));
        assertNotNull("the Filter tool reads no 'Filter'", filter);
        JobTestSupport.assertOnScreen(filter);
        JobTestSupport.tap(loader.findViewById(R.id.btn_back));
        assertTrue(JobTestSupport.showing(loader.getString(R.string.template_edit_popup_msg_abort)));
    }
}
