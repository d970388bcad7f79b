/*
 * Holds typed references to the views of the fragment_video_edit_action_bar layout, whose root is
 * a LinearLayout. Both inflate overloads inflate that layout and pass the root to bind. bind looks
 * up five required children by id in a fixed order and wraps four of them in their own nested
 * binding classes before building the instance. If any child is missing, the lookup stops and a
 * NullPointerException is thrown. Every field is final and set once in the private constructor, so
 * an instance can only come from bind.
 */
package com.sydalix.qoocam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sydalix.qoocam.R;

public final class FragmentVideoEditActionBarBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout layoutBeautySet;

  /**
   * Nested binding for the child with id layout_smart_tract_set, created by passing that child
   * view to LayoutSmartTrackBinding.bind.
   */
  @NonNull
  public final LayoutSmartTrackBinding layoutSmartTractSet;

  @NonNull
  public final LayoutSpeedSetBinding layoutSpeedSet;

  @NonNull
  public final LayoutTirmEditBinding lineControlTrim;

  @NonNull
  public final LinearVideoEditSettingsBinding videoEditSet;

  private FragmentVideoEditActionBarBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout layoutBeautySet, @NonNull LayoutSmartTrackBinding layoutSmartTractSet,
      @NonNull LayoutSpeedSetBinding layoutSpeedSet, @NonNull LayoutTirmEditBinding lineControlTrim,
      @NonNull LinearVideoEditSettingsBinding videoEditSet) {
    this.rootView = rootView;
    this.layoutBeautySet = layoutBeautySet;
    this.layoutSmartTractSet = layoutSmartTractSet;
    this.layoutSpeedSet = layoutSpeedSet;
    this.lineControlTrim = lineControlTrim;
    this.videoEditSet = videoEditSet;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentVideoEditActionBarBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a parent and is left
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentVideoEditActionBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build layout params for the root. Attaching is
    // left to the addView below, so it happens at most once. When attachToParent is true, parent
    // must be non-null because addView is called on it.
    View root = inflater.inflate(R.layout.fragment_video_edit_action_bar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentVideoEditActionBarBinding bind(@NonNull View rootView) {
    // Each lookup stores its id first so a missing view can be named in the exception.
    int id;
    missingId: {
      id = R.id.layout_beauty_set;
      FrameLayout layoutBeautySet = ViewBindings.findChildViewById(rootView, id);
      if (layoutBeautySet == null) {
        break missingId;
      }

      id = R.id.layout_smart_tract_set;
      View layoutSmartTractSet = ViewBindings.findChildViewById(rootView, id);
      if (layoutSmartTractSet == null) {
        break missingId;
      }
      // Each included view is wrapped as soon as it is found, before the next lookup runs. A
      // failure in a later lookup therefore discards wrappers that were already built.
      LayoutSmartTrackBinding binding_layoutSmartTractSet = LayoutSmartTrackBinding.bind(layoutSmartTractSet);

      id = R.id.layout_speed_set;
      View layoutSpeedSet = ViewBindings.findChildViewById(rootView, id);
      if (layoutSpeedSet == null) {
        break missingId;
      }
      LayoutSpeedSetBinding binding_layoutSpeedSet = LayoutSpeedSetBinding.bind(layoutSpeedSet);

      id = R.id.line_control_trim;
      View lineControlTrim = ViewBindings.findChildViewById(rootView, id);
      if (lineControlTrim == null) {
        break missingId;
      }
      LayoutTirmEditBinding binding_lineControlTrim = LayoutTirmEditBinding.bind(lineControlTrim);

      id = R.id.video_edit_set;
      View videoEditSet = ViewBindings.findChildViewById(rootView, id);
      if (videoEditSet == null) {
        break missingId;
      }
      LinearVideoEditSettingsBinding binding_videoEditSet = LinearVideoEditSettingsBinding.bind(videoEditSet);

      // The cast requires the inflated root to be a LinearLayout; any other root type throws
      // ClassCastException here instead of the missing-view exception.
      return new FragmentVideoEditActionBarBinding((LinearLayout) rootView, layoutBeautySet,
          binding_layoutSmartTractSet, binding_layoutSpeedSet, binding_lineControlTrim,
          binding_videoEditSet);
    }
    // This line is reached only through a break, so id still holds the first id whose lookup
    // returned null. For example, if layout_speed_set is absent, the two earlier lookups succeed,
    // id is R.id.layout_speed_set, and that resource name goes into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
