/*
 * Maps the guide_pager_video layout onto typed fields: a title and content TextView and a
 * TextureView, all under a RelativeLayout root. Both inflate overloads inflate the layout and pass
 * the result to bind. bind finds the three children in order and throws on the first absent one,
 * so a returned instance never holds a null view.
 */
package com.sydalix.qoocam.databinding;

import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sydalix.qoocam.R;

public final class GuidePagerVideoBinding implements ViewBinding {
  /**
   * Handed out only by getRoot, typed as the RelativeLayout that bind cast it to.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView guideContent;

  /**
   * The one non-text child; it is bound the same way as the text views, only by id.
   */
  @NonNull
  public final TextureView guideTextureview;

  @NonNull
  public final TextView guideTitle;

  private GuidePagerVideoBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView guideContent, @NonNull TextureView guideTextureview,
      @NonNull TextView guideTitle) {
    this.rootView = rootView;
    this.guideContent = guideContent;
    this.guideTextureview = guideTextureview;
    this.guideTitle = guideTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GuidePagerVideoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GuidePagerVideoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach false lets the root take layout params from parent; the actual
    // attach is the addView below, which needs a non-null parent.
    View root = inflater.inflate(R.layout.guide_pager_video, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GuidePagerVideoBinding bind(@NonNull View rootView) {
    int id;
    // The labelled block lets any failed lookup jump straight to the error path with id still
    // holding the id that failed; e.g. a missing guide_title leaves id equal to R.id.guide_title.
    missingId: {
      id = R.id.guide_content;
      TextView guideContent = ViewBindings.findChildViewById(rootView, id);
      if (guideContent == null) {
        break missingId;
      }

      id = R.id.guide_textureview;
      TextureView guideTextureview = ViewBindings.findChildViewById(rootView, id);
      if (guideTextureview == null) {
        break missingId;
      }

      id = R.id.guide_title;
      TextView guideTitle = ViewBindings.findChildViewById(rootView, id);
      if (guideTitle == null) {
        break missingId;
      }

      // Reached only after all three lookups succeed; the cast fails with ClassCastException if
      // the layout root is not a RelativeLayout.
      return new GuidePagerVideoBinding((RelativeLayout) rootView, guideContent, guideTextureview,
          guideTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
