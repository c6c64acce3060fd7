/*
 * Binds a layout whose FrameLayout root holds four MaterialCardView buttons and two ImageViews.
 * inflate builds the tree from R.layout.layout_sticker_operation_bar_view and passes the root to
 * bind, and bind can also wrap a tree inflated elsewhere. Lookups run in a fixed order, and only a
 * complete set of six views yields an instance.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.style.personal.R;

public final class StickerOperationBarBinding implements ViewBinding {
  /**
   * The FrameLayout passed to bind, returned by getRoot with the narrowed type.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final MaterialCardView collectionButton;

  /**
   * Looked up under collection_iv on its own, independently of collection_btn, since the search
   * covers every view below the root.
   */
  @NonNull
  public final ImageView collectionIcon;

  @NonNull
  public final MaterialCardView editButton;

  @NonNull
  public final MaterialCardView favorButton;

  /**
   * Found under favor_iv by its own lookup, in the same way as collectionIcon.
   */
  @NonNull
  public final ImageView favorIcon;

  @NonNull
  public final MaterialCardView normalDownloadButton;

  private StickerOperationBarBinding(@NonNull FrameLayout rootView,
      @NonNull MaterialCardView collectionButton, @NonNull ImageView collectionIcon,
      @NonNull MaterialCardView editButton, @NonNull MaterialCardView favorButton,
      @NonNull ImageView favorIcon, @NonNull MaterialCardView normalDownloadButton) {
    this.rootView = rootView;
    this.collectionButton = collectionButton;
    this.collectionIcon = collectionIcon;
    this.editButton = editButton;
    this.favorButton = favorButton;
    this.favorIcon = favorIcon;
    this.normalDownloadButton = normalDownloadButton;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StickerOperationBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With false, inflate returns the layout root instead of parent, while a non-null parent still
    // supplies the layout params.
    View root = inflater.inflate(R.layout.layout_sticker_operation_bar_view, parent, false);
    // Needs a non-null parent when attachToParent is true, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Only the first missing id is reported: a tree lacking both edit_btn and favor_iv fails naming
   * edit_btn.
   */
  @NonNull
  public static StickerOperationBarBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its id for the error message.
    int id;
    missingId: {
      id = R.id.collection_btn;
      MaterialCardView collectionButton = ViewBindings.findChildViewById(rootView, id);
      if (collectionButton == null) {
        break missingId;
      }

      id = R.id.collection_iv;
      ImageView collectionIcon = ViewBindings.findChildViewById(rootView, id);
      if (collectionIcon == null) {
        break missingId;
      }

      id = R.id.edit_btn;
      MaterialCardView editButton = ViewBindings.findChildViewById(rootView, id);
      if (editButton == null) {
        break missingId;
      }

      id = R.id.favor_btn;
      MaterialCardView favorButton = ViewBindings.findChildViewById(rootView, id);
      if (favorButton == null) {
        break missingId;
      }

      id = R.id.favor_iv;
      ImageView favorIcon = ViewBindings.findChildViewById(rootView, id);
      if (favorIcon == null) {
        break missingId;
      }

      id = R.id.normal_download_btn;
      MaterialCardView normalDownloadButton = ViewBindings.findChildViewById(rootView, id);
      if (normalDownloadButton == null) {
        break missingId;
      }

      // The passed view must itself be a FrameLayout, or this cast throws ClassCastException after
      // all six lookups succeed.
      return new StickerOperationBarBinding((FrameLayout) rootView, collectionButton,
          collectionIcon, editButton, favorButton, favorIcon, normalDownloadButton);
    }
    // If normal_download_btn is missing, id holds R.id.normal_download_btn and the message ends
    // with its full resource name in the package:id/normal_download_btn form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
