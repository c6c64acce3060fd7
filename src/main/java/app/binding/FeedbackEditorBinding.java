/*
 * Inflates and binds the activity_feedback_editor screen, giving typed access to its
 * CommonTitleView title bar, an edit background view, the EditText input, and two
 * AppCompatTextViews named num and submit. inflate produces the view tree and passes it straight
 * to bind. bind resolves the five children in a fixed order and throws a NullPointerException
 * naming the first one that is absent. The binding keeps its ConstraintLayout root, which getRoot
 * returns.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.style.personal.R;
import com.bratelio.sticker.widgets.CommonTitleView;

public final class FeedbackEditorBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Declared as a plain View, so bind accepts any view type under bg_edit; no cast to a narrower
   * class happens for this field.
   */
  @NonNull
  public final View bgEdit;

  @NonNull
  public final EditText input;

  @NonNull
  public final AppCompatTextView num;

  @NonNull
  public final AppCompatTextView submit;

  @NonNull
  public final CommonTitleView titleView;

  private FeedbackEditorBinding(@NonNull ConstraintLayout rootView, @NonNull View bgEdit,
      @NonNull EditText input, @NonNull AppCompatTextView num, @NonNull AppCompatTextView submit,
      @NonNull CommonTitleView titleView) {
    this.rootView = rootView;
    this.bgEdit = bgEdit;
    this.input = input;
    this.num = num;
    this.submit = submit;
    this.titleView = titleView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FeedbackEditorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FeedbackEditorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that inflate returns the layout's own root rather than parent; bind
    // relies on receiving that root.
    View root = inflater.inflate(R.layout.activity_feedback_editor, parent, false);
    if (attachToParent) {
      // Throws NullPointerException if attachToParent is true while parent is null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FeedbackEditorBinding bind(@NonNull View rootView) {
    int id;
    // Five lookups share one failure path; e.g. with bg_edit and input present but num absent, id
    // is R.id.num on exit and the message names num.
    missingId: {
      id = R.id.bg_edit;
      View bgEdit = ViewBindings.findChildViewById(rootView, id);
      if (bgEdit == null) {
        break missingId;
      }

      id = R.id.input;
      EditText input = ViewBindings.findChildViewById(rootView, id);
      if (input == null) {
        break missingId;
      }

      id = R.id.num;
      AppCompatTextView num = ViewBindings.findChildViewById(rootView, id);
      if (num == null) {
        break missingId;
      }

      id = R.id.submit;
      AppCompatTextView submit = ViewBindings.findChildViewById(rootView, id);
      if (submit == null) {
        break missingId;
      }

      id = R.id.title_view;
      CommonTitleView titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      return new FeedbackEditorBinding((ConstraintLayout) rootView, bgEdit, input, num, submit,
          titleView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
