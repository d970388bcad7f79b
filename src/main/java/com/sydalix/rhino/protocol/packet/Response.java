package com.sydalix.rhino.protocol.packet;

import com.sydalix.rhino.protocol.util.IsoTypeWriter;

import java.nio.ByteBuffer;

/**
 * A reply (session 1): the command id and seq it answers and an error code (0 or 0xFF: none).
 */
public class Response implements IContent {
    private final int cmdId;
    private final long seq;
    private final long error;

    public Response(int cmdId, long seq, long error) {
        this.cmdId = cmdId;
        this.seq = seq;
        this.error = error;
    }

    public long getError() {
        return error;
    }

    @Override
    public long getSeq() {
        return seq;
    }

    @Override
    public void write(ByteBuffer bb) {
        IsoTypeWriter.writeUInt32(bb, cmdId);
        IsoTypeWriter.writeUInt32(bb, seq);
        IsoTypeWriter.writeUInt32(bb, error);
    }
}
