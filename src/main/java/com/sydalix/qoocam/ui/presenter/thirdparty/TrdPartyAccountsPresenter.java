/*
 * Binds and unbinds third-party accounts for a view that is also an Activity, showing a loading
 * dialog and then a result notice. bindThirdParty starts the platform bind with a callback and
 * posts a 60-second timeout message. Success and failure remove that message, and if it fires it
 * reports a bind failure. A Facebook login callback is registered on construction and fed through
 * onActivityResult, together with the YouTube singleton. Its success reads the user's name from
 * the Graph API into FacebookSingleton, and detachView unregisters it.
 */
package com.sydalix.qoocam.ui.presenter.thirdparty;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.sydalix.base.BasePresenter;
import com.sydalix.qoocam.R;
import com.sydalix.qoocam.model.Util;
import com.sydalix.qoocam.model.account.thirdparty.FacebookSingleton;
import com.sydalix.qoocam.model.account.thirdparty.ThirdPartyUtil;
import com.sydalix.qoocam.model.account.thirdparty.YoutubeSingleton;
import com.sydalix.qoocam.model.common.IntegerCallback;
import com.sydalix.qoocam.model.common.WrHandler;
import com.sydalix.qoocam.ui.presenter.callback.TrdPartyAccountsViewCallback;

public class TrdPartyAccountsPresenter extends BasePresenter<TrdPartyAccountsViewCallback> {
    private CallbackManager mFaceBookCallbackManager;
    /**
     * Message code for the bind timeout; the code uses the literal 100 elsewhere for the same
     * value.
     */
    private static final int BINDING_TIMEOUT = 100;
    /**
     * Sixty seconds in milliseconds, equal to the literal delay posted when a bind starts.
     */
    private static final int MAX_TIMEOUT = 60 * 1000;

    /**
     * Runs when the timeout message is delivered, which can be after detach, hence the view check.
     */
    private final WrHandler<TrdPartyAccountsPresenter> mHandler = new WrHandler<>(this, msg -> {
        if (msg.what == BINDING_TIMEOUT) {
            if (getView() != null) {
                getView().dismissLoadingDialog();
                getView().notifyAccountsDataChanged();
                // The second argument is 2 for every failure notice here and 3 for every success
                // notice.
                getView().showNotice(Util.getStringById(R.string.camera_live_popup_msg_bind_failed), 2);
            }
        }
    });

    public TrdPartyAccountsPresenter() {
        this.initFacebookCallback();
    }

    /**
     * Results reach this callback only after onActivityResult forwards them to
     * mFaceBookCallbackManager.
     */
    private void initFacebookCallback() {
        this.mFaceBookCallbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(this.mFaceBookCallbackManager, new FacebookCallback<LoginResult>() {
            public void onCancel() {
                TrdPartyAccountsPresenter.this.getView().dismissLoadingDialog();
                TrdPartyAccountsPresenter.this.getView().notifyAccountsDataChanged();
            }

            public void onError(FacebookException error) {
                TrdPartyAccountsPresenter.this.getView().dismissLoadingDialog();
            }

            public void onSuccess(LoginResult loginResult) {
                // Removes the pending timeout, since the login has completed.
                GraphRequest request = GraphRequest.newMeRequest(AccessToken.getCurrentAccessToken(), (object, response) -> {
                    if (TrdPartyAccountsPresenter.this.mHandler.hasMessages(100)) {
                        TrdPartyAccountsPresenter.this.mHandler.removeMessages(100);
                    }

                    String faceBookName = object.optString("name");
                    FacebookSingleton.getInstance().setUserName(faceBookName);
                    TrdPartyAccountsPresenter.this.getView().dismissLoadingDialog();
                    TrdPartyAccountsPresenter.this.getView().notifyAccountsDataChanged();
                    TrdPartyAccountsPresenter.this.getView().showNotice(Util.getStringById(R.string.camera_live_popup_msg_bind_success), 3);
                });
                Bundle parameters = new Bundle();
                // Several fields are requested, but only "name" is read.
                parameters.putString("fields", "id,name,email,gender,birthday");
                request.setParameters(parameters);
                request.executeAsync();
            }
        });
    }

    /**
     * Unregisters so the LoginManager singleton no longer calls into this presenter.
     */
    public void detachView() {
        super.detachView();
        LoginManager.getInstance().unregisterCallback(this.mFaceBookCallbackManager);
    }

    /**
     * Delegates directly, with no loading dialog or timeout.
     */
    public void unbindThirdParty(ThirdPartyUtil.ThirdParty tp) {
        tp.absThirdParty.unbind();
    }

    /**
     * Requires an attached view that is an Activity, because of the cast below.
     */
    public void bindThirdParty(ThirdPartyUtil.ThirdParty tp) {
        this.getView().showLoadingDialog(Util.getStringById(R.string.common_msg_binding));
        tp.absThirdParty.bind((Activity) this.getView(), new IntegerCallback() {
            public void onSuccess() {
                if (TrdPartyAccountsPresenter.this.mHandler.hasMessages(100)) {
                    TrdPartyAccountsPresenter.this.mHandler.removeMessages(100);
                }

                TrdPartyAccountsPresenter.this.getView().dismissLoadingDialog();
                TrdPartyAccountsPresenter.this.getView().showNotice(Util.getStringById(R.string.camera_live_popup_msg_bind_success), 3);
                TrdPartyAccountsPresenter.this.getView().notifyAccountsDataChanged();
            }

            public void onFailed(Integer errCode) {
                super.onFailed(errCode);
                if (TrdPartyAccountsPresenter.this.mHandler.hasMessages(100)) {
                    TrdPartyAccountsPresenter.this.mHandler.removeMessages(100);
                }

                if (TrdPartyAccountsPresenter.this.getView() != null) {
                    TrdPartyAccountsPresenter.this.getView().dismissLoadingDialog();
                    TrdPartyAccountsPresenter.this.getView().notifyAccountsDataChanged();
                    // -1005 shows the warning dialog, -301 ends with no message after the dialog
                    // closes, and every other code shows the generic failure notice.
                    switch (errCode) {
                        case -1005:
                            TrdPartyAccountsPresenter.this.getView().showWarningDialog(Util.getStringById(R.string.camera_live_popup_msg_no_kwai));
                            break;
                        case -301:
                            break;
                        default:
                            TrdPartyAccountsPresenter.this.getView().showNotice(Util.getStringById(R.string.camera_live_popup_msg_bind_failed), 2);
                    }
                }

            }
        });
        // Posts the timeout with message code 100, which both bind callbacks remove.
        this.mHandler.sendEmptyMessageDelayed(100, 60000L);
    }

    /**
     * Forwards each result to both the YouTube singleton and the Facebook manager.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        YoutubeSingleton.getInstance().onActivityResult(requestCode, resultCode, data);
        this.mFaceBookCallbackManager.onActivityResult(requestCode, resultCode, data);
    }
}
