/*
 * Binds the layout_select_music_no_network resource, whose LinearLayout root holds a btn_retry
 * AppCompatButton. bind looks up only that button by id. The other field, layoutNoNeworkParent, is
 * the root itself, so it needs no lookup and cannot be missing.
 */
package com.sydalix.qoocam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sydalix.qoocam.R;

public final class LayoutSelectMusicNoNetworkBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatButton btnRetry;

  /**
   * Same object as getRoot(), assigned from the cast root in bind.
   */
  @NonNull
  public final LinearLayout layoutNoNeworkParent;

  private LayoutSelectMusicNoNetworkBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatButton btnRetry, @NonNull LinearLayout layoutNoNeworkParent) {
    this.rootView = rootView;
    this.btnRetry = btnRetry;
    this.layoutNoNeworkParent = layoutNoNeworkParent;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutSelectMusicNoNetworkBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutSelectMusicNoNetworkBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_select_music_no_network, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutSelectMusicNoNetworkBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The only child lookup; if btn_retry is absent, id stays R.id.btn_retry and the exception
      // below names it.
      id = R.id.btn_retry;
      AppCompatButton btnRetry = ViewBindings.findChildViewById(rootView, id);
      if (btnRetry == null) {
        break missingId;
      }

      // A root that is not a LinearLayout throws ClassCastException here, after the button was
      // found.
      LinearLayout layoutNoNeworkParent = (LinearLayout) rootView;

      return new LayoutSelectMusicNoNetworkBinding((LinearLayout) rootView, btnRetry,
          layoutNoNeworkParent);
    }
    // Only btn_retry can reach here, since it is the single id assigned in the block.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
