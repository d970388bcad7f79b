/*
 * Runs a one-to-one WebRTC video call screen. onCreate registers for EventBus session events and
 * network changes and starts a one-second wait timer. Once the view exists, initData connects the
 * signalling socket, and on user connect it asks the view model to create the room. Session
 * events, delivered on the main thread, then drive the UI: the remote track is placed in a
 * container that switches between full screen and a corner window, Connected swaps the waiting
 * label for a running call timer, and end or error states open dialogs. Every dialog except the
 * battery warning calls finish, which posts an end event and removes the fragment; onDestroy then
 * ends the call and closes the socket one second later.
 */
package com.sydalix.qoocam.ui.view.fragment;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.FragmentUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.sydalix.common.util.EventBusUtil;
import com.sydalix.common.util.LogU;
import com.sydalix.common.util.ThreadUtils;
import com.sydalix.common.util.ViewUtils;
import com.sydalix.qoocam.R;
import com.sydalix.qoocam.databinding.FragmentWebrtcChatBinding;
import com.sydalix.qoocam.ui.view.dialog.CallStateDialog;
import com.sydalix.qoocam.ui.view.dialog.HangUpPanoramicCallDialog;
import com.sydalix.qoocam.ui.view.dialog.NetWorkStateDialog;
import com.sydalix.qoocam.ui.view.dialog.TimeOutStateDialog;
import com.sydalix.qoocam.ui.viewmodel.p2p.P2PViewModel;
import com.sydalix.webrtc.CallSession;
import com.sydalix.webrtc.SkyEngineKit;
import com.sydalix.webrtc.base.WebRTCUrls;
import com.sydalix.webrtc.bean.CurrentUser;
import com.sydalix.webrtc.bean.EnumType;
import com.sydalix.webrtc.bean.SessionStateEvent;
import com.sydalix.webrtc.inter.IUserState;
import com.sydalix.webrtc.socket.SocketManager;
import com.sydalix.webrtc.utils.CommonUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.webrtc.SurfaceViewRenderer;

public class P2PWebRtcChatFragment extends Fragment implements NetworkUtils.OnNetworkStatusChangedListener {

    private static final String TAG = P2PWebRtcChatFragment.class.getName();
    /**
     * Counted in handler ticks of DELAY_TIME. The first tick fires at once and the check is
     * strictly greater, so mCount reaches 301 on the tick at 301 s and the time-out dialog appears
     * about 302 s after creation.
     */
    private static final long WAIT_CONNECT_TIME = 300;
    private static final long DELAY_TIME = 1000;
    /**
     * Message codes for mHandler. removeInviteCallOutTime removes by the literal 0, which equals
     * CALL_INVATE.
     */
    private static final int CALL_INVATE = 0;
    private static final int CALL_CANCLE = 1;
    /**
     * Set after the first low-battery warning, so further battery events for this fragment show
     * nothing.
     */
    private boolean mRemindBatteryLowFlag;
    /**
     * Starts false. It flips only when toggleMuteAudio reports success, and it is mirrored onto
     * the mute icon's selected state.
     */
    private boolean mMicEnabled;
    /**
     * Ticks counted so far while waiting for the remote side; removeInviteCallOutTime resets it to
     * 0.
     */
    private int mCount;

    private SurfaceViewRenderer mRemoteSurfaceView;
    private FragmentWebrtcChatBinding mP2PDataBing;
    private CallStateDialog mCallStateDialog;
    private NetWorkStateDialog mNetWorkStateDialog;
    private CallStateDialog mBatteryDialog;

    private EnumType.CallState mCurrentState;

    private HangUpPanoramicCallDialog mHangUpDialog;
    private P2PViewModel mP2PViewModel;

    /**
     * Passed with isAudioOnly (false unless changed) to createRoom when the socket reports the
     * user connected.
     */
    private boolean isOutgoing = true;
    private boolean isAudioOnly;
    private String mUserId;
    private TimeOutStateDialog mTimeOutDialog;
    /**
     * True means the next switchRemoteSurfaceSize goes full screen. Because it starts true, the
     * first remote track is shown full screen.
     */
    private boolean mSwitchView = true;
    /**
     * Remote view returned by setupRemoteVideo; switchRemoteSurfaceSize does nothing while this is
     * null.
     */
    private View mSurfaceView;
    private SurfaceTexture mSurface;
    /**
     * Counts the seconds spent waiting for the remote side and shows the
     * time-out dialog once the wait limit is exceeded.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case CALL_INVATE:
                    // Limit passed: no CALL_INVATE is rescheduled, so counting stops, and the
                    // time-out dialog follows one DELAY_TIME later.
                    if (mCount > WAIT_CONNECT_TIME) {
                        mHandler.sendEmptyMessageDelayed(CALL_CANCLE, DELAY_TIME);
                    } else {
                        // Still within the limit: count this tick and schedule the next one a
                        // second later.
                        mCount++;
                        mHandler.sendEmptyMessageDelayed(CALL_INVATE, DELAY_TIME);
                    }
                    break;
                case CALL_CANCLE:
                    showTimeOutDialog();
                    break;
                default:
                    break;

            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogU.i(TAG, "onCreate");
        // EventBus throws if a subscriber registers twice, so registration is guarded.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        NetworkUtils.registerNetworkStatusChangedListener(this);
        // The timer starts before any view exists. If the limit is hit while no context is
        // attached, showTimeOutDialog returns without showing anything.
        mHandler.sendEmptyMessage(CALL_INVATE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogU.i(TAG, "onCreateView");
        mP2PDataBing = DataBindingUtil.inflate(inflater, R.layout.fragment_webrtc_chat, container, false);
        // The ViewModel is scoped to this fragment and is bound before initData uses it in
        // onViewCreated.
        mP2PViewModel = new ViewModelProvider(this).get(P2PViewModel.class);
        mP2PDataBing.setViewModel(mP2PViewModel);
        initListener();
        return mP2PDataBing.getRoot();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        LogU.i(TAG, "onViewCreated");
        initData();
    }

    private void initListener() {
        LogU.i(TAG, "initListener");
        mP2PDataBing.mP2pMuteIv.setOnClickListener(view -> {
            CallSession currentSession = SkyEngineKit.Instance().getCurrentSession();
            // With no session or an idle one, taps are ignored and mute state and icon stay as
            // they are.
            if (currentSession == null || currentSession.getState() == EnumType.CallState.Idle) {
                return;
            }
            // The flag flips only on success, so the icon never shows a state the session
            // rejected.
            if (currentSession.toggleMuteAudio(!mMicEnabled)) {
                mMicEnabled = !mMicEnabled;
            }
            mP2PDataBing.mP2pMuteIv.setSelected(mMicEnabled);
        });
        
        mP2PDataBing.mP2pRemoteView.setOnClickListener(view -> {
            switchRemoteSurfaceSize();
        });

        mP2PDataBing.mP2pCancleIv.setOnClickListener(view -> {
            showHangUpDialog();
        });

    }


    private void initData() {
        LogU.i(TAG, "initData  userID:" + CurrentUser.getInstance().getUserId() + "  ,roomId:" + CurrentUser.getInstance().getRoomId());
        boolean connected = NetworkUtils.isConnected();
        // Without network the failure dialog is shown, but the socket connect below is still
        // attempted.
        if (!connected) {
            showNetWorkDialog(getString(R.string.camera_msg_p2p_net_fail), true);
        }
        SocketManager.getInstance().connect(WebRTCUrls.getWsUrl(), CurrentUser.getInstance().getUserId(), 0);
        SocketManager.getInstance().addUserStateCallback(new IUserState() {
            @Override
            public void userConnect() {
                LogU.i(TAG, "userConnect  success");
                // Room creation waits for the socket's user-connect callback; it is not made
                // directly from initData.
                mP2PViewModel.createRoom(isOutgoing, isAudioOnly, false);
            }

            @Override
            public void userDisConnect() {
                // Losing the socket user posts false, which returns the layout to the waiting
                // state.
                mP2PViewModel.mShowWaitConnectTx.postValue(false);
            }
        });

        // Bound to the view lifecycle. True shows the timer row and hang-up button; false shows
        // the waiting text and the cancel button.
        mP2PViewModel.mShowWaitConnectTx.observe(getViewLifecycleOwner(), aBoolean -> {

            if (aBoolean) {
                mP2PDataBing.mP2pWaitConnectTv.setVisibility(View.GONE);
                mP2PDataBing.mP2pTimeLl.setVisibility(View.VISIBLE);
                mP2PDataBing.mP2pCancleIv.setImageResource(R.drawable.btn_videochat_hangup);
                mP2PDataBing.mP2pCancleTv.setText(R.string.camera_label_p2p_wait_hangup);
            } else {
                mP2PDataBing.mP2pWaitConnectTv.setVisibility(View.VISIBLE);
                mP2PDataBing.mP2pTimeLl.setVisibility(View.GONE);
                mP2PDataBing.mP2pCancleIv.setImageResource(R.drawable.btn_videochat_cancel);
                mP2PDataBing.mP2pCancleTv.setText(R.string.common_button_cancel);
            }
        });
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        LogU.i(TAG, "onDestroy");
        // Drops pending timer messages, so no time-out dialog fires after destruction.
        mHandler.removeCallbacksAndMessages(null);
        // Ends the current call through the engine; the userId argument is not used.
        didDisconnected(null);
        // Socket shutdown runs one second after endCall, posted to the UI-thread handler so it
        // still runs after the fragment is gone.
        ThreadUtils.getUiThreadHandler().postDelayed(() -> SocketManager.getInstance().unConnect(), 1000);
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

        NetworkUtils.unregisterNetworkStatusChangedListener(this);
    }

    @Override
    public void onDestroyView() {
        LogU.i(TAG, "onDestroyView");
        // Runs before super while the binding's views still exist: it stops the chronometer and
        // detaches the remote renderer from the container.
        resetUI();
        super.onDestroyView();
    }

    private void resetUI() {
        stopFreshTime();
        mP2PDataBing.mP2pRemoteView.removeAllViews();
    }

    private void initSessionState() {
        LogU.i(TAG, "initSessionState");
        CallSession currentSession = SkyEngineKit.Instance().getCurrentSession();
        if (currentSession != null) {
            mCurrentState = currentSession.getState();
        }
        // At session start, a missing or Idle session closes the screen at once.
        if (currentSession == null || EnumType.CallState.Idle == currentSession.getState()) {
            finish();
        }
    }


    private void finish() {
        LogU.i(TAG, "finish");
        // Dialog callbacks all lead here. The end event lets other subscribers react before the
        // fragment is removed.
        EventBus.getDefault().post(new EventBusUtil.ObjectEvent("bus_event_panoramic_call_end"));
        FragmentUtils.remove(this);
    }


    /**
     * Delivered on the main thread, so each case can touch views directly; the event's type string
     * selects the handler.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void busSubscribe(SessionStateEvent sessionStateEvent) {
        LogU.i("devtag11", sessionStateEvent.getType());
        switch (sessionStateEvent.getType()) {
            case "state_start_session":
                initSessionState();
                break;
            case "state_Create_LocalVideo_Track":
                didCreateLocalVideoTrack();
                break;
            case "state_Receive_RemoteVideo_Track":
                // The payload is the remote user id, kept in mUserId and used to set up its video
                // view.
                mUserId = (String) sessionStateEvent.getObject();
                didReceiveRemoteVideoTrack(mUserId);
                break;
            case "state_camera_disconnect":
                finish();
                break;
            case "state_camera_have_not_power":
                // The warning appears once per fragment, even if the camera keeps reporting low
                // power.
                if (!mRemindBatteryLowFlag) {
                    String msg = getString(R.string.camera_preview_msg_battery_low);
                    showBatteryDialog(msg);
                    mRemindBatteryLowFlag = true;
                }
                break;
            case "state_change_mode":
                didChangeMode();
                break;
            case "state_change_state":
                didChangeState((EnumType.CallState) sessionStateEvent.getObject());
                break;
            case "state_User_Leave":
                didUserLeave((String) sessionStateEvent.getObject());
                break;
            case "state_p2p_finish":
                showNetWorkDialog(getString(R.string.camera_msg_p2p_net_fail), true);
                // falls through: also stops the timer and shows the call-ended dialog
            case "state_Disconnected":
                stopFreshTime();
                String msg = getString(R.string.camera_msg_p2p_has_out);
                showCallStateDialog(msg);
                break;
            case "state_Error":
                didError((String) sessionStateEvent.getObject());
                break;
            case "state_call_end_with_reason":
                didCallEndWithReason((EnumType.CallEndReason) sessionStateEvent.getObject());
                break;
            case "state_request_hang_up":
                showHangUpDialog();
                break;
            case "state_switch_remote_preview_size":
                switchRemoteSurfaceSize();
                break;
            default:
                break;
        }
    }


    private void didDisconnected(String userId) {
        SkyEngineKit.Instance().endCall();

    }

    private void didError(String err) {
        LogU.i(TAG, "message didError err:" + err);
    }

    private void didUserLeave(String userId) {
        LogU.i(TAG, "message didUserLeave userId:" + userId);

    }


    private void didCreateLocalVideoTrack() {
    }


    private void didReceiveRemoteVideoTrack(String userId) {
        LogU.i(TAG, "didReceiveRemoteVideoTrack:" + userId);
        // The remote side has answered, so the wait timer stops counting toward the time-out
        // dialog.
        removeInviteCallOutTime();
        View remoteVideoView = SkyEngineKit.Instance().getCurrentSession().setupRemoteVideo(userId, false);
        mSurfaceView = remoteVideoView;
        // With mSwitchView still true, this first call takes the full-screen branch and sets
        // mSwitchView to false.
        switchRemoteSurfaceSize();
    }

    private void removeInviteCallOutTime() {
        // Removes only pending what == 0 messages and resets the counter.
        mHandler.removeMessages(0);
        mCount = 0;
    }

    private void showRemoteVideo(View remoteVideoView) {
        LogU.i("devtag", "showRemoteVideo --00--:" + (remoteVideoView == null));
        // A null view changes nothing in the container.
        if (remoteVideoView != null) {
            mRemoteSurfaceView = (SurfaceViewRenderer) remoteVideoView;
            mP2PDataBing.mP2pRemoteView.removeAllViews();
            // A View can have only one parent, and addView throws IllegalStateException otherwise,
            // so it is detached from any earlier parent first.
            if (mRemoteSurfaceView.getParent() != null) {
                ((ViewGroup) mRemoteSurfaceView.getParent()).removeView(mRemoteSurfaceView);
            }
            LogU.i("devtag", "showRemoteVideo --11--:" + mRemoteSurfaceView);
            mP2PDataBing.mP2pRemoteView.addView(mRemoteSurfaceView);
        }
    }

    private void didChangeMode() {
        LogU.i(TAG, "didChangeMode:");
    }

    private void didCallEndWithReason(EnumType.CallEndReason endReason) {
        String reason = CommonUtils.didCallEndWithReason(endReason);
        LogU.i(TAG, "didCallEndWithReason:" + reason);
        // RemoteHangup stops the timer and shows the left-call dialog, RemoteSignalError does
        // nothing, Busy shows the rejected dialog, and any other reason finishes at once.
        if (endReason == EnumType.CallEndReason.RemoteHangup) {
            stopFreshTime();
            String msg = getString(R.string.camera_msg_p2p_has_out);
            showCallStateDialog(msg);
        } else if (endReason != EnumType.CallEndReason.RemoteSignalError) {
            if (endReason == EnumType.CallEndReason.Busy) {
                String msg = getString(R.string.camera_msg_p2p_reject_offer);
                showCallStateDialog(msg);
            } else {
                finish();
            }
        }
    }

    private void showCallStateDialog(String msg) {
        Context context = getContext();
        // With no attached context, nothing is shown.
        if (context == null) {
            return;
        }
        // The dialog is built once and its title is set only then; a later call with a different
        // message reuses the first title.
        if (mCallStateDialog == null) {
            mCallStateDialog = new CallStateDialog(context);
            mCallStateDialog.setTitle(msg);
            mCallStateDialog.setCallBack(this::finish);
        }
        if (!mCallStateDialog.isShowing()) {
            mCallStateDialog.show();
        }
    }

    private void showTimeOutDialog() {
        Context context = getContext();
        if (context == null) {
            return;
        }
        if (mTimeOutDialog == null) {
            mTimeOutDialog = new TimeOutStateDialog(context);
            // Agree posts state_share_again before finishing; cancel only finishes.
            mTimeOutDialog.setCallBack(new TimeOutStateDialog.CallStateCallBack() {
                @Override
                public void agree() {
                    EventBus.getDefault().post(new SessionStateEvent("state_share_again", null));
                    finish();
                }

                @Override
                public void cancel() {
                    finish();
                }
            });
        }
        if (!mTimeOutDialog.isShowing()) {
            mTimeOutDialog.show();
        }
    }


    private void showNetWorkDialog(String msg, boolean isShow) {
        Context context = getContext();
        if (context == null) {
            return;
        }
        // Title and head image are fixed on first creation. For example, if onDisconnected shows
        // it first with isShow false, a later state_p2p_finish reuses that title and hidden image.
        if (mNetWorkStateDialog == null) {
            mNetWorkStateDialog = new NetWorkStateDialog(context);
            mNetWorkStateDialog.setTitle(msg);
            mNetWorkStateDialog.setHeadImageVisiable(isShow);
            mNetWorkStateDialog.setCallBack(this::finish);
        }
        if (!mNetWorkStateDialog.isShowing()) {
            mNetWorkStateDialog.show();
        }
    }

    private void showBatteryDialog(String msg) {
        Context context = getContext();
        if (context == null) {
            return;
        }
        if (mBatteryDialog == null) {
            // No callback is set, so closing this warning does not end the call screen.
            mBatteryDialog = new CallStateDialog(context);
            mBatteryDialog.setTitle(msg);
        }
        if (!mBatteryDialog.isShowing()) {
            mBatteryDialog.show();
        }
    }


    private void showHangUpDialog() {
        Context context = getContext();
        if (context == null) {
            return;
        }
        if (mHangUpDialog == null) {
            mHangUpDialog = new HangUpPanoramicCallDialog(context);
            // Confirming hang-up only finishes. Removing the fragment destroys it, and onDestroy
            // then ends the call.
            mHangUpDialog.setCallBack(this::finish);
        }
        if (!mHangUpDialog.isShowing()) {
            mHangUpDialog.show();
        }
    }


    private void didChangeState(EnumType.CallState callState) {
        LogU.i(TAG, "didChangeState:");
        // Only Connected acts: it switches the layout to the in-call state and starts the call
        // timer.
        if (callState == EnumType.CallState.Connected) {
            mP2PViewModel.mShowWaitConnectTx.postValue(true);
            startRefreshTime();
        }
    }

    private void startRefreshTime() {
        CallSession callSession = SkyEngineKit.Instance().getCurrentSession();
        if (callSession == null) {
            return;
        }
        // Converts wall-clock time since session start into a Chronometer base. A session started
        // 5000 ms ago gives base = elapsedRealtime - 5000, so the display starts at 00:05.
        mP2PDataBing.mP2pTimeCt.setBase(SystemClock.elapsedRealtime() - (System.currentTimeMillis() - callSession.getStartTime()));
        mP2PDataBing.mP2pTimeCt.start();
    }

    private void stopFreshTime() {
        // The text is cleared as well as stopped, so the last time is not left on screen.
        mP2PDataBing.mP2pTimeCt.setText("");
        mP2PDataBing.mP2pTimeCt.stop();
    }

    /**
     * Regaining the network takes no action here; only loss is handled.
     */
    @Override
    public void onConnected(NetworkUtils.NetworkType networkType) {

    }

    @Override
    public void onDisconnected() {
        // Stops the wait timer so the time-out dialog does not stack on top, then shows the
        // network-switch dialog without its head image.
        removeInviteCallOutTime();
        showNetWorkDialog(getString(R.string.camera_msg_p2p_net_switch), false);
    }

    private void switchRemoteSurfaceSize() {
        if (mSurfaceView == null) {
            return;
        }
        // Full screen: match parent, dragging off, drag offsets and margins cleared, and a
        // screen-switch event posted for other subscribers.
        if (mSwitchView) {
            mSwitchView = false;
            mP2PDataBing.mP2pRemoteView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
            mP2PDataBing.mP2pRemoteView.setTouchAble(false);
            mP2PDataBing.mP2pRemoteView.setTranslationX(0);
            mP2PDataBing.mP2pRemoteView.setTranslationY(0);
            ViewUtils.setLayoutParams(mP2PDataBing.mP2pRemoteView, 0, 0, 0, 0);
            EventBus.getDefault().post(new EventBusUtil.ObjectEvent("bus_event_panoramic_call_screen_switch"));
        } else {
            mSwitchView = true;
            // Corner window of 111 x 199 dp aligned to the top end, draggable, with margins taken
            // from dimens.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ConvertUtils.dp2px(111), ConvertUtils.dp2px(199));
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_END);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            mP2PDataBing.mP2pRemoteView.setLayoutParams(layoutParams);
            mP2PDataBing.mP2pRemoteView.setTouchAble(true);
            ViewUtils.setLayoutParams(mP2PDataBing.mP2pRemoteView, 0, (int) getResources().getDimension(R.dimen.panoramic_call_small_window_top_margin), (int) getResources().getDimension(R.dimen.panoramic_call_small_window_end_margin), 0);
        }
        // The renderer is re-added after each layout change, so it always ends up in the resized
        // container.
        showRemoteVideo(mSurfaceView);
    }
}
