/*
 * Sticker pack list adapter built on PackBaseAdapter. It adds one kind of row to the base feed:
 * view types accepted by PackItem.isPackType get a StickerPackViewHolder inflated from
 * sticker_packs_list_item, and all other types are created by the base class. Binding runs the
 * base binding first, then gives pack rows their PackItem and the shared click callback.
 */
package app.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.style.personal.R;

import app.feeditem.FeedItem;

import app.pack.feed.PackBaseAdapter;

import packitem.PackItem;

import sticker.pack.view.StickerPackViewHolder;

public class StickerPackAdapter extends PackBaseAdapter {
    /**
     * Supplied once at construction and handed to every pack row on bind.
     */
    @NonNull
    private final PackBaseAdapter.PackItemCallback<PackItem> clickListener;

    public StickerPackAdapter(LayoutInflater inflater, PackBaseAdapter.PackItemCallback<PackItem> clickListener) {
        super(inflater);
        this.clickListener = clickListener;
    }

    @Override
    protected RecyclerView.ViewHolder createOtherViewHolder(LayoutInflater inflater, ViewGroup parent, int
                viewType) {
        // Only pack view types are handled here; header, footer and other feed types fall through
        // to the base factory.
        if (PackItem.isPackType(viewType)) {
            return new StickerPackViewHolder(inflater.inflate(R.layout.sticker_packs_list_item, parent, false));
        }
        return super.createOtherViewHolder(inflater, parent, viewType);
    }

    @Override
    protected void bindItem(RecyclerView.ViewHolder holder, FeedItem item) {
        super.bindItem(holder, item);
        // Both checks must pass, so a pack holder paired with a non-pack item keeps only the base
        // binding.
        if (holder instanceof StickerPackViewHolder) {
            if (item instanceof PackItem) {
                ((StickerPackViewHolder) holder).bind((PackItem) item, clickListener);
            }
        }
    }
}
