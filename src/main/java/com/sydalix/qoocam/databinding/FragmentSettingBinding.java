/*
 * Binds the fragment_setting layout's ListView, title TextView and an included notice view into
 * one object, with the included part wrapped in its own LayoutNoticeViewBinding. inflate inflates
 * the layout detached, adds it to the parent if asked, and then calls bind. bind finds
 * camera_setting, setting_title and template_notice_view in that order and throws naming the first
 * id that is absent.
 */
package com.sydalix.qoocam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sydalix.qoocam.R;

public final class FragmentSettingBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ListView cameraSetting;

  @NonNull
  public final TextView settingTitle;

  /**
   * Nested binding built from the view at template_notice_view, so callers reach that part's
   * children through this field.
   */
  @NonNull
  public final LayoutNoticeViewBinding templateNoticeView;

  private FragmentSettingBinding(@NonNull LinearLayout rootView, @NonNull ListView cameraSetting,
      @NonNull TextView settingTitle, @NonNull LayoutNoticeViewBinding templateNoticeView) {
    this.rootView = rootView;
    this.cameraSetting = cameraSetting;
    this.settingTitle = settingTitle;
    this.templateNoticeView = templateNoticeView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSettingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_setting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSettingBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.camera_setting;
      ListView cameraSetting = ViewBindings.findChildViewById(rootView, id);
      if (cameraSetting == null) {
        break missingId;
      }

      id = R.id.setting_title;
      TextView settingTitle = ViewBindings.findChildViewById(rootView, id);
      if (settingTitle == null) {
        break missingId;
      }

      id = R.id.template_notice_view;
      // Looked up as a plain View because it is only handed on to LayoutNoticeViewBinding.bind,
      // whose result is stored. A missing id is reported here, before that nested bind runs.
      View templateNoticeView = ViewBindings.findChildViewById(rootView, id);
      if (templateNoticeView == null) {
        break missingId;
      }
      LayoutNoticeViewBinding binding_templateNoticeView = LayoutNoticeViewBinding.bind(templateNoticeView);

      return new FragmentSettingBinding((LinearLayout) rootView, cameraSetting, settingTitle,
          binding_templateNoticeView);
    }
    // id holds whichever of the three lookups failed first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
