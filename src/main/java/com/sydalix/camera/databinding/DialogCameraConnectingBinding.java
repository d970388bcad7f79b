/*
 * Binds the dialog_camera_connecting layout: a LinearLayout root holding two Lottie animation
 * views and a text view. inflate creates the tree and passes it to bind, which looks up each child
 * by id and stores it in a final field for the caller. bind alone also works on a view inflated
 * elsewhere. The root is exposed twice, through getRoot and as dialogCameraConnecting, and both
 * refer to the same object.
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

public final class DialogCameraConnectingBinding implements ViewBinding {
  /**
   * 本Binding对应布局的根View
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout dialogCameraConnecting;

  @NonNull
  public final LottieAnimationView ltConnectSuccess;

  @NonNull
  public final LottieAnimationView ltConnecting;

  @NonNull
  public final AppCompatTextView tvConnect;

  /**
   * 构造一个对应的Binding对象，用给定的参数
   */
  private DialogCameraConnectingBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout dialogCameraConnecting,
      @NonNull LottieAnimationView ltConnectSuccess, @NonNull LottieAnimationView ltConnecting,
      @NonNull AppCompatTextView tvConnect) {
    this.rootView = rootView;
    this.dialogCameraConnecting = dialogCameraConnecting;
    this.ltConnectSuccess = ltConnectSuccess;
    this.ltConnecting = ltConnecting;
    this.tvConnect = tvConnect;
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
  public static DialogCameraConnectingBinding inflate(@NonNull LayoutInflater inflater) {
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
  public static DialogCameraConnectingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so inflate returns the layout root itself, which bind needs. parent,
    // when given, only supplies layout params until the optional addView below.
    View root = inflater.inflate(R.layout.dialog_camera_connecting, parent, false);
    if (attachToParent) {
      // A true attachToParent requires a non-null parent, or addView throws a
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
  public static DialogCameraConnectingBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The root is cast before any child lookup, so a root that is not a LinearLayout throws
      // ClassCastException before a missing child could be reported.
      LinearLayout dialogCameraConnecting = (LinearLayout) rootView;
      // Children are checked in the order ltConnectSuccess, ltConnecting, tvConnect. id always
      // holds the id currently being checked, so a null jumps past the labeled block to an
      // exception naming that view.
      id = R.id.ltConnectSuccess;
      LottieAnimationView ltConnectSuccess = ViewBindings.findChildViewById(rootView, id);
      if (ltConnectSuccess == null) {
        break missingId;
      }

      id = R.id.ltConnecting;
      LottieAnimationView ltConnecting = ViewBindings.findChildViewById(rootView, id);
      if (ltConnecting == null) {
        break missingId;
      }

      id = R.id.tvConnect;
      AppCompatTextView tvConnect = ViewBindings.findChildViewById(rootView, id);
      if (tvConnect == null) {
        break missingId;
      }

      return new DialogCameraConnectingBinding((LinearLayout) rootView, dialogCameraConnecting,
          ltConnectSuccess, ltConnecting, tvConnect);
    }
    // getResourceName turns the int id into its full name of the form package:id/name for the
    // exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
