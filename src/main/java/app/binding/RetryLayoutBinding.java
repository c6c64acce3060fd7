/*
 * Exposes the RelativeLayout root of an already-inflated view together with its center
 * LinearLayout and its CardBtn retry button. bind is the only factory, so the view must be
 * inflated before bind is called. It checks center first, then retry_button, and throws naming the
 * first one missing.
 */
package app.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.style.personal.R;
import com.bratelio.sticker.widgets.CardBtn;

public final class RetryLayoutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout centerContainer;

  @NonNull
  public final CardBtn retryButton;

  private RetryLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout centerContainer, @NonNull CardBtn retryButton) {
    this.rootView = rootView;
    this.centerContainer = centerContainer;
    this.retryButton = retryButton;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RetryLayoutBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so the exception can name the missing one.
    int id;
    // Because center is checked first, a root lacking both children reports center, not
    // retry_button.
    missingId: {
      id = R.id.center;
      LinearLayout centerContainer = ViewBindings.findChildViewById(rootView, id);
      if (centerContainer == null) {
        break missingId;
      }

      id = R.id.retry_button;
      CardBtn retryButton = ViewBindings.findChildViewById(rootView, id);
      if (retryButton == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root passed in is not a RelativeLayout.
      return new RetryLayoutBinding((RelativeLayout) rootView, centerContainer, retryButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
