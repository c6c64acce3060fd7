/*
 * Holds the preview image and progress container of a FrameLayout-rooted view. Only bind is
 * offered, so the caller passes a tree already built; bind checks preview, then
 * progress_container, and throws naming the first one absent.
 */
package app.binding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.facebook.drawee.view.SimpleDraweeView;
import com.style.personal.R;

public final class PreviewProgressBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final SimpleDraweeView preview;

  @NonNull
  public final FrameLayout progressContainer;

  private PreviewProgressBinding(@NonNull FrameLayout rootView, @NonNull SimpleDraweeView preview,
      @NonNull FrameLayout progressContainer) {
    this.rootView = rootView;
    this.preview = preview;
    this.progressContainer = progressContainer;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PreviewProgressBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // If preview is missing, id still holds R.id.preview when the block is left, and
    // progress_container is never looked up.
    missingId: {
      id = R.id.preview;
      SimpleDraweeView preview = ViewBindings.findChildViewById(rootView, id);
      if (preview == null) {
        break missingId;
      }

      id = R.id.progress_container;
      FrameLayout progressContainer = ViewBindings.findChildViewById(rootView, id);
      if (progressContainer == null) {
        break missingId;
      }

      // Both children were found; the root must also be a FrameLayout or the cast throws
      // ClassCastException.
      return new PreviewProgressBinding((FrameLayout) rootView, preview, progressContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
