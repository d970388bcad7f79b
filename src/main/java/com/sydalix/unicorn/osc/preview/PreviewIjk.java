/*
 * Replaces decoder-based preview with an RTSP player. start stores the surface and callback and
 * queues a start-preview command through the command manager. When the camera replies, playback of
 * the returned URL begins on a dedicated handler thread. The static playState spans all instances,
 * while previewState and isRequestStart keep duplicate start requests from being sent. stop clears
 * the callback, marks the preview stopped, posts player release to the handler, and returns the
 * parent's stop command only when previewState had reached START. handleResponse passes every
 * reply straight to the command's callback with code 0.
 */
package com.sydalix.unicorn.osc.preview;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Size;
import android.view.Surface;

import com.sydalix.camera.ICommandCallBack;
import com.sydalix.common.util.LogU;
import com.sydalix.common.util.StringUtil;
import com.sydalix.media.IMediaPlayer;
import com.sydalix.meidacore.player.IjkPlayerConfig;
import com.sydalix.meidacore.player.RTSPPlayerIJK;
import com.sydalix.unicorn.cmdengin.Command;
import com.sydalix.unicorn.cmdengin.ICommandManager;
import com.sydalix.unicorn.cmdengin.Request;
import com.sydalix.unicorn.cmdengin.Session;
import com.sydalix.unicorn.http.PresetHttpHeader;
import com.sydalix.unicorn.http.receiver.StreamResponseReceiver;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

public class PreviewIjk extends Preview {
    public static final String TAG = "PreviewIjk";
    private final String remoteIp;
    private final Context mContext;
    private final ICommandManager mCommandManager;
    private CameraEnumType mCameraEnumType;
    private IMediaPlayer mPlayer;
    private Surface mSurface;
    /**
     * Static, so a player started by one instance blocks startPlayer and startRtspLivePreview in
     * every instance until releaseMediaPlayer sets it back to STOP.
     */
    private static volatile State playState = State.STOP;
    private ICommandCallBack mCallBack;
    /**
     * Fallback URL, with %s filled by remoteIp; startPlayer uses it only when cameraUrl is empty.
     */
    private static final String BASE_URI = "rtsp://%s:554/liveRTSP/av0";
    /**
     * Overwritten by the url field of a successful start reply. Any "ipaddress" token in it is
     * replaced with remoteIp before playback.
     */
    private String cameraUrl = "rtsp://192.168.42.1/live";
    private volatile State previewState = State.STOP;
    private final Handler mHandler;
    /**
     * True while a start command is in flight. It is cleared when that command's callback runs or
     * when stop is called.
     */
    private final AtomicBoolean isRequestStart = new AtomicBoolean(false);

    public PreviewIjk(Context context, ICommandManager commandManager, String remoteIp) {
        this.remoteIp = remoteIp;
        mContext = context;
        mCommandManager = commandManager;
        // Player start and release run on this thread, so a start posted from the reply callback
        // and a release posted by stop run in the order they were posted.
        HandlerThread handlerThread = new HandlerThread(TAG);
        handlerThread.start();
        mHandler = new Handler(handlerThread.getLooper(), null);
        LogU.e(TAG, "PreviewIjk: " + remoteIp);
    }

    public PreviewIjk(Context context, ICommandManager commandManager, String remoteIp, CameraEnumType cameraEnumType) {
        this(context, commandManager, remoteIp);
        mCameraEnumType = cameraEnumType;
    }


    /**
     * Release must come first, because it resets playState to STOP; otherwise the guard in
     * startPlayer would return early.
     */
    private void restartPlayer() {
        releaseMediaPlayer();
        if (mSurface != null) {
            startPlayer();
        }
    }

    /**
     * Queues the start request itself and returns null instead of handing a command back to the
     * caller.
     */
    @Override
    public Command start(Surface surface, int previewMode, String dir, boolean video, ICommandCallBack commandCallBack) {
        mCallBack = commandCallBack;
        mSurface = surface;
        LogU.e(TAG, "start: " + surface);
        startRtspLivePreview(previewMode);
        return null;
    }

    private void startRtspLivePreview(int previewMode) {
        LogU.d(TAG, "startRtspLivePreview playState: " + playState + ",mCommandCallBack: " + mCallBack);
        // Returns early when there is no callback, which stop clears, or when a player is already
        // running.
        if (mCallBack == null || playState == State.START) {
            return;
        }
        // Only the caller that flips the flag from false to true sends a request, so repeated
        // starts while a reply is pending are dropped.
        boolean needRequest = isRequestStart.compareAndSet(false, true);
        LogU.d(TAG, "startRtspLivePreview needRequest: " + needRequest);
        if (!needRequest) {
            return;
        }

        Request request = getRequest(START_PREVIEW, previewMode, "");
        Command command = new Command(request, this);
        command.setHttpResponseReceiver(new StreamResponseReceiver(command));
        Session s = new Session(SESSION_PREVIEW_START, 5, 1);
        s.setTimeout(-1);//No timeout
        command.setSession(s);

        command.setCommandCallBack((code, progress, result) -> {
            // The flag is cleared first so that the delayed retry below can send a new request.
            isRequestStart.compareAndSet(true, false);
            LogU.e(TAG, "camera._startRtspLivePreview onResult: " + code + ",result: " + result);
            if (code == 0) {
                try {
                    if (result instanceof String) {
                        JSONObject jsonObject = new JSONObject(result.toString());
                        // An "error" state in the reply triggers a retry after 500 ms with the
                        // same mode. A non-string result skips parsing and still starts playback,
                        // and a JSON parse failure is logged and playback proceeds with the
                        // previous cameraUrl.
                        if (jsonObject.has("state") && "error".equals(jsonObject.optString("state"))) {
                            mHandler.postDelayed(() -> startRtspLivePreview(previewMode), 500);
                            return;
                        }
                        JSONObject resultsObj = jsonObject.optJSONObject("results");
                        if (resultsObj != null && resultsObj.has("url")) {
                            cameraUrl = resultsObj.optString("url");
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Both setting previewState and starting the player happen on the handler thread.
                // If no surface is set yet, only a notice is sent.
                mHandler.post(() -> {
                    previewState = State.START;
                    if (mSurface != null) {
                        startPlayer();
                    } else {
                        notifyNotice();
                    }
                });
            } else {
                notifyNotice();
            }
        });
        mCommandManager.queueCommand(command);
    }

    private void startPlayer() {
        LogU.e(TAG, "startPlayer: " + playState + ",hash: " + this.hashCode());
        // Playback needs a surface and a callback and must not already be running.
        if (playState == State.START || mSurface == null || mCallBack == null) {
            return;
        }
        playState = State.START;
        String url = String.format(BASE_URI, remoteIp);
        if (StringUtil.isNotEmpty(cameraUrl)) {
            url = cameraUrl.replace("ipaddress", remoteIp);
        }
        LogU.e(TAG, "startPlayer: " + url + ",thread: " + Thread.currentThread().getName() + " ,cameraUrl: " + cameraUrl + " ,mSurface:" + mSurface);
        try {
            // An existing player is reused and only gets a new source and new listeners.
            if (mPlayer == null) {
                IjkPlayerConfig playerConfig = new IjkPlayerConfig();
                mPlayer = new RTSPPlayerIJK(playerConfig);
            }
            mPlayer.setDataSource(url);
            mPlayer.setSurface(mSurface);
            mPlayer.setOnCompletionListener(iMediaPlayer -> {
                LogU.e(TAG, "onCompletion: " + iMediaPlayer + " ,previewState:" + previewState);
                // After stop, previewState is STOP, so a completion event no longer triggers a
                // notice and restart.
                if (previewState != State.STOP) {
                    notifyNotice();
                    restartPlayer();
                }
            });
            mPlayer.setOnPreparedListener(iMediaPlayer -> {
                LogU.e(TAG, "onPrepared: ");
                iMediaPlayer.start();
            });
            // The decoded video size is reported under code 8201 as a Size.
            mPlayer.setOnVideoSizeChangedListener((iMediaPlayer, videoWidth, videoHeight) -> {
                LogU.e(TAG, "onVideoSizeChanged videoWidth: " + videoWidth + ",videoHeight: " + videoHeight);
                ICommandCallBack callBack = mCallBack;
                if (callBack != null) {
                    callBack.onResult(8201, 0f, new Size(videoWidth, videoHeight));
                }
            });
            mPlayer.setOnBufferingUpdateListener((iMediaPlayer, percent) -> {
                if (percent == 1) {
                    notifyNotice();
                }
            });
            mPlayer.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
            releaseMediaPlayer();
            notifyNotice();
        }
    }

    /**
     * The callback is copied into a local because stop can null the field at any time. The notice
     * is sent under code 8208 with an empty string.
     */
    private void notifyNotice() {
        ICommandCallBack callBack = mCallBack;
        if (callBack != null) {
            callBack.onResult(8208, 0f, "");
        }
    }


    private enum State {
        START,
        STOP
    }

    @Override
    public Request getRequest(String name, int previewMode, String dir) {
        Map<String, Object> map = new HashMap<>();
        map.put("name", name);
        Map<String, Object> parameters = new HashMap<>();
        Map<String, Object> options = new HashMap<>();
        LogU.e(TAG, "startPlayer mCameraEnumType: " + mCameraEnumType);
        if (mCameraEnumType == CameraEnumType.SWEEPEA) {
            options.put("_bitRate", "10" + "000");
            options.put("_resolution", "1920*1080");
        } else if (mCameraEnumType == CameraEnumType.LION || mCameraEnumType == CameraEnumType.EGO || mCameraEnumType == CameraEnumType.WATER_MELON) {
            options.put("_bitRate", "30" + "000");
            options.put("_resolution", "1920*3840");
        }
        parameters.put("options", options);
        map.put("parameters", parameters);
        JSONObject json = new JSONObject(map);
        Request requestObj = new Request(API, json.toString());
        requestObj.setMethod("POST");
        requestObj.setHeader(PresetHttpHeader.getCommonMsgHeader());
        return requestObj;
    }

    @Override
    public Command stop(boolean video) {
        LogU.e(TAG, "stop: " + Thread.currentThread().getName());
        // Clearing the flag lets a later start send a new request even if the previous reply never
        // arrived.
        isRequestStart.compareAndSet(true, false);
        mCallBack = null;
        boolean isAlreadyStop = previewState != State.STOP;
        previewState = State.STOP;
        // Posting keeps the release ordered after any playback start already queued on the handler
        // thread. That start then finds mCallBack null and returns.
        mHandler.post(this::releaseMediaPlayer);
        if (isAlreadyStop) {
            return super.stop(video);
        }
        return null;
    }

    /**
     * stop and release are each wrapped in their own try, so a failure in stop still lets release
     * run. playState is reset only when a player existed.
     */
    private void releaseMediaPlayer() {
        LogU.d(TAG, "releaseMediaPlayer release:" + (mPlayer != null));
        if (mPlayer != null) {
            playState = State.STOP;
            LogU.d(TAG, "releaseMediaPlayer release playState:" + playState);
            try {
                mPlayer.stop();
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                mPlayer.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
            mPlayer = null;
        }
    }

    /**
     * Builds fixed H.264 options: 1920x1080 at 30 fps, with _bitRate sent as "4".
     */
    public Request getRequest(String name) {
        Map<String, Object> map = new HashMap<>();
        map.put("name", name);
        Map<String, Object> parameters = new HashMap<>();
        Map<String, Object> options = new HashMap<>();
        options.put("_bitRate", String.valueOf(BITRATE_4M));
        options.put("_width", 1920);
        options.put("_height", 1080);
        options.put("_fps", 30);
        options.put("_codecType", "H.264");
        parameters.put("options", options);
        map.put("parameters", parameters);
        JSONObject json = new JSONObject(map);
        Request requestObj = new Request(API, json.toString());
        requestObj.setMethod("POST");
        requestObj.setHeader(PresetHttpHeader.getCommonMsgHeader());
        return requestObj;
    }

    /**
     * Every result, whatever its type, goes to the command's callback with code 0; this is how the
     * start callback in startRtspLivePreview receives the camera's reply.
     */
    @Override
    public boolean handleResponse(Object result, Command command) {
        if (command.getCommandCallBack() != null) {
            command.getCommandCallBack().onResult(0, 0, result);
        }
        return false;
    }
}
