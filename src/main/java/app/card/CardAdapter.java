/*
 * Extends the feed adapter so card rows get their own view holders and card data. View type 101
 * becomes a pack holder, 201 a sticker holder, and 301 or 302 a user holder. Any other type falls
 * through to the base adapter. Binding hands each CardItem2 and the shared click listener to the
 * holder's bind. The footer holder starts out not loading.
 */
package app.card;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.style.personal.R;
import com.bratelio.sticker.feed.CommonFooterView;
import com.bratelio.sticker.feed.FeedAdapter;

import app.feeditem.FeedItem;
import cards.CardItem2;
import logging.Logger2;

public class CardAdapter extends FeedAdapter {

  public interface OnCardClickListener {
    void onCardClick(CardItem2 item);
  }
  /**
   * Passed unchanged to every bind call, so holders report clicks back to whoever built the
   * adapter. It may be null, which the holders check before calling it.
   */
  private OnCardClickListener clickListener;

  public CardAdapter(LayoutInflater inflater, OnCardClickListener clickListener) {
    super(inflater);

    this.clickListener = clickListener;
  }

  @Override
  protected RecyclerView.ViewHolder createFooterViewHolder(LayoutInflater inflater, ViewGroup parent) {
    RecyclerView.ViewHolder vh = super.createFooterViewHolder(inflater, parent);
    // Only a CommonFooterView has setLoading; any other footer view is returned as the base
    // adapter built it.
    if (vh.itemView instanceof CommonFooterView) {
      ((CommonFooterView)vh.itemView).setLoading(false);
    }

    return vh;
  }

  @Override
  protected RecyclerView.ViewHolder createOtherViewHolder(LayoutInflater inflater, ViewGroup parent,
      int viewType) {
    switch (viewType) {

      case 101:
        return new PackCardViewHolder(
            inflater.inflate(R.layout.card_data_pack_viewholder, parent, false));
      case 201:
        return new StickerCardViewHolder(
            inflater.inflate(R.layout.card_data_sticker_viewholder, parent, false));

      case 301:
      // Both user types share one layout, and the type is passed on so the holder can pick its
      // caption wording.
      case 302:
        return new UserCardViewHolder(
            inflater.inflate(R.layout.card_data_user_viewholder, parent, false), viewType);

    }

    return super.createOtherViewHolder(inflater, parent, viewType);
  }

  @Override
  protected void bindItem(RecyclerView.ViewHolder holder, FeedItem item) {
    // A row that is not a card, or a holder that is not a card holder, is left unbound here.
    if (holder instanceof CardViewHolder && item instanceof CardItem2) {
      // An exception while binding one row is logged instead of thrown, so a bad card leaves that
      // row partly filled rather than stopping the list.
      try {
        ((CardViewHolder)holder).bind((CardItem2) item, clickListener);
      } catch (Exception e) {
        Logger2.error("CardAdapter", e);
      }
    }
  }
}
