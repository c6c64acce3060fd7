/*
 * Wraps a preview card layout whose root is a FrameLayout and exposes a CardView and an image view
 * found by id. bind requires both and reports the first missing one by resource name. There is no
 * inflate method, so callers pass a view they inflated themselves.
 */
package app.binding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.facebook.drawee.view.SimpleDraweeView;
import com.style.personal.R;

public final class PreviewCardBinding2 implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final CardView card;

  @NonNull
  public final SimpleDraweeView preview;

  private PreviewCardBinding2(@NonNull FrameLayout rootView, @NonNull CardView card,
      @NonNull SimpleDraweeView preview) {
    this.rootView = rootView;
    this.card = card;
    this.preview = preview;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PreviewCardBinding2 bind(@NonNull View rootView) {
    // id always holds the view being looked up, so a missing one can be named in the exception.
    int id;
    missingId: {
      id = R.id.card;
      // Because findChildViewById skips the root itself, this card must be a descendant of the
      // FrameLayout root, not the root.
      CardView card = ViewBindings.findChildViewById(rootView, id);
      if (card == null) {
        break missingId;
      }

      id = R.id.preview;
      SimpleDraweeView preview = ViewBindings.findChildViewById(rootView, id);
      if (preview == null) {
        break missingId;
      }

      // Both fields are non-null here; the FrameLayout cast is the last check that can still fail.
      return new PreviewCardBinding2((FrameLayout) rootView, card, preview);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
