/*
 * Binds a small layout whose root is a LinearLayout holding two text views, a title and a
 * subtitle. Either inflate overload inflates the layout and then calls bind, which looks up both
 * views by id and throws a NullPointerException naming whichever one is absent. The resulting
 * object only exposes the views; setting their text is left to the caller.
 */
package com.sydalix.qoocam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sydalix.qoocam.R;

public final class LayoutExportSettingDetailsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatTextView tvSubtitle;

  @NonNull
  public final AppCompatTextView tvTitle;

  private LayoutExportSettingDetailsBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatTextView tvSubtitle, @NonNull AppCompatTextView tvTitle) {
    this.rootView = rootView;
    this.tvSubtitle = tvSubtitle;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutExportSettingDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutExportSettingDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attach false so the result is this layout's root and not parent; parent, when
    // given, still shapes the root's LayoutParams.
    View root = inflater.inflate(R.layout.layout_export_setting_details, parent, false);
    // attachToParent true with a null parent fails at addView, so that combination needs a real
    // container.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutExportSettingDetailsBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The subtitle is looked up before the title, so if both are absent the error names
    // tv_subtitle.
    missingId: {
      id = R.id.tv_subtitle;
      AppCompatTextView tvSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (tvSubtitle == null) {
        break missingId;
      }

      id = R.id.tv_title;
      AppCompatTextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // Both views were found; the cast requires the layout root to be a LinearLayout.
      return new LayoutExportSettingDetailsBinding((LinearLayout) rootView, tvSubtitle, tvTitle);
    }
    // id still holds the lookup that failed, and it is turned into a readable resource name for
    // the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
