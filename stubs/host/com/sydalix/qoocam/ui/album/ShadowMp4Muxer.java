/*
 * Writes an MP4 file in three steps. nativeSetup registers the file under the id that
 * Robolectric's own setup returns, then writes ftyp and a blank mdat header. Tracks are added
 * next, and each sample is appended to the mdat while its place, size and time are recorded.
 * nativeStop then fills in the mdat size, appends the moov box built from those records, and hands
 * the id back to Robolectric's stop.
 */
package com.sydalix.qoocam.ui.album;

import android.media.MediaMuxer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaMuxer;

import java.io.ByteArrayOutputStream;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the phone's MP4 writer (MediaMuxer's natives; Robolectric's own one writes the raw
 * samples one after another): the samples go into an mdat box as the app writes them, and stop
 * adds the moov box that tells each track's format (avc1 or hvc1 and mp4a sample entries, with
 * the format's csd as avcC and esds), sample times, sizes and places (one sample a chunk, times
 * in microseconds), so the file is an MP4 the readers (Mp4Samples, the app's parsers) read back.
 */
@Implements(MediaMuxer.class)
public class ShadowMp4Muxer extends ShadowMediaMuxer {

    private static final Map<Long, Mp4> FILES = new ConcurrentHashMap<>();
    private static final byte[] FTYP = box("ftyp", "isom", 0x200, "isommp41");
    private static final byte[] MATRIX = bytes(0x10000, 0, 0, 0, 0x10000, 0, 0, 0, 0x40000000);

    /** A track's format as the app added it and its samples: place in the file, size, time. */
    private static final class Track {
        final Map<String, Object> format = new HashMap<>();
        final List<long[]> samples = new ArrayList<>();
    }

    private static final class Mp4 {
        final FileChannel out;
        final List<Track> tracks = new ArrayList<>();

        Mp4(FileDescriptor fd) {
            out = new FileOutputStream(fd).getChannel();
        }
    }

    @Implementation
    protected static long nativeSetup(FileDescriptor fd, int format) throws IOException {
        long id = ShadowMediaMuxer.nativeSetup(fd, format);
        Mp4 mp4 = new Mp4(fd);
        // ftyp, then the mdat's header; its size is written at stop
        mp4.out.write(ByteBuffer.wrap(bytes(FTYP, 8, "mdat")));
        FILES.put(id, mp4);
        return id;
    }

    @Implementation
    protected static int nativeAddTrack(long id, String[] keys, Object[] values) {
        Track track = new Track();
        for (int i = 0; i < keys.length; i++) {
            track.format.put(keys[i], values[i]);
        }
        List<Track> tracks = FILES.get(id).tracks;
        tracks.add(track);
        return tracks.size() - 1;
    }

    /**
     * The flags are not read, so no stss box is written and an MP4 reader treats every sample as a
     * key frame; a phone's MediaMuxer instead records which samples carry the key-frame flag.
     */
    @Implementation
    protected static void nativeWriteSampleData(long id, int trackIndex, ByteBuffer buffer, int offset, int size,
            long presentationTimeUs, int flags) {
        Mp4 mp4 = FILES.get(id);
        ByteBuffer sample = buffer.duplicate();
        sample.limit(offset + size).position(offset);
        // the audio and video samples may come from two threads
        try {
            synchronized (mp4) {
                long at = mp4.out.position();
                while (sample.hasRemaining()) {
                    mp4.out.write(sample);
                }
                mp4.tracks.get(trackIndex).samples.add(new long[] {at, size, presentationTimeUs});
            }
        } catch (IOException e) {
            throw new RuntimeException("Unable to write the sample.", e);
        }
    }

    @Implementation
    protected static void nativeStop(long id) {
        Mp4 mp4 = FILES.remove(id);
        try {
            long end = mp4.out.position();
            mp4.out.write(ByteBuffer.wrap(bytes((int) (end - FTYP.length))), FTYP.length);
            mp4.out.write(ByteBuffer.wrap(moov(mp4.tracks)));
        } catch (IOException e) {
            throw new RuntimeException("Unable to write the moov box.", e);
        }
        ShadowMediaMuxer.nativeStop(id);
    }

    private static byte[] moov(List<Track> tracks) {
        ByteArrayOutputStream traks = new ByteArrayOutputStream();
        long longestUs = 0;
        for (int i = 0; i < tracks.size(); i++) {
            Track t = tracks.get(i);
            int n = t.samples.size();
            int[] deltas = new int[n];
            int[] sizes = new int[n];
            int[] offsets = new int[n];
            long durationUs = 0;
            for (int s = 0; s < n; s++) {
                long[] sample = t.samples.get(s);
                offsets[s] = (int) sample[0];
                sizes[s] = (int) sample[1];
                // a sample lasts until the next one; the last one as long as the one before it
                deltas[s] = s + 1 < n ? (int) (t.samples.get(s + 1)[2] - sample[2]) : s > 0 ? deltas[s - 1] : 0;
                durationUs += deltas[s];
            }
            longestUs = Math.max(longestUs, durationUs);
            int[] stts = new int[n * 2];
            for (int s = 0; s < n; s++) {
                stts[s * 2] = 1;
                stts[s * 2 + 1] = deltas[s];
            }
            String mime = (String) t.format.get("mime");
            boolean video = mime.startsWith("video/");
            int width = number(t, "width");
            int height = number(t, "height");
            byte[] stbl = box("stbl",
                    box("stsd", 0, 1, video ? videoEntry(t, mime, width, height) : audioEntry(t)),
                    box("stts", 0, n, bytes(stts)),
                    box("stsc", 0, 1, 1, 1, 1),
                    box("stsz", 0, 0, n, bytes(sizes)),
                    box("stco", 0, n, bytes(offsets)));
            byte[] minf = box("minf",
                    video ? box("vmhd", 1, new byte[8]) : box("smhd", 0, 0),
                    box("dinf", box("dref", 0, 1, box("url ", 1))),
                    stbl);
            byte[] mdia = box("mdia",
                    box("mdhd", 0, 0, 0, 1_000_000, (int) durationUs, (short) 0x55c4, (short) 0),
                    box("hdlr", 0, 0, video ? "vide" : "soun", new byte[13]),
                    minf);
            byte[] tkhd = box("tkhd", 3, 0, 0, i + 1, 0, (int) (durationUs / 1000), new byte[8], 0,
                    (short) (video ? 0 : 0x100), (short) 0, MATRIX, width << 16, height << 16);
            traks.writeBytes(box("trak", tkhd, mdia));
        }
        byte[] mvhd = box("mvhd", 0, 0, 0, 1000, (int) (longestUs / 1000), 0x10000, (short) 0x100, new byte[10],
                MATRIX, new byte[24], tracks.size() + 1);
        return box("moov", mvhd, traks.toByteArray());
    }

    /**
     * A phone's MediaMuxer writes an hvcC box for HEVC, but here an hvc1 entry carries the same
     * avcC box built from csd-0 and csd-1 as an avc1 entry does.
     */
    private static byte[] videoEntry(Track t, String mime, int width, int height) {
        byte[] sps = nal(t, "csd-0");
        byte[] pps = nal(t, "csd-1");
        byte[] avcC = sps.length < 4 ? new byte[0] : box("avcC", (byte) 1, sps[1], sps[2], sps[3], (byte) 0xff,
                (byte) 0xe1, (short) sps.length, sps, (byte) 1, (short) pps.length, pps);
        return box(mime.equals("video/hevc") ? "hvc1" : "avc1", new byte[6], (short) 1, new byte[16], (short) width,
                (short) height, 0x480000, 0x480000, 0, (short) 1, new byte[32], (short) 0x18, (short) -1, avcC);
    }

    private static byte[] audioEntry(Track t) {
        byte[] config = nal(t, "csd-0");
        byte[] decoderConfig = descriptor(4, bytes((byte) 0x40, (byte) 0x15, new byte[11],
                config.length > 0 ? descriptor(5, config) : new byte[0]));
        byte[] esds = box("esds", 0, descriptor(3, bytes((short) 0, (byte) 0, decoderConfig, descriptor(6, new byte[] {2}))));
        return box("mp4a", new byte[6], (short) 1, new byte[8], (short) number(t, "channel-count"), (short) 16, 0,
                number(t, "sample-rate") << 16, esds);
    }

    /** The format's csd bytes without a leading start code (none if the format has none). */
    private static byte[] nal(Track t, String key) {
        ByteBuffer csd = (ByteBuffer) t.format.get(key);
        if (csd == null) {
            return new byte[0];
        }
        byte[] bytes = new byte[csd.remaining()];
        csd.duplicate().get(bytes);
        int start = bytes.length > 3 && bytes[0] == 0 && bytes[1] == 0 && bytes[2] == 0 && bytes[3] == 1 ? 4
                : bytes.length > 2 && bytes[0] == 0 && bytes[1] == 0 && bytes[2] == 1 ? 3 : 0;
        return java.util.Arrays.copyOfRange(bytes, start, bytes.length);
    }

    private static int number(Track t, String key) {
        Object value = t.format.get(key);
        return value instanceof Number ? ((Number) value).intValue() : 0;
    }

    private static byte[] descriptor(int tag, byte[] body) {
        return bytes((byte) tag, (byte) body.length, body);
    }

    private static byte[] box(String type, Object... fields) {
        byte[] body = bytes(fields);
        return bytes(8 + body.length, type, body);
    }

    /** Fields big-endian one after another: Integer 4 bytes, Short 2, Byte 1, String ASCII, byte[] and int[] as they are. */
    private static byte[] bytes(Object... fields) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (Object f : fields) {
            if (f instanceof Integer) {
                out.writeBytes(ByteBuffer.allocate(4).putInt((Integer) f).array());
            } else if (f instanceof Short) {
                out.writeBytes(ByteBuffer.allocate(2).putShort((Short) f).array());
            } else if (f instanceof Byte) {
                out.write((Byte) f);
            } else if (f instanceof String) {
                out.writeBytes(((String) f).getBytes(StandardCharsets.US_ASCII));
            } else if (f instanceof int[]) {
                for (int v : (int[]) f) {
                    out.writeBytes(bytes(v));
                }
            } else {
                out.writeBytes((byte[]) f);
            }
        }
        return out.toByteArray();
    }
}
