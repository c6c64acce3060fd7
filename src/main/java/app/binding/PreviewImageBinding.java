/*
 * Binds a RectFrameLayout root to the ImageView it holds under the preview ID. bind searches below
 * the root for that ID and throws a NullPointerException with the resource name when it is
 * missing. getRoot returns the root, cast to RectFrameLayout.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.style.personal.R;
import com.bratelio.sticker.ads.widget.RectFrameLayout;

public final class PreviewImageBinding implements ViewBinding {
  @NonNull
  private final RectFrameLayout rootView;

  @NonNull
  public final ImageView preview;

  private PreviewImageBinding(@NonNull RectFrameLayout rootView, @NonNull ImageView preview) {
    this.rootView = rootView;
    this.preview = preview;
  }

  @Override
  @NonNull
  public RectFrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PreviewImageBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.preview;
      // Typed ImageView, so a view under preview that is not an ImageView fails with
      // ClassCastException on this assignment.
      ImageView preview = ViewBindings.findChildViewById(rootView, id);
      if (preview == null) {
        break missingId;
      }

      return new PreviewImageBinding((RectFrameLayout) rootView, preview);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
