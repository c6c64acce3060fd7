/*
 * Binds an already inflated view with a LinearLayout root to typed fields: a FrameLayout
 * container, a TextView, an AVLoadingIndicatorView and a LinearLayout. Only bind is offered, so
 * the caller inflates or includes the layout elsewhere and passes its root in. bind looks up each
 * id in order and builds the instance once all four are found. Otherwise it throws a
 * NullPointerException naming the first id it could not find.
 */
package app.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.calrolin.uikit.widget.AVLoadingIndicatorView;
import com.style.personal.R;

public final class StickerEmptyBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout emptyContainer;

  @NonNull
  public final TextView getStickerButton;

  @NonNull
  public final AVLoadingIndicatorView loadingIndicator;

  @NonNull
  public final LinearLayout recommendContainer;

  private StickerEmptyBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout emptyContainer, @NonNull TextView getStickerButton,
      @NonNull AVLoadingIndicatorView loadingIndicator, @NonNull LinearLayout recommendContainer) {
    this.rootView = rootView;
    this.emptyContainer = emptyContainer;
    this.getStickerButton = getStickerButton;
    this.loadingIndicator = loadingIndicator;
    this.recommendContainer = recommendContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * rootView must be a LinearLayout that holds all four ids among its descendants; any view
   * inflated from the matching layout qualifies.
   */
  @NonNull
  public static StickerEmptyBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.empty_container;
      FrameLayout emptyContainer = ViewBindings.findChildViewById(rootView, id);
      if (emptyContainer == null) {
        break missingId;
      }

      // get_sticker_btn feeds getStickerButton and must be a TextView or a subclass of it.
      id = R.id.get_sticker_btn;
      TextView getStickerButton = ViewBindings.findChildViewById(rootView, id);
      if (getStickerButton == null) {
        break missingId;
      }

      // The id is loading while the field is loadingIndicator. The view must be an
      // AVLoadingIndicatorView, or the assignment throws ClassCastException.
      id = R.id.loading;
      AVLoadingIndicatorView loadingIndicator = ViewBindings.findChildViewById(rootView, id);
      if (loadingIndicator == null) {
        break missingId;
      }

      id = R.id.recommend_container;
      LinearLayout recommendContainer = ViewBindings.findChildViewById(rootView, id);
      if (recommendContainer == null) {
        break missingId;
      }

      return new StickerEmptyBinding((LinearLayout) rootView, emptyContainer, getStickerButton,
          loadingIndicator, recommendContainer);
    }
    // Turns the failed numeric id into its resource name, such as
    // <package>:id/recommend_container, for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
