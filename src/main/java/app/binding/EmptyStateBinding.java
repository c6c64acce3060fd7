/*
 * Holds the image, title and subtitle views of a ConstraintLayout-rooted empty-state layout,
 * resolved once by bind from a view already inflated from the matching layout. Lookups run in the
 * order img, subtitle, title. The first ID not found under the root ends bind with a
 * NullPointerException naming it.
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

public final class EmptyStateBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView emptyImg;

  @NonNull
  public final TextView emptySubtitle;

  @NonNull
  public final TextView emptyTitle;

  private EmptyStateBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView emptyImg,
      @NonNull TextView emptySubtitle, @NonNull TextView emptyTitle) {
    this.rootView = rootView;
    this.emptyImg = emptyImg;
    this.emptySubtitle = emptySubtitle;
    this.emptyTitle = emptyTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EmptyStateBinding bind(@NonNull View rootView) {
    int id;
    // Order matters only for the error message: if both subtitle and title are missing, the
    // exception names empty_subtitle because it is checked first.
    missingId: {
      id = R.id.empty_img;
      ImageView emptyImg = ViewBindings.findChildViewById(rootView, id);
      if (emptyImg == null) {
        break missingId;
      }

      id = R.id.empty_subtitle;
      TextView emptySubtitle = ViewBindings.findChildViewById(rootView, id);
      if (emptySubtitle == null) {
        break missingId;
      }

      id = R.id.empty_title;
      TextView emptyTitle = ViewBindings.findChildViewById(rootView, id);
      if (emptyTitle == null) {
        break missingId;
      }

      // rootView must be a ConstraintLayout for this cast to succeed; otherwise ClassCastException
      // is thrown even though all three children were found.
      return new EmptyStateBinding((ConstraintLayout) rootView, emptyImg, emptySubtitle,
          emptyTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
