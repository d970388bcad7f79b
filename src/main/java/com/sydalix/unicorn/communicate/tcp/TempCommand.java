package com.sydalix.unicorn.communicate.tcp;

/**
 * Packet bytes held back until the socket can send them.
 */
public class TempCommand {
    private final byte[] bytes;
    private final int size;

    public TempCommand(byte[] bytes, int size) {
        this.bytes = bytes;
        this.size = size;
    }

    public byte[] getBytes() {
        return bytes;
    }

    public int getSize() {
        return size;
    }
}
