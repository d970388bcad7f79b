package com.sydalix.unicorn.communicate.base;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Stand-in for the unicorn packet codec (the native library "sydalix-unicorn", built for Android
 * only): KdPacket's three native methods, doing in Java what the packet layout the Java side reads
 * needs - an 8-byte header (int size including the header, short session id, byte flags with bit 0
 * start, bit 1 update, bit 2 end, byte type) in native order, then the body.
 */
@Implements(KdPacket.class)
public class ShadowKdPacket {

    private static final int HEADER_SIZE = 8;

    @Implementation
    protected static KdPacket nativeParseFromData(ByteBuffer data) {
        ByteBuffer buffer = data.duplicate().order(ByteOrder.nativeOrder());
        buffer.position(0);
        byte[] header = new byte[HEADER_SIZE];
        buffer.get(header);
        byte[] body = new byte[Math.max(0, buffer.remaining())];
        buffer.get(body);
        return new KdPacket(header, body);
    }

    @Implementation
    protected static KdPacket nativeParsePacketHeader(ByteBuffer data) {
        ByteBuffer buffer = data.duplicate().order(ByteOrder.nativeOrder());
        buffer.position(0);
        byte[] header = new byte[HEADER_SIZE];
        buffer.get(header);
        return new KdPacket(header, null);
    }

    @Implementation
    protected static boolean nativeGetTransportBuffer(KdPacket pkt, ByteBuffer buffer) {
        ByteBuffer out = buffer.duplicate().order(ByteOrder.nativeOrder());
        out.position(0);
        out.putInt(pkt.getSize());
        out.putShort(pkt.getSessionId());
        out.put((byte) (pkt.getStart() | (pkt.getUpdate() << 1) | (pkt.getEnd() << 2)));
        out.put((byte) pkt.getType());
        ByteBuffer body = pkt.getData().duplicate();
        body.position(0);
        out.put(body);
        return true;
    }
}
