/*
 * Holds typed references to the views of the activity_scan layout, whose root must be a
 * RelativeLayout: two buttons or text views, a ScannerView, and an included header wrapped in its
 * own HeaderBinding. inflate builds the layout unattached, adds it to the parent only when asked,
 * then hands the root to bind. bind looks up each view by id in a fixed order and throws on the
 * first one it cannot find.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sydalix.qoocam.R;
import com.mylhyl.zxing.scanner.ScannerView;

public final class ActivityScanBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button connectCamera;

  @NonNull
  public final HeaderBinding layoutHeader;

  @NonNull
  public final TextView scannerError;

  @NonNull
  public final ScannerView scannerView;

  private ActivityScanBinding(@NonNull RelativeLayout rootView, @NonNull Button connectCamera,
      @NonNull HeaderBinding layoutHeader, @NonNull TextView scannerError,
      @NonNull ScannerView scannerView) {
    this.rootView = rootView;
    this.connectCamera = connectCamera;
    this.layoutHeader = layoutHeader;
    this.scannerError = scannerError;
    this.scannerView = scannerView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityScanBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityScanBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false makes the call return the layout's own root rather than
    // the parent, which is what bind needs. Attaching is done separately below.
    View root = inflater.inflate(R.layout.activity_scan, parent, false);
    if (attachToParent) {
      // When attachToParent is true, parent must be non-null, or this call throws.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityScanBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named below.
    int id;
    // Each failed lookup breaks out of this block with id still naming the missing view, so the
    // code after the block can report it.
    missingId: {
      id = R.id.connect_camera;
      Button connectCamera = ViewBindings.findChildViewById(rootView, id);
      if (connectCamera == null) {
        break missingId;
      }

      id = R.id.layout_header;
      View layoutHeader = ViewBindings.findChildViewById(rootView, id);
      if (layoutHeader == null) {
        break missingId;
      }
      // The header's own bind checks the header's children and can throw for one of those.
      HeaderBinding binding_layoutHeader = HeaderBinding.bind(layoutHeader);

      id = R.id.scanner_error;
      TextView scannerError = ViewBindings.findChildViewById(rootView, id);
      if (scannerError == null) {
        break missingId;
      }

      id = R.id.scanner_view;
      ScannerView scannerView = ViewBindings.findChildViewById(rootView, id);
      if (scannerView == null) {
        break missingId;
      }

      // The cast requires the layout root to be a RelativeLayout.
      return new ActivityScanBinding((RelativeLayout) rootView, connectCamera, binding_layoutHeader,
          scannerError, scannerView);
    }
    // getResourceName yields the full package:type/entry name used in the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
