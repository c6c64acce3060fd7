/*
 * Binds an already inflated ConstraintLayout that must contain an ImageView under imageView2 and a
 * TextView under name. bind fails with a NullPointerException naming the first one it cannot find.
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

public final class NameItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final TextView nameText;

  private NameItemBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView imageView,
      @NonNull TextView nameText) {
    this.rootView = rootView;
    this.imageView = imageView;
    this.nameText = nameText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NameItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The lookup returns null both when the id is absent and when the root has no children to
      // search, and either case ends in the exception below.
      ImageView imageView = ViewBindings.findChildViewById(rootView, R.id.imageView2);
      if (imageView == null) {
        id = R.id.imageView2;
        break missingId;
      }
      TextView nameText = ViewBindings.findChildViewById(rootView, R.id.name);
      if (nameText == null) {
        id = R.id.name;
        break missingId;
      }
      // The cast requires a ConstraintLayout root. Both child fields are non-null at this point.
      return new NameItemBinding((ConstraintLayout) rootView, imageView, nameText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
