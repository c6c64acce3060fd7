/*
 * Binds an already inflated FrameLayout whose required child is a LinearLayout under sticker_add.
 * It has no inflate method, so the caller supplies the view to bind.
 */
package app.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.style.personal.R;

public final class StickerAddBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout stickerAdd;

  private StickerAddBinding(@NonNull FrameLayout rootView, @NonNull LinearLayout stickerAdd) {
    this.rootView = rootView;
    this.stickerAdd = stickerAdd;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StickerAddBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The view must be a descendant of the root. A root whose own id is sticker_add does not
      // count, because only its children are searched.
      LinearLayout stickerAdd = ViewBindings.findChildViewById(rootView, R.id.sticker_add);
      if (stickerAdd == null) {
        id = R.id.sticker_add;
        break missingId;
      }
      // Only a FrameLayout root passes this cast. With sticker_add present, the holder is
      // complete.
      return new StickerAddBinding((FrameLayout) rootView, stickerAdd);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
