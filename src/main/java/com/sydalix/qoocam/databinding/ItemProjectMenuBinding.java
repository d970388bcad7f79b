/*
 * Wraps the item_project_menu layout, a root LinearLayout holding a text view and an image view,
 * in an object with a typed field for each. inflate creates the view tree and hands its root to
 * bind. bind finds btn_content and then btn_reset, throwing a NullPointerException that names the
 * first one absent. The root also becomes layoutProject, so that field and getRoot return the same
 * view.
 */
package com.sydalix.qoocam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sydalix.qoocam.R;

public final class ItemProjectMenuBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatTextView btnContent;

  @NonNull
  public final AppCompatImageView btnReset;

  @NonNull
  public final LinearLayout layoutProject;

  private ItemProjectMenuBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatTextView btnContent, @NonNull AppCompatImageView btnReset,
      @NonNull LinearLayout layoutProject) {
    this.rootView = rootView;
    this.btnContent = btnContent;
    this.btnReset = btnReset;
    this.layoutProject = layoutProject;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemProjectMenuBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemProjectMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used only for layout params here. When attachToParent is true, the view is
    // attached through addView, which then requires a non-null parent.
    View root = inflater.inflate(R.layout.item_project_menu, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemProjectMenuBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // btn_content is checked first, so if both views are missing only btn_content appears in the
      // error.
      id = R.id.btn_content;
      AppCompatTextView btnContent = ViewBindings.findChildViewById(rootView, id);
      if (btnContent == null) {
        break missingId;
      }

      id = R.id.btn_reset;
      AppCompatImageView btnReset = ViewBindings.findChildViewById(rootView, id);
      if (btnReset == null) {
        break missingId;
      }

      // No lookup is needed here, because layoutProject is the root itself. The cast throws
      // ClassCastException for any root that is not a LinearLayout.
      LinearLayout layoutProject = (LinearLayout) rootView;

      return new ItemProjectMenuBinding((LinearLayout) rootView, btnContent, btnReset,
          layoutProject);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
