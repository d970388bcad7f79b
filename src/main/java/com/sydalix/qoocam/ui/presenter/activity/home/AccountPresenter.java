/*
 * Presenter behind the account screens: it sends verification codes by phone or e-mail, checks
 * codes, logs in by phone code, password or Wechat code, registers by e-mail, and replaces the
 * phone, e-mail or password. Each public method shows loading on the attached view and sends a
 * request through AccountApi. On the reply it either writes the outcome into KDAccountSingleton
 * and tells the view to move on, or shows an error toast. Multi-step flows pass state through
 * mAccount and mOpenId: a send-code or Wechat-login step stores them, and a later verify, login or
 * bind step reads them back. Several requests that answer code 90005 are retried through an
 * AccountCommand after updateToken stores a fresh access token. Every subscription goes into one
 * CompositeDisposable that detachView clears, and EventBus messages are received only between
 * attachView and detachView.
 */
package com.sydalix.qoocam.ui.presenter.activity.home;

import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.internal.LinkedTreeMap;
import com.sydalix.base.BasePresenter;
import com.sydalix.common.util.EventBusUtil;
import com.sydalix.common.util.LogU;
import com.sydalix.qoocam.R;
import com.sydalix.qoocam.model.account.kandao.KDAccountSingleton;
import com.sydalix.qoocam.model.api.MapParamsBuilder;
import com.sydalix.qoocam.model.api.account.AccountApi;
import com.sydalix.qoocam.model.api.bean.LoginResult;
import com.sydalix.qoocam.model.api.bean.UserInfoBean;
import com.sydalix.qoocam.model.api.bean.UserInfoResult;
import com.sydalix.qoocam.model.api.resp.DefaultResp;
import com.sydalix.qoocam.ui.presenter.activity.home.edit.AccountCommand;
import com.sydalix.qoocam.ui.presenter.activity.home.edit.BindPwd;
import com.sydalix.qoocam.ui.presenter.activity.home.edit.ChangePwd;
import com.sydalix.qoocam.ui.presenter.activity.home.edit.ReplaceEmail;
import com.sydalix.qoocam.ui.presenter.activity.home.edit.ReplaceEmailSendSms;
import com.sydalix.qoocam.ui.presenter.activity.home.edit.ReplacePhone;
import com.sydalix.qoocam.ui.presenter.activity.home.edit.ReplacePhoneSendSms;
import com.sydalix.qoocam.ui.presenter.callback.AccountCallback;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Holds one AccountApi and one CompositeDisposable for its whole life and reaches the view only
 * through getView() from BasePresenter; most reply callbacks call getView() without a null check
 * and rely on detachView disposing their subscriptions first.
 */
public class AccountPresenter extends BasePresenter<AccountCallback> implements
        AccountApi.ApiConstants {

    /**
     * Collects the Disposable of every request this presenter starts. detachView calls clear(),
     * which disposes all of them so their callbacks stop, while the container itself stays usable
     * if a view attaches again.
     */
    private final CompositeDisposable mCompositeDisposable = new CompositeDisposable();
    /**
     * Used for more than requests: it also signs parameter maps (getSign), turns server codes into
     * message text (getErrorStringByCode) and supplies api.appID() for the login and register
     * calls.
     */
    private final AccountApi mAccountApi = new AccountApi();

    /**
     * The phone number or e-mail address the current flow works on. It is written only when a
     * send-code request returns 200 (sendSms, emailRegisterSendSms, forgetPwdSendSms,
     * replacePhoneSendSms, replaceEmailSendSms). It is read by the verify, login, bind and replace
     * steps, so those must run after a successful send on this presenter or after
     * restoreInstanceState.
     */
    private String mAccount;
    /**
     * Set from a loginByWechat reply for a new user and sent as the openid field by bindPhone and
     * combinePhoneWechat; null until that reply arrives or a saved Bundle restores it.
     */
    private String mOpenId;

    /**
     * super.attachView runs first so the view exists before any event can arrive. Registering with
     * EventBus enables onEvent below, and it must be paired with the unregister in detachView.
     * Registering the same object twice makes EventBus throw, so attachView needs a detachView
     * between two calls.
     */
    @Override
    public void attachView(AccountCallback view) {
        super.attachView(view);
        EventBus.getDefault().register(this);
    }

    /**
     * Keeps the flow state under the keys "Account" and "OpenId" so that a recreated screen can
     * carry on, for example to verify a code for the number entered before the screen was rebuilt.
     * restoreInstanceState reads the same keys, and the two methods must stay in step.
     */
    public void saveInstanceState(Bundle bundle) {
        bundle.putString("Account", mAccount);
        bundle.putString("OpenId", mOpenId);
    }

    /**
     * A key that is absent yields null, so restoring from a Bundle not filled by saveInstanceState
     * clears both fields.
     */
    public void restoreInstanceState(Bundle bundle) {
        mAccount = bundle.getString("Account");
        mOpenId = bundle.getString("OpenId");
    }

    /**
     * Answered by KDAccountSingleton. This presenter feeds that state through setPassword(true)
     * after password login, e-mail registration, reset, bind and change.
     */
    public boolean hasBeenSetPwd() {
        return KDAccountSingleton.getInstance().hasBeenSetPwd();
    }

    /**
     * Sends a code to the phone number account, with tag forwarded unchanged as the tag field. The
     * reply is a bare integer code. On 200 account is stored in mAccount and, on a first send,
     * event 7 goes to the view. Any other code shows the text from getErrorStringByCode. With
     * isResend true the navigation is skipped, so the user stays on the code page.
     */
    public void sendSms(String account, String tag, boolean isResend) {
        getView().setLoading(true);
        final Map<String, String> requestParams = new MapParamsBuilder()
                .put("cellphone", account)
                .put("tag", tag)
                .build();
        Disposable disposable = mAccountApi.sendPhoneVerificationCode(requestParams)
                .subscribe(
                        (errCode) -> {
                            // Loading is turned off for every reply before branching; the error
                            // consumer below does the same for network failures.
                            getView().setLoading(false);
                            if (errCode != 200) {
                                getView().showToast(mAccountApi.getErrorStringByCode(errCode));
                            } else {
                                // Stored only on success, so a failed send leaves the previous
                                // account in place for the later verify step.
                                mAccount = account;

                                // send SMS success and navigate to next page
                                if (!isResend) {
                                    getView().onEvent(7);
                                }
                            }
                        },
                        (throwable) -> {
                            getView().setLoading(false);
                            getView().showToast(getContext().getString(R.string.common_popup_msg_network_error));
                            LogU.e(throwable);
                        });
        // Added to the container so detachView can cancel the request if the screen goes away
        // first.
        mCompositeDisposable.add(disposable);
    }

    /**
     * Sends the registration code to an e-mail address. Reply handling matches sendSms, and a
     * successful send leaves address in mAccount for checkCodeEmail and emailRegisterAndLogin.
     */
    public void emailRegisterSendSms(String address, boolean isResend) {
        final Map<String, String> requestParams = new MapParamsBuilder()
                .put("email", address)
                .build();

        mCompositeDisposable.add(mAccountApi.sendEmailRegisterVerificationCode(requestParams).subscribe(
                (errCode) -> {
                    getView().setLoading(false);
                    if (errCode != 200) {
                        getView().showToast(mAccountApi.getErrorStringByCode(errCode));
                    } else {
                        mAccount = address;
                        if (!isResend) {
                            getView().onEvent(7);
                        }
                    }
                },
                (throwable) -> {
                    getView().setLoading(false);
                    getView().showToast(getContext().getString(R.string.common_popup_msg_network_error));
                    LogU.e(throwable);
                }
        ));
    }

    /**
     * Checks code against the e-mail address in mAccount with tag "register". A 200 reply carries
     * a result map, and its "key" entry is handed to the view under the name "code" with event 15.
     * emailRegisterAndLogin later takes a key argument and sends it under the same "key" field
     * name.
     */
    public void checkCodeEmail(String code) {
        Map<String, String> requestParams = new MapParamsBuilder()
                .put("tag", "register")
                .put("email", mAccount)
                .put("capt", code)
                .build();
        mCompositeDisposable.add(mAccountApi.checkCode(requestParams).subscribe(
                (defaultResp) -> {
                    getView().setLoading(false);
                    if (defaultResp.getCode() != 200) {
                        getView().showToast(mAccountApi.getErrorStringByCode(defaultResp.getCode()));
                    } else {
                        Map<String, String> values = new HashMap<>();
                        // The value is renamed from "key" to "code" here; the view reads it from
                        // the values map under "code".
                        values.put("code", defaultResp.getResult().get("key"));
                        getView().onEvent(15, values);
                    }
                },
                (throwable) -> {
                    getView().setLoading(false);
                    getView().showToast(getContext().getString(R.string.common_popup_msg_network_error));
                    LogU.e(throwable);
                }
        ));
    }

    public void checkCodeByForgetPwd(String code) {
        String email = "";
        String phone = "";
        if (!TextUtils.isEmpty(mAccount) && mAccount.contains("@")) {
            email = mAccount;
        } else {
            phone = mAccount;
        }

        // Tag "pswreset" sets this request apart from the "register" check in checkCodeEmail,
        // which goes to the same checkCode endpoint.
        Map<String, String> requestParams = new MapParamsBuilder()
                .put("tag", "pswreset")
                .put("email", email)
                .put("cellphone", phone)
                .put("capt", code)
                .build();

        getView().setLoading(true);
        mCompositeDisposable.add(mAccountApi.checkCode(requestParams).subscribe(
                (defaultResp) -> {
                    getView().setLoading(false);
                    if (defaultResp.getCode() != 200) {
                        getView().showToast(mAccountApi.getErrorStringByCode(defaultResp.getCode()));
                    } else {
                        Map<String, String> values = new HashMap<>();
                        values.put("code", defaultResp.getResult().get("key"));
                        // Event 6 carries the returned key as "code". forgetPwd later sends its
                        // code argument under the field name "key".
                        getView().onEvent(6, values);
                    }
                },
                (throwable) -> {
                    getView().setLoading(false);
                    getView().showToast(getContext().getString(R.string.common_popup_msg_network_error));
                    LogU.e(throwable);
                }
        ));
    }

    /**
     * Unlike checkCodeByForgetPwd, only the chosen field is put here, so the request carries
     * either email or cellphone, never both. On success the raw account is stored, so
     * checkCodeByForgetPwd repeats the same "@" split on the same value.
     */
    public void forgetPwdSendSms(String account, boolean isResend) {

        getView().setLoading(true);

        final MapParamsBuilder builder = new MapParamsBuilder();

        // an account containing "@" is treated as an e-mail address
        if (!TextUtils.isEmpty(account) && account.contains("@")) {
            builder.put("email", account);
        } else {
            builder.put("cellphone", account);
        }

        Disposable disposable = mAccountApi.sendForgetPwdVerificationCode(builder.build())
                .subscribe(
                        (errCode) -> {
                            getView().setLoading(false);
                            if (errCode != 200) {
                                getView().showToast(mAccountApi.getErrorStringByCode(errCode));
                            } else {
                                mAccount = account;

                                // send SMS success and navigate to next page
                                if (!isResend) {
                                    getView().onEvent(7);
                                }
                            }
                        },
                        (throwable) -> {
                            getView().setLoading(false);
                            getView().showToast(getContext().getString(R.string.common_popup_msg_network_error));
                            LogU.e(throwable);
                        });
        mCompositeDisposable.add(disposable);
    }

    /**
     * Three outcomes. On 200 it behaves as sendSms does. On 90005 loading stays on, the phone and
     * isResend are wrapped in a ReplacePhoneSendSms, and that command goes to updateToken, which
     * runs execute() after storing a new token. Any other code turns loading off and shows the
     * error text.
     */
    public void replacePhoneSendSms(String phone, boolean isResend) {
        getView().setLoading(true);
        final Map<String, String> requestParams = new MapParamsBuilder()
                .put("cellphone", phone)
                .build();
        Disposable disposable = mAccountApi.sendReplacePhoneVerificationCode(requestParams)
                .subscribe(
                        (errCode) -> {
                            switch (errCode) {
                                case 200:
                                    mAccount = phone;
                                    getView().setLoading(false);

                                    // send SMS success and navigate to next page
                                    if (!isResend) {
                                        getView().onEvent(7);
                                    }
                                    break;
                                case 90005:
                                    // The command is built with this presenter so its execute()
                                    // can call back into it.
                                    ReplacePhoneSendSms replacePhoneSendSms = new ReplacePhoneSendSms(this);
                                    replacePhoneSendSms.setPhone(phone, isResend);
                                    updateToken(replacePhoneSendSms);
                                    break;
                                default:
                                    getView().setLoading(false);
                                    getView().showToast(mAccountApi.getErrorStringByCode(errCode));
                                    break;
                            }
                        },
                        (throwable) -> {
                            getView().setLoading(false);
                            getView().showToast(getContext().getString(R.string.common_popup_msg_network_error));
                            LogU.e(throwable);
                        });
        mCompositeDisposable.add(disposable);
    }

    /**
     * Same three-way handling as replacePhoneSendSms, for a new e-mail address. On 200 mAccount
     * becomes the address that replaceEmail later confirms.
     */
    public void replaceEmailSendSms(String email, boolean isResend) {
        getView().setLoading(true);
        final Map<String, String> requestParams = new MapParamsBuilder()
                .put("email", email)
                .build();
        Disposable disposable = mAccountApi.sendReplaceEmailVerificationCode(requestParams)
                .subscribe(
                        (errCode) -> {
                            switch (errCode) {
                                case 200:
                                    mAccount = email;
                                    getView().setLoading(false);

                                    // send SMS success and navigate to next page
                                    if (!isResend) {
                                        getView().onEvent(7);
                                    }
                                    break;
                                case 90005:
                                    // Carries email and isResend so the retried send keeps the
                                    // same resend behaviour.
                                    ReplaceEmailSendSms replaceEmailSendSms = new ReplaceEmailSendSms(this);
                                    replaceEmailSendSms.setEmail(email, isResend);
                                    updateToken(replaceEmailSendSms);
                                    break;
                                default:
                                    getView().setLoading(false);
                                    getView().showToast(mAccountApi.getErrorStringByCode(errCode));
                                    break;
                            }
                        },
                        (throwable) -> {
                            getView().setLoading(false);
                            getView().showToast(getContext().getString(R.string.common_popup_msg_network_error));
                            LogU.e(throwable);
                        });
        mCompositeDisposable.add(disposable);
    }

    /**
     * Refreshes the access token and then resumes the interrupted operation. On 200 with a result
     * map, its "access_token" entry is stored in KDAccountSingleton before
     * accountCommand.execute() runs. A 200 without a result, or code 90023, shows the
     * login-expired toast and calls loginAgain. Other codes and network errors turn loading off
     * and show a toast. Loading is left on before execute because the retried operation continues
     * the same wait.
     */
    private void updateToken(AccountCommand accountCommand) {
        final Disposable disposable = mAccountApi.updateToken()
                .subscribe(
                        (defaultResp) -> {
                            switch (defaultResp.getCode()) {
                                case 200:
                                    // LinkedTreeMap is Gson's map type, so the result is the
                                    // parsed JSON object, read here by key.
                                    LinkedTreeMap<String, String> result = defaultResp.getResult();
                                    if (result != null) {
                                        String accessToken = result.get("access_token");
                                        // The token is stored before execute() so that the resumed
                                        // command runs only after the stored token has changed.
                                        KDAccountSingleton.getInstance().updateToken(accessToken);

                                        accountCommand.execute();
                                    } else {
                                        getView().showToast(getContext().getString(R.string.setting_msg_plz_login_expired_login_again));
                                        loginAgain();
                                    }
                                    break;
                                case 90023:
                                    getView().showToast(getContext().getString(R.string.setting_msg_plz_login_expired_login_again));
                                    loginAgain();
                                    break;
                                default:
                                    getView().setLoading(false);
                                    getView().showToast(mAccountApi.getErrorStringByCode(defaultResp.getCode()));
                                    break;
                            }
                        },
                        (throwable) -> {
                            getView().setLoading(false);
                            getView().showToast(getContext().getString(R.string.common_popup_msg_network_error));
                            LogU.e(throwable);
                        });
        mCompositeDisposable.add(disposable);
    }

    /**
     * Turns loading off and posts an EventBusUtil.MessageEvent with code 1001 and an empty message
     * to every EventBus subscriber, then calls onLoginAgain on the view. This presenter's own
     * onEvent acts only on 201, so it ignores this post.
     */
    private void loginAgain() {
        getView().setLoading(false);
        EventBus.getDefault().post(new EventBusUtil.MessageEvent(1001, ""));
        getView().onLoginAgain();
    }

    /**
     * Logs in with the phone number in mAccount and the code the user typed. The sign is computed
     * over cellphone, sms_code and appID, and only then is "sign" added. On 200 the login result
     * is saved and loadUserInfo runs, and loading stays on until that second request answers. A
     * new user gets a registration toast and the user-info page. An existing user gets
     * onLoginSuccessful and, if no password is set, the set-password page.
     */
    public void loginByPhone(String captcha) {
        getView().setLoading(true);

        final MapParamsBuilder builder = new MapParamsBuilder()
                .put("cellphone", mAccount)
                .put("sms_code", captcha)
                .put("appID", mAccountApi.api.appID());
        // build() runs twice: this map lacks "sign", while the one sent below includes it, so the
        // sign never becomes part of its own input.
        String sign = mAccountApi.getSign(builder.build());
        builder.put("sign", sign);

        Disposable disposable = mAccountApi.loginByPhone(builder.build()).subscribe(
                (defaultResp) -> {
                    if (defaultResp.getCode() != 200) {
                        getView().setLoading(false);
                        getView().showToast(mAccountApi.getErrorStringByCode(defaultResp.getCode()));
                    } else {
                        // For a phone login the account name and the cellphone are the same value,
                        // so both are set from mAccount.
                        KDAccountSingleton.getInstance().setAccount(mAccount);
                        KDAccountSingleton.getInstance().setCellphone(mAccount);
                        KDAccountSingleton.getInstance().saveLoginResult(defaultResp.getResult());
                        // Captured for the inner callback, which runs after the user-info request
                        // and needs isNew() from this first reply.
                        final LoginResult loginResult = defaultResp.getResult();
                        loadUserInfo((userInfoResult) -> {
                            if (loginResult.isNew()) {
                                // The view is checked for null here because this code runs only
                                // after a second request has completed.
                                if (getView() != null) {
                                    getView().showToast(getContext().getString(R.string.setting_msg_register_success));
                                    getView().gotoUserInfoActivity();
                                }
                            } else {
                                if (getView() != null) {
                                    getView().onLoginSuccessful();
                                    if (!KDAccountSingleton.getInstance().hasBeenSetPwd()) {
                                        getView().gotoActiveSetPassword();
                                    }
                                }
                            }
                        });
                    }
                },
                (throwable) -> {
                    getView().setLoading(false);
                    getView().showToast(getContext().getString(R.string.common_popup_msg_network_error));
                    LogU.e(throwable);
                });
        mCompositeDisposable.add(disposable);
    }

    /**
     * Logs in with account and password, signed over username, appID and password before "sign" is
     * added. On 200 the account is stored, the password flag is set (the user just logged in with
     * one) and the login result is saved, then loadUserInfo reports onLoginSuccessful. 90002 calls
     * userNotExist. 90004 shows the forbidden toast and suggestRegisterByPhone. Other codes show
     * the error text.
     */
    public void loginByAccount(final String account, final String pwd) {
        getView().setLoading(true);

        final MapParamsBuilder builder = new MapParamsBuilder()
                .put("username", account)
                .put("appID", mAccountApi.api.appID())
                .put("password", pwd);
        builder.put("sign", mAccountApi.getSign(builder.build()));

        Disposable disposable = mAccountApi.loginByAccount(builder.build()).subscribe(
                // success
                (defaultResp) -> {
                    switch (defaultResp.getCode()) {
                        case 200:
                            KDAccountSingleton.getInstance().setAccount(account);
                            KDAccountSingleton.getInstance().setPassword(true);
                            KDAccountSingleton.getInstance().saveLoginResult(defaultResp.getResult());

                            // Loading is not turned off in this branch; loadUserInfo does it when
                            // the user-info reply arrives.
                            loadUserInfo((userInfoResult) -> {
                                if (getView() != null) {
                                    getView().onLoginSuccessful();
                                }
                            });
                            break;
                        case 90002:
                            getView().setLoading(false);
                            getView().userNotExist();
                            break;
                        case 90004:
                            getView().setLoading(false);
                            getView().showToast(getContext().getString(R.string.setting_msg_account_is_forbidden_to_login));
                            getView().suggestRegisterByPhone();
                            break;
                        default:
                            getView().setLoading(false);
                            getView().showToast(mAccountApi.getErrorStringByCode(defaultResp.getCode()));
                            break;
                    }
                },
                (throwable) -> {
                    getView().setLoading(false);
                    getView().showToast(getContext().getString(R.string.common_popup_msg_network_error));
                    LogU.e(throwable);
                });
        mCompositeDisposable.add(disposable);
    }

    /**
     * Registers and logs in with an e-mail address and password in one call. cellphone and
     * sms_code are sent as empty strings and are included in the signed map. On 200 the address is
     * stored as both email and account and the login result is saved. loadUserInfo then runs with
     * a consumer that does nothing, so the view sees only loading turning off, or an error toast.
     */
    public void emailRegister(final String email, final String pwd) {

        getView().setLoading(true);

        final MapParamsBuilder builder = new MapParamsBuilder()
                .put("cellphone", "")
                .put("email", email)
                .put("password", pwd)
                .put("sms_code", "")
                .put("appID", mAccountApi.api.appID());
        builder.put("sign", mAccountApi.getSign(builder.build()));
        mCompositeDisposable.add(
                mAccountApi.registerAndLogin(builder.build())
                        .subscribe((defaultResp) -> {
                            switch (defaultResp.getCode()) {
                                case 200:
                                    KDAccountSingleton.getInstance().setEmail(email);
                                    KDAccountSingleton.getInstance().setAccount(email);
                                    KDAccountSingleton.getInstance().setPassword(true);
                                    KDAccountSingleton.getInstance()
                                            .saveLoginResult(defaultResp.getResult());

                                    loadUserInfo((userInfoResult) -> {

                                    });
                                    break;
                                case 90004:
                                    getView().setLoading(false);
                                    getView().showToast(getContext().getString(R.string.setting_msg_account_is_forbidden_to_login));
                                    getView().suggestRegisterByPhone();
                                    break;
                                default:
                                    getView().setLoading(false);
                                    getView().showToast(mAccountApi.getErrorStringByCode(defaultResp.getCode()));
                                    break;
                            }
                        }, (throwable) -> {
                            getView().setLoading(false);
                            getView().showToast(getContext().getString(R.string.common_popup_msg_network_error));
                            LogU.e(throwable);
                        })
        );
    }

    /**
     * Completes e-mail registration with the key argument and a password. The stored e-mail and
     * account come from mAccount, not from the reply, so mAccount must still hold the address sent
     * in emailRegisterSendSms. On 200 the success toast appears at once, while navigation to the
     * user-info page waits for loadUserInfo. Codes 90004 and others are handled as in
     * emailRegister.
     */
    public void emailRegisterAndLogin(String pwd, String key) {

        getView().setLoading(true);

        final MapParamsBuilder builder = new MapParamsBuilder()
                .put("key", key)
                .put("password", pwd)
                .put("appID", mAccountApi.api.appID());
        String sign = mAccountApi.getSign(builder.build());
        builder.put("sign", sign);

        mCompositeDisposable.add(
                mAccountApi.registerEmail(builder.build())
                        .subscribe((defaultResp) -> {
                            switch (defaultResp.getCode()) {
                                case 200:
                                    // mAccount is used here because this request carries only key,
                                    // password and appID, never the address itself.
                                    KDAccountSingleton.getInstance().setEmail(mAccount);
                                    KDAccountSingleton.getInstance().setAccount(mAccount);
                                    KDAccountSingleton.getInstance().setPassword(true);
                                    KDAccountSingleton.getInstance()
                                            .saveLoginResult(defaultResp.getResult());

                                    getView().showToast(getContext().getString(R.string.setting_msg_register_success));
                                    loadUserInfo((userInfoResult) -> {
                                        if (getView() != null) {
                                            getView().gotoUserInfoActivity();
                                        }
                                    });
                                    break;
                                case 90004:
                                    getView().setLoading(false);
                                    getView().showToast(getContext().getString(R.string.setting_msg_account_is_forbidden_to_login));
                                    getView().suggestRegisterByPhone();
                                    break;
                                default:
                                    getView().setLoading(false);
                                    getView().showToast(mAccountApi.getErrorStringByCode(defaultResp.getCode()));
                                    break;
                            }
                        }, (throwable) -> {
                            getView().setLoading(false);
                            getView().showToast(getContext().getString(R.string.common_popup_msg_network_error));
                            LogU.e(throwable);
                        })
        );
    }

    /**
     * Fetches the profile of the logged-in account. Any reply turns loading off, which ends the
     * wait started by the login and register methods. On 200 the result is saved to
     * KDAccountSingleton before the consumer runs, so the consumer's navigation happens with the
     * profile already stored. On a non-200 code or a network error the consumer is not called,
     * while the login result saved earlier by the caller stays saved.
     */
    private void loadUserInfo(Consumer<UserInfoResult> consumer) {
        Disposable disposable = mAccountApi.loadUserInfo()
                .subscribe(
                        (defaultResp) -> {
                            // success
                            getView().setLoading(false);
                            if (defaultResp.getCode() != 200) {
                                getView().showToast(mAccountApi.getErrorStringByCode(defaultResp.getCode()));
                            } else {
                                final UserInfoResult userInfoResult = defaultResp.getResult();

                                KDAccountSingleton.getInstance().saveUserInfoResult(userInfoResult);

                                // A null consumer is allowed; the profile is then only saved.
                                if (consumer != null) {
                                    consumer.accept(userInfoResult);
                                }
                            }
                        },

                        // failed
                        (throwable) -> {
                            getView().setLoading(false);
                            getView().showToast(getContext().getString(R.string.common_popup_msg_network_error));
                            LogU.e(throwable);
                        }
                );

        mCompositeDisposable.add(disposable);
    }

    /**
     * Confirms the new phone number held in mAccount with the typed code. On 200 that number
     * becomes the stored cellphone, a bind-success toast is shown and the screen finishes. On
     * 90005 a ReplacePhone command carrying the code goes to updateToken for a retry. Other codes
     * show the error text.
     */
    public void replacePhone(String code) {
        getView().setLoading(true);

        Map<String, String> requestParams = new MapParamsBuilder()
                .put("cellphone", mAccount)
                .put("capt", code)
                .build();
        Disposable disposable = mAccountApi.verifyPhone(requestParams).subscribe(
                errCode -> {
                    switch (errCode) {
                        case 200:
                            getView().setLoading(false);
                            // mAccount holds the number sent by replacePhoneSendSms, so this
                            // stores the number the code was sent to.
                            KDAccountSingleton.getInstance().setCellphone(mAccount);
                            getView().showToast(getContext().getString(R.string.camera_live_popup_msg_bind_success));
                            getView().finish();
                            break;
                        case 90005:
                            ReplacePhone replacePhone = new ReplacePhone(this);
                            replacePhone.setVerificationCode(code);
                            updateToken(replacePhone);
                            break;
                        default:
                            getView().setLoading(false);
                            getView().showToast(mAccountApi.getErrorStringByCode(errCode));
                            break;
                    }
                }, (throwable) -> {
                    LogU.e(throwable);
                    getView().showToast(getContext().getString(R.string.common_popup_msg_network_error));
                    getView().setLoading(false);
                }
        );
        mCompositeDisposable.add(disposable);
    }

    /**
     * Same flow as replacePhone for the e-mail address in mAccount, set by replaceEmailSendSms. On
     * 200 it becomes the stored e-mail, and 90005 retries through a ReplaceEmail command.
     */
    public void replaceEmail(String code) {
        getView().setLoading(true);

        Map<String, String> requestParams = new MapParamsBuilder()
                .put("email", mAccount)
                .put("capt", code)
                .build();
        Disposable disposable = mAccountApi.replaceUserEmail(requestParams).subscribe(
                (errCode) -> {
                    switch (errCode) {
                        case 200:
                            getView().setLoading(false);
                            KDAccountSingleton.getInstance().setEmail(mAccount);
                            getView().showToast(getContext().getString(R.string.camera_live_popup_msg_bind_success));
                            getView().finish();
                            break;
                        case 90005:
                            ReplaceEmail replaceEmail = new ReplaceEmail(this);
                            replaceEmail.setVerificationCode(code);
                            updateToken(replaceEmail);
                            break;
                        default:
                            getView().setLoading(false);
                            getView().showToast(mAccountApi.getErrorStringByCode(errCode));
                            break;
                    }
                }, (throwable) -> {
                    LogU.e(throwable);
                    getView().setLoading(false);
                    getView().showToast(getContext().getString(R.string.common_popup_msg_network_error));
                }
        );
        mCompositeDisposable.add(disposable);
    }

    /**
     * Sets a new password after the forgot-password check. The code argument is sent as the "key"
     * field, and no account field is sent with it. Loading is turned off for every reply. On 200
     * the password flag is set, a success toast is shown and onResetPwdByForgetSuccess is called.
     * Other codes show the error text.
     */
    public void forgetPwd(String pwd, String code) {
        getView().setLoading(true);

        Map<String, String> requestParams = new MapParamsBuilder()
                .put("password", pwd)
                .put("key", code)
                .build();
        Disposable disposable = mAccountApi.resetPwd(requestParams)
                .subscribe(
                        (errCode) -> {
                            getView().setLoading(false);
                            if (errCode != 200) {
                                getView().showToast(mAccountApi.getErrorStringByCode(errCode));
                            } else {
                                KDAccountSingleton.getInstance().setPassword(true);
                                getView().showToast(getContext().getString(R.string.setting_msg_change_pwd_success));
                                getView().onResetPwdByForgetSuccess();
                            }
                        },
                        (throwable) -> {
                            LogU.e(throwable);
                            getView().showToast(getContext().getString(R.string.common_popup_msg_network_error));
                            getView().setLoading(false);
                        }
                );
        mCompositeDisposable.add(disposable);
    }

    /**
     * Binds the phone number in mAccount, with a code, to the Wechat identity in mOpenId. flatMap
     * turns the bind reply into a second request: on 200 the token from the result fetches user
     * info. Every other code shows its own message or dialog (10903 calls
     * askCombineWechatAndPhone) and is replaced by placeholderResp. Either way the chain ends in
     * the observer, which turns loading off.
     */
    public void bindPhone(String code) {
        getView().setLoading(true);

        final Map<String, String> requestParams = new MapParamsBuilder()
                .put("phone", mAccount)
                .put("code", code)
                .put("openid", mOpenId)
                .build();
        mAccountApi.bindPhone(requestParams)
                .flatMap((defaultResp) -> {
                    switch (defaultResp.getCode()) {
                        case 200:
                            // The token comes from the bind reply and is passed straight to
                            // getUserInfo, not read from KDAccountSingleton.
                            final String token = defaultResp.getResult().getToken();
                            return mAccountApi.getUserInfo(token);
                        case 10902:
                            getView().showReminderDialog(getContext().getString(R.string.camera_live_popup_msg_bind_failed),
                                    getContext().getString(R.string.setting_msg_wechat_already_bind_phone));
                            break;
                        case 10903:
                            getView().askCombineWechatAndPhone();
                            break;
                        case 10904:
                            getView().showToast(getContext().getString(R.string.setting_msg_wechat_already_bind_phone));
                            break;
                        case 10005:
                            getView().showToast(getContext().getString(R.string.setting_msg_account_is_forbidden_to_login));
                            break;
                        default:
                            getView().showToast(getContext().getString(R.string.setting_error_tip_error));
                            break;
                    }
                    // Every non-200 branch reaches this line through break. Code -1 tells the
                    // observer that the message has already been shown.
                    return Observable.just(placeholderResp());
                })
                .subscribe(generateUserInfoObserver());
    }

    /**
     * Logs in with a code; onEvent supplies it from EventBus messages with code 201. For an
     * existing user, a 200 reply's token fetches user info, and the observer then stores the
     * account and finishes. For a new user the openId is saved and event 11 goes to the view, and
     * the placeholder then only turns loading off. 10005 shows the forbidden toast, and other
     * codes a generic error.
     */
    public void loginByWechat(String code) {
        getView().setLoading(true);

        final Map<String, String> requestParams = new MapParamsBuilder()
                .put("code", code)
                .build();

        mAccountApi.loginByWechat(requestParams)
                .flatMap((defaultResp) -> {
                    switch (defaultResp.getCode()) {
                        case 200:
                            if (!defaultResp.getResult().isNewUser()) {
                                final String token = defaultResp.getResult().getToken();
                                return mAccountApi.getUserInfo(token);
                            } else {
                                // Kept for a later bindPhone or combinePhoneWechat;
                                // saveInstanceState preserves it if the screen is rebuilt in
                                // between.
                                mOpenId = defaultResp.getResult().getOpenId();
                                getView().onEvent(11);
                            }
                            break;
                        case 10005:
                            getView().showToast(getContext().getString(R.string.setting_msg_account_is_forbidden_to_login));
                            break;
                        default:
                            getView().showToast(getContext().getString(R.string.setting_error_tip_error));
                            break;
                    }
                    return Observable.just(placeholderResp());
                })
                .subscribe(generateUserInfoObserver());

    }

    /**
     * Links the phone number in mAccount with the identity in mOpenId, with no code. The chain has
     * the same shape as bindPhone: 200 fetches user info with the returned token. 10005, 10904 and
     * 10103 each have their own toast, and everything else falls through to the placeholder.
     */
    public void combinePhoneWechat() {
        getView().setLoading(true);

        final Map<String, String> requestParams = new MapParamsBuilder()
                .put("phone", mAccount)
                .put("openid", mOpenId)
                .build();
        mAccountApi.combinePhoneWechat(requestParams)
                .flatMap(defaultResp -> {
                    switch (defaultResp.getCode()) {
                        case 200:
                            final String token = defaultResp.getResult().getToken();
                            return mAccountApi.getUserInfo(token);
                        case 10005:
                            getView().showToast(getContext().getString(R.string.setting_msg_account_is_forbidden_to_login));
                            break;
                        case 10904:
                            getView().showToast(getContext().getString(R.string.setting_msg_wechat_already_bind_phone));
                            break;
                        case 10103:
                            getView().showToast(getContext().getString(R.string.setting_error_capt_error_re_enter));
                            break;
                        default:
                            getView().showToast(getContext().getString(R.string.setting_error_tip_error));
                            break;
                    }
                    return Observable.just(placeholderResp());
                })
                .subscribe(generateUserInfoObserver());
    }

    /**
     * Changes the phone through changePhone, with the account field set to mAccount. A full
     * Observer is used, so the disposable is added in onSubscribe and not taken from subscribe's
     * return value. Every reply turns loading off. 200 stores the cellphone and finishes, and
     * 10901 and 10103 have their own toasts. Any other code shows the re-enter-code message, not
     * getErrorStringByCode.
     */
    public void bindNewPhone(String code) {
        getView().setLoading(true);

        final Map<String, String> requestParams = new MapParamsBuilder()
                .put("account", mAccount)
                .put("code", code)
                .build();
        mAccountApi.changePhone(requestParams)
                .subscribe(new Observer<Integer>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // onSubscribe runs before any emission, so the subscription is already in
                        // the container when a reply can arrive, and detachView can cancel it.
                        mCompositeDisposable.add(d);
                    }

                    @Override
                    public void onNext(Integer errCode) {
                        getView().setLoading(false);
                        switch (errCode) {
                            case 200:
                                KDAccountSingleton.getInstance().setCellphone(mAccount);
                                getView().showToast(getContext().getString(R.string.camera_live_popup_msg_bind_success));
                                getView().finish();
                                break;
                            case 10901:
                                getView().showToast(getContext().getString(R.string.setting_msg_phone_is_registered));
                                break;
                            case 10103:
                                getView().showToast(getContext().getString(R.string.setting_msg_change_phone_expired));
                                break;
                            default:
                                getView().showToast(getContext().getString(R.string.setting_error_capt_error_re_enter));
                                break;
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogU.e(e);
                        getView().setLoading(false);
                        getView().showToast(getContext().getString(R.string.common_popup_msg_network_error));
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Sets a password, sent as new_pwd. On 200 the password flag is set, a toast is shown and the
     * screen finishes. On 90005 a BindPwd command carrying the password goes to updateToken for a
     * retry. Other codes turn loading off and show the error text.
     */
    public void bindPwd(String pwd) {
        getView().setLoading(true);

        final Map<String, String> requestParams = new MapParamsBuilder()
                .put("new_pwd", pwd)
                .build();
        Disposable disposable = mAccountApi.bindPwd(requestParams)
                .subscribe(
                        (errCode) -> {
                            switch (errCode) {
                                case 200:
                                    getView().setLoading(false);
                                    KDAccountSingleton.getInstance().setPassword(true);
                                    getView().showToast(getContext().getString(R.string.setting_msg_set_successfully));
                                    getView().finish();
                                    break;
                                case 90005:
                                    BindPwd bindPwd = new BindPwd(this);
                                    bindPwd.setNewPwd(pwd);
                                    updateToken(bindPwd);
                                    break;
                                default:
                                    getView().setLoading(false);
                                    getView().showToast(mAccountApi.getErrorStringByCode(errCode));
                                    break;
                            }
                        }, (throwable) -> {
                            LogU.e(throwable);
                            getView().showToast(getContext().getString(R.string.common_popup_msg_network_error));
                            getView().setLoading(false);
                        }
                );
        mCompositeDisposable.add(disposable);
    }

    /**
     * Changes the password. On 200 the password flag is set and loginAgain runs, which turns
     * loading off, broadcasts event 1001 and asks the view to log in again instead of finishing
     * the screen. On 90005 a ChangePwd command carrying both passwords is retried after the token
     * refresh.
     */
    public void changePwd(String newPwd, String oldPwd) {
        getView().setLoading(true);

        final Map<String, String> requestParams = new MapParamsBuilder()
                .put("new_pwd", newPwd)
                .put("old_pwd", oldPwd)
                .build();
        Disposable disposable = mAccountApi.changePwd(requestParams)
                .subscribe(
                        (errCode) -> {
                            switch (errCode) {
                                case 200:
                                    KDAccountSingleton.getInstance().setPassword(true);
                                    getView().showToast(getContext().getString(R.string.setting_msg_change_pwd_success));
                                    loginAgain();
                                    break;
                                case 90005:
                                    ChangePwd changePwd = new ChangePwd(this);
                                    changePwd.setPwd(newPwd, oldPwd);
                                    updateToken(changePwd);
                                    break;
                                default:
                                    getView().setLoading(false);
                                    getView().showToast(mAccountApi.getErrorStringByCode(errCode));
                                    break;
                            }
                        }, (throwable) -> {
                            LogU.e(throwable);
                            getView().showToast(getContext().getString(R.string.common_popup_msg_network_error));
                            getView().setLoading(false);
                        }
                );
        mCompositeDisposable.add(disposable);
    }

    /**
     * Returns null before any successful send-code reply, or after restoring a Bundle without the
     * "Account" key.
     */
    public String getAccount() {
        return mAccount;
    }

    /**
     * Subscriptions are cleared and EventBus delivery stops before super.detachView releases the
     * view, so no new reply or event callback that calls getView() starts afterwards.
     */
    @Override
    public void detachView() {
        mCompositeDisposable.clear();
        EventBus.getDefault().unregister(this);
        super.detachView();
    }

    /**
     * The response a chained request emits when its branch has already shown its message; the
     * observer skips code -1.
     */
    private static DefaultResp<UserInfoBean> placeholderResp() {
        DefaultResp<UserInfoBean> resp = new DefaultResp<>();
        // The observer's switch treats -1 as "already shown", so -1 must stay distinct from every
        // code the chained requests can return, 200 in particular.
        resp.setCode(-1);
        return resp;
    }

    /**
     * Builds a new Observer for each chain, because each subscription calls onSubscribe on its own
     * observer. It handles the final reply of bindPhone, loginByWechat and combinePhoneWechat.
     * Every emission turns loading off, and -1 is skipped. On 200 the account is stored, plus the
     * Wechat nickname as username and its auth flag when present, then a login toast is shown and
     * the screen finishes. Other codes show a generic error.
     */
    private Observer<DefaultResp<UserInfoBean>> generateUserInfoObserver() {
        return new Observer<DefaultResp<UserInfoBean>>() {
            @Override
            public void onSubscribe(Disposable d) {
                mCompositeDisposable.add(d);
            }

            @Override
            public void onNext(DefaultResp<UserInfoBean> userInfoBeanDefaultResp) {
                getView().setLoading(false);
                switch (userInfoBeanDefaultResp.getCode()) {
                    case -1:
                        // placeholder response, the error has already been shown
                        break;
                    case 200:
                        KDAccountSingleton.getInstance().setAccount(userInfoBeanDefaultResp.getResult().getAccount());
                        // A reply without a wechat object leaves the stored username and bind flag
                        // as they were.
                        if (userInfoBeanDefaultResp.getResult().getWechat() != null) {
                            KDAccountSingleton.getInstance().setUsername(userInfoBeanDefaultResp.getResult().getWechat().getNickName());
                            KDAccountSingleton.getInstance().setIsBindWechat(userInfoBeanDefaultResp.getResult().getWechat().isAuth());
                        }
                        getView().showToast(getContext().getString(R.string.setting_msg_login_successful));
                        getView().finish();
                        break;
                    default:
                        getView().showToast(getContext().getString(R.string.setting_error_tip_error));
                        break;
                }
            }

            @Override
            public void onError(Throwable e) {
                LogU.e(e);
                getView().setLoading(false);
                getView().showToast(getContext().getString(R.string.common_popup_msg_network_error));
            }

            @Override
            public void onComplete() {

            }
        };
    }

    /**
     * EventBus delivers these on the main thread while this presenter is registered. Only code 201
     * acts: its message string becomes the code for loginByWechat. Every other code, including the
     * 1001 posted by loginAgain, is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventBusUtil.MessageEvent event) {
        if (event.getMessageCode() == 201) {
            loginByWechat(event.getMessage());
        }
    }
}
