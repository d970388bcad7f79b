/*
 * Pairs a request key with a Bundle; only the no-argument constructor stamps createTimeMillis, and
 * the keyed constructor leaves it 0.
 */
package com.sydalix.qoocam.ui.view.home.fragment.setting.bean;

import android.os.Bundle;

/**
 * 类描述:飞行时携带的bundle
 */

public class FlyingBundle {
    private Bundle bundle;
    private String requestKey;

    private long createTimeMillis;
    public FlyingBundle() {
        createTimeMillis = System.currentTimeMillis();
    }

    public FlyingBundle(String requestKey, Bundle bundle) {
        this.requestKey = requestKey;
        this.bundle = bundle;
    }

}
