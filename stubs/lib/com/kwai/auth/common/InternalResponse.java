package com.kwai.auth.common;

/**
 * Stand-in for the Kwai open SDK's auth response (the SDK is not served): it carries the
 * authorization code the Kwai app returns on success. The stand-in sign-in never succeeds, so no
 * response carries a code here.
 */
public class InternalResponse {
    private String code;

    public String getCode() {
        return code;
    }
}
