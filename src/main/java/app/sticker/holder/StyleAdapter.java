/*
 * Sticker list adapter that adds a style row: view types StickerItem marks as style get a
 * StickerItemHolder from the style layout, and every other type is built by StickerAdapter.
 */
package app.sticker.holder;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.style.personal.R;

import app.feeditem.FeedItem;
import app.sticker.viewholder.StickerAdapter;

import items.StickerItem;

public class StyleAdapter extends StickerAdapter {

    public StyleAdapter(@NonNull LayoutInflater layoutInflater, ItemListener itemListener) {

        super(layoutInflater, itemListener);

    }

    @Override
    protected RecyclerView.ViewHolder createOtherViewHolder(LayoutInflater layoutInflater, ViewGroup parent, int viewType) {
        if (StickerItem.isStyleViewType(viewType)) {
            return new StickerItemHolder(layoutInflater.inflate(R.layout.sticker_style_viewholder, parent, false));
        }
        return super.createOtherViewHolder(layoutInflater, parent, viewType);
    }

    @Override
    protected void bindItem(RecyclerView.ViewHolder holder, FeedItem item) {
        // Style items are bound here with the item listener. The parent's bindItem still runs
        // afterwards for every holder, so a style row is bound by both.
        if (holder instanceof StickerItemHolder && item instanceof StickerItem) {
            ((StickerItemHolder) holder).bind((StickerItem) item, itemListener);
        }
        super.bindItem(holder, item);
    }

}
