package com.sydalix.meidacore.exif2;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * One EXIF (TIFF) tag: its id, TIFF type (1 byte, 2 ASCII, 3 short, 4 long, 5 rational, 7
 * undefined, 9 slong, 10 srational), the IFD it sits in, and its raw value bytes.
 */
public class ExifTag {
    public static final short TYPE_UNSIGNED_BYTE = 1;
    public static final short TYPE_ASCII = 2;
    public static final short TYPE_UNDEFINED = 7;

    private final short mTagId;
    private final short mDataType;
    private final int mIfd;
    private final int mComponentCount;
    private byte[] mValue;

    public ExifTag(short tagId, short dataType, int componentCount, int ifd, byte[] value) {
        mTagId = tagId;
        mDataType = dataType;
        mComponentCount = componentCount;
        mIfd = ifd;
        mValue = value;
    }

    public short getTagId() {
        return mTagId;
    }

    public short getDataType() {
        return mDataType;
    }

    public int getIfd() {
        return mIfd;
    }

    public int getComponentCount() {
        return mComponentCount;
    }

    public byte[] getValueAsBytes() {
        return mValue;
    }

    /** The value as text (ASCII and undefined tags), without a trailing NUL. */
    public String getValueAsString() {
        if (mValue == null) {
            return null;
        }
        int end = mValue.length;
        while (end > 0 && mValue[end - 1] == 0) {
            end--;
        }
        return new String(mValue, 0, end, StandardCharsets.UTF_8);
    }

    @Override
    public String toString() {
        return "ExifTag{id=0x" + Integer.toHexString(mTagId & 0xffff) + ", type=" + mDataType + ", ifd=" + mIfd
                + ", count=" + mComponentCount + ", value=" + (mValue == null ? null : Arrays.toString(Arrays.copyOf(mValue, Math.min(mValue.length, 16)))) + '}';
    }
}
