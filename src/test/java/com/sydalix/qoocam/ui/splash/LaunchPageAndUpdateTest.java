/*
 * Tests that the splash view model downloads and stores the launch image, and that the update
 * checker offers no update when the server's version code equals the app's. Before each test the
 * app is initialised, the update singleton is cleared and a backend is started. The backend is
 * stopped after each test. Each test drives its work through the real classes and polls for the
 * result.
 */
package com.sydalix.qoocam.ui.splash;

import static com.sydalix.qoocam.JobTestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.sydalix.qoocam.JobTestSupport;
import com.sydalix.qoocam.model.Util;
import com.sydalix.qoocam.model.media.manage.FileUtils;
import com.sydalix.qoocam.model.update.CheckUpdateNew;
import com.sydalix.qoocam.ui.view.home.HomeStart;
import com.sydalix.standin.backend.BackendStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

/**
 * The splash's launch page image and the app update check come from the backend
 * stand-in, reached through the app's own server settings (hostUrl "test", apiId 2).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LaunchPageAndUpdateTest {

    private BackendStandIn backend;

    @Before
    public void setUp() throws Exception {
        // App setup runs first, so the reset singleton and the backend start against an
        // initialised app.
        HomeStart.initPlainApp();
        // CheckUpdateNew is a process-wide singleton; each test starts from a fresh one.
        Field instance = CheckUpdateNew.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        // For a static field the target argument is ignored, so null is passed; the field itself
        // is set to null.
        instance.set(null, null);
        backend = HomeStart.startBackend();
    }

    @After
    public void tearDown() {
        // Stopping the backend after each test lets the next setUp start a fresh one.
        backend.stop();
    }

    @Test
    public void launchPageIsDownloadedAndSaved() throws Exception {
        // Emptying the launch-page folder makes the null check below hold, so a non-null file
        // later means this test's download saved it.
        JobTestSupport.deleteAll(new File(FileUtils.LAUNCH_PAGE_DIR));
        SplashViewModel model = new SplashViewModel();
        assertEquals(null, model.getLaunchPageFile());

        model.queryLaunchPage();

        assertTrue("no launch page saved", waitFor(() -> model.getLaunchPageFile() != null));
        File saved = model.getLaunchPageFile();
        assertNotNull(saved);
        assertTrue(saved.getName(), saved.getName().endsWith("_launch.png"));
        // Byte-for-byte equality with the backend's launch.png shows the image was stored
        // unchanged.
        assertArrayEquals(Files.readAllBytes(new File(HomeStart.BACKEND_DATA, "launch.png").toPath()),
                Files.readAllBytes(saved.toPath()));
    }

    @Test
    public void sameVersionOnTheServerIsNotOffered() throws Exception {
        // Equal version codes are the case under test: the server has nothing newer than the
        // installed app.
        backend.latestAppVersionCode = Util.getAppVersionCode();
        CheckUpdateNew update = CheckUpdateNew.getInstance();

        update.checkAppUpdate();

        // The server's answer has arrived once its version name is taken; then let the result post.
        assertTrue("no answer", waitFor(() -> ("9.9." + backend.latestAppVersionCode).equals(update.getAppVersionName())));
        // Queued work gets a second to post its result before the update state is read.
        JobTestSupport.runFor(1_000);
        assertFalse(update.isAppUpdateState());
    }
}
