/*
 * Turns a report_dialog view tree into typed references to its list, close button and two groups.
 * inflate builds the tree and hands it to bind, and bind checks each required child in turn before
 * building the object. Callers can also pass bind a view that is already inflated. Either way they
 * get all four views or an exception naming the first id that is absent.
 */
package app.report.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.style.personal.R;

/** The views of layout report_dialog that its users look up. */
public final class ReportDialogBinding implements ViewBinding {
  @NonNull private final LinearLayout rootView;
  @NonNull public final RecyclerView recyclerView;
  @NonNull public final View closeButton;
  @NonNull public final View reasonsGroup;
  @NonNull public final View reportedGroup;

  private ReportDialogBinding(LinearLayout rootView, RecyclerView recyclerView, View closeButton, View reasonsGroup, View reportedGroup) {
    this.rootView = rootView;
    this.recyclerView = recyclerView;
    this.closeButton = closeButton;
    this.reasonsGroup = reasonsGroup;
    this.reportedGroup = reportedGroup;
  }

  @Override @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ReportDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The tree is inflated without attaching and added afterwards only on request. With
   * attachToParent true, parent must not be null.
   */
  @NonNull
  public static ReportDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.report_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The checks run in field order, so the exception names the first missing id: recycler_view,
   * then close_button, reasons_group, reported_group. The root must be a LinearLayout.
   */
  @NonNull
  public static ReportDialogBinding bind(@NonNull View rootView) {
    RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, R.id.recycler_view);
    if (recyclerView == null) throw missing(rootView, R.id.recycler_view);
    View closeButton = ViewBindings.findChildViewById(rootView, R.id.close_button);
    if (closeButton == null) throw missing(rootView, R.id.close_button);
    View reasonsGroup = ViewBindings.findChildViewById(rootView, R.id.reasons_group);
    if (reasonsGroup == null) throw missing(rootView, R.id.reasons_group);
    View reportedGroup = ViewBindings.findChildViewById(rootView, R.id.reported_group);
    if (reportedGroup == null) throw missing(rootView, R.id.reported_group);
    return new ReportDialogBinding((LinearLayout) rootView, recyclerView, closeButton, reasonsGroup, reportedGroup);
  }

  /**
   * Builds, but does not throw, the exception. The caller throws it so the compiler sees bind end
   * there.
   */
  private static NullPointerException missing(View rootView, int id) {
    return new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
  }
}
