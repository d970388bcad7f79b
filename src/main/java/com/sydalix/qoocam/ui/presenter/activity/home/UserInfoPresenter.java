/*
 * Drives the user profile screen: each public action calls AccountApi, stores accepted results in
 * KDAccountSingleton and reports back through the attached UserInfoCallback with loading state and
 * toasts. When a response code is 90005, the action is wrapped in an AccountCommand that carries
 * its arguments, updateToken refreshes the access token, and then the command is executed to
 * repeat the action. An avatar change takes three steps: uploadAvatarImg records the path and asks
 * for an upload token, the file goes to storage, and the resulting URL is saved to the profile. Rx
 * subscriptions share one CompositeDisposable, and EventBus messages trigger binding or logout.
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
import com.sydalix.qoocam.model.api.bean.UserInfoBean;
import com.sydalix.qoocam.model.api.bean.UserInfoResult;
import com.sydalix.qoocam.model.api.resp.DefaultResp;
import com.sydalix.qoocam.ui.presenter.activity.home.edit.AccountCommand;
import com.sydalix.qoocam.ui.presenter.activity.home.edit.DeleteUser;
import com.sydalix.qoocam.ui.presenter.activity.home.edit.LoadUpToken;
import com.sydalix.qoocam.ui.presenter.activity.home.edit.SaveAvatarImgUrl;
import com.sydalix.qoocam.ui.presenter.activity.home.edit.UserLoadUserInfo;
import com.sydalix.qoocam.ui.presenter.callback.UserInfoCallback;

import io.reactivex.Observer;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UserInfoPresenter extends BasePresenter<UserInfoCallback>
        implements AccountApi.ApiConstants {
    private static final String TAG = "UserInfo";
    private final AccountApi mAccountApi = new AccountApi();
    /**
     * Holds every Rx subscription this presenter starts, so detachView can dispose them together;
     * the storage upload callback is not tracked here.
     */
    private final CompositeDisposable mCompositeDisposable = new CompositeDisposable();
    /**
     * Path of the chosen avatar image, set by uploadAvatarImg and read later by qiniuUploadImg
     * once a token arrives; it must be set before that upload step runs.
     */
    private String mAvatarFilepath;

    @Override
    public void attachView(UserInfoCallback userInfoCallback) {
        super.attachView(userInfoCallback);
        // Registering lets onEvent receive bind and logout messages; detachView unregisters, so
        // the two calls must pair, as EventBus rejects registering the same subscriber twice.
        EventBus.getDefault().register(this);
    }

    /**
     * Fetches the profile and clears loading for every code. On 200 the result replaces the cached
     * user info before the view is told; on 90005 a UserLoadUserInfo command repeats the load
     * after the token refresh; other codes are ignored.
     */
    public void loadUserInfo() {
        Disposable disposable = mAccountApi.loadUserInfo().subscribe(resp -> {
            getView().setLoading(false);
            int ret = resp.getCode();
            switch (ret) {
                case 200:
                    UserInfoResult result = resp.getResult();
                    KDAccountSingleton.getInstance().saveUserInfoResult(result);
                    getView().onLoadUserInfoSuccessful();
                    break;
                case 90005:
                    updateToken(new UserLoadUserInfo(this));
                    break;
                default:
                    break;
            }
        }, e -> {
            showNetworkError(e);
        });
        mCompositeDisposable.add(disposable);
    }

    /**
     * Unbinds the account. On 200 the cached bind flag is cleared and the username set to null
     * before notifyUserInfo redraws the profile; any other code shows a generic error toast.
     */
    public void unBindWechat() {
        getView().setLoading(true);
        mAccountApi.unbindWechat().subscribe(new Observer<Integer>() {
            @Override
            public void onSubscribe(Disposable d) {
                // The Observer form hands over the Disposable at subscription time, so it is
                // tracked before any response can arrive.
                mCompositeDisposable.add(d);
            }

            @Override
            public void onNext(Integer errCode) {
                getView().setLoading(false);
                if (errCode != 200) {
                    getView().showToast(getContext().getString(R.string.setting_error_tip_error));
                } else {
                    KDAccountSingleton.getInstance().setIsBindWechat(false);
                    KDAccountSingleton.getInstance().setUsername(null);
                    getView().showToast(getContext().getString(R.string.setting_msg_unbind_success));
                    getView().notifyUserInfo();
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
     * Sends the code received through onEvent. On 200 the nickname from the response is cached as
     * the username and the account is marked bound; 10901 shows its own message, and any other
     * code shows a generic error.
     */
    public void bindWechat(String code) {
        MapParamsBuilder builder = new MapParamsBuilder();
        builder.put("code", code);
        getView().setLoading(true);
        mAccountApi.bindWechat(builder.build())
                .subscribe(new Observer<DefaultResp<UserInfoBean.Wechat>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mCompositeDisposable.add(d);
                    }

                    @Override
                    public void onNext(DefaultResp<UserInfoBean.Wechat> resp) {
                        getView().setLoading(false);
                        int errCode = resp.getCode();
                        switch (errCode) {
                            case 200:
                                getView().showToast(getContext().getString
                                        (R.string.camera_live_popup_msg_bind_success));
                                KDAccountSingleton.getInstance().setUsername(resp.getResult().getNickName());
                                KDAccountSingleton.getInstance().setIsBindWechat(true);
                                getView().notifyUserInfo();
                                break;
                            case 10901:
                                getView().showToast(getContext().getString
                                        (R.string.setting_msg_wechat_already_bind_phone));
                                break;
                            default:
                                getView().showToast(getContext().getString(R.string.setting_error_tip_error));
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
     * Logs out locally: the cached account state is cleared first, then the view is told. No
     * request is sent here.
     */
    public void logout() {
        KDAccountSingleton.getInstance().logout();
        getView().logoutSuccess();
    }

    /**
     * Starts the avatar change: the path is kept for the later upload, and an upload token is
     * requested with the thumbnail policy parameter.
     */
    public void uploadAvatarImg(String filepath) {
        mAvatarFilepath = filepath;
        MapParamsBuilder builder = new MapParamsBuilder();
        //七牛的图片处理策略
        builder.put("policy", "THUMBNAIL_QINIU");
        loadUptoken(builder.build());
    }

    /**
     * Requests an upload token and domain. On 200 both go to qiniuUploadImg, and loading stays on
     * because the upload and save steps clear it. On 90005 the same params are kept in a
     * LoadUpToken command for the replay after the refresh.
     */
    public void loadUptoken(Map<String, String> params) {
        getView().setLoading(true);
        Disposable disposable = mAccountApi.loadUptoken(params)
                .subscribe(resp -> {
                    int ret = resp.getCode();
                    switch (ret) {
                        case 200:
                            Object result = resp.getResult();
                            // Gson decodes an untyped JSON object as LinkedTreeMap, so this check
                            // confirms the result is an object before its uptoken and domain keys
                            // are read.
                            if (result instanceof LinkedTreeMap) {
                                Map<String, String> map = ((LinkedTreeMap<String, String>) result);
                                String uptoken = map.get("uptoken");
                                String domain = map.get("domain");
                                qiniuUploadImg(uptoken, domain);
                            }
                            break;
                        case 90005:
                            LoadUpToken command = new LoadUpToken(this);
                            command.setParams(params);
                            updateToken(command);
                            break;
                        default:
                            getView().setLoading(false);
                            getView().showToast(mAccountApi.getErrorStringByCode(resp.getCode()));
                            break;
                    }

                }, this::showNetworkError);
        mCompositeDisposable.add(disposable);
    }

    /**
     * Uploads the file at mAvatarFilepath with the token, so that path must already be set.
     * Success hands off to saveAvatarImgUrl; failure logs the response info and ends loading with
     * a network error toast.
     */
    private void qiniuUploadImg(final String uptoken, final String domain) {
        File file = new File(mAvatarFilepath);
        // The storage names the file (its hash) and answers the key; the avatar URL is the domain
        // and that key.
        AccountApi.newUploadManager().put(file, null, uptoken, (key, info, response) -> {
            if (info.isOK()) {
                // With domain d and key k, the saved URL is d/k. Loading stays on until
                // saveAvatarImgUrl gets its answer.
                saveAvatarImgUrl(domain + "/" + response.optString("key"));
            } else {
                LogU.e("qiniuUploadImg: " + info);
                getView().setLoading(false);
                getView().showToast(getContext().getString(R.string.common_popup_msg_network_error));
            }
        }, null);
    }

    /**
     * Writes the avatar URL to the profile. The cached avatar changes only after the server
     * returns 200. On 90005 a SaveAvatarImgUrl command keeps the url so its execute can call this
     * method again with it after the refresh.
     */
    public void saveAvatarImgUrl(String url) {
        MapParamsBuilder builder = new MapParamsBuilder();
        builder.put("avatar", url);
        mCompositeDisposable.add(mAccountApi.changeUserInfo(builder.build())
                .subscribe(integer -> {
                    switch (integer) {
                        case 200:
                            getView().setLoading(false);
                            KDAccountSingleton.getInstance().setAvatar(url);
                            getView().unloadImageSuccess();
                            break;
                        case 90005:
                            SaveAvatarImgUrl command = new SaveAvatarImgUrl(this);
                            command.setUrl(url);
                            updateToken(command);
                            break;
                        default:
                            getView().setLoading(false);
                            getView().showToast(mAccountApi.getErrorStringByCode(integer));
                            break;
                    }
                }, this::showNetworkError));
    }

    /**
     * Deletes the account identified by the cached UID, sent as a decimal string. On 200 local
     * account data is removed and the view finishes; on 90005 a DeleteUser command, which carries
     * no arguments, is replayed after the token refresh.
     */
    public void deleteUser() {
        getView().setLoading(true);
        Map<String, String> map = new HashMap<>();
        map.put("uid", String.valueOf(KDAccountSingleton.getInstance().getUID()));
        Disposable disposable = mAccountApi.deleteUser(map)
                .subscribe(integer -> {
                    switch (integer) {
                        case 200:
                            getView().setLoading(false);
                            KDAccountSingleton.getInstance().deleteUser();
                            getView().finish();
                            break;
                        case 90005:
                            DeleteUser command = new DeleteUser(this);
                            updateToken(command);
                            break;
                        default:
                            getView().setLoading(false);
                            getView().showToast(mAccountApi.getErrorStringByCode(integer));
                            break;
                    }
                }, this::showNetworkError);
        mCompositeDisposable.add(disposable);
    }

    /**
     * Refreshes the access token, then replays the failed action by calling execute on the given
     * command. On 200 with an access_token map, the new token is cached before the replay. A null
     * result or code 90023 ends the session through loginAgain; other codes show their error and
     * clear loading.
     */
    private void updateToken(final AccountCommand presenter) {
        Disposable disposable = mAccountApi.updateToken()
                .subscribe(resp -> {
                    int ret = resp.getCode();
                    switch (ret) {
                        case 200:
                            LinkedTreeMap<String, String> result = (LinkedTreeMap) resp.getResult();
                            if (result != null) {
                                String token = result.get("access_token");
                                KDAccountSingleton.getInstance().updateToken(token);
                                presenter.execute();
                            } else {
                                loginAgain();
                            }
                            break;
                        case 90023:
                            loginAgain();
                            break;
                        default:
                            getView().setLoading(false);
                            getView().showToast(mAccountApi.getErrorStringByCode(resp.getCode()));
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
     * Finishes the screen after telling the user to log in again; loading is cleared first because
     * the pending request left it showing.
     */
    private void loginAgain() {
        getView().setLoading(false);
        getView().showToast(getContext().getString(R.string.setting_msg_plz_login_expired_login_again));
        getView().finish();
    }

    /**
     * Shared Rx error handler: it logs the throwable, clears loading and shows the generic network
     * error toast.
     */
    private void showNetworkError(Throwable throwable) {
        LogU.e(throwable);
        getView().setLoading(false);
        getView().showToast(getContext().getString(R.string.common_popup_msg_network_error));
    }

    @Override
    public void detachView() {
        // Unregistering first stops new events from starting requests; clearing then disposes the
        // tracked subscriptions so their callbacks stop before super detaches the view.
        EventBus.getDefault().unregister(this);
        mCompositeDisposable.clear();
        super.detachView();
    }

    /**
     * MAIN delivery lets the handler touch the view. For code 201 the message is passed to
     * bindWechat as its code; 1001 logs out; other codes are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventBusUtil.MessageEvent messageEvent) {
        if (messageEvent.getMessageCode() == 201) {
            bindWechat(messageEvent.getMessage());
        } else if (messageEvent.getMessageCode() == 1001) {
            logout();
        }
    }
}
