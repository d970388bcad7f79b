package com.sydalix.rhino.protocol.packet;

import com.sydalix.rhino.protocol.util.IsoTypeWriter;

import java.nio.ByteBuffer;

/**
 * A video frame (sessions 0x0a/0x0b): its pts (ms), the IMU bytes at the end of the payload and
 * the exposure time of the frame.
 */
public class VideoInfo implements IContent {
    private final long pts;
    private final int imuLen;
    private final int shutterTime;

    public VideoInfo(long pts, int imuLen, int shutterTime) {
        this.pts = pts;
        this.imuLen = imuLen;
        this.shutterTime = shutterTime;
    }

    public long getPts() {
        return pts;
    }

    public int getImuLen() {
        return imuLen;
    }

    public int getShutterTime() {
        return shutterTime;
    }

    @Override
    public long getSeq() {
        return 0;
    }

    @Override
    public void write(ByteBuffer bb) {
        IsoTypeWriter.writeUInt32(bb, pts);
        IsoTypeWriter.writeUInt32(bb, imuLen);
        IsoTypeWriter.writeUInt32(bb, shutterTime);
    }
}
