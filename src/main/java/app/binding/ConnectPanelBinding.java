/*
 * Wraps an already inflated panel layout whose root is a FrameLayout and gives typed references to
 * its loading indicator and two text views. bind looks each child up by resource id in the order
 * animation view, subtitle, title. It builds the binding only if all three are found; otherwise it
 * throws and names the first id it could not find.
 */
package app.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.calrolin.uikit.widget.AVLoadingIndicatorView;
import com.style.personal.R;

public final class ConnectPanelBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final AVLoadingIndicatorView animationView;

  @NonNull
  public final TextView subtitle;

  @NonNull
  public final TextView title;

  private ConnectPanelBinding(@NonNull FrameLayout rootView,
      @NonNull AVLoadingIndicatorView animationView, @NonNull TextView subtitle,
      @NonNull TextView title) {
    this.rootView = rootView;
    this.animationView = animationView;
    this.subtitle = subtitle;
    this.title = title;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ConnectPanelBinding bind(@NonNull View rootView) {
    // id always holds the view being looked up, so a missing one can be named in the exception.
    int id;
    missingId: {
      id = R.id.animation_view;
      AVLoadingIndicatorView animationView = ViewBindings.findChildViewById(rootView, id);
      if (animationView == null) {
        break missingId;
      }

      id = R.id.subtitle;
      TextView subtitle = ViewBindings.findChildViewById(rootView, id);
      if (subtitle == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root passed in is not a FrameLayout, even when
      // every child was found.
      return new ConnectPanelBinding((FrameLayout) rootView, animationView, subtitle, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
