/*
 * Extends the client contract with start and stop calls for a USB transport.
 */
package com.sydalix.unicorn.communicate.usb;

import com.sydalix.unicorn.communicate.base.IClient;

public  interface IUsbClient extends IClient{
    void start();
    void stop();
}
