/*
 * Binds an inflated sticker preview layout, rooted in a FrameLayout, to four children: a cover
 * FrameLayout, a progress bar with its FrameLayout container, and an image view. bind checks the
 * ids in fixed order and either constructs the binding with all four or throws naming the first
 * one it could not find.
 */
package app.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.facebook.drawee.view.SimpleDraweeView;
import com.style.personal.R;

public final class StickerPreviewBinding implements ViewBinding {
  @NonNull
  private final FrameLayout root;

  @NonNull
  public final FrameLayout blockCover;

  @NonNull
  public final ProgressBar loadingProgress;

  @NonNull
  public final FrameLayout progressContainer;

  @NonNull
  public final SimpleDraweeView stickerPreview;

  private StickerPreviewBinding(@NonNull FrameLayout root, @NonNull FrameLayout blockCover,
      @NonNull ProgressBar loadingProgress, @NonNull FrameLayout progressContainer,
      @NonNull SimpleDraweeView stickerPreview) {
    this.root = root;
    this.blockCover = blockCover;
    this.loadingProgress = loadingProgress;
    this.progressContainer = progressContainer;
    this.stickerPreview = stickerPreview;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return root;
  }

  @NonNull
  public static StickerPreviewBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing id is reported.
    int id;
    // Each lookup first stores its id, so a break leaves id on the missing view; for example,
    // without loading_progress the search stops before progress_container and sticker_preview.
    missingId: {
      id = R.id.block_cover;
      FrameLayout blockCover = ViewBindings.findChildViewById(rootView, id);
      if (blockCover == null) {
        break missingId;
      }

      id = R.id.loading_progress;
      ProgressBar loadingProgress = ViewBindings.findChildViewById(rootView, id);
      if (loadingProgress == null) {
        break missingId;
      }

      id = R.id.progress_container;
      // progressContainer and loadingProgress are looked up independently by id; bind does not
      // check that one is inside the other.
      FrameLayout progressContainer = ViewBindings.findChildViewById(rootView, id);
      if (progressContainer == null) {
        break missingId;
      }

      id = R.id.sticker_preview;
      SimpleDraweeView stickerPreview = ViewBindings.findChildViewById(rootView, id);
      if (stickerPreview == null) {
        break missingId;
      }

      // The root is cast only here, after all four lookups pass, so a missing child is reported
      // even when the root type is also wrong.
      return new StickerPreviewBinding((FrameLayout) rootView, blockCover, loadingProgress,
          progressContainer, stickerPreview);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
