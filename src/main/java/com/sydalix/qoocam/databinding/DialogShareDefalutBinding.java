/*
 * Binds the dialog_share_defalut layout. The inflate methods build the view tree and call bind,
 * which finds four child views by id and keeps them along with the root. The root is exposed
 * twice, through getRoot and through rlRoot, and both give the same RelativeLayout object. A
 * missing child id makes bind throw instead of returning.
 */
package com.sydalix.qoocam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sydalix.qoocam.R;

public final class DialogShareDefalutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final GridView gvShare;

  /**
   * Typed as plain View, so a widget of any class with the line id is accepted.
   */
  @NonNull
  public final View line;

  @NonNull
  public final RelativeLayout rlContent;

  /**
   * Same object as rootView, not a separate child.
   */
  @NonNull
  public final RelativeLayout rlRoot;

  @NonNull
  public final TextView shareTitleDefalut;

  private DialogShareDefalutBinding(@NonNull RelativeLayout rootView, @NonNull GridView gvShare,
      @NonNull View line, @NonNull RelativeLayout rlContent, @NonNull RelativeLayout rlRoot,
      @NonNull TextView shareTitleDefalut) {
    this.rootView = rootView;
    this.gvShare = gvShare;
    this.line = line;
    this.rlContent = rlContent;
    this.rlRoot = rlRoot;
    this.shareTitleDefalut = shareTitleDefalut;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogShareDefalutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogShareDefalutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, if any, only supplies layout parameters. Attaching is left to addView below,
    // which needs a non-null parent.
    View root = inflater.inflate(R.layout.dialog_share_defalut, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogShareDefalutBinding bind(@NonNull View rootView) {
    // id always holds the view being looked up, so a missing one can be reported by name.
    int id;
    missingId: {
      id = R.id.gv_share;
      GridView gvShare = ViewBindings.findChildViewById(rootView, id);
      if (gvShare == null) {
        break missingId;
      }

      id = R.id.line;
      View line = ViewBindings.findChildViewById(rootView, id);
      if (line == null) {
        break missingId;
      }

      id = R.id.rl_content;
      RelativeLayout rlContent = ViewBindings.findChildViewById(rootView, id);
      if (rlContent == null) {
        break missingId;
      }

      // The root is not searched for by id but taken as rootView itself, so this step cannot break
      // out of the block. It fails only with a ClassCastException if the top view is not a
      // RelativeLayout.
      RelativeLayout rlRoot = (RelativeLayout) rootView;

      // Checked last, so a missing share_title_defalut is reported only when the three earlier
      // views exist.
      id = R.id.share_title_defalut;
      TextView shareTitleDefalut = ViewBindings.findChildViewById(rootView, id);
      if (shareTitleDefalut == null) {
        break missingId;
      }

      return new DialogShareDefalutBinding((RelativeLayout) rootView, gvShare, line, rlContent,
          rlRoot, shareTitleDefalut);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
