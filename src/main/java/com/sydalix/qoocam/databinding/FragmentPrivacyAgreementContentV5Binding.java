/*
 * Binds fragment_privacy_agreement_content_v5: a LinearLayoutCompat root holding a title bar and a
 * WebView. bind finds the ll_title view and wraps it in its own LayoutTitleBarBinding. Callers
 * therefore reach the title bar's views through llTitle instead of through fields on this class.
 */
package com.sydalix.qoocam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sydalix.qoocam.R;

public final class FragmentPrivacyAgreementContentV5Binding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  /**
   * A nested binding rather than a view; its root is the ll_title view that bind found.
   */
  @NonNull
  public final LayoutTitleBarBinding llTitle;

  @NonNull
  public final WebView webView;

  private FragmentPrivacyAgreementContentV5Binding(@NonNull LinearLayoutCompat rootView,
      @NonNull LayoutTitleBarBinding llTitle, @NonNull WebView webView) {
    this.rootView = rootView;
    this.llTitle = llTitle;
    this.webView = webView;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPrivacyAgreementContentV5Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPrivacyAgreementContentV5Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches, so the parent affects only layout params. A true attachToParent
    // with a null parent throws at addView.
    View root = inflater.inflate(R.layout.fragment_privacy_agreement_content_v5, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPrivacyAgreementContentV5Binding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.ll_title;
      View llTitle = ViewBindings.findChildViewById(rootView, id);
      if (llTitle == null) {
        break missingId;
      }
      // Runs before the webView lookup, so anything LayoutTitleBarBinding.bind throws for the
      // title bar surfaces before a missing webView could be reported.
      LayoutTitleBarBinding binding_llTitle = LayoutTitleBarBinding.bind(llTitle);

      id = R.id.webView;
      WebView webView = ViewBindings.findChildViewById(rootView, id);
      if (webView == null) {
        break missingId;
      }

      // The root cast throws ClassCastException if the root is not a LinearLayoutCompat.
      return new FragmentPrivacyAgreementContentV5Binding((LinearLayoutCompat) rootView,
          binding_llTitle, webView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
