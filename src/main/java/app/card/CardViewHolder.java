/*
 * Base type that CardAdapter binds through; each subclass fills its own views from a CardItem2 and
 * wires up the given click listener.
 */
package app.card;

import android.view.View;

import androidx.annotation.NonNull;

import com.bratelio.sticker.feed.BaseViewHolder;
import cards.CardItem2;

public abstract class CardViewHolder extends BaseViewHolder {

  public CardViewHolder(
      @NonNull View itemView) {
    super(itemView);
  }

  public abstract void bind(CardItem2 item, CardAdapter.OnCardClickListener listener);
}
