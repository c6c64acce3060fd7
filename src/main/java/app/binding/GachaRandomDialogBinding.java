/*
 * Binds a dialog layout whose root is a FrameLayout and keeps typed references to sixteen views
 * below it: image and drawee views, a loading indicator, two Lottie animations, frame and linear
 * containers, two TextViews and a CardView. inflate builds the tree from
 * R.layout.dialog_gacha_random and hands its root to bind, and bind can also wrap a tree inflated
 * elsewhere. bind looks up the sixteen ids in a fixed order and stops at the first missing one. An
 * instance exists only when every lookup returned a view, and the private constructor just stores
 * them.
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

import com.airbnb.lottie.LottieAnimationView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.calrolin.uikit.widget.AVLoadingIndicatorView;
import com.style.personal.R;

public final class GachaRandomDialogBinding implements ViewBinding {
  /**
   * The FrameLayout passed to bind; getRoot returns it with the narrowed FrameLayout type instead
   * of plain View.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView adBadge;

  @NonNull
  public final FrameLayout adLayout;

  /**
   * Looked up under R.id.adroot, an id separate from ad_layout, so both containers must be
   * present.
   */
  @NonNull
  public final FrameLayout adRoot;

  @NonNull
  public final AVLoadingIndicatorView animationView;

  @NonNull
  public final LottieAnimationView celebrateLottie;

  @NonNull
  public final FrameLayout closeButton;

  @NonNull
  public final LinearLayout gachaFailArea;

  @NonNull
  public final LottieAnimationView gachaLottie;

  @NonNull
  public final FrameLayout gachaSuccessArea;

  /**
   * Filled from R.id.gacha_success_send_btn through the constructor parameter
   * gachaSuccessSendButton; the field keeps the shorter Btn spelling.
   */
  @NonNull
  public final CardView gachaSuccessSendBtn;

  @NonNull
  public final LinearLayout gachaSuccessTitleSubtitle;

  @NonNull
  public final TextView prepareSubtitle;

  @NonNull
  public final TextView prepareTitle;

  @NonNull
  public final FrameLayout preparingArea;

  /**
   * Filled from R.id.random_sticker_iv through the parameter randomStickerView.
   */
  @NonNull
  public final SimpleDraweeView randomStickerIv;

  /**
   * A child LinearLayout found under R.id.root_view, not the binding's root; getRoot returns the
   * outer FrameLayout instead.
   */
  @NonNull
  public final LinearLayout rootLayout;

  private GachaRandomDialogBinding(@NonNull FrameLayout rootView, @NonNull ImageView adBadge,
      @NonNull FrameLayout adLayout, @NonNull FrameLayout adRoot,
      @NonNull AVLoadingIndicatorView animationView,
      @NonNull LottieAnimationView celebrateLottie, @NonNull FrameLayout closeButton,
      @NonNull LinearLayout gachaFailArea, @NonNull LottieAnimationView gachaLottie,
      @NonNull FrameLayout gachaSuccessArea, @NonNull CardView gachaSuccessSendButton,
      @NonNull LinearLayout gachaSuccessTitleSubtitle, @NonNull TextView prepareSubtitle,
      @NonNull TextView prepareTitle, @NonNull FrameLayout preparingArea,
      @NonNull SimpleDraweeView randomStickerView, @NonNull LinearLayout rootLayout) {
    this.rootView = rootView;
    this.adBadge = adBadge;
    this.adLayout = adLayout;
    this.adRoot = adRoot;
    this.animationView = animationView;
    this.celebrateLottie = celebrateLottie;
    this.closeButton = closeButton;
    this.gachaFailArea = gachaFailArea;
    this.gachaLottie = gachaLottie;
    this.gachaSuccessArea = gachaSuccessArea;
    this.gachaSuccessSendBtn = gachaSuccessSendButton;
    this.gachaSuccessTitleSubtitle = gachaSuccessTitleSubtitle;
    this.prepareSubtitle = prepareSubtitle;
    this.prepareTitle = prepareTitle;
    this.preparingArea = preparingArea;
    this.randomStickerIv = randomStickerView;
    this.rootLayout = rootLayout;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GachaRandomDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes inflate return the layout's own root rather than parent, which bind
    // needs; a non-null parent still supplies the layout params.
    View root = inflater.inflate(R.layout.dialog_gacha_random, parent, false);
    // When attachToParent is true, parent must be non-null, since addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookups run in the order written, so only the first missing id is reported: a tree lacking
   * both close_btn and gacha_lottie produces a message naming close_btn.
   */
  @NonNull
  public static GachaRandomDialogBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its id for the error message.
    int id;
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

      id = R.id.adroot;
      FrameLayout adRoot = ViewBindings.findChildViewById(rootView, id);
      if (adRoot == null) {
        break missingId;
      }

      id = R.id.animation_view;
      AVLoadingIndicatorView animationView = ViewBindings.findChildViewById(rootView, id);
      if (animationView == null) {
        break missingId;
      }

      id = R.id.celebrate_lottie;
      LottieAnimationView celebrateLottie = ViewBindings.findChildViewById(rootView, id);
      if (celebrateLottie == null) {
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

      id = R.id.gacha_lottie;
      LottieAnimationView gachaLottie = ViewBindings.findChildViewById(rootView, id);
      if (gachaLottie == null) {
        break missingId;
      }

      id = R.id.gacha_success_area;
      FrameLayout gachaSuccessArea = ViewBindings.findChildViewById(rootView, id);
      if (gachaSuccessArea == null) {
        break missingId;
      }

      id = R.id.gacha_success_send_btn;
      CardView gachaSuccessSendButton = ViewBindings.findChildViewById(rootView, id);
      if (gachaSuccessSendButton == null) {
        break missingId;
      }

      id = R.id.gacha_success_title_subtitle;
      LinearLayout gachaSuccessTitleSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (gachaSuccessTitleSubtitle == null) {
        break missingId;
      }

      id = R.id.prepare_subtitle;
      TextView prepareSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (prepareSubtitle == null) {
        break missingId;
      }

      id = R.id.prepare_title;
      TextView prepareTitle = ViewBindings.findChildViewById(rootView, id);
      if (prepareTitle == null) {
        break missingId;
      }

      id = R.id.preparing_area;
      FrameLayout preparingArea = ViewBindings.findChildViewById(rootView, id);
      if (preparingArea == null) {
        break missingId;
      }

      id = R.id.random_sticker_iv;
      SimpleDraweeView randomStickerView = ViewBindings.findChildViewById(rootView, id);
      if (randomStickerView == null) {
        break missingId;
      }

      // findChildViewById searches only below the passed view, so root_view here cannot match the
      // FrameLayout root itself; it must name a descendant.
      id = R.id.root_view;
      LinearLayout rootLayout = ViewBindings.findChildViewById(rootView, id);
      if (rootLayout == null) {
        break missingId;
      }

      // The passed view must itself be a FrameLayout, or this cast throws ClassCastException after
      // all sixteen lookups have succeeded.
      return new GachaRandomDialogBinding((FrameLayout) rootView, adBadge, adLayout, adRoot,
          animationView, celebrateLottie, closeButton, gachaFailArea, gachaLottie, gachaSuccessArea,
          gachaSuccessSendButton, gachaSuccessTitleSubtitle, prepareSubtitle, prepareTitle,
          preparingArea, randomStickerView, rootLayout);
    }
    // id holds the last id assigned before the break; if gacha_fail_area is missing, the message
    // ends with its full resource name in the package:id/gacha_fail_area form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
