package com.sydalix.qoocam.model.update;

/**
 * The server answered, but with a failure code; the message is the server's.
 */
public class ServiceException extends Exception {

    public ServiceException(String message) {
        super(message);
    }
}
