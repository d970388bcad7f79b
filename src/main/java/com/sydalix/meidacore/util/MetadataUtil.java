/*
 * Rewrites exported JPEGs and MP4s with panorama metadata. For JPEGs, readJpeg splits a whole file
 * into header segments and scan data. The segment list is then edited by dropping or adding APP1
 * segments matched on their payload prefix, and writeJpeg puts the parts back with APP segments
 * first. For MP4s, the code scans the top-level boxes, loads moov into memory, shifts stco and
 * co64 chunk offsets when the media data follows moov, and appends a spherical uuid box to the
 * first video trak. The result goes to a temporary file that is renamed to the destination.
 * Failures are logged and returned as false or null rather than thrown.
 */
package com.sydalix.meidacore.util;

import com.sydalix.common.util.LogU;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Writes and reads the 360 metadata of exported files: an XMP packet (APP1) in JPEG photos and the
 * spherical-video uuid box in the video track of MP4 files, so that players and sharing sites show
 * them as panoramas.
 */
public class MetadataUtil {
    private static final String TAG = "MetadataUtil";

    /**
     * The XMP namespace followed by a NUL byte opens the payload of an XMP APP1 segment;
     * startsWith matches segments on these bytes.
     */
    private static final byte[] XMP_HEADER = "http://ns.adobe.com/xap/1.0/\0".getBytes(StandardCharsets.US_ASCII);
    /**
     * An EXIF APP1 payload starts with Exif and two NUL bytes.
     */
    private static final byte[] EXIF_HEADER = "Exif\0\0".getBytes(StandardCharsets.US_ASCII);
    /** The uuid of the spherical video (v1) box. */
    private static final byte[] SPHERICAL_UUID = {
            (byte) 0xff, (byte) 0xcc, (byte) 0x82, (byte) 0x63, (byte) 0xf8, (byte) 0x55, (byte) 0x4a, (byte) 0x93,
            (byte) 0x88, (byte) 0x14, (byte) 0x58, (byte) 0x7a, (byte) 0x02, (byte) 0x52, (byte) 0x1f, (byte) 0xdd};
    /**
     * readPhonePostureInPhone finds the tags by their literal Rhino: prefix, not by this
     * namespace.
     */
    private static final String RHINO_NS = "http://ns.sydalix.com/rhino/1.0/";

    // ---- JPEG ----

    /**
     * Copies the photo srcPath to dstPath; for a panorama the given XMP packet replaces any XMP the
     * photo had. Returns false when the source is not a JPEG or a file cannot be written.
     */
    public static boolean writeImage(String srcPath, String dstPath, boolean isPanorama, String xmp) {
        try {
            List<byte[]> segments = new ArrayList<>();
            // rest holds the scan data through the end of the file and is written back unchanged.
            byte[] rest = readJpeg(readFile(srcPath), segments);
            // Non-panoramas, and a null or empty packet, keep the segments as read; the output
            // then differs only in that APP segments move ahead of the others.
            if (isPanorama && xmp != null && !xmp.isEmpty()) {
                removeSegments(segments, XMP_HEADER);
                // Added at the end of the list; writeJpeg still places it among the APP segments,
                // after those already present.
                segments.add(app1(XMP_HEADER, xmp.getBytes(StandardCharsets.UTF_8)));
            }
            writeJpeg(dstPath, segments, rest);
            return true;
        } catch (IOException e) {
            LogU.e(TAG, "writeImage " + srcPath + " -> " + dstPath + ": " + e);
            return false;
        }
    }

    /**
     * Gives dstPath (e.g. a merged HDR photo) the EXIF and XMP of srcPath; its own EXIF and XMP
     * are dropped.
     */
    public static boolean writeMetaDataToPhoto(String srcPath, String dstPath) {
        try {
            List<byte[]> srcSegments = new ArrayList<>();
            readJpeg(readFile(srcPath), srcSegments);
            List<byte[]> dstSegments = new ArrayList<>();
            // Only dstPath's scan data is kept; srcPath contributes header segments alone.
            byte[] rest = readJpeg(readFile(dstPath), dstSegments);
            removeSegments(dstSegments, EXIF_HEADER);
            removeSegments(dstSegments, XMP_HEADER);
            List<byte[]> segments = new ArrayList<>();
            // Source EXIF and XMP come first in the list, so they are written ahead of dstPath's
            // remaining APP segments.
            for (byte[] segment : srcSegments) {
                if (startsWith(segment, EXIF_HEADER) || startsWith(segment, XMP_HEADER)) {
                    segments.add(segment);
                }
            }
            segments.addAll(dstSegments);
            writeJpeg(dstPath, segments, rest);
            return true;
        } catch (IOException e) {
            LogU.e(TAG, "writeMetaDataToPhoto " + srcPath + " -> " + dstPath + ": " + e);
            return false;
        }
    }

    /**
     * Stores the two lens parameter strings and the phone posture (JSON) of a fisheye photo in its
     * XMP, in place.
     */
    public static boolean writeMetadataToRhinoPhoto(String path, String lensParams0, String lensParams1, String phonePosture) {
        // Values are escaped for XML text; a null value becomes an empty element.
        String xmp = "<x:xmpmeta xmlns:x=\"adobe:ns:meta/\"><rdf:RDF xmlns:rdf=\"http://www.w3.org/1999/02/22-rdf-syntax-ns#\">"
                + "<rdf:Description rdf:about=\"\" xmlns:Rhino=\"" + RHINO_NS + "\">"
                + "<Rhino:LensParams0>" + escape(lensParams0) + "</Rhino:LensParams0>"
                + "<Rhino:LensParams1>" + escape(lensParams1) + "</Rhino:LensParams1>"
                + "<Rhino:PhonePosture>" + escape(phonePosture) + "</Rhino:PhonePosture>"
                + "</rdf:Description></rdf:RDF></x:xmpmeta>";
        // Reading and writing the same path works because readFile loads the whole file before
        // writeJpeg opens the path for output.
        return writeImage(path, path, true, xmp);
    }

    /**
     * As above, with the camera's IMU sample for the shot (raw bytes, kept as Base64) in place of
     * the phone posture.
     */
    public static boolean writeMetadataToRhinoPhoto(String path, String lensParams0, String lensParams1, byte[] imuData) {
        // NO_WRAP keeps the Base64 text on one line; null IMU data is stored as an empty
        // PhonePosture element.
        return writeMetadataToRhinoPhoto(path, lensParams0, lensParams1,
                imuData == null ? null : android.util.Base64.encodeToString(imuData, android.util.Base64.NO_WRAP));
    }

    /** The phone posture JSON stored by writeMetadataToRhinoPhoto, or null. */
    public static String readPhonePostureInPhone(String path) {
        String xmp = readXmp(path);
        if (xmp == null) {
            return null;
        }
        // Non-greedy with DOTALL, so only the first element is taken, even when its JSON spans
        // several lines.
        Matcher matcher = Pattern.compile("<Rhino:PhonePosture>(.*?)</Rhino:PhonePosture>", Pattern.DOTALL).matcher(xmp);
        return matcher.find() ? unescape(matcher.group(1)) : null;
    }

    /** The XMP packet of a JPEG, or null. */
    public static String readXmp(String path) {
        try {
            List<byte[]> segments = new ArrayList<>();
            readJpeg(readFile(path), segments);
            for (byte[] segment : segments) {
                if (startsWith(segment, XMP_HEADER)) {
                    // Skips the marker, the two length bytes and the header, so only the XML after
                    // the NUL is decoded; only the first matching segment is returned.
                    int start = 4 + XMP_HEADER.length;
                    return new String(segment, start, segment.length - start, StandardCharsets.UTF_8);
                }
            }
        } catch (IOException e) {
            LogU.w(TAG, "readXmp " + path + ": " + e);
        }
        return null;
    }

    /**
     * Splits a JPEG into its header segments (each with marker and length) up to the start of
     * scan, and returns the rest (scan data to the end).
     */
    private static byte[] readJpeg(byte[] data, List<byte[]> segments) throws IOException {
        // SOI is the bytes FF D8; anything shorter than four bytes cannot hold SOI plus one
        // segment header.
        if (data.length < 4 || (data[0] & 0xff) != 0xff || (data[1] & 0xff) != 0xd8) {
            throw new IOException("not a JPEG");
        }
        int pos = 2;
        // Each segment is FF, a marker byte, and a big-endian length that counts itself but not
        // the marker; e.g. length 0x0010 makes an 18-byte segment.
        while (pos + 4 <= data.length) {
            if ((data[pos] & 0xff) != 0xff) {
                throw new IOException("bad marker at " + pos);
            }
            int marker = data[pos + 1] & 0xff;
            // At start of scan (DA) the loop stops; SOS and everything after it go into rest
            // untouched.
            if (marker == 0xda) {
                break;
            }
            int length = ((data[pos + 2] & 0xff) << 8) | (data[pos + 3] & 0xff);
            if (pos + 2 + length > data.length) {
                throw new IOException("segment past the end");
            }
            byte[] segment = new byte[2 + length];
            System.arraycopy(data, pos, segment, 0, segment.length);
            segments.add(segment);
            pos += segment.length;
        }
        // If the loop ends because fewer than four bytes remain, those bytes become rest.
        byte[] rest = new byte[data.length - pos];
        System.arraycopy(data, pos, rest, 0, rest.length);
        return rest;
    }

    /** Writes SOI, the segments (APP segments first, as readers expect them) and the rest. */
    private static void writeJpeg(String path, List<byte[]> segments, byte[] rest) throws IOException {
        // The output is built in memory first and the file is opened only once it is complete,
        // which is what lets path be the file just read.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(0xff);
        out.write(0xd8);
        for (byte[] segment : segments) {
            // Two passes move every APP0 to APP15 segment ahead of the others while keeping the
            // order within each group.
            if (isApp(segment)) {
                out.write(segment);
            }
        }
        for (byte[] segment : segments) {
            if (!isApp(segment)) {
                out.write(segment);
            }
        }
        out.write(rest);
        try (OutputStream os = new FileOutputStream(path)) {
            out.writeTo(os);
        }
    }

    private static boolean isApp(byte[] segment) {
        int marker = segment[1] & 0xff;
        return marker >= 0xe0 && marker <= 0xef;
    }

    private static byte[] app1(byte[] header, byte[] payload) throws IOException {
        int length = 2 + header.length + payload.length;
        // The 16-bit length counts itself, the header and the payload; with the 29-byte XMP
        // header, at most 65,504 bytes of XML fit.
        if (length > 0xffff) {
            throw new IOException("XMP too large");
        }
        byte[] segment = new byte[2 + length];
        segment[0] = (byte) 0xff;
        segment[1] = (byte) 0xe1;
        // Big-endian: high byte first; the cast in the next line keeps the low eight bits.
        segment[2] = (byte) (length >> 8);
        segment[3] = (byte) length;
        System.arraycopy(header, 0, segment, 4, header.length);
        System.arraycopy(payload, 0, segment, 4 + header.length, payload.length);
        return segment;
    }

    /** True for an APP1 segment whose payload starts with header. */
    private static boolean startsWith(byte[] segment, byte[] header) {
        // Only APP1 (E1) segments are compared, and segments too short to hold the header are
        // rejected before indexing.
        if ((segment[1] & 0xff) != 0xe1 || segment.length < 4 + header.length) {
            return false;
        }
        for (int i = 0; i < header.length; i++) {
            if (segment[4 + i] != header[i]) {
                return false;
            }
        }
        return true;
    }

    private static void removeSegments(List<byte[]> segments, byte[] header) {
        // Walking backward lets remove(i) drop a match without skipping the element that slides
        // into i.
        for (int i = segments.size() - 1; i >= 0; i--) {
            if (startsWith(segments.get(i), header)) {
                segments.remove(i);
            }
        }
    }

    // ---- MP4 ----

    /**
     * Copies the video srcPath to dstPath with spherical (equirectangular) metadata in its video
     * track; stereo marks a left-right stereo (VR180) video. type 0 is a converted photo, 1 a
     * recorded video (named as the stitching software).
     */
    public static boolean writeVideo(String srcPath, String dstPath, boolean stereo, int type) {
        // Width and height 0 leave out the full-pano size tags; a mono video passes null and gets
        // no StereoMode tag.
        return injectSpherical(srcPath, dstPath, stereo ? "left-right" : null, type == 0 ? "photo" : "video", 0, 0);
    }

    /** Top-bottom stereo 360 video of width x height for YouTube. */
    public static boolean writeVideoYouTube3D(String srcPath, String dstPath, int width, int height) {
        return injectSpherical(srcPath, dstPath, "top-bottom", "video", width, height);
    }

    private static boolean injectSpherical(String srcPath, String dstPath, String stereoMode, String source, int width, int height) {
        StringBuilder xml = new StringBuilder()
                .append("<?xml version=\"1.0\"?><rdf:SphericalVideo xmlns:rdf=\"http://www.w3.org/1999/02/22-rdf-syntax-ns#\"")
                .append(" xmlns:GSpherical=\"http://ns.google.com/videos/1.0/spherical/\">")
                .append("<GSpherical:Spherical>true</GSpherical:Spherical>")
                .append("<GSpherical:Stitched>true</GSpherical:Stitched>")
                .append("<GSpherical:StitchingSoftware>mediacore ").append(source).append("</GSpherical:StitchingSoftware>")
                .append("<GSpherical:ProjectionType>equirectangular</GSpherical:ProjectionType>");
        if (stereoMode != null) {
            xml.append("<GSpherical:StereoMode>").append(stereoMode).append("</GSpherical:StereoMode>");
        }
        if (width > 0 && height > 0) {
            xml.append("<GSpherical:FullPanoWidthPixels>").append(width).append("</GSpherical:FullPanoWidthPixels>")
                    .append("<GSpherical:FullPanoHeightPixels>").append(height).append("</GSpherical:FullPanoHeightPixels>");
        }
        xml.append("</rdf:SphericalVideo>");
        byte[] payload = xml.toString().getBytes(StandardCharsets.UTF_8);
        // A uuid box is a 32-bit total size, the type uuid, the 16-byte uuid and then the XML;
        // e.g. 500 bytes of XML make a 524-byte box.
        ByteBuffer uuidBox = ByteBuffer.allocate(8 + 16 + payload.length);
        uuidBox.putInt(uuidBox.capacity()).put("uuid".getBytes(StandardCharsets.US_ASCII)).put(SPHERICAL_UUID).put(payload);
        File dst = new File(dstPath);
        // Output goes to dstPath.tmp, which is renamed to dstPath only after both streams have
        // closed.
        File tmp = new File(dstPath + ".tmp");
        try {
            try (RandomAccessFile in = new RandomAccessFile(srcPath, "r");
                 OutputStream os = new FileOutputStream(tmp)) {
                long length = in.length();
                long moov = -1;
                long moovSize = 0;
                long mdat = -1;
                byte[] header = new byte[16];
                // Walks top-level boxes only, recording the first moov and the first mdat.
                for (long pos = 0; pos + 8 <= length; ) {
                    in.seek(pos);
                    in.readFully(header, 0, 8);
                    long size = ByteBuffer.wrap(header, 0, 4).getInt() & 0xffffffffL;
                    // Size 1 means a 64-bit size follows the type; size 0 means the box runs to
                    // the end of the file.
                    if (size == 1) {
                        in.readFully(header, 8, 8);
                        size = ByteBuffer.wrap(header, 8, 8).getLong();
                    } else if (size == 0) {
                        size = length - pos;
                    }
                    // A size below 8 cannot hold a box header, so the scan stops there instead of
                    // looping in place.
                    if (size < 8) {
                        break;
                    }
                    String boxType = new String(header, 4, 4, StandardCharsets.US_ASCII);
                    if (moov < 0 && boxType.equals("moov")) {
                        moov = pos;
                        moovSize = size;
                    } else if (mdat < 0 && boxType.equals("mdat")) {
                        mdat = pos;
                    }
                    pos += size;
                }
                if (moov < 0) {
                    throw new IOException("no moov");
                }
                // The whole moov box is read into memory.
                byte[] moovData = new byte[(int) moovSize];
                in.seek(moov);
                in.readFully(moovData);
                // When mdat follows moov, growing moov pushes every sample down by the box size,
                // so each chunk offset is raised by that amount. With mdat first, or with no mdat,
                // the offsets stay valid.
                if (mdat > moov) {
                    // Starts at 8 to skip moov's own header.
                    shiftChunkOffsets(ByteBuffer.wrap(moovData), 8, moovData.length, uuidBox.capacity());
                }
                byte[] out = insertIntoVideoTrack(moovData, uuidBox.array());
                // Writes the bytes before moov, then the enlarged moov, then everything after the
                // old moov, in file order.
                copyRange(in, 0, moov, os);
                os.write(out);
                copyRange(in, moov + moovSize, length, os);
            }
            if (!tmp.renameTo(dst)) {
                throw new IOException("cannot rename " + tmp);
            }
            return true;
        } catch (IOException e) {
            // Runs even when the tmp file was never created; the result of delete is ignored.
            tmp.delete();
            LogU.e(TAG, "writeVideo " + srcPath + " -> " + dstPath + ": " + e);
            return false;
        }
    }

    /**
     * Appends box to the video trak of the moov box and grows the sizes of trak and moov. The
     * caller moves the chunk offsets (stco/co64) when the media data lies after moov.
     */
    private static byte[] insertIntoVideoTrack(byte[] data, byte[] box) throws IOException {
        // data holds moov alone, so it is found at offset 0.
        int moov = findBox(data, 0, data.length, "moov");
        if (moov < 0) {
            throw new IOException("no moov");
        }
        int moovEnd = moov + (int) boxSize(data, moov);
        int trak = -1;
        // Only direct children of moov are checked, and the first trak whose handler is vide is
        // used.
        for (int pos = moov + 8; pos < moovEnd; pos += (int) boxSize(data, pos)) {
            if (type(data, pos).equals("trak") && isVideoTrack(data, pos)) {
                trak = pos;
                break;
            }
        }
        if (trak < 0) {
            throw new IOException("no video track");
        }
        int trakEnd = trak + (int) boxSize(data, trak);
        ByteBuffer buffer = ByteBuffer.wrap(data);
        // buffer wraps data, so both sizes are rewritten as 32-bit fields in data itself before it
        // is copied into out.
        buffer.putInt(trak, (int) boxSize(data, trak) + box.length);
        buffer.putInt(moov, (int) boxSize(data, moov) + box.length);
        byte[] out = new byte[data.length + box.length];
        // The new box goes right after the old end of trak, making it trak's last child.
        System.arraycopy(data, 0, out, 0, trakEnd);
        System.arraycopy(box, 0, out, trakEnd, box.length);
        System.arraycopy(data, trakEnd, out, trakEnd + box.length, data.length - trakEnd);
        return out;
    }

    private static boolean isVideoTrack(byte[] data, int trak) {
        int mdia = findBox(data, trak + 8, trak + (int) boxSize(data, trak), "mdia");
        if (mdia < 0) {
            return false;
        }
        int hdlr = findBox(data, mdia + 8, mdia + (int) boxSize(data, mdia), "hdlr");
        // hdlr: header, version/flags, pre_defined, then the handler type
        return hdlr >= 0 && new String(data, hdlr + 16, 4, StandardCharsets.US_ASCII).equals("vide");
    }

    /**
     * Box types whose children shiftChunkOffsets descends into, on the way to the stco and co64
     * boxes inside stbl.
     */
    private static final String[] CONTAINERS = {"trak", "mdia", "minf", "stbl", "edts", "dinf"};

    private static void shiftChunkOffsets(ByteBuffer buffer, int start, int end, int delta) {
        for (int pos = start; pos + 8 <= end; ) {
            long size = boxSize(buffer.array(), pos);
            if (size < 8) {
                return;
            }
            String type = type(buffer.array(), pos);
            if (type.equals("stco")) {
                // Full-box layout: 8-byte header, 4 bytes of version and flags, then the entry
                // count at +12 and the entries from +16.
                int count = buffer.getInt(pos + 12);
                for (int i = 0; i < count; i++) {
                    int at = pos + 16 + i * 4;
                    // Each 4-byte entry is changed in place in moovData through the wrapping
                    // buffer.
                    buffer.putInt(at, buffer.getInt(at) + delta);
                }
            } else if (type.equals("co64")) {
                int count = buffer.getInt(pos + 12);
                for (int i = 0; i < count; i++) {
                    int at = pos + 16 + i * 8;
                    // co64 entries are eight bytes each.
                    buffer.putLong(at, buffer.getLong(at) + delta);
                }
            } else {
                for (String container : CONTAINERS) {
                    if (container.equals(type)) {
                        shiftChunkOffsets(buffer, pos + 8, pos + (int) size, delta);
                        break;
                    }
                }
            }
            pos += (int) size;
        }
    }

    /**
     * Searches only the siblings between start and end, never their children, and returns -1 when
     * no box has that name or a size is below 8.
     */
    private static int findBox(byte[] data, int start, int end, String name) {
        for (int pos = start; pos + 8 <= end; ) {
            long size = boxSize(data, pos);
            if (size < 8) {
                return -1;
            }
            if (type(data, pos).equals(name)) {
                return pos;
            }
            pos += (int) size;
        }
        return -1;
    }

    /** The size of the box at pos; 0 (to the end of the file) is returned as the remaining length. */
    private static long boxSize(byte[] data, int pos) {
        // The size field is unsigned, so it is masked into a long.
        long size = ByteBuffer.wrap(data, pos, 4).getInt() & 0xffffffffL;
        if (size == 1) {
            size = ByteBuffer.wrap(data, pos + 8, 8).getLong();
        } else if (size == 0) {
            // Here size 0 reaches to the end of the given array.
            size = data.length - pos;
        }
        return size;
    }

    private static String type(byte[] data, int pos) {
        return new String(data, pos + 4, 4, StandardCharsets.US_ASCII);
    }

    // ---- helpers ----

    private static void copyRange(RandomAccessFile in, long from, long to, OutputStream os) throws IOException {
        // Copies in 64 KB chunks, so memory use stays the same whatever the size of the media
        // data.
        byte[] buf = new byte[64 * 1024];
        in.seek(from);
        for (long left = to - from; left > 0; ) {
            // read may return fewer bytes than asked for; the loop goes on until the range is done
            // and treats an early end of file as an error.
            int n = in.read(buf, 0, (int) Math.min(buf.length, left));
            if (n < 0) {
                throw new IOException("unexpected end of file");
            }
            os.write(buf, 0, n);
            left -= n;
        }
    }

    private static byte[] readFile(String path) throws IOException {
        File file = new File(path);
        // A missing path or a directory fails here with the path in the message.
        if (!file.isFile()) {
            throw new IOException("no file " + path);
        }
        return Files.readAllBytes(file.toPath());
    }

    private static String escape(String s) {
        if (s == null) {
            return "";
        }
        // & is replaced first so the & in the new &lt; and &gt; is not escaped again; quotes are
        // left as they are, which element text allows.
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static String unescape(String s) {
        // &amp; is undone last, so a stored &amp;lt; comes back as the text &lt; rather than as <.
        return s.replace("&lt;", "<").replace("&gt;", ">").replace("&amp;", "&");
    }
}
