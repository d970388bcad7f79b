package com.sydalix.unicorn.communicate.base;

/**
 * Told when a socket link to the camera could not be opened or broke with an error.
 */
public interface OnStateChangeListener {
    void onError(Exception e);

    void onConnectFailed();
}
