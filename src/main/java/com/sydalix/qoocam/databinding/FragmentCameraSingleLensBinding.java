/*
 * Binds the fragment_camera_single_lens layout, a LinearLayout root that also serves as
 * layoutContent and holds a RecyclerView. inflate builds the tree and passes it to bind. bind
 * casts the root, then searches under it for recyclerview, building the holder if it is found. If
 * it is not found, bind throws a NullPointerException naming that ID.
 */
package com.sydalix.qoocam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sydalix.qoocam.R;

public final class FragmentCameraSingleLensBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * This is the same LinearLayout as rootView, because bind assigns the root to it rather than
   * searching.
   */
  @NonNull
  public final LinearLayout layoutContent;

  @NonNull
  public final RecyclerView recyclerview;

  private FragmentCameraSingleLensBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout layoutContent, @NonNull RecyclerView recyclerview) {
    this.rootView = rootView;
    this.layoutContent = layoutContent;
    this.recyclerview = recyclerview;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCameraSingleLensBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCameraSingleLensBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent only contributes layout params here. attachToParent true requires a non-null parent
    // for the addView below.
    View root = inflater.inflate(R.layout.fragment_camera_single_lens, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCameraSingleLensBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      // No ID is set before this cast. If the root is not a LinearLayout, the failure is a
      // ClassCastException instead of the missing-ID path.
      LinearLayout layoutContent = (LinearLayout) rootView;

      id = R.id.recyclerview;
      RecyclerView recyclerview = ViewBindings.findChildViewById(rootView, id);
      if (recyclerview == null) {
        break missingId;
      }

      return new FragmentCameraSingleLensBinding((LinearLayout) rootView, layoutContent,
          recyclerview);
    }
    // Only a missing recyclerview leads here, so the message always names that ID.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
