/*
 * Binds the activity_format_sdcard layout: a nested title bar binding for header, the root
 * ConstraintLayout exposed as layoutContent, and a RecyclerView. bind looks up header first, then
 * recyclerview, and throws naming the first id it cannot find. The inflate overloads inflate the
 * layout and pass its root to bind.
 */
package com.sydalix.qoocam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sydalix.qoocam.R;

public final class ActivityFormatSdcardBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LayoutTitleBarBinding header;

  /**
   * Not a separate child: bind sets it to the root view itself, so it is the same object getRoot
   * returns.
   */
  @NonNull
  public final ConstraintLayout layoutContent;

  @NonNull
  public final RecyclerView recyclerview;

  private ActivityFormatSdcardBinding(@NonNull ConstraintLayout rootView,
      @NonNull LayoutTitleBarBinding header, @NonNull ConstraintLayout layoutContent,
      @NonNull RecyclerView recyclerview) {
    this.rootView = rootView;
    this.header = header;
    this.layoutContent = layoutContent;
    this.recyclerview = recyclerview;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityFormatSdcardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityFormatSdcardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_format_sdcard, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityFormatSdcardBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.header;
      View header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }

      LayoutTitleBarBinding binding_header = LayoutTitleBarBinding.bind(header);

      // No lookup is made for layoutContent because it is the root. findChildViewById only
      // searches below the root, so the cast reuses rootView directly.
      ConstraintLayout layoutContent = (ConstraintLayout) rootView;

      // Reached only if header was found, so when both views are missing the error names header,
      // not recyclerview.
      id = R.id.recyclerview;
      RecyclerView recyclerview = ViewBindings.findChildViewById(rootView, id);
      if (recyclerview == null) {
        break missingId;
      }

      return new ActivityFormatSdcardBinding((ConstraintLayout) rootView, binding_header,
          layoutContent, recyclerview);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
