/*
 * Shows the user's local stickers as a three-column staggered grid and opens a preview when one is
 * tapped. loadStickers turns the ids from LocalStickerHelper into Uris inside a ThreadUtils task
 * and reverses them. While the gallery preference is off, it also filters out photo and
 * brand-preset entries before the callback hands the list to the adapter. A tip with a scan button
 * is offered while the gallery is off. Pressing the button shows progress and, five seconds later,
 * enables the gallery, hides the tip and reloads, so the filtered entries appear.
 */
package app.mine;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.BaseFragment;
import app.adapter.StickerPackClickListener;
import analytics.Analytics;
import app.blocklist.LocalStickerHelper;
import logging.Logger2;
import storage.LocalPackStore;
import app.ui.FileUtils;
import app.ui.ClickUtils;
import app.ui.GridSpacingDecoration;
import app.sticker2.StickerPrefs;

import com.calrolin.common.utils.ThreadUtils;
import com.calrolin.uikit.widget.AVLoadingIndicatorView;
import com.style.personal.R;
import com.bratelio.sticker.moudle.detail.LocalStickerAdapter;
import com.bratelio.sticker.moudle.detail.SimpleSticker;
import com.bratelio.sticker.moudle.detail.StickerPreviewActivity;
import com.bratelio.sticker.moudle.main.MainActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MineStickerFragment extends BaseFragment {

    private SwipeRefreshLayout refreshLayout;
    /**
     * Holds the scan button and progress view; initScan sets it INVISIBLE while the gallery is
     * off, and onResume then makes it VISIBLE.
     */
    private View tipLayout;
    private View scanButton;
    private AVLoadingIndicatorView scanProgress;

    private LocalStickerAdapter adapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_mine_child, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        loadStickers();

        // The tip is forced visible while the gallery is off, or when it is already on screen.
        // Once onScanTimeout has enabled the gallery and set it GONE, neither condition holds, so
        // it stays hidden.
        if (!StickerPrefs.isGalleryEnabled() || tipLayout.isShown()){
            tipLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    private void initScan(){
        scanButton = tipLayout.findViewById(R.id.scan_btn);
        scanProgress = tipLayout.findViewById(R.id.scan_progressing);
        // The click listener is attached only while the gallery is off, so with the gallery on the
        // button does nothing.
        if (!StickerPrefs.isGalleryEnabled() ) {
            tipLayout.setVisibility(View.INVISIBLE);
            scanButton.setOnClickListener(v -> {
                onScanClick(v);
            });
        }
    }
    private void initViews(View view){
        refreshLayout = view.findViewById(R.id.swipeLayout);
        refreshLayout.setOnRefreshListener(this::loadStickers);
        ClickUtils.applyRipple(refreshLayout);

        // The three spans here match the span count given to GridSpacingDecoration below.
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL);

        RecyclerView recyclerView = view.findViewById(R.id.list_view);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new GridSpacingDecoration(getResources().getDimensionPixelSize(R.dimen.common_12), 3));
        adapter = new LocalStickerAdapter(getLayoutInflater());
        adapter.setItemListener(new StickerPackClickListener() {
            @Override
            public void onClick(View view, String id, int position) {
                Analytics.logEvent(getActivity(), "Mine", "Sticker", "Item", "Click");
                previewSticker(view, id);
            }
        });

        recyclerView.setAdapter(adapter);
        // Same fling forwarding as the pack list: a negative velocityY sends true, and returning
        // false lets the grid scroll normally.
        recyclerView.setOnFlingListener(new RecyclerView.OnFlingListener() {
            @Override
            public boolean onFling(int velocityX, int velocityY) {
                if (getActivity() != null && getActivity() instanceof MainActivity) {
                    ((MainActivity) getActivity()).onPageSelected(velocityY < 0);
                }
                return false;
            }
        });

        // tipLayout must be found before initScan, which looks up the scan views inside it.
        tipLayout = view.findViewById(R.id.scan_tip_layout);
        initScan();

    }

    /**
     * Runs from the delayed post after a scan click; enabling the gallery before loadStickers
     * means the reload keeps the sticker_photo_ and brand_preset entries.
     */
    private void onScanTimeout() {
        Analytics.logEvent(getActivity(), "Mine", "Stickers", "Tip", "Click");
        tipLayout.setVisibility(View.GONE);
        StickerPrefs.enableGallery();
        loadStickers();
    }

    private void onScanClick(View button) {
        scanButton.setVisibility(View.INVISIBLE);
        scanProgress.setVisibility(View.VISIBLE);
        scanProgress.smoothToShow();

        // No work runs during the scan; the result comes only from this 5000 ms delay calling
        // onScanTimeout.
        ThreadUtils.postDelayed(() -> onScanTimeout(), 5000L);
    }

    private void previewSticker(View view, String identifier) {
        if (TextUtils.isEmpty(identifier)) {
            return;
        }

        try {
            ArrayList<SimpleSticker> items = new ArrayList<>();

            // The tapped id is mapped to a Uri the same way loadStickers builds adapter items, so
            // equality with an adapter entry can find its index.
            Uri uri = FileUtils.isFilePath(identifier) ? Uri.fromFile(new File(identifier)) : LocalPackStore.toUri(identifier);
            int position = 0;
            // Every adapter Uri becomes a SimpleSticker, so the preview can page through the whole
            // grid. position is the last index whose Uri equals the tapped one and stays 0 if none
            // match; for example, items a, b, c with b tapped gives 1.
            for (int i = 0; i < adapter.getItems().size(); i++) {
                Uri itemUri = adapter.getItems().get(i);
                if (itemUri.equals(uri)){
                    position = i;
                }

                items.add(new SimpleSticker(null, itemUri, false));
            }

            StickerPreviewActivity.start(getActivity(), position, items, "MineSticker", false);
        } catch (Exception e) {
            Logger2.log("MineStickerFragment", e.getMessage());
        }

    }

    public void loadStickers() {
        // The spinner is turned off in callback, after the new list has been set.
        refreshLayout.setRefreshing(true);
        ThreadUtils.runTask(new ThreadUtils.AsyncTask2() {
            List<Uri> uris = new ArrayList<>();

            // The exception argument is not checked; the adapter receives whatever execute added
            // to uris.
            @Override
            public void callback(Exception e) {
                adapter.setItems(uris);
                adapter.notifyDataSetChanged();
                refreshLayout.setRefreshing(false);
            }

            @Override
            public void execute() {
                String[] stickerIds = LocalStickerHelper.getLocalStickerIds();
                for (String id : stickerIds) {
                    // File paths become file Uris; other ids go through LocalPackStore.toUri.
                    Uri uri = FileUtils.isFilePath(id) ? Uri.fromFile(new File(id)) : LocalPackStore.toUri(id);
                    uris.add(uri);
                }
                // Reversed, so the grid lists ids in the opposite order from getLocalStickerIds.
                Collections.reverse(uris);

                if (!StickerPrefs.isGalleryEnabled()){
                    // Walking from the end lets remove(i) run without skipping entries: with four
                    // Uris, removing index 2 shifts only index 3, which was already checked.
                    for (int i = uris.size() - 1; i>= 0; i--){
                        if (uris.get(i).toString().contains("sticker_photo_") ||uris.get(i).toString().contains("brand_preset")){
                            uris.remove(i);
                        }
                    }
                }

            }
        });
    }
}
