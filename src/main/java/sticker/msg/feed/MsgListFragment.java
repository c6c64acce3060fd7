/*
 * Shows the message list: a pull-to-refresh container around a vertical RecyclerView fed by
 * MsgFeedAdapter. Views are wired in onViewCreated, and resume, pull-down and the footer's
 * load-more and retry all route through loadMessages with a source tag and two flags; tapping a
 * message opens MsgDetailActivity with its message.
 */
package sticker.msg.feed;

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

import com.calrolin.common.utils.ThreadUtils;
import com.style.personal.R;
import com.bratelio.sticker.feed.BaseViewHolder;
import com.bratelio.sticker.moudle.msgs.MsgDetailActivity;

import log.Logger;

import adapter.PackItem;

import app.task.Task2;

import app.ui.ClickUtils;

public class MsgListFragment extends BaseFragment {

    private View emptyTip;
    private SwipeRefreshLayout refreshLayout;
    private MsgFeedAdapter adapter;
    /**
     * Created with the fragment, before any view exists, so each adapter built in initViews gets
     * this same listener.
     */
    private MsgFeedAdapter.MsgItemListener itemClickListener = msg -> openMsgDetail(msg);

    public MsgListFragment() {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_msg, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    @Override
    public void onResume() {
        super.onResume();
        // adapter is created in initViews, so this relies on onViewCreated running first; the
        // first load is asked for only while the list is empty, so resuming with items shown keeps
        // them.
        if (adapter.getItems().isEmpty()) {
            loadMessages("FirstIn", true, false);
        }
    }

    private void initViews(View root) {
        refreshLayout = root.findViewById(R.id.swipeContainer);
        refreshLayout.setOnRefreshListener(() -> onPullRefresh());
        emptyTip = root.findViewById(R.id.empty_tip);
        ClickUtils.applyRefreshStyle(refreshLayout);

        RecyclerView msgList = root.findViewById(R.id.msg_list);
        adapter = new MsgFeedAdapter(getLayoutInflater(), itemClickListener);
        // Set before setAdapter so the footer holder, created once the list lays out, receives it;
        // only action 2 or a retry asks for more.
        adapter.setLoadMoreListener(new BaseViewHolder.LoadMoreListener() {
            @Override
            public void onAction(int action) {
                if (action == 2) {
                    loadMessages("loadMore", false, false);
                }
            }

            @Override
            public void onRetry() {
                loadMessages("loadMore", false, false);
            }
        });
        msgList.setAdapter(adapter);
        msgList.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
    }

    private void onPullRefresh() {
        loadMessages("onPull", true, true);
    }

    private void openMsgDetail(PackItem msg) {
        MsgDetailActivity.openDetail(getContext(), msg.getMessage());
    }

    /**
     * Callers pass (FirstIn, true, false) on first entry, (onPull, true, true) on pull-down and
     * (loadMore, false, false) for paging; the task is posted through ThreadUtils.runDelayed with
     * zero delay instead of running inline.
     */
    private void loadMessages(String source, boolean isFirstLoad, boolean isManualRefresh) {
        ThreadUtils.runDelayed(new Task2() {
            @Override
            public void run() {
                Logger.debug("TODO... no logic");
            }
        }, 0L);
    }
}
