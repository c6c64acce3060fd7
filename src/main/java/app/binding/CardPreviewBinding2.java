/*
 * Binds an inflated card preview layout with a FrameLayout root to typed fields for two CardView
 * children and an image view. bind looks the three children up in a fixed order and either builds
 * the binding with all of them or throws naming the first id it could not find.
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

public final class CardPreviewBinding2 implements ViewBinding {
  @NonNull
  private final FrameLayout root;

  @NonNull
  public final CardView card;

  @NonNull
  public final CardView internalCard;

  @NonNull
  public final SimpleDraweeView preview;

  private CardPreviewBinding2(@NonNull FrameLayout root, @NonNull CardView card,
      @NonNull CardView internalCard, @NonNull SimpleDraweeView preview) {
    this.root = root;
    this.card = card;
    this.internalCard = internalCard;
    this.preview = preview;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return root;
  }

  @NonNull
  public static CardPreviewBinding2 bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing id is reported.
    int id;
    // Each step assigns id before searching, so leaving the block early keeps the failed id for
    // the message below; reaching the return means all three were found.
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

      // The root is cast, not searched for, so a root other than a FrameLayout fails with
      // ClassCastException.
      return new CardPreviewBinding2((FrameLayout) rootView, card, internalCard, preview);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
