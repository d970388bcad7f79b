/*
 * Binds parameter values to a scale wheel list. For certain command ids it shows a localized label
 * in place of "0", and it hides the outer side area of the first and last items.
 */
package com.sydalix.qoocam.ui.view.activity.camera.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sydalix.bean.ItemParameterInfo;
import com.sydalix.qoocam.R;

import java.util.List;

public class ScaleWheelItemAdapter extends BaseQuickAdapter<ItemParameterInfo, BaseViewHolder> {

    private int mCommandId;

    public ScaleWheelItemAdapter(int layoutResId,int commandId, List<ItemParameterInfo> data) {
        super(layoutResId, data);
        mCommandId = commandId;
    }

    @Override
    protected void convert(BaseViewHolder helper, ItemParameterInfo item) {
        helper.setText(R.id.tv_title, getShowText(item.uiStringInPreview));
        // The first item hides its left area and the last item hides its right one; a single item
        // hides both.
        helper.setVisible(R.id.layout_scale_wheel_left_area, helper.getAdapterPosition() !=0);
        helper.setVisible(R.id.layout_scale_wheel_right_area, helper.getAdapterPosition() != getData().size() -1);
    }

    private String getShowText(String content){
        // For these two command ids a value of "0" shows the auto label, and for 55339 it shows
        // the shutter maximum auto label; any other value, including null, is shown as given.
        if(mCommandId == 55323 || mCommandId == 55322){
            if("0".equals(content)){
                return mContext.getString(R.string.camera_param_label_auto);
            }
        } else if(mCommandId == 55339){
            if("0".equals(content)){
                return mContext.getString(R.string.camera_param_label_shutter_max_auto);
            }
        }

        return content;
    }
}
