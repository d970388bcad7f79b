/*
 * Binds the dialog_loading layout: a LinearLayout root with a Lottie loading animation and a
 * content text view. inflate creates the view and hands it to bind, which finds iv_loading and
 * tv_content by id and stores them in final fields. The root is kept only as rootView and returned
 * by getRoot.
 */
package com.sydalix.camera.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.sydalix.camera.R;

public final class DialogLoadingBinding implements ViewBinding {
  /**
   * 本Binding对应布局的根View
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LottieAnimationView ivLoading;

  @NonNull
  public final AppCompatTextView tvContent;

  /**
   * 构造一个对应的Binding对象，用给定的参数
   */
  private DialogLoadingBinding(@NonNull LinearLayout rootView,
      @NonNull LottieAnimationView ivLoading, @NonNull AppCompatTextView tvContent) {
    this.rootView = rootView;
    this.ivLoading = ivLoading;
    this.tvContent = tvContent;
  }

  /**
   * 当前Binding对应的布局文件的根View
   * @return 返回根布局
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * 在不将其附加到父亲的前提下,膨胀该View
   * @param inflater LayoutInflater对象
   * @return 返回本Binding的对象
   */
  @NonNull
  public static DialogLoadingBinding inflate(@NonNull LayoutInflater inflater) {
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
  public static DialogLoadingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the returned view is the layout root passed to bind, not parent.
    View root = inflater.inflate(R.layout.dialog_loading, parent, false);
    if (attachToParent) {
      // Calling with attachToParent true and a null parent throws a NullPointerException here.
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
  public static DialogLoadingBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // iv_loading is checked before tv_content. id keeps the id of the view being checked, so the
      // exception after the block names the first one not found.
      id = R.id.iv_loading;
      LottieAnimationView ivLoading = ViewBindings.findChildViewById(rootView, id);
      if (ivLoading == null) {
        break missingId;
      }

      id = R.id.tv_content;
      AppCompatTextView tvContent = ViewBindings.findChildViewById(rootView, id);
      if (tvContent == null) {
        break missingId;
      }

      // The root is cast to LinearLayout only after both children are found, so a wrong root type
      // shows up as ClassCastException here.
      return new DialogLoadingBinding((LinearLayout) rootView, ivLoading, tvContent);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
