/*
 * Tests whether a host answers a reachability probe within 500 ms. isReachable does one blocking
 * check. ping repeats that check on an AsyncTask background thread, up to tryCount times with 500
 * ms pauses, and hands the outcome to the callback in onPostExecute.
 */
package com.sydalix.common.util;

import android.os.AsyncTask;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;

//check network status by ping
public class InetAddressUtils {

    /**
     * A failed name lookup or a probe IOException is printed and reported as false, so false
     * covers an unresolvable name as well as an unanswered probe.
     */
    public static boolean isReachable(String address) {
        InetAddress inet = null;
        try {
            inet = InetAddress.getByName(address);
        } catch (UnknownHostException e) {
            e.printStackTrace();
        }

        boolean reachable = false;
        if (inet != null) {
            try {
                reachable = inet.isReachable(500);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return reachable;
    }

    public interface INetworkAvailableCallback {
        void onNetworkAvailable(boolean isAvailable);
    }

    public static void ping(String address, int tryCount, INetworkAvailableCallback callback) {
        new AsyncTask<Object, Integer, Boolean>() {

            private INetworkAvailableCallback callback = null;

            @Override
            protected Boolean doInBackground(Object... params) {
                String address = (String) params[0];
                int totalTryCount = (Integer) params[1];
                // The callback travels through the execute arguments into this field so that
                // onPostExecute, which runs after this method, can reach it.
                callback = (INetworkAvailableCallback) params[2];

                boolean isReachable = false;
                int count = 0;
                // The && stops probing once the attempt limit is hit and keeps the last false.
                // Each failed attempt sleeps, even the final one, so tryCount 3 with no answer
                // costs three probes and three pauses. A tryCount of 0 or less returns false
                // without probing.
                while (count++ < totalTryCount
                        && (isReachable = InetAddressUtils.isReachable(address)) == false) {
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                return isReachable;
            }

            @Override
            protected void onPostExecute(Boolean result) {
                if (callback != null) {
                    callback.onNetworkAvailable(result);
                }
            }
        }.execute(address, tryCount, callback);
    }

}
