/*
 * Gives typed, non-null access to the twelve child views of a card whose root is a
 * ConstraintLayout: a FrameLayout, a CardView, a plain View, an AppCompatImageView, four
 * SimpleDraweeView slots and four text views. Only bind is offered, so the caller inflates the
 * card and passes its root in. bind looks up each child by ID in a fixed order and either builds
 * the object or throws, naming the first child it could not find.
 */
package app.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.facebook.drawee.view.SimpleDraweeView;
import com.style.personal.R;

public final class PackCardBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout addContainer;

  @NonNull
  public final CardView bg;

  /**
   * Declared as a plain View, so only View methods are reachable without a cast.
   */
  @NonNull
  public final View bgCount;

  @NonNull
  public final AppCompatImageView icDownload;

  /**
   * img1 to img4 are four separate fields rather than an array, so code that fills them must
   * address each one by name.
   */
  @NonNull
  public final SimpleDraweeView img1;

  @NonNull
  public final SimpleDraweeView img2;

  @NonNull
  public final SimpleDraweeView img3;

  @NonNull
  public final SimpleDraweeView img4;

  @NonNull
  public final AppCompatTextView numDownload;

  @NonNull
  public final AppCompatTextView stickerCount;

  @NonNull
  public final AppCompatTextView textView;

  @NonNull
  public final TextView title;

  private PackCardBinding(@NonNull ConstraintLayout rootView, @NonNull FrameLayout addContainer,
      @NonNull CardView bg, @NonNull View bgCount, @NonNull AppCompatImageView icDownload,
      @NonNull SimpleDraweeView img1, @NonNull SimpleDraweeView img2, @NonNull SimpleDraweeView img3,
      @NonNull SimpleDraweeView img4, @NonNull AppCompatTextView numDownload,
      @NonNull AppCompatTextView stickerCount, @NonNull AppCompatTextView textView,
      @NonNull TextView title) {
    this.rootView = rootView;
    this.addContainer = addContainer;
    this.bg = bg;
    this.bgCount = bgCount;
    this.icDownload = icDownload;
    this.img1 = img1;
    this.img2 = img2;
    this.img3 = img3;
    this.img4 = img4;
    this.numDownload = numDownload;
    this.stickerCount = stickerCount;
    this.textView = textView;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * rootView must be a ConstraintLayout because of the final cast. Any other root type fails with
   * ClassCastException, and only after all twelve lookups succeed.
   */
  @NonNull
  public static PackCardBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block lets each failed lookup jump straight to the error path. id is reassigned
    // before every lookup, so on break it holds the ID that failed. For example, if num_download
    // is absent but the eight views before it exist, checking stops there and the exception names
    // num_download.
    missingId: {
      id = R.id.add_container;
      // findChildViewById searches the subtrees of rootView's children and returns null when
      // nothing matches, which this code treats as missing.
      FrameLayout addContainer = ViewBindings.findChildViewById(rootView, id);
      if (addContainer == null) {
        break missingId;
      }

      id = R.id.bg;
      CardView bg = ViewBindings.findChildViewById(rootView, id);
      if (bg == null) {
        break missingId;
      }

      id = R.id.bg_count;
      View bgCount = ViewBindings.findChildViewById(rootView, id);
      if (bgCount == null) {
        break missingId;
      }

      id = R.id.ic_download;
      AppCompatImageView icDownload = ViewBindings.findChildViewById(rootView, id);
      if (icDownload == null) {
        break missingId;
      }

      id = R.id.img1;
      SimpleDraweeView img1 = ViewBindings.findChildViewById(rootView, id);
      if (img1 == null) {
        break missingId;
      }

      id = R.id.img2;
      SimpleDraweeView img2 = ViewBindings.findChildViewById(rootView, id);
      if (img2 == null) {
        break missingId;
      }

      id = R.id.img3;
      SimpleDraweeView img3 = ViewBindings.findChildViewById(rootView, id);
      if (img3 == null) {
        break missingId;
      }

      id = R.id.img4;
      SimpleDraweeView img4 = ViewBindings.findChildViewById(rootView, id);
      if (img4 == null) {
        break missingId;
      }

      id = R.id.num_download;
      AppCompatTextView numDownload = ViewBindings.findChildViewById(rootView, id);
      if (numDownload == null) {
        break missingId;
      }

      id = R.id.sticker_count;
      AppCompatTextView stickerCount = ViewBindings.findChildViewById(rootView, id);
      if (stickerCount == null) {
        break missingId;
      }

      id = R.id.textView;
      AppCompatTextView textView = ViewBindings.findChildViewById(rootView, id);
      if (textView == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      return new PackCardBinding((ConstraintLayout) rootView, addContainer, bg, bgCount,
          icDownload, img1, img2, img3, img4, numDownload, stickerCount, textView, title);
    }
    // getResourceName turns the numeric ID into its package:type/name string for the message. It
    // throws Resources.NotFoundException if the ID is not a known resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
