/*
 * Binds the dialog_location_list_item layout: a ConstraintLayout root holding a check icon, a
 * leading icon and a content text view. inflate creates the tree and hands it to bind. bind looks
 * up the three children by id and stores them, along with the root, in final fields. clLayout and
 * rootView refer to the same view, so code may use either one to reach the item's root.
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

public final class DialogLocationListItemBinding implements ViewBinding {
  /**
   * 本Binding对应布局的根View
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout clLayout;

  @NonNull
  public final AppCompatImageView ivCheck;

  @NonNull
  public final AppCompatImageView ivIcon;

  @NonNull
  public final AppCompatTextView tvContent;

  /**
   * 构造一个对应的Binding对象，用给定的参数
   */
  private DialogLocationListItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clLayout, @NonNull AppCompatImageView ivCheck,
      @NonNull AppCompatImageView ivIcon, @NonNull AppCompatTextView tvContent) {
    this.rootView = rootView;
    this.clLayout = clLayout;
    this.ivCheck = ivCheck;
    this.ivIcon = ivIcon;
    this.tvContent = tvContent;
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
  public static DialogLocationListItemBinding inflate(@NonNull LayoutInflater inflater) {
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
  public static DialogLocationListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false returns the item root itself for bind. parent, when non-null, still
    // supplies layout params such as those of a list container.
    View root = inflater.inflate(R.layout.dialog_location_list_item, parent, false);
    if (attachToParent) {
      // parent must be non-null whenever attachToParent is true, otherwise addView throws a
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
  public static DialogLocationListItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The root is cast before the lookups, so a non-ConstraintLayout root fails with
      // ClassCastException before any child is checked.
      ConstraintLayout clLayout = (ConstraintLayout) rootView;
      // Children are checked in the order iv_check, iv_icon, tv_content. For example, if only
      // iv_icon is absent, id still equals R.id.iv_icon at the break, and the exception names that
      // view.
      id = R.id.iv_check;
      AppCompatImageView ivCheck = ViewBindings.findChildViewById(rootView, id);
      if (ivCheck == null) {
        break missingId;
      }

      id = R.id.iv_icon;
      AppCompatImageView ivIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivIcon == null) {
        break missingId;
      }

      id = R.id.tv_content;
      AppCompatTextView tvContent = ViewBindings.findChildViewById(rootView, id);
      if (tvContent == null) {
        break missingId;
      }

      return new DialogLocationListItemBinding((ConstraintLayout) rootView, clLayout, ivCheck, ivIcon,
          tvContent);
    }
    // getResourceName converts the numeric id into its full package:id/name text for the error
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
