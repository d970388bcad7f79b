package com.sydalix.unicorn.cmdengin;

/**
 * Turns a camera reply (a String for message packets, a ByteBuffer otherwise) into the command's
 * callback.
 */
public interface IResponseProcessor {
    boolean handleResponse(Object response, Command command);
}
