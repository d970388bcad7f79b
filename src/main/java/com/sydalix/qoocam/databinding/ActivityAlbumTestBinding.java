/*
 * Wraps the activity_album_test layout, a LinearLayout root with three MediaWidget children, in
 * typed fields. Both inflate overloads build the view tree and hand its root to bind, which looks
 * each child up once. Callers that already hold an inflated root call bind directly.
 */
package com.sydalix.qoocam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sydalix.qoocam.R;
import com.sydalix.qoocam.ui.album.widget.MediaWidget;

public final class ActivityAlbumTestBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MediaWidget media1;

  @NonNull
  public final MediaWidget media2;

  @NonNull
  public final MediaWidget media3;

  private ActivityAlbumTestBinding(@NonNull LinearLayout rootView, @NonNull MediaWidget media1,
      @NonNull MediaWidget media2, @NonNull MediaWidget media3) {
    this.rootView = rootView;
    this.media1 = media1;
    this.media2 = media2;
    this.media3 = media3;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAlbumTestBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout_ attributes from the XML are ignored.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAlbumTestBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is always inflated unattached, so parent only supplies its layout params.
    // Attachment is done by hand afterwards, so bind still receives the layout root, and parent
    // must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_album_test, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAlbumTestBinding bind(@NonNull View rootView) {
    // The first view not found leaves the block with its id, which is then reported.
    int id;
    missingId: {
      id = R.id.media1;
      MediaWidget media1 = ViewBindings.findChildViewById(rootView, id);
      if (media1 == null) {
        break missingId;
      }

      id = R.id.media2;
      MediaWidget media2 = ViewBindings.findChildViewById(rootView, id);
      if (media2 == null) {
        break missingId;
      }

      id = R.id.media3;
      MediaWidget media3 = ViewBindings.findChildViewById(rootView, id);
      if (media3 == null) {
        break missingId;
      }

      return new ActivityAlbumTestBinding((LinearLayout) rootView, media1, media2, media3);
    }
    // Example: if media1 and media2 resolve but media3 does not, id still holds R.id.media3, and
    // the message ends with its package:id/media3 resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
