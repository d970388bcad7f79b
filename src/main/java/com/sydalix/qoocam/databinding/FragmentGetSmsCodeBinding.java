/*
 * Gives direct typed access to the fragment_get_sms_code layout: a ConstraintLayout root holding
 * one EditText and four TextViews. inflate builds the tree and passes it to bind. bind resolves
 * the five children by ID in turn and constructs the binding only when all of them exist,
 * otherwise it throws an error naming the first missing ID.
 */
package com.sydalix.qoocam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sydalix.qoocam.R;

public final class FragmentGetSmsCodeBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final EditText etPhone;

  @NonNull
  public final TextView tvAdd86;

  @NonNull
  public final TextView tvBtnNext;

  @NonNull
  public final TextView tvDesc;

  @NonNull
  public final TextView tvTitle;

  private FragmentGetSmsCodeBinding(@NonNull ConstraintLayout rootView, @NonNull EditText etPhone,
      @NonNull TextView tvAdd86, @NonNull TextView tvBtnNext, @NonNull TextView tvDesc,
      @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.etPhone = etPhone;
    this.tvAdd86 = tvAdd86;
    this.tvBtnNext = tvBtnNext;
    this.tvDesc = tvDesc;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentGetSmsCodeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentGetSmsCodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflater from attaching the view, and parent is used only for layout
    // parameters. The explicit addView below runs only when attachToParent is true, so a null
    // parent is allowed only when that flag is false.
    View root = inflater.inflate(R.layout.fragment_get_sms_code, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentGetSmsCodeBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // id is updated before each search, in the order et_phone, tv_add_86, tv_btn_next, tv_desc,
    // tv_title. After a break it holds the first ID that could not be found, and the views after
    // it are never looked up.
    missingId: {
      id = R.id.et_phone;
      EditText etPhone = ViewBindings.findChildViewById(rootView, id);
      if (etPhone == null) {
        break missingId;
      }

      id = R.id.tv_add_86;
      TextView tvAdd86 = ViewBindings.findChildViewById(rootView, id);
      if (tvAdd86 == null) {
        break missingId;
      }

      id = R.id.tv_btn_next;
      TextView tvBtnNext = ViewBindings.findChildViewById(rootView, id);
      if (tvBtnNext == null) {
        break missingId;
      }

      id = R.id.tv_desc;
      TextView tvDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvDesc == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout, otherwise this cast throws ClassCastException after
      // the lookups have all succeeded.
      return new FragmentGetSmsCodeBinding((ConstraintLayout) rootView, etPhone, tvAdd86,
          tvBtnNext, tvDesc, tvTitle);
    }
    // getResourceName gives the readable package:type/entry form of the ID for the message. It
    // throws Resources.NotFoundException if the ID is unknown to these resources.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
