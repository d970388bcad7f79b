/*
 * Binds tutorial videos into a quick-adapter list, showing only each item's thumbnail in a clipped
 * ImageView loaded by Picasso.
 */
package com.sydalix.qoocam.ui.view.adapter;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.blankj.utilcode.util.StringUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sydalix.qoocam.R;
import com.sydalix.qoocam.model.Util;
import com.sydalix.qoocam.ui.view.customview.TextureVideoViewOutlineProvider;
import com.sydalix.qoocam.ui.view.home.data.resp.TutorialVideo;
import com.squareup.picasso.Picasso;

import java.util.List;

public class CameraTutorialsAdapter extends BaseQuickAdapter<TutorialVideo, BaseViewHolder> {

    private Picasso picasso;

    public CameraTutorialsAdapter(int layoutId, List<TutorialVideo> data) {
        super(layoutId, data);
        // One Picasso handle from the app context, reused for every bind.
        picasso = Picasso.with(Util.getContext());
    }

    @Override
    protected void convert(BaseViewHolder helper, TutorialVideo item) {
        ImageView thumbnail = helper.getView(R.id.tutorials_thumbnail);
        thumbnail.setOutlineProvider(new TextureVideoViewOutlineProvider(30));
        thumbnail.setClipToOutline(true);
        if (!StringUtils.isEmpty(item.getUrl().getThumbnail())) {
            // RGB_565 uses 2 bytes per pixel against 4 for the default ARGB_8888, at the cost of
            // alpha; an empty thumbnail URL starts no load.
            picasso.load(item.getUrl().getThumbnail())
                    .config(Bitmap.Config.RGB_565)
                    .into((ImageView) helper.getView(R.id.tutorials_thumbnail));
        }
    }
}
