package com.sydalix.qoocam.model.common;

/**
 * Result of an asynchronous step: it started, made progress, succeeded, or failed with an error
 * of type T.
 */
public abstract class AbsCallback<T> {

    public abstract void onStart();

    public abstract void onProgress(int progress);

    public abstract void onSuccess();

    public abstract void onFailed(T errCode);
}
