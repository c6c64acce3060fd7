/*
 * Wraps an already-inflated FrameLayout tree containing a required TextView with id text. bind
 * exposes the root a second time as contentLayout and throws with the text view's resource name
 * when that view is absent.
 */
package app.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import com.style.personal.R;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class TextOnlyBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout contentLayout;

  @NonNull
  public final TextView text;

  private TextOnlyBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout contentLayout,
      @NonNull TextView text) {
    this.rootView = rootView;
    this.contentLayout = contentLayout;
    this.text = text;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * A root that is not a FrameLayout throws ClassCastException before any lookup.
   */
  @NonNull
  public static TextOnlyBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // contentLayout is the root itself rather than a looked-up child, so contentLayout and
      // getRoot() are the same view.
      FrameLayout contentLayout = (FrameLayout) rootView;
      id = R.id.text;
      TextView text = ViewBindings.findChildViewById(rootView, id);
      if (text == null) {
        break missingId;
      }

      // The root and contentLayout arguments are the same rootView, cast to FrameLayout twice.
      return new TextOnlyBinding((FrameLayout) rootView, contentLayout, text);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
