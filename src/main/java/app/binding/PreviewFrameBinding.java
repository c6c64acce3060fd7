/*
 * Wraps an already-inflated FrameLayout tree with a required SimpleDraweeView preview and exposes
 * the root a second time as container. bind finds preview or throws with its resource name.
 */
package app.binding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.facebook.drawee.view.SimpleDraweeView;
import com.style.personal.R;

public final class PreviewFrameBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout container;

  @NonNull
  public final SimpleDraweeView preview;

  private PreviewFrameBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout container,
      @NonNull SimpleDraweeView preview) {
    this.rootView = rootView;
    this.container = container;
    this.preview = preview;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PreviewFrameBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // container is the root itself, not a looked-up child, so container and getRoot() return the
      // same view. This cast runs before the lookup, so a root that is not a FrameLayout throws
      // ClassCastException first.
      FrameLayout container = (FrameLayout) rootView;
      id = R.id.preview;
      SimpleDraweeView preview = ViewBindings.findChildViewById(rootView, id);
      if (preview == null) {
        break missingId;
      }

      return new PreviewFrameBinding((FrameLayout) rootView, container, preview);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
