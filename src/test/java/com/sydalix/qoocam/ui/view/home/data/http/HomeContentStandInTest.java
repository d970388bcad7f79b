package com.sydalix.qoocam.ui.view.home.data.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.blankj.utilcode.util.Utils;
import com.sydalix.base.KdBaseApp;
import com.sydalix.network.ApiHostUtils;
import com.sydalix.network.entity.BaseResponse;
import com.sydalix.qoocam.ui.view.home.data.resp.Template;
import com.sydalix.qoocam.ui.view.home.data.resp.TemplateResp;
import com.sydalix.qoocam.ui.view.home.data.resp.TutorialCategoryResp;
import com.sydalix.qoocam.ui.view.home.data.resp.TutorialCategoryResult;
import com.sydalix.qoocam.ui.view.home.data.resp.TutorialVideo;
import com.sydalix.qoocam.ui.view.home.data.resp.TutorialVideoResp;
import com.sydalix.standin.backend.BackendStandIn;
import com.sydalix.util.KdSharedPreferenceHelper;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The Home tab's templates and the tutorials come from the backend stand-in, reached through the
 * app's own server setting (the stored "hostUrl" = "test").
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HomeContentStandInTest {

    private static BackendStandIn backend;

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = new BackendStandIn(new File("stubs/server/backend-data"), 80).start();
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
    }

    @Before
    public void pointAppAtTestServer() {
        Application app = RuntimeEnvironment.getApplication();
        KdBaseApp.Companion.setInstance(app);
        Utils.init(app);
        KdSharedPreferenceHelper.getInstance().put("hostUrl", "test");
        assertEquals("http://cms-test.test-host.example/", ApiHostUtils.getCurrentHost());
    }

    @Test
    public void homeTemplatesComeFromTheServer() {
        BaseResponse<TemplateResp> response = HomeInjection.INSTANCE.provideHomeRepository()
                .queryTemplate(10, 1, "en", "100", "Android", "").blockingFirst();

        assertTrue(response.isSuccess());
        List<String> names = new ArrayList<>();
        for (Template template : response.getResult().getTemplate()) {
            names.add(template.getName());
        }
        assertEquals(List.of("City walk", "Tiny planet", "Time tunnel"), names);
        assertEquals(3, response.getResult().getCount_total());
    }

    @Test
    public void templatesArePagedByLimit() {
        BaseResponse<TemplateResp> second = HomeInjection.INSTANCE.provideHomeRepository()
                .queryTemplate(2, 2, "en", "100", "Android", "").blockingFirst();

        assertEquals(1, second.getResult().getTemplate().size());
        assertEquals("Time tunnel", second.getResult().getTemplate().get(0).getName());
    }

    @Test
    public void tutorialsListByCategory() {
        HomeRepository repository = HomeInjection.INSTANCE.provideHomeRepository();
        TutorialCategoryResult categories = repository.queryTutorialCategories("en", "").blockingFirst().getResult();
        assertEquals(2, categories.getData().size());
        TutorialCategoryResp editing = categories.getData().get(1);
        assertEquals("Editing", editing.getName());

        TutorialVideoResp videos = repository.queryTutorialVideo(20, 1, "en", "Android", "", editing.getId())
                .blockingFirst().getResult();

        assertEquals(1, videos.getTutorial_video().size());
        TutorialVideo video = videos.getTutorial_video().get(0);
        assertEquals("Trim a video", video.getName());
        assertEquals(editing.getId(), video.getCategory().getId());
        // Without a category every video is listed.
        assertEquals(3, repository.queryTutorialVideo(20, 1, "en", "Android", "", null)
                .blockingFirst().getResult().getTutorial_video().size());
    }
}
