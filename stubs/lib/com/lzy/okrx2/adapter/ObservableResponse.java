// Stand-in for OkRx2's com.lzy.okrx2.adapter.ObservableResponse (com.lzy.net:okrx2 is not served by any registry).
package com.lzy.okrx2.adapter;

import com.lzy.okgo.adapter.CallAdapter;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

import io.reactivex.Observable;

/**
 * Makes a request an Observable that, on subscription, sends it on the subscribing thread and
 * emits the converted Response (fresh or, by cache mode, cached), or fails with the request's error.
 */
public class ObservableResponse<T> implements CallAdapter<T, Observable<Response<T>>> {
    @Override
    public Observable<Response<T>> adapt(Request<T, ? extends Request> request) {
        return Observable.create(emitter -> {
            Response<T> response = request.executeConverted();
            if (emitter.isDisposed()) {
                return;
            }
            if (response.isSuccessful()) {
                emitter.onNext(response);
                emitter.onComplete();
            } else {
                emitter.tryOnError(response.getException());
            }
        });
    }
}
