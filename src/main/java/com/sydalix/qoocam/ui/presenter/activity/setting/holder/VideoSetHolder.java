/*
 * Builds the video export settings page from values kept in mGlobalSetting rather than on the
 * camera. It has three choice rows: export bitrate, planar output resolution and stabilization
 * mode. initItemIndex reads the stored values, initSettingItems turns them into rows, and
 * setChildSelected writes a pick back to mGlobalSetting and marks it on the current row.
 * setSelected toggles the watermark switch in place, or opens the child choice screen for any
 * other option.
 */
package com.sydalix.qoocam.ui.presenter.activity.setting.holder;

import com.sydalix.qoocam.R;
import com.sydalix.qoocam.model.Util;
import com.sydalix.qoocam.ui.view.adapter.bean.ItemSettingBean;

/**
 * @Description: 视频设置界面Row数据提供者类，生成所设置项的界面数据
 */
public class VideoSetHolder extends BaseParamsSetHolder {

    /**
     * Option keys matched against getRealIndex() in setSelected and setChildSelected.
     */
    public static final int PLANE_WATERMARK_SWITCH = 0;
    public static final int STABILIZATION_SWITCH = 1;
    public static final int VIDEO_BITRATE = 2;
    public static final int PROXY_SWITCH = 3;
    public static final int PLANE_VIDEO_RES = 4;

    private String[] mPlaneVideoResolutionList = null; //平面视频输出分辨率档次
    private String[] mListVideoBitrate = null;
    private String[] mListSuperSteadyList = null;

    private int mVideoBitrateIndex = 0;
    private int mProxyIndex = 0;
    /**
     * Starts at 1, the "4K" entry, until initItemIndex reads the stored value.
     */
    private int mPlaneVideoResIndex = 1;
    private int mSuperSteadyIndex = 0;

    private void initItemIndex() {
        mVideoBitrateIndex = mGlobalSetting.getCurExportBitrateGrade();
        // Proxy index 0 means proxy download on and 1 means off, the same mapping setChildSelected
        // uses.
        mProxyIndex = mGlobalSetting.isDownloadProxyFileSwitch() ? 0 : 1;

        // Index 1 selects "4K" and index 0 selects "2K" in mPlaneVideoResolutionList.
        mPlaneVideoResIndex = mGlobalSetting.is4KPlaneVideo() ? 1 : 0;
        mSuperSteadyIndex = mGlobalSetting.getSuperSteadyMode();
    }

    @Override
    public void setChildSelected(final int position, final ISetParamsCallBack callBack) {
        switch (getRealIndex()) {
            case PROXY_SWITCH:
                // A position other than 0 or 1 changes no setting, but it is still marked on the
                // row below.
                if (position == 0) {
                    mGlobalSetting.setDownloadProxyFileSwitch(true);
                } else if (position == 1) {
                    mGlobalSetting.setDownloadProxyFileSwitch(false);
                }
                mListSettingItems.get(mCurSelectedItemIndex).setChildSelectedIndex(position);
                break;
            case VIDEO_BITRATE:
                // The stored bitrate grade is the position itself, so grade numbers follow the
                // order of array_video_bitrate.
                mGlobalSetting.setCurExportBitrateGrade(position);
                mListSettingItems.get(mCurSelectedItemIndex).setChildSelectedIndex(position);
                break;
            case STABILIZATION_SWITCH: //更新防抖模式
                mGlobalSetting.setSuperSteadyMode(position);
                mListSettingItems.get(mCurSelectedItemIndex).setChildSelectedIndex(position);
                break;
            case PLANE_VIDEO_RES: //更新平面视频输出分辨率
                if (position == 0) {
                    mGlobalSetting.set4KPlaneVideo(false);
                } else if (position == 1) {
                    mGlobalSetting.set4KPlaneVideo(true);
                }
                mListSettingItems.get(mCurSelectedItemIndex).setChildSelectedIndex(position);
                break;
        }
    }

    @Override
    public void setSelected(int position) {
        super.setSelected(position);
        int index = getRealIndex();
        switch (index) {
            case PLANE_WATERMARK_SWITCH:
                // The watermark switch is flipped, stored and redrawn directly, without a child
                // screen.
                boolean state = !mListSettingItems.get(position).mSwitchState;
                mGlobalSetting.setPlaneWatermarkSwitch(state);
                mListSettingItems.get(position).mSwitchState = state;
                mViewCallBack.notifyData();
                break;
            // Any other option opens the child choice screen, with this holder stored so the pick
            // can come back.
            default:
                mGlobalSetting.setParamsSetHolder(this);
                mViewCallBack.startChildParamsSetActivity();
                break;
        }
    }

    @Override
    protected void initSettingItems() {
        // Stored indices are read first, so each row is created showing its current selection.
        initItemIndex();

        // Fixed labels: index 0 is 2K and index 1 is 4K, which matches the set4KPlaneVideo calls
        // in setChildSelected.
        mPlaneVideoResolutionList = new String[]{"2K", "4K"};

        mListVideoBitrate = Util.getStringArray(R.array.array_video_bitrate);
        mListSuperSteadyList = Util.getStringArray(R.array.array_super_steady);


        mListSettingItems.add(new ItemSettingBean(Util.getStringById(R.string.setting_main_label_export_bitrate),
                mListVideoBitrate, mVideoBitrateIndex, VIDEO_BITRATE));
        mListSettingItems.add(new ItemSettingBean(Util.getStringById(R.string.setting_msg_plane_export_res),
                mPlaneVideoResolutionList, mPlaneVideoResIndex, PLANE_VIDEO_RES));

        mListSettingItems.add(new ItemSettingBean(Util.getStringById(R.string.setting_stablization_opt_full),
                mListSuperSteadyList, mSuperSteadyIndex, STABILIZATION_SWITCH));

    }
}
