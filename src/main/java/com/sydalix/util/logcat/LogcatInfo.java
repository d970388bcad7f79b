package com.sydalix.util.logcat;

/**
 * 一行 logcat 输出：时间、级别（LogLevel 的字母）、标签与内容
 */
public final class LogcatInfo {

    private final String time;
    private final String level;
    private final String tag;
    private final String content;

    public LogcatInfo(String time, String level, String tag, String content) {
        this.time = time;
        this.level = level;
        this.tag = tag;
        this.content = content;
    }

    public String getTime() {
        return time;
    }

    public String getLevel() {
        return level;
    }

    public String getTag() {
        return tag;
    }

    public String getContent() {
        return content;
    }

    @Override
    public String toString() {
        return time + " " + level + "/" + tag + ": " + content;
    }
}
