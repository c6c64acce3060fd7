/*
 * Binds a layout whose root is a LinearLayout, keeping typed references to its views plus two
 * nested bindings for the tab views found under photo_tab and sticker_tab. inflate builds the tree
 * from R.layout.fragment_grallery_tabs and passes its root to bind. bind checks each id in a fixed
 * order and wraps the two tab views in GalleryItemBinding and StickerItemBinding2 once they are
 * found. It also stores the root a second time as container, so getRoot and container return the
 * same object.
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
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.style.personal.R;

public final class GalleryTabsBinding implements ViewBinding {
  /**
   * The LinearLayout passed to bind; getRoot returns it with the narrowed type.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CardView allowButton;

  @NonNull
  public final LinearLayout contentEmpty;

  @NonNull
  public final LinearLayout contentLayout;

  @NonNull
  public final FrameLayout emptyContainer;

  @NonNull
  public final ImageView galleryClose;

  @NonNull
  public final TextView galleryTitle;

  @NonNull
  public final LinearLayout left;

  /**
   * Typed as plain View, so any view class under R.id.left_line satisfies the lookup; rightLine
   * works the same way.
   */
  @NonNull
  public final View leftLine;

  /**
   * Holds the nested binding built from the view under R.id.photo_tab rather than that view
   * itself.
   */
  @NonNull
  public final GalleryItemBinding photoTab;

  @NonNull
  public final LinearLayout right;

  @NonNull
  public final View rightLine;

  /**
   * The same object as rootView, taken by cast instead of a lookup, so it is not a separate child
   * view.
   */
  @NonNull
  public final LinearLayout container;

  @NonNull
  public final StickerItemBinding2 stickerTab;

  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final ViewPager2 viewPager;

  private GalleryTabsBinding(@NonNull LinearLayout rootView, @NonNull CardView allowButton,
      @NonNull LinearLayout contentEmpty, @NonNull LinearLayout contentLayout,
      @NonNull FrameLayout emptyContainer, @NonNull ImageView galleryClose,
      @NonNull TextView galleryTitle, @NonNull LinearLayout left, @NonNull View leftLine,
      @NonNull GalleryItemBinding photoTab, @NonNull LinearLayout right, @NonNull View rightLine,
      @NonNull LinearLayout container, @NonNull StickerItemBinding2 stickerTab,
      @NonNull TabLayout tabLayout, @NonNull ViewPager2 viewPager) {
    this.rootView = rootView;
    this.allowButton = allowButton;
    this.contentEmpty = contentEmpty;
    this.contentLayout = contentLayout;
    this.emptyContainer = emptyContainer;
    this.galleryClose = galleryClose;
    this.galleryTitle = galleryTitle;
    this.left = left;
    this.leftLine = leftLine;
    this.photoTab = photoTab;
    this.right = right;
    this.rightLine = rightLine;
    this.container = container;
    this.stickerTab = stickerTab;
    this.tabLayout = tabLayout;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GalleryTabsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With false, inflate returns the layout's root instead of parent, and a non-null parent still
    // supplies the layout params.
    View root = inflater.inflate(R.layout.fragment_grallery_tabs, parent, false);
    // A true flag requires a non-null parent, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Only the first missing id, in the order below, is reported; for example, a tree without both
   * tab_layout and view_pager fails naming tab_layout.
   */
  @NonNull
  public static GalleryTabsBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its id for the error message.
    int id;
    missingId: {
      id = R.id.allow_btn;
      CardView allowButton = ViewBindings.findChildViewById(rootView, id);
      if (allowButton == null) {
        break missingId;
      }

      id = R.id.content_empty;
      LinearLayout contentEmpty = ViewBindings.findChildViewById(rootView, id);
      if (contentEmpty == null) {
        break missingId;
      }

      id = R.id.content_layout;
      LinearLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = R.id.empty;
      FrameLayout emptyContainer = ViewBindings.findChildViewById(rootView, id);
      if (emptyContainer == null) {
        break missingId;
      }

      id = R.id.gallery_close;
      ImageView galleryClose = ViewBindings.findChildViewById(rootView, id);
      if (galleryClose == null) {
        break missingId;
      }

      id = R.id.gallery_tv;
      TextView galleryTitle = ViewBindings.findChildViewById(rootView, id);
      if (galleryTitle == null) {
        break missingId;
      }

      id = R.id.left;
      LinearLayout left = ViewBindings.findChildViewById(rootView, id);
      if (left == null) {
        break missingId;
      }

      id = R.id.left_line;
      View leftLine = ViewBindings.findChildViewById(rootView, id);
      if (leftLine == null) {
        break missingId;
      }

      id = R.id.photo_tab;
      // Fetched as a plain View because it is handed to GalleryItemBinding.bind rather than
      // stored; that nested bind runs only after this null check passes.
      View photoTab = ViewBindings.findChildViewById(rootView, id);
      if (photoTab == null) {
        break missingId;
      }
      GalleryItemBinding binding_photoTab = GalleryItemBinding.bind(photoTab);

      id = R.id.right;
      LinearLayout right = ViewBindings.findChildViewById(rootView, id);
      if (right == null) {
        break missingId;
      }

      id = R.id.right_line;
      View rightLine = ViewBindings.findChildViewById(rootView, id);
      if (rightLine == null) {
        break missingId;
      }

      // Casting here means a root that is not a LinearLayout throws ClassCastException before
      // sticker_tab, tab_layout and view_pager are checked. No id is assigned for this step, and
      // it adds no failure path to the label.
      LinearLayout container = (LinearLayout) rootView;

      id = R.id.sticker_tab;
      View stickerTab = ViewBindings.findChildViewById(rootView, id);
      if (stickerTab == null) {
        break missingId;
      }
      // Like photo_tab, the nested binding is built only after the view under R.id.sticker_tab was
      // found.
      StickerItemBinding2 binding_stickerTab = StickerItemBinding2.bind(stickerTab);

      id = R.id.tab_layout;
      TabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      id = R.id.view_pager;
      ViewPager2 viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      return new GalleryTabsBinding((LinearLayout) rootView, allowButton, contentEmpty,
          contentLayout, emptyContainer, galleryClose, galleryTitle, left, leftLine,
          binding_photoTab, right, rightLine, container, binding_stickerTab, tabLayout, viewPager);
    }
    // If view_pager is absent, id holds R.id.view_pager and the message ends with its full
    // resource name in the package:id/view_pager form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
