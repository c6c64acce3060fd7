/*
 * Binds a ConstraintLayout-rooted item view to its single ImageView, ic_gallery. bind looks the
 * image up under the root and throws a NullPointerException with the resource name when it is
 * absent; otherwise it casts and stores the root.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.style.personal.R;

public final class GalleryItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView icGallery;

  private GalleryItemBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView icGallery) {
    this.rootView = rootView;
    this.icGallery = icGallery;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GalleryItemBinding bind(@NonNull View rootView) {
    int id;
    // With only one lookup, the error is thrown inline instead of through a labeled block; id is
    // set before the call so the message can name it.
    id = R.id.ic_gallery;
    ImageView icGallery = ViewBindings.findChildViewById(rootView, id);
    if (icGallery == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }

    return new GalleryItemBinding((ConstraintLayout) rootView, icGallery);
  }
}
