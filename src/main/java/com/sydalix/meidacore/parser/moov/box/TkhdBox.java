/*
 * Reads the track ID, duration and display size from a track header box, using the version 0 field
 * offsets.
 */
package com.sydalix.meidacore.parser.moov.box;

import com.sydalix.common.util.LogU;
import com.sydalix.meidacore.tag.KdBoxParser;

public class TkhdBox {
    private int mTrackId;
    private long mDuration;
    private int mWidth;
    private int mHeight;

    public TkhdBox(byte[] buf, int offset, int length) {
        mTrackId = (int) KdBoxParser.getBe(buf, offset + 20, 4);
        mDuration = KdBoxParser.getBe(buf, offset + 24, 8);

        // Width and height are 16.16 fixed-point values at offsets 84 and 88. Reading only their
        // first 2 bytes keeps the integer pixel count.
        mWidth = (int) KdBoxParser.getBe(buf, offset + 76 + 8, 2);
        mHeight = (int) KdBoxParser.getBe(buf, offset + 76 + 12, 2);
        LogU.i("track ID: " + mTrackId + " duration " + mDuration + " width " +
                mWidth + " height " + mHeight);
    }

    public int getWidth() {
        return mWidth;
    }

    public int getHeight() {
        return mHeight;
    }

    public long getDuration() {
        return mDuration;
    }
}
