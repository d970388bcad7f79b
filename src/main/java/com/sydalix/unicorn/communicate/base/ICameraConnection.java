package com.sydalix.unicorn.communicate.base;

/**
 * Hands BaseCommandManager the client its packets go through, opening the link on first use.
 */
public interface ICameraConnection {
    IClient getCommandClient();
}
