package com.sydalix.unicorn.communicate.base;

/**
 * A byte link to the camera (TCP socket or USB bulk endpoints) that carries KdPackets.
 */
public interface IClient {
    void setReceiveListener(IReceiveListener listener);

    boolean sendBytes(byte[] bytes, int len);

    void queueSendPkt(byte[] bytes, int len);

    void disConnect();
}
