package com.sydalix.rhino;

public final class R {
    /**
     * Utility class
     */
    private R() {}
}
