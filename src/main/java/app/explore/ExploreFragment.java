package app.explore;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.calrolin.common.utils.ThreadUtils;
import com.calrolin.uikit.widget.AVLoadingIndicatorView;
import com.style.personal.R;
import com.bratelio.sticker.feed.BaseViewHolder;
import com.bratelio.sticker.pojo.OnlineCardItem;

import callback.StringCallback;

import app.BaseFragment;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import app.blocklist.ShareHelper;

import loading.LoadingHelper;

import listener.CardClickListener;

import app.analytics.FeedAdHelper;
import app.feeditem.FeedItem;
import analytics.Analytics;
import app.task.SimpleTask3;
import app.ui.ClickUtils;
import app.ui.FileUtils;

import holder.CardItem;

/**
 * Card feed. The loading flag keeps fetches from overlapping: CardFetchTask sets it and
 * onCardsLoaded or onLoadFailed clears it.
 */
public class ExploreFragment extends BaseFragment implements StringCallback {
 /**
  * Package-visible because CardFetchTask reads and sets it directly.
  */
 AtomicBoolean loading = new AtomicBoolean(false);

    private ExploreAdapter adapter;
    private SwipeRefreshLayout refreshLayout;
    private AVLoadingIndicatorView loadingView;
    /**
     * Called by CardFetchTask on a background thread, so the update is posted to the UI thread. It
     * also calls removeItemSilently(2), the same call initViews makes after setup.
     */
    final void showRefresh(final boolean refreshing) {
        ThreadUtils.runOnUiThread(new SimpleTask3() {
            @Override
            public void execute() {
                ExploreFragment.this.refreshLayout.setRefreshing(refreshing);
                ExploreFragment.this.adapter.removeItemSilently(2);
            }
        }, 0L, 0L);
    }

    private void initViews(View view) {
        loadingView = view.findViewById(R.id.avi);
        refreshLayout = view.findViewById(R.id.content_swipe);
        RecyclerView recyclerView = view.findViewById(R.id.content_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        refreshLayout.setOnRefreshListener(this::onPullRefresh);
        ClickUtils.setupRefreshLayout(refreshLayout);
        // cardListener is an instance field set at construction, so it is already non-null when
        // passed here.
        adapter = new ExploreAdapter(getLayoutInflater(), cardListener);
        adapter.setLoadMoreListener(new BaseViewHolder.LoadMoreListener() {
            @Override
            public void onAction(int status) {
                // Only status 2 loads more; other statuses are ignored. Retry differs only in
                // passing fromClick as true.
                if (status == 2) {
                    loadCards("loadMore", false, false);
                }
            }

            @Override
            public void onRetry() {
                loadCards("OnMoreClick", false, true);
            }
        });
        recyclerView.setAdapter(adapter);
        adapter.removeItemSilently(1);
        adapter.removeItemSilently(2);
    }

    @Override
    public void accept(String hide) {

    }

    private CardClickListener cardListener = new CardClickListener() {
        @Override
        public void onItemClick(CardItem cardItem, OnlineCardItem onlineCardItem) {

        }

        @Override
        public void onCardClick(CardItem cardItem) {
            try {
                // Only type 601 reacts. The loading indicator shown here is hidden in the catch on
                // failure, and otherwise by onResume when the user returns.
                if (cardItem.getType() == 601) {
                    LoadingHelper.show(getActivity());
                    Analytics.logEvent(getContext(), "Explore", "Card", "Click");
                    String value = "fb://facewebmodal/f?href=" + cardItem.getCard().getAction();
                    Uri uri = FileUtils.parseUri(value);
                    ShareHelper.goFacebook(getActivity(), uri);
                }
            } catch (Exception e) {
                LoadingHelper.hide();
            }
        }
    };

    /**
     * An empty refresh clears the adapter. Otherwise ads are placed into
     * the new list, which is then either appended or replaces the items.
     */
    final void onCardsLoaded(final List<FeedItem> list, final boolean refresh) {
        ThreadUtils.runOnUiThread(new SimpleTask3() {
            @Override
            public void execute() {
                refreshLayout.setRefreshing(false);
                // The removeItemSilently code depends on the result: 1 when cards arrived, 4 when
                // the list is empty.
                adapter.removeItemSilently(!list.isEmpty() ? 1 : 4);
                loadingView.hide();
                // Cleared before the early return so an empty refresh does not block later loads.
                loading.set(false);
                if (refresh && list.isEmpty()) {
                    adapter.clear();
                    adapter.notifyDataSetChanged();
                    return;
                }

                // Runs before the adapter changes, so on append it sees the items already shown
                // alongside the new list.
                FeedAdHelper.replaceWithAds("home_card", adapter.getItems(), list);
                if (!refresh) {
                    adapter.addAll(list);
                    adapter.addItemsQuietly(list);
                    return;
                }

                // refresh
                adapter.clear();
                adapter.addAll(list);
                adapter.notifyDataSetChanged();
            }
        }, 0L, 0L);
    }

    /**
     * Pull refresh replaces the list (refresh true) and passes fromClick true.
     */
    private void onPullRefresh() {
        loadCards("onPull", true, true);
    }

    /**
     * Clearing the flag lets the next trigger fetch again. The removeItemSilently code is 0 when
     * the adapter is empty and 3 otherwise.
     */
    final void onLoadFailed(final String action, final String message) {
        ThreadUtils.runOnUiThread(new SimpleTask3() {
            @Override
            public void execute() {
                refreshLayout.setRefreshing(false);
                loading.set(false);
                if (adapter.isEmpty()) {
                    adapter.removeItemSilently(0);
                } else {
                    adapter.removeItemSilently(3);
                }
            }
        }, 0L, 0L);
    }

    /**
     * refresh chooses replace or append in onCardsLoaded.
     */
    private void loadCards(String action, boolean refresh, boolean fromClick) {
        // No busy check is made here. The check happens inside the task, so a call made while
        // loading still schedules a task that exits at once.
        ThreadUtils.runInBackground(new CardFetchTask(this, refresh, fromClick, action), 0L);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_main_explore, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Hides any indicator left by a card click when the user comes back.
        LoadingHelper.hide();
        // Runs on every resume while the list is empty, not only the first, always as a refresh
        // without fromClick.
        if (adapter.getItems().isEmpty()) {
            loadCards("FirstIn", true, false);
        }

    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The adapter is built here, and onResume depends on it; the fragment lifecycle calls
        // onViewCreated before onResume.
        initViews(view);
    }

}
