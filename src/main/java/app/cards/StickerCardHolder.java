/*
 * Binds the regular content container of an online card, showing its preview items as a grid of
 * images or, for style 202, as a list of rows with author, update time and count. Both paths
 * collect the holder views from the inflated layout and show one preview per holder in order. They
 * hide surplus holders and forward a tapped preview to CardClickListener.onItemClick together with
 * the card item.
 */
package app.cards;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.facebook.drawee.view.SimpleDraweeView;
import com.style.personal.R;
import com.bratelio.sticker.pojo.OnlineCard;
import com.bratelio.sticker.pojo.OnlineCardItem;
import com.bratelio.sticker.widgets.RectSimpleDraweeView;

import app.ui.ClickUtils;
import app.ui.ImageLoader;
import app.ui.TimeUtils;
import listener.CardClickListener;
import holder.CardItem;

public class StickerCardHolder extends BaseCardHolder {

    public StickerCardHolder(@NonNull View itemView) {
        super(itemView);
    }

    private void bindStickerGrid(final CardItem cardItem, final CardClickListener cardClickListener) {
        final OnlineCard onlineCard = cardItem.getCard();
        // A card item without a card leaves the views as they were.
        if(onlineCard == null) {
            return;
        }
        // The holders are collected again on every bind, so a recycled holder is refreshed too.
        SimpleDraweeView[] stickerHolders = {};
        ViewStub viewStub = itemView.findViewById(R.id.card_sticker_layout);
        if(viewStub != null && viewStub.getParent() != null) {
            // The grid stub is inflated with its default layout, and only on the first bind.
            viewStub.inflate();
        }
        {
            ViewGroup groupLayout = itemView.findViewById(R.id.card_sticker_content);
            // Each child of card_sticker_content is a line with room for three images, so slot
            // index*3+stickerIndex gives a flat row-major array. Example: two lines give six
            // slots, and the second line's middle image is slot 4.
            stickerHolders = new SimpleDraweeView[groupLayout.getChildCount() * 3];
            for(int index = 0; index < groupLayout.getChildCount(); index++) {
                View lineLayout = groupLayout.getChildAt(index);
                ViewGroup groupView = lineLayout.findViewById(R.id.card_sticker_group);
                for(int stickerIndex = 0; stickerIndex < groupView.getChildCount(); stickerIndex++) {
                    stickerHolders[index * 3 + stickerIndex] = (SimpleDraweeView)(groupView.getChildAt(stickerIndex));
                }
            }
        }

        int itemCount = onlineCard.getPreviews().size();
        for(int index = 0; index < stickerHolders.length; index++) {
            SimpleDraweeView holder = stickerHolders[index];
            if(index >= itemCount) {
                // An empty slot becomes INVISIBLE when its line's first slot is visible, which
                // keeps the filled images in place. Otherwise it becomes GONE, so a wholly empty
                // line collapses. This relies on ascending order, because the line's first slot
                // was set earlier in this same loop. Example: with six slots, 4 previews make
                // slots 4 and 5 INVISIBLE, while 3 previews make slots 3 to 5 GONE.
                int columnIndex = index % 3;
                if((columnIndex != 0) && stickerHolders[index - columnIndex].getVisibility() == View.VISIBLE) {
                    holder.setVisibility(View.INVISIBLE);
                } else {
                    holder.setVisibility(View.GONE);
                }
                continue;
            }

            if(holder instanceof RectSimpleDraweeView) {
                ((RectSimpleDraweeView) holder).setRatio(1.0f);
            }
            holder.setVisibility(View.VISIBLE);
            // The error drawable is set before the load, so the view does not keep an image from
            // an earlier bind.
            holder.setImageResource(R.drawable.sticker_error);
            ImageLoader.loadUrl(holder, onlineCard.getPreviews().get(index).getIcon());

            final int position = index;
            // The click looks up the preview again by this captured position.
            holder.setOnClickListener(v -> onPreviewClick(cardClickListener, cardItem, onlineCard, position, v));
        }
    }

    private static void onPreviewClick(CardClickListener cardClickListener, CardItem cardItem, OnlineCard onlineCard, int position, View v) {
        if(ClickUtils.isFastClick(v)) {
            return;
        }
        cardClickListener.onItemClick(cardItem, onlineCard.getPreviews().get(position));
    }

    private void bindStickerList(final CardItem cardItem, final CardClickListener cardClickListener) {
        final OnlineCard onlineCard = cardItem.getCard();
        if(onlineCard == null) {
            return;
        }
        ViewStub viewStub = itemView.findViewById(R.id.card_user_layout);
        if(viewStub != null && viewStub.getParent() != null) {
            // The list layout reuses the card_user_layout stub id with card_sticker_content_202.
            // Its rows are the direct children of card_sticker_content.
            viewStub.setLayoutResource(R.layout.card_sticker_content_202);
            viewStub.inflate();
        }

        ViewGroup groupLayout = itemView.findViewById(R.id.card_sticker_content);
        ViewGroup[] stickerHolders = new ViewGroup[groupLayout.getChildCount()];
        for(int index = 0; index < stickerHolders.length; index++) {
            stickerHolders[index] = (ViewGroup)groupLayout.getChildAt(index);
        }

        int itemCount = onlineCard.getPreviews().size();
        for(int index = 0; index < stickerHolders.length; index++) {
            View holder = stickerHolders[index];
            // Rows past the preview count are hidden. setClickable(false) also runs on shown rows,
            // but setOnClickListener makes those clickable again.
            if(index >= itemCount) {
                holder.setClickable(false);
                holder.setVisibility(View.GONE);
                continue;
            }

            holder.setClickable(false);
            holder.setVisibility(View.VISIBLE);
            final OnlineCardItem onlineCardItem = onlineCard.getPreviews().get(index);

            RectSimpleDraweeView imageView = holder.findViewById(R.id.sticker_image);
            imageView.setRatio(1.0f);
            imageView.setImageResource(R.drawable.sticker_error);
            ImageLoader.loadUrl(imageView, onlineCardItem.getIcon());

            ((TextView)holder.findViewById(R.id.author_name)).setText(onlineCardItem.getSubtitle());
            ((TextView)holder.findViewById(R.id.update_time)).setText(TimeUtils.formatTime(onlineCardItem.getUpdateTime()));
            ((TextView)holder.findViewById(R.id.download_count)).setText(String.valueOf(onlineCardItem.getCount()));
            holder.setOnClickListener(v -> onItemClick(cardClickListener, cardItem, onlineCardItem, v));
        }
    }

    private static void onItemClick(CardClickListener cardClickListener, CardItem cardItem, OnlineCardItem onlineCardItem, View v) {
        if(ClickUtils.isFastClick(v)) {
            return;
        }
        cardClickListener.onItemClick(cardItem, onlineCardItem);
    }

    @Override
    public void bindContent(CardItem cardItem, CardClickListener cardClickListener) {
        contentContainer.setVisibility(View.VISIBLE);
        presetContentContainer.setVisibility(View.GONE);
        // Every style other than 202 is shown as the grid.
        if(cardItem.getStyle() != 202) {
            bindStickerGrid(cardItem, cardClickListener);
        } else {
            bindStickerList(cardItem, cardClickListener);
        }
    }
}
