/*
 * Binds an online promotional card: a poster image, title, subtitle and action button text. Both
 * the card container and the button report onCardClick. It does not extend BaseCardHolder, so it
 * has no title-row handling.
 */
package app.cards;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.facebook.drawee.view.SimpleDraweeView;
import com.style.personal.R;
import com.bratelio.sticker.pojo.OnlineCard;
import com.bratelio.sticker.widgets.CardBtn;

import app.ui.ClickUtils;
import app.ui.ImageLoader;

import listener.CardClickListener;

import com.bratelio.sticker.feed.BaseViewHolder;
import holder.CardItem;

public class OnlineCardHolder extends BaseViewHolder {
    public OnlineCardHolder(@NonNull View itemView) {
        super(itemView);
    }

    /**
     * Both handlers drop clicks that ClickUtils.isFastClick reports and then call the same
     * onCardClick. listener must be non-null, because the click lambdas run after bind and outside
     * its try block.
     */
    private static void onContainerClick(CardClickListener listener, CardItem cardItem, View v) {
        if (ClickUtils.isFastClick(v)) return;

        listener.onCardClick(cardItem);
    }

    private static void onButtonClick(CardClickListener listener, CardItem cardItem, View v) {
        if (ClickUtils.isFastClick(v)) return;

        listener.onCardClick(cardItem);
    }

    public void bind(CardItem cardItem, CardClickListener listener) {
        // Any exception, such as a missing view, stops binding at that point and is swallowed. The
        // card can then be left partly filled or without click listeners.
        try {
            OnlineCard card = cardItem.getCard();
            // A card item without a card leaves the holder showing its previous content.
            if (card == null) return;

            SimpleDraweeView posterView = itemView.findViewById(R.id.card_poster);
            TextView titleView = itemView.findViewById(R.id.card_title);
            TextView contentView = itemView.findViewById(R.id.card_subtitle);
            CardBtn btn = itemView.findViewById(R.id.card_btn);

            ImageLoader.loadUrl(posterView, card.getPoster());
            titleView.setText(card.getTitle());
            contentView.setText(card.getSubtitle());
            btn.setText(card.getActionName());

            itemView.findViewById(R.id.card_container).setOnClickListener(v -> onContainerClick(listener, cardItem, v));
            btn.setOnClickListener(v -> onButtonClick(listener, cardItem, v));
        } catch (Exception e) {
        }
    }
}
