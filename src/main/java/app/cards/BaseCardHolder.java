/*
 * Base for feed card holders that share a title row with an optional subtitle and a more button.
 * The constructor looks up the containers and title views once; bind then fills the title and
 * hands the body to the subclass's bindContent. Clicks on the title row and on the more button
 * both go to the listener's onCardClick.
 */
package app.cards;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.style.personal.R;

import app.ui.ClickUtils;
import app.ui.StringUtils;

import listener.CardClickListener;

import com.bratelio.sticker.feed.BaseViewHolder;
import holder.CardItem;

public abstract class BaseCardHolder extends BaseViewHolder {
    protected View titleContainer;
    protected View contentContainer;
    protected View presetContentContainer;
    protected TextView titleView;
    protected TextView subtitleView;
    protected View moreButton;

    public BaseCardHolder(@NonNull View itemView) {
        super(itemView);

        // Any of these can be null when the layout lacks that view; only titleContainer is checked
        // before use here.
        titleContainer = itemView.findViewById(R.id.card_title_container);
        contentContainer = itemView.findViewById(R.id.card_content_container);
        presetContentContainer = itemView.findViewById(R.id.preset_card_content_container);
        bindViews();
        setTitleHidden(false);
    }

    private void bindViews() {
        // Without a title container, the three title views stay null.
        if (titleContainer == null) {
            return;
        }

        titleView = titleContainer.findViewById(R.id.card_title);
        subtitleView = titleContainer.findViewById(R.id.card_subtitle);
        moreButton = titleContainer.findViewById(R.id.card_title_more_btn);
    }

    /**
     * Ignores a null listener and any click that ClickUtils.isFastClick reports.
     */
    private static void dispatchClick(CardClickListener listener, CardItem cardItem, View v) {
        if (listener != null && !ClickUtils.isFastClick(v)) {
            listener.onCardClick(cardItem);
        }
    }

    private void bindTitle(final CardItem cardItem, final CardClickListener listener) {
        // An empty title hides the whole row, including the subtitle and more button, and skips
        // the click wiring. A non-empty title needs titleView, subtitleView and moreButton to
        // exist in the layout.
        if (StringUtils.isEmptyText(cardItem.getCard().getTitle())) {
            setTitleHidden(true);
            return;
        }

        setTitleHidden(false);

        titleView.setText(cardItem.getCard().getTitle());

        // An empty subtitle is set to GONE rather than INVISIBLE, so it takes no space.
        if (!StringUtils.isEmptyText(cardItem.getCard().getSubtitle())) {
            subtitleView.setText(cardItem.getCard().getSubtitle());
            subtitleView.setVisibility(View.VISIBLE);
        } else {
            subtitleView.setVisibility(View.GONE);
        }

        // One listener is shared by the row and the button. It is rebuilt on every bind so that it
        // captures the current card item, which keeps a reused holder from reporting an earlier
        // card.
        View.OnClickListener clickListener = v -> dispatchClick(listener, cardItem, v);
        titleContainer.setOnClickListener(clickListener);
        moreButton.setOnClickListener(clickListener);
    }

    // true hides the title container, false shows it
    void setTitleHidden(boolean hidden) {
        if (titleContainer == null) {
            return;
        }

        titleContainer.setVisibility(hidden ? View.GONE : View.VISIBLE);
    }

    public void bind(final CardItem cardItem, final CardClickListener listener) {
        bindTitle(cardItem, listener);
        bindContent(cardItem, listener);
    }

    public abstract void bindContent(CardItem cardItem, CardClickListener listener);
}
