/*
 * Calls FeedbackPresenter.postFeedback directly, with a fake IFeedbackView that records toasts and
 * finish calls in fields, against a backend started before each test and stopped after it. After
 * each call the main looper is idled, so the answer handled on the main thread reaches the view
 * before anything is asserted. The first test sends with a log file written beforehand and unpacks
 * the uploaded zip. The others cover a refusal and a send whose first argument is false.
 */
package com.sydalix.qoocam.ui.view.activity.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.sydalix.common.log.LogFileHelper;
import com.sydalix.qoocam.ui.view.home.HomeStart;
import com.sydalix.standin.backend.BackendStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Feedback goes to the test server the stored apiId selects (https://cms-test.camvendor.example),
 * as a multipart form with the zip of the recent logs; the answer is handled on the main thread.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FeedbackPresenterTest {

    /**
     * Set in setUp and stopped in tearDown, so every test gets a backend with no earlier feedback.
     */
    private BackendStandIn backend;
    /**
     * Every message the presenter passed to the view, in order; JUnit makes a new instance per
     * test, so it starts empty each time.
     */
    private final List<String> toasts = new ArrayList<>();
    private boolean finished;

    @Before
    public void setUp() throws Exception {
        HomeStart.initPlainApp();
        backend = new BackendStandIn(HomeStart.BACKEND_DATA, 80).start().startHttps(443);
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /**
     * The view is attached before the presenter is returned, so every postFeedback call has
     * somewhere to report.
     */
    private FeedbackPresenter presenter() {
        FeedbackPresenter presenter = new FeedbackPresenter();
        presenter.attachView(new IFeedbackView() {
            @Override
            public void toast(String msg) {
                toasts.add(msg);
            }

            @Override
            public void finish() {
                finished = true;
            }
        });
        return presenter;
    }

    @Test
    public void feedbackWithLogZipReachesTheServer() throws Exception {
        // The log directory is created first, and one line written to app.log, so there is a log
        // the zip can include.
        File log = new File(LogFileHelper.getLogDir(), "app.log");
        log.getParentFile().mkdirs();
        try (FileWriter writer = new FileWriter(log)) {
            writer.write("a line of the app's log\n");
        }

        // The first argument true is the case whose upload carries a file; with false, as in
        // feedbackWithoutLogSendsNoFile, no file field goes out.
        presenter().postFeedback(true, RuntimeEnvironment.getApplication(), "The app froze", "me@example.com");
        ShadowLooper.idleMainLooper();

        assertEquals(1, backend.feedback.size());
        Map<String, String> sent = backend.feedback.get(0);
        assertEquals("The app froze", sent.get("description"));
        assertEquals("me@example.com", sent.get("user"));
        assertEquals("logs", sent.get("fault_type"));
        assertEquals("ANDROID", sent.get("platform"));
        // The form's file field must parse as an integer above zero.
        assertTrue(Integer.parseInt(sent.get("file")) > 0);
        List<String> zipped = new ArrayList<>();
        // The uploaded bytes are read as a zip and each entry's name collected; app.log is matched
        // by suffix, as an entry name may carry a folder.
        try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(backend.feedbackFiles.get(0)))) {
            for (ZipEntry entry = zip.getNextEntry(); entry != null; entry = zip.getNextEntry()) {
                zipped.add(entry.getName());
            }
        }
        assertTrue(zipped.toString(), zipped.stream().anyMatch(name -> name.endsWith("app.log")));
        // The server's answer is shown and the screen closes; the sent zip is deleted.
        assertEquals(List.of("stored"), toasts);
        assertTrue(finished);
        // After a successful send, no file ending in .zip may remain in the log directory.
        for (File file : new File(LogFileHelper.getLogDir()).listFiles()) {
            assertFalse(file.getName(), file.getName().endsWith(".zip"));
        }
    }

    @Test
    public void feedbackTheServerRefusesShowsItsMessageAndStaysOpen() {
        // The empty description gets past the presenter to the server, whose refusal text is
        // toasted as is; nothing is stored and finish is never called.
        presenter().postFeedback(false, RuntimeEnvironment.getApplication(), "", "me@example.com");
        ShadowLooper.idleMainLooper();

        assertTrue(backend.feedback.isEmpty());
        assertEquals(List.of("description is required"), toasts);
        assertFalse(finished);
    }

    @Test
    public void feedbackWithoutLogSendsNoFile() {
        // With false, the form has no file key, no file bytes arrive, and the screen still closes.
        presenter().postFeedback(false, RuntimeEnvironment.getApplication(), "Please add a timer", "12345");
        ShadowLooper.idleMainLooper();

        assertEquals(1, backend.feedback.size());
        assertFalse(backend.feedback.get(0).containsKey("file"));
        assertTrue(backend.feedbackFiles.isEmpty());
        assertTrue(finished);
    }
}
