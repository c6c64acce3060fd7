/*
 * Adapts the shared feed adapter to message items: it picks a layout and holder for each view
 * type, builds a load-more footer, and hands each bound PackItem the click listener given at
 * construction.
 */
package sticker.msg.feed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.style.personal.R;
import com.bratelio.sticker.feed.CommonFooterView;
import com.bratelio.sticker.feed.FeedAdapter;
import com.bratelio.sticker.feed.LoadMoreViewHolder;

import app.feeditem.FeedItem;

import app.messages.BaseMessageHolder;
import app.messages.EmptyMessageHolder;
import app.messages.MessageHolder;
import app.messages.NotificationHolder;

import adapter.PackItem;

public class MsgFeedAdapter extends FeedAdapter {

    public interface MsgItemListener {
        void onItemClick(PackItem msg);
    }
    private MsgItemListener clickListener;

    MsgFeedAdapter(LayoutInflater inflater, MsgItemListener clickListener) {
        super(inflater);
        this.clickListener = clickListener;
    }

    @Override
    protected RecyclerView.ViewHolder createFooterViewHolder(LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(R.layout.feed_common_footer, parent, false);
        LoadMoreViewHolder holder = new LoadMoreViewHolder(view, loadMoreListener);
        if (view instanceof CommonFooterView) {
            CommonFooterView footerView = (CommonFooterView) view;
            footerView.setLoading(false);
        }
        setFullSpan2(holder);
        return holder;
    }

    @Override
    protected RecyclerView.ViewHolder createOtherViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        // Pack types are tested before sticker types, so a type matching both gets a
        // MessageHolder; any other type falls back to EmptyMessageHolder.
        if (PackItem.isPackType(viewType)) {
            View view = inflater.inflate(R.layout.msg_pack_item, parent, false);
            return new MessageHolder(view);
        }
        if (PackItem.isStickerType(viewType)) {
            View view = inflater.inflate(R.layout.msg_sticker_item, parent, false);
            return new NotificationHolder(view);
        }
        View view = inflater.inflate(R.layout.msg_common_item, parent, false);
        return new EmptyMessageHolder(view);
    }

    @Override
    protected void bindItem(RecyclerView.ViewHolder holder, FeedItem msg) {
        // Only a BaseMessageHolder paired with a PackItem is bound; any other pairing stays as
        // inflated, with no error.
        if (holder instanceof BaseMessageHolder && msg instanceof PackItem) {
            ((BaseMessageHolder) holder).bind((PackItem) msg, clickListener);
        }
    }
}
