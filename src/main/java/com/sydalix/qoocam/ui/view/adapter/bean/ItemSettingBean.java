/*
 * Describes one settings row: its name, its style, an optional array of choices with a selected
 * index, a cached display value, and flags for upgrade, clickability and a switch. Every
 * constructor ends in the six-argument one. That constructor fills mItemValue from the array when
 * the index is in range and makes title rows unclickable. itemValue and setChildSelectedIndex keep
 * the cached value in step with the array.
 */
package com.sydalix.qoocam.ui.view.adapter.bean;

public class ItemSettingBean {
    /**
     * Equals the number of style constants, which run from 0 to 3.
     */
    public static final int VIEW_TYPE_COUNT = 4;
    public static final int DEFAULT_STYLE = 0;
    public static final int TITLE_STYLE = 1;
    public static final int SWITCH_STYLE = 2;
    public static final int ACCOUNT_STYLE = 3;
    public String mItemName;
    public String [] mChildListData;
    public int mChildSelectedIndex;
    /**
     * Stays the empty string when there is no array or the index is out of range.
     */
    public String mItemValue = "";
    public int mItemIndex = 0;
    public int mViewType = DEFAULT_STYLE;
    public boolean isCanUpgrade = false;
    public boolean isCanClick = true;
    public boolean mSwitchState = false;

    public ItemSettingBean(String itemName, String[] childListData, int childSelectedIndex, int itemIndex) {
        this(itemName, childListData, childSelectedIndex, itemIndex, DEFAULT_STYLE);
    }

    public ItemSettingBean(String itemName, String[] childListData, int childSelectedIndex, int itemIndex, int viewType, boolean switchState) {
        mItemName = itemName;
        mChildListData = childListData;
        mChildSelectedIndex = childSelectedIndex;
        // The bounds are checked before reading the array. For example, with {"A","B"}, index 1
        // gives "B", while index 2 or -1 leaves the value as "".
        if(mChildListData!=null && mChildSelectedIndex < mChildListData.length && mChildSelectedIndex>=0){
            mItemValue=mChildListData[mChildSelectedIndex];
        }
        mItemIndex = itemIndex;
        mViewType = viewType;
        mSwitchState = switchState;
        // 条目为标题类型,设置不可点击
        if(mViewType == TITLE_STYLE){
            // Only the constructor clears this flag for title rows. The field is public, so later
            // code can still change it.
            isCanClick = false;
        }
    }

    /**
     * Re-reads the value from the array on each call, so later edits to mChildListData show up.
     * With no array, or an index outside it, the stored value is returned.
     */
    public String itemValue(){
        if(mChildListData!=null && mChildSelectedIndex < mChildListData.length && mChildSelectedIndex>=0){
            mItemValue = mChildListData[mChildSelectedIndex];
        }
        return mItemValue;
    }

    public ItemSettingBean(String itemName, String[] childListData, int childSelectedIndex, int itemIndex, int viewType) {
        this(itemName, childListData, childSelectedIndex, itemIndex, viewType, false);
    }


    public ItemSettingBean(String itemName, int itemIndex, int viewType, boolean switchState) {
        // For rows without choices, such as switch or title rows. The array is null and the index
        // 0, so mItemValue stays "".
        this(itemName, null, 0, itemIndex, viewType, switchState);
    }

    /**
     * The index is stored even when out of range. mItemValue changes only when index lies within
     * the array.
     */
    public void setChildSelectedIndex(int index){
        mChildSelectedIndex = index;
        if(mChildListData!=null&&mChildListData.length>index&&index>=0) {
            mItemValue = mChildListData[index];
        }
    }



}
