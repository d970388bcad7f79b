/*
 * Binds the notice layout: a LinearLayout root with an ImageButton, a RelativeLayout, a Button and
 * a TextView among its descendants. The inflate overloads inflate and optionally attach the
 * layout, then call bind. bind resolves the four IDs in order and either returns a fully populated
 * binding or throws a NullPointerException naming the first absent view.
 */
package com.sydalix.qoocam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sydalix.qoocam.R;

public final class NoticeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton btnDeleteNotice;

  @NonNull
  public final RelativeLayout layoutNotice;

  /**
   * Although its name starts with tx, this field is a Button, and a view with this ID must be a
   * Button to pass the cast in bind.
   */
  @NonNull
  public final Button txLink;

  @NonNull
  public final TextView txNotice;

  private NoticeBinding(@NonNull LinearLayout rootView, @NonNull ImageButton btnDeleteNotice,
      @NonNull RelativeLayout layoutNotice, @NonNull Button txLink, @NonNull TextView txNotice) {
    this.rootView = rootView;
    this.btnDeleteNotice = btnDeleteNotice;
    this.layoutNotice = layoutNotice;
    this.txLink = txLink;
    this.txNotice = txNotice;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NoticeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NoticeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Attaching is deferred to addView so that root is always the inflated layout; passing true
    // here would return the parent instead.
    View root = inflater.inflate(R.layout.notice, parent, false);
    if (attachToParent) {
      // A null parent with attachToParent true throws NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NoticeBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run btn_delete_notice, layout_notice, tx_link, tx_notice. For example, with tx_link
    // missing, two lookups succeed and the third sets id to R.id.tx_link before breaking, so that
    // name appears in the message.
    missingId: {
      id = R.id.btn_delete_notice;
      ImageButton btnDeleteNotice = ViewBindings.findChildViewById(rootView, id);
      if (btnDeleteNotice == null) {
        break missingId;
      }

      id = R.id.layout_notice;
      RelativeLayout layoutNotice = ViewBindings.findChildViewById(rootView, id);
      if (layoutNotice == null) {
        break missingId;
      }

      id = R.id.tx_link;
      Button txLink = ViewBindings.findChildViewById(rootView, id);
      if (txLink == null) {
        break missingId;
      }

      id = R.id.tx_notice;
      TextView txNotice = ViewBindings.findChildViewById(rootView, id);
      if (txNotice == null) {
        break missingId;
      }

      // Reached only when all four lookups returned non-null; a root that is not a LinearLayout
      // fails this cast with ClassCastException.
      return new NoticeBinding((LinearLayout) rootView, btnDeleteNotice, layoutNotice, txLink,
          txNotice);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
