/*
 * Runs FlowAndColorHelper's flow and color computation on a dedicated Looper thread that owns an
 * offscreen EGL context shared with the one supplied. startThread blocks until the thread's
 * handler exists. initOptDrag then posts context setup, startAutoDrag starts a self-rescheduling
 * loop that computes once each time setPendingDrag has flagged new input, and quit posts teardown
 * and waits up to three seconds. mReadyFence guards the ready and running flags and is the monitor
 * both threads wait on and notify. Messages run in order on one thread, so init must be posted
 * before the loop can compute.
 */
package com.sydalix.meidacore.calibration;

import android.opengl.EGLContext;
import android.opengl.EGLSurface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.sydalix.common.util.LogU;
import com.sydalix.meidacore.gles.EglCore;

public class FlowAndColorThread implements Runnable {
    private static final String TAG = "FlowAndColorThread";
    private static final int MSG_INIT_CONTEXT = 0;
    private static final int MSG_QUIT = 1;
    private static final int MSG_SET_TEXTURE = 2;
    private static final int MSG_DRAG_MESH_ONCE = 3;
    private static final int MSG_AUTODRAG = 4;
    private static final int MSG_REINITIAL_MESH = 5;

    /**
     * Polling delay for rechecking when no new frame has been flagged.
     */
    private static final int NEW_VIDEO_FRAME_WAIT_TIME_MS = 100;//毫秒
    FlowAndColorHelper mHelper;
    /**
     * Written on the looper thread and read by caller threads.
     */
    private volatile OptAutoDragHandler mHandler;
    private boolean mReady = false;
    private Object mReadyFence = new Object();
    private boolean mRunning = false;
    private EGLContext mEGLContext;
    private EGLSurface mEglSurface;
    private boolean mContextReady = false;
    private boolean mAutoDragStarted = false;
    /**
     * Set from any thread and cleared on the looper thread.
     */
    private volatile boolean mPendingDrag = false;
    /**
     * Never reassigned in this class, so after each computation the next check is queued with no
     * delay.
     */
    private int mAutoDragInterval = 0;
    private FlowAndColorThreadListener mListener = null;
    private EglCore mEglCore;

    public FlowAndColorThread(long flowHandle, EGLContext context) {
        mEGLContext = context;
        mHelper = new FlowAndColorHelper(flowHandle);
    }

    public void setListener(FlowAndColorThreadListener l) {
        mListener = l;
    }

    /**
     * A second call while running returns at once. Otherwise it blocks until run publishes the
     * handler, or until quit clears mRunning first; interrupts are swallowed and the wait resumes.
     */
    public void startThread() {
        LogU.d(TAG, "dsj start autoCalib");
        synchronized (mReadyFence) {
            if (mRunning) {
                LogU.w(TAG, "AutoDrag thread already running");
                return;
            }
            mRunning = true;
            Thread t = new Thread(this);
            t.setName("AutoDrag-" + t.getId());
            t.start();
            while (!mReady && mRunning) {
                try {
                    mReadyFence.wait();
                    LogU.d(TAG, "xdf flow thread wait end.");
                } catch (InterruptedException ie) {
                }
            }
        }
    }

    @Override
    public void run() {
        // The looper must be prepared before the handler is created, because the handler binds to
        // the current thread's looper.
        Looper.prepare();
        synchronized (mReadyFence) {
            // Wakes startThread; if quit already cleared mRunning, the thread ends here without
            // looping.
            mReadyFence.notifyAll();
            if (!mRunning) {
                return;
            }
            mHandler = new OptAutoDragHandler(this);
            mReady = true;
        }

        // Blocks until MSG_QUIT quits this looper.
        Looper.loop();

        LogU.d(TAG, "dsj thread exiting");
        synchronized (mReadyFence) {
            // Clearing the flags and notifying releases quit's timed wait.
            mReady = mRunning = false;
            mHandler = null;
            mReadyFence.notifyAll();
        }
        LogU.d(TAG, "dsj thread exited");
    }

    /**
     * Silently does nothing if the thread is not ready.
     */
    public void initOptDrag() {
        synchronized (mReadyFence) {
            if (!mReady) {
                return;
            }
        }
        mHandler.sendMessage(mHandler.obtainMessage(MSG_INIT_CONTEXT));
    }

    public void startAutoDrag() {
        LogU.d(TAG, "dsj start auto drag mesh entering");
        if (mAutoDragStarted) {
            return;
        }
        // The flag is set before the ready check, so once set, further calls post nothing until
        // stopAutoDrag clears it.
        mAutoDragStarted = true;
        synchronized (mReadyFence) {
            if (!mReady) {
                return;
            }
        }
        LogU.d(TAG, "dsj start auto drag finishing");
        mHandler.sendMessage(mHandler.obtainMessage(MSG_AUTODRAG));
    }

    /**
     * Only clears the flag; the loop ends when the next queued MSG_AUTODRAG sees it and does not
     * reschedule.
     */
    public void stopAutoDrag() {
        LogU.d(TAG, "dsj stopAutoDrag called");
        mAutoDragStarted = false;
    }

    public void quit() {
        LogU.d("xdf quit flow...");
        synchronized (mReadyFence) {
            // Cleared first so that a thread not yet ready exits run without looping.
            mRunning = false;
            if (!mReady) {
                return;
            }
            mHandler.sendMessage(mHandler.obtainMessage(MSG_QUIT));

            try {
                LogU.d("xdf wait thread");
                // Waiting releases the monitor, letting the looper thread take it after the loop
                // ends and notify; this returns on that notify or after 3 seconds.
                mReadyFence.wait(3000);
                LogU.d("xdf thread exit.");
            } catch (InterruptedException ie) {
                ie.printStackTrace();
            }
        }
    }

    public void setPendingDrag() {
        mPendingDrag = true;
    }

    private void handleInitContext() {
        mEglCore = new EglCore(mEGLContext, 0);
        // A 16×16 surface exists only so the context can be made current; prepFlow's result
        // decides whether the loop may compute.
        mEglSurface = mEglCore.createOffscreenSurface(16, 16);
        mEglCore.makeCurrent(mEglSurface);
        mContextReady = mHelper.prepFlow();
    }

    private void handleAutoDrag() {
        if (!mAutoDragStarted) {
            return;
        }

        if (!mContextReady) {
            LogU.e(TAG, "handleAutoDrag before Context ready");
            return;
        }

        // Drops any duplicate queued MSG_AUTODRAG so that only one loop chain runs.
        mHandler.removeMessages(MSG_AUTODRAG);
        if (mPendingDrag) {
            // Cleared before computing, so a frame flagged during the computation is picked up on
            // the next round.
            mPendingDrag = false;
            handleDragMeshOnce();
            if (mAutoDragStarted) {
                mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_AUTODRAG), mAutoDragInterval);
            }
        } else {
            mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_AUTODRAG),
                    NEW_VIDEO_FRAME_WAIT_TIME_MS);
        }
    }

    private void handleDragMeshOnce() {
        mHelper.calcFlowAndColor();
        if (mListener != null) {
            // The listener is called on the looper thread.
            mListener.onFlowUpdate();
        }
    }

    private void handleDestroy() {
        LogU.d(TAG, "dsj handling destroy");
        mHelper.release();
        // The null check covers quitting without a prior initOptDrag.
        if (mEglCore != null) {
            mEglCore.releaseSurface(mEglSurface);
            mEglCore.release();
            mEglCore = null;
        }
        LogU.d(TAG, "dsj MEG_QUIT handled");
    }

    public interface FlowAndColorThreadListener {
        void onFlowUpdate();
    }

    /**
     * Dispatches posted messages to the owning thread's handlers on the looper thread.
     */
    private static class OptAutoDragHandler extends Handler {
        private FlowAndColorThread autoDragThread;

        public OptAutoDragHandler(FlowAndColorThread autoDragThread) {
            this.autoDragThread = autoDragThread;
        }

        @Override
        public void handleMessage(Message inputMessage) {
            int what = inputMessage.what;
            switch (what) {
                case MSG_INIT_CONTEXT:
                    autoDragThread.handleInitContext();
                    break;
                case MSG_QUIT:
                    LogU.d(TAG, "looper quit");
                    autoDragThread.handleDestroy();
                    // handleMessage runs on the worker thread, so this quits that thread's looper
                    // and lets run finish.
                    Looper.myLooper().quit();
                    break;
                case MSG_SET_TEXTURE:
                    break;
                case MSG_DRAG_MESH_ONCE:
                    LogU.d(TAG, "dsj handling dragMesh");
                    break;
                case MSG_AUTODRAG:
                    autoDragThread.handleAutoDrag();
                    break;
                case MSG_REINITIAL_MESH:
                    break;
                // MSG_SET_TEXTURE, MSG_DRAG_MESH_ONCE and MSG_REINITIAL_MESH are accepted without
                // action; any other code throws on the looper thread.
                default:
                    LogU.d(TAG, "Unhandled msg " + what);
                    throw new RuntimeException("Unhandled msg what=" + what);
            }
        }
    }
}
