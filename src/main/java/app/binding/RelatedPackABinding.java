/*
 * Binds an already inflated related-pack card and finds its five required children in order: fire
 * flag, title, author, count and thumbnail. It returns them with the root, or throws a
 * NullPointerException naming the first one missing. There is no inflate method, so the caller
 * supplies the view, and the root may be any View type since no cast is made.
 */
package app.binding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.facebook.drawee.view.SimpleDraweeView;
import com.style.personal.R;

/** Binds the related-pack card of style A (item_pack_related_a): thumb, fire flag, title, author, count. */
public final class RelatedPackABinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final View fireFlag;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView author;

  @NonNull
  public final TextView stickerCount;

  @NonNull
  public final SimpleDraweeView thumb;

  private RelatedPackABinding(@NonNull View rootView, @NonNull View fireFlag, @NonNull TextView title,
      @NonNull TextView author, @NonNull TextView stickerCount, @NonNull SimpleDraweeView thumb) {
    this.rootView = rootView;
    this.fireFlag = fireFlag;
    this.title = title;
    this.author = author;
    this.stickerCount = stickerCount;
    this.thumb = thumb;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static RelatedPackABinding bind(@NonNull View rootView) {
    // Tracks the id currently being looked up so the code after the labeled block can name it in
    // the error.
    int id;
    missingId: {
      id = R.id.fire_flag;
      // The search starts at the root's children, so the root cannot stand in for any required
      // child. A root that is not a ViewGroup fails here on the first lookup.
      View fireFlag = ViewBindings.findChildViewById(rootView, id);
      if (fireFlag == null) {
        break missingId;
      }
      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }
      id = R.id.author;
      TextView author = ViewBindings.findChildViewById(rootView, id);
      if (author == null) {
        break missingId;
      }
      id = R.id.sticker_count;
      TextView stickerCount = ViewBindings.findChildViewById(rootView, id);
      if (stickerCount == null) {
        break missingId;
      }
      id = R.id.thumb;
      // findChildViewById is generic, so a view with this id that is not a SimpleDraweeView throws
      // ClassCastException on assignment rather than returning null.
      SimpleDraweeView thumb = ViewBindings.findChildViewById(rootView, id);
      if (thumb == null) {
        break missingId;
      }
      // The root is kept as a plain View, unlike the bindings that cast it to a layout class.
      return new RelatedPackABinding(rootView, fireFlag, title, author, stickerCount, thumb);
    }
    // Reached only through a break; id still holds the lookup that returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
