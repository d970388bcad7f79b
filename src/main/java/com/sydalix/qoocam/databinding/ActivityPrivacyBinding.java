/*
 * Binds the privacy screen: a LinearLayout root with a rich-text view, a back button, a title text
 * and a WebView. Both inflate paths hand the inflated root to bind. bind resolves each view by id
 * and throws with the first missing id's resource name, so every public field of a returned
 * binding is set.
 */
package com.sydalix.qoocam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sydalix.qoocam.R;
import com.sydalix.qoocam.ui.view.customview.textview.XRichText;

public final class ActivityPrivacyBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The field type is XRichText, so if the view under privacy_content is some other class, the
   * assignment in bind throws ClassCastException.
   */
  @NonNull
  public final XRichText privacyContent;

  @NonNull
  public final Button setTitleBack;

  @NonNull
  public final TextView setTitleValue;

  @NonNull
  public final WebView webview;

  private ActivityPrivacyBinding(@NonNull LinearLayout rootView,
      @NonNull XRichText privacyContent, @NonNull Button setTitleBack,
      @NonNull TextView setTitleValue, @NonNull WebView webview) {
    this.rootView = rootView;
    this.privacyContent = privacyContent;
    this.setTitleBack = setTitleBack;
    this.setTitleValue = setTitleValue;
    this.webview = webview;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPrivacyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPrivacyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached, then added to parent only when attachToParent is true. The root is bound
    // after attaching, so bind sees the same view either way.
    View root = inflater.inflate(R.layout.activity_privacy, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPrivacyBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run privacy_content, set_title_back, set_title_value, then webview. The first null
    // exits the block with id naming that view.
    missingId: {
      id = R.id.privacy_content;
      XRichText privacyContent = ViewBindings.findChildViewById(rootView, id);
      if (privacyContent == null) {
        break missingId;
      }

      id = R.id.set_title_back;
      Button setTitleBack = ViewBindings.findChildViewById(rootView, id);
      if (setTitleBack == null) {
        break missingId;
      }

      id = R.id.set_title_value;
      TextView setTitleValue = ViewBindings.findChildViewById(rootView, id);
      if (setTitleValue == null) {
        break missingId;
      }

      id = R.id.webview;
      WebView webview = ViewBindings.findChildViewById(rootView, id);
      if (webview == null) {
        break missingId;
      }

      // The root must itself be a LinearLayout for this cast to succeed.
      return new ActivityPrivacyBinding((LinearLayout) rootView, privacyContent, setTitleBack,
          setTitleValue, webview);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
