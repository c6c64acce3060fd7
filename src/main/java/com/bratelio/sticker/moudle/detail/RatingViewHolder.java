/*
 * Shows a star-rating row when the item's star mode is at least 1. bindRating restores the star
 * count saved for the pack's identifier. Each change enables submit and, when a listener is set,
 * reports the whole-star value. Submit locks the bar, shows progress and reports again. After 1.5
 * seconds hideRatingGroup animates the input group away, and showRatingInfo then shows the pack's
 * average and rating count. Calls run in the order bind, bindRating, a change or submit,
 * hideRatingGroup, then showRatingInfo.
 */
package com.bratelio.sticker.moudle.detail;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.transition.AutoTransition;
import androidx.transition.TransitionManager;

import com.calrolin.common.utils.ThreadUtils;
import com.calrolin.uikit.widget.AVLoadingIndicatorView;
import com.style.personal.R;
import com.bratelio.sticker.pojo.Rating;

import items.OperateItem;

import me.zhanghai.android.materialratingbar.MaterialRatingBar;

import sticker.LocalPackStarPrefs;

public class RatingViewHolder extends OperateViewHolder {
  public RatingViewHolder(View itemView) {
    super(itemView);
  }

  /**
   * The cast drops the fraction, so 3.5 stars is sent as 3; without a listener only the submit
   * button's state changes.
   */
  private static void onRatingChanged(View submitView, StickerPreviewAdapter.ActionListener listener, OperateItem item, MaterialRatingBar ratingBar, float rating) {
    // Submit is enabled only for a non-zero rating
    submitView.setEnabled(rating > 0);
    if (listener == null) return;

    int count = (int) rating;
    item.getOnlineStickerPack().addRating(count);
    listener.onRate(count);
  }


  /**
   * The fade is animated only while the view is attached under a ViewGroup; otherwise the group
   * vanishes at once, and the summary is refreshed in both cases.
   */
  private void hideRatingGroup(ViewGroup layout, OperateItem item) {
    AutoTransition transition = new AutoTransition();
    transition.setDuration(400);
    if (itemView.getParent() instanceof ViewGroup && itemView.isAttachedToWindow()) {
      TransitionManager.beginDelayedTransition(((ViewGroup) itemView.getParent()), transition);
    }
    layout.setVisibility(View.GONE);
    showRatingInfo(item);
  }

  /**
   * This listener is set only by bindRating after it has checked for an online pack, so
   * getOnlineStickerPack is not null here.
   */
  private void submitRating(StickerPreviewAdapter.ActionListener listener, MaterialRatingBar ratingBar, View submitView, AVLoadingIndicatorView progressBar,  OperateItem item,  ViewGroup layout, View view) {
    if (listener == null) return;

    int count = (int) ratingBar.getRating();
    submitView.setEnabled(false);
    submitView.setVisibility(View.INVISIBLE);
    // The bar is made indicator-only so its value cannot change while the progress spinner is
    // shown.
    ratingBar.setIsIndicator(true);
    progressBar.smoothToShow();
    listener.onRate(count);
    item.getOnlineStickerPack().addRating(count);

    // The 1500 ms delay gives the progress spinner time to show before the input group is hidden.
    ThreadUtils.runOnUiThreadDelayed(() -> hideRatingGroup(layout, item), 1500L);
  }

  private void showRatingInfo(OperateItem item) {
    ViewGroup infoLayout = ((ViewGroup) itemView.findViewById(R.id.star_info_layout));
    if (item.getOnlineStickerPack() == null) {
      infoLayout.setVisibility(View.GONE);
      return;
    }
    Rating rating = item.getOnlineStickerPack().getRating();
    // The summary appears only once the pack has at least one rating; the transition runs only
    // when the summary is not yet visible and the parent is a RecyclerView.
    if (rating != null && rating.getNumRatings() >= 1) {
      if (!infoLayout.isShown() && itemView.getParent() instanceof RecyclerView) {
        AutoTransition transition = new AutoTransition();
        transition.setDuration(400);
        TransitionManager.beginDelayedTransition(((ViewGroup) itemView.getParent()), transition);
      }

      infoLayout.setVisibility(View.VISIBLE);
      TextView numberView = infoLayout.findViewById(R.id.star_number);
      TextView descView = infoLayout.findViewById(R.id.star_desc);
      MaterialRatingBar ratingBar = infoLayout.findViewById(R.id.star_rate_bar);

      // The number uses the same one-decimal rounding as the pack info row, while the bar below
      // gets the unrounded average.
      numberView.setText(String.valueOf(Math.round(rating.getAverageScore() * 10) / 10.0f));
      descView.setText(itemView.getContext().getString(R.string.star_desc, rating.getNumRatings() + ""));
      ratingBar.setRating((float) rating.getAverageScore());
    } else {
      infoLayout.setVisibility(View.GONE);
    }
  }

  private void bindRating(OperateItem item, StickerPreviewAdapter.ActionListener listener) {
    ViewGroup layout = ((ViewGroup) itemView.findViewById(R.id.star_layout));
    if (item.getOnlineStickerPack() == null) {
      layout.setVisibility(View.GONE);
      return;
    }
    layout.setVisibility(View.VISIBLE);
    // bottom_space is hidden on every bind and shown again only for star mode 2, so a recycled
    // view does not keep the last item's spacing.
    itemView.findViewById(R.id.bottom_space).setVisibility(View.GONE);
    if (item.getStarMode() == 2) {
      itemView.findViewById(R.id.bottom_space).setVisibility(View.VISIBLE);
    }

    ViewGroup submitLayout = ((ViewGroup) itemView.findViewById(R.id.submit_btn_container));
    View submitView = itemView.findViewById(R.id.star_rating_submit);
    MaterialRatingBar ratingBar = itemView.findViewById(R.id.star_rating_bar);
    AVLoadingIndicatorView progressView = itemView.findViewById(R.id.star_progress);
    // Progress and the submit container start hidden on each bind, which clears what a submit on a
    // recycled view left behind.
    progressView.setVisibility(View.GONE);
    submitLayout.setVisibility(View.GONE);

    // The listener is cleared before the saved value is restored, so restoring it does not reach
    // onRatingChanged and is not reported as a new rating.
    ratingBar.setOnRatingChangeListener(null);

    ratingBar.setRating(LocalPackStarPrefs.getLocalPackStarCount(item.getOnlineStickerPack().getIdentifier()));
    submitView.setEnabled(ratingBar.getRating() > 0);
    ratingBar.setOnRatingChangeListener((ratingBar1, rating) -> onRatingChanged(submitView, listener, item, ratingBar1, rating));
    submitView.setOnClickListener(view -> submitRating(listener, ratingBar, submitView, progressView, item, layout, view));
  }

  @Override
  public void bind(OperateItem item, StickerPreviewAdapter.ActionListener listener) {
    int star = item.getStarMode();
    // A star mode below 1 hides the row before the stub is inflated.
    if (star < 1) {
      itemView.setVisibility(View.GONE);
      return;
    }
    itemView.setVisibility(View.VISIBLE);
    ViewStub viewStub = (ViewStub) itemView.findViewById(R.id.star_area);
    if (viewStub != null && viewStub.getParent() != null) {
      viewStub.inflate();
    }
    bindRating(item, listener);
  }
}
