/*
 * Holds the views of one template row for a BaseViewHolder-based adapter: a title, a time, a
 * take-same button, and a VideoImageView that provides a video view and a thumbnail image. All
 * views are looked up once in the constructor. Clicks on the button go to the adapter's
 * child-click handling. setVideoSourceUrl binds the video view to the host activity and fragment
 * and gives it a proxied play URL.
 */
package com.sydalix.qoocam.ui.view.adapter;

import android.app.Activity;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.chad.library.adapter.base.BaseViewHolder;
import com.sydalix.qoocam.R;
import com.sydalix.qoocam.ui.XemeApplication;
import com.sydalix.qoocam.ui.view.customview.AutoVideoView;
import com.sydalix.qoocam.ui.view.customview.VideoImageView;

public class TemplateViewHolder extends BaseViewHolder {
    private TextView mTvTemplateTitle = null;
    private AutoVideoView mAutoVideoView = null;
    private VideoImageView mVideoImageView = null;
    private TextView mTvTemplateTime = null;
    private Button mTvTakeSame = null;
    private ImageView mImgVideoThumbnail = null;

    public TemplateViewHolder(View view) {
        super(view);
        initView();
    }

    private void initView() {
        mTvTemplateTitle = (TextView) this.getView(R.id.template_title);
        mTvTakeSame = (Button) this.getView(R.id.img_taken_same);
        mTvTemplateTime = (TextView) this.getView(R.id.template_time);
        mVideoImageView = (VideoImageView) this.getView(R.id.template_video_view);
        // When the layout has no template_video_view, mAutoVideoView and mImgVideoThumbnail stay
        // null, and getImgVideoThumbnail then returns null.
        if (mVideoImageView != null) {
            mAutoVideoView = mVideoImageView.getAutoVideoView();
            mImgVideoThumbnail = mVideoImageView.getImageView();
        }
        // Registers the take-same button, so its clicks reach the adapter's item-child click
        // listener instead of being handled here.
        this.addOnClickListener(R.id.img_taken_same);
    }

    public void setTemplateTitle(String strTemplateTitle) {
        mTvTemplateTitle.setText(strTemplateTitle);
    }

    public void setTemplateTime(String strTime) {
        mTvTemplateTime.setText(strTime);
    }

    public void setVideoSourceUrl(Activity context, Fragment fragment, String strUrl) {
        // The activity and fragment are set before the URL check, so they are bound even when no
        // new source is given.
        mAutoVideoView.set_act(context);
        mAutoVideoView.setFragment(fragment);
        // Only a non-null URL longer than 6 characters sets a source. A null or shorter value,
        // such as an empty string, leaves the current source unchanged.
        if (strUrl != null && strUrl.length() > 6) {
            String playUrl = strUrl;
            // The video plays from the address that the application's proxy returns for the
            // original URL, not from the URL passed in.
            Uri uri = Uri.parse(XemeApplication.getProxy(context).getProxyUrl(playUrl));
            mAutoVideoView.setSource(uri);
        }
    }

    public ImageView getImgVideoThumbnail(){
        return mImgVideoThumbnail;
    }
}
