/*
 * Wraps a RectFrameLayout root and the single SimpleDraweeView inside it, produced by bind from a
 * view that is already inflated. If the preview ID is not found under the root, bind throws a
 * NullPointerException carrying the resource name rather than returning a binding.
 */
package app.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.facebook.drawee.view.SimpleDraweeView;
import com.style.personal.R;
import com.bratelio.sticker.ads.widget.RectFrameLayout;

public final class DraweePreviewBinding implements ViewBinding {
  @NonNull
  private final RectFrameLayout rootView;

  @NonNull
  public final SimpleDraweeView preview;

  private DraweePreviewBinding(@NonNull RectFrameLayout rootView,
      @NonNull SimpleDraweeView preview) {
    this.rootView = rootView;
    this.preview = preview;
  }

  @Override
  @NonNull
  public RectFrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DraweePreviewBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.preview;
      SimpleDraweeView preview = ViewBindings.findChildViewById(rootView, id);
      if (preview == null) {
        break missingId;
      }

      // The cast succeeds only when the passed root is a RectFrameLayout; any other type fails
      // with ClassCastException after the child lookup has already passed.
      return new DraweePreviewBinding((RectFrameLayout) rootView, preview);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
