/*
 * Edits one account field at a time (user name, gender or address) by sending a single-key map to
 * the account API, then updates the cached account singleton and closes the view on success. When
 * the server answers 90005, the token is refreshed and the same change is replayed through an
 * AccountCommand built for that field. A token refresh answered with 90023, or with a missing
 * result, sends a re-login event and closes the screen. Every subscription is held in one
 * CompositeDisposable that is cleared on detach.
 */
package com.sydalix.qoocam.ui.presenter.activity.home;

import com.google.gson.internal.LinkedTreeMap;
import com.sydalix.base.BasePresenter;
import com.sydalix.common.util.EventBusUtil;
import com.sydalix.common.util.LogU;
import com.sydalix.qoocam.R;
import com.sydalix.qoocam.model.account.kandao.KDAccountSingleton;
import com.sydalix.qoocam.model.api.MapParamsBuilder;
import com.sydalix.qoocam.model.api.account.AccountApi;
import com.sydalix.qoocam.ui.presenter.activity.home.edit.AccountCommand;
import com.sydalix.qoocam.ui.presenter.activity.home.edit.ChangeAddress;
import com.sydalix.qoocam.ui.presenter.activity.home.edit.ChangeGender;
import com.sydalix.qoocam.ui.presenter.activity.home.edit.ChangeUserName;
import com.sydalix.qoocam.ui.presenter.callback.UserInfoEditCallback;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class UserInfoEditPresenter extends BasePresenter<UserInfoEditCallback> {

    private final AccountApi mAccountApi = new AccountApi();
    private final CompositeDisposable mCompositeDisposable = new CompositeDisposable();

    @Override
    public void detachView() {
        // Pending subscriptions are cleared before the view is detached, so no response callback
        // runs after detach.
        mCompositeDisposable.clear();
        super.detachView();

    }

    public void changeUserName(String username) {
        MapParamsBuilder builder = new MapParamsBuilder();
        builder.put("username", username);
        changeUserInfo(builder.build(), new ChangeCallback() {
            @Override
            public void onSuccessful() {
                // The cached user name changes only after the server answers 200.
                KDAccountSingleton.getInstance().setUsername(username);
            }

            @Override
            public AccountCommand getCommand() {
                // The replay command holds this presenter and the new value; it runs only after a
                // successful token refresh.
                ChangeUserName changeUserName = new ChangeUserName(UserInfoEditPresenter.this);
                changeUserName.setUserName(username);
                return changeUserName;
            }
        });
    }

    public void changeGender(String gender) {
        MapParamsBuilder builder = new MapParamsBuilder();
        builder.put("gender", gender);
        changeUserInfo(builder.build(), new ChangeCallback() {
            @Override
            public void onSuccessful() {
                KDAccountSingleton.getInstance().setGender(gender);
            }

            @Override
            public AccountCommand getCommand() {
                ChangeGender changeGender = new ChangeGender(UserInfoEditPresenter.this);
                changeGender.setGender(gender);
                return changeGender;
            }
        });
    }

    public void changeAddress(String address) {
        MapParamsBuilder builder = new MapParamsBuilder();
        builder.put("address", address);
        changeUserInfo(builder.build(), new ChangeCallback() {
            @Override
            public void onSuccessful() {
                KDAccountSingleton.getInstance().setAddress(address);
            }

            @Override
            public AccountCommand getCommand() {
                ChangeAddress changeAddress = new ChangeAddress(UserInfoEditPresenter.this);
                changeAddress.setAddress(address);
                return changeAddress;
            }
        });
    }

    private void changeUserInfo(Map<String, String> params, ChangeCallback changeCallback) {
        // Loading stays visible until an outcome is known. Code 200 hides it, runs onSuccessful
        // and finishes; code 90005 keeps it shown and hands off to updateToken; any other code
        // shows the API's error text.
        getView().setLoading(true);
        Disposable disposable = mAccountApi.changeUserInfo(params).subscribe(code -> {
            switch (code) {
                case 200: {
                    getView().setLoading(false);
                    changeCallback.onSuccessful();
                    getView().finish();
                }
                break;

                case 90005: {
                    updateToken(changeCallback.getCommand());
                }
                break;
                default: {
                    getView().setLoading(false);
                    getView().showToast(mAccountApi.getErrorStringByCode(code));
                }
                break;
            }
        }, e -> {
            // A stream error, unlike a server code, shows the generic network error toast and logs
            // the throwable.
            getView().setLoading(false);
            getView().showToast(getContext().getString(R.string.common_popup_msg_network_error));
            LogU.e(e);
        });
        mCompositeDisposable.add(disposable);
    }

    private void updateToken(AccountCommand presenter) {
        Disposable disposable = mAccountApi.updateToken().subscribe(resp -> {
            switch (resp.getCode()) {
                case 200: {
                    LinkedTreeMap<String, String> result = resp.getResult();
                    // A 200 answer without a result is treated like an expired login.
                    if (result == null) {
                        getView().showToast(getContext().getString(R.string.setting_msg_plz_login_expired_login_again));
                        loginAgain();
                        return;
                    }
                    String token = result.get("access_token");
                    KDAccountSingleton.getInstance().updateToken(token);
                    // The new token is stored before the command executes, so the replayed change
                    // runs with the refreshed token.
                    presenter.execute();
                }
                break;

                case 90023: {
                    getView().showToast(getContext().getString(R.string.setting_msg_plz_login_expired_login_again));
                    loginAgain();
                }
                break;

                default: {
                    getView().setLoading(false);
                    getView().showToast(mAccountApi.getErrorStringByCode(resp.getCode()));
                }
                break;
            }
        }, e -> {
            getView().setLoading(false);
            getView().showToast(getContext().getString(R.string.common_popup_msg_network_error));
            LogU.e(e);
        });
        mCompositeDisposable.add(disposable);
    }

    /**
     * Hides loading, posts a MessageEvent with code 1001 and an empty string on the default
     * EventBus, and closes the screen.
     */
    private void loginAgain() {
        getView().setLoading(false);
        EventBus.getDefault().post(new EventBusUtil.MessageEvent(1001, ""));
        getView().finish();
    }

    /**
     * onSuccessful applies the accepted value locally; getCommand builds the replay used after a
     * token refresh.
     */
    private interface ChangeCallback {
        void onSuccessful();
        AccountCommand getCommand();
    }
}
