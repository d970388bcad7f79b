/*
 * Connects a peer-to-peer call session to the rest of the app by turning engine callbacks into
 * EventBus posts. Construction gets the SkyEngineKit singleton, first initializing it with a
 * VoipEvent if needed. createRoom then either places an outgoing call through sendCreateRoomOrder
 * or attaches to the session the engine already holds. Once this object is registered as that
 * session's callback, each callback is reposted as a SessionStateEvent whose string tag names the
 * event and whose second argument carries the value. Failures along the way post state_p2p_finish
 * instead of throwing, and a successful start posts state_start_session.
 */
package com.sydalix.qoocam.ui.viewmodel.p2p;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.blankj.utilcode.util.Utils;
import com.sydalix.common.util.EventBusUtil;
import com.sydalix.common.util.LogU;
import com.sydalix.webrtc.CallSession;
import com.sydalix.webrtc.SkyEngineKit;
import com.sydalix.webrtc.bean.CurrentUser;
import com.sydalix.webrtc.bean.EnumType;
import com.sydalix.webrtc.bean.SessionStateEvent;
import com.sydalix.webrtc.except.NotInitializedException;
import com.sydalix.webrtc.socket.VoipEvent;

import org.greenrobot.eventbus.EventBus;

public class P2PViewModel extends ViewModel implements CallSession.CallSessionCallback {

    private static final String TAG = P2PViewModel.class.getCanonicalName();

    /**
     * Set to false at construction; nothing in this class changes it afterwards.
     */
    public MutableLiveData<Boolean> mShowWaitConnectTx = new MutableLiveData<>();
    private SkyEngineKit mEngineKit;

    public P2PViewModel() {
        initData();
    }

    private void initData() {
        mShowWaitConnectTx.setValue(false);
        initSkyEvent();
    }

    /**
     * 初始化SkyEvent
     */
    private void initSkyEvent() {
        // The first Instance call fails when the engine was never initialized, so the catch
        // initializes it and retries once.
        try {
            mEngineKit = SkyEngineKit.Instance();
        } catch (NotInitializedException e) {
            SkyEngineKit.init(new VoipEvent());
            try {
                mEngineKit = SkyEngineKit.Instance();
            } catch (NotInitializedException e1) {
                LogU.i(TAG,"NotInitializedException=" +  e1.toString());
                LogU.i("p2p_debug","NotInitializedException=" +  e1.toString());

                // If the retry also fails, mEngineKit stays null and subscribers are told the call
                // is finished.
                SessionStateEvent sessionStateEvent = new SessionStateEvent("state_p2p_finish",null);
                EventBus.getDefault().post(sessionStateEvent);
            }
        }
    }

    public void createRoom(boolean isOutCall,boolean audionly,boolean isinit) {
        // Only an outgoing call outside its initial setup places a new call, using the stored room
        // id and an empty model version; every other combination reuses the engine's current
        // session.
        if(isOutCall && !isinit) {
            sendCreateRoomOrder(CurrentUser.getInstance().getRoomId(),"",audionly);
        } else {
            CallSession session = mEngineKit.getCurrentSession();
            if(session == null) {
                LogU.i(TAG, "session == null");
                LogU.i("p2p_debug", "session == null");
                SessionStateEvent sessionStateEvent = new SessionStateEvent("state_p2p_finish",null);
                EventBus.getDefault().post(sessionStateEvent);
                return;
            }
            // Registering here routes this session's events to the did* methods below.
            session.setSessionCallback(this);

            SessionStateEvent sessionStateEvent = new SessionStateEvent("state_start_session",null);
            EventBus.getDefault().post(sessionStateEvent);
        }
    }

    public void sendCreateRoomOrder(String RoomID,String model_ver,boolean audionly) {

        LogU.i(TAG,"sendCreateRoomOrder");

        // startOutCall runs first, and the room id is stored only after it reports success.
        boolean tmp = mEngineKit.startOutCall(Utils.getApp(), RoomID,model_ver,audionly);
        if(!tmp) {
            LogU.i("p2p_debug","sendCreateRoomOrder startOutCall false");
            SessionStateEvent sessionStateEvent = new SessionStateEvent("state_p2p_finish",null);
            EventBus.getDefault().post(sessionStateEvent);

            LogU.i(TAG,"sendCreateRoomOrder startOutCall false");

            return;
        }
        CurrentUser.getInstance().setRoomId(RoomID);
        // The session is looked up only after a successful start; a null here ends the call just
        // like a failed start.
        CallSession session = mEngineKit.getCurrentSession();
        if(session == null) {
            LogU.i("p2p_debug","sendCreateRoomOrder session == null");
            SessionStateEvent sessionStateEvent = new SessionStateEvent("state_p2p_finish",null);
            EventBus.getDefault().post(sessionStateEvent);

            LogU.i(TAG,"sendCreateRoomOrder session == null");
            return;
        }
        session.setSessionCallback(this);

        SessionStateEvent sessionStateEvent = new SessionStateEvent("state_start_session",null);
        EventBus.getDefault().post(sessionStateEvent);
        // Posted after state_start_session, this hands subscribers the SurfaceTexture from the
        // current session's WebRTC engine helper.
        EventBus.getDefault().post(new EventBusUtil.ObjectEvent("bus_event_panoramic_call_start", mEngineKit.getCurrentSession().getWebRTCEngine().getSurfaceTextureHelper().getSurfaceTexture()));
    }

    @Override
    public void didCallEndWithReason(EnumType.CallEndReason reason) {
        SessionStateEvent sessionStateEvent = new SessionStateEvent("state_call_end_with_reason",reason);
        EventBus.getDefault().post(sessionStateEvent);
    }

    @Override
    public void didChangeState(EnumType.CallState state) {
        SessionStateEvent sessionStateEvent = new SessionStateEvent("state_change_state",state);
        EventBus.getDefault().post(sessionStateEvent);
    }

    @Override
    public void didChangeMode(boolean isAudioOnly) {
        SessionStateEvent sessionStateEvent = new SessionStateEvent("state_change_mode",isAudioOnly);
        EventBus.getDefault().post(sessionStateEvent);
    }

    @Override
    public void didCreateLocalVideoTrack() {
        SessionStateEvent sessionStateEvent = new SessionStateEvent("state_Create_LocalVideo_Track",null);
        EventBus.getDefault().post(sessionStateEvent);
    }

    @Override
    public void didReceiveRemoteVideoTrack(String userId) {
        LogU.i("p2p_video","didReceiveRemoteVideoTrack");
        SessionStateEvent sessionStateEvent = new SessionStateEvent("state_Receive_RemoteVideo_Track",userId);
        EventBus.getDefault().post(sessionStateEvent);
    }

    @Override
    public void didUserLeave(String userId) {
        SessionStateEvent sessionStateEvent = new SessionStateEvent("state_User_Leave",userId);
        EventBus.getDefault().post(sessionStateEvent);
    }

    @Override
    public void didError(String error) {
        SessionStateEvent sessionStateEvent = new SessionStateEvent("state_Error",error);
        EventBus.getDefault().post(sessionStateEvent);
    }

    @Override
    public void didDisconnected(String userId) {
        SessionStateEvent sessionStateEvent = new SessionStateEvent("state_Disconnected",userId);
        EventBus.getDefault().post(sessionStateEvent);
    }
}
