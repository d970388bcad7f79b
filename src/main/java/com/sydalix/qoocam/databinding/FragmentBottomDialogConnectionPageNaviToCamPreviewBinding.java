/*
 * Holds typed references to the views of a layout whose root is a FrameLayout wrapping a
 * LinearLayout, with close and preview ImageViews, state and title TextViews, a Button and a
 * TextView held as btnDisconnect. Every construction path runs through bind, which finds six
 * children by id in field order, throws on the first one missing, and otherwise returns an
 * instance whose fields are all set.
 */
package com.sydalix.qoocam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sydalix.qoocam.R;

public final class FragmentBottomDialogConnectionPageNaviToCamPreviewBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView btnDisconnect;

  @NonNull
  public final Button btnStartShoot;

  /**
   * Same object as rootView: bind casts the root into this field instead of looking it up.
   */
  @NonNull
  public final FrameLayout flRoot;

  @NonNull
  public final ImageView ivBtnClose;

  @NonNull
  public final ImageView ivCamLook;

  /**
   * Unlike flRoot, this is a child found by the ll_root id, so it is a separate view from the
   * root.
   */
  @NonNull
  public final LinearLayout llRoot;

  @NonNull
  public final TextView tvState;

  @NonNull
  public final TextView tvTitle;

  private FragmentBottomDialogConnectionPageNaviToCamPreviewBinding(@NonNull FrameLayout rootView,
      @NonNull TextView btnDisconnect, @NonNull Button btnStartShoot, @NonNull FrameLayout flRoot,
      @NonNull ImageView ivBtnClose, @NonNull ImageView ivCamLook, @NonNull LinearLayout llRoot,
      @NonNull TextView tvState, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.btnDisconnect = btnDisconnect;
    this.btnStartShoot = btnStartShoot;
    this.flRoot = flRoot;
    this.ivBtnClose = ivBtnClose;
    this.ivCamLook = ivCamLook;
    this.llRoot = llRoot;
    this.tvState = tvState;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBottomDialogConnectionPageNaviToCamPreviewBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBottomDialogConnectionPageNaviToCamPreviewBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Layout params come from parent when one is given, but attaching is done after inflation so
    // that bind receives the inflated FrameLayout and not the parent.
    View root = inflater.inflate(R.layout.fragment_bottom_dialog_connection_page_navi_to_cam_preview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBottomDialogConnectionPageNaviToCamPreviewBinding bind(
      @NonNull View rootView) {
    int id;
    // id records each lookup's id before its null check; e.g. if btn_start_shoot is missing, the
    // break leaves id at btn_start_shoot and the later lookups never run.
    missingId: {
      id = R.id.btn_disconnect;
      TextView btnDisconnect = ViewBindings.findChildViewById(rootView, id);
      if (btnDisconnect == null) {
        break missingId;
      }

      id = R.id.btn_start_shoot;
      Button btnStartShoot = ViewBindings.findChildViewById(rootView, id);
      if (btnStartShoot == null) {
        break missingId;
      }

      // A root of any other class throws ClassCastException here before the remaining lookups.
      FrameLayout flRoot = (FrameLayout) rootView;

      id = R.id.iv_btn_close;
      ImageView ivBtnClose = ViewBindings.findChildViewById(rootView, id);
      if (ivBtnClose == null) {
        break missingId;
      }

      id = R.id.iv_cam_look;
      ImageView ivCamLook = ViewBindings.findChildViewById(rootView, id);
      if (ivCamLook == null) {
        break missingId;
      }

      id = R.id.ll_root;
      LinearLayout llRoot = ViewBindings.findChildViewById(rootView, id);
      if (llRoot == null) {
        break missingId;
      }

      id = R.id.tv_state;
      TextView tvState = ViewBindings.findChildViewById(rootView, id);
      if (tvState == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      return new FragmentBottomDialogConnectionPageNaviToCamPreviewBinding((FrameLayout) rootView,
          btnDisconnect, btnStartShoot, flRoot, ivBtnClose, ivCamLook, llRoot, tvState, tvTitle);
    }
    // Turns the recorded id into its package:type/name string so the message identifies the
    // missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
