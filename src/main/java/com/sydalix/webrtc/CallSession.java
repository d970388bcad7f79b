package com.sydalix.webrtc;

import android.content.Context;
import android.view.View;

import com.sydalix.common.util.LogU;
import com.sydalix.webrtc.bean.CurrentUser;
import com.sydalix.webrtc.bean.EnumType;
import com.sydalix.webrtc.socket.VoipEvent;

import org.webrtc.IceCandidate;

import java.util.ArrayList;
import java.util.List;

/**
 * One panoramic call: this phone creates a room on the signalling server and each peer that joins
 * it gets a media connection. State changes, peers and the end of the call are told to the
 * CallSessionCallback.
 */
public class CallSession implements WebRTCEngine.Listener {
    private static final String TAG = "CallSession";

    public interface CallSessionCallback {
        void didCallEndWithReason(EnumType.CallEndReason reason);

        void didChangeState(EnumType.CallState state);

        void didChangeMode(boolean isAudioOnly);

        void didCreateLocalVideoTrack();

        void didReceiveRemoteVideoTrack(String userId);

        void didUserLeave(String userId);

        void didError(String error);

        void didDisconnected(String userId);
    }

    private final String mRoomId;
    private final String mModelVer;
    private final VoipEvent mEvent;
    private final WebRTCEngine mEngine;
    private final List<String> mPeers = new ArrayList<>();
    private volatile EnumType.CallState mState = EnumType.CallState.Idle;
    private CallSessionCallback mCallback;
    private long mStartTime;

    CallSession(Context context, String roomId, String modelVer, boolean audioOnly, VoipEvent event) {
        mRoomId = roomId;
        mModelVer = modelVer;
        mEvent = event;
        mEngine = new WebRTCEngine(context, audioOnly, this);
    }

    public void setSessionCallback(CallSessionCallback callback) {
        mCallback = callback;
    }

    public EnumType.CallState getState() {
        return mState;
    }

    /** Wall-clock milliseconds when the media connected. */
    public long getStartTime() {
        return mStartTime;
    }

    public WebRTCEngine getWebRTCEngine() {
        return mEngine;
    }

    /** Turns the microphone on (true) or off; false when there is no local audio yet. */
    public boolean toggleMuteAudio(boolean enable) {
        return mEngine.muteAudio(enable);
    }

    public View setupRemoteVideo(String userId, boolean isOverlay) {
        return mEngine.setupRemoteVideo(userId, isOverlay);
    }

    /** Creates the room on the signalling server and waits there for the peer. */
    void createHome() {
        setState(EnumType.CallState.Outgoing);
        mEvent.createRoom(mRoomId, 2, mModelVer);
    }

    // ---- from the signalling socket ----------------------------------------------------------

    /** This user is in the room; users already there are called at once. */
    public void onJoinHome(String myId, List<String> users) {
        LogU.i(TAG, "joined room " + mRoomId + " as " + myId + ", peers " + users);
        for (String user : users) {
            newPeer(user);
        }
    }

    /** A peer joined the room. */
    public void newPeer(String userId) {
        if (mState == EnumType.CallState.Idle || mPeers.contains(userId)) {
            return;
        }
        mPeers.add(userId);
        CurrentUser.getInstance().setOtherUserId(userId);
        setState(EnumType.CallState.Connecting);
        if (!mEngine.createPeer(userId, true)) {
            mediaFailed();
        }
    }

    public void onReceiveOffer(String userId, String sdp) {
        if (mState == EnumType.CallState.Idle) {
            return;
        }
        if (!mPeers.contains(userId)) {
            mPeers.add(userId);
            CurrentUser.getInstance().setOtherUserId(userId);
            setState(EnumType.CallState.Connecting);
        }
        if (!mEngine.receiveOffer(userId, sdp)) {
            mediaFailed();
        }
    }

    public void onReceiveAnswer(String userId, String sdp) {
        mEngine.receiveAnswer(userId, sdp);
    }

    public void onRemoteIceCandidate(String userId, String id, int label, String candidate) {
        mEngine.receiveIceCandidate(userId, id, label, candidate);
    }

    /** A peer left the room; with nobody left the call ends. */
    public void onLeave(String userId) {
        if (!mPeers.remove(userId)) {
            return;
        }
        mEngine.leavePeer(userId);
        if (mCallback != null) {
            mCallback.didUserLeave(userId);
        }
        if (mPeers.isEmpty()) {
            release(EnumType.CallEndReason.RemoteHangup);
        }
    }

    /** The signalling connection was lost. */
    public void onSignalLost() {
        release(EnumType.CallEndReason.SignalError);
    }

    /** This side hangs up. */
    void leave() {
        if (mState == EnumType.CallState.Idle) {
            return;
        }
        mEvent.sendLeave(mRoomId, CurrentUser.getInstance().getUserId());
        release(EnumType.CallEndReason.Hangup);
    }

    private void mediaFailed() {
        if (mCallback != null) {
            mCallback.didError("the media connection could not be set up");
        }
        mEvent.sendLeave(mRoomId, CurrentUser.getInstance().getUserId());
        release(EnumType.CallEndReason.MediaError);
    }

    private void release(EnumType.CallEndReason reason) {
        if (mState == EnumType.CallState.Idle) {
            return;
        }
        mPeers.clear();
        mEngine.release();
        setState(EnumType.CallState.Idle);
        if (mCallback != null) {
            mCallback.didCallEndWithReason(reason);
        }
    }

    private void setState(EnumType.CallState state) {
        mState = state;
        if (mCallback != null) {
            mCallback.didChangeState(state);
        }
    }

    // ---- from the media engine ---------------------------------------------------------------

    @Override
    public void onSendOffer(String userId, String sdp) {
        mEvent.sendOffer(userId, sdp);
    }

    @Override
    public void onSendAnswer(String userId, String sdp) {
        mEvent.sendAnswer(userId, sdp);
    }

    @Override
    public void onSendIceCandidate(String userId, IceCandidate candidate) {
        mEvent.sendIceCandidate(userId, candidate.sdpMid, candidate.sdpMLineIndex, candidate.sdp);
    }

    @Override
    public void onConnected(String userId) {
        mStartTime = System.currentTimeMillis();
        setState(EnumType.CallState.Connected);
    }

    @Override
    public void onDisconnected(String userId) {
        if (mCallback != null) {
            mCallback.didDisconnected(userId);
        }
    }

    @Override
    public void onLocalVideo() {
        if (mCallback != null) {
            mCallback.didCreateLocalVideoTrack();
        }
    }

    @Override
    public void onRemoteVideo(String userId) {
        if (mCallback != null) {
            mCallback.didReceiveRemoteVideoTrack(userId);
        }
    }
}
