/*
 * Binds an inflated FrameLayout row holding an image and a text view, failing with the resource
 * name of the first child it cannot find.
 */
package app.report.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.calrolin.libs.stickerpackuser.R;

public final class ImageItemBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView image;

  @NonNull
  public final TextView text;

  private ImageItemBinding(@NonNull FrameLayout rootView, @NonNull ImageView image,
     @NonNull TextView text) {
     this.rootView = rootView;

     this.image = image;

     this.text = text;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ImageItemBinding bind(@NonNull View rootView) {
      int id;
      // The image is looked up before the text, and id always holds the last ID searched, so a
      // break reports the right one.
      missingId: {
        id = R.id.l;
        ImageView image = ViewBindings.findChildViewById(rootView, id);
        if (image == null) {
           break missingId;
        }

        id = R.id.G;
        TextView text = ViewBindings.findChildViewById(rootView, id);
        if (text == null) {
           break missingId;
        }

     // Both children were found; casting the root assumes the layout's root is a FrameLayout.
     return new ImageItemBinding((FrameLayout) rootView, image, text);
      }
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
  }
}
