package com.sydalix.rhino.protocol.packet;

import com.sydalix.rhino.protocol.util.IsoTypeReader;
import com.sydalix.rhino.protocol.util.IsoTypeWriter;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * One Rhino USB packet: a 24-byte little-endian header (magic 0xA5A5A5A5, session, payload
 * length, then the 12-byte content) followed by the payload. Session 0 carries commands, 1
 * responses, 0x0a/0x0b video, 0x14/0x15 audio.
 */
public class PktHeader {
    public static final long MAGIC = 0xA5A5A5A5L;
    public static final int SIZE = 12 + IContent.SIZE;

    private final int session;
    private final IContent content;
    private int payloadLen;
    private ByteBuffer payload;

    public PktHeader(int session, IContent content) {
        this.session = session;
        this.content = content;
    }

    public int getSession() {
        return session;
    }

    public IContent getContent() {
        return content;
    }

    public int getPayloadLen() {
        return payloadLen;
    }

    public void setPayloadLen(int payloadLen) {
        this.payloadLen = payloadLen;
    }

    public ByteBuffer getPayload() {
        return payload;
    }

    public void setPayload(ByteBuffer payload) {
        this.payload = payload;
    }

    public static byte[] write(PktHeader header) {
        ByteBuffer bb = ByteBuffer.allocate(SIZE).order(ByteOrder.LITTLE_ENDIAN);
        IsoTypeWriter.writeUInt32(bb, MAGIC);
        IsoTypeWriter.writeUInt32(bb, header.session);
        IsoTypeWriter.writeUInt32(bb, header.payloadLen);
        header.content.write(bb);
        return bb.array();
    }

    /**
     * Reads a header (without payload); null when the bytes do not start with the magic.
     */
    public static PktHeader read(ByteBuffer bb) {
        if (IsoTypeReader.readUInt32(bb) != MAGIC) {
            return null;
        }
        int session = (int) IsoTypeReader.readUInt32(bb);
        int payloadLen = (int) IsoTypeReader.readUInt32(bb);
        long a = IsoTypeReader.readUInt32(bb);
        long b = IsoTypeReader.readUInt32(bb);
        long c = IsoTypeReader.readUInt32(bb);
        IContent content;
        if (session == 0x01) {
            content = new Response((int) a, b, c);
        } else if (session == 0x0a || session == 0x0b) {
            content = new VideoInfo(a, (int) b, (int) c);
        } else if (session == 0x14 || session == 0x15) {
            content = new AudioInfo(a);
        } else {
            content = new Command((int) a, b);
        }
        PktHeader header = new PktHeader(session, content);
        header.setPayloadLen(payloadLen);
        return header;
    }
}
