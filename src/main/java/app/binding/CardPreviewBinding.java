/*
 * Holds typed references to the three required views of a frame-rooted card preview layout: an
 * outer CardView, an inner CardView and a SimpleDraweeView. The static bind method looks up each
 * view by ID in a fixed order. On the first view it cannot find, it throws instead of returning a
 * partial binding. getRoot hands back the same root view that was passed to bind.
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

public final class CardPreviewBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final CardView card;

  @NonNull
  public final CardView internalCard;

  @NonNull
  public final SimpleDraweeView preview;

  private CardPreviewBinding(@NonNull FrameLayout rootView, @NonNull CardView card,
      @NonNull CardView internalCard, @NonNull SimpleDraweeView preview) {
    this.rootView = rootView;
    this.card = card;
    this.internalCard = internalCard;
    this.preview = preview;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * rootView must be a FrameLayout, because the cast on success throws ClassCastException for any
   * other type; findChildViewById searches only below the root, never the root itself.
   */
  @NonNull
  public static CardPreviewBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block gives every failed lookup one shared error path, with id still holding the
    // ID that failed; e.g. if card is found but internal_card is not, id is R.id.internal_card
    // when the block exits.
    missingId: {
      id = R.id.card;
      CardView card = ViewBindings.findChildViewById(rootView, id);
      if (card == null) {
        break missingId;
      }

      id = R.id.internal_card;
      CardView internalCard = ViewBindings.findChildViewById(rootView, id);
      if (internalCard == null) {
        break missingId;
      }

      id = R.id.preview;
      SimpleDraweeView preview = ViewBindings.findChildViewById(rootView, id);
      if (preview == null) {
        break missingId;
      }

      return new CardPreviewBinding((FrameLayout) rootView, card, internalCard, preview);
    }
    // getResourceName turns the numeric ID into its full resource name, so the exception text
    // shows a readable ID rather than a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
