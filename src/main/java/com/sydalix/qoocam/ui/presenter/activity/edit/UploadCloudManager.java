/*
 * Uploads one media file to a cloud album through a chain of asynchronous steps. The file's hash
 * and size go to the server to check the upload. An upload token is then fetched, the file is put
 * to Qiniu storage, and its storage details are saved as resource info. The current media,
 * callback and mode sit in fields that every step reads, so a new uploadMedia call replaces the
 * one in progress. cancel() sets a volatile flag that each step checks and that the storage upload
 * polls. dispose() drops the pending server requests held in one CompositeDisposable. Errors reach
 * the callback as numeric codes.
 */
package com.sydalix.qoocam.ui.presenter.activity.edit;

import com.google.gson.internal.LinkedTreeMap;
import com.sydalix.common.util.LogU;
import com.sydalix.qoocam.model.api.MapParamsBuilder;
import com.sydalix.qoocam.model.api.account.AccountApi;
import com.sydalix.qoocam.model.media.Media;
import com.sydalix.qoocam.ui.presenter.activity.home.edit.UploadMediaToCloud;
import com.qiniu.android.storage.UploadOptions;
import com.qiniu.android.utils.Etag;

import io.reactivex.disposables.CompositeDisposable;

import java.io.File;
import java.io.IOException;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.Map;

public class UploadCloudManager {
    private static final String TAG = "UploadCloudManager";
    /**
     * Once disposed, a CompositeDisposable disposes anything added later, so no further request
     * from this manager will deliver results.
     */
    private final CompositeDisposable mCompositeDisposable = new CompositeDisposable();

    private final AccountApi mAccountApi = new AccountApi();

    private Callback mCallback;
    private Media mCurrentMedia;

    /**
     * Read inside asynchronous callbacks; being volatile lets a cancel() from another thread be
     * seen there.
     */
    private volatile boolean isCancelled = false;
    /**
     * Saved per upload and sent as "mode" with the resource info.
     */
    private int mode;



    /**
     * Records state, signals onStart, then goes on with the file's hash (the storage's etag); a
     * file that can't be read fails as an upload. A null media or callback is ignored silently.
     */
    public void uploadMedia(Media media, int mode, Callback callback) {
        if (callback == null || media == null) {
            return;
        }

        this.mode = mode;
        mCurrentMedia = media;
        mCallback = callback;
        if (mCallback != null) {
            mCallback.onStart();
        }
        // The flag is reset so that a cancel from an earlier upload does not stop this one.
        isCancelled = false;
        try {
            uploadMediaToCloud(Etag.file(media.getUri()));
        } catch (IOException e) {
            mCallback.onError(-1);
        }
    }

    /**
     * Does nothing after cancel or before any media is set; otherwise it sends the hash and byte
     * size to the server's check.
     */
    public void uploadMediaToCloud(String eTag) {
        if (isCancelled || mCurrentMedia == null) {
            return;
        }
        File file = new File(mCurrentMedia.getUri());
        MapParamsBuilder builder = new MapParamsBuilder();
        builder.put("resource_hash", eTag);
        // File.length() gives 0 for a missing file, so such a file is still sent with size "0".
        builder.put("size", String.valueOf(file.length()));
        mCompositeDisposable.add(mAccountApi.checkFileAlreadyUploaded(builder.build())
                .subscribe(resp -> {
                    // Once cancelled, responses are dropped and no callback is made.
                    if (isCancelled) return;

                    int code = resp.getCode();

                    if (code == 200) {
                        loadAlbumUpToken(mCurrentMedia);
                    } else if (code == 90005) {
                        AccountApi.UpdateTokenCallback callback = new AccountApi.UpdateTokenCallback() {
                            @Override
                            public void onError(int code) {
                                if (mCallback != null) {
                                    mCallback.onError(code);
                                }
                            }

                            @Override
                            public void onLoginAgain() {
                                if (mCallback != null) {
                                    mCallback.onLoginAgain();
                                }

                            }
                        };
                        UploadMediaToCloud uploadMediaToCloud = new UploadMediaToCloud(this);
                        mCompositeDisposable.add(mAccountApi.updateToken(uploadMediaToCloud,
                                callback));
                    } else {
                        if (mCallback != null) {
                            mCallback.onError(code);
                        }
                    }

                }, e -> {
                    // Every stream error is reported as 90010, whatever its cause.
                    if (mCallback != null) {
                        mCallback.onError(90010);
                    }
                }));
    }

    /**
     * Asks for an upload token under the album policy; only a LinkedTreeMap result (Gson's form
     * for an untyped JSON object) leads to the storage upload, and any other shape produces no
     * callback.
     */
    private void loadAlbumUpToken(Media media) {

        MapParamsBuilder builder = new MapParamsBuilder();
        builder.put("policy", "CLOUD_ALBUM_QINIU");
        mCompositeDisposable.add(mAccountApi.loadUptoken(builder.build())
                .subscribe(resp -> {
                    if (isCancelled) return;
                    if (resp.getCode() != 200) {
                        if (mCallback != null) {
                            mCallback.onError(resp.getCode());
                        }
                    } else {
                        Object result = resp.getResult();
                        if (result instanceof LinkedTreeMap) {
                            @SuppressWarnings("unchecked")
                            Map<String, String> map = (Map<String, String>) result;
                            qiniuUploadAlbum(media, map);
                        }
                    }
                }, e -> {
                    if (mCallback != null) {
                        mCallback.onError(90010);
                    }
                }));
    }

    private void qiniuUploadAlbum(Media media, Map<String, String> map) {

        // Reads the upload token, the domain stored with the info and the key prefix; for example,
        // path "album/" and file "a.jpg" give the key "album/a.jpg".
        final String upToken = map.get("uptoken");
        final String domain = map.get("domain");
        final String path = map.get("path");

        Map<String, Object> params = new HashMap<>();
        params.put("domain", domain);
        params.put("anti_shaken", mCurrentMedia.getAntiShaken());
        params.put("corrected", mCurrentMedia.getCorrected());

        String resourcePath = media.getUri();
        File file = new File(resourcePath);
        // The MIME type is guessed from the file name and can be null for an unknown extension.
        String mimeType = URLConnection.getFileNameMap()
                .getContentTypeFor(media.getUri());
        // The file goes under the token's path by its name; once the storage has it, its key, hash
        // (the id the callers share it by), size and type are saved with the album info.
        AccountApi.newUploadManager().put(file, path + file.getName(), upToken, (key, info, response) -> {
            if (isCancelled) return;
            if (!info.isOK()) {
                LogU.e(TAG, "qiniuUploadAlbum: " + info);
                if (mCallback != null) {
                    mCallback.onError(-1);
                }
                return;
            }
            params.put("key", response.optString("key"));
            params.put("source_id", response.optString("hash"));
            params.put("size", file.length());
            params.put("mime_type", mimeType);
            params.put("mode", mode);
            saveResourceInfo(params);
        }, new UploadOptions(null, mimeType, false, (key, percent) -> {
            if (mCallback != null) {
                mCallback.onProgress(percent);
            }
        }, () -> isCancelled));
    }

    /**
     * On success the callback receives the same map that was sent, including the storage key and
     * hash.
     */
    private void saveResourceInfo(Map<String, Object> saveInfoParams) {
        if (isCancelled) {
            return;
        }
        LogU.e(TAG, "saveResourceInfo: " + saveInfoParams);
        mCompositeDisposable.add(mAccountApi.saveResourceInfo(saveInfoParams).subscribe(resp -> {
            if (resp.getCode() == 200) {
                if (mCallback != null) {
                    mCallback.onUploadSuccess(saveInfoParams);
                }
            } else {
                // A non-200 reply is dropped after cancel, but a 200 reply is still reported as
                // success.
                if (isCancelled) return;
                if (mCallback != null) {
                    mCallback.onError(resp.getCode());
                }
            }
        }, e -> {
            if (mCallback != null) {
                mCallback.onError(90010);
            }
        }));
    }

    /**
     * Stops only the server requests; the storage upload is reached only through cancel().
     */
    public void dispose() {
        mCompositeDisposable.dispose();
    }


    public void cancel() {
        isCancelled = true;
    }

    /**
     * onProgress gets the storage upload's percentage, and onError gets a server reply code or one
     * of the fixed codes used above.
     */
    public interface Callback {

        void onProgress(double progress);

        void onStart();

        void onError(int code);

        void onUploadSuccess(Map<String, Object> saveInfo);

        void onLoginAgain();
    }
}
