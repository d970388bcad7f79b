/*
 * Binds fragment_notices, a FrameLayout holding seven NoticeTextView children. inflate builds the
 * tree and bind resolves each child by ID in declaration order, stopping at the first one that is
 * absent. The resulting instance exposes the children as final fields, so they keep pointing at
 * the views of the tree that was bound.
 */
package com.sydalix.qoocam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sydalix.qoocam.R;
import com.sydalix.qoocam.ui.view.customview.NoticeTextView;

public final class FragmentNoticesBinding implements ViewBinding {
  /**
   * Kept private and reached through getRoot; it is the only view not located by an ID lookup.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final NoticeTextView noticeBatteryLow;

  @NonNull
  public final NoticeTextView noticeDisconnected;

  @NonNull
  public final NoticeTextView noticeLowPreview;

  @NonNull
  public final NoticeTextView noticeNoSD;

  @NonNull
  public final NoticeTextView noticePhoto;

  @NonNull
  public final NoticeTextView noticeSDFull;

  @NonNull
  public final NoticeTextView noticeVideo;

  private FragmentNoticesBinding(@NonNull FrameLayout rootView,
      @NonNull NoticeTextView noticeBatteryLow, @NonNull NoticeTextView noticeDisconnected,
      @NonNull NoticeTextView noticeLowPreview, @NonNull NoticeTextView noticeNoSD,
      @NonNull NoticeTextView noticePhoto, @NonNull NoticeTextView noticeSDFull,
      @NonNull NoticeTextView noticeVideo) {
    this.rootView = rootView;
    this.noticeBatteryLow = noticeBatteryLow;
    this.noticeDisconnected = noticeDisconnected;
    this.noticeLowPreview = noticeLowPreview;
    this.noticeNoSD = noticeNoSD;
    this.noticePhoto = noticePhoto;
    this.noticeSDFull = noticeSDFull;
    this.noticeVideo = noticeVideo;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentNoticesBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as calling the full overload with a null parent and attachToParent false.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentNoticesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches here; parent only shapes the root's layout params, and attaching
    // happens below.
    View root = inflater.inflate(R.layout.fragment_notices, parent, false);
    if (attachToParent) {
      // A true attachToParent with a null parent throws NullPointerException at this call.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentNoticesBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Lookups run in a fixed order from notice_battery_low to notice_video. Because id is updated
    // before each search, the exception names only the first missing view. For example, if both
    // notice_no_SD and notice_video are absent, only notice_no_SD is reported.
    missingId: {
      id = R.id.notice_battery_low;
      NoticeTextView noticeBatteryLow = ViewBindings.findChildViewById(rootView, id);
      if (noticeBatteryLow == null) {
        break missingId;
      }

      id = R.id.notice_disconnected;
      NoticeTextView noticeDisconnected = ViewBindings.findChildViewById(rootView, id);
      if (noticeDisconnected == null) {
        break missingId;
      }

      id = R.id.notice_low_preview;
      NoticeTextView noticeLowPreview = ViewBindings.findChildViewById(rootView, id);
      if (noticeLowPreview == null) {
        break missingId;
      }

      id = R.id.notice_no_SD;
      NoticeTextView noticeNoSD = ViewBindings.findChildViewById(rootView, id);
      if (noticeNoSD == null) {
        break missingId;
      }

      id = R.id.notice_photo;
      NoticeTextView noticePhoto = ViewBindings.findChildViewById(rootView, id);
      if (noticePhoto == null) {
        break missingId;
      }

      id = R.id.notice_SD_full;
      NoticeTextView noticeSDFull = ViewBindings.findChildViewById(rootView, id);
      if (noticeSDFull == null) {
        break missingId;
      }

      id = R.id.notice_video;
      NoticeTextView noticeVideo = ViewBindings.findChildViewById(rootView, id);
      if (noticeVideo == null) {
        break missingId;
      }

      // Reached only when all seven lookups succeed. The FrameLayout cast throws
      // ClassCastException if the layout's root is some other type.
      return new FragmentNoticesBinding((FrameLayout) rootView, noticeBatteryLow,
          noticeDisconnected, noticeLowPreview, noticeNoSD, noticePhoto, noticeSDFull, noticeVideo);
    }
    // A missing view becomes a NullPointerException instead of a null field, so every public field
    // is non-null once bind returns.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
