/*
 * Finds the top-level moov box of an MP4 read from a content Uri, a local path or an HTTP URL, and
 * collects the trak boxes inside it. Each constructor runs the search at once. For streams it
 * reads box headers and skips payloads; for HTTP it fetches each header with a byte-range request
 * and jumps ahead by the box size. The moov payload is loaded whole into memory and split into
 * child boxes, and each trak child becomes a TrakBox. getTracks and getVideoTrack read that list
 * afterwards.
 */
package com.sydalix.meidacore.parser.moov;

import android.content.Context;
import android.net.Uri;

import com.sydalix.common.util.LogU;
import com.sydalix.meidacore.parser.moov.box.TrakBox;
import com.sydalix.meidacore.tag.KdBoxParser;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class MoovParser {

    private static final String BOX_NAME = "moov";

    /**
     * Starts as an empty list and is replaced only when a moov payload is parsed, so it is never
     * null.
     */
    private List<TrakBox> mTracks;

    /**
     * MoovParser constructor based on content uri.
     * @param context the specific context use to open input stream.
     * @param uri content uri.
     * @throws IOException throw on open or read input stream.
     */
    public MoovParser(Context context, Uri uri) throws IOException {
        mTracks = new ArrayList<>();

        // A null uri leaves the parser with no tracks instead of failing; a null path behaves the
        // same way.
        if (uri == null) {
            return;
        }

        try (InputStream input = context.getContentResolver().openInputStream(uri)) {
            parse(input, BOX_NAME);
        }
    }

    /**
     * Constructs a moov parser based on the input file path.
     *
     * @param filePath Input file path. If it starts with "http", it will be treated as an http url.
     * @throws IOException Throws if read fails.
     */
    public MoovParser(String filePath) throws IOException {
        mTracks = new ArrayList<>();

        if (filePath == null) {
            return;
        }

        // Any path starting with http, including https, goes through range requests.
        if (filePath.startsWith("http")) {
            parseHttp(filePath, BOX_NAME);
        } else {
            try (FileInputStream input = new FileInputStream(filePath)) {
                parse(input, BOX_NAME);
            }
        }
    }

    private void parse(InputStream input, final String boxName) throws IOException {
        // parse main data
        byte[] named = new byte[4];
        byte[] length = new byte[4];
        byte[] longLength = new byte[8];
        int skip;
        long skipBytes;
        // A short read of the 4-byte size, as at end of stream, ends the walk.
        while (input.read(length) == 4) {
            // read box name
            if (input.read(named) != 4) {
                LogU.w("invalid name");
                return;
            }

            skip = 8;
            long boxSize;

            // read box size
            boxSize = KdBoxParser.getBe(length);
            // A size field of 1 means a 64-bit size follows the name, which makes the header 16
            // bytes instead of 8.
            if (boxSize == 1) {
                // box larger than 4G
                if (input.read(longLength) != 8) {
                    return;
                }
                boxSize = KdBoxParser.getBe(longLength);
                skip += 8;
            }
            skipBytes = boxSize - skip;
            // skipBytes is the part of the box after its header; a size smaller than the header,
            // such as 0, makes it negative and stops the search.
            if (skipBytes < 0) {
                LogU.w("invalid box size " + skipBytes);
                return;
            }

            String name = new String(named, StandardCharsets.UTF_8);

            // find target box
            if (name.equals(boxName)) {
                // The payload goes into one byte array indexed by int, so a larger moov is
                // refused.
                if (skipBytes > Integer.MAX_VALUE) {
                    LogU.w("invalid box size " + skipBytes);
                    return;
                }
                LogU.d("box " + boxName + " size " + skipBytes);
                byte[] data = readBytes(input, (int) skipBytes);
                parseBox(data);
                return;
            } else {
                LogU.d("skip bytes " + skip);
            }
            // A partial skip, as near end of file, ends the search without a moov.
            if (input.skip(skipBytes) != skipBytes) {
                LogU.w("Invalid length to skip");
                return;
            }
        }
        LogU.w("invalid size");
    }

    private void parseHttp(String url, final String boxName) throws IOException {
        long offset = 0;
        byte[] header;
        long boxSize;
        int parseType;

        while (true) {
            LogU.d("fetching data at offset " + offset);
            parseType = 16;
            // Sixteen bytes cover both the 8-byte and the 16-byte header forms; a shorter or
            // failed reply ends the search.
            header = load(url, offset, 16);// enough for box size and box name
            if (header == null || header.length < 16) {
                LogU.w("data is null");
                return;
            }

            // read box size
            boxSize = KdBoxParser.getBe(header, 0, 4);
            if (boxSize != 1) {
                // plain 8 byte header
                parseType = 8;
            }
            if (boxSize == 1) {
                // box larger than 4G
                boxSize = KdBoxParser.getBe(header, 8, 8);
            }
            // parseType now holds the header length, and a box must be at least that long; a
            // non-matching box advances offset by its full size to the next sibling.
            if (boxSize < parseType) {
                LogU.w("invalid box size " + boxSize);
                return;
            }

            LogU.d("data fetched " + header.length + " box size " + boxSize);
            if (new String(header, 4, 4, StandardCharsets.UTF_8).equals(boxName)) {
                // box found
                break;
            }
            // try next box
            offset += boxSize;
        }

        if (boxSize - parseType > Integer.MAX_VALUE) {
            LogU.w("invalid box size " + boxSize);
            return;
        }
        // The payload is requested starting just after the header: a moov at offset 1000 with an
        // 8-byte header is fetched from 1008.
        byte[] data = load(url, offset + parseType, (int) (boxSize - parseType));
        if (data == null) {
            LogU.w("data is null");
            return;
        }
        LogU.d("box found at " + offset + " size " + boxSize + " data size " + data.length);
        parseBox(data);
    }

    private byte[] load(String url, long start, int size) throws IOException {
        URL u;
        HttpURLConnection conn = null;
        try {
            u = new URL(url);
            conn = (HttpURLConnection) u.openConnection();
            conn.setRequestMethod("GET");
            conn.setRequestProperty("Connection", "keep-alive");
            conn.setRequestProperty("Accept-Ranges", "bytes");
            conn.setRequestProperty("Cache-control", "no-cache");
            conn.setRequestProperty("User-Agent", "LibHttp/1.3.8");
            // The Range end is inclusive, hence the minus one: start 0 and size 16 request
            // bytes=0-15.
            long end = start + size - 1;
            conn.setRequestProperty("Range", "bytes=" + start + "-" + end);
            conn.connect();
            LogU.d("load range bytes=" + start + "-" + end + " from " + url);

            try (InputStream input = conn.getInputStream()) {
                return readBytes(input, size);
            }
        } catch (Exception e) {
            // Failures are logged and swallowed, so callers get null instead of an exception, and
            // the connection is closed in finally whenever one was opened.
            e.printStackTrace();
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }

        return null;
    }

    /**
     * Reads up to size bytes in chunks of at most 8192 and returns fewer if the stream ends early;
     * a size of 0 returns an empty array without reading.
     */
    private static byte[] readBytes(InputStream input, int size) throws IOException {
        int chunk = Math.min(size, 8192);
        ByteArrayOutputStream out = new ByteArrayOutputStream(chunk);
        byte[] buf = new byte[chunk];
        int readed = 0;
        while (readed < size) {
            int len = input.read(buf, 0, Math.min(buf.length, size - readed));
            if (len < 0) {
                LogU.d("Error or EOS: " + len);
                break;
            }
            out.write(buf, 0, len);
            readed += len;
        }
        return out.toByteArray();
    }

    /**
     * Only direct children of moov are scanned, only those named trak become tracks, and the new
     * list replaces the previous one.
     */
    private void parseBox(byte[] data) {
        List<BoxUtil.BoxInfo> infoList = BoxUtil.parseBoxes(data, 0, data.length);
        LogU.d("info list " + infoList);
        List<TrakBox> tracks = new ArrayList<>();
        for (BoxUtil.BoxInfo info : infoList) {
            if ("trak".equals(info.name)) {
                TrakBox trak = new TrakBox(data, info.offset, info.size);
                tracks.add(trak);
            }
        }
        mTracks = tracks;
    }

    public List<TrakBox> getTracks() {
        return mTracks;
    }

    /**
     * Returns the first track that reports itself as video, or null when there is none, including
     * when no moov was found.
     */
    public TrakBox getVideoTrack() {
        for (TrakBox track : mTracks) {
            if (track.isVideo()) {
                return track;
            }
        }
        return null;
    }
}
