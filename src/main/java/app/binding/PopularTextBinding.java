/*
 * Wraps an already inflated view whose FrameLayout root holds one required TextView, found by id
 * popular_tv.
 */
package app.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.style.personal.R;

public final class PopularTextBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Taken from the view with id popular_tv. The constructor parameter is named popularText but
   * fills this field.
   */
  @NonNull
  public final TextView popularTv;

  private PopularTextBinding(@NonNull FrameLayout rootView, @NonNull TextView popularText) {
    this.rootView = rootView;
    this.popularTv = popularText;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopularTextBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.popular_tv;
      TextView popularText = ViewBindings.findChildViewById(rootView, id);
      if (popularText == null) {
        break missingId;
      }

      // The FrameLayout cast happens only after the lookup succeeds, so an absent popular_tv is
      // reported before a wrong root type.
      return new PopularTextBinding((FrameLayout) rootView, popularText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
