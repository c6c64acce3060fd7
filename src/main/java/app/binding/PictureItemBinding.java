/*
 * Binds the picture_item layout, a RectFrameLayout root with a preview image, a multi_box
 * container and a multi_num image, into typed fields. inflate produces the tree and passes it to
 * bind, which finds the three children in order and throws naming the first absent id.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.facebook.drawee.view.SimpleDraweeView;
import com.style.personal.R;
import com.bratelio.sticker.ads.widget.RectFrameLayout;

public final class PictureItemBinding implements ViewBinding {
  /**
   * Typed as RectFrameLayout, not FrameLayout, because bind casts the root to that class and
   * getRoot returns it as such.
   */
  @NonNull
  private final RectFrameLayout rootView;

  @NonNull
  public final FrameLayout multiBox;

  @NonNull
  public final SimpleDraweeView multiNum;

  @NonNull
  public final SimpleDraweeView preview;

  private PictureItemBinding(@NonNull RectFrameLayout rootView, @NonNull FrameLayout multiBox,
      @NonNull SimpleDraweeView multiNum, @NonNull SimpleDraweeView preview) {
    this.rootView = rootView;
    this.multiBox = multiBox;
    this.multiNum = multiNum;
    this.preview = preview;
  }

  @Override
  @NonNull
  public RectFrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PictureItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false keeps the returned view the item root for bind; with attachToParent true,
    // parent must be non-null for the addView call.
    View root = inflater.inflate(R.layout.picture_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PictureItemBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // multi_box is checked first, so a layout lacking both multi_box and preview reports
    // multi_box.
    missingId: {
      id = R.id.multi_box;
      FrameLayout multiBox = ViewBindings.findChildViewById(rootView, id);
      if (multiBox == null) {
        break missingId;
      }

      id = R.id.multi_num;
      SimpleDraweeView multiNum = ViewBindings.findChildViewById(rootView, id);
      if (multiNum == null) {
        break missingId;
      }

      id = R.id.preview;
      SimpleDraweeView preview = ViewBindings.findChildViewById(rootView, id);
      if (preview == null) {
        break missingId;
      }

      return new PictureItemBinding((RectFrameLayout) rootView, multiBox, multiNum, preview);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
