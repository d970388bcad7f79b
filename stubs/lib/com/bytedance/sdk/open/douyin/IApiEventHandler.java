package com.bytedance.sdk.open.douyin;

/**
 * Stand-in for the Douyin open SDK's result handler type (the SDK is not served).
 */
public interface IApiEventHandler {
}
