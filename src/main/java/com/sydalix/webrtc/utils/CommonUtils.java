package com.sydalix.webrtc.utils;

import com.sydalix.webrtc.bean.EnumType;

/**
 * Small helpers of the call screens.
 */
public class CommonUtils {

    /** A readable text for the log about why a call ended. */
    public static String didCallEndWithReason(EnumType.CallEndReason reason) {
        if (reason == null) {
            return "call ended";
        }
        switch (reason) {
            case Busy:
                return "the other side is busy";
            case SignalError:
                return "connection to the signalling server failed";
            case RemoteSignalError:
                return "the other side lost its connection";
            case Hangup:
                return "hung up";
            case RemoteHangup:
                return "the other side hung up";
            case MediaError:
                return "the media connection could not be set up";
            default:
                return reason.name();
        }
    }
}
