/*
 * Wraps the activity_detail_report view tree: inflate builds it and passes the root to bind. bind
 * looks up each required child by id, then either throws naming the first one absent or returns a
 * holder that exposes the root and children as final fields.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.style.personal.R;
import com.bratelio.sticker.widgets.CustomTitleBar;

public final class ActivityDetailReportBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FragmentContainerView reportContentContainer;

  @NonNull
  public final CustomTitleBar titleBar;

  private ActivityDetailReportBinding(@NonNull LinearLayout rootView,
      @NonNull FragmentContainerView reportContentContainer, @NonNull CustomTitleBar titleBar) {
    this.rootView = rootView;
    this.reportContentContainer = reportContentContainer;
    this.titleBar = titleBar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDetailReportBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDetailReportBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so inflate returns the new root rather than parent, which is the
    // view bind needs. parent only lends layout params; the attach happens below, where parent
    // must be non-null.
    View root = inflater.inflate(R.layout.activity_detail_report, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDetailReportBinding bind(@NonNull View rootView) {
    int id;
    // The break leaves id at the lookup that failed, so with title_bar absent the message carries
    // title_bar's full resource name. report_content_container is tried first, so it is the one
    // named when both are absent.
    missingId: {
      id = R.id.report_content_container;
      FragmentContainerView reportContentContainer = ViewBindings.findChildViewById(rootView, id);
      if (reportContentContainer == null) {
        break missingId;
      }

      id = R.id.title_bar;
      CustomTitleBar titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      return new ActivityDetailReportBinding((LinearLayout) rootView, reportContentContainer,
          titleBar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
