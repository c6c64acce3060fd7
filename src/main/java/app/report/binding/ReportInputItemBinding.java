/*
 * Gives typed access to the text field and hint of a report_dialog input row built from layout d.
 * inflate creates the row and passes it to bind. bind finds the edit_text and hint_view children
 * and fails with a named-resource exception if either is missing. The row's root must be a
 * LinearLayout.
 */
package app.report.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.style.personal.R;

/** The views of layout d that its users look up. */
public final class ReportInputItemBinding implements ViewBinding {
  @NonNull private final LinearLayout rootView;
  @NonNull public final EditText editText;
  @NonNull public final TextView hintView;

  private ReportInputItemBinding(LinearLayout rootView, EditText editText, TextView hintView) {
    this.rootView = rootView;
    this.editText = editText;
    this.hintView = hintView;
  }

  @Override @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ReportInputItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ReportInputItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached, then added to parent only when asked, which requires a non-null parent.
    View root = inflater.inflate(R.layout.d, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * edit_text is checked before hint_view, so if both are absent the error names edit_text.
   */
  @NonNull
  public static ReportInputItemBinding bind(@NonNull View rootView) {
    EditText editText = ViewBindings.findChildViewById(rootView, R.id.edit_text);
    if (editText == null) throw missing(rootView, R.id.edit_text);
    TextView hintView = ViewBindings.findChildViewById(rootView, R.id.hint_view);
    if (hintView == null) throw missing(rootView, R.id.hint_view);
    return new ReportInputItemBinding((LinearLayout) rootView, editText, hintView);
  }

  /**
   * Returns the exception for bind to throw, with the resource name of the missing id.
   */
  private static NullPointerException missing(View rootView, int id) {
    return new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
  }
}
