/*
 * Binds the fragment_detail_report layout, whose six required child views sit under a LinearLayout
 * root. inflate only creates the tree and delegates to bind. bind resolves the children one at a
 * time and stops at the first it cannot find, so the exception names only the earliest missing id
 * in lookup order, never several at once. A successful call returns a holder in which every public
 * field refers to a view from that one tree.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.style.personal.R;

public final class DetailReportBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CheckBox checkBox;

  @NonNull
  public final TextView description;

  @NonNull
  public final LinearLayout optionContainer;

  @NonNull
  public final EditText reportContent;

  @NonNull
  public final TextView submitButton;

  @NonNull
  public final TextView titleText;

  private DetailReportBinding(@NonNull LinearLayout rootView, @NonNull CheckBox checkBox,
      @NonNull TextView description, @NonNull LinearLayout optionContainer,
      @NonNull EditText reportContent, @NonNull TextView submitButton,
      @NonNull TextView titleText) {
    this.rootView = rootView;
    this.checkBox = checkBox;
    this.description = description;
    this.optionContainer = optionContainer;
    this.reportContent = reportContent;
    this.submitButton = submitButton;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DetailReportBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToParent false lets it supply layout params for the root without
    // adding it. The root is added afterwards only if attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_detail_report, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DetailReportBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Lookups run in a fixed order: cb_10, desc, option_container, report_content, submit_btn,
      // tv_10. If both desc and submit_btn are absent, the message names desc, because the first
      // null breaks out at once.
      CheckBox checkBox = ViewBindings.findChildViewById(rootView, R.id.cb_10);
      if (checkBox == null) {
        id = R.id.cb_10;
        break missingId;
      }
      TextView description = ViewBindings.findChildViewById(rootView, R.id.desc);
      if (description == null) {
        id = R.id.desc;
        break missingId;
      }
      LinearLayout optionContainer = ViewBindings.findChildViewById(rootView, R.id.option_container);
      if (optionContainer == null) {
        id = R.id.option_container;
        break missingId;
      }
      EditText reportContent = ViewBindings.findChildViewById(rootView, R.id.report_content);
      if (reportContent == null) {
        id = R.id.report_content;
        break missingId;
      }
      TextView submitButton = ViewBindings.findChildViewById(rootView, R.id.submit_btn);
      if (submitButton == null) {
        id = R.id.submit_btn;
        break missingId;
      }
      // This is the last lookup; the holder is built only after it succeeds.
      TextView titleText = ViewBindings.findChildViewById(rootView, R.id.tv_10);
      if (titleText == null) {
        id = R.id.tv_10;
        break missingId;
      }
      // Every argument is non-null here, matching the @NonNull fields, because each null result
      // left the block before this point.
      return new DetailReportBinding((LinearLayout) rootView, checkBox, description, optionContainer,
          reportContent, submitButton, titleText);
    }
    // Reached only through a break, with id holding the first lookup that came back null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
