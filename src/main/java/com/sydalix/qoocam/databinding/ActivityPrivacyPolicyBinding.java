/*
 * Binds the privacy policy screen: a ConstraintLayout root holding an agree button, a bottom
 * container, an included title bar and a WebView. bind looks up each view in turn. The title bar
 * is found as a plain View and wrapped in its own LayoutTitleBarBinding, so llTitle exposes that
 * bar through a nested binding rather than as a single widget.
 */
package com.sydalix.qoocam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sydalix.qoocam.R;

public final class ActivityPrivacyPolicyBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatButton btnAgree;

  @NonNull
  public final ConstraintLayout clBottom;

  @NonNull
  public final LayoutTitleBarBinding llTitle;

  @NonNull
  public final WebView webView;

  private ActivityPrivacyPolicyBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatButton btnAgree, @NonNull ConstraintLayout clBottom,
      @NonNull LayoutTitleBarBinding llTitle, @NonNull WebView webView) {
    this.rootView = rootView;
    this.btnAgree = btnAgree;
    this.clBottom = clBottom;
    this.llTitle = llTitle;
    this.webView = webView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPrivacyPolicyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPrivacyPolicyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_privacy_policy, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPrivacyPolicyBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.btn_agree;
      AppCompatButton btnAgree = ViewBindings.findChildViewById(rootView, id);
      if (btnAgree == null) {
        break missingId;
      }

      id = R.id.cl_bottom;
      ConstraintLayout clBottom = ViewBindings.findChildViewById(rootView, id);
      if (clBottom == null) {
        break missingId;
      }

      id = R.id.ll_title;
      // Looked up as a plain View because only its presence is checked here; the typed views
      // inside it come from the nested bind call.
      View llTitle = ViewBindings.findChildViewById(rootView, id);
      if (llTitle == null) {
        break missingId;
      }
      // This runs before the webView lookup, so it is called even when webView turns out to be
      // absent. That absence is reported only after this call returns.
      LayoutTitleBarBinding binding_llTitle = LayoutTitleBarBinding.bind(llTitle);

      id = R.id.webView;
      WebView webView = ViewBindings.findChildViewById(rootView, id);
      if (webView == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout or this cast throws ClassCastException. clBottom is
      // also a ConstraintLayout, but it is a child, not the root.
      return new ActivityPrivacyPolicyBinding((ConstraintLayout) rootView, btnAgree, clBottom,
          binding_llTitle, webView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
