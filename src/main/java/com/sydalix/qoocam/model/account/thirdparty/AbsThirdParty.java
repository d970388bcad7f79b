/*
 * Common base for the third-party platform accounts. Subclasses keep the user name in the shared
 * mUserName field and supply their own binding, bound check, unbinding and saving of the name.
 */
package com.sydalix.qoocam.model.account.thirdparty;

import android.app.Activity;

import com.sydalix.qoocam.model.common.IntegerCallback;

public abstract class AbsThirdParty {

    protected String mUserName;

    public String getUserName() {
        return mUserName;
    }

    public abstract void setUserName(String userName);


    /**
     * saveNow 为 true 时立即提交保存
     */
    public abstract void setUserName(String userName, boolean saveNow);

    /**
     * 绑定第三方账号
     */
    public abstract void bind(Activity parent, IntegerCallback callback);

    /**
     * 获取第三方是否绑定的状态
     */
    public abstract boolean isBound();


    /**
     * 登出第三方
     */
    public abstract void unbind();
}
