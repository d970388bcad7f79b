/*
 * Wraps the bottom_item_check layout so callers reach its divider, check icon and name text
 * through fields instead of repeated lookups. Either inflate overload creates the view tree and
 * hands it to bind. bind looks up each required child by id and builds the object, and it can also
 * be called directly on a view inflated elsewhere. Every child field is set once in the private
 * constructor and never changes.
 */
package com.sydalix.camera.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sydalix.camera.R;

public final class BottomItemCheckBinding implements ViewBinding {
  /**
   * 本Binding对应布局的根View
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final View divider;

  @NonNull
  public final AppCompatImageView ivCheck;

  @NonNull
  public final AppCompatTextView tvName;

  /**
   * 构造一个对应的Binding对象，用给定的参数
   */
  private BottomItemCheckBinding(@NonNull ConstraintLayout rootView, @NonNull View divider,
      @NonNull AppCompatImageView ivCheck, @NonNull AppCompatTextView tvName) {
    this.rootView = rootView;
    this.divider = divider;
    this.ivCheck = ivCheck;
    this.tvName = tvName;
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
  public static BottomItemCheckBinding inflate(@NonNull LayoutInflater inflater) {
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
  public static BottomItemCheckBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false so the returned view is this layout's own root rather than
    // parent. A parent, if given, still supplies layout params, and attaching is done by hand
    // below.
    View root = inflater.inflate(R.layout.bottom_item_check, parent, false);
    if (attachToParent) {
      // When attachToParent is true, parent must be non-null, otherwise addView throws a
      // NullPointerException.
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
  public static BottomItemCheckBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in the order divider, iv_check, tv_name. The first null breaks out of the
    // labeled block while id still holds that view's id, so the error names exactly the first
    // missing child.
    missingId: {
      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.iv_check;
      AppCompatImageView ivCheck = ViewBindings.findChildViewById(rootView, id);
      if (ivCheck == null) {
        break missingId;
      }

      id = R.id.tv_name;
      AppCompatTextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout only here, so a root of another type fails with
      // ClassCastException after all three children were found.
      return new BottomItemCheckBinding((ConstraintLayout) rootView, divider, ivCheck, tvName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
