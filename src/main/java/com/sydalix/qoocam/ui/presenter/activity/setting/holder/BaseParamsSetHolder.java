/*
 * Abstract base for settings-screen holders: it keeps a lazily built list of ItemSettingBean rows,
 * the position of the selected row, and callbacks to the view and to whoever asked for a value to
 * be set. Subclasses fill the rows in initSettingItems, react to a row tap in setSelected and to
 * an option pick in setChildSelected. Each row carries an option id in mItemIndex that is separate
 * from its list position, because subclasses add rows conditionally. getRealIndex maps a position
 * to that id, and getSelectPositionByOption maps an id back to a position. Camera-backed values go
 * through setCameraParameter, which reports its result on the UI thread through noticeSetResult.
 */
package com.sydalix.qoocam.ui.presenter.activity.setting.holder;

import com.sydalix.bean.ItemParameterInfo;
import com.sydalix.camera.ICamera;
import com.sydalix.camera.ICommandCallBack;
import com.sydalix.common.util.ThreadUtils;
import com.sydalix.qoocam.model.configure.GlobalSetting;
import com.sydalix.qoocam.ui.view.adapter.bean.ItemSettingBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 各个模块的ViewHolder基类，与显示相关
 */
public abstract class BaseParamsSetHolder {
    // item title
    protected List<ItemSettingBean> mListSettingItems = null;
    /**
     * Position in mListSettingItems, not an option id; set by setSelected and read by every
     * per-row accessor.
     */
    protected int mCurSelectedItemIndex = 0;
    protected IViewCallBack mViewCallBack = null;
    protected GlobalSetting mGlobalSetting = null;
    protected ISetParamsCallBack mSetParamsCallBack = null;
    /**
     * Stays null unless a subclass assigns it; setCameraParameter silently does nothing while it
     * is null.
     */
    protected ICamera mCamera = null;

    public BaseParamsSetHolder() {
        mGlobalSetting = GlobalSetting.getInstance();
    }

    /**
    * 参数设置中，左边类别（子模块、功能），首次获取时由子类初始化。
    **/
    public List<ItemSettingBean> getListSettingItems() {
        // The list is built once, on first access, so getChildData, getChildSelectedIndex and
        // getChildTitle need this method to have been called first.
        if (mListSettingItems == null) {
            mListSettingItems = new ArrayList<>();
            initSettingItems();
        }
        return mListSettingItems;
    }

    /**
    * UI交互回调接口
    **/
    public void setViewCallBack(IViewCallBack callBack) {
        mViewCallBack = callBack;
    }

    /**
    * 左侧显示的子类别，适用于每个类别都有具体的设置属性
    **/
    public String[] getChildData() {
        // The selected row's child options; rows without a picker may hold null here.
        return mListSettingItems.get(mCurSelectedItemIndex).mChildListData;
    }

    public int getChildSelectedIndex() {
        return mListSettingItems.get(mCurSelectedItemIndex).mChildSelectedIndex;
    }

    public String getChildTitle() {
        return mListSettingItems.get(mCurSelectedItemIndex).mItemName;
    }

    /**
    * 是否需要等待设置结果回调
    **/
    public boolean needWaitCallBack() {
        return false;
    }

    /**
    * 实际操作的选项
    **/
    protected int getRealIndex() {
        // Falls back to 0 while the list has not been built, so the result is an option id only
        // after getListSettingItems has run.
        int realIndex = 0;
        if (mListSettingItems != null) {
            realIndex = mListSettingItems.get(mCurSelectedItemIndex).mItemIndex;
        }
        return realIndex;
    }

    /**
    * 用于更改UI界面参数设置的类别，每个标题栏有个下标块对应，便于显示
    **/
    public void setSelected(int index) {
        mCurSelectedItemIndex = index;
    }

    /**
    * 某个类别中选中的子选项对应的下标。
    **/
    public abstract void setChildSelected(int index, ISetParamsCallBack callBack);

    /**
    * 初始化参数设置中的type
    **/
    protected abstract void initSettingItems();

    /**
     * Returns the position of the first entry whose parameterInSetting equals optionValue, or 0
     * when the list is null or nothing matches. For example, entries "a","b" with "b" give 1, and
     * with "c" give 0.
     */
    protected int getIndexByParameterInSetting(String optionValue, List<ItemParameterInfo> listParameterInfo) {
        int iIndex = 0;
        if (listParameterInfo != null) {
            for (int i = 0; i < listParameterInfo.size(); i++) {
                if (listParameterInfo.get(i).parameterInSetting.equals(optionValue)) {
                    iIndex = i;
                    break;
                }
            }
        }
        return iIndex;
    }

    /**
     * Reverse of getRealIndex: it returns the position of the row whose option id equals option,
     * or -1 when that row was not added, so callers must check for -1 before indexing.
     */
    protected int getSelectPositionByOption(int option) {
        int position = -1;
        if (mListSettingItems != null) {
            for (int i = 0; i < mListSettingItems.size(); i++) {
                if (mListSettingItems.get(i).mItemIndex == option) {
                    position = i;
                    break;
                }
            }
        }
        return position;
    }

    protected void setCameraParameter(int propertyId, List<ItemParameterInfo> listParameter, final int index) {
        if (mCamera != null) {
            // An index past the end of the option list is reported as a failure at once, without
            // contacting the camera.
            if (listParameter != null && listParameter.size() > index) {
                mCamera.setOptionValue(propertyId, listParameter.get(index).parameterInSetting,
                        new ICommandCallBack() {

                            @Override
                            public void onResult(int iReason, float value, Object obj) {
                                if (iReason >= 0){
                                    // The row's child index changes only after the camera reports
                                    // a non-negative reason, and it is applied to whichever row is
                                    // selected when the reply arrives.
                                    mListSettingItems.get(mCurSelectedItemIndex).setChildSelectedIndex(index);
                                    noticeSetResult(true);
                                } else {
                                    noticeSetResult(false);
                                }
                            }
                        });
            } else {
                noticeSetResult(false);
            }
        }
    }

    /**
     * The reply may arrive off the UI thread, so the callback is posted there; mSetParamsCallBack
     * is read when the runnable runs, and nothing is reported if it is still null.
     */
    protected void noticeSetResult(final boolean bSetSuccess) {
        ThreadUtils.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (mSetParamsCallBack != null) {
                    if (bSetSuccess) {
                        mSetParamsCallBack.setParamsSuccess();
                    } else {
                        mSetParamsCallBack.setParamsFailure();
                    }
                }
            }

        });
    }
}
