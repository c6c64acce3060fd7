/*
 * Shows the detail screen for one message as a list whose header is the binder's message card.
 * onViewCreated creates the binder, builds the list with its header and adapter, and wires
 * pull-to-refresh and load-more. onActivityCreated then takes the Message stored in AppContext
 * under Msg.Detail, binds it into the header and starts the first load.
 */
package app.msgdetail;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.BaseFragment;
import app.ui.ClickUtils;

import app.task.Task2;

import com.calrolin.common.utils.ThreadUtils;
import com.calrolin.uikit.widget.AVLoadingIndicatorView;
import com.style.personal.R;
import com.bratelio.sticker.feed.BaseViewHolder;
import com.bratelio.sticker.pojo.Message;

import java.util.concurrent.atomic.AtomicBoolean;

import log.Logger;

import core.AppContext;

public class MsgDetailFragment extends BaseFragment {
    private SwipeRefreshLayout refreshLayout;
    private AVLoadingIndicatorView loadingView;
    private MsgFeedAdapter adapter;

    /**
     * Read from AppContext in onActivityCreated; while it is null, nothing is bound.
     */
    private Message message;
    private AtomicBoolean loading = new AtomicBoolean(false);
    private MsgFeedAdapter.FeedHost feedHost = new MsgDetailFeedHost(this);
    private MsgDetailBinder binder;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_common_list, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The binder must exist before initViews, which hands it the inflated header.
        binder = new MsgDetailBinder(this);
        initViews(view);
    }

    private void initViews(View view) {
        refreshLayout = view.findViewById(R.id.swipeContainer);
        refreshLayout.setVisibility(View.GONE);
        loadingView = view.findViewById(R.id.default_loading);
        ClickUtils.applyStyle(refreshLayout);
        refreshLayout.setOnRefreshListener(this::onRefresh);

        RecyclerView recyclerView = view.findViewById(R.id.content_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        // The header is inflated against the RecyclerView with attach set to false, so it gets
        // list layout params but is added only by the adapter.
        View headerView = getLayoutInflater().inflate(R.layout.msg_detail_header, recyclerView, false);
        // The header views are looked up here, before the adapter exists, so bindMessage finds
        // them ready later.
        binder.initViews(headerView);
        adapter = new MsgFeedAdapter(getLayoutInflater(), feedHost);
        adapter.setHeaderView(headerView);
        // Only state 2 asks for another page and other states are ignored; retry repeats the same
        // non-refresh load.
        adapter.setLoadMoreListener(new BaseViewHolder.LoadMoreListener() {
            @Override
            public void onAction(int state) {
                if (state == 2) {
                    loadData("loadMore", false, false);
                }
            }

            @Override
            public void onRetry() {
                loadData("loadMore", false, false);
            }
        });
        recyclerView.setAdapter(adapter);

        adapter.removeItemAt(1, true);
        adapter.removeItemAt(2, true);
    }

    private void onRefresh() {
        loadData("onPull", true, true);
    }


    private void loadData(final String action, final boolean refresh, final boolean byUser) {
        ThreadUtils.runInBackground(new Task2() {
            @Override
            public void run() {
                Logger.log("TODO... no logic");
            }
        }, 0);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The instanceof check covers both a missing entry and a value of another type, and a
        // message that is already set is kept.
        if (message == null && AppContext.getObject("Msg.Detail") instanceof Message) {
            message = (Message) AppContext.getObject("Msg.Detail");
        }

        // Without a message, the header stays unbound and no load starts.
        if (message == null) {
            return;
        }

        binder.bindMessage(message);

        loadData("FirstIn", true, false);
    }

}
