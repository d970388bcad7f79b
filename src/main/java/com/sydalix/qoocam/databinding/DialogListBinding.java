/*
 * Binds the dialog_list layout, whose RelativeLayout root holds three required children: an
 * ImageView, a ListView and a TextView. The inflate overloads build the tree and call bind, which
 * checks the children in that order. It either returns a binding holding all of them or throws a
 * NullPointerException carrying the first missing ID's resource name.
 */
package com.sydalix.qoocam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sydalix.qoocam.R;

public final class DialogListBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView imgTittleDivide;

  /**
   * Only the view is bound here; no adapter is set, so callers supply its contents.
   */
  @NonNull
  public final ListView listConntent;

  @NonNull
  public final TextView textTitle;

  private DialogListBinding(@NonNull RelativeLayout rootView, @NonNull ImageView imgTittleDivide,
      @NonNull ListView listConntent, @NonNull TextView textTitle) {
    this.rootView = rootView;
    this.imgTittleDivide = imgTittleDivide;
    this.listConntent = listConntent;
    this.textTitle = textTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the returned view the layout's root, and a non-null parent only supplies
    // layout params. A true attachToParent with a null parent fails at addView.
    View root = inflater.inflate(R.layout.dialog_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogListBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Setting id before each search lets the code after this block report exactly which of the
    // three lookups failed.
    missingId: {
      id = R.id.img_tittle_divide;
      ImageView imgTittleDivide = ViewBindings.findChildViewById(rootView, id);
      if (imgTittleDivide == null) {
        break missingId;
      }

      id = R.id.list_conntent;
      ListView listConntent = ViewBindings.findChildViewById(rootView, id);
      if (listConntent == null) {
        break missingId;
      }

      id = R.id.text_title;
      TextView textTitle = ViewBindings.findChildViewById(rootView, id);
      if (textTitle == null) {
        break missingId;
      }

      // The cast fixes the root type, so a layout whose top element is not a RelativeLayout fails
      // here, after all three children were found.
      return new DialogListBinding((RelativeLayout) rootView, imgTittleDivide, listConntent,
          textTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
