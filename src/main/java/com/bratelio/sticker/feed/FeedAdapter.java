/*
 * Specializes the inherited list adapter for FeedItem rows and creates an IntFeedItem footer in
 * the constructor, so a footer row exists from construction on. Footer state and the enabled flag
 * are changed on the UI thread, then the footer or the whole list is refreshed, and
 * LoadMoreViewHolder renders the result. Here createOtherViewHolder builds a hidden
 * EmptyViewHolder for every type other than header and footer. Ads that are neither loaded nor
 * have a view get a placeholder type, which is full-span when AdTypes says the ad's kind is
 * full-span.
 */
package com.bratelio.sticker.feed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.calrolin.common.utils.ThreadUtils;
import com.style.personal.R;

import app.feeditem.BaseFeedAdapter;
import app.feeditem.FeedItem;
import app.feeditem.IntFeedItem;

import task.Task3;

import adtype.AdTypes;

import items.AdItem;
import feedads.EmptyViewHolder;

public abstract class FeedAdapter extends BaseFeedAdapter<FeedItem, IntFeedItem> {

    /**
     * These are view types for ad rows that have neither loaded nor a view. Only fullSpanType is
     * checked when holders are created.
     */
    private static final int fullSpanType = -405116629;

    private static final int normalType = 2083;


    public FeedAdapter(LayoutInflater layoutInflater) {
        super(layoutInflater);
        footer = new IntFeedItem(BaseListAdapter.footerType);
    }

    public void updateFooter(Boolean enabled) {
        ThreadUtils.runOnUiThread(new Task3() {
            @Override
            public void execute() {
                // LoadMoreViewHolder.bind turns this flag into the footer view's loading flag.
                // That flag decides whether state 4 shows the load-more group or falls through to
                // the no-more logic.
                footer.setEnabled(enabled);
                notifyDataChanged();
            }
        }, 0, 0);
    }

    /**
     * Sets the footer's state, when there is one, to index; no list item is removed. With true only
     * the footer row is refreshed, with false the whole list.
     */
    public void removeItemAt(int index, boolean updateDataStore) {
        ThreadUtils.runOnUiThread(new Task3() {
            @Override
            public void execute() {
                // The footer is set by the constructor, so this check matters only if a subclass
                // clears it.
                if (footer != null) footer.setState(index);
                if (updateDataStore) {
                    // getPosition finds the footer by identity. For example, with 8 items and no
                    // header, it returns 8.
                    notifyItemChanged(getPosition((FeedItem) footer));
                } else {
                    notifyDataChanged();
                }
            }
        }, 0, 0);
    }

    @Override
    protected RecyclerView.ViewHolder createFooterViewHolder(LayoutInflater layoutInflater, ViewGroup parent) {
        LoadMoreViewHolder holder = new LoadMoreViewHolder(
                layoutInflater.inflate(R.layout.feed_common_footer, parent, false), loadMoreListener);
        setFullSpan2(holder);
        return holder;
    }

    @Override
    protected RecyclerView.ViewHolder createOtherViewHolder(LayoutInflater layoutInflater, ViewGroup parent, int viewType) {
        EmptyViewHolder emptyViewHolder = new EmptyViewHolder(layoutInflater.inflate(R.layout.empty_item, parent, false));
        // Only the full-span placeholder type is widened; every other type gets a plain empty
        // holder.
        if (viewType == fullSpanType) {
            setFullSpan2(emptyViewHolder);
        }
        return emptyViewHolder;
    }

    @Override
    protected int getViewType(@NonNull FeedItem item) {
        // For example, a loaded ad or one that has a view keeps its own kind. An unloaded
        // full-span ad kind becomes fullSpanType, any other unloaded ad becomes normalType, and
        // non-ad items keep their kind.
        if (item instanceof AdItem) {
            AdItem adItem = (AdItem) item;
            if (adItem.isLoaded() || adItem.hasView()) {
                return item.getKind();
            } else if (AdTypes.isFullSpan(item.getKind())) {
                return fullSpanType;
            } else {
                return normalType;
            }
        } else {
            return item.getKind();
        }
    }

    @Override
    protected void bindItem(RecyclerView.ViewHolder holder, FeedItem item) {
        // Empty rows are hidden so placeholders take no visible space. Other holders are left
        // unbound by this method.
        if (holder instanceof EmptyViewHolder) {
            holder.itemView.setVisibility(View.GONE);
        }
    }

    protected void setFullSpan2(RecyclerView.ViewHolder holder) {
        if (holder.itemView.getLayoutParams() instanceof StaggeredGridLayoutManager.LayoutParams) {
            ((StaggeredGridLayoutManager.LayoutParams) holder.itemView.getLayoutParams()).setFullSpan(true);
        }
    }

    public void removeItemSilently(int index) {
        // Gives the same result as removeItemAt with a full list refresh.
        removeItemAt(index, false);
    }
}
