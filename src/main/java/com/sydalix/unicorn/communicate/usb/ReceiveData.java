/*
 * Bundles one USB read as a plain value: the IN endpoint that was read, the buffer the bytes went
 * into and the read count, each replaceable through its setter after construction.
 */
package com.sydalix.unicorn.communicate.usb;

import android.hardware.usb.UsbEndpoint;

public class ReceiveData {
    private UsbEndpoint epIn;

    private byte[] buffer;

    private int mRead;

    public ReceiveData(UsbEndpoint epIn, byte[] buffer, int mRead) {
        this.epIn = epIn;
        this.buffer = buffer;
        this.mRead = mRead;
    }

    

    public UsbEndpoint getEpIn() {
        return epIn;
    }

    public void setEpIn(UsbEndpoint epIn) {
        this.epIn = epIn;
    }

    public byte[] getBuffer() {
        return buffer;
    }

    public void setBuffer(byte[] buffer) {
        this.buffer = buffer;
    }

    public int getmRead() {
        return mRead;
    }

    public void setmRead(int mRead) {
        this.mRead = mRead;
    }
    
    
}
