/*
 * Provides two rows, privacy policy and service agreement; tapping either one opens the matching
 * screen through the view callback. The rows have empty titles and no choice lists, and child
 * selection does nothing.
 */
package com.sydalix.qoocam.ui.presenter.activity.setting.holder;

import com.sydalix.qoocam.ui.view.adapter.bean.ItemSettingBean;

/**
 * @Description: 设置界面Row数据提供者类，生成所设置项的界面数据
 */
public class PrivacyServiceHolder extends BaseParamsSetHolder {
    public static final int PRIVACY_POLICY = 0;
    public static final int SERVICE_AGREEMENT = 1;

    public PrivacyServiceHolder() {
    }

    @Override
    public void setChildSelected(int position, ISetParamsCallBack callBack) {
    }

    @Override
    public void setSelected(int position) {
        super.setSelected(position);

        switch (getRealIndex()) {
            case PRIVACY_POLICY:
                mViewCallBack.startPrivacyPolicyActivity();
                break;
            case SERVICE_AGREEMENT:
                mViewCallBack.startServiceAgreementActivity();
                break;
        }
    }


    @Override
    protected void initSettingItems() {
        // Only the option keys matter here, because setSelected switches on them to pick the
        // screen.
        mListSettingItems.add(new ItemSettingBean("", null, 0, PRIVACY_POLICY));
        mListSettingItems.add(new ItemSettingBean("", null, 0, SERVICE_AGREEMENT));
    }
}
