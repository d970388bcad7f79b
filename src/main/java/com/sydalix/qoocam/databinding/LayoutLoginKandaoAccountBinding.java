/*
 * Wraps the login account layout in an object whose final fields hold its root ConstraintLayout
 * and three child views, so callers reach them without repeated findViewById calls. Each inflate
 * overload turns the layout into a view tree and hands it to bind, which looks up every required
 * child and throws if one is absent. bind also works on a tree inflated elsewhere.
 */
package com.sydalix.qoocam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sydalix.qoocam.R;
import com.sydalix.qoocam.ui.view.customview.CircleImageView;

public final class LayoutLoginKandaoAccountBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView btnClickIcon;

  @NonNull
  public final CircleImageView ivIcon;

  /**
   * Holds the same object as rootView, because bind assigns the root to both fields and does no
   * child lookup for it.
   */
  @NonNull
  public final ConstraintLayout layoutKandaoLogin;

  @NonNull
  public final TextView tvUserName;

  private LayoutLoginKandaoAccountBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView btnClickIcon, @NonNull CircleImageView ivIcon,
      @NonNull ConstraintLayout layoutKandaoLogin, @NonNull TextView tvUserName) {
    this.rootView = rootView;
    this.btnClickIcon = btnClickIcon;
    this.ivIcon = ivIcon;
    this.layoutKandaoLogin = layoutKandaoLogin;
    this.tvUserName = tvUserName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutLoginKandaoAccountBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutLoginKandaoAccountBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent goes to the inflater with attachToRoot false, so it shapes the layout params
    // without the view being added. Attaching happens just below, so a true attachToParent needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.layout_login_kandao_account, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutLoginKandaoAccountBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each lookup stores its ID in id first, so a missing view is reported by name, e.g. "Missing
    // required view with ID: com.sydalix.qoocam:id/iv_icon".
    missingId: {
      id = R.id.btn_clickIcon;
      ImageView btnClickIcon = ViewBindings.findChildViewById(rootView, id);
      if (btnClickIcon == null) {
        break missingId;
      }

      id = R.id.iv_icon;
      CircleImageView ivIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivIcon == null) {
        break missingId;
      }

      // The root is cast directly with no null check, so a root of another type fails with
      // ClassCastException rather than the missing-view error.
      ConstraintLayout layoutKandaoLogin = (ConstraintLayout) rootView;

      id = R.id.tv_user_name;
      TextView tvUserName = ViewBindings.findChildViewById(rootView, id);
      if (tvUserName == null) {
        break missingId;
      }

      return new LayoutLoginKandaoAccountBinding((ConstraintLayout) rootView, btnClickIcon, ivIcon,
          layoutKandaoLogin, tvUserName);
    }
    // Only a break reaches this point, and id still holds the last ID tried, which is the one that
    // came back null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
