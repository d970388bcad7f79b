/*
 * View binding for the dialog that lists selectable types. inflate builds the view tree from
 * dialog_select_type and passes it to bind, which finds the close icon, the list and the title by
 * id and wraps them with the root. bind throws a NullPointerException naming the first absent
 * view, so a binding it returns holds all three views. The private constructor sets every field
 * once.
 */
package com.sydalix.camera.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sydalix.camera.R;

/**
 * Binding for dialog_select_type: a title with a close icon above a list.
 */
public final class DialogSelectTypeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final RecyclerView recycleView;

  @NonNull
  public final TextView tvName;

  private DialogSelectTypeBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivClose,
      @NonNull RecyclerView recycleView, @NonNull TextView tvName) {
    this.rootView = rootView;
    this.ivClose = ivClose;
    this.recycleView = recycleView;
    this.tvName = tvName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogSelectTypeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogSelectTypeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated with attachToParent false so the root gets the parent's layout params
    // without being attached. The explicit addView then attaches it. Passing attachToParent true
    // with a null parent throws at addView.
    View root = inflater.inflate(R.layout.dialog_select_type, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogSelectTypeBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its id in id before searching. When a find returns null, the break jumps
    // to the throw below with id still naming that view. The checks run in declaration order, so
    // the first missing view is the one reported.
    missingId: {
      id = R.id.iv_close;
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.recycle_view;
      RecyclerView recycleView = ViewBindings.findChildViewById(rootView, id);
      if (recycleView == null) {
        break missingId;
      }

      id = R.id.tv_name;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      // The root is cast to LinearLayout, so binding a view whose root is another type throws
      // ClassCastException.
      return new DialogSelectTypeBinding((LinearLayout) rootView, ivClose, recycleView, tvName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
