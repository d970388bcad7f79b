/*
 * Runs CloudMediaDownloadQueueImpl against a JDK HttpServer on a loopback port chosen by the
 * system. The server serves one fixed random payload at /media/VID_0001.mp4, answers 404 for every
 * other path and logs each request's method and path. The download helper builds a DownloadTask
 * whose URL comes from the save file's name, starts a fresh queue with a Recorder listener and
 * blocks in waitFor until a success or a failure is recorded. The tests then compare the recorded
 * callbacks, final progress, file contents and request log.
 */
package com.sydalix.qoocam.ui.album.manager.download.strategy;

import static com.sydalix.qoocam.JobTestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.sun.net.httpserver.HttpServer;
import com.sydalix.qoocam.ui.album.data.MediaType;
import com.sydalix.qoocam.ui.album.manager.download.DownloadTask;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

/**
 * The cloud media queue downloads through OkGo/OkDownload from a server on this machine: the file
 * lands at the task's save path, and a failed download reports the error and leaves no file.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class CloudMediaDownloadQueueImplTest {
    /**
     * A fresh temporary folder for each test keeps one test's save paths apart from another's.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private HttpServer server;
    /**
     * Synchronized because the server's handler adds to it off the test thread.
     */
    private final List<String> requests = Collections.synchronizedList(new ArrayList<>());
    /**
     * 200,000 bytes, filled in startServer with seeded random data so the saved file can be
     * compared byte for byte.
     */
    private final byte[] media = new byte[200_000];

    @Before
    public void startServer() throws Exception {
        // A fixed seed gives the same bytes on every run.
        new Random(7).nextBytes(media);
        // Port 0 lets the system pick a free port, which url() reads back from the server; a
        // backlog of 0 asks for the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath());
            // Only this exact path is served; any other path, including the one the missing-file
            // test uses, gets a 404.
            if (exchange.getRequestURI().getPath().equals("/media/VID_0001.mp4")) {
                exchange.getResponseHeaders().add("Content-Type", "video/mp4");
                // The content length is sent with the headers, so the client knows the full size
                // before the body arrives.
                exchange.sendResponseHeaders(200, media.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(media);
                }
            } else {
                // -1 means no response body, and the exchange is closed here because no body
                // stream is opened on this branch.
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
            }
        });
        server.start();
    }

    @After
    public void stopServer() {
        // A delay of 0 stops the server at once, without waiting for open exchanges.
        server.stop(0);
    }

    private String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    /**
     * Collects the listener callbacks the tests check; begin and both cancel callbacks are left
     * empty.
     */
    private static final class Recorder implements IMediaDownloadListener {
        final List<DownloadTask> successes = new ArrayList<>();
        final List<Integer> failures = new ArrayList<>();
        /**
         * -1 marks that no progress was ever reported.
         */
        float lastProgress = -1f;

        @Override
        public void beginDownload(DownloadTask task) {
        }

        @Override
        public void downloadProgress(DownloadTask task, float progress, int downloadSize, long speed) {
            lastProgress = progress;
        }

        @Override
        public void downloadSuccess(DownloadTask task) {
            successes.add(task);
        }

        @Override
        public void downloadFailure(int errorCode) {
            failures.add(errorCode);
        }

        @Override
        public void cancelSuccess() {
        }

        @Override
        public void cancelFailure(int errorCode) {
        }

        /**
         * Polled by waitFor: true after the first success or failure, whichever comes first.
         */
        boolean done() {
            return !successes.isEmpty() || !failures.isEmpty();
        }
    }

    /** A new queue downloads the server's /media/ file of the save file's name to it, reporting to the recorder; the task, once done. */
    private DownloadTask download(File save, Recorder recorder) throws Exception {
        // Creates the album directory so the save path's parent exists before the download writes
        // into it.
        save.getParentFile().mkdirs();
        // The remote path is /media/ plus the save file's name, so the file name decides whether
        // the server returns the payload or a 404.
        DownloadTask task = new DownloadTask(save.getName(), url("/media/" + save.getName()), save.getPath(), 0, MediaType.VIDEO);
        // A new queue for each call, so no listener or task carries over between downloads.
        CloudMediaDownloadQueueImpl queue = new CloudMediaDownloadQueueImpl();
        queue.addDownloadListener(recorder);

        queue.startDownload(task);
        waitFor(recorder::done);
        return task;
    }

    @Test
    public void downloadsTheFileToTheSavePath() throws Exception {
        File save = new File(folder.getRoot(), "album/VID_0001.mp4");
        Recorder recorder = new Recorder();
        DownloadTask task = download(save, recorder);

        assertEquals(Collections.singletonList(task), recorder.successes);
        assertTrue(recorder.failures.isEmpty());
        // The last reported progress is 100, so progress is given on a 0 to 100 scale.
        assertEquals(100f, recorder.lastProgress, 0.001f);
        assertArrayEquals(media, Files.readAllBytes(save.toPath()));
        // Exactly one GET: the download made no retry and no extra request.
        assertEquals(Collections.singletonList("GET /media/VID_0001.mp4"), requests);
    }

    @Test
    public void aMissingFileReportsTheErrorStatusAndLeavesNoFile() throws Exception {
        File save = new File(folder.getRoot(), "album/VID_0404.mp4");
        Recorder recorder = new Recorder();
        download(save, recorder);

        // Not a SocketException, so the code is the task's status: ERROR (4).
        assertEquals(Collections.singletonList(4), recorder.failures);
        assertTrue(recorder.successes.isEmpty());
        // A failed download must leave no partial file at the save path.
        assertFalse(save.exists());
        assertEquals(Collections.singletonList("GET /media/VID_0404.mp4"), requests);
    }
}
