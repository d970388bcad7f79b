package com.sydalix.webrtc.inter;

/**
 * Told when the signalling socket has logged this user in, and when it lost the connection.
 */
public interface IUserState {
    void userConnect();

    void userDisConnect();
}
