/*
 * Shows an image stacked above a single-line label, built from an inflated layout and configured
 * from XML attributes: image, text, text size, text color selector and the gap between image and
 * text. The attribute-taking constructors inflate the layout and apply the attributes, and the
 * setters then change the image or text. Click listeners and the enabled state are passed on to
 * the inflated inner views rather than kept on this layout alone.
 */
package com.sydalix.qoocam.ui.view.customview;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sydalix.qoocam.R;
import com.sydalix.qoocam.model.Util;

public class VerticalImageTextView extends LinearLayout {
  private ImageView imageview = null;
  private TextView text = null;
  private View contentView = null;

  public VerticalImageTextView(Context context) {
    super(context);
  }

  public VerticalImageTextView(Context context, AttributeSet attrs) {
    super(context, attrs);
    initialize(context,attrs);
  }

  public VerticalImageTextView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    initialize(context,attrs);
  }

  private void initialize(Context context, AttributeSet attrs) {
    this.setClickable(true);

    View view=inflate(context, R.layout.linear_vertical_image_text, this);

    contentView = view.findViewById(R.id.layout_content);

    imageview = (ImageView)view.findViewById(R.id.image);
    text = (TextView)view.findViewById(R.id.text);

    TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.VerticalImageTextView);

    int scrcId = a.getResourceId(R.styleable.VerticalImageTextView_image_src, 0);
    int textId = a.getResourceId(R.styleable.VerticalImageTextView_text, R.string.common_button_download);
    // The size is read in pixels with a default of 45, then turned into dp below and passed to
    // setTextSize, which takes scaled units; for example 45 px at density 3.0 gives (int)(15 +
    // 0.5) = 15.
    int textSize = a.getLayoutDimension(R.styleable.VerticalImageTextView_text_size, 45);
    ColorStateList textColors = a.getColorStateList(R.styleable.VerticalImageTextView_text_color_selector);
    // Default gap is 5 pixels, truncated to a whole pixel offset; it becomes the text's top
    // padding, separating it from the image.
    int padding = a.getDimensionPixelOffset(R.styleable.VerticalImageTextView_image_text_padding, 5);

    imageview.setImageResource(scrcId);
    text.setText(textId);
    int newTextSize = px2dip(getContext(),textSize);
    text.setTextSize(newTextSize);
    if (textColors != null) {
      text.setTextColor(textColors);
    } else {
      // Without a color selector the label falls back to opaque white, and it gets no pressed or
      // disabled color states.
      text.setTextColor(0xffffffff);
    }
    text.setSingleLine(true);

    text.setPadding(0, padding, 0, 0);

    // Recycled only after every attribute has been read, since the TypedArray is unusable
    // afterwards.
    a.recycle();
  }

  public void setImageSrc(int id) {
    imageview.setImageResource(id);
  }

  public void setTextID(int id) {
    text.setText(id);
  }
  public void setText(String str){
    text.setText(str);
  }

  public void setTextColor(int iColor){
    // The argument is not applied directly; it goes through Util.getColorById first and the result
    // is used.
    text.setTextColor(Util.getColorById(iColor));
  }

  /**
   * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
   */
  public static int dip2px(Context context, float dpValue) {
    final float scale = context.getResources().getDisplayMetrics().density;
    // Adding 0.5 before the int cast rounds non-negative values to the nearest pixel, e.g. 10 dp
    // at density 2.75 gives 27.5 + 0.5 = 28.
    return (int) (dpValue * scale + 0.5f);
  }

  /**
   * 根据手机的分辨率从 px(像素) 的单位 转成为 dp
   */
  public static int px2dip(Context context, float pxValue) {
    final float scale = context.getResources().getDisplayMetrics().density;
    // Same rounding in the other direction, e.g. 45 px at density 3.0 gives 15.
    return (int) (pxValue / scale + 0.5f);
  }

  @Override
  public void setOnClickListener(OnClickListener l) {
    // Clicks are handled by the inner content view, so taps on the inflated content reach this
    // listener rather than this outer layout's own click handling.
    contentView.setOnClickListener(l);
  }

  @Override
  public void setEnabled(boolean isEnable) {
    // The enabled state goes to each inner view as well, so their state-based drawables and the
    // text color selector show the disabled look.
    super.setEnabled(isEnable);
    contentView.setEnabled(isEnable);
    imageview.setEnabled(isEnable);
    text.setEnabled(isEnable);
  }
}
