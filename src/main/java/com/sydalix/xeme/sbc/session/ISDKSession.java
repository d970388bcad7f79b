package com.sydalix.xeme.sbc.session;

import com.icatch.wificam.customer.ICatchWificamSession;

/**
 * A camera session as the SBC helpers see it: they take the SDK session's playback, control and
 * state clients from it.
 */
public interface ISDKSession {
    ICatchWificamSession getSDKSession();
}
