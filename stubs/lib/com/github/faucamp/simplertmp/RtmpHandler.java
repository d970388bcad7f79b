/*
 * Each notify call, from any thread, becomes a Message that handleMessage turns back into the
 * matching listener callback on this handler's looper thread; double values travel boxed as Double
 * in msg.obj, and events are dropped when there is no listener.
 */
package com.github.faucamp.simplertmp;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.io.IOException;
import java.net.SocketException;

/**
 * Stand-in for SimpleRtmp's event handler (SimpleRtmp is not served): the publisher reports
 * through it from any thread, and it hands each event to the listener on the thread it was made
 * on (the main thread if that one has no looper).
 */
public class RtmpHandler extends Handler {
    private static final int MSG_RTMP_CONNECTING = 0;
    private static final int MSG_RTMP_CONNECTED = 1;
    private static final int MSG_RTMP_VIDEO_STREAMING = 2;
    private static final int MSG_RTMP_AUDIO_STREAMING = 3;
    private static final int MSG_RTMP_STOPPED = 4;
    private static final int MSG_RTMP_DISCONNECTED = 5;
    private static final int MSG_RTMP_VIDEO_FPS_CHANGED = 6;
    private static final int MSG_RTMP_VIDEO_BITRATE_CHANGED = 7;
    private static final int MSG_RTMP_AUDIO_BITRATE_CHANGED = 8;
    private static final int MSG_RTMP_SOCKET_EXCEPTION = 9;
    private static final int MSG_RTMP_IO_EXCEPTION = 10;
    private static final int MSG_RTMP_ILLEGAL_ARGUMENT_EXCEPTION = 11;
    private static final int MSG_RTMP_ILLEGAL_STATE_EXCEPTION = 12;
    private static final int MSG_RTMP_CREATE_STREAM_FAIL = 13;
    private static final int MSG_RTMP_HOST_EXCEPTION = 14;

    public interface RtmpListener {
        void onRtmpConnecting(String msg);

        void onRtmpConnected(String msg);

        void onRtmpVideoStreaming();

        void onRtmpAudioStreaming();

        void onRtmpStopped();

        void onRtmpDisconnected();

        void onRtmpVideoFpsChanged(double fps);

        void onRtmpVideoBitrateChanged(double bitrate);

        void onRtmpAudioBitrateChanged(double bitrate);

        void onRtmpSocketException(SocketException e);

        void onRtmpIOException(IOException e);

        void onRtmpIllegalArgumentException(IllegalArgumentException e);

        void onRtmpIllegalStateException(IllegalStateException e);

        void onRtmpCreateStreamFail();

        void onRtmpHostException(IOException e);
    }

    /**
     * The listener is held by a strong reference here, unlike SimpleRtmp's RtmpHandler, which
     * holds it weakly, so a listener referenced nowhere else stays alive as long as this handler
     * does.
     */
    private final RtmpListener listener;

    public RtmpHandler(RtmpListener listener) {
        super(Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper());
        this.listener = listener;
    }

    void notifyRtmpConnecting(String msg) {
        obtainMessage(MSG_RTMP_CONNECTING, msg).sendToTarget();
    }

    void notifyRtmpConnected(String msg) {
        obtainMessage(MSG_RTMP_CONNECTED, msg).sendToTarget();
    }

    void notifyRtmpVideoStreaming() {
        sendEmptyMessage(MSG_RTMP_VIDEO_STREAMING);
    }

    void notifyRtmpAudioStreaming() {
        sendEmptyMessage(MSG_RTMP_AUDIO_STREAMING);
    }

    void notifyRtmpStopped() {
        sendEmptyMessage(MSG_RTMP_STOPPED);
    }

    void notifyRtmpDisconnected() {
        sendEmptyMessage(MSG_RTMP_DISCONNECTED);
    }

    void notifyRtmpVideoFpsChanged(double fps) {
        obtainMessage(MSG_RTMP_VIDEO_FPS_CHANGED, fps).sendToTarget();
    }

    void notifyRtmpVideoBitrateChanged(double bitrate) {
        obtainMessage(MSG_RTMP_VIDEO_BITRATE_CHANGED, bitrate).sendToTarget();
    }

    void notifyRtmpAudioBitrateChanged(double bitrate) {
        obtainMessage(MSG_RTMP_AUDIO_BITRATE_CHANGED, bitrate).sendToTarget();
    }

    void notifyRtmpSocketException(SocketException e) {
        obtainMessage(MSG_RTMP_SOCKET_EXCEPTION, e).sendToTarget();
    }

    void notifyRtmpIOException(IOException e) {
        obtainMessage(MSG_RTMP_IO_EXCEPTION, e).sendToTarget();
    }

    void notifyRtmpIllegalArgumentException(IllegalArgumentException e) {
        obtainMessage(MSG_RTMP_ILLEGAL_ARGUMENT_EXCEPTION, e).sendToTarget();
    }

    void notifyRtmpIllegalStateException(IllegalStateException e) {
        obtainMessage(MSG_RTMP_ILLEGAL_STATE_EXCEPTION, e).sendToTarget();
    }

    void notifyRtmpCreateStreamFail() {
        sendEmptyMessage(MSG_RTMP_CREATE_STREAM_FAIL);
    }

    void notifyRtmpHostException(IOException e) {
        obtainMessage(MSG_RTMP_HOST_EXCEPTION, e).sendToTarget();
    }

    @Override
    public void handleMessage(Message msg) {
        if (listener == null) {
            return;
        }
        switch (msg.what) {
            case MSG_RTMP_CONNECTING:
                listener.onRtmpConnecting((String) msg.obj);
                break;
            case MSG_RTMP_CONNECTED:
                listener.onRtmpConnected((String) msg.obj);
                break;
            case MSG_RTMP_VIDEO_STREAMING:
                listener.onRtmpVideoStreaming();
                break;
            case MSG_RTMP_AUDIO_STREAMING:
                listener.onRtmpAudioStreaming();
                break;
            case MSG_RTMP_STOPPED:
                listener.onRtmpStopped();
                break;
            case MSG_RTMP_DISCONNECTED:
                listener.onRtmpDisconnected();
                break;
            case MSG_RTMP_VIDEO_FPS_CHANGED:
                listener.onRtmpVideoFpsChanged((Double) msg.obj);
                break;
            case MSG_RTMP_VIDEO_BITRATE_CHANGED:
                listener.onRtmpVideoBitrateChanged((Double) msg.obj);
                break;
            case MSG_RTMP_AUDIO_BITRATE_CHANGED:
                listener.onRtmpAudioBitrateChanged((Double) msg.obj);
                break;
            case MSG_RTMP_SOCKET_EXCEPTION:
                listener.onRtmpSocketException((SocketException) msg.obj);
                break;
            case MSG_RTMP_IO_EXCEPTION:
                listener.onRtmpIOException((IOException) msg.obj);
                break;
            case MSG_RTMP_ILLEGAL_ARGUMENT_EXCEPTION:
                listener.onRtmpIllegalArgumentException((IllegalArgumentException) msg.obj);
                break;
            case MSG_RTMP_ILLEGAL_STATE_EXCEPTION:
                listener.onRtmpIllegalStateException((IllegalStateException) msg.obj);
                break;
            case MSG_RTMP_CREATE_STREAM_FAIL:
                listener.onRtmpCreateStreamFail();
                break;
            case MSG_RTMP_HOST_EXCEPTION:
                listener.onRtmpHostException((IOException) msg.obj);
                break;
            default:
                break;
        }
    }
}
