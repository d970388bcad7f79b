package com.sydalix.meidacore.live;

import static com.sydalix.qoocam.JobTestSupport.runFor;
import static com.sydalix.qoocam.JobTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.sydalix.standin.rtmp.RtmpStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import java.util.ArrayList;
import java.util.List;

/**
 * Live push to a custom RTMP URL: the publisher connects and publishes to a server on this
 * machine; a URL that is no RTMP address is refused.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class StreamPublisherTest {

    private final List<Integer> disconnects = new ArrayList<>();
    private boolean connected;

    private final ILiveListener listener = new ILiveListener() {
        @Override
        public void onConnect() {
            connected = true;
        }

        @Override
        public void onDisconnect(int reason) {
            disconnects.add(reason);
        }
    };

    @Test
    public void customUrlReceivesConnectAndPublish() throws Exception {
        try (RtmpStandIn server = new RtmpStandIn()) {
            StreamPublisher publisher = new StreamPublisher();
            publisher.setPushStreamUrl("rtmp://127.0.0.1:" + server.getPort() + "/live/test", listener);
            publisher.start();
            waitFor(() -> connected);

            assertTrue(connected);
            assertEquals("connect live", server.getCommands().get(0));
            assertTrue(server.getCommands().toString(), server.getCommands().contains("publish test live"));
            assertTrue(disconnects.isEmpty());

            // the user stops once the stream is live (the encoder starts on the control thread after the connect)
            assertTrue(waitFor(publisher::isLiving));
            publisher.stop();
            waitFor(() -> !disconnects.isEmpty());
            assertEquals(Integer.valueOf(StreamPublisher.ACTIVE_DISCONNECT), disconnects.get(0));
            publisher.destroy();
        }
    }

    @Test
    public void stopWhileConnectingLeavesNothingLive() throws Exception {
        try (RtmpStandIn server = new RtmpStandIn()) {
            StreamPublisher publisher = new StreamPublisher();
            publisher.setPushStreamUrl("rtmp://127.0.0.1:" + server.getPort() + "/live/test", listener);
            publisher.start();
            // the user stops before the connect is reported
            publisher.stop();
            waitFor(() -> !disconnects.isEmpty());
            runFor(3000);

            assertEquals(Integer.valueOf(StreamPublisher.ACTIVE_DISCONNECT), disconnects.get(0));
            assertFalse(publisher.isLiving());
            publisher.destroy();
        }
    }

    @Test
    public void malformedUrlIsRefused() throws Exception {
        StreamPublisher publisher = new StreamPublisher();
        publisher.setPushStreamUrl("http://127.0.0.1/live", listener);
        publisher.start();
        waitFor(() -> !disconnects.isEmpty());

        assertEquals(Integer.valueOf(StreamPublisher.IO_EXCEPTION), disconnects.get(0));
        assertTrue(!connected);
        publisher.destroy();
    }
}
