package tv.danmaku.ijk.media.player;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for ijkplayer's player (ijkplayer is not served). The real player is a native ffmpeg
 * engine that reads its options when it prepares; the code only sets options, and this keeps them
 * per category. It plays nothing.
 */
public class IjkMediaPlayer {
    public static final int OPT_CATEGORY_FORMAT = 1;
    public static final int OPT_CATEGORY_CODEC = 2;
    public static final int OPT_CATEGORY_PLAYER = 4;

    private final Map<Integer, Map<String, Object>> options = new HashMap<>();

    public void setOption(int category, String name, long value) {
        putOption(category, name, value);
    }

    public void setOption(int category, String name, String value) {
        putOption(category, name, value);
    }

    public synchronized void release() {
        options.clear();
    }

    private synchronized void putOption(int category, String name, Object value) {
        Map<String, Object> map = options.get(category);
        if (map == null) {
            map = new HashMap<>();
            options.put(category, map);
        }
        map.put(name, value);
    }
}
