/*
 * Binds a tips layout whose ConstraintLayout root holds a single checkbox, exposed as boxNotAgain.
 * Either inflate overload inflates the layout and calls bind, which finds the checkbox by id and
 * throws a NullPointerException naming box_not_again if it is absent. Reading or reacting to the
 * checkbox state is up to the caller.
 */
package com.sydalix.qoocam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sydalix.qoocam.R;

public final class LayoutHasNoPromptTipsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatCheckBox boxNotAgain;

  private LayoutHasNoPromptTipsBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatCheckBox boxNotAgain) {
    this.rootView = rootView;
    this.boxNotAgain = boxNotAgain;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutHasNoPromptTipsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutHasNoPromptTipsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false so the tips root is returned instead of parent, and parent, when given,
    // still provides LayoutParams.
    View root = inflater.inflate(R.layout.layout_has_no_prompt_tips, parent, false);
    // A true flag with a null parent fails at addView, so attaching needs a real container.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutHasNoPromptTipsBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // There is only one lookup, so whenever the block breaks, the id reported is box_not_again.
    missingId: {
      id = R.id.box_not_again;
      AppCompatCheckBox boxNotAgain = ViewBindings.findChildViewById(rootView, id);
      if (boxNotAgain == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout, or this cast throws ClassCastException.
      return new LayoutHasNoPromptTipsBinding((ConstraintLayout) rootView, boxNotAgain);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
