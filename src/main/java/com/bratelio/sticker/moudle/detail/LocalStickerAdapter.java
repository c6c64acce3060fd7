/*
 * Fills a RecyclerView with sticker image URIs followed by one footer row that promotes the store
 * page. setItems replaces the list on the main thread and marks the data as loaded; only after
 * that does binding the footer log a show event. A tap on a sticker passes a URL or file name and
 * the position to the StickerPackClickListener, and a tap on the footer logs an event and opens
 * the store.
 */
package com.bratelio.sticker.moudle.detail;

import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.calrolin.common.utils.ThreadUtils;
import com.style.personal.R;

import java.util.ArrayList;
import java.util.List;

import app.adapter.StickerPackClickListener;
import files.FileEntry;
import logging.Logger2;
import analytics.Analytics;
import app.store.ActivityLauncher;
import task.Task3;
import app.ui.ClickUtils;
import app.ui.ImageLoader;

public class LocalStickerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * setItems copies into this list rather than keeping the caller's list, and getItems returns
     * this same live list.
     */
    private List<Uri> items = new ArrayList<>();
    private final LayoutInflater inflater;
    private StickerPackClickListener itemListener;
    /**
     * Only needs to differ from 0, the default type the base adapter gives sticker rows.
     */
    private final int footerViewType = 128;

    public List<Uri> getItems() {
        return items;
    }

    static class FooterViewHolder extends RecyclerView.ViewHolder {

        /**
         * The footer is fixed to show only the store promotion; the no-more, click-to-load and
         * loading views are hidden.
         */
        public FooterViewHolder(@NonNull View itemView) {
            super(itemView);
            itemView.findViewById(R.id.gp_load_more).setVisibility(View.VISIBLE);
            itemView.findViewById(R.id.no_more).setVisibility(View.GONE);
            itemView.findViewById(R.id.click_load_more).setVisibility(View.GONE);
            itemView.findViewById(R.id.loading).setVisibility(View.GONE);
        }
    }

    public LocalStickerAdapter(@NonNull LayoutInflater inflater) {
        this.inflater = inflater;
    }
    /**
     * Stays false until the first setItems, so the footer bound for the initial empty list logs no
     * show event.
     */
    private boolean dataLoaded = false;

    @Override
    public int getItemCount() {
        // Both branches count the footer: 0 items give 1 row, and 3 items give 4.
        if (items.size() == 0) {
            return 1;
        }
        return items.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // The footer sits at index items.size(), just past the last sticker, so with no items it
        // is position 0.
        if (position == items.size()) {
            return footerViewType;
        }
        return super.getItemViewType(position);
    }

    protected void setFullSpan(RecyclerView.ViewHolder holder) {
        // Full span only applies under StaggeredGridLayoutManager; with other managers the footer
        // is left unchanged.
        if (holder.itemView.getLayoutParams() instanceof StaggeredGridLayoutManager.LayoutParams) {
            StaggeredGridLayoutManager.LayoutParams lp = (StaggeredGridLayoutManager.LayoutParams) holder.itemView.getLayoutParams();
            Logger2.log("LocalStickerAdapter", "setFullSpan: ");
            lp.setFullSpan(true);
        }
    }

    public void setItemListener(StickerPackClickListener itemListener) {
        this.itemListener = itemListener;
    }

    private void onItemClicked(String url, int position, View v) {
        if (!ClickUtils.isFastClick(v)) {
            if (itemListener != null) {
                itemListener.onClick(v, url, position);
            }
        }
    }
    private static void onFooterClicked(View holder, View view) {
        Analytics.logEvent(holder.getContext(), "Footer", Analytics.params("portal", "MineSticker"), "GP", "Click");
        ActivityLauncher.openStore(holder.getContext(), ActivityLauncher.getStoreUrl(), true);
    }

    public void setItems(List<Uri> items) {
        ThreadUtils.runOnMainThread(new Task3() {
            @Override
            public void execute() {
                // Clearing, refilling and notifying in one main-thread task keeps the list in step
                // with what RecyclerView last read.
                LocalStickerAdapter.this.items.clear();
                LocalStickerAdapter.this.items.addAll(items);
                dataLoaded = true;
                notifyDataSetChanged();
            }
        },0,0);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof StickerViewHolder) {
            StickerViewHolder stickerViewHolder = (StickerViewHolder) holder;
            ImageLoader.loadUri(stickerViewHolder.previewView, items.get(position));
            String url;
            // Network URIs are passed on whole; any other URI is passed as the name FileEntry
            // derives from the URI's path.
            if(URLUtil.isNetworkUrl(items.get(position).toString())) {
                url = items.get(position).toString();
            } else {
                FileEntry fileEntry = FileEntry.fromPath(items.get(position).getPath());
                url = fileEntry.getName();
            }
            // The lambda keeps the url and position from this bind.
            stickerViewHolder.previewView.setOnClickListener(v -> onItemClicked(url, position, v));
        }  else if (holder instanceof FooterViewHolder) {
            View itemView = ((FooterViewHolder) holder).itemView;
            // The show event is logged on every footer bind once data has loaded, so scrolling the
            // footer back into view logs it again.
            if(dataLoaded){
                Analytics.logEvent(itemView.getContext(), "Footer", Analytics.params("portal", "MineSticker"),"GP", "Show");
            }
            itemView.setOnClickListener(v -> onFooterClicked(itemView, v));
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Logger2.log("LocalStickerAdapter", "onCreateViewHolder: " + viewType);
        if (viewType == footerViewType) {
            View root = inflater.inflate(R.layout.common_footer, parent, false);
            RecyclerView.ViewHolder holder = new FooterViewHolder(root);
            // Makes the footer span all columns in a staggered grid.
            setFullSpan(holder);
            return holder;
        }
        View root = inflater.inflate(R.layout.pack_detail_sticker_image, parent, false);
        return new StickerViewHolder(root);
    }
}
