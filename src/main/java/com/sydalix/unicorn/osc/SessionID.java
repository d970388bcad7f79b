/*
 * Short constants used as session identifiers. Action derives a distinct id for each of its
 * commands by adding a small offset to SESSION_ACTION (8192).
 */
package com.sydalix.unicorn.osc;

public interface SessionID {
    short SESSION_NOTIFY = (short) (-1);
    short SESSION_REPORT = (short) 0;
    short SESSION_INFO = (short) 256;

    short SESSION_STATE = (short) 4096;
    short SESSION_INTERVAL = (short) 4096;
    short SESSION_ACTION = (short) 8192;
    short SESSION_PREVIEW = (short) 16384;
    short SESSION_FILE = (short) 12288;
    short SESSION_PLAYBACK = (short) 28672;
    short SESSION_SETTING = (short) 20480;
    short SESSION_UPDATE = (short) 24576;

}
