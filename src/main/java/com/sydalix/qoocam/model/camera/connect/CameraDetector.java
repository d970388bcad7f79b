/*
 * Collects cameras announced over multicast. startDetect clears the map and, when idle, runs a
 * ScanCamera task whose background work registers a listener and then calls
 * Multicast.startReciveMulticast. Each message containing "MAC:" becomes a Camera keyed by the
 * text from that marker onward, so repeated messages from one camera replace each other.
 * stopDetect stops reception and marks the detector idle, and the current task reports "end" to
 * its callback once its background work returns.
 */
package com.sydalix.qoocam.model.camera.connect;

import android.os.AsyncTask;

import com.sydalix.common.util.LogU;
import com.sydalix.qoocam.model.camera.Camera;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;

public class CameraDetector {

    private static final String TAG = "CameraDetector";
    private static CameraDetector instance = null;
    /**
     * A concurrent map, because the listener writes to it during the scan while getCameraList and
     * getCameraListSize may read it from other threads.
     */
    private Map<String, Camera> mCameraMap = new ConcurrentHashMap<String, Camera>();
    private ScanCamera mCurrentTask;
    ExecutorService mExecutor;
    SCAN_STATE mSCAN_STATE = SCAN_STATE.IDLE;

    enum SCAN_STATE {
        IDLE,
        WORKING
    }

    public static CameraDetector getInstance() {
        if (instance == null) {
            instance = new CameraDetector();
        }
        return instance;
    }


    private CameraDetector() {
        mCameraMap.clear();
    }

    public void startDetect(IDetectCallBack callBack) {
        LogU.d(TAG, "start detect mSCAN_STATE " + mSCAN_STATE);
        mCameraMap.clear();
        // A call made while WORKING only clears the map. The running scan keeps its original
        // callback, and the new callback is not used.
        if (mSCAN_STATE == SCAN_STATE.IDLE) {
            mSCAN_STATE = SCAN_STATE.WORKING;
            mCurrentTask = new ScanCamera();
            mCurrentTask.execute(callBack);
        }
    }

    public void stopDetect() {
        Multicast.stopReceive();
        // Sets IDLE at once, so a later startDetect can start a new task before the old one has
        // posted its result.
        mSCAN_STATE = SCAN_STATE.IDLE;
    }

    public List<Camera> getCameraList() {
        List<Camera> cameraList = new ArrayList<Camera>();
        if (mCameraMap.size() > 0) {
            for (Camera camera : mCameraMap.values()) {
                cameraList.add(camera);
            }
        }
        return cameraList;
    }

    public int getCameraListSize() {
        return mCameraMap.size();
    }

    public interface IDetectCallBack {
        void onResult(String result);
    }

    public class ScanCamera extends AsyncTask<Object, Void, Integer> {

        IDetectCallBack callBack;

        @Override
        protected Integer doInBackground(Object... params) {
            callBack = (IDetectCallBack) params[0];
            LogU.d(TAG, " ScanCamera task");
            Multicast.setOnMultiCastListener(new Multicast.IMultiCastListener() {
                @Override
                public void receiveMsg(String cameraMsg, String cameraIp) {
                    LogU.d(TAG, "cameraMsg " + cameraMsg + " ip " + cameraIp);
                    // Drops one trailing newline; for example, "id MAC:aa\n" gives the name
                    // "MAC:aa".
                    int endIndex = cameraMsg.length();
                    if (cameraMsg.endsWith("\n")) {
                        endIndex = endIndex - 1;
                    }
                    if (cameraMsg.contains("MAC:")) {
                        String deviceName = cameraMsg.substring(cameraMsg.indexOf("MAC:"), endIndex);
                        Camera deviceInfo = new Camera();
                        deviceInfo.setName(deviceName);
                        mCameraMap.put(deviceName, deviceInfo);
                    }
                }
            });
            Multicast.startReciveMulticast();
            LogU.d(TAG, "scan finish");
            Multicast.removeCurrentListener();
            return 0;
        }

        @Override
        protected void onPostExecute(Integer result) {
            // A task that a later startDetect has replaced returns here without touching the state
            // or calling back, so only the newest task reports "end".
            if (this != mCurrentTask) {
                return;
            }
            mSCAN_STATE = SCAN_STATE.IDLE;
            if (callBack != null) {
                callBack.onResult("end");
            }
        }
    }


}
