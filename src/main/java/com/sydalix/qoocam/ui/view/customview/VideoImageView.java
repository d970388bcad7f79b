/*
 * Stacks a video view under a thumbnail image in a frame whose height follows its width by an
 * aspect ratio. The video view reports when the thumbnail should be hidden or shown again, and the
 * thumbnail's visibility is switched to match. When the rounded_type attribute is true, or left
 * out, the frame clips both children to a rounded outline.
 */
package com.sydalix.qoocam.ui.view.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.sydalix.helper.DrawableCreator;
import com.sydalix.qoocam.R;
import com.sydalix.qoocam.model.Util;

public class VideoImageView extends FrameLayout {
  private AutoVideoView mAutoVideoView = null;
  private ImageView mImgVideoThumbnail = null;
  private boolean isRoundedType = true;
  /**
   * The default ratio is 16:9; setting it to 0 lets the parent's height spec pass through
   * unchanged.
   */
  private float mRatio = 16.f/9.f;

  public VideoImageView(Context context, AttributeSet attrs) {
    super(context,attrs);
    init(attrs);
  }
  public VideoImageView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init(attrs);
  }
  public void setRatio(float fRation){
    // This does not request a new layout, so the ratio applies on the next measure pass.
    mRatio = fRation;
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    //NOTE: first get the measured width size
    int widthSize = MeasureSpec.getSize(widthMeasureSpec);
    int newHeight = heightMeasureSpec;
    if(mRatio!=0f) {
      // For example a width of 1080 with 16/9 gives 607.5, cast to 607, and the height is forced
      // to exactly that.
      int height = (int) (widthSize / mRatio);
      newHeight = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
    }

    super.onMeasure(widthMeasureSpec, newHeight);
  }

  public AutoVideoView getAutoVideoView() {
    return mAutoVideoView;
  }

  public ImageView getImageView() {
    return mImgVideoThumbnail;
  }

  private void init(AttributeSet attrs) {
    if(attrs != null) {
      TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.VideoImageView);
      isRoundedType = typedArray.getBoolean(R.styleable.VideoImageView_rounded_type, true);
    }
    mAutoVideoView = new AutoVideoView(getContext());

    mImgVideoThumbnail = new ImageView(getContext());
    mImgVideoThumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);
    // The translucent background shows through while the thumbnail has no image.
    Drawable drawableBg = new DrawableCreator.Builder()
      .setSolidColor(Util.getContext().getResources().getColor(R.color.white_10)).build();
    mImgVideoThumbnail.setBackground(drawableBg);

    FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
    addView(mAutoVideoView, lp);
    // Added after the video view, so the thumbnail draws on top and covers the video until it is
    // hidden.
    addView(mImgVideoThumbnail);
    if(isRoundedType) {
      setViewOutlineProvider();
    }
    setCallable();
  }

  private void setCallable() {
    mAutoVideoView.setMyFuncIn(() -> {
      // Made invisible rather than gone, so the frame's layout stays the same while the video
      // shows; both lambdas return null because the callback type needs a return value.
      mImgVideoThumbnail.setVisibility(View.INVISIBLE);
      return null;
    });

    mAutoVideoView.setShowThumb(() -> {
      mImgVideoThumbnail.setVisibility(View.VISIBLE);
      return null;
    });
  }

  public void setViewOutlineProvider(){
    // The outline provider gets a radius of 30, and clipping to the outline applies it to both
    // children.
    setOutlineProvider(new TextureVideoViewOutlineProvider(30.0f));
    setClipToOutline(true);
  }
}
