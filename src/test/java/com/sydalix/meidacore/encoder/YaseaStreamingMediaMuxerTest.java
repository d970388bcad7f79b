package com.sydalix.meidacore.encoder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.Looper;

import com.github.faucamp.simplertmp.DefaultRtmpPublisher;
import com.github.faucamp.simplertmp.RtmpHandler;
import com.sydalix.standin.rtmp.RtmpStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.net.SocketException;
import java.nio.ByteBuffer;

/**
 * The RTMP muxer sends the sequence header when it starts, and video only from the first key
 * frame on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class YaseaStreamingMediaMuxerTest {

    private static final byte[] SPS = {0, 0, 0, 1, 0x67, 0x42, (byte) 0xC0, 0x1F, 0x11};
    private static final byte[] PPS = {0, 0, 0, 1, 0x68, (byte) 0xCE, 0x3C, (byte) 0x80};

    private static MediaCodec.BufferInfo info(int size, long ptsUs, int flags) {
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        info.set(0, size, ptsUs, flags);
        return info;
    }

    @Test
    public void sendsHeaderThenFramesFromFirstKeyFrame() throws Exception {
        try (RtmpStandIn server = new RtmpStandIn()) {
            DefaultRtmpPublisher publisher = new DefaultRtmpPublisher(new RtmpHandler(new Listener()));
            assertTrue(publisher.connect("rtmp://127.0.0.1:" + server.getPort() + "/live/test"));
            assertTrue(publisher.publish("live"));

            YaseaStreamingMediaMuxer muxer = new YaseaStreamingMediaMuxer("video/avc", 2, publisher);
            MediaFormat format = MediaFormat.createVideoFormat("video/avc", 1920, 960);
            format.setByteBuffer("csd-0", ByteBuffer.wrap(SPS));
            format.setByteBuffer("csd-1", ByteBuffer.wrap(PPS));
            int track = muxer.addTrack(format);
            muxer.start();

            byte[] delta = {0, 0, 0, 1, 0x41, 0x11, 0x22};
            byte[] key = {0, 0, 0, 1, 0x65, 0x33, 0x44, 0x55};
            muxer.writeSampleData(track, ByteBuffer.wrap(delta), info(delta.length, 0, 0));
            muxer.writeSampleData(track, ByteBuffer.wrap(key), info(key.length, 33000, MediaCodec.BUFFER_FLAG_KEY_FRAME));
            muxer.writeSampleData(track, ByteBuffer.wrap(delta), info(delta.length, 66000, 0));

            for (int i = 0; i < 100 && server.getMediaMessages() < 3; i++) {
                Thread.sleep(20);
            }
            Thread.sleep(100);
            // The header, the key frame and the frame after it; the frame before the key frame is
            // dropped.
            assertEquals(3, server.getMediaMessages());
            publisher.close();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static class Listener implements RtmpHandler.RtmpListener {
        public void onRtmpConnecting(String msg) { }
        public void onRtmpConnected(String msg) { }
        public void onRtmpVideoStreaming() { }
        public void onRtmpAudioStreaming() { }
        public void onRtmpStopped() { }
        public void onRtmpDisconnected() { }
        public void onRtmpVideoFpsChanged(double fps) { }
        public void onRtmpVideoBitrateChanged(double bitrate) { }
        public void onRtmpAudioBitrateChanged(double bitrate) { }
        public void onRtmpSocketException(SocketException e) { }
        public void onRtmpIOException(IOException e) { }
        public void onRtmpIllegalArgumentException(IllegalArgumentException e) { }
        public void onRtmpIllegalStateException(IllegalStateException e) { }
        public void onRtmpCreateStreamFail() { }
        public void onRtmpHostException(IOException e) { }
    }
}
