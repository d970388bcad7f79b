/*
 * Binds the range-seekbar layout to typed view references. inflate builds the view tree from
 * R.layout.fragment_range_seekbar and passes its root to bind, which looks up the back button, the
 * center seekbar, the dividing line and the progress text by id, and throws if any of them is
 * absent. The object holds only those references: callers read the public fields and attach
 * getRoot to their screen.
 */
package com.sydalix.qoocam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sydalix.qoocam.R;
import com.sydalix.qoocam.ui.view.customview.CenterSeekBar;

public final class FragmentRangeSeekbarBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton btnBack;

  @NonNull
  public final CenterSeekBar centerSeekbar;

  @NonNull
  public final View dividingLine;

  @NonNull
  public final TextView tvProgress;

  /**
   * Private, so instances come only from bind, which has already checked that every view is
   * non-null.
   */
  private FragmentRangeSeekbarBinding(@NonNull LinearLayout rootView, @NonNull ImageButton btnBack,
      @NonNull CenterSeekBar centerSeekbar, @NonNull View dividingLine,
      @NonNull TextView tvProgress) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.centerSeekbar = centerSeekbar;
    this.dividingLine = dividingLine;
    this.tvProgress = tvProgress;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentRangeSeekbarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates against parent so the root gets the layout parameters that parent would give it, but
   * never lets the inflater attach it. When attachToParent is true the root is added here instead,
   * and parent must then be non-null.
   */
  @NonNull
  public static FragmentRangeSeekbarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_range_seekbar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentRangeSeekbarBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id, which is reported below.
    int id;
    // Views are looked up in field order, so when several ids are missing only the first is
    // reported, btn_back before center_seekbar and so on.
    missingId: {
      id = R.id.btn_back;
      ImageButton btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.center_seekbar;
      CenterSeekBar centerSeekbar = ViewBindings.findChildViewById(rootView, id);
      if (centerSeekbar == null) {
        break missingId;
      }

      id = R.id.dividing_line;
      View dividingLine = ViewBindings.findChildViewById(rootView, id);
      if (dividingLine == null) {
        break missingId;
      }

      id = R.id.tv_progress;
      TextView tvProgress = ViewBindings.findChildViewById(rootView, id);
      if (tvProgress == null) {
        break missingId;
      }

      // The cast needs the layout's root to be a LinearLayout; any other root type throws
      // ClassCastException here.
      return new FragmentRangeSeekbarBinding((LinearLayout) rootView, btnBack, centerSeekbar,
          dividingLine, tvProgress);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
