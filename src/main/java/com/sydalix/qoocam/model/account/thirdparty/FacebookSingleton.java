/*
 * Lazily created singleton for the Facebook account that keeps the user name and numeric user id
 * in memory and in ThirdPartyUtil's preferences, loading both in the constructor. bind starts the
 * Facebook SDK login. The account counts as bound while the in-memory user name is non-empty;
 * unbind empties it, resets the Facebook live settings and logs out of the SDK.
 */
package com.sydalix.qoocam.model.account.thirdparty;

import android.app.Activity;
import android.text.TextUtils;

import com.facebook.login.LoginManager;
import com.sydalix.common.util.LogU;
import com.sydalix.qoocam.model.common.IntegerCallback;
import com.sydalix.qoocam.model.live.LiveManager;
import com.sydalix.qoocam.model.live.LiveParameter;
import com.sydalix.qoocam.model.live.LiveUtil;

import java.util.Collections;
import java.util.List;

public class FacebookSingleton extends AbsThirdParty {
    private static final String TAG = FacebookSingleton.class.getName();

    /**
     * -1 means no stored id, matching the default loadFacebookUid returns when nothing was saved.
     */
    private long mUid = -1;

    private FacebookSingleton() {
        mUserName = ThirdPartyUtil.loadFacebookUserName();
        mUid = ThirdPartyUtil.loadFacebookUid();
    }

    public static FacebookSingleton getInstance() {
        return SingletonHolder.INSTANCE;
    }

    @Override
    public void setUserName(String userName, boolean saveNow) {
        LogU.d(TAG, "setUserName userName=" + userName);
        mUserName = userName;
        ThirdPartyUtil.saveFacebookUserName(userName, saveNow);
    }



    public void setUid(long uid, boolean saveNow) {
        LogU.d(TAG, "setUid uid=" + uid);
        mUid = uid;
        ThirdPartyUtil.saveFacebookUid(uid, saveNow);
    }

    @Override
    public void setUserName(String userName) {
        setUserName(userName, false);
    }

    @Override
    public void bind(Activity parent, IntegerCallback callback) {
        LogU.d(TAG, "bind");
        List<String> publishPermissions = Collections.singletonList("publish_video");
        // Requests only the publish_video permission, through the SDK's publish-permission login.
        LoginManager.getInstance().logInWithPublishPermissions(parent, publishPermissions);
    }

    @Override
    public void unbind() {
        LogU.d(TAG, "unbind");
        // Clearing the name makes isBound false; it is saved asynchronously with apply, and the
        // stored uid is left as it was.
        setUserName(null);
        LiveParameter parameter = LiveManager.getInstance().
                getLiveParameterByPlatform("facebook");
        // Only a live parameter already registered for "facebook" is reset: its user name goes
        // back to "QooCamUser" and its description and URLs are cleared.
        if (parameter != null) {
            parameter.setLiveProUserName("QooCamUser");
            parameter.setLiveDescription(null);
            parameter.setLiveProUrl(null);
            parameter.setLivePlaneUrl(null);
        }
        // Clears the live plane path and live path stored for platform index 0.
        LiveUtil.setLivePlanePathByPlatform(0, "");
        LiveUtil.setLivePathByPlatform(0, "");
        LoginManager.getInstance().logOut();
    }

    @Override
    public boolean isBound() {
        LogU.d(TAG, "isBound=" + getUserName() + " ,saveUser=" + ThirdPartyUtil.loadFacebookUserName());
        // Only the in-memory name decides the result; the stored name is just logged beside it.
        return !TextUtils.isEmpty(getUserName());
    }

    @Override
    public String getUserName() {
        LogU.d(TAG, "getUserName=" + mUserName);
        return super.getUserName();
    }

    public long getUid() {
        LogU.d(TAG, "getUid=" + mUid);
        return mUid;
    }

    private static class SingletonHolder {
        private static final FacebookSingleton INSTANCE = new FacebookSingleton();
    }
}
