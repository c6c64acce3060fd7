/*
 * Adapter for the local pack list. It adds three things to PackBaseAdapter: a header view supplied
 * by the caller, a footer that starts neither loading nor showing "no more", and pack rows
 * inflated from style_local_packs_item. Pack rows are bound with the showFooter flag, which
 * StickerPackViewHolder uses as its showAdd switch. When it is set, each row's thumbnail strip
 * opens with an add-sticker tile. The header view must be bound before the list creates its header
 * row.
 */
package app.sticker.pack;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.style.personal.R;
import com.bratelio.sticker.feed.BaseListAdapter;
import com.bratelio.sticker.feed.BaseViewHolder;
import com.bratelio.sticker.feed.CommonFooterView;

import app.feeditem.FeedItem;
import app.feeditem.IntFeedItem;

import app.pack.feed.PackBaseAdapter;

import packitem.PackItem;

public class LocalPackAdapter extends PackBaseAdapter {

    @NonNull
    private final PackBaseAdapter.PackItemCallback<PackItem> clickListener;
    /**
     * Stays null until bindHeader is called; createHeaderViewHolder wraps whatever view is stored
     * here.
     */
    private View headerView;
    /**
     * Read only when a pack row is bound. Changing it does not notify the list, so rows already on
     * screen keep their old look until rebound.
     */
    private boolean showFooter;

    public LocalPackAdapter(LayoutInflater inflater, PackBaseAdapter.PackItemCallback<PackItem> clickListener) {
        super(inflater);
        this.clickListener = clickListener;
    }

    @Override
    public void bindHeader(View headerView) {
        // Stored here so createHeaderViewHolder can build its holder from this exact view.
        this.headerView = headerView;
        super.bindHeader(headerView);
    }

    public void setShowFooter(boolean showFooter) {
        this.showFooter = showFooter;
    }

    @Override
    protected RecyclerView.ViewHolder createFooterViewHolder(LayoutInflater inflater, ViewGroup parent) {
        RecyclerView.ViewHolder holder = super.createFooterViewHolder(inflater, parent);
        // The reset applies only when the base class produced a CommonFooterView; other footer
        // views are returned unchanged.
        if (holder.itemView instanceof CommonFooterView) {
            ((CommonFooterView) holder.itemView).setLoading(false);
            ((CommonFooterView) holder.itemView).setNoMore(false);
        }
        return holder;
    }

    @Override
    protected RecyclerView.ViewHolder createHeaderViewHolder(LayoutInflater inflater, ViewGroup parent) {
        // The same header view instance is wrapped every time a header holder is created.
        BaseViewHolder holder = new BaseViewHolder(headerView);
        setFullSpan2(holder);
        return holder;
    }

    @Override
    protected RecyclerView.ViewHolder createOtherViewHolder(LayoutInflater inflater, ViewGroup parent, int
                viewType) {
        // Only pack view types get the local pack layout; the base class creates every other type.
        if (PackItem.isPackType(viewType)) {
            return new StickerPackViewHolder(inflater.inflate(R.layout.style_local_packs_item, parent, false));
        }
        return super.createOtherViewHolder(inflater, parent, viewType);
    }

    @Override
    protected void bindItem(RecyclerView.ViewHolder holder, FeedItem item) {
        super.bindItem(holder, item);
        if (holder instanceof StickerPackViewHolder) {
            if (item instanceof PackItem) {
                ((StickerPackViewHolder) holder).bind((PackItem) item, showFooter, clickListener);
            }
        }
    }

}
