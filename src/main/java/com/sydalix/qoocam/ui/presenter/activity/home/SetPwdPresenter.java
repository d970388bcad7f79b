/*
 * Sends a new account password to the server through AccountApi and reports the result to the
 * view. The Rx subscription is added to a CompositeDisposable that is disposed when the view
 * detaches.
 */
package com.sydalix.qoocam.ui.presenter.activity.home;

import android.content.Context;

import com.sydalix.base.BasePresenter;
import com.sydalix.common.util.LogU;
import com.sydalix.qoocam.R;
import com.sydalix.qoocam.model.account.kandao.KDAccountSingleton;
import com.sydalix.qoocam.model.api.MapParamsBuilder;
import com.sydalix.qoocam.model.api.account.AccountApi;
import com.sydalix.qoocam.ui.presenter.callback.SetPwdCallback;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

public class SetPwdPresenter extends BasePresenter<SetPwdCallback> {

    private final Context mContext;
    private final AccountApi mAccountApi = new AccountApi();
    private final CompositeDisposable mCompositeDisposable = new CompositeDisposable();

    public SetPwdPresenter(Context context) {
        mContext = context;
    }

    @Override
    public void detachView() {
        // Disposed before the base detach, so a late result does not reach the view after it is
        // gone.
        mCompositeDisposable.dispose();
        super.detachView();
    }

    /**
     * 设置密码
     */
    public void bindPwd(String newPwd) {
        getView().setLoading(true);
        MapParamsBuilder mapParamsBuilder = new MapParamsBuilder()
                .put("new_pwd", newPwd);
        Disposable d = mAccountApi.bindPwd(mapParamsBuilder.build())
                .subscribe(result -> {
                    getView().setLoading(false);
                    // A result of 200 sets the account's has-password flag and reports success.
                    // Any other code is turned into an error message by getErrorStringByCode.
                    if (result == 200) {
                        KDAccountSingleton.getInstance().setPassword(true);
                        getView().showToast(mContext.getString(R.string.setting_msg_set_successfully));
                        getView().setPwdSuccess();
                    } else {
                        getView().showToast(mAccountApi.getErrorStringByCode(result));
                    }
                }, throwable -> {
                    // A stream error is logged, a network error toast is shown, and the loading
                    // state is cleared.
                    LogU.e(throwable);
                    getView().showToast(mContext.getString(R.string.common_popup_msg_network_error));
                    getView().setLoading(false);
                });
        mCompositeDisposable.add(d);

    }
}
