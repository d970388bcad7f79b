/*
 * Holds typed references to the agree and cancel buttons and the title and content text of the
 * dialog_privacy_policy layout. Both inflate overloads lead to bind, which finds the four children
 * in a fixed order. It either returns a fully populated holder or throws naming the first absent
 * view, and the root must be a RelativeLayout.
 */
package com.sydalix.qoocam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sydalix.qoocam.R;

public final class DialogPrivacyPolicyBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button agreeBtn;

  @NonNull
  public final Button cancleBtn;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView tvContent;

  private DialogPrivacyPolicyBinding(@NonNull RelativeLayout rootView, @NonNull Button agreeBtn,
      @NonNull Button cancleBtn, @NonNull TextView title, @NonNull TextView tvContent) {
    this.rootView = rootView;
    this.agreeBtn = agreeBtn;
    this.cancleBtn = cancleBtn;
    this.title = title;
    this.tvContent = tvContent;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogPrivacyPolicyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogPrivacyPolicyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so the returned view is the layout root that bind
    // expects, while parent still supplies layout parameters.
    View root = inflater.inflate(R.layout.dialog_privacy_policy, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogPrivacyPolicyBinding bind(@NonNull View rootView) {
    int id;
    // Each null check breaks out of this block, so the code after it runs only when a view is
    // missing.
    missingId: {
      id = R.id.agree_btn;
      Button agreeBtn = ViewBindings.findChildViewById(rootView, id);
      if (agreeBtn == null) {
        break missingId;
      }

      id = R.id.cancle_btn;
      Button cancleBtn = ViewBindings.findChildViewById(rootView, id);
      if (cancleBtn == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.tv_content;
      TextView tvContent = ViewBindings.findChildViewById(rootView, id);
      if (tvContent == null) {
        break missingId;
      }

      // The RelativeLayout cast fails with a ClassCastException if the layout's root is another
      // type.
      return new DialogPrivacyPolicyBinding((RelativeLayout) rootView, agreeBtn, cancleBtn, title,
          tvContent);
    }
    // For example, with agree_btn found and cancle_btn missing, id holds R.id.cancle_btn, so the
    // exception names that view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
