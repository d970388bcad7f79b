package com.sydalix.qoocam.ui.viewmodel.p2p;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;


import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.Utils;
import com.sydalix.standin.signal.SignalStandIn;
import com.sydalix.webrtc.base.WebRTCUrls;
import com.sydalix.webrtc.inter.IUserState;
import com.sydalix.webrtc.socket.SocketManager;
import com.sydalix.webrtc.bean.CurrentUser;
import com.sydalix.webrtc.bean.EnumType;
import com.sydalix.webrtc.bean.SessionStateEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import java.time.Duration;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

/**
 * The panoramic call: the app logs in on the signalling server, creates its room there, and a
 * second peer joining that room reaches the call (which then ends as failed here, where the
 * WebRTC native library is missing).
 */
@RunWith(RobolectricTestRunner.class)
// The call screen needs no more of the app than blankj's Utils.
@Config(application = Application.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class P2PViewModelTest {

    private final List<SessionStateEvent> events = new ArrayList<>();
    private SignalStandIn server;

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onSessionState(SessionStateEvent event) {
        synchronized (events) {
            events.add(event);
        }
    }

    @Before
    public void setUp() throws Exception {
        Utils.init(RuntimeEnvironment.getApplication());
        server = new SignalStandIn();
        SPUtils.getInstance().put("api_h5_id", server.getHost());
        CurrentUser.getInstance().setUserId("app-user");
        CurrentUser.getInstance().setRoomId("room-1");
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() throws Exception {
        EventBus.getDefault().unregister(this);
        SocketManager.getInstance().unConnect();
        server.close();
    }

    private void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
        }
    }

    private boolean sawState(EnumType.CallState state) {
        synchronized (events) {
            for (SessionStateEvent event : events) {
                if ("state_change_state".equals(event.getType()) && event.getObject() == state) {
                    return true;
                }
            }
            return false;
        }
    }

    @Test
    public void callJoinsRoomAndSeesSecondPeer() throws Exception {
        // What P2PWebRtcChatFragment.initData starts (its view needs the data-binding mapper,
        // which is not in the build yet): the socket login, then the room once logged in.
        P2PViewModel viewModel = new P2PViewModel();
        SocketManager.getInstance().connect(WebRTCUrls.getWsUrl(), CurrentUser.getInstance().getUserId(), 0);
        SocketManager.getInstance().addUserStateCallback(new IUserState() {
            @Override
            public void userConnect() {
                viewModel.createRoom(true, false, false);
            }

            @Override
            public void userDisConnect() {
            }
        });

        waitFor(() -> server.getRoom("room-1").contains("app-user"));
        assertEquals("app-user", server.getRoom("room-1").get(0));

        List<String> peerGot = new ArrayList<>();
        WebSocket peer = new OkHttpClient().newWebSocket(
                new Request.Builder().url(server.getHost().replace("http", "ws") + "webrtc/ws").build(),
                new WebSocketListener() {
                    @Override
                    public void onMessage(WebSocket webSocket, String text) {
                        synchronized (peerGot) {
                            peerGot.add(text);
                        }
                    }
                });
        peer.send(new JSONObject().put("eventName", "__login")
                .put("data", new JSONObject().put("userID", "h5-user")).toString());
        peer.send(new JSONObject().put("eventName", "__join")
                .put("data", new JSONObject().put("room", "room-1")).toString());

        waitFor(() -> sawState(EnumType.CallState.Idle));
        assertTrue(sawState(EnumType.CallState.Connecting));
        assertEquals("h5-user", CurrentUser.getInstance().getOtherUserId());
        // No native WebRTC here: the media connection fails and the call ends as failed.
        SessionStateEvent last;
        synchronized (events) {
            last = events.get(events.size() - 1);
        }
        assertEquals("state_call_end_with_reason", last.getType());
        assertEquals(EnumType.CallEndReason.MediaError, last.getObject());
        waitFor(() -> server.getReceived().stream().anyMatch(m -> m.startsWith("__leave")));
        assertTrue(server.getReceived().stream().anyMatch(m -> m.startsWith("__leave")));
        peer.close(1000, "bye");
    }
}
