package com.sydalix.rhino.protocol.packet;

/**
 * Texts for the error codes a Rhino Response carries.
 */
public class Error {

    public static String getErrorMsg(int code) {
        switch (code) {
            case 0:
            case 0xFF:
                return "success";
            case 1:
                return "unsupported command";
            case 2:
                return "invalid parameter";
            case 3:
                return "camera busy";
            default:
                return "error " + code;
        }
    }
}
