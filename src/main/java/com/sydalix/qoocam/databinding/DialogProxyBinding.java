/*
 * Provides typed access to the two option rows, their labels and a tips text in the dialog_proxy
 * layout. Instances come only from bind, reached directly or after inflate. bind looks up five
 * children of the ConstraintLayout root in a fixed order and throws with the resource name of the
 * first absent one. The fields are final and set once, so a binding stays tied to the view tree it
 * was built from.
 */
package com.sydalix.qoocam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sydalix.qoocam.R;

public final class DialogProxyBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * These are the row containers, typed as LinearLayoutCompat. llHd and llProxy are separate views
   * from the tvHd and tvProxy labels found below.
   */
  @NonNull
  public final LinearLayoutCompat llHd;

  @NonNull
  public final LinearLayoutCompat llProxy;

  @NonNull
  public final AppCompatTextView tvHd;

  @NonNull
  public final AppCompatTextView tvProxy;

  @NonNull
  public final AppCompatTextView tvTips;

  private DialogProxyBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayoutCompat llHd, @NonNull LinearLayoutCompat llProxy,
      @NonNull AppCompatTextView tvHd, @NonNull AppCompatTextView tvProxy,
      @NonNull AppCompatTextView tvTips) {
    this.rootView = rootView;
    this.llHd = llHd;
    this.llProxy = llProxy;
    this.tvHd = tvHd;
    this.tvProxy = tvProxy;
    this.tvTips = tvTips;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogProxyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogProxyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the return value as the inflated root, which bind casts. Attachment
    // happens only through addView, and only when requested.
    View root = inflater.inflate(R.layout.dialog_proxy, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogProxyBinding bind(@NonNull View rootView) {
    int id;
    // Breaking out of this labeled block is the only way to reach the exception below.
    missingId: {
      id = R.id.ll_hd;
      LinearLayoutCompat llHd = ViewBindings.findChildViewById(rootView, id);
      if (llHd == null) {
        break missingId;
      }

      id = R.id.ll_proxy;
      LinearLayoutCompat llProxy = ViewBindings.findChildViewById(rootView, id);
      if (llProxy == null) {
        break missingId;
      }

      id = R.id.tv_hd;
      AppCompatTextView tvHd = ViewBindings.findChildViewById(rootView, id);
      if (tvHd == null) {
        break missingId;
      }

      id = R.id.tv_proxy;
      AppCompatTextView tvProxy = ViewBindings.findChildViewById(rootView, id);
      if (tvProxy == null) {
        break missingId;
      }

      id = R.id.tv_tips;
      AppCompatTextView tvTips = ViewBindings.findChildViewById(rootView, id);
      if (tvTips == null) {
        break missingId;
      }

      return new DialogProxyBinding((ConstraintLayout) rootView, llHd, llProxy, tvHd, tvProxy,
          tvTips);
    }
    // For example, if ll_hd and ll_proxy exist but tv_hd does not, id is R.id.tv_hd when the block
    // exits, and the message names tv_hd.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
