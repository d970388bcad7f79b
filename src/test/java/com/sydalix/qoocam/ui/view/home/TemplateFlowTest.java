package com.sydalix.qoocam.ui.view.home;

import static com.sydalix.qoocam.JobTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sydalix.qoocam.JobTestSupport;
import com.sydalix.qoocam.R;
import com.sydalix.qoocam.model.media.manage.FileUtils;
import com.sydalix.qoocam.ui.album.activity.SelectMediaActivity;
import com.sydalix.qoocam.ui.view.activity.edit.LoadTemplateActivity;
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

/** J16: the Home tab lists the stand-in's templates; one opens to its details, and "experience" goes on to pick media. */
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

        JobTestSupport.drain();
        HomeStart.tap(list, "City walk");
        TemplateDetailsActivity details = JobTestSupport.next(TemplateDetailsActivity.class);
        assertEquals("City walk", ((TextView) details.findViewById(R.id.template_name)).getText().toString());
        assertEquals("Walk forward", ((TextView) details.findViewById(R.id.shoot_method)).getText().toString());

        // The details screen fetches the template's files from the stand-in.
        assertTrue("template not downloaded", waitFor(() ->
                new File(FileUtils.TEMPLATE_DIR, "template1.dot").isFile() && new File(FileUtils.TEMPLATE_DIR, "template1.json").isFile()));
        JobTestSupport.tap(details.findViewById(R.id.btn_experience));
        JobTestSupport.next(SelectMediaActivity.class);

        // The template's editor (the material picker's next screen) lays out; its back asks before leaving.
        LoadTemplateActivity editor = Robolectric.buildActivity(LoadTemplateActivity.class).setup().get();
        JobTestSupport.tap(editor.findViewById(R.id.btn_back));
        assertTrue(JobTestSupport.showing(editor.getString(R.string.template_edit_popup_msg_abort)));
    }
}
