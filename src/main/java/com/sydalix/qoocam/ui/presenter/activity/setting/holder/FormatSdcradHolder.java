/*
 * Storage formatting: two rows, for the SD card and for the other storage type. Tapping a row
 * opens the format confirmation screen, titled after that row. The confirmation then calls
 * setChildSelected, which sends the format command for the selected row's storage type and reports
 * the camera's reply to the supplied callback.
 */
package com.sydalix.qoocam.ui.presenter.activity.setting.holder;

import com.sydalix.camera.ICommandCallBack;
import com.sydalix.qoocam.R;
import com.sydalix.qoocam.model.Util;
import com.sydalix.qoocam.model.camera.CameraManager;
import com.sydalix.qoocam.ui.view.adapter.bean.ItemSettingBean;

/**
* sd卡格式化
**/
public class FormatSdcradHolder extends BaseParamsSetHolder {
    /**
     * Indexed by row position; both rows are always added in this order, so position 0 maps to
     * "sdcard" and position 1 to "mmc".
     */
    private final static String[] aSdCardTypes = {"sdcard", "mmc"};
    private final static int FORMAT_SDCARD = 0;
    private final static int FORMAT_MMC = 1;

    public FormatSdcradHolder() {
        super();
        mCamera = CameraManager.getInstance().getCamera();
    }

    @Override
    protected void initSettingItems() {
        mListSettingItems.add(new ItemSettingBean(Util.getStringById(R.string.setting_label_format_sdcrad), null,
                0, FORMAT_SDCARD));
        mListSettingItems.add(new ItemSettingBean(Util.getStringById(R.string.setting_label_format_mmc), null,
                0, FORMAT_MMC));
    }

    @Override
    public void setChildSelected(int index, final ISetParamsCallBack callBack) {
        
        // If there is no camera or it is not connected, the callback is never invoked.
        if (mCamera != null && CameraManager.getInstance().checkCameraConnect()) {
            mCamera.formatStorage(aSdCardTypes[mCurSelectedItemIndex], new ICommandCallBack() {
                
                @Override
                public void onResult(int iReasonId, float value, Object arg2) {
                    // The callback runs directly inside the camera reply, without the UI-thread
                    // posting that noticeSetResult adds.
                    if(iReasonId>=0){
                        callBack.setParamsSuccess();
                    }else{
                        callBack.setParamsFailure();
                    }
                }
            });
        }
    }

    @Override
    public void setSelected(int index) {
        super.setSelected(index);
        String title = Util.getStringById(R.string.setting_label_format_sdcrad);
        // Chosen by position; any index other than 1 gets the SD card title.
        if (index == 1) {
            title = Util.getStringById(R.string.setting_label_format_mmc);
        }
        if (mViewCallBack != null) {
            mViewCallBack.startFormatUI(title);
        }
    }

}
