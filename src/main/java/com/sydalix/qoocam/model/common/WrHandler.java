/*
 * Handler that forwards each message to the given MessageHandler, but drops it once the weakly
 * referenced owner object has been garbage collected.
 */
package com.sydalix.qoocam.model.common;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

public class WrHandler<T> extends Handler{

    private final WeakReference<T> mWeakReference;
    private final MessageHandler mHandler;
    public WrHandler(T object, MessageHandler handler){
        mWeakReference = new WeakReference<>(object);
        mHandler = handler;
    }

    public interface MessageHandler{
        void onHandler(Message message);
    }
    @Override
    public void handleMessage(Message msg) {
        // A collected owner means the message is silently discarded.
        if(mWeakReference.get() != null) {
            mHandler.onHandler(msg);
        }
    }
}
