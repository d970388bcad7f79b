/*
 * Uploads a local photo or video to Street View Publish after a Google sign-in driven by activity
 * results. uploadPhotoToGoogleStreetView stores the file path and starts sign-in. The host
 * activity must pass the RC_SIGN_IN result to handleSignInResult, and the
 * RC_AUTHORIZE_STREETVIEW_PUBLISH outcome to setPublishState. Once the account holds the publish
 * scope, GetUploadUrlTask fetches a token and an upload URL off the main thread. postPhotoBytes
 * then hands both to StreetViewPublishHelper. Outcomes reach the registered UploadCallBack, and
 * its calls can come from background threads as well as the UI thread.
 */
package com.sydalix.qoocam.model.streetview;

import android.accounts.Account;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.android.gms.auth.GoogleAuthException;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.sydalix.common.util.LogU;
import com.sydalix.meidacore.parser.SupportExtension;
import com.sydalix.qoocam.model.Util;
import com.sydalix.qoocam.model.location.GPSUtil;
import com.sydalix.qoocam.model.location.LocationUtils;
import com.sydalix.qoocam.model.update.BaseModelManager;
import com.sydalix.qoocam.model.update.ServiceException;

import java.io.File;
import java.io.IOException;
import java.util.Collections;

import okhttp3.Response;

import org.json.JSONObject;

public class GoogleServiceManager {

    private final String TAG = "GoogleServiceManager";
    /**
     * Request codes the host activity matches in onActivityResult: RC_SIGN_IN results go to
     * handleSignInResult, and the result of the scope request made with
     * RC_AUTHORIZE_STREETVIEW_PUBLISH goes to setPublishState.
     */
    public static final int RC_SIGN_IN = 995;
    public static final int RC_AUTHORIZE_STREETVIEW_PUBLISH = 997;
    private final Scope SCOPE_PUBLISH_STREET_VIEW = new Scope("https://www.googleapis.com/auth/streetviewpublish");
    private Activity mContext = null;
    private GoogleSignInClient mGoogleSignInClient = null;
    /**
     * Written on the AsyncTask worker thread in doInBackground and read later on the main thread
     * by postPhotoBytes, which runs only after onPostExecute.
     */
    private String mAccessToken = null;
    /**
     * Denominator for the progress percentage; it is set from the file length just before the byte
     * upload starts.
     */
    private long mFileSize = 0l;
    /**
     * Holds the local file path given to uploadPhotoToGoogleStreetView; its extension chooses
     * between the photo and the video endpoints.
     */
    private String mShareUrl = null;
    private UploadCallBack mCallBack = null;
    private StreetViewPublishHelper mStreetViewPublishHelper = null;

    /**
     * Each flow uses a pair of endpoints: the startUpload URL returns an uploadUrl that receives
     * the raw bytes, and the API URL receives the metadata JSON afterwards.
     */
    private static final String PHOTO_LOAD_UPLOAD_URL = "https://streetviewpublish.googleapis.com/v1/photo:startUpload";
    private static final String PHOTO_API_URL = "https://streetviewpublish.googleapis.com/v1/photo";
    private static final String VIDEO_LOAD_UPLOAD_URL = "https://streetviewpublish.googleapis.com/v1/photoSequence:startUpload";
    private static final String VIDEO_API_URL = "https://streetviewpublish.googleapis.com/v1/photoSequence?inputType=VIDEO";
    private Handler handler = new Handler();

    /**
     * Taken from the "uploadUrl" field of the startUpload reply; both the byte upload and the
     * metadata refer to it.
     */
    private String mUploadUrl;
    private GoogleSignInAccount mCurAccount = null;

    public GoogleServiceManager(Context context) {
        // The context must be an Activity, or this cast throws; an Activity is needed for
        // startActivityForResult and runOnUiThread.
        mContext = (Activity) context;
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(
                GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build();
        mGoogleSignInClient = GoogleSignIn.getClient(mContext, gso);
    }

    public void uploadPhotoToGoogleStreetView(String curPhoto) {

        // The upload coordinates are written into the file only for photos; video metadata builds
        // its own GPS timeline instead.
        if (SupportExtension.isPhoto(curPhoto)) {
            GPSUtil.setLongitudeLatitudeToFile(LocationUtils.mCurUploadPhotoLongitude,
                    LocationUtils.mCurUploadPhotoLatitude, curPhoto);
        }
        mShareUrl = curPhoto;
        // Nothing is uploaded yet; the flow continues only when the host delivers the sign-in
        // result to handleSignInResult.
        googleSignIn();
    }

    private void googleSignIn() {
        Intent signInIntent = mGoogleSignInClient.getSignInIntent();
        mContext.startActivityForResult(signInIntent, RC_SIGN_IN);
    }

    public void googleSignOut() {
        mGoogleSignInClient.signOut()
                .addOnCompleteListener(mContext, new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(Task<Void> task) {
                        revokeAccess();
                    }
                });
    }

    private void revokeAccess() {
        mGoogleSignInClient.revokeAccess()
                .addOnCompleteListener(mContext, new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(Task<Void> task) {
                        Toast.makeText(mContext, "Signed Out.", Toast.LENGTH_LONG).show();
                    }
                });
    }

    public void handleSignInResult(Intent data) {
        // Cleared first, so a cancelled or failed sign-in cannot fall back to an account from an
        // earlier attempt.
        mCurAccount = null;
        // A null result ends the flow without calling uploadFail.
        if (data == null) {
            return;
        }
        Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
        try {
            // getResult throws ApiException when sign-in failed; that catch only prints the trace,
            // so no failure callback fires on this path.
            GoogleSignInAccount account = task.getResult(ApiException.class);
            mCurAccount = account;
            LogU.i(TAG, "handleSignInResult  --00--");
            if (mCurAccount != null) {
                // Without the publish scope, a consent screen is shown first, and its result comes
                // back through setPublishState.
                if (!hasStreetViewPublishScope()) {
                    LogU.i(TAG, "handleSignInResult  --11--");
                    requestAdditionalScope();
                } else {
                    LogU.i(TAG, "handleSignInResult  --22--");
                    getUploadUrl();
                }
            } else {
                LogU.i(TAG, "handleSignInResult  --33--");
                if (mCallBack != null) {
                    mCallBack.uploadFail();
                }
            }
        } catch (ApiException e) {
            e.printStackTrace();
        }
    }

    private boolean hasStreetViewPublishScope() {
        return GoogleSignIn.hasPermissions(mCurAccount, SCOPE_PUBLISH_STREET_VIEW);
    }

    private void requestAdditionalScope() {
        GoogleSignIn.requestPermissions(
                mContext,
                RC_AUTHORIZE_STREETVIEW_PUBLISH,
                mCurAccount,
                SCOPE_PUBLISH_STREET_VIEW);
    }

    /**
     * Takes the outcome of the scope request; true continues to fetch the upload URL, and false
     * reports a failure.
     */
    public void setPublishState(boolean result) {
        if (result) {
            getUploadUrl();
        } else {
            if (mCallBack != null) {
                mCallBack.uploadFail();
            }
        }
    }

    private void getUploadUrl() {
        // Returns silently, with no callback, if sign-in never produced an account or no file path
        // was stored.
        if (mCurAccount == null || TextUtils.isEmpty(mShareUrl)) {
            return;
        }
        LogU.i(TAG, "handleSignInResult  --44--");
        GetUploadUrlTask getUploadUrlTask = null;
        // Any path that SupportExtension does not treat as video uses the photo endpoints.
        if (SupportExtension.isVideo(mShareUrl)) {
            getUploadUrlTask = new GetUploadUrlTask(mCurAccount.getAccount(), VIDEO_LOAD_UPLOAD_URL, VIDEO_API_URL);
        } else {
            getUploadUrlTask = new GetUploadUrlTask(mCurAccount.getAccount(), PHOTO_LOAD_UPLOAD_URL, PHOTO_API_URL);
        }
        getUploadUrlTask.execute();
    }

    /**
     * Does the network work off the main thread: doInBackground gets an OAuth token and POSTs to
     * the startUpload URL, and onPostExecute, on the main thread, starts the byte upload or
     * reports failure.
     */
    private class GetUploadUrlTask extends AsyncTask<Void, Void, JSONObject> {

        Account mAccount;
        String mLoadUploadUrl;
        String mApiUrl;
        /**
         * Set when doInBackground has already sent uploadFail, so that onPostExecute does not
         * report the same failure a second time.
         */
        boolean mFailReported = false;

        public GetUploadUrlTask(Account account, String loadUrl, String postUrl) {
            this.mAccount = account;
            this.mLoadUploadUrl = loadUrl;
            this.mApiUrl = postUrl;
            if (account != null) {
                LogU.i("signin===mAccount==" + mAccount.name);
            }
        }

        @Override
        protected JSONObject doInBackground(Void... params) {
            GoogleAccountCredential credential = GoogleAccountCredential.usingOAuth2(mContext,
                    Collections.singleton("https://www.googleapis.com/auth/streetviewpublish"));
            JSONObject response = null;
            LogU.i(TAG, "handleSignInResult  --44--");
            if (credential != null) {
                try {
                    credential.setSelectedAccount(mAccount);
                    // getToken may block on the network, which is why it runs here rather than on
                    // the main thread.
                    String token = credential.getToken();
                    mAccessToken = token;
                    try {
                        LogU.i(TAG, "handleSignInResult  --55--");
                        BaseModelManager modelManager = new BaseModelManager();
                        // An empty-bodied POST authorised by the bearer token; a ServiceException
                        // leaves response null, and onPostExecute then reports the failure.
                        response = modelManager.fetchData(mLoadUploadUrl, "POST", mAccessToken, null);
                    } catch (ServiceException e) {
                        LogU.i(TAG, "handleSignInResult  --66--");
                        e.printStackTrace();
                    }
                } catch (GoogleAuthException e) {
                    LogU.i(TAG, "handleSignInResult  --77--");
                    callBackUploadState(false);
                    mFailReported = true;
                    // Toasts must be shown on the UI thread
                    mContext.runOnUiThread(() -> Toast.makeText(mContext, "getting credential failed. " + e.toString(),
                            Toast.LENGTH_LONG).show());
                } catch (IOException e1) {
                    LogU.i(TAG, "handleSignInResult  --88--");
                    callBackUploadState(false);
                    mFailReported = true;
                    mContext.runOnUiThread(() -> Toast.makeText(mContext, "getting credential failed. " + e1.toString(),
                            Toast.LENGTH_LONG).show());
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
            } else {
                LogU.i(TAG, "handleSignInResult  --99--");
                callBackUploadState(false);
                mFailReported = true;
                mContext.runOnUiThread(() -> Toast.makeText(mContext, "getting credential failed. credential is null.",
                        Toast.LENGTH_LONG).show());
            }
            return response;
        }

        @Override
        protected void onPostExecute(JSONObject jsonObject) {
            super.onPostExecute(jsonObject);
            if (jsonObject != null) {
                // optString returns an empty string for a missing key, so any non-null reply
                // leaves mUploadUrl non-null; only a null reply takes the failure branch.
                mUploadUrl = jsonObject.optString("uploadUrl");
            } else {
                mUploadUrl = null;
            }
            LogU.i("GoogleServiceManager==onPostExecute uploadUrl = " + mUploadUrl);
            LogU.i(TAG, "handleSignInResult  --100--mUploadUrl=");
            if (mUploadUrl != null) {
                LogU.i(TAG, "handleSignInResult  --100--mUploadUrl=" + mUploadUrl);
                postPhotoBytes(mApiUrl);
            } else {
                LogU.i(TAG, "handleSignInResult  --110--mUploadUrl=");
                if (!mFailReported) {
                    callBackUploadState(false);
                }
            }
        }
    }

    /**
     * Signals startUpload, then builds a new helper for each upload, wiring its byte-progress and
     * result listeners to the UploadCallBack; mCurAccount, mUploadUrl and mAccessToken must
     * already be set.
     */
    private void postPhotoBytes(String apiUrl) {
        if (mCallBack != null) {
            mCallBack.startUpload();
        }
        mStreetViewPublishHelper = new StreetViewPublishHelper(new CountingFileRequestBody.ProgressListener() {

            @Override
            public void transferred(long num) {
                updateProgressBar(num);
            }
        }, new StreetViewPublishHelper.onPublishSuccessListener() {
            @Override
            public void onSuccess(Response response) {
                String msg = response.body().toString();
                LogU.i("GoogleServiceManager===onSuccess=" + msg);
                LogU.i(TAG, "handleSignInResult  --101--msg=" + msg);
                callBackUploadState(true);
            }

            @Override
            public void onFailure() {
                LogU.i(TAG, "handleSignInResult  --102--msg=");
                callBackUploadState(false);
            }
        });
        // Read before the upload starts, so the progress listener always divides by this file's
        // size.
        mFileSize = new File(mShareUrl).length();
        mStreetViewPublishHelper.uploadPhotoBytes(apiUrl, mUploadUrl, mAccessToken, mShareUrl);
    }

    private void updateProgressBar(long num) {
        // Converts bytes sent into a whole percentage, truncated by the int cast: 2,500,000 of
        // 10,000,000 bytes gives 0.25 × 100 = 25.
        int progress = (int) (((float) num / (float) mFileSize) * 100.0f);
        if (mCallBack != null) {
            mCallBack.uploadProgress(progress);
        }
    }

    /**
     * Runs on whichever thread reports the outcome: the AsyncTask worker, the main thread, or an
     * OkHttp callback thread.
     */
    private void callBackUploadState(boolean result) {
        if (mCallBack != null) {
            if (result) {
                mCallBack.uploadSuccess();
            } else {
                mCallBack.uploadFail();
            }
        }
    }

    public void setUploadCallBack(UploadCallBack callBack) {
        mCallBack = callBack;
    }

    /**
     * True only when Play services reports ConnectionResult.SUCCESS; any other status code, such
     * as an outdated or missing install, gives false.
     */
    public static boolean supportGoogleService() {
        int resultCode =
                GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(Util.getContext());
        if (resultCode == ConnectionResult.SUCCESS) {
            return true;
        }
        return false;
    }

    public interface UploadCallBack {

        void startUpload();

        void uploadProgress(int progress);

        void uploadFail();

        void uploadSuccess();
    }

    /**
     * Does nothing until postPhotoBytes has created the helper, so it cannot stop the sign-in or
     * upload-URL steps.
     */
    public void cancle() {
        if (mStreetViewPublishHelper != null) {
            mStreetViewPublishHelper.cancel();
        }
    }
}
