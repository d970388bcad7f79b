package com.tencent.tauth;

/**
 * Stand-in for the QQ SDK's error record (the SDK is not served). The stand-in never reports an
 * error, so none is created here.
 */
public class UiError {
    public int errorCode;
    public String errorDetail;
}
