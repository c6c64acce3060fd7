/*
 * Shows the rating score, rating count, download count and share count for an online sticker pack,
 * and hides the row for any other item. The info stub is inflated only on the first bind of a
 * view.
 */
package com.bratelio.sticker.moudle.detail;

import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import items.OperateItem;
import app.ui.ClickUtils;
import app.ui.DisplayUtils;

import com.style.personal.R;
import com.bratelio.sticker.pojo.OnlineStickerPack;
import com.bratelio.sticker.pojo.Rating;

public class PackInfoViewHolder extends OperateViewHolder {
  public PackInfoViewHolder(View itemView) {
    super(itemView);
  }

  @Override
  public void bind(OperateItem item, StickerPreviewAdapter.ActionListener listener) {
    // With no online pack the method returns before inflating the stub, so a view that is only
    // ever hidden never creates the info area.
    if (item.getOnlineStickerPack() == null) {
      itemView.setVisibility(View.GONE);
      return;
    }
    OnlineStickerPack stickerPack = item.getOnlineStickerPack();
    itemView.setVisibility(View.VISIBLE);
    ViewStub viewStub = (ViewStub) itemView.findViewById(R.id.info_area);
    if (viewStub != null && viewStub.getParent() != null) {
      viewStub.inflate();
    }
    TextView rateCountTv = itemView.findViewById(R.id.rate_count);
    TextView rateCountTipTv = itemView.findViewById(R.id.rate_count_tip);
    TextView downloadCountTv = itemView.findViewById(R.id.download_count);
    TextView shareCountTv = itemView.findViewById(R.id.share_count);

    Rating rating = stickerPack.getRating();
    if (rating != null) {
      // Rounds the average to one decimal place: 4.26 becomes 42.6, rounds to 43, then 43 / 10.0f
      // gives 4.3.
      float score = Math.round(rating.getAverageScore() * 10) / 10.0f;
      rateCountTv.setText(String.valueOf(score));
      rateCountTipTv.setText(DisplayUtils.formatCount(rating.getNumRatings()) + " " + ClickUtils.getString(R.string.rate_count_tip));
    } else {
      // When there is no Rating object the row shows a score of 5.0 from one rating rather than
      // blank fields.
      rateCountTv.setText("5.0");
      rateCountTipTv.setText(DisplayUtils.formatCount(1L) + " " + ClickUtils.getString(R.string.rate_count_tip));
    }
    // The download and share fields use the same DisplayUtils.formatCount as the rating count.
    downloadCountTv.setText(DisplayUtils.formatCount(stickerPack.getdCount()));
    shareCountTv.setText(DisplayUtils.formatCount(stickerPack.getsCount()));
  }
}
