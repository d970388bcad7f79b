/*
 * Serializable holder of a music track list plus a separate total count.
 */
package com.sydalix.qoocam.model.template;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MusicSet implements Serializable {
    // 音乐总数
    public int mTotalCount = 0;
    // 音乐集合
    public List<MusicBean> mListMusic = null;
    /**
     * The list starts empty rather than null, and mTotalCount is not kept in step with its size.
     */
    public MusicSet() {
        mListMusic = new ArrayList<>();
    }

    @Override
    public String toString() {
        return "MusicSet{" +
                "mTotalCount=" + mTotalCount +
                ", mListMusic=" + mListMusic +
                '}';
    }
}
