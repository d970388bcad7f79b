/*
 * Shows a video file as a card: the view inflates its layout, clips itself to an outline, and at
 * once starts an AsyncTask. The task reads the duration and a 400×200 frame at time 0 off the UI
 * thread, then puts the duration text and the image into the views.
 */
package com.sydalix.qoocam.ui.view.customview;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sydalix.common.util.LogU;
import com.sydalix.qoocam.R;
import com.sydalix.qoocam.model.media.manage.FileUtils;
import com.sydalix.qoocam.model.thumbnail.ThumbnailManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class VideoThumbnailView extends  RelativeLayout  {
    private ImageView mImgThumbnail = null;
    private TextView mTvVideoDuration = null;

    private String mMediaPath = null;

    /**
     * The load starts inside the constructor, so the path must be known when the view is created.
     */
    public VideoThumbnailView(Context context, String videoPath) {
        super(context);
        mMediaPath = videoPath;
        initialize(context);
        new ParseMeidaTask().execute(mMediaPath);
    }

    private void initialize(Context context) {
        View v = inflate(context, R.layout.layout_video_thumbnail, this);
        mImgThumbnail = (ImageView) v.findViewById(R.id.img_video_thumbnail);
        mTvVideoDuration = (TextView) v.findViewById(R.id.video_duration);
        setViewOutlineProvider();
    }

    private void setViewOutlineProvider() {
        // The view is clipped to the outline from TextureVideoViewOutlineProvider, built with 30.
        this.setOutlineProvider(new TextureVideoViewOutlineProvider(30));
        this.setClipToOutline(true);
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        super.setOnClickListener(l);
        LogU.i("---------------------------setOnClickListener");
    }

    private class ParseMeidaTask extends AsyncTask<String, String, Bitmap> {

        @Override
        protected Bitmap doInBackground(String... arg0) {
            String path = arg0[0];
            // The duration in milliseconds is formatted as a UTC time, so no zone offset is added.
            // Minutes wrap at an hour: 3,725,000 ms shows as "02:05".
            SimpleDateFormat timeFormatter = new SimpleDateFormat("mm:ss");
            timeFormatter.setTimeZone(TimeZone.getTimeZone("UTC"));
            String time = timeFormatter.format(new Date(FileUtils.getVideoDuration(path)));
            // The duration is sent ahead of the slower frame extraction, so the text appears
            // before the image.
            publishProgress(time);
            return (null != path ? ThumbnailManager.getVideoThumbnail(path, 400, 200, 0) : null);
        }

        @Override
        protected void onProgressUpdate(String... tmp) {
            mTvVideoDuration.setText(tmp[0]);
        }

        @Override
        protected void onPostExecute(Bitmap bmp) {
            // Runs on the UI thread. A null bitmap, for example from a null path, clears the
            // image.
            mImgThumbnail.setImageBitmap(bmp);
        }

    }

}
