/*
 * Keeps typed references to every view the album layout needs, including two included sub-layouts
 * that are wrapped in their own binding classes. inflate builds R.layout.fragment_album and hands
 * the root to bind. bind searches twenty-four ids under the root in a fixed order and stops at the
 * first that is absent, reporting it in a NullPointerException. Otherwise it passes every result
 * to the private constructor. getRoot returns the RelativeLayout root, and each public final field
 * points into that same tree for the binding's whole life.
 */
package com.sydalix.qoocam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.tabs.TabLayout;
import com.sydalix.qoocam.R;
import com.sydalix.ui.stickygridheaders.StickyGridHeadersGridView;

public final class FragmentAlbumBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * A binding for an included layout rather than a single view; the views inside that include are
   * reached through its own fields.
   */
  @NonNull
  public final MyLayoutLoadMoreBinding bottom;

  @NonNull
  public final Button btnAll;

  @NonNull
  public final Button btnBack;

  @NonNull
  public final Button btnCalibration;

  /**
   * An AppCompatImageView, unlike the Button-typed btn fields around it, so code that changes it
   * works with image methods rather than button text.
   */
  @NonNull
  public final AppCompatImageView btnCancel;

  @NonNull
  public final Button btnDelete;

  @NonNull
  public final Button btnDownload;

  @NonNull
  public final ImageButton btnMenu;

  /**
   * Typed TextView, not Button. A field's declared class must be the class of the view in the
   * layout, or a supertype of it, because bind assigns the lookup result straight to this type, so
   * changing one means changing the other.
   */
  @NonNull
  public final TextView btnSave;

  @NonNull
  public final FrameLayout flCalibration;

  @NonNull
  public final ImageView frameImgNodata;

  @NonNull
  public final FrameLayout frameNodata;

  /**
   * Held as its own grid class, so that class's methods are callable without casting.
   */
  @NonNull
  public final StickyGridHeadersGridView gridAlbum;

  @NonNull
  public final ImageView imgDownArrow;

  @NonNull
  public final LinearLayout layoutTitle;

  @NonNull
  public final ListView listAlbum;

  @NonNull
  public final RelativeLayout relativeHeader;

  @NonNull
  public final RelativeLayout rlBottom;

  /**
   * Second nested binding, built from the view found at R.id.rl_notice.
   */
  @NonNull
  public final LayoutNoticeViewBinding rlNotice;

  @NonNull
  public final SwipeRefreshLayout swipeFresh;

  @NonNull
  public final TabLayout tlTab;

  @NonNull
  public final TextView tvCloudCapa;

  @NonNull
  public final TextView tvPreview;

  @NonNull
  public final TextView tvTips;

  /**
   * Receives the two included layouts as finished bindings, not as raw views.
   */
  private FragmentAlbumBinding(@NonNull RelativeLayout rootView,
      @NonNull MyLayoutLoadMoreBinding bottom, @NonNull Button btnAll, @NonNull Button btnBack,
      @NonNull Button btnCalibration, @NonNull AppCompatImageView btnCancel,
      @NonNull Button btnDelete, @NonNull Button btnDownload, @NonNull ImageButton btnMenu,
      @NonNull TextView btnSave, @NonNull FrameLayout flCalibration,
      @NonNull ImageView frameImgNodata, @NonNull FrameLayout frameNodata,
      @NonNull StickyGridHeadersGridView gridAlbum, @NonNull ImageView imgDownArrow,
      @NonNull LinearLayout layoutTitle, @NonNull ListView listAlbum,
      @NonNull RelativeLayout relativeHeader, @NonNull RelativeLayout rlBottom,
      @NonNull LayoutNoticeViewBinding rlNotice, @NonNull SwipeRefreshLayout swipeFresh,
      @NonNull TabLayout tlTab, @NonNull TextView tvCloudCapa, @NonNull TextView tvPreview,
      @NonNull TextView tvTips) {
    this.rootView = rootView;
    this.bottom = bottom;
    this.btnAll = btnAll;
    this.btnBack = btnBack;
    this.btnCalibration = btnCalibration;
    this.btnCancel = btnCancel;
    this.btnDelete = btnDelete;
    this.btnDownload = btnDownload;
    this.btnMenu = btnMenu;
    this.btnSave = btnSave;
    this.flCalibration = flCalibration;
    this.frameImgNodata = frameImgNodata;
    this.frameNodata = frameNodata;
    this.gridAlbum = gridAlbum;
    this.imgDownArrow = imgDownArrow;
    this.layoutTitle = layoutTitle;
    this.listAlbum = listAlbum;
    this.relativeHeader = relativeHeader;
    this.rlBottom = rlBottom;
    this.rlNotice = rlNotice;
    this.swipeFresh = swipeFresh;
    this.tlTab = tlTab;
    this.tvCloudCapa = tvCloudCapa;
    this.tvPreview = tvPreview;
    this.tvTips = tvTips;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAlbumBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attaching, so the caller must add the returned root to a
    // container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAlbumBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while never letting the inflater attach lets the root get LayoutParams from
    // parent; attaching happens only through addView, which needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_album, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAlbumBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which the error below reports.
    int id;
    // Every break leaves this block with id holding the view that was not found. For example, when
    // btn_menu is absent, seven lookups succeed, the eighth breaks, and no view after it is
    // searched.
    missingId: {
      id = R.id.bottom;
      // Looked up as a plain View because only the binding built from it is stored.
      View bottom = ViewBindings.findChildViewById(rootView, id);
      if (bottom == null) {
        break missingId;
      }
      // Wrapped straight after its lookup, before later ids are searched, so a failure inside the
      // nested bind shows up before a later missing view of this layout would be reported.
      MyLayoutLoadMoreBinding bottomBinding = MyLayoutLoadMoreBinding.bind(bottom);

      id = R.id.btn_all;
      Button btnAll = ViewBindings.findChildViewById(rootView, id);
      if (btnAll == null) {
        break missingId;
      }

      id = R.id.btn_back;
      Button btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btn_calibration;
      Button btnCalibration = ViewBindings.findChildViewById(rootView, id);
      if (btnCalibration == null) {
        break missingId;
      }

      id = R.id.btn_cancel;
      AppCompatImageView btnCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.btn_delete;
      Button btnDelete = ViewBindings.findChildViewById(rootView, id);
      if (btnDelete == null) {
        break missingId;
      }

      id = R.id.btn_download;
      Button btnDownload = ViewBindings.findChildViewById(rootView, id);
      if (btnDownload == null) {
        break missingId;
      }

      id = R.id.btn_menu;
      ImageButton btnMenu = ViewBindings.findChildViewById(rootView, id);
      if (btnMenu == null) {
        break missingId;
      }

      id = R.id.btn_save;
      TextView btnSave = ViewBindings.findChildViewById(rootView, id);
      if (btnSave == null) {
        break missingId;
      }

      id = R.id.fl_calibration;
      FrameLayout flCalibration = ViewBindings.findChildViewById(rootView, id);
      if (flCalibration == null) {
        break missingId;
      }

      id = R.id.frame_img_nodata;
      ImageView frameImgNodata = ViewBindings.findChildViewById(rootView, id);
      if (frameImgNodata == null) {
        break missingId;
      }

      id = R.id.frame_nodata;
      FrameLayout frameNodata = ViewBindings.findChildViewById(rootView, id);
      if (frameNodata == null) {
        break missingId;
      }

      id = R.id.grid_album;
      // Assigned straight to the custom grid type; a different class under grid_album fails here
      // with ClassCastException, not with the missing-view error.
      StickyGridHeadersGridView gridAlbum = ViewBindings.findChildViewById(rootView, id);
      if (gridAlbum == null) {
        break missingId;
      }

      id = R.id.img_down_arrow;
      ImageView imgDownArrow = ViewBindings.findChildViewById(rootView, id);
      if (imgDownArrow == null) {
        break missingId;
      }

      id = R.id.layout_title;
      LinearLayout layoutTitle = ViewBindings.findChildViewById(rootView, id);
      if (layoutTitle == null) {
        break missingId;
      }

      id = R.id.list_album;
      ListView listAlbum = ViewBindings.findChildViewById(rootView, id);
      if (listAlbum == null) {
        break missingId;
      }

      id = R.id.relative_header;
      RelativeLayout relativeHeader = ViewBindings.findChildViewById(rootView, id);
      if (relativeHeader == null) {
        break missingId;
      }

      id = R.id.rl_bottom;
      RelativeLayout rlBottom = ViewBindings.findChildViewById(rootView, id);
      if (rlBottom == null) {
        break missingId;
      }

      id = R.id.rl_notice;
      View rlNotice = ViewBindings.findChildViewById(rootView, id);
      if (rlNotice == null) {
        break missingId;
      }
      // As with bottom, only the wrapping binding is kept; the raw view stays reachable through
      // it.
      LayoutNoticeViewBinding rlNoticeBinding = LayoutNoticeViewBinding.bind(rlNotice);

      id = R.id.swipe_fresh;
      SwipeRefreshLayout swipeFresh = ViewBindings.findChildViewById(rootView, id);
      if (swipeFresh == null) {
        break missingId;
      }

      id = R.id.tl_tab;
      TabLayout tlTab = ViewBindings.findChildViewById(rootView, id);
      if (tlTab == null) {
        break missingId;
      }

      id = R.id.tv_cloud_capa;
      TextView tvCloudCapa = ViewBindings.findChildViewById(rootView, id);
      if (tvCloudCapa == null) {
        break missingId;
      }

      id = R.id.tv_preview;
      TextView tvPreview = ViewBindings.findChildViewById(rootView, id);
      if (tvPreview == null) {
        break missingId;
      }

      id = R.id.tv_tips;
      TextView tvTips = ViewBindings.findChildViewById(rootView, id);
      if (tvTips == null) {
        break missingId;
      }

      // Casts the root; it must be a RelativeLayout even though every child was found.
      return new FragmentAlbumBinding((RelativeLayout) rootView, bottomBinding, btnAll, btnBack,
          btnCalibration, btnCancel, btnDelete, btnDownload, btnMenu, btnSave, flCalibration,
          frameImgNodata, frameNodata, gridAlbum, imgDownArrow, layoutTitle, listAlbum,
          relativeHeader, rlBottom, rlNoticeBinding, swipeFresh, tlTab, tvCloudCapa, tvPreview,
          tvTips);
    }
    // A missing tv_tips, for example, gives a message ending in the full package:id/tv_tips
    // resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
