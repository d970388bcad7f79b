/*
 * Holds the parts of a parsed camera file name, set once in the constructor and only read
 * afterwards.
 */
package com.sydalix.meidacore.parser.filename;

import java.util.Date;

/**
 * The parts of a camera file name product_yyyyMMdd_HHmmss_number[flag].ext.
 */
public class FileNameInfo {
    private final int mCount;
    private final String mProduct;
    private final Date mDate;
    private final String mFlag;

    public FileNameInfo(int count, String product, Date date, String flag) {
        mCount = count;
        mProduct = product;
        mDate = date;
        mFlag = flag;
    }

    public int getCount() {
        return mCount;
    }

    public String getProduct() {
        return mProduct;
    }

    /**
     * Returns the stored Date itself, so a caller that changes it changes this object too.
     */
    public Date getDate() {
        return mDate;
    }

    /** "dng", "hyperlapse", "timelapse" or null. */
    public String getFlag() {
        return mFlag;
    }

    @Override
    public String toString() {
        // Quotes product and flag, so a null flag prints as 'null' in quotes.
        return "FileNameInfo{count=" + mCount + ", product='" + mProduct + "', date=" + mDate + ", flag='" + mFlag + "'}";
    }
}
