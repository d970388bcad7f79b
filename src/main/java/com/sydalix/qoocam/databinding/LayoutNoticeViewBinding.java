/*
 * Binds the notice layout: a RelativeLayout root containing one required ListView. Both inflate
 * overloads pass the inflated tree to bind, which finds the list or throws naming its ID.
 */
package com.sydalix.qoocam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sydalix.qoocam.R;

public final class LayoutNoticeViewBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ListView lvNoticetion;

  private LayoutNoticeViewBinding(@NonNull RelativeLayout rootView,
      @NonNull ListView lvNoticetion) {
    this.rootView = rootView;
    this.lvNoticetion = lvNoticetion;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutNoticeViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutNoticeViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false, and the view is added below only when attachToParent is true, so
    // parent may be null only in the non-attaching case.
    View root = inflater.inflate(R.layout.layout_notice_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutNoticeViewBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      // The only lookup, so a missing lv_noticetion is the single cause of the exception path.
      id = R.id.lv_noticetion;
      ListView lvNoticetion = ViewBindings.findChildViewById(rootView, id);
      if (lvNoticetion == null) {
        break missingId;
      }

      // The root is cast after the list is found. A root that is not a RelativeLayout throws
      // ClassCastException here, not the missing-view error.
      return new LayoutNoticeViewBinding((RelativeLayout) rootView, lvNoticetion);
    }
    // id is always lv_noticetion here, since that is the only ID set before a break.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
