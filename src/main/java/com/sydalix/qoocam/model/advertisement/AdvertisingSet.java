package com.sydalix.qoocam.model.advertisement;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One page of advertisements from the server. mCountTotal counts advertisements across all pages and
 * is used to work out the page total.
 */
public class AdvertisingSet implements Serializable {

    public int mCountTotal = 0;
    public List<AdvertisingBean> mListAdvertisingData = null;

    public AdvertisingSet() {
        mListAdvertisingData = new ArrayList<>();
    }

    @Override
    public String toString() {
        return "AdvertisingSet{" +
               "mCountTotal=" + mCountTotal +
               ", mListAdvertisingData=" + mListAdvertisingData +
               '}';
    }
}
