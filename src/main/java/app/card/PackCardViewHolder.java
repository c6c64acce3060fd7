/*
 * Shows a sticker pack card with a title, publisher, relative update time, download count, avatar
 * and up to four preview images. The constructor looks up the views once and collects the image
 * children of the image row. bind then fills them from the card's OnlineCardItem and sends row
 * clicks through dispatchClick.
 */
package app.card;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.facebook.drawee.view.SimpleDraweeView;
import com.style.personal.R;
import com.bratelio.sticker.pojo.OnlineCardItem;
import com.bratelio.sticker.widgets.RectSimpleDraweeView;

import app.ui.ClickUtils;
import app.ui.ImageLoader;
import app.ui.TimeUtils;
import cards.CardItem2;

public class PackCardViewHolder extends CardViewHolder{

  /**
   * A slot stays null where the image row's child at that index is not a RectSimpleDraweeView, and
   * bind skips those slots.
   */
  private RectSimpleDraweeView[] images;
  private SimpleDraweeView avatarView;
  private TextView titleView;
  private TextView publisherView;
  private TextView genTimeView;
  private TextView downloadCountView;

  public PackCardViewHolder(
      @NonNull View itemView) {
    super(itemView);

    final LinearLayout layout = itemView.findViewById(R.id.sticker_packs_list_item_image_list);
    images = new RectSimpleDraweeView[4];
    titleView = itemView.findViewById(R.id.sticker_pack_title);
    publisherView = itemView.findViewById(R.id.sticker_pack_publisher);
    genTimeView = itemView.findViewById(R.id.sticker_pack_gen_time);
    downloadCountView = itemView.findViewById(R.id.download_count);
    avatarView = itemView.findViewById(R.id.user_avatar);

    for (int i = 0 ; i < layout.getChildCount(); i ++) {
      if (layout.getChildAt(i) instanceof RectSimpleDraweeView) {
        images[i] = (RectSimpleDraweeView) layout.getChildAt(i);
        images[i].setRatio(1f);
      }
    }
  }

  private static void dispatchClick(CardAdapter.OnCardClickListener listener, CardItem2 item, View view) {
    // Taps that ClickUtils.isFastClick judges too quick are dropped before the listener sees them.
    if (ClickUtils.isFastClick(view)) return;

    if (listener != null) {
      listener.onCardClick(item);
    }
  }

  @Override
  public void bind(CardItem2 item, CardAdapter.OnCardClickListener listener) {
    OnlineCardItem card = item.getCardItem();

    titleView.setText(card.getTitle());
    publisherView.setText("@" + card.getSubtitle());
    // The error drawable is set before the icon loads, so a recycled row does not show the
    // previous card's avatar in the meantime.
    avatarView.setImageResource(R.drawable.sticker_error);
    genTimeView.setText(TimeUtils.formatRelativeTime(card.getUpdateTime()));
    downloadCountView.setText(String.valueOf(card.getCount()));
    ImageLoader.loadUrl(avatarView, card.getIcon());

    for (int i = 0; i < images.length; i ++) {
      RectSimpleDraweeView iv = images[i];
      if (iv == null) continue;


      // Slots past the number of image URLs are made INVISIBLE rather than GONE, so the remaining
      // slots keep their positions. For example, with 2 URLs slots 0 and 1 load and slots 2 and 3
      // hide.
      if (i >= item.getCardItem().getImgs().size()) {
        iv.setVisibility(View.INVISIBLE);
      } else {
        iv.setVisibility(View.VISIBLE);
        ImageLoader.loadUrl(iv, card.getImgs().get(i));
      }

    }

    // Set again on every bind so the lambda captures this row's item, replacing the listener from
    // the holder's previous use.
    itemView.setOnClickListener(v -> dispatchClick(listener, item, v));
  }
}
