/*
 * Binds the dialog_camera_switch layout, whose LinearLayout root holds one Lottie animation,
 * ltView, and one content text view. inflate builds the tree and calls bind. bind resolves the two
 * children by id and returns an object whose fields stay fixed for its lifetime. The root is also
 * stored as dialogCameraConnecting, which points at the same view as rootView.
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

public final class DialogCameraSwitchBinding implements ViewBinding {
  /**
   * 本Binding对应布局的根View
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout dialogCameraConnecting;

  @NonNull
  public final LottieAnimationView ltView;

  @NonNull
  public final AppCompatTextView tvContent;

  /**
   * 构造一个对应的Binding对象，用给定的参数
   */
  private DialogCameraSwitchBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout dialogCameraConnecting, @NonNull LottieAnimationView ltView,
      @NonNull AppCompatTextView tvContent) {
    this.rootView = rootView;
    this.dialogCameraConnecting = dialogCameraConnecting;
    this.ltView = ltView;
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
  public static DialogCameraSwitchBinding inflate(@NonNull LayoutInflater inflater) {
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
  public static DialogCameraSwitchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false makes the result this layout's root, which is what bind
    // expects. parent is used only for layout params here.
    View root = inflater.inflate(R.layout.dialog_camera_switch, parent, false);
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
  public static DialogCameraSwitchBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The cast comes first, so a root that is not a LinearLayout fails with ClassCastException
      // before either child is looked up.
      LinearLayout dialogCameraConnecting = (LinearLayout) rootView;
      // ltView is checked before tvContent. On the first null the label break leaves id set to
      // that child, and the code after the block throws with its resource name.
      id = R.id.ltView;
      LottieAnimationView ltView = ViewBindings.findChildViewById(rootView, id);
      if (ltView == null) {
        break missingId;
      }

      id = R.id.tvContent;
      AppCompatTextView tvContent = ViewBindings.findChildViewById(rootView, id);
      if (tvContent == null) {
        break missingId;
      }

      return new DialogCameraSwitchBinding((LinearLayout) rootView, dialogCameraConnecting, ltView,
          tvContent);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
