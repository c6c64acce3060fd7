/*
 * Holds typed references to the twenty-one named child views of the layout
 * R.layout.fragment_pack_edit_page, whose root is a FrameLayout. inflate builds that layout and
 * passes the root to bind. bind resolves each child by ID in declaration order and constructs the
 * object only once every lookup has returned a view. The types include six ImageViews, two
 * RecyclerViews, a CardView with a TextView beside it, an AVLoadingIndicatorView, several
 * FrameLayout and LinearLayout containers, and two plain Views.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.calrolin.uikit.widget.AVLoadingIndicatorView;
import com.style.personal.R;

public final class PackEditPageBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout adContainer;

  /**
   * Typed as AVLoadingIndicatorView, so that widget's own methods are reachable here without a
   * cast.
   */
  @NonNull
  public final AVLoadingIndicatorView adLoading;

  @NonNull
  public final FrameLayout adPlaceholder;

  @NonNull
  public final FrameLayout adView;

  @NonNull
  public final ImageView closeBtn;

  @NonNull
  public final ImageView emotionBtn;

  @NonNull
  public final ImageView galleryBtn;

  /**
   * guidePos and guidePosBrowser are plain View fields. bind only requires that a view with each
   * ID exists, whatever its concrete class.
   */
  @NonNull
  public final View guidePos;

  @NonNull
  public final View guidePosBrowser;

  @NonNull
  public final LinearLayout inputLayout;

  @NonNull
  public final CardView makePackBtn;

  @NonNull
  public final TextView makePackTv;

  @NonNull
  public final ImageView maskBtn;

  @NonNull
  public final ImageView memeBtn;

  /**
   * Each RecyclerView here shows nothing until the caller sets a layout manager and an adapter on
   * it. selectedStickerList and stickerList are separate views with separate IDs.
   */
  @NonNull
  public final RecyclerView selectedStickerList;

  @NonNull
  public final FrameLayout selectedStickers;

  @NonNull
  public final TextView stickerCountTip;

  @NonNull
  public final RecyclerView stickerList;

  @NonNull
  public final ImageView textBtn;

  @NonNull
  public final LinearLayout toolsContainer;

  @NonNull
  public final LinearLayout topContainer;

  /**
   * Private, so every instance comes from bind, which has already checked that each argument is
   * non-null.
   */
  private PackEditPageBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout adContainer,
      @NonNull AVLoadingIndicatorView adLoading, @NonNull FrameLayout adPlaceholder,
      @NonNull FrameLayout adView, @NonNull ImageView closeBtn, @NonNull ImageView emotionBtn,
      @NonNull ImageView galleryBtn, @NonNull View guidePos, @NonNull View guidePosBrowser,
      @NonNull LinearLayout inputLayout, @NonNull CardView makePackBtn, @NonNull TextView makePackTv,
      @NonNull ImageView maskBtn, @NonNull ImageView memeBtn,
      @NonNull RecyclerView selectedStickerList, @NonNull FrameLayout selectedStickers,
      @NonNull TextView stickerCountTip, @NonNull RecyclerView stickerList,
      @NonNull ImageView textBtn, @NonNull LinearLayout toolsContainer,
      @NonNull LinearLayout topContainer) {
    this.rootView = rootView;
    this.adContainer = adContainer;
    this.adLoading = adLoading;
    this.adPlaceholder = adPlaceholder;
    this.adView = adView;
    this.closeBtn = closeBtn;
    this.emotionBtn = emotionBtn;
    this.galleryBtn = galleryBtn;
    this.guidePos = guidePos;
    this.guidePosBrowser = guidePosBrowser;
    this.inputLayout = inputLayout;
    this.makePackBtn = makePackBtn;
    this.makePackTv = makePackTv;
    this.maskBtn = maskBtn;
    this.memeBtn = memeBtn;
    this.selectedStickerList = selectedStickerList;
    this.selectedStickers = selectedStickers;
    this.stickerCountTip = stickerCountTip;
    this.stickerList = stickerList;
    this.textBtn = textBtn;
    this.toolsContainer = toolsContainer;
    this.topContainer = topContainer;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with attachToParent false so that parent only supplies layout params, then adds the
   * root by hand if asked. Passing true with a null parent makes addView throw
   * NullPointerException.
   */
  @NonNull
  public static PackEditPageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_pack_edit_page, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be a FrameLayout for the final cast. All twenty-one lookups run first, so a
   * missing ID is reported before any type mismatch of the root.
   */
  @NonNull
  public static PackEditPageBinding bind(@NonNull View rootView) {
    int id;
    // Breaking out of this labeled block skips the constructor and lands on the error path, with
    // id set to the lookup that just failed. For example, if the first seventeen views are found
    // but not the eighteenth, the error names R.id.sticker_list.
    missingId: {
      id = R.id.ad_container;
      FrameLayout adContainer = ViewBindings.findChildViewById(rootView, id);
      if (adContainer == null) {
        break missingId;
      }

      id = R.id.ad_loading;
      // The return type of findChildViewById is inferred from the declared local type. A view with
      // this ID but of an unrelated class throws ClassCastException at this assignment instead of
      // being reported as missing.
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

      id = R.id.close_btn;
      ImageView closeBtn = ViewBindings.findChildViewById(rootView, id);
      if (closeBtn == null) {
        break missingId;
      }

      id = R.id.emotion_btn;
      ImageView emotionBtn = ViewBindings.findChildViewById(rootView, id);
      if (emotionBtn == null) {
        break missingId;
      }

      id = R.id.gallery_btn;
      ImageView galleryBtn = ViewBindings.findChildViewById(rootView, id);
      if (galleryBtn == null) {
        break missingId;
      }

      id = R.id.guide_pos;
      View guidePos = ViewBindings.findChildViewById(rootView, id);
      if (guidePos == null) {
        break missingId;
      }

      id = R.id.guide_pos_browser;
      View guidePosBrowser = ViewBindings.findChildViewById(rootView, id);
      if (guidePosBrowser == null) {
        break missingId;
      }

      id = R.id.input_layout;
      LinearLayout inputLayout = ViewBindings.findChildViewById(rootView, id);
      if (inputLayout == null) {
        break missingId;
      }

      id = R.id.make_pack_btn;
      CardView makePackBtn = ViewBindings.findChildViewById(rootView, id);
      if (makePackBtn == null) {
        break missingId;
      }

      id = R.id.make_pack_tv;
      TextView makePackTv = ViewBindings.findChildViewById(rootView, id);
      if (makePackTv == null) {
        break missingId;
      }

      id = R.id.mask_btn;
      ImageView maskBtn = ViewBindings.findChildViewById(rootView, id);
      if (maskBtn == null) {
        break missingId;
      }

      id = R.id.meme_btn;
      ImageView memeBtn = ViewBindings.findChildViewById(rootView, id);
      if (memeBtn == null) {
        break missingId;
      }

      id = R.id.selected_sticker_list;
      RecyclerView selectedStickerList = ViewBindings.findChildViewById(rootView, id);
      if (selectedStickerList == null) {
        break missingId;
      }

      id = R.id.selected_stickers;
      FrameLayout selectedStickers = ViewBindings.findChildViewById(rootView, id);
      if (selectedStickers == null) {
        break missingId;
      }

      id = R.id.sticker_count_tip;
      TextView stickerCountTip = ViewBindings.findChildViewById(rootView, id);
      if (stickerCountTip == null) {
        break missingId;
      }

      id = R.id.sticker_list;
      RecyclerView stickerList = ViewBindings.findChildViewById(rootView, id);
      if (stickerList == null) {
        break missingId;
      }

      id = R.id.text_btn;
      ImageView textBtn = ViewBindings.findChildViewById(rootView, id);
      if (textBtn == null) {
        break missingId;
      }

      id = R.id.tools_container;
      LinearLayout toolsContainer = ViewBindings.findChildViewById(rootView, id);
      if (toolsContainer == null) {
        break missingId;
      }

      id = R.id.top_container;
      LinearLayout topContainer = ViewBindings.findChildViewById(rootView, id);
      if (topContainer == null) {
        break missingId;
      }

      return new PackEditPageBinding((FrameLayout) rootView, adContainer, adLoading, adPlaceholder,
          adView, closeBtn, emotionBtn, galleryBtn, guidePos, guidePosBrowser, inputLayout,
          makePackBtn, makePackTv, maskBtn, memeBtn, selectedStickerList, selectedStickers,
          stickerCountTip, stickerList, textBtn, toolsContainer, topContainer);
    }
    // Only the first missing view is named. Once it is present, a later lookup in the list may
    // fail next.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
