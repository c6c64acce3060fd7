/*
 * Extends the shared feed adapter with a header view supplied by the caller, a footer that starts
 * out not loading, and rows for user items. When a user row is bound before its User is known, the
 * user is fetched on a background thread, stored on the item, and the row is refreshed. The
 * FeedHost given at construction is passed on to each UserViewHolder.
 */
package app.msgdetail;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.feeditem.FeedItem;
import app.feeditem.IntFeedItem;

import com.calrolin.common.utils.ThreadUtils;
import com.calrolin.uc.User;
import com.style.personal.R;
import com.bratelio.sticker.feed.CommonFooterView;
import com.bratelio.sticker.feed.FeedAdapter;
import com.bratelio.sticker.feed.BaseListAdapter;
import com.bratelio.sticker.feed.LoadMoreViewHolder;
import com.bratelio.sticker.feed.BaseViewHolder;

import app.task.Task2;

import app.common.UserFeedItem;

import api.UserApi;

public class MsgFeedAdapter extends FeedAdapter {
    private View headerView;

    private FeedHost feedHost;

    public MsgFeedAdapter(LayoutInflater inflater, FeedHost host) {
        super(inflater);
        feedHost = host;
    }

    /**
     * Marker type with no methods; implementations only travel from the fragment to the view
     * holders.
     */
    public interface FeedHost {
    }

    /**
     * The loaded check runs on the background thread before the fetch. The item is then marked
     * loaded whatever user comes back, so it is not fetched again, and the adapter is told to
     * redraw that item.
     */
    private void loadUserIfNeeded(final UserFeedItem item) {
        ThreadUtils.runInBackground(new Task2() {
            @Override
            public void run() {
                if (item.isLoaded()) {
                    return;
                }
                User user = UserApi.fetchUser(item.getUserId(), true, true, 10000);
                item.setUser(user);
                item.setLoaded(true);
                notifyItemChangedFor(item);
            }
        }, 0);
    }


    /**
     * Stores the view and installs a header item of headerType, so the base adapter creates a
     * header row that createHeaderViewHolder fills with this view.
     */
    public void setHeaderView(View headerView) {
        this.headerView = headerView;

        this.header = new IntFeedItem(BaseListAdapter.headerType);
    }

    @Override
    protected RecyclerView.ViewHolder createFooterViewHolder(LayoutInflater inflater, ViewGroup parent) {
        final View loadMoreView = inflater.inflate(R.layout.feed_common_footer, parent, false);
        // The footer reports load-more and retry events to loadMoreListener, which the fragment
        // sets through setLoadMoreListener.
        LoadMoreViewHolder holder = new LoadMoreViewHolder(loadMoreView, loadMoreListener);
        if (loadMoreView instanceof CommonFooterView) {
            ((CommonFooterView) loadMoreView).setLoading(false);

        }
        setFullSpan2(holder);
        return holder;
    }

    @Override
    protected RecyclerView.ViewHolder createHeaderViewHolder(LayoutInflater inflater, ViewGroup parent) {
        BaseViewHolder holder = new BaseViewHolder(headerView);
        setFullSpan2(holder);
        return holder;
    }

    @Override
    protected RecyclerView.ViewHolder createOtherViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        // User view types get the user_item layout; every other type falls back to the base
        // adapter.
        if (UserFeedItem.isUserType(viewType)) {
            return new UserViewHolder(inflater.inflate(R.layout.user_item, parent, false));
        }
        return super.createOtherViewHolder(inflater, parent, viewType);
    }

    @Override
    protected void bindItem(RecyclerView.ViewHolder holder, FeedItem item) {
        if (holder instanceof UserViewHolder && item instanceof UserFeedItem) {

            // A null value means there is no User yet, so a fetch starts and the row is bound now
            // with what the item already holds.
            if (item.getValue() == null) {
                loadUserIfNeeded((UserFeedItem) item);
            }
            ((UserViewHolder) holder).bind((UserFeedItem) item, feedHost);
        } else {
            super.bindItem(holder, item);
        }
    }

}
