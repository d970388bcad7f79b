/*
 * Binds the activity_template_details layout to typed fields, fourteen of them found by ID under
 * the root. inflate creates the tree and hands its root to bind. bind searches the IDs in a fixed
 * order and stops at the first one it cannot find, throwing a NullPointerException with that ID's
 * resource name. The root itself is kept twice: once for getRoot and once as the public rootView
 * field.
 */
package com.sydalix.qoocam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sydalix.qoocam.R;
import com.sydalix.qoocam.ui.view.customview.VideoImageView;

public final class ActivityTemplateDetailsBinding implements ViewBinding {
  /**
   * Returned by getRoot. bind passes the same cast root object for both this field and rootView,
   * so the two always refer to one view.
   */
  @NonNull
  private final RelativeLayout root;

  @NonNull
  public final Button btnExperience;

  @NonNull
  public final Button btnGoShoot;

  @NonNull
  public final ImageView detailsPlay;

  @NonNull
  public final SeekBar detailsSeekbar;

  @NonNull
  public final LinearLayout layoutBtnGroup;

  /**
   * Not found by ID but taken from the root passed to bind, since findChildViewById only searches
   * the root's descendants. Changes made through it affect the view that getRoot returns.
   */
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final TextView shootEquipment;

  @NonNull
  public final TextView shootMethod;

  @NonNull
  public final TextView shootScene;

  @NonNull
  public final RelativeLayout tempalteDetailsTitle;

  /**
   * The generic lookup result is cast to this project view class on assignment in bind, so a view
   * of another class under this ID fails with ClassCastException.
   */
  @NonNull
  public final VideoImageView templateDetailsVideoImage;

  @NonNull
  public final TextView templateName;

  @NonNull
  public final Button titleDetailsBack;

  @NonNull
  public final FrameLayout tmVideoLayout;

  private ActivityTemplateDetailsBinding(@NonNull RelativeLayout root,
      @NonNull Button btnExperience, @NonNull Button btnGoShoot, @NonNull ImageView detailsPlay,
      @NonNull SeekBar detailsSeekbar, @NonNull LinearLayout layoutBtnGroup,
      @NonNull RelativeLayout rootView, @NonNull TextView shootEquipment,
      @NonNull TextView shootMethod, @NonNull TextView shootScene,
      @NonNull RelativeLayout tempalteDetailsTitle,
      @NonNull VideoImageView templateDetailsVideoImage, @NonNull TextView templateName,
      @NonNull Button titleDetailsBack, @NonNull FrameLayout tmVideoLayout) {
    this.root = root;
    this.btnExperience = btnExperience;
    this.btnGoShoot = btnGoShoot;
    this.detailsPlay = detailsPlay;
    this.detailsSeekbar = detailsSeekbar;
    this.layoutBtnGroup = layoutBtnGroup;
    this.rootView = rootView;
    this.shootEquipment = shootEquipment;
    this.shootMethod = shootMethod;
    this.shootScene = shootScene;
    this.tempalteDetailsTitle = tempalteDetailsTitle;
    this.templateDetailsVideoImage = templateDetailsVideoImage;
    this.templateName = templateName;
    this.titleDetailsBack = titleDetailsBack;
    this.tmVideoLayout = tmVideoLayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return root;
  }

  @NonNull
  public static ActivityTemplateDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The inflater never attaches the view itself; passing the parent only supplies layout params. A
   * true attachToParent then needs a non-null parent for addView.
   */
  @NonNull
  public static ActivityTemplateDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_template_details, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  @SuppressWarnings("ResourceType")
  public static ActivityTemplateDetailsBinding bind(@NonNull View rootView) {
    int id;
    // id is updated before each search so that a break from this block carries the first missing
    // ID out to the error path.
    missingId: {
      id = R.id.btn_experience;
      Button btnExperience = ViewBindings.findChildViewById(rootView, id);
      if (btnExperience == null) {
        break missingId;
      }

      id = R.id.btn_go_shoot;
      Button btnGoShoot = ViewBindings.findChildViewById(rootView, id);
      if (btnGoShoot == null) {
        break missingId;
      }

      id = R.id.details_play;
      ImageView detailsPlay = ViewBindings.findChildViewById(rootView, id);
      if (detailsPlay == null) {
        break missingId;
      }

      id = R.id.details_seekbar;
      SeekBar detailsSeekbar = ViewBindings.findChildViewById(rootView, id);
      if (detailsSeekbar == null) {
        break missingId;
      }

      id = R.id.layout_btn_group;
      LinearLayout layoutBtnGroup = ViewBindings.findChildViewById(rootView, id);
      if (layoutBtnGroup == null) {
        break missingId;
      }

      // This cast runs only after the first five lookups succeed. A root that is not a
      // RelativeLayout throws ClassCastException here, even if every remaining child exists.
      RelativeLayout rootView1 = (RelativeLayout) rootView;

      id = R.id.shoot_equipment;
      TextView shootEquipment = ViewBindings.findChildViewById(rootView, id);
      if (shootEquipment == null) {
        break missingId;
      }

      id = R.id.shoot_method;
      TextView shootMethod = ViewBindings.findChildViewById(rootView, id);
      if (shootMethod == null) {
        break missingId;
      }

      id = R.id.shoot_scene;
      TextView shootScene = ViewBindings.findChildViewById(rootView, id);
      if (shootScene == null) {
        break missingId;
      }

      id = R.id.tempalte_details_title;
      RelativeLayout tempalteDetailsTitle = ViewBindings.findChildViewById(rootView, id);
      if (tempalteDetailsTitle == null) {
        break missingId;
      }

      id = R.id.template_details_video_image;
      VideoImageView templateDetailsVideoImage = ViewBindings.findChildViewById(rootView, id);
      if (templateDetailsVideoImage == null) {
        break missingId;
      }

      id = R.id.template_name;
      TextView templateName = ViewBindings.findChildViewById(rootView, id);
      if (templateName == null) {
        break missingId;
      }

      id = R.id.title_details_back;
      Button titleDetailsBack = ViewBindings.findChildViewById(rootView, id);
      if (titleDetailsBack == null) {
        break missingId;
      }

      id = R.id.tm_video_layout;
      FrameLayout tmVideoLayout = ViewBindings.findChildViewById(rootView, id);
      if (tmVideoLayout == null) {
        break missingId;
      }

      // The root is cast a second time for the root field. Both casts return the same object, so
      // root and rootView match.
      return new ActivityTemplateDetailsBinding((RelativeLayout) rootView, btnExperience,
          btnGoShoot, detailsPlay, detailsSeekbar, layoutBtnGroup, rootView1, shootEquipment,
          shootMethod, shootScene, tempalteDetailsTitle, templateDetailsVideoImage, templateName,
          titleDetailsBack, tmVideoLayout);
    }
    // For example, if only template_name is absent, every earlier lookup passes, id equals
    // R.id.template_name, and the message ends in that ID's package:id/template_name resource
    // name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
