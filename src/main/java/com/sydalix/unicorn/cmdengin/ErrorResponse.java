package com.sydalix.unicorn.cmdengin;

/**
 * The error object of an OSC reply whose state is not "done".
 */
public class ErrorResponse {
    public String code;
    public String message;

    @Override
    public String toString() {
        return code + ": " + message;
    }
}
