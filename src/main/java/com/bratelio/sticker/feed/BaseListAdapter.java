/*
 * A RecyclerView adapter base that keeps a synchronized item list, with an optional header row at
 * position 0 and an optional footer row after the items. Whenever a header exists, adapter
 * positions are list indexes plus one. Subclasses supply view types, view holders and item
 * binding, while the reserved header and footer types are routed to their own factories. List
 * mutations run on the caller's thread, but the notify methods are posted to the UI thread through
 * ThreadUtils.runOnUiThread. For that reason addItems inserts nothing itself: the new items must
 * already be in the list, for example through addAll, before it resolves their position and
 * notifies.
 */
package com.bratelio.sticker.feed;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.feeditem.IntFeedItem;

import com.calrolin.common.utils.ThreadUtils;

import task.Task3;

import log.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class BaseListAdapter<T, HF> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * These are reserved view types. Any getViewType result equal to one of them would be sent by
     * onCreateViewHolder to the header or footer factory.
     */
    protected static final int headerType = -1221270899;
    protected static final int footerType = -1268861541;
    /**
     * A non-null header or footer is what makes that row exist. This class never assigns either
     * one; subclasses do.
     */
    protected HF header;
    protected HF footer;
    protected BaseViewHolder.LoadMoreListener loadMoreListener;
    /**
     * The synchronized wrapper makes each single call atomic, so background adds and UI-thread
     * reads do not interleave inside one call.
     */
    private List<T> items = Collections.synchronizedList(new ArrayList<>());
    private LayoutInflater layoutInflater;

    public BaseListAdapter(LayoutInflater layoutInflater) {
        this.layoutInflater = layoutInflater;
    }

    protected abstract RecyclerView.ViewHolder createOtherViewHolder(LayoutInflater layoutInflater, ViewGroup parent, int viewType);

    private T itemAt(int position) {
        // Converts an adapter position to a list index. For example, with a header, position 3
        // maps to index 2. The footer position and any out-of-range position give null.
        position = header != null ? position - 1 : position;
        if (position >= items.size() || position < 0) {
            return null;
        } else {
            return items.get(position);
        }

    }

    public void addAll(List<T> list) {
        addAllAt(items.size(), list);
    }

    public void clear() {
        // Does not notify; callers refresh the view themselves.
        items.clear();
    }

    public int getPosition(T t) {
        // The header and footer are matched by identity and checked first. Items are matched
        // through contains and indexOf, which use equals. For example, with a header and 5 items,
        // the footer is at 6 and item index 2 is at 3; an absent item gives -1.
        if (t == footer) {
            return items.size() + (header == null ? 0 : 1);
        } else if (t == header) {
            return 0;
        } else if (!items.contains(t)) {
            return -1;
        }
        return header != null ? items.indexOf(t) + 1 : items.indexOf(t);
    }

    public List<T> getItems() {
        return items;
    }

    @Override
    public int getItemCount() {
        // For example, 5 items plus a header plus a footer gives 7 rows.
        int result = items.size();
        if (header != null) {
            result += 1;
        }
        if (footer != null) {
            result += 1;
        }
        return result;
    }

    @Override
    public final int getItemViewType(int position) {
        // The header check comes before the footer check. The footer takes the last position,
        // which is 6 when there are 7 rows. A position that maps outside the list gets type 0.
        if (header != null && position == 0) {
            return headerType;
        }

        if (footer != null && position == getItemCount() - 1) {
            return footerType;
        }

        position = position - (header == null ? 0 : 1);
        if (position < items.size() && position >= 0) {
            return getViewType(items.get(position));
        } else {
            return 0;
        }
    }

    protected abstract int getViewType(@NonNull T t);

    public void addItem(int position, T t) {
        // Only a negative position is asserted. A position past the list size still throws from
        // List.add. No notification is sent.
        Logger.assertTrue(position >= 0);
        items.add(position, t);
    }

    public void addAllAt(int position, List<T> list) {
        Logger.assertTrue(position >= 0);
        items.addAll(position, list);
    }

    public boolean isEmpty(){
        return items.isEmpty();
    }

    public void notifyDataChanged() {
        // If notifyDataSetChanged throws, one more attempt runs 20 ms later through
        // ThreadUtils.postDelayed; an exception from that attempt is not caught here.
        ThreadUtils.runOnUiThread(new Task3() {
            private void retryNotify() {
                notifyDataSetChanged();
            }

            @Override
            public void execute() {
                try {
                    notifyDataSetChanged();
                } catch (Exception ignore) {
                    ThreadUtils.postDelayed(this::retryNotify, 20);
                }
            }
        }, 0, 0);
    }

    public void notifyItemChangedFor(T item) {
        ThreadUtils.runOnUiThread(new Task3() {
            @Override
            public void execute() {
                if (item == null) {
                    return;
                }
                // The position is resolved when the task runs on the UI thread, not when it is
                // posted, so an item removed in between is ignored.
                int position = getPosition(item);
                if (position < 0) {
                    return;
                }
                notifyItemChanged(position);
            }
        }, 0, 0);
    }

    public void addItemsQuietly(List<T> adDataList) {
        // Passing false gives a full refresh rather than a range insert.
        addItems(adDataList, false);
    }

    public void addItems(List<T> adDataList, Boolean updateDataStore) {
        ThreadUtils.runOnUiThread(new Task3() {
            @Override
            public void execute() {
                if (adDataList == null || adDataList.isEmpty()) {
                    return;
                }

                // The position of the first new item marks the start of the range. For example,
                // with a header, 10 items and 3 more appended, the first new item is at index 10,
                // which is position 11, so rows 11 to 13 are inserted. This assumes the new items
                // sit contiguously in the list.
                int position = getPosition(adDataList.get(0));
                if (position < 0) {
                    return;
                }
                if (updateDataStore) {
                    notifyItemRangeInserted(position, adDataList.size());
                } else {
                    notifyDataChanged();
                }
            }
        }, 0, 0);
    }


    @Override
    public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Header and footer rows bind here (HF must be an IntFeedItem or the cast throws); other
        // BaseViewHolder rows, such as pack rows, go to bindItem.
        if (holder instanceof BaseViewHolder && (header != null && position == 0 || footer != null && position == getItemCount() - 1)) {
            if (header != null && position == 0) {
                ((BaseViewHolder) holder).bind((IntFeedItem) header);
            }
            if (footer != null && position == getItemCount() - 1) {
                ((BaseViewHolder) holder).bind((IntFeedItem) footer);
            }
            return;
        }
        // This is any row other than a header or footer bound to a BaseViewHolder. A position with
        // no list item is skipped.
        T item = itemAt(position);
        if (item == null) {
            return;
        }
        bindItem(holder, item);
    }

    protected abstract void bindItem(RecyclerView.ViewHolder holder, T item);

    @NonNull
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The header and footer types go to their own factories; every other type goes to
        // createOtherViewHolder.
        if (viewType == headerType) {
            return createHeaderViewHolder(layoutInflater, parent);
        } else if (viewType == footerType) {
            return createFooterViewHolder(layoutInflater, parent);
        }
        return createOtherViewHolder(layoutInflater, parent, viewType);
    }

    protected abstract RecyclerView.ViewHolder createFooterViewHolder(LayoutInflater layoutInflater, ViewGroup parent);

    protected abstract RecyclerView.ViewHolder createHeaderViewHolder(LayoutInflater layoutInflater, ViewGroup parent);

    public void removeItem(T item) {
        ThreadUtils.runOnUiThread(new Task3() {
            @Override
            public void execute() {
                // The check and the removal both run on the UI thread. The refresh that follows is
                // a full notifyDataChanged, which posts again.
                if (!items.contains(item)) {
                    return;
                }
                int index = getPosition(item);
                items.remove(item);
                notifyDataChanged();
            }
        }, 0, 0);
    }

    public void removeItems(List<T> toRemove) {
       // Runs at once on the calling thread, removes every equal element and notifies nothing, so
       // the caller must refresh.
       items.removeAll(toRemove);
    }

    public void setLoadMoreListener(BaseViewHolder.LoadMoreListener loadMoreListener) {
        // Subclasses hand this listener to view holders when they create them, so a later call
        // does not reach holders that already exist.
        this.loadMoreListener = loadMoreListener;
    }
}
