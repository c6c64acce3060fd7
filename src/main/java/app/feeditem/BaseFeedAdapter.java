/*
 * Base for feed list adapters that keeps BaseListAdapter's behavior but never builds a header
 * holder itself.
 */
package app.feeditem;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bratelio.sticker.feed.BaseListAdapter;

public abstract class BaseFeedAdapter<T, FD> extends BaseListAdapter<T, FD> {

    public BaseFeedAdapter(LayoutInflater layoutInflater) {
        super(layoutInflater);
    }

    /**
     * A subclass that needs a header row must override this.
     */
    @Override
    protected RecyclerView.ViewHolder createHeaderViewHolder(LayoutInflater layoutInflater, ViewGroup parent) {
        return null;
    }

}
