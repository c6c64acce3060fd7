/*
 * Binds the preset content area of a feed card. It picks one of nine layouts by the card item's
 * style code and wires its clicks. bindContent hides the title and the regular content container,
 * shows presetContentContainer, then calls one bind method. Each bind method first inflates the
 * shared card_preset_layout stub with its own layout, then fills views from the card or its extras
 * and sets listeners. Most clicks go to the CardClickListener. The local-pack card opens the pack
 * itself, and the rate card's OK button may open a group link instead.
 */
package app.cards;

import android.net.Uri;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.facebook.drawee.view.SimpleDraweeView;
import com.style.personal.R;
import com.bratelio.sticker.pojo.StickerPack;
import com.bratelio.sticker.rate.EmotionRatingBar;

import app.blocklist.WaHelper;
import app.navigation.ContentOpener;
import app.ui.ClickUtils;
import app.ui.CollectionUtils2;
import app.ui.ImageLoader;
import app.ui.StringUtils;
import com.calrolin.uc.UserCenter;
import storage.LocalPackStore;
import listener.CardClickListener;
import analytics.Analytics;
import holder.CardItem;
import core.AppContext;
import storage.KeyValueStore;

import java.util.ArrayList;
import java.util.List;

public class PresetCardHolder extends BaseCardHolder {

    public PresetCardHolder(@NonNull View itemView) {
        super(itemView);
    }

    private void bindPackCard(final CardItem cardItem, final CardClickListener cardClickListener) {
        ViewStub viewStub = itemView.findViewById(R.id.card_preset_layout);
        // Inflation runs only while the stub is still attached. ViewStub.inflate replaces the stub
        // in its parent, so on a recycled holder findViewById returns null and the layout from the
        // first bind is reused, whatever style the new item has. Every bind method below repeats
        // this step.
        if(viewStub != null && viewStub.getParent() != null) {
            viewStub.setLayoutResource(R.layout.card_preset_content_401);
            viewStub.inflate();
        }

        View contentLayout = itemView.findViewById(R.id.card_pack_content);
        // The whole content area opens the card. The lambda captures this bind's item, so a rebind
        // replaces the listener along with its item.
        contentLayout.setOnClickListener(v -> onPackClick(cardClickListener, cardItem, v));

    }

    private static void onPackClick(final CardClickListener cardClickListener, final CardItem cardItem, View v) {
        // A click returns early when ClickUtils.isFastClick(v) is true, and otherwise passes the
        // item to onCardClick. The other card handlers use the same guard.
        if(ClickUtils.isFastClick(v)) {
            return;
        }
        cardClickListener.onCardClick(cardItem);
    }

    private void bindSubjectCard(final CardItem cardItem, final CardClickListener cardClickListener) {
        ViewStub viewStub = itemView.findViewById(R.id.card_preset_layout);
        if(viewStub != null && viewStub.getParent() != null) {
            viewStub.setLayoutResource(R.layout.card_preset_content_501);
            viewStub.inflate();
        }

        // One listener serves all four tool buttons, and onToolClick tells them apart by view id.
        View.OnClickListener onClickListener = v -> onToolClick(cardItem, cardClickListener, v);
        View subjectBtn = itemView.findViewById(R.id.subject_btn);
        subjectBtn.setOnClickListener(onClickListener);

        View textBtn = itemView.findViewById(R.id.text_btn);
        textBtn.setOnClickListener(onClickListener);

        View memeBtn = itemView.findViewById(R.id.meme_btn);
        memeBtn.setOnClickListener(onClickListener);

        View maskBtn = itemView.findViewById(R.id.mask_btn);
        maskBtn.setOnClickListener(onClickListener);
    }

    private static void onToolClick(CardItem cardItem, CardClickListener cardClickListener, View v) {
        // The clicked view's resource id is stored on the item as action_id before the callback,
        // so the receiver reads from the item which button was pressed. No sub-item is passed.
        cardItem.putExtra("action_id", v.getId());
        cardClickListener.onItemClick(cardItem, null);
    }

    private void bindPresetCard(final CardItem cardItem, final CardClickListener cardClickListener) {
        ViewStub viewStub = itemView.findViewById(R.id.card_preset_layout);
        if(viewStub != null && viewStub.getParent() != null) {
            viewStub.setLayoutResource(R.layout.card_preset_content_502);
            viewStub.inflate();
        }

        // This follows the same click path as the pack card, but the clickable root here is
        // card_preset_content.
        View contentLayout = itemView.findViewById(R.id.card_preset_content);
        contentLayout.setOnClickListener(v -> onPresetClick(cardClickListener, cardItem, v));
    }

    private static void onPresetClick(CardClickListener cardClickListener, CardItem cardItem, View v) {
        if(ClickUtils.isFastClick(v)) {
            return;
        }
        cardClickListener.onCardClick(cardItem);
    }

    private void bindTipCard(final CardItem cardItem, final CardClickListener cardClickListener) {
        ViewStub viewStub = itemView.findViewById(R.id.card_preset_layout);
        if(viewStub != null && viewStub.getParent() != null) {
            viewStub.setLayoutResource(R.layout.card_preset_content_503);
            viewStub.inflate();
        }

        View contentLayout = itemView.findViewById(R.id.card_preset_content);
        // Only the tip button takes clicks, not the whole content area.
        View btn = contentLayout.findViewById(R.id.tip_button);
        btn.setOnClickListener(v -> onTipClick(cardClickListener, cardItem, v));
    }

    private static void onTipClick(CardClickListener cardClickListener, CardItem cardItem, View v) {
        if(ClickUtils.isFastClick(v)) {
            return;
        }
        cardClickListener.onCardClick(cardItem);
    }

    private void bindSaveCard(final CardItem cardItem, final CardClickListener cardClickListener) {
        ViewStub viewStub = itemView.findViewById(R.id.card_preset_layout);
        if(viewStub != null && viewStub.getParent() != null) {
            viewStub.setLayoutResource(R.layout.card_preset_content_504);
            viewStub.inflate();
        }
        // The name and the title image are each optional. An empty value leaves whatever the view
        // already shows, and a null card skips both.
        if(cardItem.getCard() != null) {
            if(!StringUtils.isEmptyText(cardItem.getCard().getName())) {
                ((TextView)itemView.findViewById(R.id.save_pack)).setText(cardItem.getCard().getName());
            }
            if(!StringUtils.isEmptyText(cardItem.getCard().getTitleImageUrl())) {
                // The title image value is resolved to a URI by LocalPackStore.getStickerUri, the
                // same lookup the sticker card uses for its ids.
                ImageLoader.loadUri((SimpleDraweeView) itemView.findViewById(R.id.save_sticker), LocalPackStore.getStickerUri(cardItem.getCard().getTitleImageUrl()));
            }
        }

        View contentLayout = itemView.findViewById(R.id.card_preset_content);
        contentLayout.setOnClickListener(v -> onSaveClick(cardClickListener, cardItem, v));
    }

    private static void onSaveClick(CardClickListener cardClickListener, CardItem cardItem, View v) {
        if(ClickUtils.isFastClick(v)) {
            return;
        }
        cardClickListener.onCardClick(cardItem);
    }

    private void bindLocalPackCard(final CardItem cardItem, final CardClickListener cardClickListener) {
        ViewStub viewStub = itemView.findViewById(R.id.card_preset_layout);
        if(viewStub != null && viewStub.getParent() != null) {
            viewStub.setLayoutResource(R.layout.card_preset_content_505);
            viewStub.inflate();
        }

        // The pack comes from the card's extras under local_pack. A missing or non-StickerPack
        // value hides the whole item view and binds nothing.
        Object localPack = cardItem.getCard().getExtrasData().getExtra("local_pack");
        if(!(localPack instanceof StickerPack)) {
            itemView.setVisibility(View.GONE);
            return;
        }

        final StickerPack stickerPack = (StickerPack)localPack;
        View contentLayout = itemView.findViewById(R.id.card_preset_content);
        SimpleDraweeView trayIcon = contentLayout.findViewById(R.id.tray_icon);
        TextView packMsg = contentLayout.findViewById(R.id.pack_msg);
        // The tray icon URI is built from the pack identifier and its tray image file name. The
        // message is formatted with the pack name.
        Uri uri = LocalPackStore.getPackFileUri(stickerPack.getIdentifier(), stickerPack.getTrayImageFile());
        ImageLoader.loadUri(trayIcon, uri);
        packMsg.setText(AppContext.getContext().getString(R.string.main_pop_pack_msg, stickerPack.getName()));

        // This click never reaches the CardClickListener. onAddPackClick logs the event and opens
        // the pack directly.
        contentLayout.setOnClickListener(v -> onAddPackClick(stickerPack, v));
    }

    private static void onAddPackClick(StickerPack stickerPack, View v) {
        if(ClickUtils.isFastClick(v)) {
            return;
        }
        // Logs MainPop/Add/Pack, then opens the pack with HomePop as the source label.
        Analytics.logEvent(AppContext.getContext(), "MainPop", "Add", "Pack");
        ContentOpener.openPackObject(AppContext.getContext(), stickerPack, "HomePop");
    }

    private void bindStickerCard(final CardItem cardItem, final CardClickListener cardClickListener) {
        ViewStub viewStub = itemView.findViewById(R.id.card_preset_layout);
        if(viewStub != null && viewStub.getParent() != null) {
            viewStub.setLayoutResource(R.layout.card_preset_content_506);
            viewStub.inflate();
        }

        // Sticker ids come from the local_sticker_ids extra. A non-list value or an empty list
        // hides the item view.
        Object stickerIds = cardItem.getCard().getExtrasData().getExtra("local_sticker_ids");
        if(!(stickerIds instanceof List) || CollectionUtils2.isEmptyOrNull((List)stickerIds)) {
            itemView.setVisibility(View.GONE);
            return;
        }

        List<String> stickerList = (List<String>)stickerIds;
        View contentLayout = itemView.findViewById(R.id.card_preset_content);
        TextView stickerMore = contentLayout.findViewById(R.id.sticker_more);
        List<SimpleDraweeView> viewList = new ArrayList<>();
        viewList.add(contentLayout.findViewById(R.id.sticker_1));
        viewList.add(contentLayout.findViewById(R.id.sticker_2));
        viewList.add(contentLayout.findViewById(R.id.sticker_3));
        viewList.add(contentLayout.findViewById(R.id.sticker_4));
        viewList.add(contentLayout.findViewById(R.id.sticker_5));
        // Five slots are filled in order, and slot i shows id i when it exists. Surplus slots go
        // INVISIBLE, so they keep their space in the layout. Example: 3 ids show slots 1 to 3 and
        // blank out slots 4 and 5.
        for(int index = 0; index < viewList.size(); index++) {
            if(stickerList.size() > index && stickerList.get(index) instanceof String) {
                viewList.get(index).setVisibility(View.VISIBLE);
                ImageLoader.loadUri(viewList.get(index), LocalPackStore.getStickerUri(stickerList.get(index)));
            } else {
                viewList.get(index).setVisibility(View.INVISIBLE);
            }
        }
        // The overflow label counts the ids beyond the five slots. For example, 8 ids show five
        // stickers and the label 3+.
        if(stickerList.size() > viewList.size()) {
            stickerMore.setVisibility(View.VISIBLE);
            stickerMore.setText((stickerList.size() - viewList.size()) + "+");
        } else {
            stickerMore.setVisibility(View.INVISIBLE);
        }
        // A tap anywhere in the content area reports the card, not a single sticker.
        contentLayout.setOnClickListener(v -> onStickerMoreClick(cardClickListener, cardItem, v));
    }

    private static void onStickerMoreClick(CardClickListener cardClickListener, CardItem cardItem, View v) {
        if(ClickUtils.isFastClick(v)) {
            return;
        }
        cardClickListener.onCardClick(cardItem);
    }

    private void bindRateCard(final CardItem cardItem, final CardClickListener cardClickListener) {
        ViewStub viewStub = itemView.findViewById(R.id.card_preset_layout);
        if(viewStub != null && viewStub.getParent() != null) {
            viewStub.setLayoutResource(R.layout.card_preset_content_507);
            viewStub.inflate();
        }

        View contentLayout = itemView.findViewById(R.id.card_preset_content);
        final TextView rateMessage = contentLayout.findViewById(R.id.rate_message);
        final EmotionRatingBar ratingBar = contentLayout.findViewById(R.id.ratingbar);
        final TextView quitOk = contentLayout.findViewById(R.id.quit_ok);

        // The prompt is formatted with the app name twice. onRatingChanged restores this same text
        // when the rating drops to zero.
        rateMessage.setText(AppContext.getContext().getResources().getString(R.string.feed_rate_msg, AppContext.getContext().getResources().getString(R.string.app_name), AppContext.getContext().getResources().getString(R.string.app_name)));
        // No listener is set on the OK button here. It gets one only after a positive rating,
        // through onRatingChanged.
        ratingBar.setOnRatingBarChangeListener((rb, rating) -> onRatingChanged(ratingBar, quitOk, cardClickListener, cardItem, rateMessage, rb, rating));
    }

    private static void onRateOkClick(int rating, EmotionRatingBar ratingBar, CardClickListener cardClickListener, CardItem cardItem, View v) {
        if(ClickUtils.isFastClick(v)) {
            return;
        }
        Analytics.logEvent(AppContext.getContext(), "MainPop", "Rate", "OK");
        // Any rating other than the bar's star count logs the WA label, stores 1 under
        // last_rate_4100300 in KeyValueStore, and opens the group link from UserCenter through
        // WaHelper. Only a full rating, such as 5 of 5, logs GP and reaches onCardClick, and only
        // when a listener was given.
        if(rating != ratingBar.getNumStars()) {
            Analytics.logEvent(AppContext.getContext(), "MainPop", "Rate", "OK", "WA");
            KeyValueStore.getInstance().putString("last_rate_4100300", "1");
            WaHelper.joinWhatsAppGroup(AppContext.getContext(), UserCenter.getInstance().getGroupWaLink());
        } else {
            Analytics.logEvent(AppContext.getContext(), "MainPop", "Rate", "OK", "GP");
            if(cardClickListener != null) {
                cardClickListener.onCardClick(cardItem);
            }
        }
    }

    private static void onRatingChanged(EmotionRatingBar ratingBar, TextView quitOk, CardClickListener cardClickListener, CardItem cardItem, TextView rateMessage, EmotionRatingBar rb, int rating) {
        // A positive rating enables OK and picks the message by whether it equals the full star
        // count. Zero restores the prompt, disables OK and removes its listener.
        if(rating > 0) {
            String messageStr;
            if(rating == ratingBar.getNumStars()) {
                messageStr = AppContext.getContext().getResources().getString(R.string.feed_rate_tips_love);
                quitOk.setEnabled(true);
            } else {
                messageStr = AppContext.getContext().getResources().getString(R.string.feed_rate_tips_feedback);
                quitOk.setEnabled(true);
            }

            // The listener is replaced on every change, so onRateOkClick always sees the latest
            // rating. Rating 3 and then 5 leaves a listener holding 5.
            quitOk.setOnClickListener(v -> onRateOkClick(rating, ratingBar, cardClickListener, cardItem, v));
            rateMessage.setText(messageStr);
        } else {
            rateMessage.setText(AppContext.getContext().getResources().getString(R.string.feed_rate_msg,
                    AppContext.getContext().getResources().getString(R.string.app_name),
                    AppContext.getContext().getResources().getString(R.string.app_name)));
            quitOk.setEnabled(false);
            quitOk.setOnClickListener(null);
        }
    }

    private void bindStatusCard(final CardItem cardItem, final CardClickListener cardClickListener) {
        ViewStub viewStub = itemView.findViewById(R.id.card_preset_layout);
        if(viewStub != null && viewStub.getParent() != null) {
            viewStub.setLayoutResource(R.layout.card_preset_content_509);
            viewStub.inflate();
        }

        // Status file paths come from the local_status_pathes extra. A non-list value or an empty
        // list hides the item view.
        Object statusPaths = cardItem.getCard().getExtrasData().getExtra("local_status_pathes");
        if(!(statusPaths instanceof List) || CollectionUtils2.isEmptyOrNull((List)statusPaths)) {
            itemView.setVisibility(View.GONE);
            return;
        }

        List<String> stickerPathList = (List<String>)statusPaths;
        View contentLayout = itemView.findViewById(R.id.card_preset_content);
        TextView statusMore = contentLayout.findViewById(R.id.status_more);
        List<SimpleDraweeView> viewList = new ArrayList<>();
        viewList.add(contentLayout.findViewById(R.id.status_1));
        viewList.add(contentLayout.findViewById(R.id.status_2));
        viewList.add(contentLayout.findViewById(R.id.status_3));
        // There are three slots here. Each loads from a file-scheme URI built straight from the
        // raw path rather than through LocalPackStore, and missing slots go INVISIBLE.
        for(int index = 0; index < viewList.size(); index++) {
            if(stickerPathList.size() > index && stickerPathList.get(index) instanceof String) {
                viewList.get(index).setVisibility(View.VISIBLE);
                Uri uri = new Uri.Builder().scheme("file").path(stickerPathList.get(index)).build();
                ImageLoader.loadUri(viewList.get(index), uri);
            } else {
                viewList.get(index).setVisibility(View.INVISIBLE);
            }
        }
        // Example: 5 paths show three images and the label 2+.
        if(stickerPathList.size() > viewList.size()) {
            statusMore.setVisibility(View.VISIBLE);
            statusMore.setText((stickerPathList.size() - viewList.size()) + "+");
        } else {
            statusMore.setVisibility(View.INVISIBLE);
        }
        contentLayout.setOnClickListener(v -> onStatusMoreClick(cardClickListener, cardItem, v));
    }

    private static void onStatusMoreClick(CardClickListener cardClickListener, CardItem cardItem, View v) {
        if(ClickUtils.isFastClick(v)) {
            return;
        }
        cardClickListener.onCardClick(cardItem);
    }

    @Override
    public void bindContent(CardItem cardItem, CardClickListener cardClickListener) {
        // Preset cards show no title and use presetContentContainer in place of contentContainer.
        // These visibilities are set on every bind, so a recycled holder switches areas correctly.
        setTitleHidden(true);
        contentContainer.setVisibility(View.GONE);
        presetContentContainer.setVisibility(View.VISIBLE);

        // A style not listed here leaves the preset container visible without calling any bind
        // method.
        switch (cardItem.getStyle()) {
            case 401: bindPackCard(cardItem, cardClickListener); break;
            case 501: bindSubjectCard(cardItem, cardClickListener); break;
            case 502: bindPresetCard(cardItem, cardClickListener); break;
            case 503: bindTipCard(cardItem, cardClickListener); break;
            case 504: bindSaveCard(cardItem, cardClickListener); break;
            case 505: bindLocalPackCard(cardItem, cardClickListener); break;
            case 506: bindStickerCard(cardItem, cardClickListener); break;
            case 507: bindRateCard(cardItem, cardClickListener); break;
            case 509: bindStatusCard(cardItem, cardClickListener); break;
        }

    }

}
