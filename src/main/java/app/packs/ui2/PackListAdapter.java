/*
 * Extends the base feed adapter so that rows whose view type counts as a WA pack type get a
 * PackSummaryViewHolder inflated from the pack list item layout, while all other view types fall
 * back to the base adapter. Binding always runs the base binding first, then, when both holder and
 * item are the pack summary kind, hands the item and the stored callback to the holder.
 */
package app.packs.ui2;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.pack.feed.PackBaseAdapter;

import com.style.personal.R;

import app.feeditem.FeedItem;

import items.PackSummaryItem;

import sticker.pack.view.PackSummaryViewHolder;

public class PackListAdapter extends PackBaseAdapter {

    /**
     * Set once in the constructor and passed to every pack summary holder at bind time; the
     * adapter only stores it.
     */
    @NonNull
    private final PackBaseAdapter.PackItemCallback<PackSummaryItem> listener;

    public PackListAdapter(LayoutInflater inflater, @NonNull PackBaseAdapter.PackItemCallback<PackSummaryItem> listener) {
        super(inflater);
        this.listener = listener;
    }

    @Override
    protected RecyclerView.ViewHolder createOtherViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        if (PackSummaryItem.isWaPackType(viewType)) {
            return new PackSummaryViewHolder(inflater.inflate(R.layout.sticker_wa_packs_list_item, parent, false));
        } else {
            return super.createOtherViewHolder(inflater, parent, viewType);
        }
    }

    @Override
    protected void bindItem(RecyclerView.ViewHolder holder, FeedItem item) {
        super.bindItem(holder, item);
        if (holder instanceof PackSummaryViewHolder && item instanceof PackSummaryItem) {
            ((PackSummaryViewHolder) holder).bind((PackSummaryItem) item, listener);
        }
    }
}
