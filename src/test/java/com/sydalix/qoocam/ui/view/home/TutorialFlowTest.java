package com.sydalix.qoocam.ui.view.home;

import static com.sydalix.qoocam.JobTestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.net.Uri;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.sydalix.qoocam.JobTestSupport;
import com.sydalix.qoocam.R;
import com.sydalix.qoocam.ui.view.activity.home.TutorailsPlayActivity;
import com.sydalix.qoocam.ui.view.customview.AutoVideoView;
import com.sydalix.qoocam.ui.view.home.fragment.TutorialFragment;
import com.sydalix.qoocam.ui.view.home.search.TutorialSearchActivity;
import com.sydalix.standin.backend.BackendStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.Files;

/** The Tutorial tab lists the stand-in's tutorials, its rows on screen; one plays through the video cache proxy, and once removed from the server the player says so for 3 s; a search with no match shows "Search empty", and a search is remembered. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h780dp")
public class TutorialFlowTest {

    private static final File DATA = new File("stubs/server/backend-data");
    private BackendStandIn backend;

    @Before
    public void setUp() throws Exception {
        backend = new BackendStandIn(DATA, 80).start();
        HomeStart.grantStartPermissions();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void tutorialPlaysAndASearchIsRemembered() throws Exception {
        HomeActivity home = HomeStart.home();
        home.getBottomNavigationView().setSelectedItemId(R.id.tutorial);
        View tab = home.getSupportFragmentManager().findFragmentByTag(TutorialFragment.class.getName()).requireView();
        // The rows show the thumbnails of the first category's tutorials (two of the stand-in's three).
        RecyclerView list = tab.findViewById(R.id.recyclerview);
        assertTrue("no tutorials listed", waitFor(() -> {
            HomeStart.layout(home);
            return list.getAdapter() != null && list.getAdapter().getItemCount() == 2 && list.getChildCount() == 2;
        }));

        JobTestSupport.assertOnScreen(list.findViewHolderForAdapterPosition(0).itemView);
        JobTestSupport.drain();
        JobTestSupport.tap(list.findViewHolderForAdapterPosition(0).itemView);
        TutorailsPlayActivity player = JobTestSupport.next(TutorailsPlayActivity.class);
        AutoVideoView video = ((com.sydalix.qoocam.ui.view.customview.VideoImageView)
                player.findViewById(R.id.tutorails_videoview)).getAutoVideoView();
        Field source = AutoVideoView.class.getDeclaredField("mSource");
        source.setAccessible(true);
        assertTrue("nothing to play", waitFor(() -> readField(source, video) != null));
        // The player reads its source: the video cache proxy's URL for the stand-in's file (its
        // stand-in in stubs/lib hands the URL on as it is).
        Uri played = (Uri) readField(source, video);
        assertEquals(BackendStandIn.BASE + "/files/tutorial1.mp4", played.toString());
        try (InputStream in = new URL(played.toString()).openStream()) {
            assertArrayEquals(Files.readAllBytes(new File(DATA, "tutorial1.mp4").toPath()), in.readAllBytes());
        }
        // it seeks where its bar is tapped, and the bar follows it
        HomeStart.assertBarSeeksAndFollows(video, player.findViewById(R.id.seekbar), "tutorial1.mp4");
        // its controls sit clear of the play icon; its Back goes back
        JobTestSupport.assertApart(player.findViewById(R.id.video_control_bar), player.findViewById(R.id.tutorails_play));
        HomeStart.tap(player.getWindow().getDecorView(), player.getString(R.string.common_button_back));
        assertTrue(player.isFinishing());

        // the same tutorial, removed from the server since the list loaded: its message reads, and is gone after 3 s
        backend.removedTutorials.add("1");
        JobTestSupport.tap(list.findViewHolderForAdapterPosition(0).itemView);
        TutorailsPlayActivity removed = JobTestSupport.next(TutorailsPlayActivity.class);
        View message = removed.findViewById(R.id.error_toast_message);
        assertTrue("no message", waitFor(() -> JobTestSupport.findText(message, "This tutorial has been removed.") != null));
        JobTestSupport.assertOnScreen(message);
        JobTestSupport.runFor(3_000);
        assertFalse(message.isShown());
        HomeStart.tap(removed.getWindow().getDecorView(), removed.getString(R.string.common_button_back));

        // Search, pick a result; the next search screen shows it in the history.
        JobTestSupport.drain();
        JobTestSupport.tap(tab.findViewById(R.id.ll_search));
        TutorialSearchActivity search = JobTestSupport.next(TutorialSearchActivity.class);
        // its field reaches from the left edge to Cancel
        JobTestSupport.tap(search.findViewById(R.id.et_key));
        assertEquals(JobTestSupport.inWindow(search.findViewById(R.id.tv_cancel)).left, JobTestSupport.inWindow(search.findViewById(R.id.et_key)).right);
        // a word no tutorial has: "Search empty" shows
        ((EditText) search.findViewById(R.id.et_key)).setText("zebra");
        HomeStart.layout(search);
        JobTestSupport.assertOnScreen(search.findViewById(R.id.tv_empty_result));
        ((EditText) search.findViewById(R.id.et_key)).setText("photo");
        HomeStart.layout(search);
        View results = search.findViewById(R.id.search_recyclerView);
        assertTrue("no search result", waitFor(() -> {
            HomeStart.layout(search);
            return JobTestSupport.findText(results, "Take a photo") != null;
        }));
        HomeStart.tap(results, "Take a photo");
        search.finish();

        JobTestSupport.drain();
        JobTestSupport.tap(tab.findViewById(R.id.ll_search));
        TutorialSearchActivity again = JobTestSupport.next(TutorialSearchActivity.class);
        View history = again.findViewById(R.id.history_recyclerView);
        assertTrue("search not remembered", waitFor(() -> {
            HomeStart.layout(again);
            return JobTestSupport.findText(history, "Take a photo") != null;
        }));
        assertNotNull(history);
        // its header heads it
        View header = again.findViewById(R.id.tv_search_history);
        JobTestSupport.assertOnScreen(header);
        assertTrue("'Search history' is not above its list", header.getBottom() <= history.getTop());
    }

    private static Object readField(Field field, Object owner) {
        try {
            return field.get(owner);
        } catch (IllegalAccessException e) {
            throw new AssertionError(e);
        }
    }
}
