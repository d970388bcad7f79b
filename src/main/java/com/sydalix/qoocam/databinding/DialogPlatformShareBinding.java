/*
 * Binds the views of the dialog_platform_share layout to typed fields, so dialog code can reach
 * the share button, caption field, preview photo, description and option views without repeated
 * lookups. Callers either inflate the layout through one of the inflate overloads or pass an
 * already inflated root to bind. Both paths end in bind, which looks up every required child by ID
 * and builds the holder. A missing child, or a root that is not a RelativeLayout, stops
 * construction with an exception, so a constructed binding has every field set.
 */
package com.sydalix.qoocam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sydalix.qoocam.R;
import com.sydalix.qoocam.ui.view.customview.UnderlineTextView;

import uk.co.senab.photoview.PhotoView;

public final class DialogPlatformShareBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button btnQualityVideo;

  @NonNull
  public final EditText etVideoCaption;

  @NonNull
  public final LinearLayout quickEditLayout;

  @NonNull
  public final TextView restrictedPanoramaExport;

  @NonNull
  public final LinearLayout sharePaltformChoose;

  /**
   * This is a nested binding for an included title layout, not a plain view; the views inside the
   * include are reached through its own fields.
   */
  @NonNull
  public final LayoutTitleTextBinding sharePlatformTitle;

  @NonNull
  public final PhotoView sharePreviewPhoto;

  @NonNull
  public final UnderlineTextView tvScreenShot;

  @NonNull
  public final TextView tvShareDescription;

  @NonNull
  public final UnderlineTextView tvVrMedia;

  private DialogPlatformShareBinding(@NonNull RelativeLayout rootView,
      @NonNull Button btnQualityVideo, @NonNull EditText etVideoCaption,
      @NonNull LinearLayout quickEditLayout, @NonNull TextView restrictedPanoramaExport,
      @NonNull LinearLayout sharePaltformChoose, @NonNull LayoutTitleTextBinding sharePlatformTitle,
      @NonNull PhotoView sharePreviewPhoto, @NonNull UnderlineTextView tvScreenShot,
      @NonNull TextView tvShareDescription, @NonNull UnderlineTextView tvVrMedia) {
    this.rootView = rootView;
    this.btnQualityVideo = btnQualityVideo;
    this.etVideoCaption = etVideoCaption;
    this.quickEditLayout = quickEditLayout;
    this.restrictedPanoramaExport = restrictedPanoramaExport;
    this.sharePaltformChoose = sharePaltformChoose;
    this.sharePlatformTitle = sharePlatformTitle;
    this.sharePreviewPhoto = sharePreviewPhoto;
    this.tvScreenShot = tvScreenShot;
    this.tvShareDescription = tvShareDescription;
    this.tvVrMedia = tvVrMedia;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogPlatformShareBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogPlatformShareBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation always passes false for attachToRoot, so the parent only supplies layout
    // parameters. Passing attachToParent through here would make inflate return the parent instead
    // of the layout root that bind needs. Attachment is done only by the explicit addView below.
    View root = inflater.inflate(R.layout.dialog_platform_share, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogPlatformShareBinding bind(@NonNull View rootView) {
    int id;
    // In this labeled block, each lookup breaks out on the first null and leaves id set to the ID
    // that failed, so the code after the block can report it.
    missingId: {
      id = R.id.btn_quality_video;
      Button btnQualityVideo = ViewBindings.findChildViewById(rootView, id);
      if (btnQualityVideo == null) {
        break missingId;
      }

      id = R.id.et_video_caption;
      EditText etVideoCaption = ViewBindings.findChildViewById(rootView, id);
      if (etVideoCaption == null) {
        break missingId;
      }

      id = R.id.quick_edit_layout;
      LinearLayout quickEditLayout = ViewBindings.findChildViewById(rootView, id);
      if (quickEditLayout == null) {
        break missingId;
      }

      id = R.id.restricted_panorama_export;
      TextView restrictedPanoramaExport = ViewBindings.findChildViewById(rootView, id);
      if (restrictedPanoramaExport == null) {
        break missingId;
      }

      id = R.id.share_paltform_choose;
      LinearLayout sharePaltformChoose = ViewBindings.findChildViewById(rootView, id);
      if (sharePaltformChoose == null) {
        break missingId;
      }

      id = R.id.share_platform_title;
      // This view is looked up as a plain View because it is the root of an included layout; the
      // nested binding is then built from it.
      View sharePlatformTitle = ViewBindings.findChildViewById(rootView, id);
      if (sharePlatformTitle == null) {
        break missingId;
      }
      LayoutTitleTextBinding binding_sharePlatformTitle = LayoutTitleTextBinding.bind(sharePlatformTitle);

      id = R.id.share_preview_photo;
      PhotoView sharePreviewPhoto = ViewBindings.findChildViewById(rootView, id);
      if (sharePreviewPhoto == null) {
        break missingId;
      }

      id = R.id.tv_screen_shot;
      UnderlineTextView tvScreenShot = ViewBindings.findChildViewById(rootView, id);
      if (tvScreenShot == null) {
        break missingId;
      }

      id = R.id.tv_share_description;
      TextView tvShareDescription = ViewBindings.findChildViewById(rootView, id);
      if (tvShareDescription == null) {
        break missingId;
      }

      id = R.id.tv_vr_media;
      UnderlineTextView tvVrMedia = ViewBindings.findChildViewById(rootView, id);
      if (tvVrMedia == null) {
        break missingId;
      }

      // This is reached only when all ten lookups succeed. The cast requires the layout root to be
      // a RelativeLayout; otherwise a ClassCastException is thrown here.
      return new DialogPlatformShareBinding((RelativeLayout) rootView, btnQualityVideo,
          etVideoCaption, quickEditLayout, restrictedPanoramaExport, sharePaltformChoose,
          binding_sharePlatformTitle, sharePreviewPhoto, tvScreenShot, tvShareDescription,
          tvVrMedia);
    }
    // For example, if et_video_caption is absent, the first lookup passes and the second breaks
    // out with id still holding R.id.et_video_caption. The message then ends with that ID's full
    // resource name rather than its number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
