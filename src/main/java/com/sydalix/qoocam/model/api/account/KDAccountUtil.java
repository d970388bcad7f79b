package com.sydalix.qoocam.model.api.account;

import android.text.TextUtils;

/**
 * Rules for the account fields the user types.
 */
public final class KDAccountUtil {

    /**
     * The password fields cap input at 20 characters and filter out special characters; a
     * password needs at least 6 of them.
     */
    private static final int PWD_MIN_LENGTH = 6;
    private static final int PWD_MAX_LENGTH = 20;

    private KDAccountUtil() {
    }

    public static boolean isPwdValid(String pwd) {
        return !TextUtils.isEmpty(pwd) && pwd.length() >= PWD_MIN_LENGTH && pwd.length() <= PWD_MAX_LENGTH;
    }
}
