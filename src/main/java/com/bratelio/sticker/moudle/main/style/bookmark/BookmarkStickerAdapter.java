/*
 * Extends the feed adapter with a multi-select mode for bookmarked stickers. Sticker items bind
 * into StickerViewHolder: they show a badge while selection mode is on, and when selected they
 * display their 1-based position in the selection order. In selection mode a click toggles the
 * item and notifies selectionChangedListener. Outside selection mode, a click that passes the
 * fast-click check goes to the item click listener. Add items get their own holder, wired to
 * loadMoreListener2.
 */
package com.bratelio.sticker.moudle.main.style.bookmark;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.style.personal.R;
import com.bratelio.sticker.feed.FeedAdapter;

import favorites.PackItem;
import items.AddItemType;
import base.OnlineStickerItem;
import items.StickerItem;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import app.feeditem.FeedItem;
import app.ui.ClickUtils;
import app.ui.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class BookmarkStickerAdapter extends FeedAdapter {
    private Function0<Unit> loadMoreListener2;
    public Function0<Unit> selectionChangedListener;
    private boolean selectionMode = false;
    /**
     * Kept in the order items were selected. An id's index plus one is the number on its badge, so
     * selecting a, b, c and then removing a renumbers b to 1 and c to 2.
     */
    private List<String> selectedIds = new ArrayList<>();
    private OnItemClickListener itemClickListener;

    public interface OnItemClickListener {
        void onItemClick(View view, OnlineStickerItem item);
    }

    public BookmarkStickerAdapter(@NonNull LayoutInflater layoutInflater, OnItemClickListener listener) {
        super(layoutInflater);
        this.itemClickListener = listener;
    }

    public List<String> getSelectedIds() {
        return selectedIds;
    }

    public boolean isSelected(OnlineStickerItem original) {
        List<FeedItem> feedItems = getItems();
        for (FeedItem feedItem : feedItems) {
            if (feedItem instanceof OnlineStickerItem) {
                OnlineStickerItem item = (OnlineStickerItem) feedItem;
                if (item.getId().equals(original.getId())) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean isSelectionMode() {
        return selectionMode;
    }

    public void setLoadMoreListener2(Function0<Unit> loadMoreListener2) {
        this.loadMoreListener2 = loadMoreListener2;
    }

    /**
     * Leaving selection mode discards every selected id. Each call rebinds all rows, so badges
     * appear or disappear together.
     */
    public void setSelectionMode(boolean selectionMode) {
        this.selectionMode = selectionMode;
        if (!selectionMode) {
            selectedIds.clear();
        }
        notifyDataSetChanged();
    }

    @Override
    protected RecyclerView.ViewHolder createOtherViewHolder(LayoutInflater layoutInflater, ViewGroup viewGroup, int viewType) {
        // Add-type and sticker view types get their own holders. Any other type falls back to the
        // base adapter.
        if (AddItemType.isType(viewType)) {
            return new PackItem(layoutInflater.inflate(R.layout.view_feed_add_item, viewGroup, false));
        }
        if (StickerItem.isStyleViewType(viewType)) {
            return new StickerViewHolder(layoutInflater.inflate(R.layout.activity_bookmark_detail_sticker_image, viewGroup, false));
        }
        return super.createOtherViewHolder(layoutInflater, viewGroup, viewType);
    }

    @Override
    protected void bindItem(RecyclerView.ViewHolder viewHolder, FeedItem feedItem) {
        if (viewHolder instanceof PackItem) {
            ((PackItem) viewHolder).setOnAddClick(loadMoreListener2);
        }
        if ((viewHolder instanceof StickerViewHolder) && (feedItem instanceof OnlineStickerItem)) {
            StickerViewHolder stickerViewHolder = (StickerViewHolder) viewHolder;
            OnlineStickerItem stickerItem = (OnlineStickerItem) feedItem;
            ImageLoader.loadUrl(stickerViewHolder.binding.stickerPreview, stickerItem.getImageUrl());

            // The badge container appears only in selection mode. The selected or normal
            // background and the number are chosen per item from selectedIds.
            stickerViewHolder.binding.selectBadge.setVisibility(selectionMode ? View.VISIBLE : View.GONE);
            boolean selected = selectedIds.contains(stickerItem.getId());
            stickerViewHolder.binding.selectedNormalBg.setVisibility(!selected ? View.VISIBLE : View.GONE);
            stickerViewHolder.binding.selectedBadgeBg.setVisibility(selected ? View.VISIBLE : View.GONE);
            stickerViewHolder.binding.selectNumTv.setVisibility(selected ? View.VISIBLE : View.GONE);
            if (selected) {
                // With selectedIds [a, b, c], the item with id c gets index 2 and shows 3.
                int index = selectedIds.indexOf(stickerItem.getId());
                stickerViewHolder.binding.selectNumTv.setText(String.valueOf(index + 1));
            }

            // The listener is replaced on every bind and captures the current item, so a recycled
            // view acts on the item it now shows.
            stickerViewHolder.itemView.setOnClickListener(v -> {
                onItemClicked(stickerItem, v);
            });
        }
        // Base binding still runs after the sticker-specific setup.
        super.bindItem(viewHolder, feedItem);
    }

    /**
     * In selection mode this toggles the id and redraws every row, because removing one id shifts
     * the numbers on other badges. Fast-click filtering applies only outside selection mode.
     */
    private void onItemClicked(OnlineStickerItem item, View view) {
        if (selectionMode) {
            if (selectedIds.contains(item.getId())) {
                selectedIds.remove(item.getId());
            } else {
                selectedIds.add(item.getId());
            }
            if (selectionChangedListener != null) {
                selectionChangedListener.invoke();
            }
            notifyDataSetChanged();
        } else {
            if (ClickUtils.isFastClick(view)) return;
            if (itemClickListener != null) {
                itemClickListener.onItemClick(view, item);
            }
        }
    }
}
