/*
 * Polls the camera for its state about once a second on a dedicated HandlerThread. startHeartBeat
 * posts the first GET_STATE message. Its handler calls getCameraState, which asks the camera for
 * its state and re-posts GET_STATE after DELAY_TIME, so the messages form a self-renewing chain.
 * pauseHeartBeat breaks the chain but keeps the thread alive, while stopHeartBeat also quits the
 * thread. Every one of these entry points checks or sets mHeartbeatStarted.
 */
package com.sydalix.unicorn.osc.heartbeat;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.sydalix.bean.StateItem;
import com.sydalix.camera.ICamera;
import com.sydalix.camera.ICameraEventCallBack;
import com.sydalix.camera.ICommandCallBack;

public class Heartbeat {

    private ICamera mCamera;
    private ICameraEventCallBack mEventCallBack;
    private final int MAX_FAIL_COUNT = 15;
    //每秒
    private final int DELAY_TIME = 1000;
    private final static int GET_STATE = 100;

    private long mCurRequestCount = 0;
    private long mCurSuccessCount = 0;
    private StateItem mCurCameraState = null;


    private HandlerThread mHandlerThread = null;
    private Handler mHandler = null;
    /**
     * Blocks a second start, and lets a GET_STATE message that is already queued or running end
     * the chain after a pause or stop.
     */
    private boolean mHeartbeatStarted = false;

    public Heartbeat(ICamera mCamera, ICameraEventCallBack mEventCallBack) {
        this.mCamera = mCamera;
        this.mEventCallBack = mEventCallBack;
        initHandlerThread();
    }

    private void initHandlerThread(){
        if (mHandlerThread == null) {
            mHandlerThread = new HandlerThread("use_heart_beat");
            mHandlerThread.start();
            mHandler = new Handler(mHandlerThread.getLooper()){
                @Override
                public void handleMessage(Message msg) {
                    if(msg.what == GET_STATE){
                        getCameraState();
                    }
                }
            };
        }
    }

    private void destroyHandlerThread(){
        if (mHandlerThread != null) {
            mHandlerThread.quitSafely();
            mHandlerThread = null;
        }
        mHandler = null;
    }

    public void startHeartBeat(){
        if(mHeartbeatStarted){
            return;
        }
        mHeartbeatStarted = true;
        // Recreates the thread and handler if stopHeartBeat destroyed them, so start can safely
        // follow stop.
        initHandlerThread();
        mCurRequestCount = 0;
        mCurSuccessCount = 0;
        // Dropping any queued poll keeps only one chain alive before the immediate first poll is
        // sent.
        if(mHandler.hasMessages(GET_STATE)){
            mHandler.removeMessages(GET_STATE);
        }
        mHandler.sendEmptyMessage(GET_STATE);
    }

    public void stopHeartBeat(){
        if(mHandler != null) {
            mHandler.removeMessages(GET_STATE);
            destroyHandlerThread();
            mHeartbeatStarted = false;
        }
    }

    public void pauseHeartBeat(){
        if(mHandler != null) {
            mHandler.removeMessages(GET_STATE);
        }
        // Cleared even when no handler exists. A poll running at this moment may still post one
        // more message, which then returns early at the flag check without rescheduling.
        mHeartbeatStarted = false;
    }


    private void getCameraState(){
        if(!mHeartbeatStarted){
            return;
        }
        mCamera.getState(new ICommandCallBack() {
            @Override
            public void onResult(int resultCode, float progress, Object result) {

            }
        });
        // Read once into a local so a concurrent stopHeartBeat that nulls mHandler cannot cause a
        // null dereference between the check and the send.
        Handler handler = mHandler;
        if(handler != null) {
            handler.sendEmptyMessageDelayed(GET_STATE, DELAY_TIME);
        }
    }


    /**
     * event notify 返回
     * @param msgID
     * @param body
     */
    private void eventNotify(int msgID,Object body){
        if(mEventCallBack!= null){
            mEventCallBack.eventNotify(msgID,body);
        }
    }
}
