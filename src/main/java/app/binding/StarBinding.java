/*
 * Wraps an already inflated view whose FrameLayout root holds one required AppCompatImageView with
 * id star.
 */
package app.binding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.style.personal.R;

public final class StarBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final AppCompatImageView star;

  private StarBinding(@NonNull FrameLayout rootView, @NonNull AppCompatImageView star) {
    this.rootView = rootView;
    this.star = star;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StarBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.star;
      // The lookup searches only descendants, so the root never satisfies it, even if the root
      // itself carries the id star.
      AppCompatImageView star = ViewBindings.findChildViewById(rootView, id);
      if (star == null) {
        break missingId;
      }

      return new StarBinding((FrameLayout) rootView, star);
    }
    // Example: with no star view under the root, the message ends in the resource name of
    // R.id.star, of the form package:id/star.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
