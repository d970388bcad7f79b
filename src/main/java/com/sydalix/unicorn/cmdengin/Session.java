package com.sydalix.unicorn.cmdengin;

/**
 * The packet session a command travels in: its id (the reply comes back under the same id), the
 * packet state bits (1 start, 2 update, 4 end) and type (KdPacket.TYPE_*), and the time it was
 * queued, from which the command managers time it out.
 */
public class Session {

    private static final long DEFAULT_TIMEOUT = 15 * 1000;

    private short id;
    private int state;
    private int type;
    private long updateTime;
    /**
     * In milliseconds; a negative value (full-file transfers) never times out.
     */
    private long timeout = DEFAULT_TIMEOUT;

    public Session(short id, int state, int type) {
        this.id = id;
        this.state = state;
        this.type = type;
    }

    public short getId() {
        return id;
    }

    public int getState() {
        return state;
    }

    public int getType() {
        return type;
    }

    /**
     * Takes the end flag of the packet that arrived, so the state reads 1 once the reply is
     * complete (download processors test for that).
     */
    public void updateState(int end) {
        state = end;
    }

    public void updateType(int type) {
        this.type = type;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public long getTimeout() {
        return timeout < 0 ? Long.MAX_VALUE : timeout;
    }

    public void setTimeout(long timeout) {
        this.timeout = timeout;
    }
}
