/*
 * Fills a card's regular content area with a list of user rows, one per preview item. Each row
 * shows a name and an avatar and forwards clicks to CardClickListener.onItemClick. Rows beyond the
 * preview count are hidden.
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

import app.ui.ClickUtils;
import app.ui.ImageLoader;
import listener.CardClickListener;
import holder.CardItem;

public class UserCardHolder extends BaseCardHolder {

    public UserCardHolder(@NonNull View itemView) {
        super(itemView);
    }

    private void bindUserList(final CardItem cardItem, final CardClickListener cardClickListener) {
        final OnlineCard onlineCard = cardItem.getCard();
        if(onlineCard == null) {
            return;
        }
        // The stub is inflated on the first bind only. Rows are collected on every bind.
        ViewGroup[] userHolders = {};
        ViewStub viewStub = itemView.findViewById(R.id.card_user_layout);
        if(viewStub != null && viewStub.getParent() != null) {
            viewStub.inflate();
        }
        ViewGroup groupLayout = itemView.findViewById(R.id.card_user_content);
        // If card_user_content is absent, userHolders stays empty and the loop below does nothing.
        if(groupLayout != null) {
            userHolders = new ViewGroup[groupLayout.getChildCount()];
            for(int index = 0; index < userHolders.length; index++) {
                userHolders[index] = (ViewGroup)groupLayout.getChildAt(index);
            }
        }

        int itemCount = onlineCard.getPreviews().size();
        for(int index = 0; index < userHolders.length; index++) {
            View holder = userHolders[index];
            // Example: three rows and two previews show the first two rows and hide the third.
            if(index >= itemCount) {
                holder.setClickable(false);
                holder.setVisibility(View.GONE);
                continue;
            }
            // Shown rows become clickable again through setOnClickListener below, so only hidden
            // rows stay non-clickable.
            holder.setClickable(false);
            holder.setVisibility(View.VISIBLE);
            final OnlineCardItem onlineCardItem = onlineCard.getPreviews().get(index);

            ((TextView)holder.findViewById(R.id.user_name)).setText(onlineCardItem.getTitle());
            SimpleDraweeView imageView = holder.findViewById(R.id.user_avatar);
            // The default avatar is set first. loadAvatar then gets both the icon and the title.
            imageView.setImageResource(R.drawable.default_avatar);
            ImageLoader.loadAvatar(imageView, onlineCardItem.getIcon(), onlineCardItem.getTitle());
            holder.setOnClickListener(v -> onUserClick(cardClickListener, cardItem, onlineCardItem, v));
        }
    }

    private static void onUserClick(CardClickListener cardClickListener, CardItem cardItem, OnlineCardItem onlineCardItem, View v) {
        if(ClickUtils.isFastClick(v)) {
            return;
        }
        cardClickListener.onItemClick(cardItem, onlineCardItem);
    }

    @Override
    public void bindContent(CardItem cardItem, CardClickListener cardClickListener) {
        // The view switches from the preset container to the regular one on every bind, so a
        // recycled holder shows the right area.
        contentContainer.setVisibility(View.VISIBLE);
        presetContentContainer.setVisibility(View.GONE);
        bindUserList(cardItem, cardClickListener);
    }
}
