/*
 * Binds the dialog_live_diagram layout, exposing its ConstraintLayout root and three required
 * children: two LinearLayoutCompat containers and one AppCompatTextView. Callers use an inflate
 * overload, which inflates and delegates to bind, or call bind on an existing tree. bind either
 * returns a fully populated binding or throws, naming the first absent ID.
 */
package com.sydalix.qoocam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sydalix.qoocam.R;

public final class DialogLiveDiagramBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * llLivePhoto and llVideo share a type, so bind tells them apart only by ID; two views with
   * their IDs swapped in the layout would still bind without error.
   */
  @NonNull
  public final LinearLayoutCompat llLivePhoto;

  @NonNull
  public final LinearLayoutCompat llVideo;

  @NonNull
  public final AppCompatTextView tvTips;

  private DialogLiveDiagramBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayoutCompat llLivePhoto, @NonNull LinearLayoutCompat llVideo,
      @NonNull AppCompatTextView tvTips) {
    this.rootView = rootView;
    this.llLivePhoto = llLivePhoto;
    this.llVideo = llVideo;
    this.tvTips = tvTips;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogLiveDiagramBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogLiveDiagramBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the returned view the layout's root, and parent, when given, only
    // supplies layout params; attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.dialog_live_diagram, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogLiveDiagramBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Lookups run in the order ll_live_photo, ll_video, tv_tips. Because id is updated before each
    // one, a break leaves it on the first that returned null.
    missingId: {
      id = R.id.ll_live_photo;
      LinearLayoutCompat llLivePhoto = ViewBindings.findChildViewById(rootView, id);
      if (llLivePhoto == null) {
        break missingId;
      }

      id = R.id.ll_video;
      LinearLayoutCompat llVideo = ViewBindings.findChildViewById(rootView, id);
      if (llVideo == null) {
        break missingId;
      }

      id = R.id.tv_tips;
      AppCompatTextView tvTips = ViewBindings.findChildViewById(rootView, id);
      if (tvTips == null) {
        break missingId;
      }

      // A root of any class other than ConstraintLayout fails this cast with a ClassCastException.
      return new DialogLiveDiagramBinding((ConstraintLayout) rootView, llLivePhoto, llVideo,
          tvTips);
    }
    // Example: with ll_video absent, the first lookup succeeds, id stays at R.id.ll_video, and its
    // resource name is appended to the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
