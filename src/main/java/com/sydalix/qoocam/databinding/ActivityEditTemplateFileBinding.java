/*
 * Holds typed references to the views of the activity_edit_template_file layout, so callers avoid
 * repeated id lookups. An instance comes either from inflate, which builds the view tree and hands
 * its root to bind, or from bind called on a tree that is already inflated. bind resolves eleven
 * child ids in a fixed order and either returns a binding holding all of them or throws on the
 * first one absent, so every public field is non-null once an instance exists.
 */
package com.sydalix.qoocam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sydalix.qoocam.R;

public final class ActivityEditTemplateFileBinding implements ViewBinding {
  /**
   * The layout's top-level view, returned by getRoot(). bind casts it to LinearLayout, so a layout
   * whose root element is another type fails there with ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Each public field below is final, set once in the constructor, and already null-checked by
   * bind.
   */
  @NonNull
  public final Button btnAddStep;

  @NonNull
  public final ImageButton btnBack;

  @NonNull
  public final Button btnSaveTemplate;

  @NonNull
  public final Button btnSetColor;

  @NonNull
  public final Button btnTestTemplate;

  @NonNull
  public final EditText editAuthor;

  @NonNull
  public final EditText editDuration;

  @NonNull
  public final EditText editName;

  @NonNull
  public final ListView listActions;

  @NonNull
  public final Spinner spinnerType;

  @NonNull
  public final TextView textNotice;

  /**
   * Private, so within this class bind is the only caller, and it passes arguments it has already
   * checked.
   */
  private ActivityEditTemplateFileBinding(@NonNull LinearLayout rootView,
      @NonNull Button btnAddStep, @NonNull ImageButton btnBack, @NonNull Button btnSaveTemplate,
      @NonNull Button btnSetColor, @NonNull Button btnTestTemplate, @NonNull EditText editAuthor,
      @NonNull EditText editDuration, @NonNull EditText editName, @NonNull ListView listActions,
      @NonNull Spinner spinnerType, @NonNull TextView textNotice) {
    this.rootView = rootView;
    this.btnAddStep = btnAddStep;
    this.btnBack = btnBack;
    this.btnSaveTemplate = btnSaveTemplate;
    this.btnSetColor = btnSetColor;
    this.btnTestTemplate = btnTestTemplate;
    this.editAuthor = editAuthor;
    this.editDuration = editDuration;
    this.editName = editName;
    this.listActions = listActions;
    this.spinnerType = spinnerType;
    this.textNotice = textNotice;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so layout parameters declared on the layout's root element are not
   * resolved against any container. Use the three-argument form when the eventual parent is known.
   */
  @NonNull
  public static ActivityEditTemplateFileBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityEditTemplateFileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false and attaches by hand below, so the returned view is the layout root
    // rather than the parent. parent is still used to build the root's layout parameters.
    View root = inflater.inflate(R.layout.activity_edit_template_file, parent, false);
    // When attachToParent is true, parent must be non-null, or addView is called on null and
    // throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityEditTemplateFileBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The labeled block lets any failed lookup jump out with id still holding the missing view's
    // id, so a single throw site serves all eleven checks.
    missingId: {
      // Lookups run in this order, and only the first absent view is reported. For example, if
      // btn_set_color and text_notice are both missing, the first four checks pass, the fifth
      // breaks out, and the message names btn_set_color.
      id = R.id.btn_add_step;
      Button btnAddStep = ViewBindings.findChildViewById(rootView, id);
      if (btnAddStep == null) {
        break missingId;
      }

      id = R.id.btn_back;
      ImageButton btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btn_save_template;
      Button btnSaveTemplate = ViewBindings.findChildViewById(rootView, id);
      if (btnSaveTemplate == null) {
        break missingId;
      }

      id = R.id.btn_set_color;
      Button btnSetColor = ViewBindings.findChildViewById(rootView, id);
      if (btnSetColor == null) {
        break missingId;
      }

      id = R.id.btn_test_template;
      Button btnTestTemplate = ViewBindings.findChildViewById(rootView, id);
      if (btnTestTemplate == null) {
        break missingId;
      }

      id = R.id.edit_author;
      EditText editAuthor = ViewBindings.findChildViewById(rootView, id);
      if (editAuthor == null) {
        break missingId;
      }

      id = R.id.edit_duration;
      EditText editDuration = ViewBindings.findChildViewById(rootView, id);
      if (editDuration == null) {
        break missingId;
      }

      id = R.id.edit_name;
      EditText editName = ViewBindings.findChildViewById(rootView, id);
      if (editName == null) {
        break missingId;
      }

      id = R.id.list_actions;
      ListView listActions = ViewBindings.findChildViewById(rootView, id);
      if (listActions == null) {
        break missingId;
      }

      id = R.id.spinner_type;
      Spinner spinnerType = ViewBindings.findChildViewById(rootView, id);
      if (spinnerType == null) {
        break missingId;
      }

      id = R.id.text_notice;
      TextView textNotice = ViewBindings.findChildViewById(rootView, id);
      if (textNotice == null) {
        break missingId;
      }

      // Reached only when all eleven lookups found a view.
      return new ActivityEditTemplateFileBinding((LinearLayout) rootView, btnAddStep, btnBack,
          btnSaveTemplate, btnSetColor, btnTestTemplate, editAuthor, editDuration, editName,
          listActions, spinnerType, textNotice);
    }
    // getResourceName turns the numeric id into its full package:type/entry name, which makes the
    // exception message readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
