/*
 * Gives typed access to the views of the layout_item_format_sdcard layout, five of them children
 * and one the root itself. The inflate overloads inflate the layout and pass the result to bind.
 * bind looks up each required child among the root's descendants and either returns a fully filled
 * binding or throws naming the first absent ID.
 */
package com.sydalix.qoocam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sydalix.qoocam.R;

public final class LayoutItemFormatSdcardBinding implements ViewBinding {

  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AppCompatButton btnFormat;

  @NonNull
  public final AppCompatTextView cardDescribe;

  /**
   * Not a separate child: bind fills it with the root itself, so it is the same object getRoot
   * returns.
   */
  @NonNull
  public final RelativeLayout layoutLive;

  @NonNull
  public final LinearLayout llDescribe;

  @NonNull
  public final AppCompatImageView productImage;

  @NonNull
  public final AppCompatTextView total;

  private LayoutItemFormatSdcardBinding(@NonNull RelativeLayout rootView,
      @NonNull AppCompatButton btnFormat, @NonNull AppCompatTextView cardDescribe,
      @NonNull RelativeLayout layoutLive, @NonNull LinearLayout llDescribe,
      @NonNull AppCompatImageView productImage, @NonNull AppCompatTextView total) {
    this.rootView = rootView;
    this.btnFormat = btnFormat;
    this.cardDescribe = cardDescribe;
    this.layoutLive = layoutLive;
    this.llDescribe = llDescribe;
    this.productImage = productImage;
    this.total = total;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * <p>Inflates and returns a new instance of {@link LayoutItemFormatSdcardBinding} as defined by
   * layout file {@code /layout/layout_item_format_sdcard.xml}.</p>
   */
  @NonNull
  public static LayoutItemFormatSdcardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * <p>Inflates and returns a new instance of {@link LayoutItemFormatSdcardBinding} as defined by
   * layout file {@code /layout/layout_item_format_sdcard.xml}.</p>
   */
  @NonNull
  public static LayoutItemFormatSdcardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used only to build the root's layout parameters; attaching happens on the next
    // line when requested, which needs parent to be non-null.
    View root = inflater.inflate(R.layout.layout_item_format_sdcard, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * <p>Binds the inflated {@link View} into an instance of this class, mapping its child ids into
   * member fields.</p>
   */
  @NonNull
  public static LayoutItemFormatSdcardBinding bind(@NonNull View rootView) {
    // id holds the view ID being looked up, so the first missing one can be reported.
    int id;
    // Lookups run in the order of the fields; a null result breaks to the throw below with id
    // still set, so only the first absent view is reported, e.g. btn_format when it and total are
    // both gone.
    missingId: {
      id = R.id.btn_format;
      AppCompatButton btnFormat = ViewBindings.findChildViewById(rootView, id);
      if (btnFormat == null) {
        break missingId;
      }

      id = R.id.card_describe;
      AppCompatTextView cardDescribe = ViewBindings.findChildViewById(rootView, id);
      if (cardDescribe == null) {
        break missingId;
      }

      // The root is taken directly rather than searched for, so this step has no ID to check and
      // cannot break out of the block; the cast requires a RelativeLayout root.
      final RelativeLayout layoutLive = (RelativeLayout) rootView;

      id = R.id.llDescribe;
      LinearLayout llDescribe = ViewBindings.findChildViewById(rootView, id);
      if (llDescribe == null) {
        break missingId;
      }

      id = R.id.productImage;
      AppCompatImageView productImage = ViewBindings.findChildViewById(rootView, id);
      if (productImage == null) {
        break missingId;
      }

      id = R.id.total;
      AppCompatTextView total = ViewBindings.findChildViewById(rootView, id);
      if (total == null) {
        break missingId;
      }

      return new LayoutItemFormatSdcardBinding((RelativeLayout) rootView, btnFormat, cardDescribe,
          layoutLive, llDescribe, productImage, total);
    }
    // getResourceName converts the numeric ID into a readable resource name for the message.
    throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
  }
}
