package com.sydalix.kd_stitch;

public final class R {

    private R() {}

}
