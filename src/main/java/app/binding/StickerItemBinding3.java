/*
 * Binds a view whose root is a ConstraintLayout to an ImageView and a TextView found by id,
 * throwing a NullPointerException that names the first absent id. Only bind exists, so the caller
 * provides the inflated view.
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

public final class StickerItemBinding3 implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final TextView nameText;

  private StickerItemBinding3(@NonNull ConstraintLayout rootView, @NonNull ImageView icon,
      @NonNull TextView nameText) {
    this.rootView = rootView;
    this.icon = icon;
    this.nameText = nameText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StickerItemBinding3 bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The id imageView2 is bound to the field icon, and name to nameText; look up the layout by
      // these ids.
      id = R.id.imageView2;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.name;
      TextView nameText = ViewBindings.findChildViewById(rootView, id);
      if (nameText == null) {
        break missingId;
      }

      // Throws ClassCastException if the root view is not a ConstraintLayout.
      return new StickerItemBinding3((ConstraintLayout) rootView, icon, nameText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
