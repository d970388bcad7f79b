package com.sydalix.unicorn.communicate.base;

/**
 * Told of each packet an IClient receives, and of the link going down.
 */
public interface IReceiveListener {
    void onReceivePacket(KdPacket packet);

    void onDisConnect();
}
