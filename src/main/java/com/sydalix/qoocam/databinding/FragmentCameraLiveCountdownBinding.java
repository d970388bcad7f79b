/*
 * Binds the fragment_camera_live_countdown layout, a LinearLayoutCompat root with three
 * AppCompatTextViews: bt_cancel, tv_count and tv_tips. inflate builds the view tree and bind
 * resolves each text view under the root in that order. The holder is created only when all three
 * are present; otherwise bind throws a NullPointerException naming the first ID it could not find.
 */
package com.sydalix.qoocam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sydalix.qoocam.R;

public final class FragmentCameraLiveCountdownBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final AppCompatTextView btCancel;

  @NonNull
  public final AppCompatTextView tvCount;

  @NonNull
  public final AppCompatTextView tvTips;

  private FragmentCameraLiveCountdownBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull AppCompatTextView btCancel, @NonNull AppCompatTextView tvCount,
      @NonNull AppCompatTextView tvTips) {
    this.rootView = rootView;
    this.btCancel = btCancel;
    this.tvCount = tvCount;
    this.tvTips = tvTips;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCameraLiveCountdownBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCameraLiveCountdownBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach stays false so parent only provides layout params. Adding is done by hand below, so
    // attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_camera_live_countdown, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCameraLiveCountdownBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each lookup first stores its ID in id, and a failed lookup breaks out with that value kept.
    // For example, if bt_cancel and tv_count exist but tv_tips does not, id ends as R.id.tv_tips
    // and the message names tv_tips.
    missingId: {
      id = R.id.bt_cancel;
      AppCompatTextView btCancel = ViewBindings.findChildViewById(rootView, id);
      if (btCancel == null) {
        break missingId;
      }

      id = R.id.tv_count;
      AppCompatTextView tvCount = ViewBindings.findChildViewById(rootView, id);
      if (tvCount == null) {
        break missingId;
      }

      id = R.id.tv_tips;
      AppCompatTextView tvTips = ViewBindings.findChildViewById(rootView, id);
      if (tvTips == null) {
        break missingId;
      }

      // The root must be a LinearLayoutCompat. The cast runs only after all three children are
      // found, so a wrong root type appears as ClassCastException.
      return new FragmentCameraLiveCountdownBinding((LinearLayoutCompat) rootView, btCancel,
          tvCount, tvTips);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
