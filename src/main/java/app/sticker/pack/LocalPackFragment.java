/*
 * Shows the user's generated sticker packs in a pull-to-refresh list and keeps their upload status
 * current. onViewCreated runs initViews, which builds the list, a header with create and added
 * buttons, and a LocalPackAdapter wired to clickListener. Every onResume starts refresh, which
 * turns the spinner on and runs loadLocalPacks through ThreadUtils.runAsync. The filtered packs
 * come back through ThreadUtils.runDelayed, replace the adapter's items, and refreshList turns the
 * spinner off. Between onResume and onPause, uploadCallback is registered on the cloud manager; it
 * turns each upload event into a status code stored on the pack and a redraw of the matching row.
 */
package app.sticker.pack;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.style.personal.R;
import com.bratelio.sticker.moudle.main.style.mine.StyleMineFragment;
import com.bratelio.sticker.moudle.main.style.pack.LanleZaCreatorActivity;
import com.bratelio.sticker.pojo.OnlineStickerPack;
import com.bratelio.sticker.pojo.PojoUtils;
import com.bratelio.sticker.pojo.Sticker;
import com.bratelio.sticker.pojo.StickerPack;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.BaseFragment;
import app.blocklist.StickerPackHelper;
import app.blocklist.WaHelper;
import app.feeditem.FeedItem;
import app.navigation.ContentOpener;
import app.pack.feed.PackBaseAdapter;
import app.sticker2.StickerCloudManager;
import app.sticker2.StickerListener;
import app.sticker2.StickerManager;
import app.ui.ClickUtils;
import app.ui.StringUtils;
import app.ui.ToastUtils;

import task.Task3;

import com.calrolin.common.utils.ThreadUtils;

import analytics.Analytics;

import packitem.PackItem;

import storage.KeyValueStore;

public class LocalPackFragment extends BaseFragment {

        /**
         * Captured in onCreateView and used by the click callbacks to open details and add packs.
         */
        private FragmentActivity      activity;
        private SwipeRefreshLayout    refreshLayout;
        private LocalPackAdapter      adapter;
        /**
         * Non-null only between onResume and onPause. It is fetched again on each resume and
         * dropped on pause together with its listener.
         */
        private StickerCloudManager packLoader;

        /**
         * Row callbacks given to the adapter. A tap on a row opens the pack detail, a tap on add
         * logs analytics and hands the pack to WaHelper, and item actions are ignored.
         */
        private final PackBaseAdapter.PackItemCallback<PackItem> clickListener = new PackBaseAdapter
                    .PackItemCallback<PackItem>
                    () {
                private void openDetail(PackItem item) {
                    // Packs whose identifier starts with "box_" log an extra Box/Detail event
                    // before the detail screen opens.
                    if (StringUtils.startsWithText(item.getValue().getIdentifier(), "box_")) {
                        Analytics.logEvent(getContext(), "Mine", "Packs", "Box",
                                "Detail");
                    }

                    // "local_list" is passed along as the source of the open request.
                    ContentOpener.openPackObject(activity, item.getValue(),
                                "local_list");
                }

                @Override
                public void onAddClick(PackItem item) {
                    StickerPack stickerPack = item.getValue();

                    // The row's adapter position as text; for example, the fourth row gives "3" if
                    // positions start at zero.
                    String index = String.valueOf(adapter.getPosition(item));
                    Map<String, String> params =
                                Analytics.builder()
                                            .add("index", index)
                                            .add("type", stickerPack.getType())
                                            .build();

                    // Box packs log the same Box/Detail event on an add tap as they do when
                    // opened.
                    if (StringUtils.startsWithText(item.getValue().getIdentifier(), "box_")) {
                        Analytics.logEvent(getContext(), "Mine", "Packs", "Box",
                                    "Detail");
                    }
                    Analytics.logEventWithParams(getContext(), "Mine", params, "Packs",
                                "Item", "Add");
                    WaHelper.addStickerPackToWa(activity, stickerPack, "mine");
                }

                @Override
                public void onItemClick(PackItem item) {
                    openDetail(item);
                }

                @Override
                public void onItemAction(int action, PackItem item) {

                }
            };
    
    /**
     * Must run after the view exists, since every lookup below uses it. The header is bound to the
     * adapter before setAdapter, so the header row finds its view when the list first asks for it.
     */
    private void initViews(View view) {
        refreshLayout = view.findViewById(R.id.swipeContainer);
        RecyclerView recyclerView = view.findViewById(R.id.sticker_pack_list);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        // Pulling down goes through the same refresh path as onResume.
        refreshLayout.setOnRefreshListener(this::refresh);
        ClickUtils.setupRefreshLayout(refreshLayout);

        View headerView = getLayoutInflater().inflate(R.layout.header_style_mine, recyclerView,
                    false);
        headerView.findViewById(R.id.new_btn)
                    .setOnClickListener(v -> onNewClick(v));
        headerView.findViewById(R.id.added_btn)
                    .setOnClickListener(v -> onAddedClick(v));

        adapter = new LocalPackAdapter(getLayoutInflater(), clickListener);
        // Turns on the add-sticker tile as the first thumbnail of every pack row.
        adapter.setShowFooter(true);
        adapter.bindHeader(headerView);
        recyclerView.setAdapter(adapter);

        adapter.removeItemSilently(1);
        adapter.removeItemSilently(2);
    }



    private void onNewClick(View view) {
        Analytics.logEvent(getContext(), "Mine", "Pack", "Create", "Clicked");
        Intent intent = new Intent(getActivity(), LanleZaCreatorActivity.class);
        startActivity(intent);
    }

    private void onAddedClick(View view) {
        Analytics.logEvent(getContext(), "Mine", "Pack", "Added", "Clicked");
        // The added-list screen is opened only when the parent is a StyleMineFragment; otherwise
        // the tap only logs.
        if (getParentFragment() instanceof StyleMineFragment) {
            ((StyleMineFragment) getParentFragment()).showDownloadFragment();
        }
    }

    /**
     * Runs off the UI thread through refresh. It keeps only packs whose identifier is listed under
     * the "gen_packs" key and does not start with "box_". For example, with gen_packs ["a", "c"]
     * and packs a, box_x and b, only a becomes a row.
     */
    private void loadLocalPacks() {
        List<StickerPack> packs = StickerPackHelper.loadPacks(true, false);
        List<FeedItem> items = new ArrayList<>();
        String[] packList = KeyValueStore.getInstance().getStringArray("gen_packs");
        List<String> list = Arrays.asList(packList);
        for (StickerPack sp : packs) {
            if (StringUtils.startsWithText(sp.getIdentifier(), "box_")) {
                // do nothing with box entries
            } else {
                if (list.contains(sp.getIdentifier())) {
                    // 删除预置的空白贴纸
                    List<Sticker> stickers = sp.getStickers();
                    // Walks backwards so removing an entry does not shift entries not yet visited.
                    // For example, [empty_sticker1, s, empty_sticker2] loses index 2, keeps 1 and
                    // loses 0, leaving [s].
                    for (int i = stickers.size() - 1; i >= 0; i--) {
                        if (StringUtils.startsWithText(stickers.get(i).getImageFileName(), "empty_sticker")) {
                            stickers.remove(i);
                        }
                    }
                    items.add(new PackItem(sp));
                }
            }
        }
        // The adapter is cleared and refilled as one step, so rows for packs that no longer pass
        // the filter disappear.
        ThreadUtils.runDelayed(new Task3() {
            @Override
            public void run() {
                adapter.clear();
                adapter.addAll(items);
                refreshList();
            }
        }, 0, 0);
    }



    /**
     * Ends the refresh started in refresh() and redraws the whole list.
     */
    private void refreshList() {
        ThreadUtils.runDelayed(new Task3() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(false);
                adapter.removeItemSilently(4);
                adapter.notifyDataSetChanged();
            }
        }, 0, 0);
    }

    /**
     * Writes the status into the given pack's extras under "upload_status". It then redraws every
     * row whose pack PojoUtils.isEquals reports as equal to it; the loop does not stop at the
     * first match.
     */
    private void updateUploadStatus(final StickerPack pack, final int status) {
        ThreadUtils.runDelayed(new Task3() {
            @Override
            public void run() {
                pack.getExtras().putExtra("upload_status", status);
                FeedItem item;
                for (FeedItem fi : adapter.getItems()) {
                    if (fi instanceof PackItem) {
                        StickerPack sa = (StickerPack) fi.getValue();
                        if (PojoUtils.isEquals(sa, pack)) {
                            item = fi;
                            adapter.notifyItemChangedFor(item);
                        }
                    }
                }
            }
        }, 0, 0);
    }

    private void showToast(final String message) {
        ThreadUtils.runDelayed(new Task3() {
            @Override
            public void run() {
                ToastUtils.showShort(getActivity(), message);
            }
        }, 0, 0);
    }

    /**
     * Maps upload events to status codes: 1 on start, 2 on each progress tick, 3 on success, and 4
     * on upload failure, general failure or denied permission. A general failure also shows a
     * short toast.
     */
    private StickerListener.UploadListener uploadCallback = new StickerListener.NoOpUploadListener() {
        @Override
        public void onUploadFailed(StickerPack pack) {
            updateUploadStatus(pack, 4);
        }

        @Override
        public void onUploadSuccess(StickerPack pack, OnlineStickerPack stickerAddress) {
            updateUploadStatus(pack, 3);
        }

        @Override
        public void onFailed(StickerPack pack, Throwable throwable) {
            // The literal text "onFailed" is what the toast shows.
            showToast("onFailed");
            updateUploadStatus(pack, 4);
        }

        @Override
        public void onProgress(StickerPack pack, long transferred, long total) {
            updateUploadStatus(pack, 2);
        }

        @Override
        public void onPermissionDenied(StickerPack pack) {
            updateUploadStatus(pack, 4);
        }

        @Override
        public void onStart2(StickerPack pack) {
            updateUploadStatus(pack, 1);
        }

        @Override
        public boolean accepts(StickerPack pack) {
            // Returns true only when a pack in the current rows isEquals the given pack, so packs
            // outside this list are not matched.
            List<FeedItem> items = adapter.getItems();
            for (FeedItem item : items) {
                if (item instanceof PackItem) {
                    StickerPack value = (StickerPack) item.getValue();
                    if (PojoUtils.isEquals(value, pack)) {
                        return true;
                    }
                }
            }
            return false;
        }
    };

    private void refresh() {
        // The spinner is turned on before the load starts, and refreshList turns it off after the
        // results are applied.
        refreshLayout.setRefreshing(true);
        ThreadUtils.runAsync(this::loadLocalPacks);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Captured before the views are built, so the click callbacks already have it when rows
        // appear.
        activity = getActivity();
        return inflater.inflate(R.layout.fragment_style_mine_local, container, false);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Relies on onResume having set packLoader. The listener is removed before the reference
        // is cleared so it is not left attached.
        packLoader.removeListener(uploadCallback);
        packLoader = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The list is reloaded on every resume, so packs created while the fragment was hidden
        // appear on return.
        refresh();
        if (packLoader == null) {
            packLoader = StickerManager.getInstance().getCloudManager();
        }
        // Registered before replayProgress runs, so uploadCallback is already attached during that
        // call.
        packLoader.addListener(uploadCallback);
        packLoader.replayProgress();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Runs after the layout from onCreateView exists, which initViews needs.
        initViews(view);
    }

}
