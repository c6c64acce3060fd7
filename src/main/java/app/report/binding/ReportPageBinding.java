/*
 * Binds the fragment_report_page tree: the container that holds the report input rows, the close
 * and submit buttons, and the submit background. inflate creates the tree and delegates to bind.
 * bind looks up each of the four children in turn and throws, naming the id, at the first one
 * absent. Only an instance with every view present can be built.
 */
package app.report.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.style.personal.R;

/** The views of layout fragment_report_page that its users look up. */
public final class ReportPageBinding implements ViewBinding {
  @NonNull private final LinearLayout rootView;
  @NonNull public final LinearLayout itemContainer;
  @NonNull public final View closeButton;
  @NonNull public final View submitButton;
  @NonNull public final View submitBg;

  private ReportPageBinding(LinearLayout rootView, LinearLayout itemContainer, View closeButton, View submitButton, View submitBg) {
    this.rootView = rootView;
    this.itemContainer = itemContainer;
    this.closeButton = closeButton;
    this.submitButton = submitButton;
    this.submitBg = submitBg;
  }

  @Override @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ReportPageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Always inflated without attaching. With attachToParent true, the root is added by hand, and
   * parent must then be non-null.
   */
  @NonNull
  public static ReportPageBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_report_page, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * item_container must actually be a LinearLayout, since it is stored with that type. The root
   * must be one too, or the final cast throws.
   */
  @NonNull
  public static ReportPageBinding bind(@NonNull View rootView) {
    LinearLayout itemContainer = ViewBindings.findChildViewById(rootView, R.id.item_container);
    if (itemContainer == null) throw missing(rootView, R.id.item_container);
    View closeButton = ViewBindings.findChildViewById(rootView, R.id.close_button);
    if (closeButton == null) throw missing(rootView, R.id.close_button);
    View submitButton = ViewBindings.findChildViewById(rootView, R.id.submit_button);
    if (submitButton == null) throw missing(rootView, R.id.submit_button);
    View submitBg = ViewBindings.findChildViewById(rootView, R.id.submit_bg);
    if (submitBg == null) throw missing(rootView, R.id.submit_bg);
    return new ReportPageBinding((LinearLayout) rootView, itemContainer, closeButton, submitButton, submitBg);
  }

  /**
   * Creates the exception that bind throws, with the resource name of the missing id in its
   * message.
   */
  private static NullPointerException missing(View rootView, int id) {
    return new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
  }
}
