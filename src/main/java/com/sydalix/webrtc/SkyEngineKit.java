package com.sydalix.webrtc;

import android.content.Context;

import com.sydalix.common.util.LogU;
import com.sydalix.webrtc.bean.EnumType;
import com.sydalix.webrtc.except.NotInitializedException;
import com.sydalix.webrtc.socket.VoipEvent;

/**
 * Entry to the call engine: init once with the signalling sender, then start a call into a room
 * and reach the current CallSession.
 */
public class SkyEngineKit {
    private static final String TAG = "SkyEngineKit";
    private static SkyEngineKit sInstance;

    private final VoipEvent mEvent;
    private CallSession mCurrentSession;

    private SkyEngineKit(VoipEvent event) {
        mEvent = event;
    }

    public static synchronized void init(VoipEvent event) {
        if (sInstance == null) {
            sInstance = new SkyEngineKit(event);
        }
    }

    public static synchronized SkyEngineKit Instance() {
        if (sInstance == null) {
            throw new NotInitializedException();
        }
        return sInstance;
    }

    public CallSession getCurrentSession() {
        return mCurrentSession;
    }

    /**
     * Starts a call by creating the room; false while another call runs or when the engine can't
     * give the local picture a surface.
     */
    public boolean startOutCall(Context context, String roomId, String modelVer, boolean audioOnly) {
        if (mCurrentSession != null && mCurrentSession.getState() != EnumType.CallState.Idle) {
            LogU.i(TAG, "startOutCall: a call is already running");
            return false;
        }
        CallSession session = new CallSession(context, roomId, modelVer, audioOnly, mEvent);
        if (!session.getWebRTCEngine().isReady()) {
            session.getWebRTCEngine().release();
            return false;
        }
        mCurrentSession = session;
        session.createHome();
        return true;
    }

    public void endCall() {
        if (mCurrentSession != null) {
            mCurrentSession.leave();
        }
    }
}
