package com.sydalix.meidacore.exif2;

import android.graphics.Bitmap;

import com.sydalix.common.util.LogU;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads all EXIF tags of a JPEG (IFD0, the EXIF and GPS IFDs and IFD1) and writes changed tags
 * back. Writing goes through androidx ExifInterface, which rewrites the APP1 segment.
 */
public class ExifInterface {
    private static final String TAG = "ExifInterface";

    public static final int TAG_USER_COMMENT = 0x9286;

    public static final int IFD_0 = 0;
    public static final int IFD_1 = 1;
    public static final int IFD_EXIF = 2;
    public static final int IFD_GPS = 4;
    public static final int IFD_INTEROPERABILITY = 3;

    private static final int TAG_EXIF_IFD = 0x8769;
    private static final int TAG_GPS_IFD = 0x8825;
    private static final int TAG_INTEROP_IFD = 0xa005;
    private static final int[] TYPE_SIZES = {0, 1, 1, 2, 4, 8, 1, 1, 2, 4, 8, 4, 8};

    /** androidx attribute names of the tags this class writes. */
    private static final Map<Integer, String> WRITABLE = new LinkedHashMap<>();

    static {
        WRITABLE.put(TAG_USER_COMMENT, androidx.exifinterface.media.ExifInterface.TAG_USER_COMMENT);
        WRITABLE.put(0x010e, androidx.exifinterface.media.ExifInterface.TAG_IMAGE_DESCRIPTION);
        WRITABLE.put(0x0131, androidx.exifinterface.media.ExifInterface.TAG_SOFTWARE);
    }

    private final List<ExifTag> mTags = new ArrayList<>();
    private final Map<Integer, ExifTag> mChanged = new LinkedHashMap<>();
    private Bitmap mThumbnail;

    /**
     * Reads the tags of the IFDs selected by options (bit 0 IFD0, 1 IFD1, 2 EXIF, 3 GPS, 4 interop,
     * 5 thumbnail; 63 reads all).
     */
    public void readExif(String path, int options) throws IOException {
        mTags.clear();
        byte[] data = Files.readAllBytes(Paths.get(path));
        ByteBuffer tiff = findTiff(data);
        if (tiff == null) {
            return;
        }
        ByteOrder order = tiff.getShort(0) == 0x4949 ? ByteOrder.LITTLE_ENDIAN : ByteOrder.BIG_ENDIAN;
        tiff.order(order);
        int ifd0 = tiff.getInt(4);
        int next = readIfd(tiff, ifd0, IFD_0, options);
        if (next > 0 && (options & 0x02) != 0) {
            readIfd(tiff, next, IFD_1, options);
        }
    }

    public List<ExifTag> getAllTags() {
        return mTags.isEmpty() ? null : new ArrayList<>(mTags);
    }

    /** A tag of the given id and TIFF type holding value (a String or byte[]); null for another value. */
    public ExifTag buildTag(int tagId, int type, Object value) {
        byte[] bytes;
        if (value instanceof String) {
            bytes = (((String) value) + '\0').getBytes(StandardCharsets.UTF_8);
        } else if (value instanceof byte[]) {
            bytes = (byte[]) value;
        } else {
            return null;
        }
        return new ExifTag((short) tagId, (short) type, bytes.length, tagId == TAG_USER_COMMENT ? IFD_EXIF : IFD_0, bytes);
    }

    /** Replaces the tag of the same id; written by writeExif. */
    public void setTag(ExifTag tag) {
        for (int i = mTags.size() - 1; i >= 0; i--) {
            if (mTags.get(i).getTagId() == tag.getTagId()) {
                mTags.remove(i);
            }
        }
        mTags.add(tag);
        mChanged.put(tag.getTagId() & 0xffff, tag);
    }

    public void setCompressedThumbnail(Bitmap thumbnail) {
        mThumbnail = thumbnail;
    }

    /** Writes the tags set since reading into the JPEG at path. */
    public void writeExif(String path) throws IOException {
        androidx.exifinterface.media.ExifInterface exif = new androidx.exifinterface.media.ExifInterface(path);
        for (Map.Entry<Integer, ExifTag> entry : mChanged.entrySet()) {
            String name = WRITABLE.get(entry.getKey());
            if (name == null) {
                LogU.w(TAG, "tag 0x" + Integer.toHexString(entry.getKey()) + " is not written");
                continue;
            }
            exif.setAttribute(name, entry.getValue().getValueAsString());
        }
        if (mThumbnail != null) {
            // androidx keeps the thumbnail the file already has; a new one cannot be set through it.
            LogU.w(TAG, "thumbnail is not written");
        }
        exif.saveAttributes();
        mChanged.clear();
    }

    /** The TIFF block of the APP1 "Exif" segment, or null. */
    private static ByteBuffer findTiff(byte[] data) {
        if (data.length < 4 || (data[0] & 0xff) != 0xff || (data[1] & 0xff) != 0xd8) {
            return null;
        }
        int pos = 2;
        while (pos + 4 <= data.length && (data[pos] & 0xff) == 0xff) {
            int marker = data[pos + 1] & 0xff;
            int length = ((data[pos + 2] & 0xff) << 8) | (data[pos + 3] & 0xff);
            if (marker == 0xda) {
                break;
            }
            if (marker == 0xe1 && length > 8 && pos + 2 + length <= data.length
                    && data[pos + 4] == 'E' && data[pos + 5] == 'x' && data[pos + 6] == 'i'
                    && data[pos + 7] == 'f') {
                return ByteBuffer.wrap(data, pos + 10, length - 8).slice();
            }
            pos += 2 + length;
        }
        return null;
    }

    /** Reads one IFD (and the IFDs it points to); returns the offset of the next IFD or 0. */
    private int readIfd(ByteBuffer tiff, int offset, int ifd, int options) {
        if (offset <= 0 || offset + 2 > tiff.limit()) {
            return 0;
        }
        int count = tiff.getShort(offset) & 0xffff;
        for (int i = 0; i < count; i++) {
            int entry = offset + 2 + i * 12;
            if (entry + 12 > tiff.limit()) {
                return 0;
            }
            int tagId = tiff.getShort(entry) & 0xffff;
            int type = tiff.getShort(entry + 2) & 0xffff;
            int components = tiff.getInt(entry + 4);
            int size = (type < TYPE_SIZES.length ? TYPE_SIZES[type] : 1) * components;
            int valueOffset = size > 4 ? tiff.getInt(entry + 8) : entry + 8;
            if (size < 0 || valueOffset < 0 || valueOffset + size > tiff.limit()) {
                continue;
            }
            if (tagId == TAG_EXIF_IFD && (options & 0x04) != 0) {
                readIfd(tiff, tiff.getInt(entry + 8), IFD_EXIF, options);
            } else if (tagId == TAG_GPS_IFD && (options & 0x08) != 0) {
                readIfd(tiff, tiff.getInt(entry + 8), IFD_GPS, options);
            } else if (tagId == TAG_INTEROP_IFD && (options & 0x10) != 0) {
                readIfd(tiff, tiff.getInt(entry + 8), IFD_INTEROPERABILITY, options);
            }
            byte[] value = new byte[size];
            for (int b = 0; b < size; b++) {
                value[b] = tiff.get(valueOffset + b);
            }
            if (isWanted(ifd, options)) {
                mTags.add(new ExifTag((short) tagId, (short) type, components, ifd, value));
            }
        }
        int nextAt = offset + 2 + count * 12;
        return nextAt + 4 <= tiff.limit() ? tiff.getInt(nextAt) : 0;
    }

    private static boolean isWanted(int ifd, int options) {
        switch (ifd) {
            case IFD_0:
                return (options & 0x01) != 0;
            case IFD_1:
                return (options & 0x02) != 0;
            case IFD_EXIF:
                return (options & 0x04) != 0;
            case IFD_GPS:
                return (options & 0x08) != 0;
            default:
                return (options & 0x10) != 0;
        }
    }
}
