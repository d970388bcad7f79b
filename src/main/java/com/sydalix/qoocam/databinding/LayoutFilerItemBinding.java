/*
 * Binds an item layout with a LinearLayout root containing one text view and one image view,
 * exposed as filerName and imgeFiler. Both inflate overloads end in bind, which looks up the two
 * children by id, stops at the first one it cannot find, and reports that id in a
 * NullPointerException. Once built, the object just holds the views for the caller to fill.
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

public final class LayoutFilerItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView filerName;

  @NonNull
  public final ImageView imgeFiler;

  private LayoutFilerItemBinding(@NonNull LinearLayout rootView, @NonNull TextView filerName,
      @NonNull ImageView imgeFiler) {
    this.rootView = rootView;
    this.filerName = filerName;
    this.imgeFiler = imgeFiler;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutFilerItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutFilerItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Returns the inflated item root itself because attach is false; parent only provides
    // LayoutParams here.
    View root = inflater.inflate(R.layout.layout_filer_item, parent, false);
    // Attaches only on request, and then needs a non-null parent, since addView is called without
    // a check.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutFilerItemBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The label block turns any failed lookup into a jump to the error path, with id left at the
    // failing lookup.
    missingId: {
      id = R.id.filer_name;
      TextView filerName = ViewBindings.findChildViewById(rootView, id);
      if (filerName == null) {
        break missingId;
      }

      // Reached only when filer_name was found; if this lookup fails, the message names
      // imge_filer.
      id = R.id.imge_filer;
      ImageView imgeFiler = ViewBindings.findChildViewById(rootView, id);
      if (imgeFiler == null) {
        break missingId;
      }

      // The root is cast to LinearLayout, which the layout file must declare at its top.
      return new LayoutFilerItemBinding((LinearLayout) rootView, filerName, imgeFiler);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
