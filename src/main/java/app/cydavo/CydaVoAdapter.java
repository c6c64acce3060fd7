/*
 * Feed adapter that shows sticker packs as rows on top of PackBaseAdapter's header, footer and
 * item handling. Pack view types get a PackViewHolder inflated from photo_packs_item. Each bind
 * first runs the base binding, then hands the pack and the stored callback to the holder, so row
 * clicks reach the screen that built the adapter. The footer is created with its loading and
 * no-more indicators switched off.
 */
package app.cydavo;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.feeditem.FeedItem;
import app.pack.feed.PackBaseAdapter;
import packitem.PackItem;

import com.style.personal.R;
import com.bratelio.sticker.feed.CommonFooterView;
import com.bratelio.sticker.feed.BaseViewHolder;

public class CydaVoAdapter extends PackBaseAdapter {
    private View footerView;
    @NonNull
    private final PackBaseAdapter.PackItemCallback<PackItem> listener;

    public CydaVoAdapter(LayoutInflater inflater, PackBaseAdapter.PackItemCallback<PackItem> listener) {
        super(inflater);
        this.listener = listener;
    }

    @Override
    protected RecyclerView.ViewHolder createFooterViewHolder(LayoutInflater inflater, ViewGroup parent) {
        RecyclerView.ViewHolder footerHolder = super.createFooterViewHolder(inflater, parent);
        // Only a CommonFooterView footer has its indicators reset; any other footer view is
        // returned untouched.
        if (footerHolder.itemView instanceof CommonFooterView) {
            ((CommonFooterView) footerHolder.itemView).setLoading(false);
            ((CommonFooterView) footerHolder.itemView).setNoMore(false);
        }
        return footerHolder;
    }

    @Override
    protected RecyclerView.ViewHolder createHeaderViewHolder(LayoutInflater inflater, ViewGroup parent) {
        // A non-null footerView is reused as the header row, wrapped in a BaseViewHolder and made
        // full-span; otherwise the base header is used.
        if (footerView == null) {
            return super.createHeaderViewHolder(inflater, parent);
        }
        final BaseViewHolder holder = new BaseViewHolder(footerView);
        setFullSpan2(holder);
        return holder;
    }

    @Override
    protected RecyclerView.ViewHolder createOtherViewHolder(LayoutInflater inflater, ViewGroup parent, int itemType) {
        if (PackItem.isPackType(itemType)) {
            return new PackViewHolder(inflater.inflate(R.layout.photo_packs_item, parent, false));
        }
        return super.createOtherViewHolder(inflater, parent, itemType);
    }

    @Override
    protected void bindItem(RecyclerView.ViewHolder holder, FeedItem item) {
        super.bindItem(holder, item);
        // The type checks let other view types keep only the base binding, and pack rows get both.
        if (holder instanceof PackViewHolder && item instanceof PackItem) {
            ((PackViewHolder) holder).bind((PackItem) item, listener);
        }
    }
}
