package com.sydalix.rhino.protocol.packet;

import java.nio.ByteBuffer;

/**
 * The 12-byte body of a Rhino packet header; its meaning depends on the session (command,
 * response, video or audio).
 */
public interface IContent {
    int SIZE = 12;

    long getSeq();

    void write(ByteBuffer bb);
}
