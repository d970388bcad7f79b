/*
 * General settings: GPS and shooting-stabilization toggles, plus a common-equipment picker. A
 * toggle flips inside setSelected: the new state is the inverse of the row's stored state, it is
 * written to GlobalSetting, the row is updated and the view is refreshed. The GPS toggle also
 * opens or closes location. The equipment row registers this holder in GlobalSetting and opens the
 * child screen, whose pick returns through setChildSelected and is saved as the equipment type.
 * Other holders read that type when building their rows.
 */
package com.sydalix.qoocam.ui.presenter.activity.setting.holder;

import com.sydalix.qoocam.R;
import com.sydalix.qoocam.model.Util;
import com.sydalix.qoocam.model.location.LocationUtils;
import com.sydalix.qoocam.ui.view.adapter.bean.ItemSettingBean;

/**
* 通用设置：GPS、拍摄防抖、常用设备
**/
public class GeneralSetHolder extends BaseParamsSetHolder {
    public final static int GPS_SWITCH = 0;
    public final static int SHOOT_SHAKE_SWITCH = 1;
    public final static int COMMON_EQUIPMENT = 2;

    private String[] mListCommonEquipment = null;
    private int mCommonDeviceIndex = 0;

    @Override
    protected void initSettingItems() {
        // Loads the stored equipment type before the rows are built, so the picker opens with it
        // preselected.
        initItemIndex();
        mListCommonEquipment = Util.getStringArray(R.array.array_common_equipment);

        // All three rows are always added in id order, so each row's position equals its option id
        // (0, 1, 2).
        mListSettingItems.add(new ItemSettingBean(Util.getStringById(R.string.setting_label_gps_switch), GPS_SWITCH,
                2, mGlobalSetting.isGpsSwitch()));
        mListSettingItems.add(new ItemSettingBean(Util.getStringById(R.string.setting_label_shoot_shake), SHOOT_SHAKE_SWITCH,
                2, mGlobalSetting.isShootShakeSwitch()));
        mListSettingItems.add(new ItemSettingBean(Util.getStringById(R.string.setting_label_common_equipment), mListCommonEquipment,
                mCommonDeviceIndex, COMMON_EQUIPMENT));
    }

    @Override
    public void setChildSelected(int index, ISetParamsCallBack callBack) {
        int iRealIndex = getRealIndex();
        // Picks for the toggle rows are ignored; only the equipment row has child options.
        if (iRealIndex == COMMON_EQUIPMENT) {
            // The stored type is the picked position in array_common_equipment. Type 0 hides the
            // live-stream logo row in BottomLogoHolder and shows the time-lapse row in
            // ImageSetHolder.
            mGlobalSetting.setCommonEquipmentType(index);
            mListSettingItems.get(mCurSelectedItemIndex).setChildSelectedIndex(index);
        }
    }

    @Override
    public void setSelected(int index) {
        super.setSelected(index);
        boolean state = false;
        int iRealIndex = getRealIndex();
        switch (iRealIndex) {
            case GPS_SWITCH:
                // The row is read at index, which matches the selected row because positions equal
                // ids here. For example, a GPS row holding true becomes false and closes GPS.
                state = !mListSettingItems.get(index).mSwitchState;
                mGlobalSetting.setGpsSwitch(state);
                if (state) {
                    LocationUtils.getInstance(Util.getContext()).openGps();
                } else {
                    LocationUtils.getInstance(Util.getContext()).closeGps();
                }
                mListSettingItems.get(index).mSwitchState = state;
                // mViewCallBack is used without a null check, so it must be set before a toggle is
                // tapped.
                mViewCallBack.notifyData();
                break;
            case SHOOT_SHAKE_SWITCH:
                state = !mListSettingItems.get(index).mSwitchState;
                mGlobalSetting.setShootShakeSwitch(state);
                mListSettingItems.get(index).mSwitchState = state;
                mViewCallBack.notifyData();
                break;
            case COMMON_EQUIPMENT:
                mGlobalSetting.setParamsSetHolder(this);
                mViewCallBack.startChildParamsSetActivity();
                break;
            default:
                break;
        }
    }

    private void initItemIndex() {
        mCommonDeviceIndex = mGlobalSetting.getCommonEquipmentType();
    }
}
