/*
 * Shows a single sticker card with a preview image, author, relative update time and download
 * count, all taken from the card's OnlineCardItem in bind. Row clicks pass through dispatchClick,
 * which drops fast repeat taps and then calls the adapter's listener if there is one.
 */
package app.card;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.facebook.drawee.view.SimpleDraweeView;
import com.style.personal.R;
import com.bratelio.sticker.pojo.OnlineCardItem;

import app.ui.ClickUtils;
import app.ui.ImageLoader;
import app.ui.TimeUtils;
import cards.CardItem2;

public class StickerCardViewHolder extends CardViewHolder {

  private SimpleDraweeView previewView;
  private TextView authorView;
  private TextView timeView;
  private TextView downloadCountView;

  public StickerCardViewHolder(
      @NonNull View itemView) {
    super(itemView);

    previewView = itemView.findViewById(R.id.sticker_preview);
    authorView = itemView.findViewById(R.id.author);
    timeView = itemView.findViewById(R.id.time);
    downloadCountView = itemView.findViewById(R.id.download_count);
  }

  private static void dispatchClick(CardAdapter.OnCardClickListener listener, CardItem2 item, View view) {
    if (ClickUtils.isFastClick(view)) return;

    if (listener != null) {
      listener.onCardClick(item);
    }
  }

  @Override
  public void bind(CardItem2 item, CardAdapter.OnCardClickListener listener) {
    OnlineCardItem card = item.getCardItem();
    timeView.setText(TimeUtils.formatRelativeTime(card.getUpdateTime()));
    authorView.setText("@" + card.getSubtitle());
    // The error drawable shows until the icon URL loads, so a recycled row does not keep the
    // previous card's preview in the meantime.
    previewView.setImageResource(R.drawable.sticker_error);
    downloadCountView.setText(String.valueOf(card.getCount()));

    ImageLoader.loadUrl(previewView, card.getIcon());

    // Replaced on each bind so a click reports the card this row now shows.
    itemView.setOnClickListener(v -> dispatchClick(listener, item, v));
  }
}
