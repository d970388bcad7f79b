/*
 * Gives typed access to the views of the activity_feedback layout: a send button, a log-upload
 * checkbox, two edit texts, two text views and the nested title bar binding. Both inflate
 * overloads end in bind, which looks up each required child by id in a fixed order and calls the
 * private constructor only when all are found; otherwise it throws with the first missing id.
 * Every field is final and set once, so an instance stays tied to the view tree it was bound to.
 */
package com.sydalix.qoocam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sydalix.qoocam.R;

public final class ActivityFeedbackBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnSend;

  @NonNull
  public final CheckBox cbLogUpload;

  @NonNull
  public final EditText etDescContent;

  @NonNull
  public final EditText etPhoneEmail;

  /**
   * Holds a nested binding rather than a View: the child with id ll_title is handed to
   * LayoutTitleBarBinding.bind, and the title bar's views are reached through this object.
   */
  @NonNull
  public final LayoutTitleBarBinding llTitle;

  @NonNull
  public final TextView tv;

  @NonNull
  public final TextView tvPhoneEmailTitle;

  private ActivityFeedbackBinding(@NonNull LinearLayout rootView, @NonNull Button btnSend,
      @NonNull CheckBox cbLogUpload, @NonNull EditText etDescContent,
      @NonNull EditText etPhoneEmail, @NonNull LayoutTitleBarBinding llTitle, @NonNull TextView tv,
      @NonNull TextView tvPhoneEmailTitle) {
    this.rootView = rootView;
    this.btnSend = btnSend;
    this.cbLogUpload = cbLogUpload;
    this.etDescContent = etDescContent;
    this.etPhoneEmail = etPhoneEmail;
    this.llTitle = llTitle;
    this.tv = tv;
    this.tvPhoneEmailTitle = tvPhoneEmailTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityFeedbackBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityFeedbackBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with attachToParent false lets it supply layout parameters without adding
    // the view. The add happens below, so a true flag needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_feedback, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityFeedbackBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id so a missing view can be reported by name.
    int id;
    // A null lookup breaks out of this block, which skips the constructor and reaches the throw.
    // If btn_send is found but cb_log_upload is not, id holds R.id.cb_log_upload and the message
    // ends with a name such as <package>:id/cb_log_upload.
    missingId: {
      id = R.id.btn_send;
      Button btnSend = ViewBindings.findChildViewById(rootView, id);
      if (btnSend == null) {
        break missingId;
      }

      id = R.id.cb_log_upload;
      CheckBox cbLogUpload = ViewBindings.findChildViewById(rootView, id);
      if (cbLogUpload == null) {
        break missingId;
      }

      id = R.id.et_desc_content;
      EditText etDescContent = ViewBindings.findChildViewById(rootView, id);
      if (etDescContent == null) {
        break missingId;
      }

      id = R.id.et_phone_email;
      EditText etPhoneEmail = ViewBindings.findChildViewById(rootView, id);
      if (etPhoneEmail == null) {
        break missingId;
      }

      id = R.id.ll_title;
      View llTitle = ViewBindings.findChildViewById(rootView, id);
      if (llTitle == null) {
        break missingId;
      }
      LayoutTitleBarBinding binding_llTitle = LayoutTitleBarBinding.bind(llTitle);

      id = R.id.tv;
      TextView tv = ViewBindings.findChildViewById(rootView, id);
      if (tv == null) {
        break missingId;
      }

      id = R.id.tv_phone_email_title;
      TextView tvPhoneEmailTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvPhoneEmailTitle == null) {
        break missingId;
      }

      return new ActivityFeedbackBinding((LinearLayout) rootView, btnSend, cbLogUpload,
          etDescContent, etPhoneEmail, binding_llTitle, tv, tvPhoneEmailTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
