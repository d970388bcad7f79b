package com.sydalix.meidacore.live;

/**
 * Connection events of a live stream push.
 */
public interface ILiveListener {
    /** The stream is connected and publishing. */
    default void onConnect() {
    }

    /** The stream ended; reason is one of StreamPublisher's disconnect codes (0 = stopped by the user). */
    void onDisconnect(int reason);
}
