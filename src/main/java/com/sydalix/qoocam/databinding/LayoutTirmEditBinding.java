/*
 * Wraps a layout_tirm_edit view tree, a RelativeLayout root with one ImageButton, two Buttons and
 * a TextView, and exposes each child as a final field. inflate creates the root and hands it to
 * bind; bind can also be called on an existing root, and it finds every child before building the
 * object.
 */
package com.sydalix.qoocam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sydalix.qoocam.R;

public final class LayoutTirmEditBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageButton btnTrimBack;

  @NonNull
  public final Button btnTrimEnd;

  @NonNull
  public final Button btnTrimStart;

  @NonNull
  public final TextView textTrimedTime;

  private LayoutTirmEditBinding(@NonNull RelativeLayout rootView, @NonNull ImageButton btnTrimBack,
      @NonNull Button btnTrimEnd, @NonNull Button btnTrimStart, @NonNull TextView textTrimedTime) {
    this.rootView = rootView;
    this.btnTrimBack = btnTrimBack;
    this.btnTrimEnd = btnTrimEnd;
    this.btnTrimStart = btnTrimStart;
    this.textTrimedTime = textTrimedTime;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutTirmEditBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the root gets no layout params from one and is returned detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutTirmEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here; attaching is left to the step below so it
    // happens at most once and only on request.
    View root = inflater.inflate(R.layout.layout_tirm_edit, parent, false);
    if (attachToParent) {
      // A true attachToParent with a null parent throws NullPointerException at this call.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutTirmEditBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is set before each lookup, so a break leaves it naming the first missing view: if
    // btn_trim_end were absent, id stays R.id.btn_trim_end and the later lookups are skipped.
    missingId: {
      id = R.id.btn_trim_back;
      ImageButton btnTrimBack = ViewBindings.findChildViewById(rootView, id);
      if (btnTrimBack == null) {
        break missingId;
      }

      id = R.id.btn_trim_end;
      Button btnTrimEnd = ViewBindings.findChildViewById(rootView, id);
      if (btnTrimEnd == null) {
        break missingId;
      }

      id = R.id.btn_trim_start;
      Button btnTrimStart = ViewBindings.findChildViewById(rootView, id);
      if (btnTrimStart == null) {
        break missingId;
      }

      id = R.id.text_trimed_time;
      TextView textTrimedTime = ViewBindings.findChildViewById(rootView, id);
      if (textTrimedTime == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a RelativeLayout.
      return new LayoutTirmEditBinding((RelativeLayout) rootView, btnTrimBack, btnTrimEnd,
          btnTrimStart, textTrimedTime);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
