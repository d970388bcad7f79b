/*
 * Exposes the six required children of the setting-content item layout, plus its root, as typed
 * fields. inflate hands the inflated root to bind. bind checks the child IDs in order, reuses the
 * root as tvContent, and throws naming the first ID it cannot find, so a returned binding has
 * every field set.
 */
package com.sydalix.qoocam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sydalix.qoocam.R;
import com.sydalix.qoocam.ui.view.customview.LoadingButton;

public final class LayoutItemSettingContentBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LoadingButton btnLoad;

  @NonNull
  public final SwitchCompat btnSwitch;

  /**
   * Typed only as View, so any view type with the dividerLine ID satisfies bind.
   */
  @NonNull
  public final View dividerLine;

  @NonNull
  public final ImageView imgRedDot;

  /**
   * Holds the FrameLayout root itself, the same object getRoot returns, not a child view.
   */
  @NonNull
  public final FrameLayout tvContent;

  @NonNull
  public final TextView tvEnd;

  @NonNull
  public final TextView tvStart;

  private LayoutItemSettingContentBinding(@NonNull FrameLayout rootView,
      @NonNull LoadingButton btnLoad, @NonNull SwitchCompat btnSwitch, @NonNull View dividerLine,
      @NonNull ImageView imgRedDot, @NonNull FrameLayout tvContent, @NonNull TextView tvEnd,
      @NonNull TextView tvStart) {
    this.rootView = rootView;
    this.btnLoad = btnLoad;
    this.btnSwitch = btnSwitch;
    this.dividerLine = dividerLine;
    this.imgRedDot = imgRedDot;
    this.tvContent = tvContent;
    this.tvEnd = tvEnd;
    this.tvStart = tvStart;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutItemSettingContentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutItemSettingContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is built with parent's layout parameters but not attached here; the addView below
    // does that only on request and then needs parent non-null.
    View root = inflater.inflate(R.layout.layout_item_setting_content, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutItemSettingContentBinding bind(@NonNull View rootView) {
    // id holds the view ID being looked up, so the first missing one can be reported.
    int id;
    // Six lookups run in field order; each null result breaks past the return with id set to that
    // view, so with imgRedDot and tvStart both absent the message names imgRedDot.
    missingId: {
      id = R.id.btnLoad;
      LoadingButton btnLoad = ViewBindings.findChildViewById(rootView, id);
      if (btnLoad == null) {
        break missingId;
      }

      id = R.id.btnSwitch;
      SwitchCompat btnSwitch = ViewBindings.findChildViewById(rootView, id);
      if (btnSwitch == null) {
        break missingId;
      }

      id = R.id.dividerLine;
      View dividerLine = ViewBindings.findChildViewById(rootView, id);
      if (dividerLine == null) {
        break missingId;
      }

      id = R.id.imgRedDot;
      ImageView imgRedDot = ViewBindings.findChildViewById(rootView, id);
      if (imgRedDot == null) {
        break missingId;
      }

      // Cast instead of lookup, so this step cannot break out; the layout root must be a
      // FrameLayout.
      FrameLayout tvContent = (FrameLayout) rootView;

      id = R.id.tvEnd;
      TextView tvEnd = ViewBindings.findChildViewById(rootView, id);
      if (tvEnd == null) {
        break missingId;
      }

      id = R.id.tvStart;
      TextView tvStart = ViewBindings.findChildViewById(rootView, id);
      if (tvStart == null) {
        break missingId;
      }

      return new LayoutItemSettingContentBinding((FrameLayout) rootView, btnLoad, btnSwitch,
          dividerLine, imgRedDot, tvContent, tvEnd, tvStart);
    }
    // Turns the numeric ID into its readable resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
