package com.kwai.opensdk.auth;

import com.kwai.auth.common.InternalResponse;

/**
 * Stand-in for the Kwai open SDK's auth listener (the SDK is not served).
 */
public interface IKwaiAuthListener {
    void onSuccess(InternalResponse response);

    void onFailed(String code, int errorCode, String errorMessage);

    void onCancel();
}
