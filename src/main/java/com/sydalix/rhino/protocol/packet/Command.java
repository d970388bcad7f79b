package com.sydalix.rhino.protocol.packet;

import com.sydalix.rhino.protocol.util.IsoTypeWriter;

import java.nio.ByteBuffer;

/**
 * A request (session 0): command id and sequence number, answered by a Response with that seq.
 */
public class Command implements IContent {
    private final int cmdId;
    private final long seq;

    public Command(int cmdId, long seq) {
        this.cmdId = cmdId;
        this.seq = seq;
    }

    public int getCmdId() {
        return cmdId;
    }

    @Override
    public long getSeq() {
        return seq;
    }

    @Override
    public void write(ByteBuffer bb) {
        IsoTypeWriter.writeUInt32(bb, cmdId);
        IsoTypeWriter.writeUInt32(bb, seq);
        IsoTypeWriter.writeUInt32(bb, 0);
    }
}
