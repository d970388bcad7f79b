/*
 * Binds layout_bubble_view, a RelativeLayout holding a content TextView and an ImageView; inflate
 * leads to bind, which finds both children by id or throws a NullPointerException naming the first
 * one that is absent.
 */
package com.sydalix.qoocam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sydalix.qoocam.R;

public final class LayoutBubbleViewBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView bubbleContent;

  @NonNull
  public final ImageView smallTriangle;

  private LayoutBubbleViewBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView bubbleContent, @NonNull ImageView smallTriangle) {
    this.rootView = rootView;
    this.bubbleContent = bubbleContent;
    this.smallTriangle = smallTriangle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutBubbleViewBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the caller must attach getRoot and the root's layout_
    // attributes are not turned into LayoutParams.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutBubbleViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_bubble_view, parent, false);
    // addView on a null parent throws, so attachToParent true needs a parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutBubbleViewBinding bind(@NonNull View rootView) {
    int id;
    // bubble_content is checked before small_triangle; id keeps the one being looked up so the
    // code after the block can report it.
    missingId: {
      id = R.id.bubble_content;
      TextView bubbleContent = ViewBindings.findChildViewById(rootView, id);
      if (bubbleContent == null) {
        break missingId;
      }

      id = R.id.small_triangle;
      ImageView smallTriangle = ViewBindings.findChildViewById(rootView, id);
      if (smallTriangle == null) {
        break missingId;
      }

      // The cast assumes a RelativeLayout root and throws ClassCastException otherwise.
      return new LayoutBubbleViewBinding((RelativeLayout) rootView, bubbleContent, smallTriangle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
