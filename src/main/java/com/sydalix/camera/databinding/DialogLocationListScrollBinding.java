/*
 * Binds the dialog_location_list_scroll layout: a FrameLayout root wrapping a single RecyclerView.
 * inflate builds the tree and passes it to bind, which looks up the RecyclerView by id and stores
 * it in a final field. The root is exposed both through getRoot and as flLayout, which are the
 * same object.
 */
package com.sydalix.camera.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sydalix.camera.R;

public final class DialogLocationListScrollBinding implements ViewBinding {
  /**
   * 本Binding对应布局的根View
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final RecyclerView dialogRecyclerView;

  @NonNull
  public final FrameLayout flLayout;

  /**
   * 构造一个对应的Binding对象，用给定的参数
   */
  private DialogLocationListScrollBinding(@NonNull FrameLayout rootView,
      @NonNull RecyclerView dialogRecyclerView, @NonNull FrameLayout flLayout) {
    this.rootView = rootView;
    this.dialogRecyclerView = dialogRecyclerView;
    this.flLayout = flLayout;
  }

  /**
   * 当前Binding对应的布局文件的根View
   * @return 返回根布局
   */
  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * 在不将其附加到父亲的前提下,膨胀该View
   * @param inflater LayoutInflater对象
   * @return 返回本Binding的对象
   */
  @NonNull
  public static DialogLocationListScrollBinding inflate(@NonNull LayoutInflater inflater) {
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
  public static DialogLocationListScrollBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the inflated root itself reaches bind. parent only contributes
    // layout params unless it is attached below.
    View root = inflater.inflate(R.layout.dialog_location_list_scroll, parent, false);
    if (attachToParent) {
      // When attachToParent is true, a null parent makes addView throw a NullPointerException.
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
  public static DialogLocationListScrollBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Only one child is required here. If it is missing, id stays R.id.dialog_recyclerView and
      // the code after the block reports it.
      id = R.id.dialog_recyclerView;
      RecyclerView dialogRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (dialogRecyclerView == null) {
        break missingId;
      }

      // The root is cast after the RecyclerView lookup, so a missing dialog_recyclerView is
      // reported before a root that is not a FrameLayout would throw ClassCastException.
      FrameLayout flLayout = (FrameLayout) rootView;

      return new DialogLocationListScrollBinding((FrameLayout) rootView, dialogRecyclerView, flLayout);
    }
    // getResourceName yields the package:id/name form of the missing id for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
