/*
 * Wraps the layout_live_photo tree, which has no child references, behind a LinearLayoutCompat
 * root. The inflate methods inflate the layout and pass it to bind. bind only checks for null and
 * casts the root.
 */
package com.sydalix.qoocam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;

import com.sydalix.qoocam.R;

public final class LayoutLivePhotoBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  /**
   * The root is the only state, so the holder gives typed access to the root and nothing more.
   */
  private LayoutLivePhotoBinding(@NonNull LinearLayoutCompat rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutLivePhotoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutLivePhotoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated against the parent for layout params; it is added to the parent only in the branch
    // below, which then needs a non-null parent.
    View root = inflater.inflate(R.layout.layout_live_photo, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutLivePhotoBinding bind(@NonNull View rootView) {
    // There is no child lookup to fail here, so this explicit check is the only guard. A null root
    // throws with the message "rootView".
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A non-null root that is not a LinearLayoutCompat fails this cast with ClassCastException.
    return new LayoutLivePhotoBinding((LinearLayoutCompat) rootView);
  }
}
