/*
 * Reads named tag values from one box of a box-structured stream opened from a content URI, a
 * local file or an http URL. parse walks top-level boxes with the same big-endian size and type
 * header as KdBoxExtractor until it finds the box named boxName. parseTags then reads that box's
 * tag table and stores the raw bytes of each wanted tag in tagDataMap. The typed getters
 * afterwards decode those bytes as little-endian numbers or NUL-terminated UTF-8 text. A null
 * source leaves the map empty, and a short read ends parsing with a logged warning instead of an
 * exception.
 */
package com.sydalix.meidacore.tag;

import android.content.Context;
import android.net.Uri;

import com.sydalix.common.util.LogU;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class KdBoxParser {
    private static final class TagData {
        int offset;
        int size;

        public TagData(int offset, int size) {
            this.offset = offset;
            this.size = size;
        }
    }

    /**
     * Maps tag name to raw data bytes; a later tag with the same name replaces an earlier one.
     */
    private Map<String, byte[]> tagDataMap = new HashMap<>();

    public KdBoxParser(Context context, Uri uri, String boxName, List<String> tags) throws IOException {
        if (uri == null) {
            return;
        }

        try (InputStream is = context.getContentResolver().openInputStream(uri)) {
            parse(is, boxName, tags);
        }
    }

    public KdBoxParser(String file, String boxName, List<String> tags) throws IOException {
        if (file == null) {
            return;
        }

        // Any path starting with http, https included, is opened as a URL stream and read
        // sequentially, skips included.
        if (file.startsWith("http")) {
            LogU.w("parse http is slow...");
            try (InputStream is = new URL(file).openStream()) {
                parse(is, boxName, tags);
            }
        } else {
            try (InputStream is = new FileInputStream(file)) {
                parse(is, boxName, tags);
            }
        }
    }

    /**
     * Only the first box with the given name is parsed; the stream after it is never read.
     */
    private void parse(InputStream is, String boxName, List<String> tags) throws IOException {
        byte[] type = new byte[4];
        byte[] buf = new byte[4];

        while (true) {
            if (is.read(buf) != 4) {
                LogU.w("invalid size for box " + boxName + " this " + this);
                break;
            }

            if (is.read(type) != 4) {
                LogU.w("invalid name");
                break;
            }

            long sz = getBe(buf);
            long hdrsz = 8;

            if (sz == 1) {
                byte[] buf64 = new byte[8];
                if (is.read(buf64) != 8) {
                    break;
                }
                sz = getBe(buf64);
                hdrsz += 8;
            }

            sz -= hdrsz;

            if (sz < 0) {
                LogU.w("invalid box size "+sz);
                break;
            }

            final String name = new String(type, StandardCharsets.UTF_8);
            if (name.equals(boxName)) {
                parseTags(is, tags);
                break;
            }

            if (is.skip(sz) != sz) {
                LogU.w("Invalid length to skip");
                break;
            }
        }
    }

    /**
     * The tag table is a 4-byte little-endian count followed, per tag, by a 32-byte NUL-padded
     * name, an 8-byte NUL-padded type name, a 4-byte little-endian item count, and then the item
     * data.
     */
    private void parseTags(InputStream is, List<String> tags) throws IOException {
        byte[] name = new byte[32];
        byte[] type = new byte[8];
        byte[] buf = new byte[4];

        if (is.read(buf) != 4) {
            LogU.w("invalid tag count");
            return;
        }
        long count = getLe(buf, 0, 4);

        for (int i = 0; i < count; i++) {
            if (is.read(name) != 32) {
                LogU.w("invalid tag name");
                return;
            }
            if (is.read(type) != 8) {
                LogU.w("invalid tag type");
                return;
            }

            if (is.read(buf) != 4) {
                LogU.w("invalid tag item count");
                return;
            }

            String tag = getName(name, 0, 32);
            String t = getName(type, 0, 8);
            long len = getLe(buf, 0, 4);
            // Item count times element size gives the byte length, and types missing from TYPE_LEN
            // count as one byte each; a U32 tag with 3 items spans 12 bytes.
            len *= getTypeSize(t);

            // This is checked before the int casts below: 0x20000000 items of U64 would be 2^32
            // bytes, so parsing stops.
            if (len > Integer.MAX_VALUE) {
                LogU.w("invalid data size");
                return;
            }

            // A null tags list keeps every tag; unwanted tags are skipped so the stream stays
            // aligned on the next entry.
            if (tags == null || tags.contains(tag)) {
                byte[] data = new byte[(int)len];
                if (is.read(data) != (int)len) {
                    LogU.w("invalid data size");
                    return;
                }
                tagDataMap.put(tag, data);
            } else if (is.skip(len) != len) {
                LogU.w("invalid skip size");
                return;
            }
        }
    }

    public int getTagCount() {
        return tagDataMap.size();
    }

    /** The raw data of a tag, or null. */
    public byte[] getData(String tag) {
        return tagDataMap.get(tag);
    }

    public String getString(String tag) {
        byte[] b = tagDataMap.get(tag);
        if (b == null) {
            return null;
        }
        return getName(b, 0, b.length);
    }

    /**
     * True for any stored value whose low 32 bits read as a positive int; an absent tag reads as 0
     * and so gives false.
     */
    public boolean getBoolean(String tag) {
        return getInt(tag, 0) > 0;
    }

    public int getInt(String tag, int def) {
        // Keeps only the low 32 bits of getLong.
        return (int) getLong(tag, def);
    }

    public int[] getIntArray(String tag) {
        byte[] data = tagDataMap.get(tag);
        if (data == null) {
            return null;
        }

        // Each element is 4 little-endian bytes; trailing bytes that do not fill a whole element
        // are ignored.
        int[] re = new int[data.length / 4];
        for (int i = 0; i < re.length; i++) {
            re[i] = (int) getLe(data, i * 4, 4);
        }

        return re;
    }

    public long getLong(String tag, long def) {
        byte[] data = tagDataMap.get(tag);
        if (data == null) {
            return def;
        }

        // All stored bytes form one little-endian number, so {0x34, 0x12} gives 0x1234; with more
        // than 8 bytes, the high-order bytes at the end shift out.
        return getLe(data, 0, data.length);
    }

    public long[] getLongArray(String tag) {
        byte[] data = tagDataMap.get(tag);
        if (data == null) {
            return null;
        }

        long[] re = new long[data.length / 8];
        for (int i = 0; i < re.length; i++) {
            re[i] = getLe(data, i * 8, 8);
        }

        return re;
    }

    public static final Map<String, Integer> TYPE_LEN = new HashMap<>();

    /**
     * Element sizes in bytes by type name; any unknown name falls back to 1.
     */
    public static int getTypeSize(String type) {
        if (TYPE_LEN.containsKey(type)) {
            return TYPE_LEN.get(type);
        }
        return 1;
    }

    static {
        TYPE_LEN.put("U16", 2);
        TYPE_LEN.put("S16", 2);
        TYPE_LEN.put("U32", 4);
        TYPE_LEN.put("S32", 4);
        TYPE_LEN.put("FLOAT", 4);
        TYPE_LEN.put("U64", 8);
        TYPE_LEN.put("S64", 8);
        TYPE_LEN.put("DOUBLE", 8);
    }

    /**
     * Decodes UTF-8 up to the first NUL byte or up to len bytes, whichever comes first, with len
     * clamped to the end of the array.
     */
    public static String getName(byte[] b, int off, int len) {
        if (len > b.length - off) {
            len = b.length - off;
        }
        int ii;
        for (ii = 0; ii < len; ii ++) {
            if (b[off + ii] == 0) {
                break;
            }
        }
        return new String(b, off, ii, StandardCharsets.UTF_8);
    }

    /**
     * Little-endian: the last byte ends up most significant, so {0x01, 0x02} gives 0x0201 = 513.
     */
    public static long getLe(byte[] b) {
        long re = 0;
        for (int i = 0; i < b.length; i++) {
            re <<= 8;
            re += b[b.length - 1 - i] & 0xFF;
        }
        return re;
    }

    /**
     * Big-endian: the first byte is most significant, so {0x01, 0x02} gives 0x0102 = 258.
     */
    public static long getBe(byte[] b) {
        long re = 0;
        for (int i = 0; i < b.length; i++) {
            re <<= 8;
            re += b[i] & 0xFF;
        }
        return re;
    }

    /**
     * Same as getLe over the whole array, but reads len bytes starting at off; off + len must not
     * pass the end of the array.
     */
    public static long getLe(byte[] b, int off, int len) {
        long re = 0;
        for (int i = 0; i < len; i++) {
            re <<= 8;
            re += b[off + len - 1 - i] & 0xFF;
        }
        return re;
    }

    /**
     * Big-endian counterpart over a slice; when len is over 8, only the last 8 bytes read stay in
     * the result.
     */
    public static long getBe(byte[] b, int off, int len) {
        long re = 0;
        for (int i = 0; i < len; i++) {
            re <<= 8;
            re += b[off + i] & 0xFF;
        }
        return re;
    }
}
