package com.sydalix.qoocam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sydalix.qoocam.R;

/**
 * Holds typed references to the views in layout_item_connect_select. layoutLive and the root are
 * the same view.
 */
public final class LayoutItemConnectSelectBinding implements ViewBinding {

  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout layoutLive;

  @NonNull
  public final AppCompatImageView productImage;

  @NonNull
  public final AppCompatTextView productName;

  private LayoutItemConnectSelectBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout layoutLive, @NonNull AppCompatImageView productImage,
      @NonNull AppCompatTextView productName) {
    this.rootView = rootView;
    this.layoutLive = layoutLive;
    this.productImage = productImage;
    this.productName = productName;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * <p>Inflates and returns a new instance of {@link LayoutItemConnectSelectBinding} as defined by
   * layout file {@code /layout/layout_item_connect_select.xml}.</p>
   */
  @NonNull
  public static LayoutItemConnectSelectBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * <p>Inflates and returns a new instance of {@link LayoutItemConnectSelectBinding} as defined by
   * layout file {@code /layout/layout_item_connect_select.xml}.</p>
   */
  @NonNull
  public static LayoutItemConnectSelectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates against the parent for layout params without attaching. Attaching then happens only
    // on request; a null parent with attachToParent true throws NullPointerException.
    View root = inflater.inflate(R.layout.layout_item_connect_select, parent, false);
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
  public static LayoutItemConnectSelectBinding bind(@NonNull View rootView) {
    // id holds the view ID being looked up, so the first missing one can be reported.
    int id;
    // The first child that cannot be found ends the block, and the exception names it.
    missingId: {
      // layoutLive is the root itself, not a looked-up child. A root that is not a RelativeLayout
      // throws ClassCastException before any child lookup runs.
      final RelativeLayout layoutLive = (RelativeLayout) rootView;

      id = R.id.productImage;
      AppCompatImageView productImage = ViewBindings.findChildViewById(rootView, id);
      if (productImage == null) {
        break missingId;
      }

      id = R.id.productName;
      AppCompatTextView productName = ViewBindings.findChildViewById(rootView, id);
      if (productName == null) {
        break missingId;
      }

      return new LayoutItemConnectSelectBinding((RelativeLayout) rootView, layoutLive,
          productImage, productName);
    }
    // getResourceName yields the full "package:id/name" form, for example ending in
    // ":id/productImage".
    throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
  }
}
