/*
 * Binds the dialog_location_list layout: a ConstraintLayout root containing a RecyclerView and a
 * title text view. inflate builds the tree and passes it to bind, which resolves the children by
 * id and fixes them in final fields. bind can also be called on a view inflated elsewhere. The
 * root is also exposed as clLayout, which is the same object returned by getRoot.
 */
package com.sydalix.camera.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sydalix.camera.R;

public final class DialogLocationListBinding implements ViewBinding {
  /**
   * 本Binding对应布局的根View
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout clLayout;

  @NonNull
  public final RecyclerView dialogRecyclerView;

  @NonNull
  public final AppCompatTextView tvTitle;

  /**
   * 构造一个对应的Binding对象，用给定的参数
   */
  private DialogLocationListBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clLayout, @NonNull RecyclerView dialogRecyclerView,
      @NonNull AppCompatTextView tvTitle) {
    this.rootView = rootView;
    this.clLayout = clLayout;
    this.dialogRecyclerView = dialogRecyclerView;
    this.tvTitle = tvTitle;
  }

  /**
   * 当前Binding对应的布局文件的根View
   * @return 返回根布局
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * 在不将其附加到父亲的前提下,膨胀该View
   * @param inflater LayoutInflater对象
   * @return 返回本Binding的对象
   */
  @NonNull
  public static DialogLocationListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * 膨胀该View，attachToParent为true时将其附加到parent
   * @param inflater LayoutInflater对象
   * @param parent 父控件
   * @param attachToParent 是不是要附加到父控件上
   * @return 返回本Binding的对象
   */
  @NonNull
  public static DialogLocationListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false the returned view is the layout's own root, and parent, if present,
    // only provides layout params.
    View root = inflater.inflate(R.layout.dialog_location_list, parent, false);
    if (attachToParent) {
      // parent must be non-null whenever attachToParent is true, otherwise addView throws.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * 将其视图与封装了对应关系的Binding对象绑定起来
   * @param rootView 对应的根布局
   * @return 返回本Binding的对象
   */
  @SuppressWarnings("deprecation")//告诉编译器忽略下面的对于过时API(deprecated)的警告
  @NonNull
  public static DialogLocationListBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The root is cast before any lookup, so a root that is not a ConstraintLayout throws
      // ClassCastException ahead of any missing-view error.
      ConstraintLayout clLayout = (ConstraintLayout) rootView;
      // dialog_recyclerView is checked before tv_title. A null leaves id on that child, and the
      // label break goes straight to the exception that names it.
      id = R.id.dialog_recyclerView;
      RecyclerView dialogRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (dialogRecyclerView == null) {
        break missingId;
      }

      id = R.id.tv_title;
      AppCompatTextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      return new DialogLocationListBinding((ConstraintLayout) rootView, clLayout, dialogRecyclerView,
          tvTitle);
    }
    // The message carries the full resource name, package:id/name, of the first child that was not
    // found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
