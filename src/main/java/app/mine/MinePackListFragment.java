/*
 * Shows the user's locally stored sticker packs in a vertical list and reflects cloud upload
 * progress on each row. Each time the fragment resumes, refreshPacks shows the refresh spinner and
 * hands loadPacks to ThreadUtils.runAsync. loadPacks reads packs through StickerPackHelper, drops
 * box_ packs, strips brand stickers, and schedules an adapter swap followed by onLoadFinished,
 * which clears the loading indicators. Between onResume and onPause, uploadCallback is registered
 * on the StickerCloudManager. Each upload event becomes an upload_status value in the pack's
 * extras and a row refresh in updateStatus. initViews must run before onResume, because
 * refreshPacks uses refreshLayout and the adapter.
 */
package app.mine;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.BaseFragment;
import app.adapter.StickerPackAdapter;
import analytics.Analytics;
import app.blocklist.BrandHelper;
import app.blocklist.StickerPackHelper;
import app.blocklist.WaHelper;
import app.decoration.DividerDecoration;
import app.feeditem.FeedItem;
import app.navigation.ContentOpener;
import app.pack.feed.PackBaseAdapter;
import packitem.PackItem;
import app.store.ActivityLauncher;
import app.sticker2.StickerCloudManager;
import app.sticker2.StickerManager;
import app.sticker2.StickerListener;
import task.Task3;
import app.ui.ClickUtils;
import app.ui.StringUtils;
import app.ui.ToastUtils;

import com.calrolin.common.utils.ThreadUtils;
import com.calrolin.uikit.widget.AVLoadingIndicatorView;
import com.style.personal.R;
import com.bratelio.sticker.feed.BaseViewHolder;
import com.bratelio.sticker.moudle.main.MainActivity;
import com.bratelio.sticker.pojo.OnlineStickerPack;
import com.bratelio.sticker.pojo.PojoUtils;
import com.bratelio.sticker.pojo.StickerPack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.List;

public class MinePackListFragment extends BaseFragment {
    /**
     * Captured in onCreateView and used as the context for ContentOpener and WaHelper.
     */
    private FragmentActivity activity;
    private StickerPackAdapter adapter;
    /**
     * Non-null only between onResume and onPause; onPause drops it and onResume fetches it again
     * from StickerManager.
     */
    private StickerCloudManager uploadManager;

    private SwipeRefreshLayout refreshLayout;
    private AVLoadingIndicatorView loadingView;

    /**
     * onItemClick opens the pack's detail, and onAddClick sends the pack to WhatsApp via WaHelper.
     */
    private final PackBaseAdapter.PackItemCallback<PackItem> adapterListener = new PackBaseAdapter.PackItemCallback<PackItem>() {
        @Override
        public void onItemClick(PackItem item) {
            // open pack detail info.
            openPack(item);
        }

        @Override
        public void onItemAction(int action, PackItem packItem) {

        }

        private void openPack(PackItem item) {
            // Box packs get an extra Box Detail analytics event before the pack is opened with the
            // local_list source.
            if (StringUtils.startsWithText(item.getValue().getIdentifier(), "box_")) {
                Analytics.logEvent(getContext(), "Mine", "Packs", "Box", "Detail");
            }

            ContentOpener.openPackObject(activity, item.getValue(), "local_list");
        }

        @Override
        public void onAddClick(PackItem item) {
            StickerPack pack = item.getValue();
            // The event parameters carry the row's position from adapter.getPosition and the pack
            // type.
            Map<String, String> params = Analytics.builder()
                    .put("index", String.valueOf(adapter.getPosition(item)))
                    .put("type", pack.getType())
                    .build();

            if (StringUtils.startsWithText(item.getValue().getIdentifier(), "box_")) {
                Analytics.logEvent(getContext(), "Mine", "Packs", "Box", "Detail");
            }
            Analytics.logEventWithMap(getContext(), "Mine", params, "Packs", "Item", "Add");
            WaHelper.addStickerPackToWa(activity, pack, "mine");
        }
    };

    /**
     * Maps each upload event to a status number for updateStatus: 1 on start, 2 on every progress
     * tick, 3 on success, and 4 on upload failure, error or denied permission.
     */
    private StickerListener.UploadListener<StickerPack> uploadCallback = new StickerListener.NoOpUploadListener() {

        @Override
        public void onUploadSuccess(StickerPack stickerPack, OnlineStickerPack onlineStickerPack) {
            updateStatus(stickerPack, 3);
        }

        @Override
        public void onUploadFailed(StickerPack stickerPack) {
            updateStatus(stickerPack, 4);
        }

        @Override
        public void onFailed(StickerPack stickerPack, Throwable throwable) {
            // Only this failure path also shows a toast, and its text is the literal onFailed.
            showToast("onFailed");
            updateStatus(stickerPack, 4);
        }

        @Override
        public void onProgress(StickerPack stickerPack, long current, long max) {
            updateStatus(stickerPack, 2);
        }

        @Override
        public void onPermissionDenied(StickerPack stickerPack) {
            updateStatus(stickerPack, 4);
        }

        @Override
        public void onStart2(StickerPack stickerPack) {
            updateStatus(stickerPack, 1);
        }

        @Override
        public boolean accepts(StickerPack key) {
            // True only when some PackItem in the adapter holds a pack equal to key by
            // PojoUtils.isEquals; an empty adapter, or one holding only other feed items, gives
            // false.
            List<FeedItem> items = adapter.getItems();
            for (FeedItem item : items) {
                if (item instanceof PackItem) {
                    if (PojoUtils.isEquals((StickerPack) item.getValue(), key)) {
                        return true;
                    }
                }
            }
            return false;
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        activity = getActivity();
        return inflater.inflate(R.layout.fragment_pack_list, container, false);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unregistering here keeps upload events from reaching this fragment's adapter while it is
        // paused; nulling the field makes onResume fetch the manager afresh.
        uploadManager.removeListener(uploadCallback);
        uploadManager = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // refreshPacks needs refreshLayout, which initViews has already set because onViewCreated
        // runs before onResume.
        refreshPacks();
        if (uploadManager == null) {
            uploadManager = StickerManager.getInstance().getCloudManager();
        }
        // The listener is registered before replayProgress is called, so any progress the manager
        // replays reaches uploadCallback and the rows can show the current state.
        uploadManager.addListener(uploadCallback);
        uploadManager.replayProgress();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    private void initViews(View root) {
        refreshLayout = root.findViewById(R.id.swipeContainer);
        loadingView = root.findViewById(R.id.avi);

        RecyclerView listView = root.findViewById(R.id.sticker_pack_list);
        // Pull-to-refresh reuses the same reload path as onResume.
        refreshLayout.setOnRefreshListener(this::refreshPacks);
        ClickUtils.applyRipple(refreshLayout);
        adapter = new StickerPackAdapter(getLayoutInflater(), adapterListener);
        adapter.setLoadMoreListener(new BaseViewHolder.LoadMoreListener() {

            @Override
            public void onAction(int action) {
                // Footer action 3 only logs a show event; action 1 logs a click and opens the
                // store target through ActivityLauncher; other actions are ignored.
                if (action == 3) {
                    Analytics.logEventWithMap(getContext(), "Footer", Analytics.paramsOf("portal", "MinePack"), "GP", "Show");
                } else if (action == 1) {
                    Analytics.logEventWithMap(getContext(), "Footer", Analytics.paramsOf("portal", "MinePack"), "GP", "Click");
                    ActivityLauncher.launch(getActivity(), ActivityLauncher.storeTarget(), true);
                }
            }

            @Override
            public void onRetry() {
            }
        });

        listView.setAdapter(adapter);

        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        manager.setOrientation(RecyclerView.VERTICAL);
        listView.addItemDecoration(new DividerDecoration(new ColorDrawable(getResources().getColor(R.color.common_black_transparent_20))));
        listView.setLayoutManager(manager);
        // Flings are forwarded to MainActivity with true when velocityY is negative; returning
        // false leaves the fling unconsumed, so the list still scrolls.
        listView.setOnFlingListener(new RecyclerView.OnFlingListener() {
            @Override
            public boolean onFling(int velocityX, int velocityY) {
                if (getActivity() != null && getActivity() instanceof MainActivity) {
                    ((MainActivity) getActivity()).onPageSelected(velocityY < 0);
                }
                return false;
            }
        });
    }

    /**
     * Builds the complete item list without touching the adapter, and only then schedules the
     * swap, so the adapter is cleared and refilled inside one task.
     */
    private void loadPacks() {
        List<StickerPack> allPacks = StickerPackHelper.loadPacks(true, true);
        List<FeedItem> items = new ArrayList<>();
        for (StickerPack pack : allPacks) {
            // Packs whose identifier starts with box_ are never listed here.
            if (StringUtils.startsWithText(pack.getIdentifier(), "box_")) {
                continue;
            }

            // Brand stickers are removed from the pack object itself before it is wrapped in a
            // PackItem.
            BrandHelper.removeBrandStickers(pack);
            items.add(new PackItem(pack));
        }

        ThreadUtils.schedule(new Task3() {
            @Override
            public void run() {
                adapter.clear();
                adapter.addAll(items);
                // onLoadFinished schedules its own task, so the indicators are cleared after the
                // items are in place.
                onLoadFinished();
            }
        }, 0L, 0L);
    }

    private void onLoadFinished() {
        ThreadUtils.schedule(new Task3() {
            @Override
            public void run() {
                loadingView.hide();
                refreshLayout.setRefreshing(false);
                // The removal is silent, so the notifyDataSetChanged below is what redraws the
                // list after both the refill and this removal.
                adapter.removeItemSilently(4);
                adapter.notifyDataSetChanged();
            }
        }, 0L, 0L);

    }

    /**
     * Rows are matched with PojoUtils.isEquals rather than by identity, so a row whose PackItem
     * holds a different but equal pack object is still refreshed.
     */
    private void updateStatus(StickerPack stickerPack, int status) {
        // store the status in the pack extras, then refresh every row showing that pack
        ThreadUtils.schedule(new Task3() {
            @Override
            public void run() {
                stickerPack.getExtras().putExtra("upload_status", status);
                List<FeedItem> items = adapter.getItems();
                for (FeedItem item : items) {
                    if (item instanceof PackItem) {
                        if (PojoUtils.isEquals((StickerPack) item.getValue(), stickerPack)) {
                            adapter.notifyItemChangedFor(item);
                        }
                    }
                }
            }
        }, 0L, 0L);

    }

    /**
     * Wrapped in a scheduled task like the other UI work here, and uses whatever activity is
     * attached when the task runs.
     */
    private void showToast(final String text){
        ThreadUtils.schedule(new Task3() {
            @Override
            public void run() {
                ToastUtils.showShort(getActivity(), text);
            }
        }, 0L, 0L);
    }

    /**
     * Turns the spinner on immediately, then hands loadPacks to ThreadUtils.runAsync;
     * onLoadFinished turns the spinner off once the adapter is refilled.
     */
    private void refreshPacks() {
        refreshLayout.setRefreshing(true);
        ThreadUtils.runAsync(MinePackListFragment.this::loadPacks);
    }
}
