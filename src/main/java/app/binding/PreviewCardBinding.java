/*
 * Wraps an inflated view whose root is a CardView and resolves its name text and SimpleDraweeView
 * preview by ID in bind. Callers inflate the layout themselves, since only bind is provided.
 */
package app.binding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.facebook.drawee.view.SimpleDraweeView;
import com.style.personal.R;

public final class PreviewCardBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final TextView name;

  @NonNull
  public final SimpleDraweeView preview;

  private PreviewCardBinding(@NonNull CardView rootView, @NonNull TextView name,
      @NonNull SimpleDraweeView preview) {
    this.rootView = rootView;
    this.name = name;
    this.preview = preview;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static PreviewCardBinding bind(@NonNull View rootView) {
    int id;
    // name is checked before preview, so when both are absent the exception reports the name ID.
    // id is reassigned before each lookup for that reason.
    missingId: {
      id = R.id.name;
      TextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      id = R.id.preview;
      SimpleDraweeView preview = ViewBindings.findChildViewById(rootView, id);
      if (preview == null) {
        break missingId;
      }

      // The root must be a CardView for this cast to succeed.
      return new PreviewCardBinding((CardView) rootView, name, preview);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
