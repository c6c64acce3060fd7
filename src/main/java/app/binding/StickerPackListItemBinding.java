/*
 * Binds a sticker pack list row whose root is a LinearLayout and gives typed access to its
 * buttons, count and title text views, nested layouts and avatar image. Only bind is offered, so
 * the caller supplies a row view that was inflated elsewhere. bind resolves twelve children by id
 * in the same order their fields are passed to the constructor. The first absent child ends the
 * search with a NullPointerException naming it.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.facebook.drawee.view.SimpleDraweeView;
import com.style.personal.R;

public final class StickerPackListItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView addButtonOnList;

  /**
   * Bound from the id dot2; the field name and the resource id differ, so searching the layout for
   * this field's name will not find it.
   */
  @NonNull
  public final TextView dotTwo;

  @NonNull
  public final TextView downloadCount;

  @NonNull
  public final ImageView exportBtn;

  @NonNull
  public final LinearLayout normalMode;

  @NonNull
  public final LinearLayout operateLayout;

  @NonNull
  public final TextView shareCount;

  @NonNull
  public final TextView stickerCount;

  @NonNull
  public final TextView stickerPackPublisher;

  @NonNull
  public final TextView stickerPackTitle;

  /**
   * Bound from the id sticker_packs_list_item_image_list, not from an id matching the field name.
   */
  @NonNull
  public final LinearLayout stickerImageList;

  @NonNull
  public final SimpleDraweeView userAvatar;

  private StickerPackListItemBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView addButtonOnList, @NonNull TextView dotTwo,
      @NonNull TextView downloadCount, @NonNull ImageView exportBtn,
      @NonNull LinearLayout normalMode, @NonNull LinearLayout operateLayout,
      @NonNull TextView shareCount, @NonNull TextView stickerCount,
      @NonNull TextView stickerPackPublisher, @NonNull TextView stickerPackTitle,
      @NonNull LinearLayout stickerImageList, @NonNull SimpleDraweeView userAvatar) {
    this.rootView = rootView;
    this.addButtonOnList = addButtonOnList;
    this.dotTwo = dotTwo;
    this.downloadCount = downloadCount;
    this.exportBtn = exportBtn;
    this.normalMode = normalMode;
    this.operateLayout = operateLayout;
    this.shareCount = shareCount;
    this.stickerCount = stickerCount;
    this.stickerPackPublisher = stickerPackPublisher;
    this.stickerPackTitle = stickerPackTitle;
    this.stickerImageList = stickerImageList;
    this.userAvatar = userAvatar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StickerPackListItemBinding bind(@NonNull View rootView) {
    // id always holds the view being looked up, so a missing one can be named in the exception.
    int id;
    missingId: {
      // findChildViewById returns null when the root is not a ViewGroup, so a non-layout view
      // passed in fails on this first lookup and the message names add_button_on_list.
      id = R.id.add_button_on_list;
      ImageView addButtonOnList = ViewBindings.findChildViewById(rootView, id);
      if (addButtonOnList == null) {
        break missingId;
      }

      id = R.id.dot2;
      TextView dotTwo = ViewBindings.findChildViewById(rootView, id);
      if (dotTwo == null) {
        break missingId;
      }

      id = R.id.download_count;
      TextView downloadCount = ViewBindings.findChildViewById(rootView, id);
      if (downloadCount == null) {
        break missingId;
      }

      id = R.id.export_btn;
      ImageView exportBtn = ViewBindings.findChildViewById(rootView, id);
      if (exportBtn == null) {
        break missingId;
      }

      // The generic lookup casts to the declared type, so if a layout change gives normal_mode or
      // operate_layout a class other than LinearLayout, bind fails with ClassCastException rather
      // than the missing-id message.
      id = R.id.normal_mode;
      LinearLayout normalMode = ViewBindings.findChildViewById(rootView, id);
      if (normalMode == null) {
        break missingId;
      }

      id = R.id.operate_layout;
      LinearLayout operateLayout = ViewBindings.findChildViewById(rootView, id);
      if (operateLayout == null) {
        break missingId;
      }

      id = R.id.share_count;
      TextView shareCount = ViewBindings.findChildViewById(rootView, id);
      if (shareCount == null) {
        break missingId;
      }

      id = R.id.sticker_count;
      // If several descendants share this id, the lookup returns the first match in child order,
      // so the id has to be unique within the row to bind the intended view.
      TextView stickerCount = ViewBindings.findChildViewById(rootView, id);
      if (stickerCount == null) {
        break missingId;
      }

      id = R.id.sticker_pack_publisher;
      TextView stickerPackPublisher = ViewBindings.findChildViewById(rootView, id);
      if (stickerPackPublisher == null) {
        break missingId;
      }

      id = R.id.sticker_pack_title;
      TextView stickerPackTitle = ViewBindings.findChildViewById(rootView, id);
      if (stickerPackTitle == null) {
        break missingId;
      }

      id = R.id.sticker_packs_list_item_image_list;
      LinearLayout stickerImageList = ViewBindings.findChildViewById(rootView, id);
      if (stickerImageList == null) {
        break missingId;
      }

      id = R.id.user_avatar;
      SimpleDraweeView userAvatar = ViewBindings.findChildViewById(rootView, id);
      if (userAvatar == null) {
        break missingId;
      }

      // Argument order must match the constructor's parameter order; several neighbours share a
      // type, such as the TextViews, so a swap would compile and bind the wrong views.
      return new StickerPackListItemBinding((LinearLayout) rootView, addButtonOnList, dotTwo,
          downloadCount, exportBtn, normalMode, operateLayout, shareCount, stickerCount,
          stickerPackPublisher, stickerPackTitle, stickerImageList, userAvatar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
