package com.icatch.wificam.customer.type;

/**
 * Stand-in for the camera SDK's event (the SDK of the XEME camera is not served). The code reads
 * only its first int value.
 */
public class ICatchEvent {
    private final int intValue1;

    public ICatchEvent(int intValue1) {
        this.intValue1 = intValue1;
    }

    public int getIntValue1() {
        return intValue1;
    }
}
