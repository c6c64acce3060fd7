/*
 * Gives typed access to a FrameLayout whose descendants include a MaterialCardView, a LinearLayout
 * content container, a name TextView and a sticker RecyclerView. Only bind is offered. The caller
 * supplies an inflated view, and bind resolves the four ids in order, then returns the holder or
 * throws naming the first one absent.
 */
package app.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.style.personal.R;

public final class StickerGroupItemBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final MaterialCardView card;

  @NonNull
  public final LinearLayout contentContainer;

  @NonNull
  public final TextView nameText;

  @NonNull
  public final RecyclerView stickerList;

  private StickerGroupItemBinding(@NonNull FrameLayout rootView, @NonNull MaterialCardView card,
      @NonNull LinearLayout contentContainer, @NonNull TextView nameText,
      @NonNull RecyclerView stickerList) {
    this.rootView = rootView;
    this.card = card;
    this.contentContainer = contentContainer;
    this.nameText = nameText;
    this.stickerList = stickerList;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StickerGroupItemBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be reported.
    int id;
    // A break skips the return, so id holds the failed lookup; if both name_tv and sticker_rv are
    // missing, only name_tv is named.
    missingId: {
      id = R.id.card;
      MaterialCardView card = ViewBindings.findChildViewById(rootView, id);
      if (card == null) {
        break missingId;
      }

      id = R.id.content_container;
      LinearLayout contentContainer = ViewBindings.findChildViewById(rootView, id);
      if (contentContainer == null) {
        break missingId;
      }

      id = R.id.name_tv;
      TextView nameText = ViewBindings.findChildViewById(rootView, id);
      if (nameText == null) {
        break missingId;
      }

      // sticker_rv is also resolved by DialogEmotionTemplateBinding; each binding searches only
      // under its own root, so both trees can use it.
      id = R.id.sticker_rv;
      RecyclerView stickerList = ViewBindings.findChildViewById(rootView, id);
      if (stickerList == null) {
        break missingId;
      }

      // The root must be a FrameLayout; the cast runs after the four lookups, so a missing id is
      // reported first.
      return new StickerGroupItemBinding((FrameLayout) rootView, card, contentContainer, nameText,
          stickerList);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
