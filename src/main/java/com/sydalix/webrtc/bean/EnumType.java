package com.sydalix.webrtc.bean;

/**
 * States of a call session and the reasons a call ends.
 */
public class EnumType {

    public enum CallState {
        /** No call, or the call ended. */
        Idle,
        /** The room is created; waiting for the peer to join. */
        Outgoing,
        /** The peer joined; the media connection is being set up. */
        Connecting,
        /** Media flows between the two peers. */
        Connected
    }

    public enum CallEndReason {
        /** The peer is in another call. */
        Busy,
        /** The signalling connection to the server failed. */
        SignalError,
        /** The peer's signalling connection failed. */
        RemoteSignalError,
        /** This side hung up. */
        Hangup,
        /** The peer hung up. */
        RemoteHangup,
        /** The media engine could not set up the connection. */
        MediaError
    }
}
