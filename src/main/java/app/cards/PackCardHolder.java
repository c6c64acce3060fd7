/*
 * Binds a feed card that previews sticker packs, in one of two layouts chosen by card type. On the
 * first bind a ViewStub is inflated with that layout and its pack slots are cached in packViews.
 * Each bind then fills one slot per preview pack, hides the surplus slots, loads up to four
 * sticker thumbnails per pack, and makes each slot report onItemClick with its pack. Layout 101
 * also shows an update time and makes its thumbnails square.
 */
package app.cards;

import android.annotation.SuppressLint;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;

import com.facebook.drawee.view.SimpleDraweeView;
import com.style.personal.R;
import com.bratelio.sticker.pojo.OnlineCard;
import com.bratelio.sticker.pojo.OnlineCardItem;
import com.bratelio.sticker.widgets.RectSimpleDraweeView;

import app.ui.ClickUtils;
import app.ui.ImageLoader;
import app.ui.StringUtils;
import app.ui.TimeUtils;

import listener.CardClickListener;

import holder.CardItem;

public class PackCardHolder extends BaseCardHolder {
    /**
     * Holds one entry per direct child of the inflated pack container, in child order. It stays
     * null until the stub is inflated.
     */
    private ViewGroup[] packViews;

    public PackCardHolder(@NonNull View itemView) {
        super(itemView);
    }

    private void inflatePackLayout(@LayoutRes int layoutResId) {
        ViewStub viewStub = itemView.findViewById(R.id.card_pack_layout);
        // After inflate the stub leaves the view hierarchy, so later calls return here and keep
        // the slots from the first inflation. The layout picked on a holder's first bind therefore
        // stays for its lifetime. A layout without the stub leaves packViews null.
        if (viewStub == null || viewStub.getParent() == null) return;
        viewStub.setLayoutResource(layoutResId);
        viewStub.inflate();
        ViewGroup packContainer = itemView.findViewById(R.id.card_pack_content);
        // Every direct child must be a ViewGroup, or the cast below throws.
        packViews = new ViewGroup[packContainer.getChildCount()];
        for (int i = 0; i < packViews.length; i++) {
            packViews[i] = (ViewGroup) packContainer.getChildAt(i);
        }
    }

    /**
     * Behaves like onPackItemClick: clicks that isFastClick reports are dropped, and the tapped
     * pack is reported together with its card.
     */
    private static void onPackClick(CardClickListener listener, CardItem cardItem, OnlineCardItem packItem, View v) {
        if (ClickUtils.isFastClick(v)) return;

        listener.onItemClick(cardItem, packItem);
    }

    private static void onPackItemClick(CardClickListener listener, CardItem cardItem, OnlineCardItem packItem, View v) {
        if (ClickUtils.isFastClick(v)) return;

        listener.onItemClick(cardItem, packItem);
    }

    @SuppressLint("SetTextI18n")
    private void bindPackCards101(CardItem cardItem, CardClickListener listener) {
        OnlineCard card = cardItem.getCard();
        if (card == null) return;
        inflatePackLayout(R.layout.card_pack_content_101);
        // Having no slots means the stub was missing, so nothing is bound.
        if (packViews == null) return;
        // Slots past the preview count are set to GONE. For example, with 3 slots and 2 previews,
        // slots 0 and 1 show and slot 2 collapses. Previews beyond the number of slots are not
        // shown.
        int visibleCount = card.getPreviews().size();

        for (int packIndex = 0; packIndex < packViews.length; packIndex++) {
            ViewGroup packView = packViews[packIndex];

            if (packIndex >= visibleCount) {
                packView.setVisibility(View.GONE);
                continue;
            } else {
                packView.setVisibility(View.VISIBLE);
            }

            OnlineCardItem packItem = card.getPreviews().get(packIndex);
            LinearLayout imageListContainer = packView.findViewById(R.id.sticker_packs_list_item_image_list);
            // This array is indexed by child position, so the image list may hold thumbnails only
            // at positions 0 to 3; a thumbnail at position 4 or later would fall outside it.
            RectSimpleDraweeView[] stickerList = new RectSimpleDraweeView[4];
            TextView title = packView.findViewById(R.id.sticker_pack_title);
            TextView publisher = packView.findViewById(R.id.sticker_pack_publisher);
            TextView downloadCount = packView.findViewById(R.id.download_count);
            TextView updateTime = packView.findViewById(R.id.update_time);

            title.setText(StringUtils.trimmed(packItem.getTitle()));
            publisher.setText("@" + packItem.getSubtitle());

            downloadCount.setText(String.valueOf(packItem.getCount()));
            // The update time is shown only in layout 101.
            updateTime.setText(TimeUtils.formatRelativeTime(packItem.getUpdateTime()));
            for (int i = 0; i < imageListContainer.getChildCount(); i++) {
                // A child that is not a thumbnail leaves a null at its position, and that position
                // is skipped below.
                if (imageListContainer.getChildAt(i) instanceof RectSimpleDraweeView) {
                    stickerList[i] = (RectSimpleDraweeView) imageListContainer.getChildAt(i);
                    // A ratio of 1 keeps each thumbnail square.
                    stickerList[i].setRatio(1f);
                }
            }

            for (int i = 0; i < stickerList.length; i++) {
                RectSimpleDraweeView stickerView = stickerList[i];
                if (stickerView != null) {
                    // Positions without an image become INVISIBLE rather than GONE, so the other
                    // thumbnails keep their place. With 2 images, positions 2 and 3 stay blank.
                    if (i >= packItem.getImgs().size()) {
                        stickerView.setVisibility(View.INVISIBLE);
                    } else {
                        stickerView.setVisibility(View.VISIBLE);
                        ImageLoader.loadUrl(stickerView, packItem.getImgs().get(i));
                    }
                }
            }

            // The lambda captures this slot's packItem, so each slot reports its own pack after
            // the loop moves on.
            packView.setOnClickListener(v -> onPackClick(listener, cardItem, packItem, v));
        }
    }

    /**
     * Follows the same flow as the 101 variant but on the 102 layout, with no update time and no
     * ratio change, so thumbnails keep the size their layout gives them.
     */
    @SuppressLint("SetTextI18n")
    private void bindPackCards102(final CardItem cardItem, final CardClickListener listener) {
        OnlineCard card = cardItem.getCard();
        if (card == null) return;
        inflatePackLayout(R.layout.card_pack_content_102);
        if (packViews == null) return;
        int visibleCount = card.getPreviews().size();

        for (int packIndex = 0; packIndex < packViews.length; packIndex++) {
            ViewGroup packView = packViews[packIndex];

            if (packIndex >= visibleCount) {
                packView.setVisibility(View.GONE);
                continue;
            } else {
                packView.setVisibility(View.VISIBLE);
            }

            OnlineCardItem packItem = card.getPreviews().get(packIndex);
            ViewGroup imageListContainer = packView.findViewById(R.id.sticker_packs_list_item_image_list);
            // The same four-position limit applies here as in the 101 variant.
            SimpleDraweeView[] stickerList = new SimpleDraweeView[4];
            TextView title = packView.findViewById(R.id.sticker_pack_title);
            TextView publisher = packView.findViewById(R.id.sticker_pack_publisher);
            TextView downloadCount = packView.findViewById(R.id.download_count);

            title.setText(StringUtils.trimmed(packItem.getTitle()));
            publisher.setText("@" + packItem.getSubtitle());
            downloadCount.setText(String.valueOf(packItem.getCount()));

            for (int i = 0; i < imageListContainer.getChildCount(); i++) {
                if (imageListContainer.getChildAt(i) instanceof SimpleDraweeView) {
                    stickerList[i] = (SimpleDraweeView) imageListContainer.getChildAt(i);
                }
            }

            for (int i = 0; i < stickerList.length; i++) {
                SimpleDraweeView stickerView = stickerList[i];
                if (stickerView != null) {
                    if (i >= packItem.getImgs().size()) {
                        stickerView.setVisibility(View.INVISIBLE);
                    } else {
                        stickerView.setVisibility(View.VISIBLE);

                        ImageLoader.loadUrl(stickerView, packItem.getImgs().get(i));
                    }
                }
            }

            packView.setOnClickListener(v -> onPackItemClick(listener, cardItem, packItem, v));
        }
    }

    @Override
    public void bindContent(final CardItem cardItem, final CardClickListener listener) {
        // contentContainer and presetContentContainer must both exist in the layout. The preset
        // area is always hidden for pack cards.
        contentContainer.setVisibility(View.VISIBLE);
        presetContentContainer.setVisibility(View.GONE);

        // Only type 102 selects the second layout; every other type value, not just 101, uses
        // layout 101.
        if (cardItem.getType() != 102) {
            bindPackCards101(cardItem, listener);
        } else {
            bindPackCards102(cardItem, listener);
        }
    }
}
