/*
 * Adds sticker pack rows to the pack feed adapter: view types that OnlineStickerPackItem accepts
 * as pack types get a StickerPackViewHolder, and every other type goes to the base adapter. The
 * listener passed to the constructor and the actions flag are kept on the adapter and handed to
 * each pack row when it is bound, so one callback serves all rows.
 */
package app.lanleza;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.pack.feed.PackBaseAdapter;

import app.feeditem.FeedItem;

import com.style.personal.R;

import app.featured.OnlineStickerPackItem;

public class StickerPackAdapter extends PackBaseAdapter {

    @NonNull
    private final PackItemCallback<OnlineStickerPackItem> listener;
    private boolean actionsVisible = false;
    private boolean debugMode = false;

    public StickerPackAdapter(LayoutInflater layoutInflater, @NonNull PackItemCallback<OnlineStickerPackItem> listener) {
        super(layoutInflater);
        this.listener = listener;
    }

    /**
     * The flag is only read in bindItem, so it affects rows bound after this call; rows already on
     * screen keep their buttons until they are bound again.
     */
    public void setActionsVisible(boolean yes) {
        actionsVisible = yes;
    }

    /** The pack lists pass the app's debug switch; rows have no debug-only parts yet. */
    public void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    @Override
    protected RecyclerView.ViewHolder createOtherViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        if (OnlineStickerPackItem.isPackType(viewType)) {
            // The row is inflated unattached, with parent given only for layout parameters,
            // because RecyclerView adds the view itself.
            return new StickerPackViewHolder(inflater.inflate(R.layout.pack_style_item, parent, false));

        } else {
            return super.createOtherViewHolder(inflater, parent, viewType);
        }
    }

    @Override
    protected void bindItem(RecyclerView.ViewHolder viewHolder, FeedItem item) {
        // Base binding always runs first; the pack bind runs only when both the holder and the
        // item are pack types, so any other pairing gets base binding alone.
        super.bindItem(viewHolder, item);

        if (viewHolder instanceof StickerPackViewHolder && item instanceof OnlineStickerPackItem) {
            ((StickerPackViewHolder) viewHolder).bind((OnlineStickerPackItem) item, listener, actionsVisible);
        }

    }
}
