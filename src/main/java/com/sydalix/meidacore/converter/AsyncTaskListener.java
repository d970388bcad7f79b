package com.sydalix.meidacore.converter;

/**
 * Reports the progress and state changes of a long-running encode task.
 */
public interface AsyncTaskListener {
    enum STATE {
        IDLE, STARTED, FINISH, CANCEL, ERROR
    }

    /** progress is task-specific, e.g. the index of the frame just encoded. */
    void onProgressChange(Object task, float progress);

    void onStateChange(Object task, STATE state);
}
