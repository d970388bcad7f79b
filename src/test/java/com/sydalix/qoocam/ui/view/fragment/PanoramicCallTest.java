package com.sydalix.qoocam.ui.view.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.GridView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.blankj.utilcode.util.SPUtils;
import com.google.gson.GsonBuilder;
import com.sydalix.qoocam.JobTestSupport;
import com.sydalix.qoocam.R;
import com.sydalix.qoocam.model.camera.CameraManager;
import com.sydalix.qoocam.model.configure.GlobalSetting;
import com.sydalix.qoocam.ui.view.activity.camera.model.CameraShootMode;
import com.sydalix.qoocam.ui.view.activity.camera.strategy.camerashoot.BaseCameraShootMode;
import com.sydalix.qoocam.ui.view.activity.camera.strategy.camerashoot.CameraShootModeFactory;
import com.sydalix.qoocam.ui.view.activity.player.LiveViewTestSupport;
import com.sydalix.qoocam.ui.view.activity.player.PreviewActivityNew;
import com.sydalix.qoocam.ui.view.dialog.PanoCallPreAlertDialog;
import com.sydalix.qoocam.ui.view.dialog.SharePanoramicDialog;
import com.sydalix.qoocam.ui.view.dialog.TimeOutStateDialog;
import com.sydalix.standin.signal.SignalStandIn;
import com.sydalix.webrtc.bean.CurrentUser;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.net.URLEncoder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

/**
 * From the live view's call mode, the invite is shared through the "other" channel (a chat
 * app picked in the system chooser); the call then joins its room on the signalling stand-in, and
 * a second peer joining that room reaches the call.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h780dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PanoramicCallTest {

    private SignalStandIn signal;

    @Rule
    public final TestRule camera = LiveViewTestSupport.connectedCamera();

    @Before
    public void setUp() throws Exception {
        signal = new SignalStandIn();
        // the app's H5 host setting points the call service at this machine
        SPUtils.getInstance().put("api_h5_id", signal.getHost());
        // a chat app the "other" share channel offers is on the phone
        ComponentName line = new ComponentName("jp.naver.line.android", "jp.naver.line.android.activity.SplashActivity");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(line);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(line, launcher);
        // the user earlier put the call among the live view's modes in the mode editor
        BaseCameraShootMode modes = CameraShootModeFactory.getInstance().getByCameraType(CameraManager.getInstance().getCameraType());
        List<CameraShootMode> common = new ArrayList<>(modes.getCommonShootModeListData());
        for (CameraShootMode mode : modes.getAllShootModeListData()) {
            if ("panoramic_call".equals(mode.getModeName())) {
                common.add(mode);
            }
        }
        modes.saveCommonShootMode(new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create().toJson(common));
    }

    @After
    public void tearDown() throws Exception {
        signal.close();
    }

    private static <T> T fragment(PreviewActivityNew activity, Class<T> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        return null;
    }

    /** From the live view in call mode, a call: its invite shared to the chat app, then the call screen in the call's room; returns the invite. */
    private Intent startCall(ActivityController<PreviewActivityNew> controller) throws Exception {
        PreviewActivityNew preview = controller.get();
        // starts the call and agrees to share an invite
        preview.findViewById(R.id.btn_record).performClick();
        JobTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof PanoCallPreAlertDialog);
        TextView goShare = ShadowDialog.getLatestDialog().findViewById(R.id.mGoShareBtn);
        assertEquals(preview.getString(R.string.common_button_share), goShare.getText().toString());
        JobTestSupport.tap(goShare);
        Supplier<SharePanoramicDialog> share = () -> fragment(preview, SharePanoramicDialog.class);
        JobTestSupport.waitFor(() -> share.get() != null && share.get().getDialog() != null);
        assertNotNull(share.get());

        // shares through "other": the system chooser opens, the user picks the chat app
        GridView platforms = share.get().getDialog().findViewById(R.id.gv_platforms);
        platforms.performItemClick(null, 2, 2);
        JobTestSupport.runFor(1_000);
        Intent chooser = shadowOf(preview).getNextStartedActivity();
        while (chooser != null && !Intent.ACTION_CHOOSER.equals(chooser.getAction())) {
            chooser = shadowOf(preview).getNextStartedActivity();
        }
        assertNotNull(chooser);
        Intent invite = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        controller.pause();
        // what the chooser's callback sends once an app is picked
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.kandao.sharepano"));
        JobTestSupport.runFor(500);
        controller.resume();

        // back in the live view the call screen opens and the app's user joins its room
        JobTestSupport.waitFor(() -> fragment(preview, P2PWebRtcChatFragment.class) != null
                && CurrentUser.getInstance().getRoomId() != null
                && signal.getRoom(CurrentUser.getInstance().getRoomId()).contains(CurrentUser.getInstance().getUserId()));
        return invite;
    }

    @Test
    public void callFromLiveViewJoinsRoomAndSeesSecondPeer() throws Exception {
        ActivityController<PreviewActivityNew> controller = LiveViewTestSupport.liveViewController(5_000);
        PreviewActivityNew preview = controller.get();

        // the user swipes the shoot-mode picker to the call
        LiveViewTestSupport.swipeToMode(preview, "panoramic_call"::equals);
        JobTestSupport.waitFor(() -> GlobalSetting.getInstance().is360CallMode());
        JobTestSupport.runFor(3_000);

        // the invite for the chat app carries the link to the call's room
        Intent invite = startCall(controller);
        assertTrue(invite.getDataString(), invite.getDataString()
                .contains(URLEncoder.encode("room_id=" + CurrentUser.getInstance().getRoomId(), "UTF-8")));
        // the call's mute icon takes a tap
        JobTestSupport.tap(preview.findViewById(R.id.mP2pMuteIv));
        String room = CurrentUser.getInstance().getRoomId();
        String me = CurrentUser.getInstance().getUserId();
        assertEquals("[" + me + "]", signal.getRoom(room).toString());

        // the invited peer opens the link and joins the room
        WebSocket peer = new OkHttpClient().newWebSocket(
                new Request.Builder().url(signal.getHost().replace("http", "ws") + "webrtc/ws").build(),
                new WebSocketListener() { });
        peer.send(new JSONObject().put("eventName", "__login")
                .put("data", new JSONObject().put("userID", "h5-user")).toString());
        peer.send(new JSONObject().put("eventName", "__join")
                .put("data", new JSONObject().put("room", room)).toString());
        JobTestSupport.waitFor(() -> fragment(preview, P2PWebRtcChatFragment.class) == null);
        // the call takes the peer as its other party; with no native WebRTC media on this host it
        // then ends as failed: the call screen closes and the app leaves the room
        assertEquals("h5-user", CurrentUser.getInstance().getOtherUserId());
        assertNull(fragment(preview, P2PWebRtcChatFragment.class));
        JobTestSupport.waitFor(() -> !signal.getRoom(room).contains(me));
        assertEquals("[h5-user]", signal.getRoom(room).toString());
        peer.close(1000, "bye");

        // a second call (the shutter drops a tap within 1 s of the last): hang-up asks on a dark card
        // with Cancel and OK side by side; Cancel keeps the call, OK ends it
        JobTestSupport.runFor(2_000);
        startCall(controller);
        comesUpWithNoPrompt(preview);
        JobTestSupport.tap(preview.findViewById(R.id.mP2pCancleIv));
        Dialog prompt = ShadowDialog.getLatestDialog();
        TextView question = prompt.findViewById(R.id.tv_title);
        assertEquals(preview.getString(R.string.camera_label_p2p_wait_hangup), question.getText().toString());
        JobTestSupport.assertOnScreen(question);
        assertTrue(JobTestSupport.contrast(question) >= 4.5);
        TextView cancel = prompt.findViewById(R.id.style_button_cancel);
        TextView ok = prompt.findViewById(R.id.style_button_ok);
        assertEquals(preview.getString(R.string.common_button_ok), ok.getText().toString());
        JobTestSupport.assertApart(cancel, ok);
        assertEquals(JobTestSupport.inWindow(cancel).top, JobTestSupport.inWindow(ok).top);
        JobTestSupport.tapPrompt(cancel);
        assertFalse(prompt.isShowing());
        assertNotNull(fragment(preview, P2PWebRtcChatFragment.class));
        JobTestSupport.tap(preview.findViewById(R.id.mP2pCancleIv));
        JobTestSupport.tapPrompt(ok);
        assertTrue(JobTestSupport.waitFor(() -> fragment(preview, P2PWebRtcChatFragment.class) == null));
        leftRoom();

        // a third call after the one ended by OK comes up the same way and ends by OK too
        JobTestSupport.runFor(2_000);
        startCall(controller);
        comesUpWithNoPrompt(preview);
        JobTestSupport.tap(preview.findViewById(R.id.mP2pCancleIv));
        JobTestSupport.tapPrompt(ShadowDialog.getLatestDialog().findViewById(R.id.style_button_ok));
        assertTrue(JobTestSupport.waitFor(() -> fragment(preview, P2PWebRtcChatFragment.class) == null));
        leftRoom();

        // a fourth call no one joins: after its 300 s wait the time-out prompt asks on a dark card
        // as the hang-up does, its two buttons side by side; its end button ends the call
        JobTestSupport.runFor(2_000);
        startCall(controller);
        for (int s = 0; s < 310 && !(ShadowDialog.getLatestDialog() instanceof TimeOutStateDialog); s++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        prompt = ShadowDialog.getLatestDialog();
        cancel = prompt.findViewById(R.id.style_button_cancel);
        ok = prompt.findViewById(R.id.style_button_ok);
        JobTestSupport.assertApart(cancel, ok);
        assertEquals(JobTestSupport.inWindow(cancel).top, JobTestSupport.inWindow(ok).top);
        assertTrue(JobTestSupport.contrast(ok) >= 4.5 && JobTestSupport.contrast(cancel) >= 4.5);
        JobTestSupport.tapPrompt(cancel);
        assertTrue(JobTestSupport.waitFor(() -> fragment(preview, P2PWebRtcChatFragment.class) == null));
        leftRoom();

        // a fifth call during which the phone's network changes: its prompt reads on the card and
        // its OK ends the call
        JobTestSupport.runFor(2_000);
        startCall(controller);
        ConnectivityManager network = (ConnectivityManager) preview.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(network).setActiveNetworkInfo(null);
        preview.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertTrue(JobTestSupport.waitFor(() -> JobTestSupport.showing(preview.getString(R.string.camera_msg_p2p_net_switch))));
        question = JobTestSupport.shownText(preview.getString(R.string.camera_msg_p2p_net_switch));
        JobTestSupport.assertOnScreen(question);
        assertTrue(JobTestSupport.contrast(question) >= 4.5);
        ok = ShadowDialog.getLatestDialog().findViewById(R.id.style_button_ok);
        assertTrue(JobTestSupport.contrast(ok) >= 4.5);
        JobTestSupport.tapPrompt(ok);
        assertTrue(JobTestSupport.waitFor(() -> fragment(preview, P2PWebRtcChatFragment.class) == null));
        leftRoom();
    }

    /** The call screen, its user in its room (startCall), stays up with neither failure prompt. */
    private void comesUpWithNoPrompt(PreviewActivityNew preview) throws Exception {
        assertFalse(JobTestSupport.waitFor(2_000, () -> JobTestSupport.showing(preview.getString(R.string.camera_msg_p2p_net_fail))
                || JobTestSupport.showing(preview.getString(R.string.camera_msg_p2p_has_out))));
        assertNotNull(fragment(preview, P2PWebRtcChatFragment.class));
    }

    /** The ended call's user has left its room, the stand-in seeing its __leave. */
    private void leftRoom() throws Exception {
        String room = CurrentUser.getInstance().getRoomId();
        assertTrue(JobTestSupport.waitFor(() -> !signal.getRoom(room).contains(CurrentUser.getInstance().getUserId())
                && signal.getReceived().stream().anyMatch(m -> m.startsWith("__leave ") && m.contains("\"room\":\"" + room + "\""))));
    }
}
