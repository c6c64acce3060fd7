/*
 * Wraps an already inflated view with a FrameLayout root, exposing an ImageView, a
 * SimpleDraweeView preview and a LinearLayout found by ID. There is no inflate method, so the
 * caller inflates the layout and passes its root to bind. bind either returns a binding with all
 * three children set or throws, naming the first missing one.
 */
package app.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.facebook.drawee.view.SimpleDraweeView;
import com.style.personal.R;

public final class PackDetailStickerBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView packDetailStickerImageCollection;

  @NonNull
  public final SimpleDraweeView preview;

  @NonNull
  public final LinearLayout stickerAdd;

  private PackDetailStickerBinding(@NonNull FrameLayout rootView,
      @NonNull ImageView packDetailStickerImageCollection, @NonNull SimpleDraweeView preview,
      @NonNull LinearLayout stickerAdd) {
    this.rootView = rootView;
    this.packDetailStickerImageCollection = packDetailStickerImageCollection;
    this.preview = preview;
    this.stickerAdd = stickerAdd;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PackDetailStickerBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Lookup order decides which ID is reported when several are missing:
      // pack_detail_sticker_image_collection, then preview, then sticker_add.
      id = R.id.pack_detail_sticker_image_collection;
      ImageView packDetailStickerImageCollection = ViewBindings.findChildViewById(rootView, id);
      if (packDetailStickerImageCollection == null) {
        break missingId;
      }

      id = R.id.preview;
      SimpleDraweeView preview = ViewBindings.findChildViewById(rootView, id);
      if (preview == null) {
        break missingId;
      }

      id = R.id.sticker_add;
      LinearLayout stickerAdd = ViewBindings.findChildViewById(rootView, id);
      if (stickerAdd == null) {
        break missingId;
      }

      // Reached only when all three lookups returned views. The FrameLayout cast still throws
      // ClassCastException if the root is of another type.
      return new PackDetailStickerBinding((FrameLayout) rootView,
          packDetailStickerImageCollection, preview, stickerAdd);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
