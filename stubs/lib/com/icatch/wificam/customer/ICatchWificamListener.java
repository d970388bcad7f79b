package com.icatch.wificam.customer;

import com.icatch.wificam.customer.type.ICatchEvent;

/**
 * Stand-in for the camera SDK's event listener (the SDK of the XEME camera is not served).
 */
public interface ICatchWificamListener {
    void eventNotify(ICatchEvent event);
}
