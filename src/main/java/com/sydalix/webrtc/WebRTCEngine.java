package com.sydalix.webrtc;

import android.content.Context;
import android.view.View;

import com.sydalix.common.util.LogU;

import org.webrtc.AudioSource;
import org.webrtc.AudioTrack;
import org.webrtc.DataChannel;
import org.webrtc.DefaultVideoDecoderFactory;
import org.webrtc.DefaultVideoEncoderFactory;
import org.webrtc.EglBase;
import org.webrtc.IceCandidate;
import org.webrtc.MediaConstraints;
import org.webrtc.MediaStream;
import org.webrtc.MediaStreamTrack;
import org.webrtc.PeerConnection;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.RendererCommon;
import org.webrtc.RtpTransceiver;
import org.webrtc.SdpObserver;
import org.webrtc.SessionDescription;
import org.webrtc.SurfaceTextureHelper;
import org.webrtc.SurfaceViewRenderer;
import org.webrtc.VideoSource;
import org.webrtc.VideoTrack;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * The media side of a call over org.webrtc: the panoramic picture the app draws into the
 * SurfaceTexture of getSurfaceTextureHelper() is the local video, the microphone the local audio,
 * and each peer gets a PeerConnection whose offers, answers and candidates go out through the
 * listener. The native library is loaded only when the first peer connection is made; where it is
 * missing that step fails and createPeer answers false.
 */
public class WebRTCEngine {
    private static final String TAG = "WebRTCEngine";
    private static final int VIDEO_WIDTH = 1920;
    private static final int VIDEO_HEIGHT = 960;

    interface Listener {
        void onSendOffer(String userId, String sdp);

        void onSendAnswer(String userId, String sdp);

        void onSendIceCandidate(String userId, IceCandidate candidate);

        void onConnected(String userId);

        void onDisconnected(String userId);

        void onLocalVideo();

        void onRemoteVideo(String userId);
    }

    private final Context mContext;
    private final boolean mAudioOnly;
    private final Listener mListener;
    private EglBase mEglBase;
    private SurfaceTextureHelper mSurfaceTextureHelper;
    private PeerConnectionFactory mFactory;
    private VideoSource mVideoSource;
    private VideoTrack mLocalVideo;
    private AudioSource mAudioSource;
    private AudioTrack mLocalAudio;
    private final Map<String, PeerConnection> mPeers = Collections.synchronizedMap(new HashMap<>());
    private final Map<String, VideoTrack> mRemoteVideo = Collections.synchronizedMap(new HashMap<>());

    WebRTCEngine(Context context, boolean audioOnly, Listener listener) {
        mContext = context.getApplicationContext();
        mAudioOnly = audioOnly;
        mListener = listener;
        try {
            mEglBase = EglBase.create();
            mSurfaceTextureHelper = SurfaceTextureHelper.create("panoramic-call", mEglBase.getEglBaseContext());
            mSurfaceTextureHelper.setTextureSize(VIDEO_WIDTH, VIDEO_HEIGHT);
        } catch (Throwable t) {
            LogU.e(TAG, "no GL for the call: " + t);
            mSurfaceTextureHelper = null;
        }
    }

    /** False when the local picture has no surface to be drawn into. */
    boolean isReady() {
        return mSurfaceTextureHelper != null;
    }

    public SurfaceTextureHelper getSurfaceTextureHelper() {
        return mSurfaceTextureHelper;
    }

    private void ensureFactory() {
        if (mFactory != null) {
            return;
        }
        PeerConnectionFactory.initialize(PeerConnectionFactory.InitializationOptions.builder(mContext)
                .createInitializationOptions());
        mFactory = PeerConnectionFactory.builder()
                .setVideoEncoderFactory(new DefaultVideoEncoderFactory(mEglBase.getEglBaseContext(), true, true))
                .setVideoDecoderFactory(new DefaultVideoDecoderFactory(mEglBase.getEglBaseContext()))
                .createPeerConnectionFactory();
        mAudioSource = mFactory.createAudioSource(new MediaConstraints());
        mLocalAudio = mFactory.createAudioTrack("ARDAMSa0", mAudioSource);
        if (!mAudioOnly) {
            mVideoSource = mFactory.createVideoSource(false);
            mLocalVideo = mFactory.createVideoTrack("ARDAMSv0", mVideoSource);
            mSurfaceTextureHelper.startListening(frame -> mVideoSource.getCapturerObserver().onFrameCaptured(frame));
            mListener.onLocalVideo();
        }
    }

    /** Makes the connection to a peer; with offer it also sends the offer. False if it can't. */
    boolean createPeer(String userId, boolean offer) {
        try {
            ensureFactory();
            PeerConnection.RTCConfiguration config = new PeerConnection.RTCConfiguration(new ArrayList<>());
            config.sdpSemantics = PeerConnection.SdpSemantics.UNIFIED_PLAN;
            PeerConnection pc = mFactory.createPeerConnection(config, new PeerObserver(userId));
            if (pc == null) {
                return false;
            }
            pc.addTrack(mLocalAudio, Collections.singletonList("ARDAMS"));
            if (mLocalVideo != null) {
                pc.addTrack(mLocalVideo, Collections.singletonList("ARDAMS"));
            }
            mPeers.put(userId, pc);
            if (offer) {
                pc.createOffer(new DescriptionObserver(userId, pc, true), new MediaConstraints());
            }
            return true;
        } catch (Throwable t) {
            LogU.e(TAG, "peer connection failed: " + t);
            return false;
        }
    }

    boolean receiveOffer(String userId, String sdp) {
        if (!mPeers.containsKey(userId) && !createPeer(userId, false)) {
            return false;
        }
        PeerConnection pc = mPeers.get(userId);
        pc.setRemoteDescription(new SdpObserverAdapter() {
            @Override
            public void onSetSuccess() {
                pc.createAnswer(new DescriptionObserver(userId, pc, false), new MediaConstraints());
            }
        }, new SessionDescription(SessionDescription.Type.OFFER, sdp));
        return true;
    }

    void receiveAnswer(String userId, String sdp) {
        PeerConnection pc = mPeers.get(userId);
        if (pc != null) {
            pc.setRemoteDescription(new SdpObserverAdapter(), new SessionDescription(SessionDescription.Type.ANSWER, sdp));
        }
    }

    void receiveIceCandidate(String userId, String id, int label, String candidate) {
        PeerConnection pc = mPeers.get(userId);
        if (pc != null) {
            pc.addIceCandidate(new IceCandidate(id, label, candidate));
        }
    }

    boolean muteAudio(boolean enable) {
        if (mLocalAudio == null) {
            return false;
        }
        mLocalAudio.setEnabled(enable);
        return true;
    }

    View setupRemoteVideo(String userId, boolean isOverlay) {
        VideoTrack track = mRemoteVideo.get(userId);
        if (track == null || mEglBase == null) {
            return null;
        }
        SurfaceViewRenderer renderer = new SurfaceViewRenderer(mContext);
        renderer.init(mEglBase.getEglBaseContext(), null);
        renderer.setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FILL);
        renderer.setZOrderMediaOverlay(isOverlay);
        track.addSink(renderer);
        return renderer;
    }

    void leavePeer(String userId) {
        mRemoteVideo.remove(userId);
        PeerConnection pc = mPeers.remove(userId);
        if (pc != null) {
            pc.dispose();
        }
    }

    void release() {
        try {
            for (String userId : new ArrayList<>(mPeers.keySet())) {
                leavePeer(userId);
            }
            if (mSurfaceTextureHelper != null) {
                mSurfaceTextureHelper.stopListening();
                mSurfaceTextureHelper.dispose();
                mSurfaceTextureHelper = null;
            }
            if (mVideoSource != null) {
                mVideoSource.dispose();
                mVideoSource = null;
            }
            if (mAudioSource != null) {
                mAudioSource.dispose();
                mAudioSource = null;
            }
            if (mFactory != null) {
                mFactory.dispose();
                mFactory = null;
            }
            if (mEglBase != null) {
                mEglBase.release();
                mEglBase = null;
            }
        } catch (Throwable t) {
            LogU.e(TAG, "release: " + t);
        }
    }

    private class PeerObserver implements PeerConnection.Observer {
        private final String userId;

        PeerObserver(String userId) {
            this.userId = userId;
        }

        @Override
        public void onIceCandidate(IceCandidate candidate) {
            mListener.onSendIceCandidate(userId, candidate);
        }

        @Override
        public void onIceConnectionChange(PeerConnection.IceConnectionState state) {
            if (state == PeerConnection.IceConnectionState.CONNECTED) {
                mListener.onConnected(userId);
            } else if (state == PeerConnection.IceConnectionState.DISCONNECTED
                    || state == PeerConnection.IceConnectionState.FAILED) {
                mListener.onDisconnected(userId);
            }
        }

        @Override
        public void onTrack(RtpTransceiver transceiver) {
            MediaStreamTrack track = transceiver.getReceiver().track();
            if (track instanceof VideoTrack) {
                mRemoteVideo.put(userId, (VideoTrack) track);
                mListener.onRemoteVideo(userId);
            }
        }

        @Override
        public void onSignalingChange(PeerConnection.SignalingState state) {
        }

        @Override
        public void onIceConnectionReceivingChange(boolean receiving) {
        }

        @Override
        public void onIceGatheringChange(PeerConnection.IceGatheringState state) {
        }

        @Override
        public void onIceCandidatesRemoved(IceCandidate[] candidates) {
        }

        @Override
        public void onAddStream(MediaStream stream) {
        }

        @Override
        public void onRemoveStream(MediaStream stream) {
        }

        @Override
        public void onDataChannel(DataChannel channel) {
        }

        @Override
        public void onRenegotiationNeeded() {
        }
    }

    /** Sets a created offer or answer as the local description, then sends it. */
    private class DescriptionObserver extends SdpObserverAdapter {
        private final String userId;
        private final PeerConnection pc;
        private final boolean offer;

        DescriptionObserver(String userId, PeerConnection pc, boolean offer) {
            this.userId = userId;
            this.pc = pc;
            this.offer = offer;
        }

        @Override
        public void onCreateSuccess(SessionDescription sdp) {
            pc.setLocalDescription(new SdpObserverAdapter(), sdp);
            if (offer) {
                mListener.onSendOffer(userId, sdp.description);
            } else {
                mListener.onSendAnswer(userId, sdp.description);
            }
        }
    }

    private static class SdpObserverAdapter implements SdpObserver {
        @Override
        public void onCreateSuccess(SessionDescription sdp) {
        }

        @Override
        public void onSetSuccess() {
        }

        @Override
        public void onCreateFailure(String error) {
            LogU.e(TAG, "create description failed: " + error);
        }

        @Override
        public void onSetFailure(String error) {
            LogU.e(TAG, "set description failed: " + error);
        }
    }
}
