/*
 * The constructor reads the whole file, and walk descends through its boxes, filling one Track per
 * trak with the times, sizes, sync flags and file offsets of its samples. The select, sampleTrack,
 * read, advance and seek calls then step through the selected tracks as a demuxer does, each time
 * serving the track whose next sample has the earliest time.
 */
package com.sydalix.qoocam.ui.album;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the stand-ins for the phone's MP4 demuxer and the media core's ffmpeg demuxer
 * (ShadowMp4MediaExtractor, ShadowFFmpegExtractor): the tracks and samples of an MP4 file, read
 * from its moov box (tkhd, mdhd, hdlr, stsd, stts, stss, stsz, stsc, stco); a local file, or an
 * http(s) source fetched whole, as ffmpeg reads one over the network.
 */
final class Mp4Samples {

    static final class Track {
        String mime;
        int timescale;
        int width;
        int height;
        int sampleRate;
        int channelCount;
        long durationUs;
        float fps;
        long[] timesUs;
        int[] sizes;
        long[] offsets;
        boolean[] sync;

        int indexAtOrBefore(long timeUs) {
            int found = 0;
            for (int i = 0; i < timesUs.length; i++) {
                if (timesUs[i] <= timeUs && sync[i]) {
                    found = i;
                }
            }
            return found;
        }
    }

    /** The largest sample of the files read, which a codec's buffers hold (ShadowSurfaceCodec). */
    static volatile int largestSample;

    final List<Track> tracks = new ArrayList<>();
    private final byte[] file;

    Mp4Samples(String path) throws IOException {
        if (path.startsWith("http")) {
            try (InputStream in = new URL(path).openStream()) {
                file = in.readAllBytes();
            }
        } else {
            file = Files.readAllBytes(Paths.get(path));
        }
        walk(0, file.length, null);
        if (tracks.isEmpty()) {
            throw new IOException("no tracks in " + path);
        }
        for (Track t : tracks) {
            for (int i = 0; t.sizes != null && i < t.sizes.length; i++) {
                largestSample = Math.max(largestSample, t.sizes[i]);
            }
        }
    }

    // ---- reading, as a demuxer does: the samples of the selected tracks in time order ----

    /** The selected tracks, in the order selected, each with the index of its next sample. */
    private final Map<Integer, Integer> selected = new LinkedHashMap<>();

    Track track(int id) {
        return id < 0 || id >= tracks.size() ? null : tracks.get(id);
    }

    /** Selects the track from its start; one already selected keeps its place. */
    void select(int id) {
        if (track(id) != null) {
            selected.putIfAbsent(id, 0);
        }
    }

    void unselect(int id) {
        selected.remove(id);
    }

    /** The selected track whose next sample comes first, while one has samples left, else -1. */
    int sampleTrack() {
        int first = -1;
        for (Map.Entry<Integer, Integer> e : selected.entrySet()) {
            Track t = tracks.get(e.getKey());
            if (e.getValue() < t.timesUs.length
                    && (first < 0 || t.timesUs[e.getValue()] < tracks.get(first).timesUs[selected.get(first)])) {
                first = e.getKey();
            }
        }
        return first;
    }

    private Track current() {
        return track(sampleTrack());
    }

    private int index() {
        return selected.get(sampleTrack());
    }

    long sampleTimeUs() {
        Track t = current();
        return t == null ? -1 : t.timesUs[index()];
    }

    boolean sampleIsSync() {
        Track t = current();
        return t != null && t.sync[index()];
    }

    /** Copies the current sample into the buffer at offset; -1 at the end. */
    int read(ByteBuffer buffer, int offset) {
        Track t = current();
        if (t == null) {
            return -1;
        }
        int index = index();
        buffer.clear();
        buffer.position(offset);
        buffer.put(file, (int) t.offsets[index], t.sizes[index]);
        buffer.flip();
        buffer.position(offset);
        return t.sizes[index];
    }

    boolean advance() {
        int id = sampleTrack();
        if (id < 0) {
            return false;
        }
        selected.put(id, selected.get(id) + 1);
        return current() != null;
    }

    /** Goes, in each selected track, to the key frame at or before the time. */
    void seek(long timeUs) {
        for (Map.Entry<Integer, Integer> e : selected.entrySet()) {
            e.setValue(tracks.get(e.getKey()).indexAtOrBefore(timeUs));
        }
    }

    private void walk(int from, int to, Track track) {
        ByteBuffer b = ByteBuffer.wrap(file);
        int pos = from;
        int[] chunkFirst = null;
        int[] chunkSamples = null;
        long[] chunkOffsets = null;
        while (pos + 8 <= to) {
            int size = b.getInt(pos);
            String type = new String(file, pos + 4, 4, StandardCharsets.US_ASCII);
            int body = pos + 8;
            if (size < 8 || pos + size > to) {
                return;
            }
            switch (type) {
                case "moov":
                case "mdia":
                case "minf":
                case "stbl":
                    walk(body, pos + size, track);
                    break;
                case "trak":
                    Track t = new Track();
                    walk(body, pos + size, t);
                    tracks.add(t);
                    break;
                case "tkhd":
                    track.width = b.getInt(body + 76) >>> 16;
                    track.height = b.getInt(body + 80) >>> 16;
                    break;
                case "mdhd":
                    track.timescale = b.getInt(body + 12);
                    break;
                case "hdlr":
                    String handler = new String(file, body + 8, 4, StandardCharsets.US_ASCII);
                    // Unlike MediaExtractor, which reports each track's own codec, any video track
                    // is video/avc here unless its sample entry is hvc1 or hev1 (stsd below), and
                    // any sound track is audio/mp4a-latm.
                    track.mime = handler.equals("vide") ? "video/avc" : handler.equals("soun") ? "audio/mp4a-latm" : handler;
                    break;
                case "stsd":
                    String format = new String(file, body + 12, 4, StandardCharsets.US_ASCII);
                    if (format.equals("hvc1") || format.equals("hev1")) {
                        track.mime = "video/hevc";
                    }
                    if (format.equals("mp4a")) {
                        // the audio sample entry: channel count, then the sample rate as 16.16
                        track.channelCount = b.getShort(body + 32);
                        track.sampleRate = b.getInt(body + 40) >>> 16;
                    }
                    break;
                case "stts": {
                    int timescale = track.timescale;
                    int entries = b.getInt(body + 4);
                    List<Long> times = new ArrayList<>();
                    long t0 = 0;
                    for (int e = 0; e < entries; e++) {
                        int count = b.getInt(body + 8 + e * 8);
                        int delta = b.getInt(body + 12 + e * 8);
                        for (int i = 0; i < count; i++) {
                            // Times come from stts alone, so they are decode times. Composition
                            // offsets (ctts) are not read, while MediaExtractor gives presentation
                            // times, so with B-frames the two differ.
                            times.add(t0 * 1_000_000L / timescale);
                            t0 += delta;
                        }
                    }
                    track.timesUs = times.stream().mapToLong(Long::longValue).toArray();
                    track.durationUs = t0 * 1_000_000L / timescale;
                    track.fps = times.size() * 1e6f / track.durationUs;
                    track.sync = new boolean[times.size()];
                    java.util.Arrays.fill(track.sync, true);
                    break;
                }
                case "stss": {
                    java.util.Arrays.fill(track.sync, false);
                    int entries = b.getInt(body + 4);
                    for (int e = 0; e < entries; e++) {
                        track.sync[b.getInt(body + 8 + e * 4) - 1] = true;
                    }
                    break;
                }
                case "stsz": {
                    int fixed = b.getInt(body + 4);
                    int count = b.getInt(body + 8);
                    track.sizes = new int[count];
                    for (int i = 0; i < count; i++) {
                        track.sizes[i] = fixed != 0 ? fixed : b.getInt(body + 12 + i * 4);
                    }
                    break;
                }
                case "stsc": {
                    int entries = b.getInt(body + 4);
                    chunkFirst = new int[entries];
                    chunkSamples = new int[entries];
                    for (int e = 0; e < entries; e++) {
                        chunkFirst[e] = b.getInt(body + 8 + e * 12);
                        chunkSamples[e] = b.getInt(body + 12 + e * 12);
                    }
                    break;
                }
                // Only 32-bit stco chunk offsets are read here, where MediaExtractor reads co64
                // too. A co64 box falls to default, so a track that has one gets no sample
                // offsets.
                case "stco": {
                    int entries = b.getInt(body + 4);
                    chunkOffsets = new long[entries];
                    for (int e = 0; e < entries; e++) {
                        chunkOffsets[e] = b.getInt(body + 8 + e * 4) & 0xffffffffL;
                    }
                    break;
                }
                default:
                    break;
            }
            pos += size;
        }
        if (track != null && chunkOffsets != null && chunkFirst != null && track.sizes != null) {
            // samples laid out chunk by chunk
            track.offsets = new long[track.sizes.length];
            int sample = 0;
            for (int chunk = 1; chunk <= chunkOffsets.length && sample < track.sizes.length; chunk++) {
                int perChunk = 0;
                for (int e = 0; e < chunkFirst.length; e++) {
                    if (chunkFirst[e] <= chunk) {
                        perChunk = chunkSamples[e];
                    }
                }
                long offset = chunkOffsets[chunk - 1];
                for (int i = 0; i < perChunk && sample < track.sizes.length; i++, sample++) {
                    track.offsets[sample] = offset;
                    offset += track.sizes[sample];
                }
            }
        }
    }
}
