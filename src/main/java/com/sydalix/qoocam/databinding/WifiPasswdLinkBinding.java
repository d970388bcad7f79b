/*
 * Binds a LinearLayout layout holding a password text field, two buttons and a title text view.
 * inflate produces the root from its layout resource and passes it to bind, which can also wrap a
 * root inflated elsewhere. bind checks the four ids in field order and fails on the first missing
 * one with a NullPointerException naming that id.
 */
package com.sydalix.qoocam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sydalix.qoocam.R;

public final class WifiPasswdLinkBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText etPasswd;

  @NonNull
  public final Button ibConnect;

  @NonNull
  public final Button ibUndo;

  @NonNull
  public final TextView tvDialogTitle;

  private WifiPasswdLinkBinding(@NonNull LinearLayout rootView, @NonNull EditText etPasswd,
      @NonNull Button ibConnect, @NonNull Button ibUndo, @NonNull TextView tvDialogTitle) {
    this.rootView = rootView;
    this.etPasswd = etPasswd;
    this.ibConnect = ibConnect;
    this.ibUndo = ibUndo;
    this.tvDialogTitle = tvDialogTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WifiPasswdLinkBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WifiPasswdLinkBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.wifi_passwd_link, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WifiPasswdLinkBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.etPasswd;
      EditText etPasswd = ViewBindings.findChildViewById(rootView, id);
      if (etPasswd == null) {
        break missingId;
      }

      id = R.id.ibConnect;
      Button ibConnect = ViewBindings.findChildViewById(rootView, id);
      if (ibConnect == null) {
        break missingId;
      }

      id = R.id.ibUndo;
      Button ibUndo = ViewBindings.findChildViewById(rootView, id);
      if (ibUndo == null) {
        break missingId;
      }

      id = R.id.tvDialogTitle;
      TextView tvDialogTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvDialogTitle == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a LinearLayout. Any other root type throws a
      // ClassCastException here, after all four lookups have succeeded.
      return new WifiPasswdLinkBinding((LinearLayout) rootView, etPasswd, ibConnect, ibUndo,
          tvDialogTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // If the edit text were missing, the message would read "Missing required view with ID: "
    // followed by a resource name ending in :id/etPasswd.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
