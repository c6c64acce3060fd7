/*
 * Adapts the shared feed list to rows of online tags: a plain header, a footer that starts idle,
 * and one row for each OnlineTagItem, whose tap goes to the listener given at construction.
 */
package app.sticker.list;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.style.personal.R;
import com.bratelio.sticker.feed.BaseViewHolder;
import com.bratelio.sticker.feed.CommonFooterView;
import com.bratelio.sticker.feed.FeedAdapter;
import com.bratelio.sticker.pojo.OnlineTag;

import app.feeditem.FeedItem;
import app.ui.ImageLoader;

import sticker.pack.view.ItemViewHolder;
import base.OnlineTagItem;

public class TagListAdapter extends FeedAdapter {
    @NonNull
    private final OnTagClickListener clickListener;

    public TagListAdapter(LayoutInflater inflater, OnTagClickListener itemClickListener) {
        super(inflater);
        clickListener = itemClickListener;
    }

    @Override
    protected RecyclerView.ViewHolder createFooterViewHolder(LayoutInflater inflater, ViewGroup parent) {
        // Reuses the base footer, but when it is a CommonFooterView it starts with both loading
        // and no-more turned off.
        RecyclerView.ViewHolder holder = super.createFooterViewHolder(inflater, parent);
        if (holder.itemView instanceof CommonFooterView) {
            ((CommonFooterView) holder.itemView).setLoading(false);
            ((CommonFooterView) holder.itemView).setNoMore(false);
        }
        return holder;
    }

    @Override
    protected RecyclerView.ViewHolder createHeaderViewHolder(LayoutInflater inflater, ViewGroup parent) {
        // The header is an empty View that spans the full width; it is also kept in footerView.
        footerView = new View(parent.getContext());
        BaseViewHolder headerHolder = new BaseViewHolder(footerView);
        setFullSpan2(headerHolder);
        return headerHolder;
    }

    @Override
    protected RecyclerView.ViewHolder createOtherViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        // Every other view type inflates a tag row.
        return new TagViewHolder(inflater.inflate(R.layout.sticker_tag_item, parent, false));
    }

    @Override
    protected void bindItem(RecyclerView.ViewHolder holder, FeedItem item) {
        // Base binding runs first. Tag binding follows only when both the holder and the item are
        // tag types, so any other pair gets just the base binding.
        super.bindItem(holder, item);
        if (holder instanceof TagViewHolder && item instanceof OnlineTagItem) {
            ((TagViewHolder) holder).bind((OnlineTagItem) item, clickListener);
        }
    }

    private View footerView;

    private static class TagViewHolder extends ItemViewHolder {
        private SimpleDraweeView image;
        private TextView nameView;

        @SuppressLint("SetTextI18n")
        private void bind(final OnlineTagItem item, final OnTagClickListener listener) {
            OnlineTag tag = item.getTag();
            nameView.setText("#" + tag.getName());
            ImageLoader.loadAvatar(image, tag.getIcon(), tag.getName());
            itemView.setOnClickListener(v -> onTagClick(listener, item, v));
        }

        private TagViewHolder(@NonNull View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.tag_image);
            nameView = itemView.findViewById(R.id.tag_name);
        }

        private static void onTagClick(OnTagClickListener listener, OnlineTagItem item, View itemView) {
            // With a null listener, taps do nothing.
            if (listener == null) return;
            listener.onClick(item);
        }
    }

    /**
     * Receives the tapped tag item; StickerTagListFragment supplies openTag.
     */
    public interface OnTagClickListener {
        void onClick(OnlineTagItem tag);
    }
}
