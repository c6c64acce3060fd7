/*
 * Wraps an already inflated FrameLayout root and keeps the LinearLayout and TextView found under
 * R.id.popular_container and R.id.popular_tv. With no inflate method, callers pass a view inflated
 * elsewhere to bind, which returns a binding only when both are present.
 */
package app.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.style.personal.R;

public final class PopularTabBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout popularContainer;

  @NonNull
  public final TextView popularText;

  private PopularTabBinding(@NonNull FrameLayout rootView,
      @NonNull LinearLayout popularContainer, @NonNull TextView popularText) {
    this.rootView = rootView;
    this.popularContainer = popularContainer;
    this.popularText = popularText;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopularTabBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its id for the error message.
    int id;
    missingId: {
      id = R.id.popular_container;
      LinearLayout popularContainer = ViewBindings.findChildViewById(rootView, id);
      if (popularContainer == null) {
        break missingId;
      }

      // Stored in the field popularText although the id is popular_tv.
      id = R.id.popular_tv;
      TextView popularText = ViewBindings.findChildViewById(rootView, id);
      if (popularText == null) {
        break missingId;
      }

      // The passed view itself must be a FrameLayout, or the cast throws ClassCastException.
      return new PopularTabBinding((FrameLayout) rootView, popularContainer, popularText);
    }
    // If popular_container is missing, the second lookup never runs and the message names
    // popular_container.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
