/*
 * Inflates dialog_net_state, or takes an existing root, and gathers four children, two ImageViews
 * and two TextViews, into a holder with final fields rooted at a LinearLayout. Both inflate
 * overloads lead to bind, the only caller of the private constructor, which either returns a fully
 * populated holder or throws when an id has no view.
 */
package com.sydalix.qoocam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sydalix.qoocam.R;

public final class DialogNetStateBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView lineCenter;

  @NonNull
  public final ImageView mCallDialogIv;

  @NonNull
  public final TextView mCallDialogTitle;

  @NonNull
  public final TextView styleButtonOk;

  private DialogNetStateBinding(@NonNull LinearLayout rootView, @NonNull ImageView lineCenter,
      @NonNull ImageView mCallDialogIv, @NonNull TextView mCallDialogTitle,
      @NonNull TextView styleButtonOk) {
    this.rootView = rootView;
    this.lineCenter = lineCenter;
    this.mCallDialogIv = mCallDialogIv;
    this.mCallDialogTitle = mCallDialogTitle;
    this.styleButtonOk = styleButtonOk;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogNetStateBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogNetStateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_net_state, parent, false);
    // Adding happens only here, after inflating with attach false, and a true flag with a null
    // parent fails on addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogNetStateBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one breaks out with its id.
    int id;
    missingId: {
      // Lookup order is line_center, mCallDialogIv, mCallDialogTitle, style_button_ok, and when
      // several are missing only the first in that order is reported.
      id = R.id.line_center;
      ImageView lineCenter = ViewBindings.findChildViewById(rootView, id);
      if (lineCenter == null) {
        break missingId;
      }

      id = R.id.mCallDialogIv;
      ImageView mCallDialogIv = ViewBindings.findChildViewById(rootView, id);
      if (mCallDialogIv == null) {
        break missingId;
      }

      id = R.id.mCallDialogTitle;
      TextView mCallDialogTitle = ViewBindings.findChildViewById(rootView, id);
      if (mCallDialogTitle == null) {
        break missingId;
      }

      id = R.id.style_button_ok;
      TextView styleButtonOk = ViewBindings.findChildViewById(rootView, id);
      if (styleButtonOk == null) {
        break missingId;
      }

      // A root of any class other than LinearLayout throws ClassCastException here.
      return new DialogNetStateBinding((LinearLayout) rootView, lineCenter, mCallDialogIv,
          mCallDialogTitle, styleButtonOk);
    }
    // getResourceName renders the id as package:type/entry, so a missing style_button_ok yields a
    // message ending in ":id/style_button_ok".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
