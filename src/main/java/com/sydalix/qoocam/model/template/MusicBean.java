/*
 * Serializable record of one music track: id, name, URL, file size and duration.
 */
package com.sydalix.qoocam.model.template;

import java.io.Serializable;

public class MusicBean implements Serializable {
    // 音乐ID
    public int mId = 0;
    // 音乐name
    public String mName = "";
    // 音乐url
    public String mUrl = "";
    //音乐文件大小
    public int mSize = 0;
    // 音乐时长
    public int mDuration = 0;

    @Override
    public String toString() {
        // mSize is left out of this text.
        return "MusicBean{" +
                "mId=" + mId +
                ", mName='" + mName + '\'' +
                ", mUrl='" + mUrl + '\'' +
                ", mDuration=" + mDuration +
                '}';
    }
}
