/*
 * A RecyclerView view holder whose bind(IntFeedItem) does nothing by default; BaseListAdapter
 * calls bind for header and footer rows, and LoadMoreListener carries action codes and retry
 * requests.
 */
package com.bratelio.sticker.feed;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.feeditem.IntFeedItem;

public class BaseViewHolder extends RecyclerView.ViewHolder {
    protected LoadMoreListener listener;

    public BaseViewHolder(View itemView) {
        super(itemView);
    }

    public void bind(IntFeedItem item) {}

    public interface LoadMoreListener {
        void onAction(int state);

        void onRetry();
    }
}
