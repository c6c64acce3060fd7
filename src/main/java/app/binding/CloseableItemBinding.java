/*
 * Wraps an already inflated view whose root is a ConstraintLayout and resolves its close button,
 * image and name text once in bind, so callers read final fields instead of repeating lookups.
 * Only bind is offered, so the caller inflates the layout and passes the root in.
 */
package app.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.style.personal.R;

public final class CloseableItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout closeBtn;

  @NonNull
  public final ImageView imageView2;

  @NonNull
  public final TextView nameText;

  /**
   * The name parameter is stored in the nameText field. The constructor is private, so every
   * instance comes from bind after all three views were found.
   */
  private CloseableItemBinding(@NonNull ConstraintLayout rootView, @NonNull FrameLayout closeBtn,
      @NonNull ImageView imageView2, @NonNull TextView name) {
    this.rootView = rootView;
    this.closeBtn = closeBtn;
    this.imageView2 = imageView2;
    this.nameText = name;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CloseableItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // id is written before each lookup so that, after a break, it still holds the ID that failed
      // and the exception can name it.
      id = R.id.close_btn;
      FrameLayout closeBtn = ViewBindings.findChildViewById(rootView, id);
      if (closeBtn == null) {
        break missingId;
      }

      id = R.id.imageView2;
      ImageView imageView2 = ViewBindings.findChildViewById(rootView, id);
      if (imageView2 == null) {
        break missingId;
      }

      id = R.id.name;
      TextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      return new CloseableItemBinding((ConstraintLayout) rootView, closeBtn, imageView2, name);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
