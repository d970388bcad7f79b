package com.sydalix.camera;

/**
 * Receives the camera's events (ids as in KDEvent, e.g. 16/17 SD card removed/inserted, 22 lost
 * connection) with the event's data.
 */
public interface ICameraEventCallBack {
    void eventNotify(int eventId, Object eventData);
}
