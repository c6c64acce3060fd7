/*
 * Binds a frame-rooted layout that contains a nested FrameLayout (click_container) and a TextView
 * title, so callers can reach both without repeated lookups. bind checks the container first and
 * then the title, and fails with a NullPointerException naming the first ID it cannot resolve.
 */
package app.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.style.personal.R;

public final class ClickContainerBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout clickContainer;

  @NonNull
  public final TextView title;

  private ClickContainerBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout clickContainer, @NonNull TextView title) {
    this.rootView = rootView;
    this.clickContainer = clickContainer;
    this.title = title;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ClickContainerBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in field order, and only the first missing view is reported even if both are
    // absent.
    missingId: {
      id = R.id.click_container;
      FrameLayout clickContainer = ViewBindings.findChildViewById(rootView, id);
      if (clickContainer == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The root itself is cast, not searched, so it must be a FrameLayout; findChildViewById
      // looks only below it.
      return new ClickContainerBinding((FrameLayout) rootView, clickContainer, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
