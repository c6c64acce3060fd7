/*
 * Binds the dialog_simulate_download layout, a tree of 43 required views of several types, to one
 * object that holds a final typed field for each view. inflate builds the tree detached, attaches
 * it only when asked, and passes the root to bind. bind resolves the ids one at a time in
 * alphabetical order and stops at the first one missing, so a binding exists only when every view
 * was found. Once built, the binding only hands out references; it sets no listeners and changes
 * no view state.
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

import com.calrolin.uikit.widget.AVLoadingIndicatorView;
import com.style.personal.R;
import com.bratelio.sticker.widgets.CardBtn;

public final class SimulateDownloadBinding implements ViewBinding {
  /**
   * Returned by getRoot. It is the inflated FrameLayout itself, not the view with id root_view,
   * which the separate public rootView field holds.
   */
  @NonNull
  private final FrameLayout rootLayout;

  /**
   * CardBtn is a custom widget type. The view with id active_btn must be that class or a subclass,
   * because the generic lookup in bind is assigned straight to this type.
   */
  @NonNull
  public final CardBtn activeBtn;

  @NonNull
  public final CardView activeMakeMore;

  @NonNull
  public final CardView activeSeeMore;

  @NonNull
  public final FrameLayout activeTg;

  @NonNull
  public final ImageView adBadge;

  @NonNull
  public final FrameLayout adLayout;

  @NonNull
  public final TextView addFailTv;

  @NonNull
  public final TextView addedTv;

  @NonNull
  public final TextView addedTvL;

  @NonNull
  public final FrameLayout adroot;

  /**
   * Typed as AVLoadingIndicatorView, so the layout's animation_view element must be that class or
   * a subclass, or the assignment in bind throws ClassCastException.
   */
  @NonNull
  public final AVLoadingIndicatorView animationView;

  @NonNull
  public final CardBtn cancelActiveBtn;

  @NonNull
  public final LinearLayout cancelArea;

  @NonNull
  public final TextView cancelTitle;

  @NonNull
  public final TextView cancelWarningText;

  @NonNull
  public final FrameLayout closeBtn;

  @NonNull
  public final CardView copyLinkBtn;

  @NonNull
  public final LinearLayout failArea;

  @NonNull
  public final ImageView fbBtn;

  @NonNull
  public final ImageView insBtn;

  @NonNull
  public final ImageView insStoryBtn;

  @NonNull
  public final ImageView moreBtn;

  @NonNull
  public final CardBtn oopsActiveBtn;

  @NonNull
  public final LinearLayout oopsArea;

  @NonNull
  public final TextView oopsTitle;

  @NonNull
  public final TextView oopsWarningText;

  @NonNull
  public final TextView prepareSubtitle;

  @NonNull
  public final TextView prepareTitle;

  @NonNull
  public final FrameLayout preparingArea;

  @NonNull
  public final CardBtn retryBtn;

  /**
   * Holds the LinearLayout with id root_view, a descendant of the binding's root and not the root
   * itself. bind stores it first in the local rootView_, because the name rootView is taken by the
   * method's parameter.
   */
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final FrameLayout shareArea;

  @NonNull
  public final LinearLayout shareFunctionLayout;

  @NonNull
  public final LinearLayout shareLeftArea;

  @NonNull
  public final LinearLayout shareRightArea;

  @NonNull
  public final TextView shareWarningText;

  @NonNull
  public final FrameLayout shortIdBtn;

  @NonNull
  public final TextView shortIdTv;

  @NonNull
  public final LinearLayout statusTipsLayout;

  @NonNull
  public final LinearLayout successArea;

  @NonNull
  public final TextView successTitle;

  @NonNull
  public final ImageView waBtn;

  @NonNull
  public final TextView warningText;

  /**
   * Private, so bind is the only way to get an instance. The arguments are positional and many
   * share a type, such as the long run of TextView and LinearLayout parameters. Swapping two of
   * the same type, for example addedTv and addedTvL, still compiles but wires each field to the
   * wrong view.
   */
  private SimulateDownloadBinding(@NonNull FrameLayout rootLayout, @NonNull CardBtn activeBtn,
      @NonNull CardView activeMakeMore, @NonNull CardView activeSeeMore,
      @NonNull FrameLayout activeTg, @NonNull ImageView adBadge, @NonNull FrameLayout adLayout,
      @NonNull TextView addFailTv, @NonNull TextView addedTv, @NonNull TextView addedTvL,
      @NonNull FrameLayout adroot, @NonNull AVLoadingIndicatorView animationView,
      @NonNull CardBtn cancelActiveBtn, @NonNull LinearLayout cancelArea,
      @NonNull TextView cancelTitle, @NonNull TextView cancelWarningText,
      @NonNull FrameLayout closeBtn, @NonNull CardView copyLinkBtn, @NonNull LinearLayout failArea,
      @NonNull ImageView fbBtn, @NonNull ImageView insBtn, @NonNull ImageView insStoryBtn,
      @NonNull ImageView moreBtn, @NonNull CardBtn oopsActiveBtn, @NonNull LinearLayout oopsArea,
      @NonNull TextView oopsTitle, @NonNull TextView oopsWarningText,
      @NonNull TextView prepareSubtitle, @NonNull TextView prepareTitle,
      @NonNull FrameLayout preparingArea, @NonNull CardBtn retryBtn, @NonNull LinearLayout rootView,
      @NonNull FrameLayout shareArea, @NonNull LinearLayout shareFunctionLayout,
      @NonNull LinearLayout shareLeftArea, @NonNull LinearLayout shareRightArea,
      @NonNull TextView shareWarningText, @NonNull FrameLayout shortIdBtn,
      @NonNull TextView shortIdTv, @NonNull LinearLayout statusTipsLayout,
      @NonNull LinearLayout successArea, @NonNull TextView successTitle,
      @NonNull ImageView waBtn, @NonNull TextView warningText) {
    // Each argument goes into the final field of the same name, so a binding's view references
    // never change after construction.
    this.rootLayout = rootLayout;
    this.activeBtn = activeBtn;
    this.activeMakeMore = activeMakeMore;
    this.activeSeeMore = activeSeeMore;
    this.activeTg = activeTg;
    this.adBadge = adBadge;
    this.adLayout = adLayout;
    this.addFailTv = addFailTv;
    this.addedTv = addedTv;
    this.addedTvL = addedTvL;
    this.adroot = adroot;
    this.animationView = animationView;
    this.cancelActiveBtn = cancelActiveBtn;
    this.cancelArea = cancelArea;
    this.cancelTitle = cancelTitle;
    this.cancelWarningText = cancelWarningText;
    this.closeBtn = closeBtn;
    this.copyLinkBtn = copyLinkBtn;
    this.failArea = failArea;
    this.fbBtn = fbBtn;
    this.insBtn = insBtn;
    this.insStoryBtn = insStoryBtn;
    this.moreBtn = moreBtn;
    this.oopsActiveBtn = oopsActiveBtn;
    this.oopsArea = oopsArea;
    this.oopsTitle = oopsTitle;
    this.oopsWarningText = oopsWarningText;
    this.prepareSubtitle = prepareSubtitle;
    this.prepareTitle = prepareTitle;
    this.preparingArea = preparingArea;
    this.retryBtn = retryBtn;
    this.rootView = rootView;
    this.shareArea = shareArea;
    this.shareFunctionLayout = shareFunctionLayout;
    this.shareLeftArea = shareLeftArea;
    this.shareRightArea = shareRightArea;
    this.shareWarningText = shareWarningText;
    this.shortIdBtn = shortIdBtn;
    this.shortIdTv = shortIdTv;
    this.statusTipsLayout = statusTipsLayout;
    this.successArea = successArea;
    this.successTitle = successTitle;
    this.waBtn = waBtn;
    this.warningText = warningText;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    // The FrameLayout handed to the constructor by bind, which is the same view inflate passed in,
    // or whatever view a caller passed to bind directly.
    return rootLayout;
  }

  @NonNull
  public static SimulateDownloadBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false lets the inflater use the parent for layout params without attaching; the
    // explicit addView below does the attaching only when requested.
    View root = inflater.inflate(R.layout.dialog_simulate_download, parent, false);
    if (attachToParent) {
      // A true attachToParent with a null parent fails here on the addView call, before any view
      // lookup runs.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SimulateDownloadBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be reported by name.
    int id;
    // Any null result breaks out of this labeled block with id still set to that lookup's id.
    // Control skips the return and reaches the throw below. If, say, both ad_badge and wa_btn are
    // missing, only ad_badge is reported, because the order of these checks decides which id names
    // the failure.
    missingId: {
      id = R.id.active_btn;
      // findChildViewById is generic in its return type, so this assignment compiles for any view.
      // If the view with this id is not a CardBtn, the implicit cast throws ClassCastException
      // instead of taking the missing-view path.
      CardBtn activeBtn = ViewBindings.findChildViewById(rootView, id);
      if (activeBtn == null) {
        break missingId;
      }

      id = R.id.active_make_more;
      CardView activeMakeMore = ViewBindings.findChildViewById(rootView, id);
      if (activeMakeMore == null) {
        break missingId;
      }

      id = R.id.active_see_more;
      CardView activeSeeMore = ViewBindings.findChildViewById(rootView, id);
      if (activeSeeMore == null) {
        break missingId;
      }

      id = R.id.active_tg;
      FrameLayout activeTg = ViewBindings.findChildViewById(rootView, id);
      if (activeTg == null) {
        break missingId;
      }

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

      id = R.id.add_fail_tv;
      TextView addFailTv = ViewBindings.findChildViewById(rootView, id);
      if (addFailTv == null) {
        break missingId;
      }

      id = R.id.added_tv;
      TextView addedTv = ViewBindings.findChildViewById(rootView, id);
      if (addedTv == null) {
        break missingId;
      }

      id = R.id.added_tv_l;
      TextView addedTvL = ViewBindings.findChildViewById(rootView, id);
      if (addedTvL == null) {
        break missingId;
      }

      id = R.id.adroot;
      FrameLayout adroot = ViewBindings.findChildViewById(rootView, id);
      if (adroot == null) {
        break missingId;
      }

      id = R.id.animation_view;
      // As with every lookup here, the search covers the root's children and their descendants but
      // not rootView itself.
      AVLoadingIndicatorView animationView = ViewBindings.findChildViewById(rootView, id);
      if (animationView == null) {
        break missingId;
      }

      id = R.id.cancel_active_btn;
      CardBtn cancelActiveBtn = ViewBindings.findChildViewById(rootView, id);
      if (cancelActiveBtn == null) {
        break missingId;
      }

      id = R.id.cancel_area;
      LinearLayout cancelArea = ViewBindings.findChildViewById(rootView, id);
      if (cancelArea == null) {
        break missingId;
      }

      id = R.id.cancel_title;
      TextView cancelTitle = ViewBindings.findChildViewById(rootView, id);
      if (cancelTitle == null) {
        break missingId;
      }

      id = R.id.cancel_warning_text;
      TextView cancelWarningText = ViewBindings.findChildViewById(rootView, id);
      if (cancelWarningText == null) {
        break missingId;
      }

      id = R.id.close_btn;
      FrameLayout closeBtn = ViewBindings.findChildViewById(rootView, id);
      if (closeBtn == null) {
        break missingId;
      }

      id = R.id.copy_link_btn;
      CardView copyLinkBtn = ViewBindings.findChildViewById(rootView, id);
      if (copyLinkBtn == null) {
        break missingId;
      }

      id = R.id.fail_area;
      LinearLayout failArea = ViewBindings.findChildViewById(rootView, id);
      if (failArea == null) {
        break missingId;
      }

      id = R.id.fb_btn;
      ImageView fbBtn = ViewBindings.findChildViewById(rootView, id);
      if (fbBtn == null) {
        break missingId;
      }

      id = R.id.ins_btn;
      ImageView insBtn = ViewBindings.findChildViewById(rootView, id);
      if (insBtn == null) {
        break missingId;
      }

      id = R.id.ins_story_btn;
      ImageView insStoryBtn = ViewBindings.findChildViewById(rootView, id);
      if (insStoryBtn == null) {
        break missingId;
      }

      id = R.id.more_btn;
      ImageView moreBtn = ViewBindings.findChildViewById(rootView, id);
      if (moreBtn == null) {
        break missingId;
      }

      id = R.id.oops_active_btn;
      CardBtn oopsActiveBtn = ViewBindings.findChildViewById(rootView, id);
      if (oopsActiveBtn == null) {
        break missingId;
      }

      id = R.id.oops_area;
      LinearLayout oopsArea = ViewBindings.findChildViewById(rootView, id);
      if (oopsArea == null) {
        break missingId;
      }

      id = R.id.oops_title;
      TextView oopsTitle = ViewBindings.findChildViewById(rootView, id);
      if (oopsTitle == null) {
        break missingId;
      }

      id = R.id.oops_warning_text;
      TextView oopsWarningText = ViewBindings.findChildViewById(rootView, id);
      if (oopsWarningText == null) {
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

      id = R.id.retry_btn;
      CardBtn retryBtn = ViewBindings.findChildViewById(rootView, id);
      if (retryBtn == null) {
        break missingId;
      }

      id = R.id.root_view;
      // The trailing underscore keeps this local from clashing with the parameter rootView, which
      // the following lookups and the final cast still need.
      LinearLayout rootView_ = ViewBindings.findChildViewById(rootView, id);
      if (rootView_ == null) {
        break missingId;
      }

      id = R.id.share_area;
      FrameLayout shareArea = ViewBindings.findChildViewById(rootView, id);
      if (shareArea == null) {
        break missingId;
      }

      id = R.id.share_function_layout;
      LinearLayout shareFunctionLayout = ViewBindings.findChildViewById(rootView, id);
      if (shareFunctionLayout == null) {
        break missingId;
      }

      id = R.id.share_left_area;
      LinearLayout shareLeftArea = ViewBindings.findChildViewById(rootView, id);
      if (shareLeftArea == null) {
        break missingId;
      }

      id = R.id.share_right_area;
      LinearLayout shareRightArea = ViewBindings.findChildViewById(rootView, id);
      if (shareRightArea == null) {
        break missingId;
      }

      id = R.id.share_warning_text;
      TextView shareWarningText = ViewBindings.findChildViewById(rootView, id);
      if (shareWarningText == null) {
        break missingId;
      }

      id = R.id.short_id_btn;
      FrameLayout shortIdBtn = ViewBindings.findChildViewById(rootView, id);
      if (shortIdBtn == null) {
        break missingId;
      }

      id = R.id.short_id_tv;
      TextView shortIdTv = ViewBindings.findChildViewById(rootView, id);
      if (shortIdTv == null) {
        break missingId;
      }

      id = R.id.status_tips_layout;
      LinearLayout statusTipsLayout = ViewBindings.findChildViewById(rootView, id);
      if (statusTipsLayout == null) {
        break missingId;
      }

      id = R.id.success_area;
      LinearLayout successArea = ViewBindings.findChildViewById(rootView, id);
      if (successArea == null) {
        break missingId;
      }

      id = R.id.success_title;
      TextView successTitle = ViewBindings.findChildViewById(rootView, id);
      if (successTitle == null) {
        break missingId;
      }

      id = R.id.wa_btn;
      ImageView waBtn = ViewBindings.findChildViewById(rootView, id);
      if (waBtn == null) {
        break missingId;
      }

      id = R.id.warning_text;
      TextView warningText = ViewBindings.findChildViewById(rootView, id);
      if (warningText == null) {
        break missingId;
      }

      // The arguments must follow the constructor's parameter order exactly. The root is cast to
      // FrameLayout only after all 43 lookups succeed, so a root of another type throws
      // ClassCastException instead of the missing-view exception.
      return new SimulateDownloadBinding((FrameLayout) rootView, activeBtn, activeMakeMore,
          activeSeeMore, activeTg, adBadge, adLayout, addFailTv, addedTv, addedTvL, adroot,
          animationView, cancelActiveBtn, cancelArea, cancelTitle, cancelWarningText, closeBtn,
          copyLinkBtn, failArea, fbBtn, insBtn, insStoryBtn, moreBtn, oopsActiveBtn, oopsArea,
          oopsTitle, oopsWarningText, prepareSubtitle, prepareTitle, preparingArea, retryBtn,
          rootView_, shareArea, shareFunctionLayout, shareLeftArea, shareRightArea,
          shareWarningText, shortIdBtn, shortIdTv, statusTipsLayout, successArea, successTitle,
          waBtn, warningText);
    }
    // getResourceName gives the fully qualified name of the id that failed, in package:type/entry
    // form; a missing wa_btn, for example, is reported with an entry ending in id/wa_btn, naming
    // the one view the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
