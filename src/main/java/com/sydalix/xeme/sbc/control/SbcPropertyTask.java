/*
 * Runs one property read or write on an Option off the main thread, then reports the outcome to an
 * ICommandCallBack. The constructor fixes the mode, property id and callback. executeTask queues
 * the task on a shared pool of five threads with an optional string argument. doInBackground picks
 * a branch by mode and stores any value read in result. onPostExecute wraps the property id and
 * that value in a GetInfo for the callback. Capture delay and time-lapse interval go through their
 * own Option accessors rather than the generic property calls.
 */
package com.sydalix.xeme.sbc.control;

import android.os.AsyncTask;

import com.sydalix.bean.GetInfo;
import com.sydalix.camera.ICommandCallBack;
import com.sydalix.common.util.LogU;
import com.sydalix.common.util.StringUtil;
import com.sydalix.xeme.sbc.setting.Option;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SbcPropertyTask extends AsyncTask<Object,Void,Boolean> {

    /**
     * Shared by every instance, so at most five property tasks run at once and the rest wait in
     * the pool's queue.
     */
    public static ExecutorService LIMITED_TASK_EXECUTOR_5 = (ExecutorService) Executors.newFixedThreadPool(5);

    /**
     * Values for mCmdMode; any other value skips every branch and still reports success.
     */
    public static final int GET_MODE_STRING = 0;
    public static final int GET_MODE_INT = 1;
    public static final int SET_MODE_INT = 2;
    public static final int SET_MODE_STRING = 3;

    // property ids handled through dedicated option accessors
    private static final int PROPERTY_CAPTURE_DELAY = 20498;
    private static final int PROPERTY_TIMELAPSE_INTERVAL = 49153;

    private Option mOption;

    private int mCmdMode;

    private ICommandCallBack mCallback;

    private int mPropertyId;

    /**
     * Only the two GET modes set this; after a SET it stays null and the callback receives the
     * string "null".
     */
    private Object result = null;

    public SbcPropertyTask(Option option, int mode, int propertyId, ICommandCallBack callback) {
        mOption = option;
        mCmdMode = mode;
        mCallback = callback;
        mPropertyId = propertyId;
    }


    @Override
    protected Boolean doInBackground(Object... params) {

        LogU.i("cmd mode " + mCmdMode);

        switch (mCmdMode) {
            case GET_MODE_STRING:
                if (mPropertyId == PROPERTY_CAPTURE_DELAY) {
                    result = String.valueOf(mOption.getCaptureDelay());
                } else if (mPropertyId == PROPERTY_TIMELAPSE_INTERVAL){
                    result = mOption.getCurrentTimeLapseInterval();
                } else {
                    result = mOption.getCurrentStringPropertyValue(mPropertyId);
                }
                break;
            case GET_MODE_INT:
                result = mOption.getCurrentPropertyValue(mPropertyId);
                break;
            case SET_MODE_INT:
                // Accepts a boxed Integer or its String form in params[0]; executeTask passes a String.
                int value = StringUtil.stringToInt(String.valueOf(params[0]));
                mOption.setPropertyValue(mPropertyId, value);
                break;
            case SET_MODE_STRING:
                String param = null;
                // With executeTask(null) there is no params[0]; the exception is caught here,
                // param stays null and nothing is set.
                try {
                    param = String.valueOf(params[0]);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (param != null) {
                    if (mPropertyId == PROPERTY_CAPTURE_DELAY) {
                        int args = StringUtil.stringToInt(param);
                        mOption.setCaptureDelay(args);
                    } else if (mPropertyId == PROPERTY_TIMELAPSE_INTERVAL){
                        // The -1 default stays if stringToInt throws NumberFormatException; a
                        // parsed -1 is skipped as well, so the interval is only set for other
                        // values.
                        int interval = -1;
                        try {
                            interval = StringUtil.stringToInt(param);
                        } catch (NumberFormatException ignored) {

                        }
                        if (interval != -1) {
                            mOption.setTimeLapseInterval(interval);
                        }
                    } else {
                        mOption.setStringPropertyValue(mPropertyId, param);
                    }

                }
                break;
        }

        LogU.i("result " + result);

        // Always true, so the callback always receives code 0, even when a SET changed nothing.
        return true;
    }

    @Override
    protected void onPostExecute(Boolean aBoolean) {
        if (mCallback != null) {
            GetInfo info = new GetInfo();
            info.propertyId = mPropertyId;
            info.value = String.valueOf(result);
            mCallback.onResult(aBoolean ? 0 : -1, 0, info);
        }
    }

    /**
     * A null param starts the task with an empty argument array, which suits the GET modes.
     */
    public void executeTask(String param) {
        if (param != null) {
            this.executeOnExecutor(LIMITED_TASK_EXECUTOR_5, param);
        } else {
            this.executeOnExecutor(LIMITED_TASK_EXECUTOR_5);
        }
    }
}
