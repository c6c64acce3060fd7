/*
 * Extends StickerAdapter only to supply its own footer row. The footer is inflated from the common
 * feed footer layout and wrapped in a LoadMoreViewHolder tied to the inherited loadMoreListener.
 * It starts out not loading and is passed to setFullSpan2 before being returned.
 */
package profile;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.style.personal.R;
import com.bratelio.sticker.feed.CommonFooterView;
import com.bratelio.sticker.feed.LoadMoreViewHolder;

import app.sticker.viewholder.StickerAdapter;

/**
 * profile刷新footer适配器
 */
public class CommonFooterAdapter extends StickerAdapter {
    public CommonFooterAdapter(@NonNull LayoutInflater inflater, ItemListener listener) {
        super(inflater, listener);
    }

    @Override
    protected RecyclerView.ViewHolder createFooterViewHolder(LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(R.layout.feed_common_footer, parent, false);
        LoadMoreViewHolder holder = new LoadMoreViewHolder(view, loadMoreListener);
        // The instanceof check lets the layout root be another view type without a cast failure;
        // only a CommonFooterView has its loading state cleared.
        if (view instanceof CommonFooterView) {
            ((CommonFooterView) view).setLoading(false);
        }
        setFullSpan2(holder);
        return holder;
    }
}
