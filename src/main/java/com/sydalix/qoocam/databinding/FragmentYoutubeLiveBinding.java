/*
 * Binds the fragment_youtube_live layout, whose RelativeLayout root holds a save button, two
 * included sections, a RecyclerView and a description text. inflate loads the layout and then
 * calls bind. bind looks up five children by id in a fixed order. It wraps the two included
 * sections in their own binding classes as soon as each is found. A missing child stops the
 * lookups and raises a NullPointerException that names the id.
 */
package com.sydalix.qoocam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sydalix.qoocam.R;

public final class FragmentYoutubeLiveBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button btnSave;

  /**
   * Nested binding for the included child with id layoutDesc, built from that child view by
   * LayoutItemLiveFixedTitleContentBinding.bind.
   */
  @NonNull
  public final LayoutItemLiveFixedTitleContentBinding layoutDesc;

  /**
   * Nested binding built the same way from the child with id layoutLogin.
   */
  @NonNull
  public final LayoutItemLiveIconTitleValueOptionalBinding layoutLogin;

  @NonNull
  public final RecyclerView recyclerview;

  @NonNull
  public final TextView tvLiveDesc;

  private FragmentYoutubeLiveBinding(@NonNull RelativeLayout rootView, @NonNull Button btnSave,
      @NonNull LayoutItemLiveFixedTitleContentBinding layoutDesc,
      @NonNull LayoutItemLiveIconTitleValueOptionalBinding layoutLogin,
      @NonNull RecyclerView recyclerview, @NonNull TextView tvLiveDesc) {
    this.rootView = rootView;
    this.btnSave = btnSave;
    this.layoutDesc = layoutDesc;
    this.layoutLogin = layoutLogin;
    this.recyclerview = recyclerview;
    this.tvLiveDesc = tvLiveDesc;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentYoutubeLiveBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no parent layout params and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentYoutubeLiveBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout params. addView below attaches the root when asked, which
    // requires parent to be non-null.
    View root = inflater.inflate(R.layout.fragment_youtube_live, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentYoutubeLiveBinding bind(@NonNull View rootView) {
    // Each lookup stores its id first so a missing view can be named in the exception.
    int id;
    missingId: {
      id = R.id.btn_save;
      Button btnSave = ViewBindings.findChildViewById(rootView, id);
      if (btnSave == null) {
        break missingId;
      }

      id = R.id.layoutDesc;
      View layoutDesc = ViewBindings.findChildViewById(rootView, id);
      if (layoutDesc == null) {
        break missingId;
      }
      // The nested binding is created before layoutLogin is looked up. If a later lookup fails,
      // this wrapper is discarded together with the failed bind.
      LayoutItemLiveFixedTitleContentBinding binding_layoutDesc = LayoutItemLiveFixedTitleContentBinding.bind(layoutDesc);

      id = R.id.layoutLogin;
      View layoutLogin = ViewBindings.findChildViewById(rootView, id);
      if (layoutLogin == null) {
        break missingId;
      }
      LayoutItemLiveIconTitleValueOptionalBinding binding_layoutLogin = LayoutItemLiveIconTitleValueOptionalBinding.bind(layoutLogin);

      id = R.id.recyclerview;
      // Looked up after both included sections, so a missing recyclerview is reported only when
      // layoutDesc and layoutLogin were both found.
      RecyclerView recyclerview = ViewBindings.findChildViewById(rootView, id);
      if (recyclerview == null) {
        break missingId;
      }

      id = R.id.tvLiveDesc;
      TextView tvLiveDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvLiveDesc == null) {
        break missingId;
      }

      // The root cast requires a RelativeLayout and otherwise throws ClassCastException after
      // every lookup has passed.
      return new FragmentYoutubeLiveBinding((RelativeLayout) rootView, btnSave, binding_layoutDesc,
          binding_layoutLogin, recyclerview, tvLiveDesc);
    }
    // The break leaves id at the lookup that failed. For example, if only tvLiveDesc is absent,
    // the first four lookups succeed and the message names tvLiveDesc's resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
