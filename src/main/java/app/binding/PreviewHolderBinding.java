/*
 * Wraps a FrameLayout whose one required descendant is a SimpleDraweeView with id preview. Only
 * bind is offered, so the caller supplies an already inflated view and gets back the holder, or a
 * NullPointerException if preview is absent.
 */
package app.binding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.facebook.drawee.view.SimpleDraweeView;
import com.style.personal.R;

public final class PreviewHolderBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final SimpleDraweeView preview;

  private PreviewHolderBinding(@NonNull FrameLayout rootView, @NonNull SimpleDraweeView preview) {
    this.rootView = rootView;
    this.preview = preview;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PreviewHolderBinding bind(@NonNull View rootView) {
    // With a single lookup, id can only be R.id.preview when the throw is reached.
    int id;
    missingId: {
      id = R.id.preview;
      SimpleDraweeView preview = ViewBindings.findChildViewById(rootView, id);
      if (preview == null) {
        break missingId;
      }

      // The cast requires a FrameLayout root; preview is resolved first, so its absence is
      // reported before a wrong root type.
      return new PreviewHolderBinding((FrameLayout) rootView, preview);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
