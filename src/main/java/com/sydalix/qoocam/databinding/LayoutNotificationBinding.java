/*
 * Wraps the notification layout's views in typed fields: inflate builds the view tree, then bind
 * looks up the single required NoticeTextView and pairs it with the LinearLayout root, so a
 * binding exists only when every view is present.
 */
package com.sydalix.qoocam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sydalix.qoocam.R;
import com.sydalix.qoocam.ui.view.customview.NoticeTextView;

public final class LayoutNotificationBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final NoticeTextView layoutNotice;

  private LayoutNotificationBinding(@NonNull LinearLayout rootView,
      @NonNull NoticeTextView layoutNotice) {
    this.rootView = rootView;
    this.layoutNotice = layoutNotice;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutNotificationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutNotificationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false and adding the view afterwards makes the returned view the
    // layout root, which bind casts; parent, when given, still supplies layout params.
    // attachToParent true with a null parent fails at addView with NullPointerException.
    View root = inflater.inflate(R.layout.layout_notification, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutNotificationBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.layout_notice;
      NoticeTextView layoutNotice = ViewBindings.findChildViewById(rootView, id);
      if (layoutNotice == null) {
        break missingId;
      }

      return new LayoutNotificationBinding((LinearLayout) rootView, layoutNotice);
    }
    // id still holds the lookup that failed, so the message gives its full resource name, one
    // ending in id/layout_notice.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
