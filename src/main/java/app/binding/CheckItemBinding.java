/*
 * Wraps an already-inflated FrameLayout tree holding an ImageView check_btn and a SimpleDraweeView
 * preview. bind looks both up in that order and throws naming the first one missing, so only a
 * complete tree yields a binding.
 */
package app.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.facebook.drawee.view.SimpleDraweeView;
import com.style.personal.R;

public final class CheckItemBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView checkBtn;

  @NonNull
  public final SimpleDraweeView preview;

  /**
   * The checkButton parameter is stored in the field checkBtn; the other parameters keep their
   * field names.
   */
  private CheckItemBinding(@NonNull FrameLayout rootView, @NonNull ImageView checkButton,
      @NonNull SimpleDraweeView preview) {
    this.rootView = rootView;
    this.checkBtn = checkButton;
    this.preview = preview;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CheckItemBinding bind(@NonNull View rootView) {
    int id;
    // If both views are absent, check_btn is named, since id still holds it when the first break
    // runs.
    missingId: {
      id = R.id.check_btn;
      ImageView checkButton = ViewBindings.findChildViewById(rootView, id);
      if (checkButton == null) {
        break missingId;
      }

      id = R.id.preview;
      SimpleDraweeView preview = ViewBindings.findChildViewById(rootView, id);
      if (preview == null) {
        break missingId;
      }

      return new CheckItemBinding((FrameLayout) rootView, checkButton, preview);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
