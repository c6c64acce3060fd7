/*
 * Holds the icon ImageView and title TextView of a ConstraintLayout-rooted sticker item, resolved
 * once by bind so later updates need no lookups. bind finds ic_sticker and then title_sticker
 * under the root. It throws a NullPointerException naming the first of the two that is missing.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.style.personal.R;

public final class StickerItemBinding2 implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView icSticker;

  @NonNull
  public final TextView titleSticker;

  private StickerItemBinding2(@NonNull ConstraintLayout rootView, @NonNull ImageView icSticker,
      @NonNull TextView titleSticker) {
    this.rootView = rootView;
    this.icSticker = icSticker;
    this.titleSticker = titleSticker;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StickerItemBinding2 bind(@NonNull View rootView) {
    int id;
    // The labeled block gives both lookups one error path; id records which lookup was running
    // when control broke out.
    missingId: {
      id = R.id.ic_sticker;
      ImageView icSticker = ViewBindings.findChildViewById(rootView, id);
      if (icSticker == null) {
        break missingId;
      }

      id = R.id.title_sticker;
      TextView titleSticker = ViewBindings.findChildViewById(rootView, id);
      if (titleSticker == null) {
        break missingId;
      }

      // rootView itself must be a ConstraintLayout; only its children are searched.
      return new StickerItemBinding2((ConstraintLayout) rootView, icSticker, titleSticker);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
