// Stand-in for OkGo's com.lzy.okgo.model.Progress (com.lzy.net:okgo is not served by any registry).
package com.lzy.okgo.model;

import com.lzy.okgo.request.base.Request;

import java.io.Serializable;

/** The state of one download task: where it goes, how far it is, its status and its error. */
public class Progress implements Serializable {
    public static final int NONE = 0;
    public static final int WAITING = 1;
    public static final int LOADING = 2;
    public static final int PAUSE = 3;
    public static final int ERROR = 4;
    public static final int FINISH = 5;

    public String tag;
    public String url;
    public String folder;
    public String filePath;
    public String fileName;
    public float fraction;
    public long totalSize = -1;
    public long currentSize;
    /** Bytes per second over the last refresh interval. */
    public transient long speed;
    public int status = NONE;
    public long date = System.currentTimeMillis();
    public transient Request<?, ? extends Request> request;
    public transient Throwable exception;

    @Override
    public String toString() {
        return "Progress{fraction=" + fraction + ", totalSize=" + totalSize + ", currentSize=" + currentSize
                + ", speed=" + speed + ", status=" + status + ", filePath=" + filePath + ", url=" + url
                + ", tag=" + tag + "}";
    }
}
