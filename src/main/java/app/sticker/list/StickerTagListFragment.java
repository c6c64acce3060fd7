/*
 * Shows a pull-to-refresh list of online sticker tags and opens a tag's sticker screen on tap.
 * TagListLoader does the loading, and its callback turns each OnlineTag into an OnlineTagItem.
 * Results and errors are posted to the UI thread before the adapter and the spinner are touched.
 * onResume reuses items already shown, while pull-to-refresh and footer actions fetch from the
 * server, and numeric codes go to removeItemSilently around each load.
 */
package app.sticker.list;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import task.Task3;

import com.calrolin.common.utils.ThreadUtils;
import com.style.personal.R;
import com.bratelio.sticker.feed.BaseViewHolder;
import com.bratelio.sticker.moudle.tag.TagStickerActivity;
import com.bratelio.sticker.pojo.OnlineTag;

import ads.callback.ListLoadCallbackAdapter;
import analytics.Analytics;
import api.TagListLoader;
import app.BaseFragment;
import app.feeditem.FeedItem;
import app.store.ActivityLauncher;
import app.ui.ClickUtils;
import base.OnlineTagItem;

import java.util.ArrayList;
import java.util.List;

public class StickerTagListFragment extends BaseFragment {
    private SwipeRefreshLayout refreshLayout;
    private TagListAdapter adapter;

    private void showLoadError(final String errMsg) {
        ThreadUtils.runOnUiThread(new Task3() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(false);
                // Passes 0 to removeItemSilently when no items are shown and 3 otherwise.
                if (adapter.isEmpty()) {
                    adapter.removeItemSilently(0);
                } else {
                    adapter.removeItemSilently(3);
                }
            }
        }, 0, 0);
    }

    private void bindViews(View parent) {
        refreshLayout = parent.findViewById(R.id.swipeContainer);
        RecyclerView recyclerView = parent.findViewById(R.id.sticker_pack_list);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        refreshLayout.setOnRefreshListener(this::onRefresh);
        ClickUtils.applyRefreshStyle(refreshLayout);

        adapter = new TagListAdapter(getLayoutInflater(), this::openTag);
        adapter.setLoadMoreListener(new BaseViewHolder.LoadMoreListener() {
            @Override
            public void onAction(int action) {
                // Footer actions: 1 launches the default store target and logs a click, 2 loads
                // the next page from the server, 3 only logs that the footer was shown, and other
                // codes do nothing.
                switch (action) {
                    case 1: {
                        ActivityLauncher.launch(getActivity(), ActivityLauncher.getDefaultTarget(), true);
                        Analytics.eventWithParams(getActivity(), "Footer", Analytics.params("portal", "TagList"), "GP", "Click");
                        break;
                    }
                    case 2: {
                        loadTags(false, true);
                        break;
                    }
                    case 3: {
                        Analytics.eventWithParams(getActivity(), "Footer", Analytics.params("portal", "TagList"), "GP", "Show");
                        break;
                    }
                    default:
                }
            }

            @Override
            public void onRetry() {
                // A retry repeats a load-more request, not a refresh.
                loadTags(false, true);
            }
        });
        recyclerView.setAdapter(adapter);
    }

    private void onRefresh() {
        loadTags(true, true);
    }

    private void openTag(OnlineTagItem tag) {
        Analytics.event(getContext(), "StickerTagList", "Tag", "Clicked");
        // The tag name is passed as both of the first two arguments.
        TagStickerActivity.open(getActivity(), tag.getTag().getName(), tag.getTag().getName(), "OnlineSticker");
    }

    private void loadTags(boolean isRefresh, boolean isFromServer) {
        // Only reuse loaded items when not forced to reload and something is already shown.
        if (!isFromServer && !adapter.getItems().isEmpty()) {
            adapter.notifyDataSetChanged();
            return;
        }
        // The spinner shows only for refreshes; load-more requests keep it off.
        refreshLayout.setRefreshing(isRefresh);
        adapter.removeItemSilently(2);
        // The fragment's hash code, as a string, is the loader's first argument. Inside the
        // callback, isRefresh is the loader's value, which hides the method parameter.
        TagListLoader.loadTagList(String.valueOf(hashCode()), isRefresh, isFromServer, new ListLoadCallbackAdapter<OnlineTag>() {
            @Override
            public void onLoadResult(boolean isRefresh, boolean hasMore, List<OnlineTag> data) {
                final List<FeedItem> items = new ArrayList<>();
                for (OnlineTag tag : data) {
                    items.add(new OnlineTagItem(tag));
                }
                showTags(isRefresh, hasMore, items);
            }

            @Override
            public void onLoadFailed(List<OnlineTag> data, String errMsg) {
                showLoadError(errMsg);
            }
        });
    }

    private void showTags(final boolean isRefresh, final boolean hasMore, final List<FeedItem> items) {
        ThreadUtils.runOnUiThread(new Task3() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(false);
                // Passes 1 to removeItemSilently when more pages exist and 4 when they do not.
                adapter.removeItemSilently(hasMore ? 1 : 4);
                // A refresh that returns nothing empties the list, a refresh with data replaces
                // it, and a load-more appends. For example, a refresh that brings 0 tags clears 20
                // rows that were shown.
                if (isRefresh && items.isEmpty()) {
                    adapter.clear();
                    adapter.notifyDataChanged();
                } else {
                    if (!isRefresh) {
                        adapter.addAll(items);
                        adapter.addItemsQuietly(items);
                    } else {
                        adapter.clear();
                        adapter.addAll(items);
                        adapter.notifyDataChanged();
                    }
                }
            }
        }, 0, 0);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_sticker_tag_list, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // If items are already shown this only redraws; if the list is empty it loads with the
        // spinner and isFromServer set to false.
        loadTags(true, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews(view);
    }
}
