/*
 * Binds an already inflated view whose root FrameLayout is also exposed as content, with one
 * required text child; there is no inflate helper.
 */
package app.report.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.calrolin.libs.stickerpackuser.R;

public final class FrameTextBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout content;

  @NonNull
  public final TextView text;

  private FrameTextBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout content,
     @NonNull TextView text) {
     this.rootView = rootView;

     this.content = content;

     this.text = text;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FrameTextBinding bind(@NonNull View rootView) {
      // The root itself serves as content, so content and getRoot return the same view.
      FrameLayout content = (FrameLayout) rootView;
      int id;

      id = R.id.F;
        TextView text = ViewBindings.findChildViewById(rootView, id);
        // A missing text child fails at once with its resource name instead of producing a partial
        // binding.
        if (text == null) {
           throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
        }
     return new FrameTextBinding((FrameLayout) rootView, content, text);
  }
}
