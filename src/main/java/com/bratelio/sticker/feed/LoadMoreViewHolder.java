/*
 * Binds the footer IntFeedItem to a CommonFooterView, turning the item's state into a display mode
 * of that view. It also forwards the footer's callbacks to LoadMoreListener: a load-more tap sends
 * action 1, loading start sends 3, and a retry tap calls onRetry. Binding a state of 1 sends
 * action 2. lastState lets a repeated bind with an unchanged state do nothing. The item view must
 * be a CommonFooterView, or the cast in the constructor fails.
 */
package com.bratelio.sticker.feed;

import android.view.View;

import app.feeditem.IntFeedItem;

public class LoadMoreViewHolder extends BaseViewHolder {
    private CommonFooterView footerView;
    /**
     * Starting at -1 lets the first bind proceed unless the item's own state is -1.
     */
    private int lastState = -1;

    public LoadMoreViewHolder(View itemView, LoadMoreListener listener) {
        super(itemView);
        this.footerView = (CommonFooterView) itemView;
        this.listener = listener;
        // Until the first bind replaces it with isEnabled, loading is on, so a state-4 update
        // would report loading start.
        footerView.setLoading(true);
        footerView.setCallback(new CommonFooterView.FooterCallback() {
            @Override
            public void onLoadMoreClicked() {
                // The listener field is read at tap time, so a reassigned listener is honoured.
                LoadMoreListener current = LoadMoreViewHolder.this.listener;
                if (current == null) {
                    return;
                }
                current.onAction(1);
            }

            @Override
            public void onLoadingStarted() {
                LoadMoreListener current = LoadMoreViewHolder.this.listener;
                if (current == null) {
                    return;
                }
                current.onAction(3);
            }

            @Override
            public void onRetryClicked() {
                LoadMoreListener current = LoadMoreViewHolder.this.listener;
                if (current == null) {
                    return;
                }
                current.onRetry();
            }
        });
    }

    @Override
    public void bind(IntFeedItem item) {
        // For example, a state 4 bound before, and bound again with previous state 4, is skipped.
        // State 0 is never skipped, so it always resets the footer.
        if (item.getState() == lastState &&
                item.getState() == item.getPreviousState() && lastState != 0) {
            return;
        }
        // Every state check below reads the item after restorePreviousState has run.
        item.restorePreviousState();
        lastState = item.getState();
        if (item.getState() == 1) {
            if (listener != null) {
                listener.onAction(2);

            }
        }
        footerView.setLoading(item.isEnabled());
        // States 1 and 3 fade the indicator, then show click-to-load-more after 300 ms. State 2
        // shows the indicator. State 4 fades it, then runs updateState. States 0 and 5 hide
        // everything. Any other value leaves the view as it is.
        switch (item.getState()) {
            case 1: // fall through
            case 3:
                footerView.showClickLoadMoreDelayed();
                break;
            case 2:
                footerView.showLoading();
                break;
            case 4:
                footerView.hideLoadingThenUpdate();
                break;
            case 5:
                footerView.reset();
                break;
            case 0:
                footerView.reset();
                break;
            default:
        }
    }
}
