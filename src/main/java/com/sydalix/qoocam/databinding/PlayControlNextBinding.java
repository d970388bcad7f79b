/*
 * Binds the play_control_next layout, a RelativeLayout root with two ImageButtons, btnLast and
 * btnNext. inflate creates the tree and passes it to bind. bind finds btn_last and then btn_next
 * by id, and builds the instance only when both exist. Otherwise it throws a NullPointerException
 * naming the first absent button.
 */
package com.sydalix.qoocam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sydalix.qoocam.R;

public final class PlayControlNextBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageButton btnLast;

  @NonNull
  public final ImageButton btnNext;

  private PlayControlNextBinding(@NonNull RelativeLayout rootView, @NonNull ImageButton btnLast,
      @NonNull ImageButton btnNext) {
    this.rootView = rootView;
    this.btnLast = btnLast;
    this.btnNext = btnNext;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PlayControlNextBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PlayControlNextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is built against the parent for its layout params, but it is attached only below,
    // when attachToParent asks for it and the parent is non-null.
    View root = inflater.inflate(R.layout.play_control_next, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PlayControlNextBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id kept for the error message.
    int id;
    // If both buttons are absent, id still holds btn_last at the break, because the second lookup
    // never runs.
    missingId: {
      id = R.id.btn_last;
      ImageButton btnLast = ViewBindings.findChildViewById(rootView, id);
      if (btnLast == null) {
        break missingId;
      }

      id = R.id.btn_next;
      ImageButton btnNext = ViewBindings.findChildViewById(rootView, id);
      if (btnNext == null) {
        break missingId;
      }

      // The root must be a RelativeLayout for this cast to succeed.
      return new PlayControlNextBinding((RelativeLayout) rootView, btnLast, btnNext);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
