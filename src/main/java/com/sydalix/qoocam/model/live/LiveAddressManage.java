/*
 * Obtains an RTMP push address for a live stream from Facebook, YouTube or the KwaiSocialSingleton
 * helper, and reports the outcome to a CallBackLiveAddress listener. The Facebook and YouTube
 * flows arm a 60-second BINDING_TIMEOUT message on mHandler. Their success paths remove that
 * message, and errors go through showErrorMsg, which clears it and posts SHOW_ERROR_INFO so the
 * listener hears the code from the handler. The YouTube flow runs a chain of checks (Play
 * services, selected account, network) that may hand off to a dialog, an account picker or an
 * authorization screen, and then resume when the host forwards onActivityResult. It ends in a
 * CreateLiveEventTask that inserts a broadcast and a stream and binds them. The context is cast to
 * Activity on several paths, and mIsGet360LivePath, fixed at construction, picks 360 or plane
 * settings for every service.
 */
package com.sydalix.qoocam.model.live;

import android.Manifest;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.HttpMethod;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.googleapis.extensions.android.gms.auth.UserRecoverableAuthIOException;
import com.google.api.client.googleapis.json.GoogleJsonError;
import com.google.api.client.googleapis.json.GoogleJsonResponseException;
import com.google.api.client.http.HttpTransport;
import com.google.api.client.json.JsonFactory;
import com.google.api.client.json.jackson2.JacksonFactory;
import com.google.api.client.util.DateTime;
import com.google.api.client.util.ExponentialBackOff;
import com.google.api.services.youtube.YouTube;
import com.google.api.services.youtube.model.CdnSettings;
import com.google.api.services.youtube.model.IngestionInfo;
import com.google.api.services.youtube.model.LiveBroadcast;
import com.google.api.services.youtube.model.LiveBroadcastContentDetails;
import com.google.api.services.youtube.model.LiveBroadcastListResponse;
import com.google.api.services.youtube.model.LiveBroadcastSnippet;
import com.google.api.services.youtube.model.LiveBroadcastStatus;
import com.google.api.services.youtube.model.LiveStream;
import com.google.api.services.youtube.model.LiveStreamSnippet;
import com.sydalix.common.util.LogU;
import com.sydalix.permission.KdOnPermissionCallback;
import com.sydalix.permission.KdPermissionUtil;
import com.sydalix.qoocam.R;
import com.sydalix.qoocam.model.Util;
import com.sydalix.qoocam.model.account.thirdparty.FacebookSingleton;
import com.sydalix.qoocam.model.account.thirdparty.KwaiSocialSingleton;
import com.sydalix.qoocam.model.account.thirdparty.YoutubeSingleton;
import com.sydalix.qoocam.model.common.IntegerCallback;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Intended as one instance per screen: the host sets the listener with setCallBackLiveAddress
 * before starting a flow, forwards onActivityResult, and calls unregisterCallback when done,
 * because the constructor registers a Facebook login callback on the shared LoginManager.
 */
public class LiveAddressManage {

    private static final String TAG = LiveAddressManage.class.getName();

    /**
     * OAuth scope requested by every GoogleAccountCredential built here; the YouTube client uses
     * it to insert broadcasts and streams and to bind them.
     */
    private static final String[] SCOPES = {"https://www.googleapis.com/auth/youtube"};
    /**
     * Title sent with a 360 Facebook live video; LIVE_PLANE_TITLE is sent for plane video instead.
     */
    private static final String LIVE_360_TITLE = "QooCam360Stream";
    private static final String LIVE_PLANE_TITLE = "QooCamVlogStream";

    /**
     * Error codes arrive at obtainLiveAddressError through showErrorMsg; NETWORK_ERROR_CODE is
     * also what the 60-second BINDING_TIMEOUT reports when no result arrives.
     */
    public static final int NETWORK_ERROR_CODE = -100;//网络无连接
    public static final int BINDING_FAIL_CODE = -101;//第三方绑定错误
    public static final int GET_LIVE_PATH_FAIL = -102;//获取推流地址错误
    public static final int GOOGLE_SERVICE_FAIL = -103;//google服务问题
    public static final int GET_GOOGLE_ACCOUNT_AUTHORITY_FAIL = -105;//未获得读取google账号权限
    public static final int TIME_OUT = -106;//超时
    public static final int NETWORK_IS_QOOCAM = -107;
    public static final int LIVE_STREAMING_NOT_ENABLED_CODE = -104;//youtube账号未开通直播
    /**
     * Used two ways: as the reason string matched inside a YouTube JSON error, and as a sentinel
     * that createLive returns in place of a push address, which onPostExecute turns into
     * LIVE_STREAMING_NOT_ENABLED_CODE.
     */
    public static final String LIVE_STREAMING_NOT_ENABLED = "liveStreamingNotEnabled";
    /**
     * Sentinel returned by createLive after it has launched the Google authorization screen;
     * onPostExecute then reports nothing, because the flow resumes through onActivityResult with
     * REQUEST_AUTHORIZATION.
     */
    public static final String REQUESE_YOUTUBE_API = "requese_youtube_api";

    /**
     * Listener for the host screen: startObtainLiveAddress fires when an obtain call begins, and
     * showLiveUserName is used only by the bind-only Facebook path.
     */
    public interface CallBackLiveAddress {
        void obtainLiveAddressSuccess(String liveAddress, String userName);

        void obtainLiveAddressError(int errType);

        void startObtainLiveAddress();

        void showLiveUserName(String userName);
    }

    /**
     * Created in initFaceBookData and fed every activity result in onActivityResult, so Facebook
     * login results reach the registered callback.
     */
    private CallbackManager mFaceBookCallbackManager = null;

    /**
     * Request codes for activities started from this class; onActivityResult switches on them, so
     * they must not collide with other codes the host Activity handles.
     */
    private static final int REQUEST_ACCOUNT_PICKER = 1000;
    private static final int REQUEST_AUTHORIZATION = 1001;
    private static final int REQUEST_GOOGLE_PLAY_SERVICES = 1002;
    private static final int REQUEST_PERMISSION_GET_ACCOUNTS = 1003;//获取google 账号列表权限回调
    /**
     * Handler message kinds: BINDING_TIMEOUT is the delayed timeout, SHOW_ERROR_INFO carries an
     * error code in arg1.
     */
    private static final int BINDING_TIMEOUT = 401;
    private static final int SHOW_ERROR_INFO = 402;
    /**
     * Timeout in milliseconds: 60 * 1000 = 60000, that is, one minute before BINDING_TIMEOUT
     * fires.
     */
    private static final int MAX_TIMEOUT = 60 * 1000;

    private Context mContext = null;
    private CallBackLiveAddress mCallBackLiveAddress = null;
    private GoogleAccountCredential mCredential;
    private String mLiveDescription = null;
    private boolean mIsGet360LivePath;//true：全景   false:平面
    /**
     * When true, a successful Facebook login only records and shows the user name; when false, it
     * goes on to create a live video. obtainFaceBookLiveAddress resets it to false.
     */
    private boolean isOnlyBindFacebook;

    /**
     * Built with the no-argument Handler constructor, so messages run on the thread that created
     * this object. A timeout becomes a network error, and every error is delivered here, not on
     * the Facebook SDK or AsyncTask callback threads.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            // Message codes other than these two are ignored.
            switch (msg.what) {
                case BINDING_TIMEOUT: {
                    LogU.i("unNetWrok --22--");
                    // Going through showErrorMsg posts a SHOW_ERROR_INFO message, so the listener
                    // hears the timeout one message later, like any other error.
                    showErrorMsg(NETWORK_ERROR_CODE);
                    break;
                }
                case SHOW_ERROR_INFO: {
                    if (mCallBackLiveAddress != null) {
                        mCallBackLiveAddress.obtainLiveAddressError(msg.arg1);
                    }
                    break;
                }
            }
        }
    };

    /**
     * Facebook callbacks are registered and a YouTube credential is built up front, so either flow
     * can start without further setup.
     */
    public LiveAddressManage(Context context, boolean isGet360LivePath) {
        mContext = context;
        mIsGet360LivePath = isGet360LivePath;
        initFaceBookData();
        // The credential has no selected account yet; getResultsFromApi later fills it from the
        // saved name or the account picker. ExponentialBackOff makes token fetches retry with
        // growing delays.
        mCredential = GoogleAccountCredential.usingOAuth2(mContext, Arrays.asList(SCOPES)).setBackOff(new ExponentialBackOff());
    }

    /**
     * The host Activity must call this from its own onActivityResult; it resumes the YouTube chain
     * after the Play services dialog, the account picker or the authorization screen.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        LogU.i("YoutubeSingleton", "onActivityResult requestCode=" + requestCode + "  ,resultCode=" +
                resultCode);
        switch (requestCode) {
            case REQUEST_GOOGLE_PLAY_SERVICES:

                // Any result other than RESULT_OK from the Play services dialog ends the YouTube
                // attempt; on OK the whole check chain runs again from the top.
                if (resultCode != Activity.RESULT_OK) {
                    showErrorMsg(GOOGLE_SERVICE_FAIL);
                } else {
                    getResultsFromApi();
                }
                break;
            case REQUEST_ACCOUNT_PICKER:
                LogU.i("YoutubeSingleton", "chooseAccount --REQUEST_ACCOUNT_PICKER--11:");
                // With RESULT_OK but a null account name, neither branch reports anything, and
                // only the pending timeout, if armed, ends the attempt.
                if (resultCode == Activity.RESULT_OK && data != null && data.getExtras() != null) {
                    String accountName = data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
                    LogU.i("YoutubeSingleton", "chooseAccount --REQUEST_ACCOUNT_PICKER--22:");
                    if (accountName != null) {
                        LogU.i("YoutubeSingleton", "chooseAccount --REQUEST_ACCOUNT_PICKER--33:" + accountName);
                        mCredential.setSelectedAccountName(accountName);
                        getResultsFromApi();
                    }
                } else {
                    LogU.i("YoutubeSingleton", "chooseAccount --REQUEST_ACCOUNT_PICKER--44:");
                    showErrorMsg(BINDING_FAIL_CODE);
                }
                break;

            case REQUEST_AUTHORIZATION:
                // A declined authorization is reported as NETWORK_ERROR_CODE, not as a binding
                // failure.
                if (resultCode == Activity.RESULT_OK) {
                    getResultsFromApi();
                } else {
                    LogU.i("unNetWrok --33--");
                    showErrorMsg(NETWORK_ERROR_CODE);
                }
                break;
            default:
                break;
        }

        //Facebook回调
        if (null != mFaceBookCallbackManager) {
            // Runs for every request code, including the YouTube ones handled above; the Facebook
            // manager ignores results that are not its own.
            mFaceBookCallbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void setIsOnlyBindFb(boolean isOnlyBindFacebook) {
        this.isOnlyBindFacebook = isOnlyBindFacebook;
    }

    /**
     * Registers on the LoginManager singleton, so this callback stays attached until
     * unregisterCallback runs. Every outcome either continues the flow or reports
     * NETWORK_ERROR_CODE.
     */
    private void initFaceBookData() {
        mFaceBookCallbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(mFaceBookCallbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        // After login, a Graph "me" request fetches the user id and name; the id
                        // addresses the live_videos edge in obtainFbLiveUrlByToken.
                        GraphRequest request = GraphRequest.newMeRequest(
                                AccessToken.getCurrentAccessToken(),
                                (object, response) -> {
                                    // A null object means the Graph request failed, so a network
                                    // error is reported.
                                    if (object == null) {
                                        showErrorMsg(NETWORK_ERROR_CODE);
                                        return;
                                    }
                                    try {
                                        // getLong throws JSONException when "id" is missing or not
                                        // numeric, which the catch below only prints. optString
                                        // returns an empty string for a missing name.
                                        long userId = object.getLong("id");
                                        String userName = object.optString("name");
                                        if (isOnlyBindFacebook) {
                                            FacebookSingleton.getInstance().setUserName(userName);
                                            if (null != mCallBackLiveAddress) {
                                                mCallBackLiveAddress.showLiveUserName(userName);
                                            }
                                        } else {
                                            // Carries the fetched name along so it can be stored
                                            // and passed to the listener once the stream URL
                                            // arrives.
                                            obtainFbLiveUrlByToken(userId, userName);
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                });
                        Bundle parameters = new Bundle();
                        parameters.putString("fields", "id,name,email,gender,birthday");
                        request.setParameters(parameters);
                        request.executeAsync();
                    }

                    @Override
                    public void onCancel() {
                        LogU.i("unNetWrok --44--");
                        showErrorMsg(NETWORK_ERROR_CODE);
                    }

                    @Override
                    public void onError(FacebookException error) {
                        LogU.i("unNetWrok --55--" + "error=" + error.toString());
                        showErrorMsg(NETWORK_ERROR_CODE);
                    }
                });
    }

    /**
     * Creates a Facebook live video with a POST to /{uid}/live_videos using the current access
     * token. The response's stream_url is the push address, and mLiveDescription, set by the
     * caller, becomes the video description.
     */
    private void obtainFbLiveUrlByToken(long uid, final String userName) {
        Bundle params = new Bundle();
        params.putString("description", mLiveDescription);
        // Privacy is sent as a JSON object string, with EVERYONE as its value.
        params.putString("privacy", "{'value':'EVERYONE'}");
        params.putString("status", "LIVE_NOW");
        // Only 360 requests add is_spherical; plane requests leave it out and use the plane title.
        if (mIsGet360LivePath) {
            params.putBoolean("is_spherical", true);
            params.putString("title", LIVE_360_TITLE);
        } else {
            params.putString("title", LIVE_PLANE_TITLE);
        }

        new GraphRequest(
                AccessToken.getCurrentAccessToken(),
                "/" + uid + "/live_videos",
                params,
                HttpMethod.POST,
                response -> {
                    boolean canParse = false;
                    String streamUrl = null;
                    if (null != response) {
                        final JSONObject body = response.getJSONObject();

                        if (null != body) {
                            String tempUrl = body.optString("stream_url",
                                    null);

                            // The URL is accepted only if it is longer than five characters: a
                            // five-character value such as "rtmp:" fails the check and leads to
                            // GET_LIVE_PATH_FAIL.
                            if (null != tempUrl && tempUrl.length() > 5) {
                                canParse = true;
                                streamUrl = tempUrl;
                            }
                        }
                    }

                    if (canParse) {
                        // Cancels the timeout first, so a success is not followed by a timeout
                        // error.
                        if (mHandler.hasMessages(BINDING_TIMEOUT)) {
                            mHandler.removeMessages(BINDING_TIMEOUT);
                        }
                        // The name is stored in FacebookSingleton before the listener hears of the
                        // success.
                        FacebookSingleton.getInstance().setUserName(userName);
                        if (null != mCallBackLiveAddress) {
                            mCallBackLiveAddress.obtainLiveAddressSuccess(streamUrl, userName);
                        }

                    } else {
                        showErrorMsg(GET_LIVE_PATH_FAIL);
                    }
                }
        ).executeAsync();

    }

    /**
     * {@link AsyncTask} that creates a YouTube broadcast and an RTMP stream,
     * binds the stream to the broadcast and returns the stream's push address.
     */
    private class CreateLiveEventTask extends AsyncTask<Void, Void, String> {

        private com.google.api.services.youtube.YouTube mService = null;

        /**
         * Each task builds its own YouTube client around the credential it is given, so it uses
         * the account selected at the moment it is created.
         */
        public CreateLiveEventTask(GoogleAccountCredential credential) {
            HttpTransport transport = AndroidHttp.newCompatibleTransport();
            JsonFactory jsonFactory = JacksonFactory.getDefaultInstance();
            mService = new com.google.api.services.youtube.YouTube.Builder(
                    transport, jsonFactory, credential)
                    .setApplicationName("com.sydalix.qoocam")
                    .build();
        }

        @Override
        protected void onPreExecute() {

        }

        /**
         * Runs on a background thread because createLive performs blocking network calls; the
         * result is a push address, a sentinel string or null.
         */
        @Override
        protected String doInBackground(Void... params) {
            String strPushAddr = createLive();
            LogU.i("YoutubeSingleton", "strPushAddr:" + strPushAddr);
            return strPushAddr;
        }

        /**
         * Runs on the main thread and maps the result: null gives GET_LIVE_PATH_FAIL,
         * LIVE_STREAMING_NOT_ENABLED gives code -104, REQUESE_YOUTUBE_API waits for
         * onActivityResult, and any other string is a push address.
         */
        @Override
        protected void onPostExecute(String livePath) {
            super.onPostExecute(livePath);
            LogU.i("YoutubeSingleton", "livePath:" + livePath);
            if (livePath != null) {

                if (REQUESE_YOUTUBE_API.equals(livePath)) {
                    // authorization screen is shown; the result comes back through onActivityResult
                } else if (!LIVE_STREAMING_NOT_ENABLED.equals(livePath)) {
                    if (mHandler.hasMessages(BINDING_TIMEOUT)) {
                        mHandler.removeMessages(BINDING_TIMEOUT);
                    }
                    LogU.i("YoutubeSingleton", "interval123 youtube onPostExecute username:" + mCredential.getSelectedAccountName());
                    // The selected account name is stored in YoutubeSingleton and also handed to
                    // the listener as the user name.
                    YoutubeSingleton.getInstance().setUserName(mCredential.getSelectedAccountName(), true);
                    if (null != mCallBackLiveAddress) {

                        mCallBackLiveAddress.obtainLiveAddressSuccess(livePath, mCredential.getSelectedAccountName());
                    }
                } else {
                    showErrorMsg(LIVE_STREAMING_NOT_ENABLED_CODE);
                }
            } else {
                showErrorMsg(GET_LIVE_PATH_FAIL);
            }


        }

        private String getReadyLiveAddress() {
            String strPushAddr = null;
            try {
                // List all existing broadcasts:
                YouTube.LiveBroadcasts.List broadcastCreateRequest =
                        mService.liveBroadcasts().list("id,snippet,contentDetails");
                broadcastCreateRequest.setBroadcastStatus("all");

                // Execute request and return
                LiveBroadcastListResponse response = broadcastCreateRequest.execute();
                List<LiveBroadcast> broadcasts = response.getItems();

                for (LiveBroadcast liveBroadcast : broadcasts) {

                    String title = liveBroadcast.getSnippet().getTitle();
                    String targetTile = mIsGet360LivePath ? LIVE_360_TITLE : LIVE_PLANE_TITLE;
                    if (title != null && title.equals(targetTile)) {
                        LiveBroadcastContentDetails liveBroadcastDetails = liveBroadcast.getContentDetails();
                        String boundStreamId = liveBroadcastDetails.getBoundStreamId();
                        YouTube.LiveStreams.List liveStreamRequest =
                                mService.liveStreams().list("cdn");
                        liveStreamRequest.setId(boundStreamId);
                        List<LiveStream> streamList =
                                liveStreamRequest.execute().getItems();

                        if (!streamList.isEmpty()) {
                            // Push address of the stream bound to this broadcast
                            LiveStream videoStream = streamList.get(0);
                            CdnSettings cdnSettings = videoStream.getCdn();
                            IngestionInfo ingestionInfo =
                                    cdnSettings.getIngestionInfo();
                            strPushAddr = ingestionInfo.getIngestionAddress() + "/" + ingestionInfo.getStreamName();
                        }
                        break;
                    }
                }
            } catch (UserRecoverableAuthIOException e) {
                ((Activity) mContext).startActivityForResult(e.getIntent(), REQUEST_AUTHORIZATION);
                strPushAddr = REQUESE_YOUTUBE_API;
            } catch (IOException e) {
                e.printStackTrace();
            }
            return strPushAddr;
        }

        /**
         * Builds the address in three calls: insert a broadcast, insert an RTMP stream, then bind
         * the stream to the broadcast. It returns "ingestionAddress/streamName", a sentinel
         * string, or null on any other failure.
         */
        private String createLive() {
            // 用youtube Java SDK 生成推流地址,入参与REST API 的关系：
            /*
             * title-->snippet.title
             * description-->snippet.description
             * startTime-->snippet.publishedAt 和 scheduledStartTime
             * privacy-->status.privacyStatus
             * */

            LiveBroadcastSnippet broadcastSnippet = new LiveBroadcastSnippet();
            // Title, description and privacy are read from fields of YoutubeSingleton, which must
            // be set before the task runs.
            broadcastSnippet.setTitle(YoutubeSingleton.getInstance().liveName);
            broadcastSnippet.setDescription(YoutubeSingleton.getInstance().liveDesc);

            // Publish time and scheduled start share one timestamp, so the broadcast is scheduled
            // for now.
            long startTime = System.currentTimeMillis();
            broadcastSnippet.setPublishedAt(new DateTime(startTime));
            broadcastSnippet.setScheduledStartTime(new DateTime(startTime));

            LiveBroadcastStatus status = new LiveBroadcastStatus();
            status.setPrivacyStatus(YoutubeSingleton.getInstance().liveShareTo);
            LiveBroadcast broadcast = new LiveBroadcast();
            broadcast.setKind("youtube#liveBroadcast");
            broadcast.setSnippet(broadcastSnippet);
            broadcast.setStatus(status);

            LiveBroadcastContentDetails details = new LiveBroadcastContentDetails();

            // Only 360 broadcasts set a projection; plane ones keep the default from an empty
            // content-details object.
            if (mIsGet360LivePath) {
                details.setProjection("360");
            }

            broadcast.setContentDetails(details);
            YouTube.LiveBroadcasts.Insert liveBroadcastInsert = null;
            LiveBroadcast returnedBroadcast = null;
            String strPushAddr = null;
            try {
                // The part string names which broadcast parts are sent and returned; it matches
                // the three parts set above.
                liveBroadcastInsert = mService.liveBroadcasts().insert("snippet,status,contentDetails", broadcast);
                returnedBroadcast = liveBroadcastInsert.execute();
            } catch (UserRecoverableAuthIOException e) {
                LogU.e(TAG, "hhq>" + e);
                ((Activity) mContext).startActivityForResult(e.getIntent(), REQUEST_AUTHORIZATION);
                strPushAddr = REQUESE_YOUTUBE_API;
            } catch (GoogleJsonResponseException e) {
                e.printStackTrace();
                GoogleJsonError errorDetails = e.getDetails();
                if (errorDetails != null) {
                    List<GoogleJsonError.ErrorInfo> errors = errorDetails.getErrors();
                    if (errors != null) {

                        // Scans the error reasons and stops at the first liveStreamingNotEnabled.
                        // Any other JSON error leaves strPushAddr null, which becomes
                        // GET_LIVE_PATH_FAIL.
                        for (GoogleJsonError.ErrorInfo errorInfo : errors) {
                            if (errorInfo != null) {
                                String reason = errorInfo.getReason();
                                if (reason != null) {
                                    if (reason.equals(LIVE_STREAMING_NOT_ENABLED)) {
                                        strPushAddr = LIVE_STREAMING_NOT_ENABLED;
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

            // The stream is created only when the broadcast insert succeeded, so a sentinel set in
            // the catches above is returned unchanged.
            if (liveBroadcastInsert != null && returnedBroadcast != null) {
                LiveStreamSnippet liveStreamSnippet = new LiveStreamSnippet();
                liveStreamSnippet.setTitle("QooCam360Stream");

                CdnSettings cdnSettings = new CdnSettings();
                // 360 streams request 2160p and plane streams 1080P, both at 30fps.
                if (mIsGet360LivePath) {
                    cdnSettings.setResolution("2160p");
                    cdnSettings.setFrameRate("30fps");
                } else {
                    cdnSettings.setResolution("1080P");
                    cdnSettings.setFrameRate("30fps");
                }

                // RTMP ingestion is what makes the returned ingestion address and stream name
                // usable as a push URL.
                cdnSettings.setIngestionType("rtmp");

                LiveStream liveStream = new LiveStream();
                liveStream.setKind("youtube#liveStream");
                liveStream.setSnippet(liveStreamSnippet);
                liveStream.setCdn(cdnSettings);

                LiveStream returnedStream = null;
                try {
                    returnedStream = mService.liveStreams().insert("snippet,cdn", liveStream).execute();
                    if (returnedStream != null) {
                        // The push address is taken before bind runs, and it is cleared again when
                        // bind throws an IOException.
                        strPushAddr = returnedStream.getCdn().getIngestionInfo().getIngestionAddress() + "/" + returnedStream.getCdn().getIngestionInfo().getStreamName();
                        // Binding by broadcast id and stream id links the new stream to the new
                        // broadcast; without it the address would point at a stream no broadcast
                        // uses.
                        YouTube.LiveBroadcasts.Bind liveBroadcastBind = mService.liveBroadcasts().bind(returnedBroadcast.getId(), "id,contentDetails");
                        liveBroadcastBind.setStreamId(returnedStream.getId());
                        liveBroadcastBind.execute();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    // Any failure in stream insert or bind discards the address, even one already
                    // read from the stream.
                    strPushAddr = null;
                }
            }
            return strPushAddr;
        }

    }

    public void setCallBackLiveAddress(CallBackLiveAddress callBackLiveAddress) {
        this.mCallBackLiveAddress = callBackLiveAddress;
    }

    /**
     * Starts the Facebook flow: it notifies the listener, arms the one-minute timeout and requests
     * publish_video permission, and the result returns through onActivityResult to the callback
     * set up in initFaceBookData.
     */
    public void obtainFaceBookLiveAddress(String description) {
        if (null != mCallBackLiveAddress) {
            mCallBackLiveAddress.startObtainLiveAddress();
        }
        mHandler.sendEmptyMessageDelayed(BINDING_TIMEOUT, MAX_TIMEOUT);

        // Forces the full flow, so a successful login goes on to create a live video rather than
        // only binding.
        setIsOnlyBindFb(false);
        mLiveDescription = description;
        List<String> permissionNeeds = Collections.singletonList("publish_video");
        LoginManager.getInstance().logInWithPublishPermissions(
                ((Activity) mContext),
                permissionNeeds);
    }

    /**
     * The Kwai flow arms no timeout; it relies on generateLiveAddress to call back through the
     * IntegerCallback.
     */
    public void obtainKwaiLiveAddress(String content, int videoOrientation, File imgFile) {
        IntegerCallback cb = new IntegerCallback() {
            @Override
            public void onSuccess() {
                // The 360 flag picks the pano or plane URL from KwaiSocialSingleton after it
                // reports success.
                obtainAddressSuccess(
                        mIsGet360LivePath ?
                                KwaiSocialSingleton.getInstance().getPanoLiveUrl() :
                                KwaiSocialSingleton.getInstance().getPlaneLiveUrl(),
                        KwaiSocialSingleton.getInstance().getUserName());
            }

            @Override
            public void onFailed(Integer errCode) {
                super.onFailed(errCode);
                // Failures go through showErrorMsg, so the listener hears them from the handler
                // like every other error.
                obtainAddressError(errCode);
            }
        };

        mLiveDescription = content;

        if (null != mCallBackLiveAddress) {
            mCallBackLiveAddress.startObtainLiveAddress();
        }

        KwaiSocialSingleton.getInstance().generateLiveAddress(
                (Activity) mContext, content, videoOrientation, imgFile, cb);
    }

    /**
     * Forwards straight to the listener on the calling thread, without touching the timeout
     * message.
     */
    public void obtainAddressSuccess(String liveAddress, String nickName) {
        if (mCallBackLiveAddress != null) {
            mCallBackLiveAddress.obtainLiveAddressSuccess(liveAddress, nickName);
        }
    }

    public void obtainAddressError(int errType) {
        showErrorMsg(errType);
    }

    /**
     * socialNum selects the account to unbind: 0 Facebook, 1 YouTube, 2 Kwai; any other value does
     * nothing.
     */
    public void unbind(int socialNum) {
        switch (socialNum) {
            case 0:
                LoginManager.getInstance().logOut();
                break;

            case 1:
                // A fresh credential has no selected account, so the next YouTube attempt has to
                // select one again.
                mCredential = GoogleAccountCredential.usingOAuth2(mContext, Arrays.asList(SCOPES)).setBackOff(new ExponentialBackOff());
                YoutubeSingleton.getInstance().setUserName(null, true);
                break;

            case 2:
                KwaiSocialSingleton.getInstance().unbind();
                break;

            default:
        }
    }

    /**
     * Detaches the callback registered in the constructor from the shared LoginManager.
     */
    public void unregisterCallback() {
        if (mFaceBookCallbackManager != null)
            LoginManager.getInstance().unregisterCallback(mFaceBookCallbackManager);
    }

    /**
     * Starts the YouTube flow: it notifies the listener, arms the one-minute timeout and runs the
     * same check chain as getResultsFromApi.
     */
    public void obtainYoutubeLiveAddress(String description) {
        mLiveDescription = description;
        if (null != mCallBackLiveAddress) {
            mCallBackLiveAddress.startObtainLiveAddress();
        }
        mHandler.sendEmptyMessageDelayed(BINDING_TIMEOUT, MAX_TIMEOUT);
        // The credential is rebuilt here only if it is null.
        if (mCredential == null) {
            mCredential = GoogleAccountCredential.usingOAuth2(mContext, Arrays.asList(SCOPES)).setBackOff(new ExponentialBackOff());
        }

        LogU.i("YoutubeSingleton", "obtainYoutubeLiveAddress !isGooglePlayServicesAvailable:" + !isGooglePlayServicesAvailable());
        LogU.i("YoutubeSingleton", "obtainYoutubeLiveAddress !getSelectedAccountName:" + (mCredential.getSelectedAccountName() == null) + "");
        LogU.i("YoutubeSingleton", "obtainYoutubeLiveAddress !isDeviceOnline():" + (!isDeviceOnline()) + "");
        // The checks run in a fixed order: Play services first, then a selected account, then
        // network. Only when all three pass does a CreateLiveEventTask start.
        if (!isGooglePlayServicesAvailable()) {
            acquireGooglePlayServices();
        } else if (mCredential.getSelectedAccountName() == null) {
            chooseAccount();
        } else if (!isDeviceOnline()) {
            LogU.i("unNetWrok --00--");
            showErrorMsg(NETWORK_ERROR_CODE);
        } else {
            LogU.i("YoutubeSingleton", "obtainYoutubeLiveAddress in:");
            new CreateLiveEventTask(mCredential).execute();
        }
    }

    /**
     * Check that Google Play services APK is installed and up to date.
     *
     * @return true if Google Play Services is available and up to
     * date on this device; false otherwise.
     */
    private boolean isGooglePlayServicesAvailable() {
        GoogleApiAvailability apiAvailability =
                GoogleApiAvailability.getInstance();
        final int connectionStatusCode =
                apiAvailability.isGooglePlayServicesAvailable(mContext);
        // Any status other than SUCCESS, including one needing an update, counts as unavailable.
        return connectionStatusCode == ConnectionResult.SUCCESS;
    }

    /**
     * Attempt to resolve a missing, out-of-date, invalid or disabled Google Play Services
     * installation via a user dialog, if possible.
     */
    private void acquireGooglePlayServices() {
        GoogleApiAvailability apiAvailability =
                GoogleApiAvailability.getInstance();
        final int connectionStatusCode =
                apiAvailability.isGooglePlayServicesAvailable(mContext);
        // When the problem can be resolved by the user, a dialog is shown and GOOGLE_SERVICE_FAIL
        // is reported at once. The dialog's own result later arrives as
        // REQUEST_GOOGLE_PLAY_SERVICES.
        if (apiAvailability.isUserResolvableError(connectionStatusCode)) {
            showGooglePlayServicesAvailabilityErrorDialog(connectionStatusCode);
            showErrorMsg(GOOGLE_SERVICE_FAIL);
        }

    }

    private void chooseAccount() {
        LogU.i("YoutubeSingleton", "chooseAccount:");
        // GET_ACCOUNTS is needed before the credential can pick an account from the device.
        if (KdPermissionUtil.Companion.getPermission().checkPermission(mContext, Manifest.permission.GET_ACCOUNTS)) {
            LogU.i("YoutubeSingleton", "chooseAccount --11:");
            // A name remembered in YoutubeSingleton skips the picker; otherwise the picker result
            // returns as REQUEST_ACCOUNT_PICKER.
            String userName = YoutubeSingleton.getInstance().getForeverUserName();
            if (!TextUtils.isEmpty(userName)) {
                LogU.i("YoutubeSingleton", "chooseAccount --33:");
                mCredential.setSelectedAccountName(userName);
                getResultsFromApi();
            } else {
                LogU.i("YoutubeSingleton", "chooseAccount --22:");
                ((Activity) mContext).startActivityForResult(
                        mCredential.newChooseAccountIntent(),
                        REQUEST_ACCOUNT_PICKER);
            }
        } else {
            LogU.i("YoutubeSingleton", "chooseAccount --44:");
            KdPermissionUtil.Companion.getPermission().requestPermission(mContext, new KdOnPermissionCallback() {
                @Override
                public void onGranted(List<String> permission, boolean grantedAll) {
                    // Once permission is granted, the chain runs again and, with no account yet,
                    // comes back into chooseAccount with the permission now held.
                    getResultsFromApi();
                }

                @Override
                public void onDenied(List<String> permission, boolean deniedAll) {
                    showErrorMsg(GET_GOOGLE_ACCOUNT_AUTHORITY_FAIL);
                }

                @Override
                public String permissionDialogTitle() {
                    return Util.getStringById(R.string.connect_popup_header_perms_for_connect);
                }
            }, Manifest.permission.GET_ACCOUNTS);
        }
    }

    /**
     * Re-entry point used after each user step; it repeats the checks from the top, so any step
     * that fails again sends the user back to the matching dialog.
     */
    private void getResultsFromApi() {
        LogU.i("YoutubeSingleton", "!isGooglePlayServicesAvailable:" + !isGooglePlayServicesAvailable());
        LogU.i("YoutubeSingleton", "!getSelectedAccountName:" + (mCredential.getSelectedAccountName() == null) + "");
        LogU.i("YoutubeSingleton", "!isDeviceOnline():" + (!isDeviceOnline()) + "");
        if (!isGooglePlayServicesAvailable()) {
            acquireGooglePlayServices();
        } else if (mCredential.getSelectedAccountName() == null) {
            chooseAccount();
        } else if (!isDeviceOnline()) {
            LogU.i("unNetWrok --11--");
            showErrorMsg(NETWORK_ERROR_CODE);
        } else {
            LogU.i("YoutubeSingleton", "CreateLiveEventTask");
            new CreateLiveEventTask(mCredential).execute();
        }
    }

    /**
     * Checks whether the device currently has a network connection.
     *
     * @return true if the device has a network connection, false otherwise.
     */
    private boolean isDeviceOnline() {
        ConnectivityManager connMgr =
                (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null network info means there is no active network, which counts as offline.
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        return (networkInfo != null && networkInfo.isConnected());
    }

    /**
     * Display an error dialog showing that Google Play Services is missing
     * or out of date.
     *
     * @param connectionStatusCode code describing the presence (or lack of)
     *                             Google Play Services on this device.
     */
    private void showGooglePlayServicesAvailabilityErrorDialog(
            final int connectionStatusCode) {
        GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
        // The dialog's result is delivered to the host Activity under
        // REQUEST_GOOGLE_PLAY_SERVICES.
        Dialog dialog = apiAvailability.getErrorDialog((Activity) mContext,
                connectionStatusCode,
                REQUEST_GOOGLE_PLAY_SERVICES);
        dialog.show();
    }

    /**
     * Removing the pending timeout first keeps a later BINDING_TIMEOUT from reporting a second
     * error for the same attempt.
     */
    private void showErrorMsg(int errType) {
        if (mHandler.hasMessages(BINDING_TIMEOUT)) {
            mHandler.removeMessages(BINDING_TIMEOUT);
        }

        // The code travels in arg1 and reaches obtainLiveAddressError when the handler processes
        // SHOW_ERROR_INFO.
        Message m = mHandler.obtainMessage(SHOW_ERROR_INFO);
        m.arg1 = errType;
        mHandler.sendMessage(m);
    }

}
