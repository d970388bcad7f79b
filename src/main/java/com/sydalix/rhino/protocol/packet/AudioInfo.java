package com.sydalix.rhino.protocol.packet;

import com.sydalix.rhino.protocol.util.IsoTypeWriter;

import java.nio.ByteBuffer;

/**
 * An audio block (sessions 0x14/0x15): its pts (ms); the whole payload is PCM.
 */
public class AudioInfo implements IContent {
    private final long pts;

    public AudioInfo(long pts) {
        this.pts = pts;
    }

    public long getPts() {
        return pts;
    }

    @Override
    public long getSeq() {
        return 0;
    }

    @Override
    public void write(ByteBuffer bb) {
        IsoTypeWriter.writeUInt32(bb, pts);
        IsoTypeWriter.writeUInt32(bb, 0);
        IsoTypeWriter.writeUInt32(bb, 0);
    }
}
