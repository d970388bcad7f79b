package com.sydalix.meidacore.transform.timepoint;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.sydalix.bean.Rotation;
import com.sydalix.meidacore.audio.Sonic;
import com.sydalix.qoocam.ui.album.AlbumTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

/**
 * The edit curve of key points (view angle over time) and the speed change of the audio.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TimePointCurveTest {

    private static TimePoint keyPoint(long timeus, float fov, float yaw) {
        TimePoint point = new TimePoint();
        point.type = 1;
        point.timeus = timeus;
        point.fov = fov;
        point.center_shift = fov / 100f;
        point.setRotation(new Rotation(yaw, 0f, 0f));
        return point;
    }

    @Test
    public void viewBetweenKeyPointsIsBlended() {
        List<TimePoint> points = new ArrayList<>(Arrays.asList(keyPoint(1_000_000, 100f, 0f), keyPoint(3_000_000, 60f, 90f)));

        TimePoint quarter = TimePointUtil.interpolate(1_500_000, points);
        assertEquals(1_500_000, quarter.timeus);
        assertEquals(90f, quarter.fov, 1e-4f);
        assertEquals(0.9f, quarter.center_shift, 1e-4f);
        // a quarter of the way from yaw 0 to yaw 90 along the shortest turn
        assertEquals(22.5f, quarter.getRotation().getYaw(), 1e-2f);
        assertEquals(0f, quarter.getRotation().getPitch(), 1e-3f);

        // before the first and after the last point the view holds
        assertEquals(100f, TimePointUtil.interpolate(0, points).fov, 0f);
        assertEquals(60f, TimePointUtil.interpolate(9_000_000, points).fov, 0f);
        assertEquals(90f, TimePointUtil.interpolate(9_000_000, points).getRotation().getYaw(), 1e-2f);
        // a point at the very time is the stored point itself
        assertSame(points.get(1), TimePointUtil.interpolate(3_000_000, points));
    }

    @Test
    public void onlyKeyPointsShapeTheView() {
        TimePoint speed = new TimePoint();
        speed.type = 3;
        speed.timeus = 0;
        speed.speed = 2f;
        assertNull(TimePointUtil.interpolate(0, new ArrayList<>(Arrays.asList(speed))));
    }

    @Test
    public void doubleSpeedHalvesTheAudioAtTheSamePitch() {
        int sampleRate = 48000;
        // one second of a 440 Hz stereo tone
        byte[] pcm = new byte[sampleRate * 2 * 2];
        for (int i = 0; i < sampleRate; i++) {
            short s = (short) (8000 * Math.sin(2 * Math.PI * 440 * i / sampleRate));
            for (int c = 0; c < 2; c++) {
                pcm[(i * 2 + c) * 2] = (byte) s;
                pcm[(i * 2 + c) * 2 + 1] = (byte) (s >> 8);
            }
        }
        Sonic sonic = new Sonic(sampleRate, 2);
        sonic.setSpeed(2f);
        sonic.setPitch(1f);
        sonic.putBytes(pcm, pcm.length);
        sonic.flush();
        byte[] out = new byte[sonic.availableBytes()];
        sonic.receiveBytes(out, out.length);

        int frames = out.length / 4;
        assertEquals(sampleRate / 2, frames, sampleRate / 20);
        // still about 440 Hz: count rising zero crossings of the left channel in the middle part
        int crossings = 0;
        short previous = 0;
        for (int f = frames / 4; f < frames * 3 / 4; f++) {
            short s = (short) ((out[f * 4] & 0xff) | (out[f * 4 + 1] << 8));
            if (previous < 0 && s >= 0) {
                crossings++;
            }
            previous = s;
        }
        float seconds = (frames / 2f) / sampleRate;
        assertEquals(440f, crossings / seconds, 30f);

        // unchanged speed passes the bytes straight through
        Sonic same = new Sonic(sampleRate, 2);
        same.putBytes(pcm, 400);
        byte[] head = new byte[same.availableBytes()];
        same.receiveBytes(head, head.length);
        assertArrayEquals(Arrays.copyOf(pcm, 400), head);
    }

    @Test
    public void eachStereoChannelKeepsItsLevelAtOtherSpeeds() {
        int sampleRate = 48000;
        // one second of left silent / right 750 Hz, and of left 600 + 1400 Hz / right 750 Hz
        double[][][] tones = {{{}, {750}}, {{600, 1400}, {750}}};
        for (double[][] tone : tones) {
            byte[] pcm = new byte[sampleRate * 2 * 2];
            for (int i = 0; i < sampleRate; i++) {
                for (int c = 0; c < 2; c++) {
                    double v = 0;
                    for (double hz : tone[c]) {
                        v += 8000 * Math.sin(2 * Math.PI * hz * i / sampleRate);
                    }
                    pcm[(i * 2 + c) * 2] = (byte) (short) v;
                    pcm[(i * 2 + c) * 2 + 1] = (byte) ((short) v >> 8);
                }
            }
            for (float speed : new float[] {0.5f, 1.5f, 2f}) {
                Sonic sonic = new Sonic(sampleRate, 2);
                sonic.setSpeed(speed);
                sonic.setPitch(1f);
                sonic.putBytes(pcm, pcm.length);
                sonic.flush();
                byte[] out = new byte[sonic.availableBytes()];
                sonic.receiveBytes(out, out.length);
                for (int c = 0; c < 2; c++) {
                    double source = 0;
                    for (int i = 0; i < sampleRate; i++) {
                        short s = (short) ((pcm[(i * 2 + c) * 2] & 0xff) | (pcm[(i * 2 + c) * 2 + 1] << 8));
                        source += (double) s * s / sampleRate;
                    }
                    // every 5 ms of the channel holds 0.9 of its source's RMS or more, the last 20 ms
                    // (the flush's fading half segment) aside
                    double least = Double.MAX_VALUE;
                    for (int at = 0; source > 0 && at + 240 <= out.length / 4 - 960; at += 240) {
                        double sum = 0;
                        for (int f = at; f < at + 240; f++) {
                            short s = (short) ((out[(f * 2 + c) * 2] & 0xff) | (out[(f * 2 + c) * 2 + 1] << 8));
                            sum += (double) s * s;
                        }
                        least = Math.min(least, Math.sqrt(sum / 240 / source));
                    }
                    assertTrue(Arrays.deepToString(tone) + " at " + speed + "x, channel " + c + ": 5 ms RMS down to " + least, least >= 0.9);
                }
            }
        }
    }

    @Test
    public void soundAfterSpeedSectionsStaysInStep() {
        // a video's sound fed as the speed filter feeds it, in blocks of 1024 frames each at the speed its time has: 1x but over
        // 0.9-1.4 s and 1.4-1.9 s (one section, or two in a row); each step of its marker after them (each 0.25 s from 2 s on)
        // within 25 ms of where the blocks' speeds put it
        for (float[] sections : new float[][] {{0.25f, 1f}, {1.5f, 1f}, {0.5f, 2f}, {2f, 0.25f}}) {
            Sonic sonic = new Sonic(44100, 2);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            List<Double> put = new ArrayList<>();
            double at = 0;
            for (int frame = 0; frame < 3.1 * 44100; frame += 1024) {
                float speed = frame < 0.9 * 44100 || frame >= 1.9 * 44100 ? 1 : sections[frame < 1.4 * 44100 ? 0 : 1];
                ByteBuffer block = ByteBuffer.allocate(4096).order(ByteOrder.LITTLE_ENDIAN);
                for (int k = frame; k < frame + 1024; k++) {
                    block.putShort(AlbumTestSupport.tone(k)).putShort(AlbumTestSupport.tone(k));
                    if (k >= 2 * 44100 && k % 11025 == 0) {
                        put.add(at + (k - frame) / speed / 44100);
                    }
                }
                at += 1024 / speed / 44100;
                sonic.setSpeed(speed);
                sonic.putBytes(block.array(), 4096);
                byte[] bytes = new byte[sonic.availableBytes()];
                out.write(bytes, 0, sonic.receiveBytes(bytes, bytes.length));
            }
            short[] sound = new short[out.size() / 2];
            ByteBuffer.wrap(out.toByteArray()).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(sound);
            List<Double> steps = AlbumTestSupport.markerSteps(sound);
            steps = steps.subList(steps.size() - put.size(), steps.size());
            for (int i = 0; i < put.size(); i++) {
                assertEquals(Arrays.toString(sections) + ": steps at " + steps + ", put at " + put, put.get(i), steps.get(i), 0.025);
            }
        }
    }

    @Test
    public void noiseOnAShortStretchAt1xBetweenFasterNoiseGoesThrough() {
        // 70 ms at 2x, 6 ms at 1x, 46 ms at 2x: it all goes out, at least as much as the speeds put it at (before, once a
        // segment had started later than its ideal centre, the pass-through check read the speed of a dropped frame, index -185)
        Sonic sonic = new Sonic(44100, 2);
        Random noise = new Random(7);
        for (int[] block : new int[][] {{3072, 2}, {256, 1}, {1024, 2}, {1024, 2}}) {
            byte[] bytes = new byte[block[0] * 4];
            noise.nextBytes(bytes);
            sonic.setSpeed(block[1]);
            sonic.putBytes(bytes, bytes.length);
        }
        sonic.flush();
        assertTrue(sonic.availableBytes() / 4 >= 3072 / 2 + 256 + 2048 / 2);
    }
}
