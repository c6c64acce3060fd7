/*
 * Binds a FrameLayout-rooted preview item holding an indicator view and an image preview. bind
 * looks up the indicator first and the preview second, and throws with the name of whichever is
 * missing first.
 */
package app.binding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.facebook.drawee.view.SimpleDraweeView;
import com.style.personal.R;

public final class PreviewIndicatorBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Typed as a plain View, so any view class with the indicator id satisfies bind; callers needing
   * a specific type must cast it themselves.
   */
  @NonNull
  public final View indicator;

  @NonNull
  public final SimpleDraweeView preview;

  private PreviewIndicatorBinding(@NonNull FrameLayout rootView, @NonNull View indicator,
      @NonNull SimpleDraweeView preview) {
    this.rootView = rootView;
    this.indicator = indicator;
    this.preview = preview;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PreviewIndicatorBinding bind(@NonNull View rootView) {
    // id always holds the view being looked up, so a missing one can be named in the exception.
    int id;
    missingId: {
      id = R.id.indicator;
      View indicator = ViewBindings.findChildViewById(rootView, id);
      if (indicator == null) {
        break missingId;
      }

      id = R.id.preview;
      SimpleDraweeView preview = ViewBindings.findChildViewById(rootView, id);
      if (preview == null) {
        break missingId;
      }

      return new PreviewIndicatorBinding((FrameLayout) rootView, indicator, preview);
    }
    // For example, a layout with a preview but no indicator fails on the first lookup, and the
    // message names the indicator id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
