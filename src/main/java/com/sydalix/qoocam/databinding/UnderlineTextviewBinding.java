/*
 * Inflates the underline_textview layout, or wraps a view from it, and exposes its
 * ConstraintLayout root with the line_text_title text view and the underline view. When inflate is
 * given a parent, that parent supplies layout parameters while attachment is left to
 * attachToParent. bind then checks both children in order before it builds the object.
 */
package com.sydalix.qoocam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sydalix.qoocam.R;

public final class UnderlineTextviewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView lineTextTitle;

  @NonNull
  public final View underline;

  private UnderlineTextviewBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView lineTextTitle, @NonNull View underline) {
    this.rootView = rootView;
    this.lineTextTitle = lineTextTitle;
    this.underline = underline;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UnderlineTextviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UnderlineTextviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.underline_textview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UnderlineTextviewBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      // The lookups run in a fixed order and stop at the first failure. If line_text_title is
      // absent, the error names it even when underline is also missing.
      id = R.id.line_text_title;
      TextView lineTextTitle = ViewBindings.findChildViewById(rootView, id);
      if (lineTextTitle == null) {
        break missingId;
      }

      id = R.id.underline;
      View underline = ViewBindings.findChildViewById(rootView, id);
      if (underline == null) {
        break missingId;
      }

      // A ClassCastException follows if the root is not a ConstraintLayout, even when both
      // children were found.
      return new UnderlineTextviewBinding((ConstraintLayout) rootView, lineTextTitle, underline);
    }
    // getResourceName turns the failing id into its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
