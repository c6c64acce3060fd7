/*
 * Pager adapter that gives each sticker pack a page holding a three-column vertical staggered grid
 * of its stickers. Each page's RecyclerView is tagged with its pack identifier, and removeSticker
 * and toggleEditMode use that tag to find the grid through the ViewPager. Pages not currently
 * created are skipped. The edit flag is kept here and pushed to each live grid, whose rows then
 * show a remove button. That button reports the pack and the tapped sticker to the RemoveListener.
 */
package com.bratelio.sticker.moudle.box;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calrolin.common.utils.ThreadUtils;
import com.style.personal.R;
import com.bratelio.sticker.pojo.Sticker;
import com.bratelio.sticker.pojo.StickerPack;
import com.bratelio.sticker.widgets.SafeStaggeredGridLayoutManager;

import java.util.List;

import task.Task3;

import app.ui.ImageLoader;

import storage.LocalPackStore;

import logging.Logger2;

/**
 * 管理表情包外置时候的滑动
 */
public class PackBoxPagerAdapter extends PagerAdapter {

    /**
     * The same list object the fragment fills and reads positions from.
     */
    private List<StickerPack> packs;
    private Context context;
    private boolean editMode;
    private RemoveListener listener;

    public PackBoxPagerAdapter(Context context, List<StickerPack> packs,RemoveListener listener) {
        this.context = context;
        this.packs = packs;
        this.listener = listener;
    }

    void removeSticker(ViewPager pager, StickerPack pack, Sticker sticker) {
        // Wrapped in a task scheduled with zero delay and zero period; any exception from the
        // lookup or the removal is caught and logged.
        ThreadUtils.schedule(new Task3() {
            @Override
            public void runTask() {
                try {
                    View target = pager.findViewWithTag(pack.getIdentifier());
                    // Nothing is removed when the pack's page isn't created or its grid holds
                    // another adapter.
                    if (!(target instanceof RecyclerView) || !(((RecyclerView) target).getAdapter() instanceof PackStickerAdapter)) {
                        return;
                    }
                    // The index is taken before removal so the grid is told which row went; for
                    // example, removing the third of five stickers notifies position 2.
                    int position = pack.getStickers().indexOf(sticker);
                    pack.getStickers().remove(sticker);
                    ((PackStickerAdapter) ((RecyclerView) target).getAdapter()).notifyItemRemoved(position);
                } catch (Exception e) {
                    Logger2.logError("BoxPageAdapter", e);
                }
            }
        }, 0L, 0L);
    }

    boolean toggleEditMode(ViewPager pager) {
        // Flips on each call: the first tap turns edit mode on, the second turns it off.
        editMode = !editMode;

        for (StickerPack pack : packs) {
            try {
                View target = pager.findViewWithTag(pack.getIdentifier());
                if (!(target instanceof RecyclerView) || !(((RecyclerView) target).getAdapter() instanceof PackStickerAdapter)) {
                    continue;
                }
                ((PackStickerAdapter) ((RecyclerView) target).getAdapter()).setEditMode(editMode);
            } catch (Exception e) {
                Logger2.logError("BoxPageAdapter", e);
            }
        }
        return editMode;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // The object is the inflated page root that instantiateItem returned.
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return packs.size();
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View view = View.inflate(context, R.layout.pack_box_item, null);
        RecyclerView stickers = view.findViewById(R.id.box_sticker_rv);
        // This identifier tag is the key that removeSticker and toggleEditMode search for.
        stickers.setTag(packs.get(position).getIdentifier());
        stickers.setLayoutManager(new SafeStaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL));
        stickers.setAdapter(new PackStickerAdapter(context, packs.get(position),listener));
        container.addView(view);
        return view;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
        // A page's root view is its own key, because instantiateItem returns the view itself.
        return view == o;
    }

    interface RemoveListener {
        void onRemove(StickerPack pack,Sticker sticker);
    }

    /**
     * Grid adapter for one pack. It keeps the list returned by pack.getStickers() at construction
     * and counts rows from that list.
     */
    private static class PackStickerAdapter extends RecyclerView.Adapter<PackBoxPagerAdapter.StickerViewHolder> {

        private List<Sticker> stickers;
        private StickerPack pack;
        private Context context;
        private boolean editMode = false;
        private RemoveListener listener;

        public PackStickerAdapter(Context context, StickerPack pack, RemoveListener listener) {
            this.context = context;
            this.pack = pack;
            this.stickers = pack.getStickers();
            this.listener = listener;
        }

        private void onRemoveClick(StickerViewHolder stickerViewHolder, View view) {
            // The sticker is read from the button's tag, which is set on every bind, so a recycled
            // row reports the sticker it currently shows.
            if (listener != null && stickerViewHolder.removeButton.getTag() instanceof  Sticker) {
                listener.onRemove(pack,(Sticker) stickerViewHolder.removeButton.getTag());
            }
        }

        @Override
        public void onBindViewHolder(@NonNull PackBoxPagerAdapter.StickerViewHolder holder, int position) {
            holder.removeButton.setTag(stickers.get(position));
            // The listener is set again on each bind, so every reused row points at its own
            // holder.
            holder.removeButton.setOnClickListener(view -> onRemoveClick(holder, view));
            holder.bind(stickers.get(position).getImageFileName(), editMode);
        }

        @NonNull
        @Override
        public PackBoxPagerAdapter.StickerViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            View view = View.inflate(context, R.layout.pack_box_sticker_image, null);
            return new PackBoxPagerAdapter.StickerViewHolder(view);
        }

        public void setEditMode(boolean editMode) {
            this.editMode = editMode;
            // Rebinds every row so each remove button follows the new mode.
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return stickers.size();
        }
    }

    private static class StickerViewHolder extends RecyclerView.ViewHolder {

        public SimpleDraweeView preview;
        public View removeButton;

        public StickerViewHolder(@NonNull View itemView) {
            super(itemView);
            preview = itemView.findViewById(R.id.sticker_preview);
            removeButton = itemView.findViewById(R.id.remove_btn);
            // The preview is disabled, so clicks on a row go only to its remove button.
            preview.setEnabled(false);
        }

        private void bind(String imageFileName, boolean editMode) {
            if (editMode) {
                removeButton.setVisibility(View.VISIBLE);
            } else {
                // GONE rather than INVISIBLE, so the hidden button takes no space in the grid
                // cell.
                removeButton.setVisibility(View.GONE);
            }
            ImageLoader.loadUri(preview, LocalPackStore.getStickerUri(imageFileName));
        }
    }


}
