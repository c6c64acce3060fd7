/*
 * Gives typed access to the nineteen child views of the fragment_gacha_preview_bottom_sheet
 * layout, whose root is a FrameLayout. inflate creates the tree and passes its root to bind. bind
 * resolves each id in turn and stops at the first one that is absent. The binding only holds
 * references, so showing, hiding or animating these views is the job of the code that owns it.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.style.personal.R;

public final class FragmentGachaPreviewBottomSheetBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView adBadge;

  @NonNull
  public final FrameLayout adLayout;

  @NonNull
  public final FrameLayout adRoot;

  @NonNull
  public final LottieAnimationView celebrateAnimation;

  @NonNull
  public final FrameLayout closeButton;

  @NonNull
  public final LinearLayout gachaFailArea;

  /**
   * Set from the constructor's gachaAnimation parameter, which bind resolves from the id
   * gacha_lottie.
   */
  @NonNull
  public final LottieAnimationView gachaLottie;

  @NonNull
  public final LinearLayout gachaNormalArea;

  @NonNull
  public final FrameLayout gachaSuccessArea;

  @NonNull
  public final LinearLayout gachaSuccessTitleSubtitle;

  @NonNull
  public final CardView getButton;

  @NonNull
  public final FrameLayout getContainer;

  @NonNull
  public final SimpleDraweeView preview;

  /**
   * Set from the constructor's randomStickerView parameter, which bind resolves from
   * random_sticker_iv.
   */
  @NonNull
  public final SimpleDraweeView randomStickerIv;

  /**
   * Holds the LinearLayout found by the id root_view inside the tree; it is a different view from
   * rootView, the FrameLayout that getRoot returns.
   */
  @NonNull
  public final LinearLayout rootView2;

  @NonNull
  public final CardView sendButton;

  @NonNull
  public final FrameLayout sendContainer;

  @NonNull
  public final CardView successSendButton;

  @NonNull
  public final FrameLayout successSendContainer;

  /**
   * Parameters arrive in the order bind looks them up, which is ascending by id name, from
   * ad_badge to success_send_container. Two are renamed on assignment, gachaAnimation to
   * gachaLottie and randomStickerView to randomStickerIv, so arguments must match by position, not
   * by name.
   */
  private FragmentGachaPreviewBottomSheetBinding(@NonNull FrameLayout rootView,
      @NonNull ImageView adBadge, @NonNull FrameLayout adLayout, @NonNull FrameLayout adRoot,
      @NonNull LottieAnimationView celebrateAnimation, @NonNull FrameLayout closeButton,
      @NonNull LinearLayout gachaFailArea, @NonNull LottieAnimationView gachaAnimation,
      @NonNull LinearLayout gachaNormalArea, @NonNull FrameLayout gachaSuccessArea,
      @NonNull LinearLayout gachaSuccessTitleSubtitle, @NonNull CardView getButton,
      @NonNull FrameLayout getContainer, @NonNull SimpleDraweeView preview,
      @NonNull SimpleDraweeView randomStickerView, @NonNull LinearLayout rootView2,
      @NonNull CardView sendButton, @NonNull FrameLayout sendContainer,
      @NonNull CardView successSendButton, @NonNull FrameLayout successSendContainer) {
    this.rootView = rootView;
    this.adBadge = adBadge;
    this.adLayout = adLayout;
    this.adRoot = adRoot;
    this.celebrateAnimation = celebrateAnimation;
    this.closeButton = closeButton;
    this.gachaFailArea = gachaFailArea;
    this.gachaLottie = gachaAnimation;
    this.gachaNormalArea = gachaNormalArea;
    this.gachaSuccessArea = gachaSuccessArea;
    this.gachaSuccessTitleSubtitle = gachaSuccessTitleSubtitle;
    this.getButton = getButton;
    this.getContainer = getContainer;
    this.preview = preview;
    this.randomStickerIv = randomStickerView;
    this.rootView2 = rootView2;
    this.sendButton = sendButton;
    this.sendContainer = sendContainer;
    this.successSendButton = successSendButton;
    this.successSendContainer = successSendContainer;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentGachaPreviewBottomSheetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated unattached so the returned view is its own FrameLayout root and not
    // parent; parent only lends layout params.
    View root = inflater.inflate(R.layout.fragment_gacha_preview_bottom_sheet, parent, false);
    if (attachToParent) {
      // A null parent with attachToParent true throws here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentGachaPreviewBottomSheetBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be reported.
    int id;
    // With nineteen lookups only the first absent id is reported. If both get_button and
    // send_button are missing, only get_button is named, because it is checked first.
    missingId: {
      id = R.id.ad_badge;
      ImageView adBadge = ViewBindings.findChildViewById(rootView, id);
      if (adBadge == null) {
        break missingId;
      }

      id = R.id.ad_layout;
      FrameLayout adLayout = ViewBindings.findChildViewById(rootView, id);
      if (adLayout == null) {
        break missingId;
      }

      // adroot and ad_layout are separate ids; both FrameLayouts must exist for bind to succeed.
      id = R.id.adroot;
      FrameLayout adRoot = ViewBindings.findChildViewById(rootView, id);
      if (adRoot == null) {
        break missingId;
      }

      id = R.id.celebrate_lottie;
      LottieAnimationView celebrateAnimation = ViewBindings.findChildViewById(rootView, id);
      if (celebrateAnimation == null) {
        break missingId;
      }

      id = R.id.close_btn;
      FrameLayout closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.gacha_fail_area;
      LinearLayout gachaFailArea = ViewBindings.findChildViewById(rootView, id);
      if (gachaFailArea == null) {
        break missingId;
      }

      // celebrateAnimation comes from celebrate_lottie.
      // Each of the two ids on a view that is not a LottieAnimationView throws ClassCastException here.
      id = R.id.gacha_lottie;
      LottieAnimationView gachaAnimation = ViewBindings.findChildViewById(rootView, id);
      if (gachaAnimation == null) {
        break missingId;
      }

      id = R.id.gacha_normal_area;
      LinearLayout gachaNormalArea = ViewBindings.findChildViewById(rootView, id);
      if (gachaNormalArea == null) {
        break missingId;
      }

      id = R.id.gacha_success_area;
      FrameLayout gachaSuccessArea = ViewBindings.findChildViewById(rootView, id);
      if (gachaSuccessArea == null) {
        break missingId;
      }

      id = R.id.gacha_success_title_subtitle;
      LinearLayout gachaSuccessTitleSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (gachaSuccessTitleSubtitle == null) {
        break missingId;
      }

      id = R.id.get_button;
      CardView getButton = ViewBindings.findChildViewById(rootView, id);
      if (getButton == null) {
        break missingId;
      }

      id = R.id.get_container;
      FrameLayout getContainer = ViewBindings.findChildViewById(rootView, id);
      if (getContainer == null) {
        break missingId;
      }

      // R.id.preview is the same id used by the emotion-text and preview bindings; each lookup
      // searches only within the tree it is given.
      id = R.id.preview;
      SimpleDraweeView preview = ViewBindings.findChildViewById(rootView, id);
      if (preview == null) {
        break missingId;
      }

      id = R.id.random_sticker_iv;
      SimpleDraweeView randomStickerView = ViewBindings.findChildViewById(rootView, id);
      if (randomStickerView == null) {
        break missingId;
      }

      // root_view must be found below the top-level FrameLayout, since findChildViewById searches
      // the root's children and not the root itself.
      id = R.id.root_view;
      LinearLayout rootView2 = ViewBindings.findChildViewById(rootView, id);
      if (rootView2 == null) {
        break missingId;
      }

      id = R.id.send_button;
      CardView sendButton = ViewBindings.findChildViewById(rootView, id);
      if (sendButton == null) {
        break missingId;
      }

      id = R.id.send_container;
      FrameLayout sendContainer = ViewBindings.findChildViewById(rootView, id);
      if (sendContainer == null) {
        break missingId;
      }

      id = R.id.success_send_button;
      CardView successSendButton = ViewBindings.findChildViewById(rootView, id);
      if (successSendButton == null) {
        break missingId;
      }

      id = R.id.success_send_container;
      FrameLayout successSendContainer = ViewBindings.findChildViewById(rootView, id);
      if (successSendContainer == null) {
        break missingId;
      }

      // The FrameLayout cast runs only after all nineteen lookups succeed, so a missing id is
      // reported before a wrong root type would be.
      return new FragmentGachaPreviewBottomSheetBinding((FrameLayout) rootView, adBadge, adLayout,
          adRoot, celebrateAnimation, closeButton, gachaFailArea, gachaAnimation, gachaNormalArea,
          gachaSuccessArea, gachaSuccessTitleSubtitle, getButton, getContainer, preview,
          randomStickerView, rootView2, sendButton, sendContainer, successSendButton,
          successSendContainer);
    }
    // Reached only through a break, so id holds the first failed lookup, and getResourceName
    // renders it as package:type/entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
