/*
 * Binds the seekbar-parameter layout: inflate builds R.layout.fragment_seekbar_parameter, and bind
 * resolves the reset button, the left icon, the SeekBar and the value text by id. The binding
 * holds no listeners or state beyond these final references, so any link between the SeekBar and
 * the text in textValue lives in the code that uses it.
 */
package com.sydalix.qoocam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sydalix.qoocam.R;

public final class FragmentSeekbarParameterBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton btnReset;

  @NonNull
  public final ImageView ivLeft;

  /**
   * A plain android.widget.SeekBar, unlike the CenterSeekBar held by the range seekbar binding.
   */
  @NonNull
  public final SeekBar seekbarParameter;

  @NonNull
  public final TextView textValue;

  private FragmentSeekbarParameterBinding(@NonNull LinearLayout rootView,
      @NonNull ImageButton btnReset, @NonNull ImageView ivLeft, @NonNull SeekBar seekbarParameter,
      @NonNull TextView textValue) {
    this.rootView = rootView;
    this.btnReset = btnReset;
    this.ivLeft = ivLeft;
    this.seekbarParameter = seekbarParameter;
    this.textValue = textValue;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSeekbarParameterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSeekbarParameterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent supplies layout parameters only; the explicit addView below attaches the root and
    // fails if parent is null.
    View root = inflater.inflate(R.layout.fragment_seekbar_parameter, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSeekbarParameterBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id, which is reported below.
    int id;
    // Order is btn_reset, iv_left, seekbar_parameter, text_value. For example, a layout lacking
    // both iv_left and text_value fails naming iv_left.
    missingId: {
      id = R.id.btn_reset;
      ImageButton btnReset = ViewBindings.findChildViewById(rootView, id);
      if (btnReset == null) {
        break missingId;
      }

      id = R.id.iv_left;
      ImageView ivLeft = ViewBindings.findChildViewById(rootView, id);
      if (ivLeft == null) {
        break missingId;
      }

      id = R.id.seekbar_parameter;
      SeekBar seekbarParameter = ViewBindings.findChildViewById(rootView, id);
      if (seekbarParameter == null) {
        break missingId;
      }

      id = R.id.text_value;
      TextView textValue = ViewBindings.findChildViewById(rootView, id);
      if (textValue == null) {
        break missingId;
      }

      // The layout root must be a LinearLayout, or this cast throws ClassCastException.
      return new FragmentSeekbarParameterBinding((LinearLayout) rootView, btnReset, ivLeft,
          seekbarParameter, textValue);
    }
    // The resource name of the first missing id, in package:id/name form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
