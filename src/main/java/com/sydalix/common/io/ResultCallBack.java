package com.sydalix.common.io;

/**
 * The result of a backend request: the parsed data (null when the response reported a failure),
 * or an error without detail when the request itself failed.
 */
public abstract class ResultCallBack<E> {
    public abstract void onSuccess(E result);

    public void onError() {
    }
}
