// Part of the OkGo stand-in (com.lzy.net:okgo is not served by any registry): a non-2xx answer.
package com.lzy.okgo.exception;

/** The server answered with an HTTP status outside 200-299. */
public class HttpException extends RuntimeException {
    private final int code;

    public HttpException(int code, String message) {
        super("HTTP " + code + " " + message);
        this.code = code;
    }

    public int code() {
        return code;
    }
}
