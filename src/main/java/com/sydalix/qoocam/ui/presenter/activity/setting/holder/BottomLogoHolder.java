/*
 * Live-stream bottom-logo settings: one row that applies the logo to the app, plus a row that
 * applies it to the live stream only when the common equipment type is not 0. Tapping a row opens
 * the bottom-logo screen with that row's option id. The rows have no child options, so
 * setChildSelected does nothing.
 */
package com.sydalix.qoocam.ui.presenter.activity.setting.holder;

import com.sydalix.qoocam.R;
import com.sydalix.qoocam.model.Util;
import com.sydalix.qoocam.ui.view.adapter.bean.ItemSettingBean;

/**
* 直播底标
**/
public class BottomLogoHolder extends BaseParamsSetHolder {
    private final static int APPLY_LOGO_APP = 0;
    private final static int APPLY_LOGO_CAMERA = 1;

    @Override
    protected void initSettingItems() {
        mListSettingItems.add(new ItemSettingBean(Util.getStringById(R.string.setting_label_apply_to_app), null,
                0, APPLY_LOGO_APP));
        // When the type is 0, only the app row exists, so position 0 is the only valid selection.
        if (mGlobalSetting.getCommonEquipmentType() != 0) {
            mListSettingItems.add(new ItemSettingBean(Util.getStringById(R.string.setting_label_apply_to_live), null,
                    0, APPLY_LOGO_CAMERA));
        }
    }

    @Override
    public void setChildSelected(int index, ISetParamsCallBack callBack) {
    }

    @Override
    public void setSelected(int index) {
        super.setSelected(index);
        // Switches on the option id rather than the position, so the mapping holds whether one or
        // two rows were added.
        int iRealIndex = getRealIndex();
        switch (iRealIndex) {
            case APPLY_LOGO_APP:
                if (mViewCallBack != null) {
                    mViewCallBack.startPanoBottomLogoActivity(APPLY_LOGO_APP);
                }
                break;
            case APPLY_LOGO_CAMERA:
                if (mViewCallBack != null) {
                    mViewCallBack.startPanoBottomLogoActivity(APPLY_LOGO_CAMERA);
                }
                break;
        }
    }
}
