/*
 * Binds the activity_pack_details_2 layout, whose root is a FrameLayout, to thirty-one public
 * final fields, one per child view listed in bind. Either inflate overload builds the tree and
 * passes it to bind. bind looks each child up by ID in a fixed order, stops at the first absent
 * one and throws; otherwise it hands all thirty-one views to the private constructor. An instance
 * therefore exists only when every listed ID was found with a compatible type, so no field is ever
 * null.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.calrolin.uikit.widget.AVLoadingIndicatorView;
import com.style.personal.R;
import com.bratelio.sticker.widgets.ProgressBtn;

public final class PackDetailsBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Bound to ID ad_loading; the layout must put a view of this uikit widget type at that ID.
   */
  @NonNull
  public final AVLoadingIndicatorView adLoading;

  @NonNull
  public final FrameLayout adPlaceholder;

  /**
   * Bound to ID adView, the one camel-case ID among this layout's lookups, so renaming it in the
   * layout must be matched in bind.
   */
  @NonNull
  public final FrameLayout adView;

  @NonNull
  public final ProgressBtn addButton;

  /**
   * Bound to ID add_btn1, a CardView kept apart from the ProgressBtn in addButton.
   */
  @NonNull
  public final CardView addButtonContainer;

  @NonNull
  public final TextView addTitle;

  /**
   * Bound to ID add_title1; addTitle uses add_title.
   */
  @NonNull
  public final TextView addTitleAlt;

  @NonNull
  public final LinearLayout addUploadContainer;

  @NonNull
  public final AppBarLayout appBarLayout;

  @NonNull
  public final TextView author;

  /**
   * Bound to ID back_btn; bind and the constructor call it backButton.
   */
  @NonNull
  public final ImageView backBtn;

  @NonNull
  public final ConstraintLayout backContainer;

  /**
   * Bound to ID close; bind and the constructor call it closeButton.
   */
  @NonNull
  public final AppCompatImageView close;

  /**
   * Bound to ID collapsing_toolbar_layout.
   */
  @NonNull
  public final CollapsingToolbarLayout collapsingToolbar;

  @NonNull
  public final TextView downloadCount;

  @NonNull
  public final FrameLayout menuButton;

  @NonNull
  public final LinearLayout onlineInfoLayout;

  @NonNull
  public final LinearLayout operationContainer;

  /**
   * Bound to ID pack_collection_btn; bind and the constructor call it packCollectionButton.
   */
  @NonNull
  public final FrameLayout packCollectionBtn;

  /**
   * Bound to ID pack_collection_ima, whose spelling differs from the field name.
   */
  @NonNull
  public final ImageView packCollectionImage;

  /**
   * Bound to ID pack_detail_frame_layout; bind and the constructor call it packDetailFrame.
   */
  @NonNull
  public final FrameLayout packDetailFrameLayout;

  @NonNull
  public final ConstraintLayout packInfoLayout;

  @NonNull
  public final TextView packName;

  @NonNull
  public final ProgressBtn publishButton;

  @NonNull
  public final CardView shareButton;

  @NonNull
  public final TextView shareCount;

  @NonNull
  public final TextView stickerCount;

  /**
   * This class sets no adapter or layout manager on the list; callers configure it after bind
   * returns.
   */
  @NonNull
  public final RecyclerView stickerList;

  /**
   * Bound to ID title, a name other layouts also use. Lookups are limited to this root's subtree,
   * so only this layout's title view can match.
   */
  @NonNull
  public final TextView title;

  /**
   * Holds the SimpleDraweeView found at tray_image; the binding stores the reference and loads no
   * image itself.
   */
  @NonNull
  public final SimpleDraweeView trayImage;

  @NonNull
  public final CardView trayImageContainer;

  /**
   * Private so that instances come only from bind, which has already checked every argument for
   * null. Each parameter is stored in the field at the same position in the declaration list.
   */
  private PackDetailsBinding(@NonNull FrameLayout rootView, @NonNull AVLoadingIndicatorView adLoading,
      @NonNull FrameLayout adPlaceholder, @NonNull FrameLayout adView,
      @NonNull ProgressBtn addButton, @NonNull CardView addButtonContainer,
      @NonNull TextView addTitle, @NonNull TextView addTitleAlt,
      @NonNull LinearLayout addUploadContainer, @NonNull AppBarLayout appBarLayout,
      @NonNull TextView author, @NonNull ImageView backButton,
      @NonNull ConstraintLayout backContainer, @NonNull AppCompatImageView closeButton,
      @NonNull CollapsingToolbarLayout collapsingToolbar, @NonNull TextView downloadCount,
      @NonNull FrameLayout menuButton, @NonNull LinearLayout onlineInfoLayout,
      @NonNull LinearLayout operationContainer, @NonNull FrameLayout packCollectionButton,
      @NonNull ImageView packCollectionImage, @NonNull FrameLayout packDetailFrame,
      @NonNull ConstraintLayout packInfoLayout, @NonNull TextView packName,
      @NonNull ProgressBtn publishButton, @NonNull CardView shareButton,
      @NonNull TextView shareCount, @NonNull TextView stickerCount,
      @NonNull RecyclerView stickerList, @NonNull TextView title,
      @NonNull SimpleDraweeView trayImage, @NonNull CardView trayImageContainer) {
    this.rootView = rootView;
    this.adLoading = adLoading;
    this.adPlaceholder = adPlaceholder;
    this.adView = adView;
    this.addButton = addButton;
    this.addButtonContainer = addButtonContainer;
    this.addTitle = addTitle;
    this.addTitleAlt = addTitleAlt;
    this.addUploadContainer = addUploadContainer;
    this.appBarLayout = appBarLayout;
    this.author = author;
    this.backBtn = backButton;
    this.backContainer = backContainer;
    this.close = closeButton;
    this.collapsingToolbar = collapsingToolbar;
    this.downloadCount = downloadCount;
    this.menuButton = menuButton;
    this.onlineInfoLayout = onlineInfoLayout;
    this.operationContainer = operationContainer;
    this.packCollectionBtn = packCollectionButton;
    this.packCollectionImage = packCollectionImage;
    this.packDetailFrameLayout = packDetailFrame;
    this.packInfoLayout = packInfoLayout;
    this.packName = packName;
    this.publishButton = publishButton;
    this.shareButton = shareButton;
    this.shareCount = shareCount;
    this.stickerCount = stickerCount;
    this.stickerList = stickerList;
    this.title = title;
    this.trayImage = trayImage;
    this.trayImageContainer = trayImageContainer;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PackDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflater has no parent to build layout params from, so the root's
    // layout_ attributes are ignored and the returned view is detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PackDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false, so the parent only supplies layout params. Attaching is done by
    // addView below, which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_pack_details_2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PackDetailsBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so the exception can name the missing one.
    int id;
    // If add_btn is present but add_btn1 is absent, id still holds R.id.add_btn1 when the break
    // runs. The message then reads the prefix below plus a name of the form package:id/add_btn1.
    // With several IDs absent, only the first in this order is reported.
    missingId: {
      id = R.id.ad_loading;
      // findChildViewById searches the subtrees of the root's children in child order and returns
      // the first match, never the root itself, so a duplicated ID binds to the first copy. The
      // view's type is checked only by this assignment, which throws ClassCastException on a
      // mismatch.
      AVLoadingIndicatorView adLoading = ViewBindings.findChildViewById(rootView, id);
      if (adLoading == null) {
        break missingId;
      }

      id = R.id.ad_placeholder;
      FrameLayout adPlaceholder = ViewBindings.findChildViewById(rootView, id);
      if (adPlaceholder == null) {
        break missingId;
      }

      id = R.id.adView;
      FrameLayout adView = ViewBindings.findChildViewById(rootView, id);
      if (adView == null) {
        break missingId;
      }

      id = R.id.add_btn;
      // add_btn and publish_btn must both be ProgressBtn views in the layout, or their assignments
      // throw ClassCastException.
      ProgressBtn addButton = ViewBindings.findChildViewById(rootView, id);
      if (addButton == null) {
        break missingId;
      }

      id = R.id.add_btn1;
      CardView addButtonContainer = ViewBindings.findChildViewById(rootView, id);
      if (addButtonContainer == null) {
        break missingId;
      }

      id = R.id.add_title;
      TextView addTitle = ViewBindings.findChildViewById(rootView, id);
      if (addTitle == null) {
        break missingId;
      }

      id = R.id.add_title1;
      TextView addTitleAlt = ViewBindings.findChildViewById(rootView, id);
      if (addTitleAlt == null) {
        break missingId;
      }

      id = R.id.add_upload_container;
      LinearLayout addUploadContainer = ViewBindings.findChildViewById(rootView, id);
      if (addUploadContainer == null) {
        break missingId;
      }

      id = R.id.app_bar_layout;
      AppBarLayout appBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (appBarLayout == null) {
        break missingId;
      }

      id = R.id.author;
      TextView author = ViewBindings.findChildViewById(rootView, id);
      if (author == null) {
        break missingId;
      }

      id = R.id.back_btn;
      ImageView backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.back_container;
      ConstraintLayout backContainer = ViewBindings.findChildViewById(rootView, id);
      if (backContainer == null) {
        break missingId;
      }

      id = R.id.close;
      AppCompatImageView closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.collapsing_toolbar_layout;
      CollapsingToolbarLayout collapsingToolbar = ViewBindings.findChildViewById(rootView, id);
      if (collapsingToolbar == null) {
        break missingId;
      }

      id = R.id.download_count;
      TextView downloadCount = ViewBindings.findChildViewById(rootView, id);
      if (downloadCount == null) {
        break missingId;
      }

      id = R.id.menu_btn;
      FrameLayout menuButton = ViewBindings.findChildViewById(rootView, id);
      if (menuButton == null) {
        break missingId;
      }

      id = R.id.online_info_layout;
      LinearLayout onlineInfoLayout = ViewBindings.findChildViewById(rootView, id);
      if (onlineInfoLayout == null) {
        break missingId;
      }

      id = R.id.operation_container;
      LinearLayout operationContainer = ViewBindings.findChildViewById(rootView, id);
      if (operationContainer == null) {
        break missingId;
      }

      id = R.id.pack_collection_btn;
      FrameLayout packCollectionButton = ViewBindings.findChildViewById(rootView, id);
      if (packCollectionButton == null) {
        break missingId;
      }

      id = R.id.pack_collection_ima;
      ImageView packCollectionImage = ViewBindings.findChildViewById(rootView, id);
      if (packCollectionImage == null) {
        break missingId;
      }

      id = R.id.pack_detail_frame_layout;
      FrameLayout packDetailFrame = ViewBindings.findChildViewById(rootView, id);
      if (packDetailFrame == null) {
        break missingId;
      }

      id = R.id.pack_info_layout;
      ConstraintLayout packInfoLayout = ViewBindings.findChildViewById(rootView, id);
      if (packInfoLayout == null) {
        break missingId;
      }

      id = R.id.pack_name;
      TextView packName = ViewBindings.findChildViewById(rootView, id);
      if (packName == null) {
        break missingId;
      }

      id = R.id.publish_btn;
      ProgressBtn publishButton = ViewBindings.findChildViewById(rootView, id);
      if (publishButton == null) {
        break missingId;
      }

      id = R.id.share_btn;
      CardView shareButton = ViewBindings.findChildViewById(rootView, id);
      if (shareButton == null) {
        break missingId;
      }

      id = R.id.share_count;
      TextView shareCount = ViewBindings.findChildViewById(rootView, id);
      if (shareCount == null) {
        break missingId;
      }

      id = R.id.sticker_count;
      TextView stickerCount = ViewBindings.findChildViewById(rootView, id);
      if (stickerCount == null) {
        break missingId;
      }

      id = R.id.sticker_list;
      RecyclerView stickerList = ViewBindings.findChildViewById(rootView, id);
      if (stickerList == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.tray_image;
      SimpleDraweeView trayImage = ViewBindings.findChildViewById(rootView, id);
      if (trayImage == null) {
        break missingId;
      }

      id = R.id.tray_image_container;
      CardView trayImageContainer = ViewBindings.findChildViewById(rootView, id);
      if (trayImageContainer == null) {
        break missingId;
      }

      // Reached only after all thirty-one lookups succeed; the cast throws ClassCastException if
      // the layout's root is not a FrameLayout.
      return new PackDetailsBinding((FrameLayout) rootView, adLoading, adPlaceholder, adView,
          addButton, addButtonContainer, addTitle, addTitleAlt, addUploadContainer, appBarLayout,
          author, backButton, backContainer, closeButton, collapsingToolbar, downloadCount,
          menuButton, onlineInfoLayout, operationContainer, packCollectionButton,
          packCollectionImage, packDetailFrame, packInfoLayout, packName, publishButton, shareButton,
          shareCount, stickerCount, stickerList, title, trayImage, trayImageContainer);
    }
    // Only a break reaches here, so id holds the ID whose lookup returned null; getResourceName
    // turns that integer into a readable name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
