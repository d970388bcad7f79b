/*
 * Binds template entries to the template item layout in a BaseQuickAdapter list: each row gets a
 * title, a formatted duration, a sample video source tied to the given activity and fragment, and
 * a thumbnail loaded through one shared Picasso instance.
 */
package com.sydalix.qoocam.ui.view.home.adapter;

import android.app.Activity;
import android.graphics.Bitmap;

import androidx.fragment.app.Fragment;

import com.blankj.utilcode.util.StringUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.sydalix.common.util.TimeUtil;
import com.sydalix.qoocam.R;
import com.sydalix.qoocam.ui.view.adapter.TemplateViewHolder;
import com.sydalix.qoocam.ui.view.home.data.resp.Template;
import com.squareup.picasso.Picasso;

import java.util.List;

public class HomeAdapter extends BaseQuickAdapter<Template, TemplateViewHolder> {
    private Activity mActivity;
    private Fragment mFragment;
    private Picasso picasso;
    public HomeAdapter( Activity activity, Fragment fragment, List<Template> data) {
        super(R.layout.layout_template_item, data);
        this.mActivity = activity;
        this.mFragment= fragment;
        // One Picasso instance, taken from the activity, serves every row.
        picasso = Picasso.with(activity);
    }

    @Override
    protected void convert(TemplateViewHolder helper, Template item) {
        helper.setTemplateTitle(item.getName());
        try {
            long duration;
            if(item.getDuration().contains(".")){//含小数点时按浮点数解析后乘以1000
                // The float is cut to a whole number before scaling, so "12.7" becomes 12 and then
                // 12000; text without a point, such as "12000", is used as it is.
                duration=(long)Float.parseFloat(item.getDuration());
                duration*=1000;
            }
            else{
                duration=Long.parseLong(item.getDuration());
            }
            helper.setTemplateTime(TimeUtil.generateTime(duration));
        }catch (Exception e){
            // A missing or unparsable duration is logged and the time text is left as it was,
            // while the rest of the row still binds.
            e.printStackTrace();
        }
        helper.setVideoSourceUrl(mActivity, mFragment, item.getUrl().getSample_url());
        if (!StringUtils.isEmpty(item.getUrl().getThumbnail_url())) {
            // RGB_565 uses two bytes per pixel instead of four, halving thumbnail memory; no load
            // is started when the thumbnail URL is empty.
            picasso.load(item.getUrl().getThumbnail_url())
                    .config(Bitmap.Config.RGB_565)
                    .placeholder(R.drawable.bg_white10_radius_12)
                    .into(helper.getImgVideoThumbnail());
        }
    }

    @Override
    protected void convertPayloads(TemplateViewHolder helper, Template item, List<Object> payloads) {
        // Partial updates get no handling beyond what the base class does.
        super.convertPayloads(helper, item, payloads);
    }
}
