/*
 * Lazily created singleton for the Baidu VR account that only remembers a user name. The
 * constructor loads the name from ThirdPartyUtil, and setUserName stores it there, committing at
 * once when saveNow is true.
 */
package com.sydalix.qoocam.model.account.thirdparty;

import android.app.Activity;

import com.sydalix.qoocam.model.common.IntegerCallback;

public class BaiduVRSingleton extends AbsThirdParty {

    public static final int BD_VR_ERR_AUTH_FAILED = -1;
    public static final int ERR_USER_CANCEL = -301;

    public static BaiduVRSingleton getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private BaiduVRSingleton() {
        mUserName = ThirdPartyUtil.loadBaiduVRUserName();
    }

    @Override
    public void setUserName(String userName, boolean saveNow) {
        mUserName = userName;
        ThirdPartyUtil.saveBaiduVRUserName(userName, saveNow);
    }

    @Override
    public void setUserName(String userName) {
        // The one-argument form saves asynchronously with apply.
        setUserName(userName, false);
    }

    @Override
    public void bind(Activity parent, IntegerCallback callback) {

    }

    @Override
    public boolean isBound() {
        return false;
    }

    @Override
    public void unbind() {

    }

    private static class SingletonHolder {
        private static final BaiduVRSingleton INSTANCE = new BaiduVRSingleton();
    }
}
