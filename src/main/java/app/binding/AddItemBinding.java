/*
 * Wraps an already-inflated view tree whose root is a RectFrameLayout and which must contain an
 * AppCompatImageView with id add_item. There is no inflate, so callers inflate the layout
 * themselves and then call bind.
 */
package app.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.style.personal.R;
import com.bratelio.sticker.ads.widget.RectFrameLayout;

public final class AddItemBinding implements ViewBinding {
  @NonNull
  private final RectFrameLayout rootView;

  @NonNull
  public final AppCompatImageView addItem;

  private AddItemBinding(@NonNull RectFrameLayout rootView,
      @NonNull AppCompatImageView addItem) {
    this.rootView = rootView;
    this.addItem = addItem;
  }

  @Override
  @NonNull
  public RectFrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AddItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.add_item;
      AppCompatImageView addItem = ViewBindings.findChildViewById(rootView, id);
      if (addItem == null) {
        break missingId;
      }

      // A root that is not a RectFrameLayout fails here with ClassCastException, after the
      // add_item lookup has already passed.
      return new AddItemBinding((RectFrameLayout) rootView, addItem);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
