/*
 * Sends a file to Street View Publish in two steps, each a POST made from a new thread through an
 * OkHttp asynchronous call. uploadPhotoBytes streams the file to the upload URL. On success, it
 * builds JSON metadata and passes it to uploadPhotoMetadata, which posts it to the API URL. Photo
 * metadata carries one pose and a capture time, and video metadata carries a generated GPS
 * timeline. mCurCall and mCancleRequst are shared between these threads and cancel(), so a cancel
 * can stop whichever call is current.
 */
package com.sydalix.qoocam.model.streetview;

import android.location.Location;

import com.sydalix.common.util.LogU;
import com.sydalix.meidacore.parser.SupportExtension;
import com.sydalix.qoocam.model.location.LocationUtils;
import com.sydalix.qoocam.model.util.AccountLocationManager;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StreetViewPublishHelper {
    private static final String TAG = "StreetViewPublishHelper";

    private CountingFileRequestBody.ProgressListener mProgressListener;
    private onPublishSuccessListener mSuccessListener;

    /**
     * Both are volatile because they are written on the worker and OkHttp threads and read by
     * cancel() on another thread.
     */
    private volatile Call mCurCall = null;
    private volatile boolean mCancleRequst = false;

    AccountLocationManager locationManager;


    StreetViewPublishHelper(CountingFileRequestBody.ProgressListener listener, onPublishSuccessListener successListener) {
        mProgressListener = listener;
        mSuccessListener = successListener;
    }


    /**
     * APIKey receives the endpoint that the metadata is posted to, as postPhotoBytes passes it;
     * the token is sent as a bearer header on both requests.
     */
    public void uploadPhotoBytes(final String APIKey, final String uploadUrl, final String token,
                                 final String filePath) {
        LogU.d(TAG, "dbg uploadUrl: " + uploadUrl);
        LogU.d(TAG, "dbg filePath: " + filePath);
        LogU.d(TAG, "dbg APIKey: " + APIKey);


        new Thread(new Runnable() {
            @Override
            public void run() {
                final OkHttpClient client = new OkHttpClient();
                File file = new File(filePath);
                Request request = new Request.Builder()
                        .url(uploadUrl)
                        .addHeader("Authorization", "Bearer " + token)
                        .post(new CountingFileRequestBody(file, "application/octet-stream",
                                mProgressListener))
                        .build();
                Call call = client.newCall(request);
                mCurCall = call;
                // If cancel() ran before this point, the call is recorded but never enqueued, so
                // no callback fires at all.
                if (mCancleRequst) {
                    return;
                }
                call.enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        LogU.e(TAG, "upload photo bytes failed." + e.toString());
                        // 取消时取消异常，不抛出失败
                        if (!mCancleRequst) {
                            if (mSuccessListener != null) {
                                mSuccessListener.onFailure();
                            }
                        }

                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        // string() reads the whole body, and OkHttp lets a body be read only once.
                        LogU.d(TAG, "upload bytes response msg: " + response.body().string());
                        // A non-2xx reply counts as failure and stops before any metadata is
                        // built; a cancel suppresses the report.
                        if (!response.isSuccessful()) {
                            if (!mCancleRequst && mSuccessListener != null) {
                                mSuccessListener.onFailure();
                            }
                            return;
                        }
                        String metadataString = "";
                        // The file type picks the metadata shape; any path that SupportExtension
                        // does not treat as a photo gets the video timeline.
                        if (SupportExtension.isPhoto(filePath)) {
                            metadataString = getPhotoJsonMetadataString(uploadUrl);
                        } else {
                            metadataString = getVideoJsonMetadataString(uploadUrl);
                        }
                        LogU.d(TAG, "generated metadata string: " + metadataString);
                        uploadPhotoMetadata(APIKey,token, metadataString);
                    }
                });
            }
        }).start();

    }


    /**
     * 生成元数据
     */
    private String getVideoJsonMetadataString(String uploadUrl) {
        // Created lazily, on first use only, and then kept for later video uploads by this helper.
        if (locationManager == null) {
            locationManager = new AccountLocationManager();
        }
        double alt = 0.0f;
        double lat = 0.0f;
        double lng = 0.0f;

        // Without a last known location, altitude, latitude and longitude all stay 0.
        Location bestLocation = locationManager.getLastKnownLocation();
        if (bestLocation != null) {
            alt = bestLocation.getAltitude();
            lat = bestLocation.getLatitude();
            lng = bestLocation.getLongitude();
        }

        DecimalFormat secondsFormat = new DecimalFormat("00");
        DecimalFormat millisFormat = new DecimalFormat("000");

        JSONObject jsonMetadata = new JSONObject();
        try {
            // 上传地址
            JSONObject uploadReference = new JSONObject().put("uploadUrl", uploadUrl);

            // 拍摄时间
            String captureTimeOverride = "2022-09-29T12:37:00.000Z";

            JSONArray timelines = new JSONArray();
            String gpsTime;
            // 以 0.0001 纬度为滑动距离
            for (int i = 0, m = 500, s = 0, ms = 0; i < m * 10; i++) {
                gpsTime = "2022-09-29T12:37:" + secondsFormat.format(s) + "." + millisFormat.format(ms) + "Z";
                JSONObject latslng = new JSONObject().put("latitude", lat).put("longitude",
                        lng);
                timelines.put(new JSONObject().put("altitude", alt)
                        .put("gpsRecordTimestampUnixEpoch", gpsTime).put("latLngPair", latslng));
                if (ms >= 999) {
                    s++;
                    ms = 0;
                }
                ms++;
                lat += 0.0001;
            }
            LogU.d(TAG,"rawGpsTimelines: " + timelines.length());
            LogU.d(TAG,"back gpsTime: " + timelines.optJSONObject(timelines.length() - 1).optString("gpsRecordTimestampUnixEpoch"));

            jsonMetadata.put("uploadReference", uploadReference)
                    // gps 生成策略
                    .put("gpsSource", "PHOTO_SEQUENCE")
                    .put("captureTimeOverride", captureTimeOverride)
                    .put("rawGpsTimeline", timelines);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonMetadata.toString();
    }


    private String getPhotoJsonMetadataString(String uploadUrl) {

        // Reads the same static coordinates that were written into the photo before sign-in.
        double lat = LocationUtils.mCurUploadPhotoLatitude;
        double lng = LocationUtils.mCurUploadPhotoLongitude;
        long time = LocationUtils.mCurFileShootTime;

        // A shoot time of 0 means it is unknown, so the current time is used, converted from
        // milliseconds to whole seconds.
        if (time == 0l) {
            time = System.currentTimeMillis() / 1000;
        }

        JSONObject jsonMetadata = new JSONObject();
        try {

            // 上传地址
            JSONObject uploadReference = new JSONObject().put("uploadUrl", uploadUrl);

            JSONObject latLngPair = new JSONObject().put("latitude", lat).put("longitude",
                    lng);
            JSONObject pose = new JSONObject().put("latLngPair", latLngPair);
            JSONObject captureTime = new JSONObject().put("seconds", time);
            jsonMetadata.put("uploadReference", uploadReference).put("pose", pose)
                    .put("captureTime", captureTime);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonMetadata.toString();
    }

    /**
     * The first parameter is the URL this request goes to; here GoogleServiceManager's API URL
     * arrives through APIKey.
     */
    private void uploadPhotoMetadata(final String uploadUrl,final String token, final String metadata) {
        new Thread(() -> {
            OkHttpClient okHttpClient = new OkHttpClient();
            RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                    metadata);

            Request request = new Request.Builder()
                    .url(uploadUrl)
                    .addHeader("Authorization", "Bearer " + token)
                    .addHeader("Content-Type", "application/json")
                    .post(body)
                    .build();
            Call call = okHttpClient.newCall(request);
            mCurCall = call;
            // Same cancel check as the byte upload: a call that has not started yet is never
            // enqueued.
            if (mCancleRequst) {
                return;
            }
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    LogU.e(TAG, "upload photo bytes failed." + e.toString());
                    // Unlike the byte upload, this failure is reported even after cancel(), since
                    // mCancleRequst is not checked here.
                    if (mSuccessListener != null) {
                        mSuccessListener.onFailure();
                    }
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // onSuccess fires for any reply, even a non-2xx one, and it runs before this
                    // line reads the body, so the listener gets an unread response.
                    mSuccessListener.onSuccess(response);
                    LogU.d(TAG, "upload metadata response msg: " + response.body().string());
                }
            });
        }).start();
    }

    public void cancel() {
        // The flag is always set so that a call not yet started never starts. The flag is set
        // before cancel() so that the onFailure raised by cancelling the byte upload is not reported.
        mCancleRequst = true;
        Call call = mCurCall;
        if (call != null && !call.isCanceled()) {
            call.cancel();
        }
    }

    public interface onPublishSuccessListener {
        void onSuccess(okhttp3.Response response);

        void onFailure();
    }

}
