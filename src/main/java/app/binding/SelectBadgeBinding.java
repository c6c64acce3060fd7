/*
 * Binds the views of a cell whose root is a RectFrameLayout: a FrameLayout, a TextView, two
 * ImageViews and a SimpleDraweeView. Only bind is provided, so the caller inflates the cell and
 * passes its root. bind checks five IDs in order and throws NullPointerException naming the first
 * one not found.
 */
package app.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.facebook.drawee.view.SimpleDraweeView;
import com.style.personal.R;
import com.bratelio.sticker.ads.widget.RectFrameLayout;

public final class SelectBadgeBinding implements ViewBinding {
  @NonNull
  private final RectFrameLayout rootView;

  @NonNull
  public final FrameLayout selectBadge;

  @NonNull
  public final TextView selectNumTv;

  @NonNull
  public final ImageView selectedBadgeBg;

  @NonNull
  public final ImageView selectedNormalBg;

  @NonNull
  public final SimpleDraweeView stickerPreview;

  private SelectBadgeBinding(@NonNull RectFrameLayout rootView, @NonNull FrameLayout selectBadge,
      @NonNull TextView selectNumTv, @NonNull ImageView selectedBadgeBg,
      @NonNull ImageView selectedNormalBg, @NonNull SimpleDraweeView stickerPreview) {
    this.rootView = rootView;
    this.selectBadge = selectBadge;
    this.selectNumTv = selectNumTv;
    this.selectedBadgeBg = selectedBadgeBg;
    this.selectedNormalBg = selectedNormalBg;
    this.stickerPreview = stickerPreview;
  }

  @Override
  @NonNull
  public RectFrameLayout getRoot() {
    return rootView;
  }

  /**
   * rootView must be a RectFrameLayout. The cast happens only after all five lookups succeed, so a
   * wrong root type surfaces as ClassCastException rather than as the missing-view error.
   */
  @NonNull
  public static SelectBadgeBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each search, so a break leaves it holding the failing ID. If the fourth
    // lookup fails, for instance, id is R.id.selected_normal_bg.
    missingId: {
      id = R.id.select_badge;
      FrameLayout selectBadge = ViewBindings.findChildViewById(rootView, id);
      if (selectBadge == null) {
        break missingId;
      }

      id = R.id.select_num_tv;
      TextView selectNumTv = ViewBindings.findChildViewById(rootView, id);
      if (selectNumTv == null) {
        break missingId;
      }

      id = R.id.selected_badge_bg;
      ImageView selectedBadgeBg = ViewBindings.findChildViewById(rootView, id);
      if (selectedBadgeBg == null) {
        break missingId;
      }

      id = R.id.selected_normal_bg;
      ImageView selectedNormalBg = ViewBindings.findChildViewById(rootView, id);
      if (selectedNormalBg == null) {
        break missingId;
      }

      id = R.id.sticker_preview;
      SimpleDraweeView stickerPreview = ViewBindings.findChildViewById(rootView, id);
      if (stickerPreview == null) {
        break missingId;
      }

      return new SelectBadgeBinding((RectFrameLayout) rootView, selectBadge, selectNumTv,
          selectedBadgeBg, selectedNormalBg, stickerPreview);
    }
    // The message uses the full resource name of whichever ID id holds at the break.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
