/*
 * Gives typed access to the beauty-setting panel: a strength SeekBar, a back button, two
 * VerticalImageTextView options and a progress label. inflate builds
 * R.layout.fragment_beauty_setting and hands its root to bind. bind finds the five children under
 * the LinearLayout root in field order and builds the binding only when all of them exist. The
 * first absent child is named in a NullPointerException.
 */
package com.sydalix.qoocam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sydalix.qoocam.R;
import com.sydalix.qoocam.ui.view.customview.VerticalImageTextView;

public final class FragmentBeautySettingBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final SeekBar beautyStrengthBar;

  @NonNull
  public final ImageButton btnBeautyBack;

  /**
   * bind requires the view under btn_microdermabrasion to be this custom class or a subclass,
   * otherwise the assignment there throws ClassCastException.
   */
  @NonNull
  public final VerticalImageTextView btnMicrodermabrasion;

  @NonNull
  public final VerticalImageTextView btnWhitening;

  @NonNull
  public final TextView tvStrengthProgress;

  /**
   * Private, so every instance comes from bind after all five children were found.
   */
  private FragmentBeautySettingBinding(@NonNull LinearLayout rootView,
      @NonNull SeekBar beautyStrengthBar, @NonNull ImageButton btnBeautyBack,
      @NonNull VerticalImageTextView btnMicrodermabrasion,
      @NonNull VerticalImageTextView btnWhitening, @NonNull TextView tvStrengthProgress) {
    this.rootView = rootView;
    this.beautyStrengthBar = beautyStrengthBar;
    this.btnBeautyBack = btnBeautyBack;
    this.btnMicrodermabrasion = btnMicrodermabrasion;
    this.btnWhitening = btnWhitening;
    this.tvStrengthProgress = tvStrengthProgress;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBeautySettingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBeautySettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root gets LayoutParams from parent while attaching stays the caller's choice;
    // attachToParent true with a null parent throws NullPointerException at addView.
    View root = inflater.inflate(R.layout.fragment_beauty_setting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBeautySettingBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which the error below reports.
    int id;
    // Worked case: if btn_whitening is absent, the first three lookups succeed, id becomes
    // R.id.btn_whitening, and the break skips tv_strength_progress and the return, so the message
    // names btn_whitening.
    missingId: {
      id = R.id.beauty_strength_bar;
      SeekBar beautyStrengthBar = ViewBindings.findChildViewById(rootView, id);
      if (beautyStrengthBar == null) {
        break missingId;
      }

      id = R.id.btn_beauty_back;
      ImageButton btnBeautyBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBeautyBack == null) {
        break missingId;
      }

      id = R.id.btn_microdermabrasion;
      VerticalImageTextView btnMicrodermabrasion = ViewBindings.findChildViewById(rootView, id);
      if (btnMicrodermabrasion == null) {
        break missingId;
      }

      id = R.id.btn_whitening;
      VerticalImageTextView btnWhitening = ViewBindings.findChildViewById(rootView, id);
      if (btnWhitening == null) {
        break missingId;
      }

      id = R.id.tv_strength_progress;
      TextView tvStrengthProgress = ViewBindings.findChildViewById(rootView, id);
      if (tvStrengthProgress == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast throws ClassCastException.
      return new FragmentBeautySettingBinding((LinearLayout) rootView, beautyStrengthBar,
          btnBeautyBack, btnMicrodermabrasion, btnWhitening, tvStrengthProgress);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
