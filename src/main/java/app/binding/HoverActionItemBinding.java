/*
 * Holds typed references to the views of the item_hover_action layout, whose root is a
 * ConstraintLayout. inflate produces the view tree and passes it to bind. bind looks up four
 * children by ID, fails fast on the first missing ID and fills the final fields through the
 * private constructor.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.style.personal.R;

public final class HoverActionItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CardView ad;

  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final Guideline guideline;

  @NonNull
  public final ImageView shadow;

  private HoverActionItemBinding(@NonNull ConstraintLayout rootView, @NonNull CardView adCard,
      @NonNull ConstraintLayout container, @NonNull ImageView icon, @NonNull Guideline guideline,
      @NonNull ImageView shadow) {
    this.rootView = rootView;
    this.ad = adCard;
    this.container = container;
    this.icon = icon;
    this.guideline = guideline;
    this.shadow = shadow;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HoverActionItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false here, so the view is attached only through addView below; with
    // attachToParent true, a null parent fails at that call.
    View root = inflater.inflate(R.layout.item_hover_action, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HoverActionItemBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so the exception can name the missing one.
    int id;
    missingId: {
      id = R.id.ad;
      CardView adCard = ViewBindings.findChildViewById(rootView, id);
      if (adCard == null) {
        break missingId;
      }

      // container is not looked up, because findChildViewById searches only the subtrees of the
      // root's children. The root is cast and used directly instead, so container and getRoot
      // return the same object.
      ConstraintLayout container = (ConstraintLayout) rootView;

      id = R.id.icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      // The Guideline is bound like any other child view, so the layout must give it the ID line.
      id = R.id.line;
      Guideline guideline = ViewBindings.findChildViewById(rootView, id);
      if (guideline == null) {
        break missingId;
      }

      id = R.id.shadow;
      ImageView shadow = ViewBindings.findChildViewById(rootView, id);
      if (shadow == null) {
        break missingId;
      }

      return new HoverActionItemBinding((ConstraintLayout) rootView, adCard, container, icon,
          guideline, shadow);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
