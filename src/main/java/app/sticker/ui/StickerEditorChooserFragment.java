/*
 * Lets the user pick a source image for the sticker editor from two grid pages, one of locally
 * stored stickers and one of device gallery JPEG and PNG images, and previews the pick in a square
 * zoomable view above the grids. onViewCreated reads the launch arguments and wires the views, and
 * onResume starts loadData, which fills each adapter on background threads and previews the first
 * item of whichever page is current. Item and tab clicks go through showPhoto and
 * updateRecyclerVisibility, which post their view changes to the UI thread. Next snapshots the
 * preview, scales it off the UI thread, parks it in AppContext and starts StickerEditorActivity
 * with its key before finishing the host activity.
 */
package app.sticker.ui;

import app.BaseFragment;
import app.config.RemoteConfigLoader;
import app.store.ActivityLauncher;
import app.store.DiversionManager;
import app.blocklist.LocalStickerHelper;
import app.ui.BitmapUtils;
import app.ui.FileUtils;
import app.ui.GridSpacingDecoration;
import app.ui.PackageUtils;
import app.ui.StringUtils;
import app.ui.ToastUtils;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calrolin.common.utils.IoUtils;
import com.calrolin.common.utils.ThreadUtils;
import com.style.personal.R;
import com.bratelio.sticker.moudle.maker.ToolsMakerProcess;
import com.bratelio.sticker.moudle.maker.sticker.StickerEditorActivity;
import com.bratelio.sticker.moudle.maker.sticker.widget.CustomPhotoDraweeView;
import com.bratelio.sticker.widgets.CustomTitleBar;
import com.bratelio.sticker.widgets.ViewPagerIndicator;
import com.bratelio.sticker.widgets.coordinator.CoordinatorLinearLayout;
import com.bratelio.sticker.widgets.coordinator.CoordinatorRecyclerView;

import gallery.PermissionRequester;

import titlebar.TitleBar;

import analytics.Analytics;
import analytics.EventParams;

import app.task.Task2;
import task.Task3;

import storage.LocalPackStore;

import logging.Logger2;

import core.AppContext;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class StickerEditorChooserFragment extends BaseFragment {
    private static final String TAG = "StickerEditorChooserFragment";
    /**
     * Page indexes match the order in which setupIndicator adds tabs: stickers first (0), gallery
     * second (1).
     */
    private static int stickerPage;
    private static int galleryPage = 1;

    private CoordinatorLinearLayout parentLayout;
    private CoordinatorRecyclerView photoRecycler;
    private CoordinatorRecyclerView stickerRecycler;
    private CustomPhotoDraweeView photoView;
    private TitleBar.TitleBarMenuItem nextButton;
    private LocalImageAdapter photoAdapter;
    private LocalImageAdapter stickerAdapter;
    private ViewPagerIndicator indicator;
    private PermissionRequester permissionRequester;

    /**
     * Starting page comes from remote config; any value other than galleryPage makes
     * updateRecyclerVisibility show the sticker grid.
     */
    private int currentPage = RemoteConfigLoader.getInstance().getStickerChooseIndex();
    /**
     * Zero selects the "MEME" analytics category in exportAndEditSticker and any other value
     * "Mask"; the value is also forwarded to the editor.
     */
    private int type = 0;
    private String portal = "Unknown";
    private ToolsMakerProcess process = null;

    /**
     * The requester gets method references rather than a context or activity, so those are looked
     * up only when request is called, after the fragment is attached; requireContext would throw
     * if called here in the constructor.
     */
    public StickerEditorChooserFragment() {
        permissionRequester = new PermissionRequester(this::requireContext, this::requireActivity, this::getChildFragmentManager, this);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Without arguments the defaults are type 0, portal "Unknown" and a null process.
        type = getArguments() != null ? getArguments().getInt("type", 0) : 0;
        portal = getArguments() != null ? getArguments().getString("portal", "Unknown") : "Unknown";
        process = getArguments() != null ? (ToolsMakerProcess)getArguments().getParcelable("process") : null;
        initViews(view);
        super.onViewCreated(view, savedInstanceState);
    }

    private void initViews(View view) {
        setupTitleBar(view);
        parentLayout = view.findViewById(R.id.parent_layout);
        photoRecycler = view.findViewById(R.id.photo_recycler_view);
        stickerRecycler = view.findViewById(R.id.sticker_recycler_view);
        photoView = view.findViewById(R.id.photo_view);
        indicator = view.findViewById(R.id.sticker_indicator);

        // Order matters: setupIndicator calls updateRecyclerVisibility, which touches both
        // recyclers, and setupRecyclerViews must create the adapters before onResume's loadData
        // reads their item counts.
        setupLayout(view);
        setupRecyclerViews();
        setupIndicator();

        parentLayout.setOnStateChanged(this::onStateChanged);
    }

    private void setupTitleBar(View view) {
        CustomTitleBar titleBar = view.findViewById(R.id.main_title);
        nextButton = new TitleBar.TitleBarMenuItem(view.getContext(), getString(R.string.next));
        nextButton.setTextColor(getResources().getColor(R.color.colorAccent));
        nextButton.getTextView().getPaint().setFakeBoldText(true);
        // Next starts disabled; showPhoto enables it once a preview has been set.
        nextButton.getTextView().setEnabled(false);
        nextButton.setOnClickListener(this::onNextClick);
        titleBar.setConfig(new TitleBar.TitleBarConfig.TitleBarConfigBuilder()
                .backgroundColor(getResources().getColor(R.color.titlebar_bg))
                .titleColor(getResources().getColor(R.color.titlebar_title_color))
                .backClickListener(this::onBackClick)
                .addMenuItem(nextButton)
                .backIcon(R.drawable.thin_back)
                .showBack(true)
                .build());
        titleBar.setTitle(getString(R.string.choose_image));
    }

    private void requestGalleryPermissionIfNeeded() {
        // Asks for gallery access with request code 1, but only when the gallery tab is the
        // current one.
        if (currentPage == galleryPage) permissionRequester.request(1);
    }

    private void onNextClick(View view) {
        exportAndEditSticker();
    }

    private void onBackClick(View view) {
        if (getActivity() != null) {
            Analytics.logEvent(getActivity(), "StickerChoose", "Back", "Click");
            getActivity().finish();
        }
    }

    /**
     * The preview accepts touches only while the coordinator layout reports state 0; any other
     * state disables it so gestures go to the layout.
     */
    private void onStateChanged(int oldState) {
        if (photoView != null)
            photoView.setEnabled(oldState == 0);
    }

    private void onItemClick(View view, String uri, int position) {
        showPhoto(uri);
        try {
            // Scrolls whichever grid is visible, since the clicked position belongs to the current
            // page's adapter.
            scrollToPosition(currentPage == galleryPage ? photoRecycler : stickerRecycler, position);
            Analytics.logEvent(getContext(), "StickerChoose", "Item", "Click");

            // Expanding is scheduled through ThreadUtils rather than done inline; any exception
            // from scrolling or logging is swallowed so the preview still shows.
            ThreadUtils.scheduleCallback(new ThreadUtils.AsyncCallback() {
                @Override
                public void callback(Exception e) {
                    parentLayout.expand();
                }
            }, 0, 500);
        }
        catch (Exception ignored) {
        }
    }

    /**
     * Toggles zoom: at scale 1 it zooms to the crop scale, and at any other scale, including the
     * crop scale, it returns to 1.
     */
    private void onRescaleClick(View view) {
        if (photoView.getScale() != 1F) photoView.zoomTo(1f, true);
        else photoView.zoomTo(photoView.getCropScale(), true);
        parentLayout.expand();
    }

    private void onExtendClick(String changemaker, View view) {
        // Opens the package resolved in setupLayout for the "maker_choose" placement; the button
        // that triggers this is shown only when that package is not installed.
        ActivityLauncher.launch(ActivityLauncher.builder()
                .packageName(changemaker)
                .placement("maker_choose")
                .appKey(getString(R.string.app_key))
                .source("maker_extend").build());

        Analytics.logEventWithParams(getContext(),"StickerChoose", Analytics.params().put("portal", "meme").build(),"Extend","Click");
    }

    @SuppressLint("CheckResult")
    private void loadData() {
        ThreadUtils.runInBackground(new Task2() {
            @Override
            public void run() {
                // loadStickers runs on this worker thread, but loadPhotos queues its own
                // background task and returns at once, so the gallery query can still be running
                // when updateRecyclerVisibility posts its change.
                loadStickers();
                loadPhotos();
                updateRecyclerVisibility();
            }
        }, 0);
    }

    @SuppressLint("CheckResult")
    private void loadPhotos() {
        ThreadUtils.runInBackground(new Task2() {
            @Override
            public void run() {
                try {
                    // onResume calls loadData each time, so a grid that already has items is not
                    // queried again.
                    if (photoAdapter.getItemCount() > 0) return;

                    List<String> urls = new ArrayList<>();
                    Uri mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                    ContentResolver mContentResolver = AppContext.get().getContentResolver();
                    String[] projection = new String[]{
                            MediaStore.Images.ImageColumns._ID,
                            MediaStore.Images.ImageColumns.DATA,
                            MediaStore.Images.ImageColumns.SIZE,
                            MediaStore.Images.ImageColumns.DISPLAY_NAME,
                            MediaStore.Images.ImageColumns.WIDTH,
                            MediaStore.Images.ImageColumns.HEIGHT};
                    // Selects only JPEG and PNG rows, newest modification first, so the first kept
                    // row is the most recently changed image.
                    Cursor mCursor = mContentResolver.query(mImageUri,
                            projection, "mime_type=? or mime_type=?",
                            new String[]{"image/jpeg", "image/png"}, "date_modified desc");
                    if (mCursor != null) {
                        while (mCursor.moveToNext()) {
                            int width = mCursor.getInt(mCursor.getColumnIndex(MediaStore.Images.ImageColumns.WIDTH));

                            // only images between 100 and 3000 px wide are offered
                            if (width >= 100 && width <= 3000)
                                urls.add(mCursor.getString(mCursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA)));
                        }
                        mCursor.close();
                    }

                    // The list holds file paths from the DATA column, which showPhoto tests with
                    // FileUtils.isLocalFile and wraps in file Uris.
                    photoAdapter.setItems(urls);

                    // The newest kept image is previewed only when the gallery tab is current, so
                    // a background load never replaces a sticker preview.
                    if (!urls.isEmpty() && currentPage == galleryPage) showPhoto(urls.get(0));

                } catch (Exception e) {
                }
            }
        }, 0);

    }

    private void loadStickers() {
        try {
            // Same guard as loadPhotos: once the grid has items, later resumes skip the reload.
            if (stickerAdapter.getItemCount() > 0) return;

            String[] ids = LocalStickerHelper.getLocalStickerIds();
            List list = new ArrayList(Arrays.asList(ids));
            // Reversed so the last id returned appears at the top of the grid; for example ids [a,
            // b, c] become [c, b, a] and, on the sticker page, c is previewed.
            Collections.reverse(list);
            stickerAdapter.setItems(list);

            if (!list.isEmpty() && currentPage == stickerPage) showPhoto((String) list.get(0));
        }
        catch (Exception ignored) {
        }
    }

    /**
     * Three cases: a position at or above the first visible row, or below the last visible one, is
     * brought into view with smoothScrollToPosition; a visible position is scrolled to the top by
     * its child's offset.
     */
    private void scrollToPosition(RecyclerView recyclerView, int position) {
        try {
            GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
            int firstItem = layoutManager.findFirstVisibleItemPosition();
            int lastItem = layoutManager.findLastVisibleItemPosition();

            if (position <= firstItem) {
                recyclerView.smoothScrollToPosition(position);
            } else if (position <= lastItem) {
                // Children are indexed from the first visible item; for example with first 6 and
                // position 9, child 3 with top 400 px scrolls the grid up by 400 px.
                int top = recyclerView.getChildAt(position - firstItem).getTop();
                recyclerView.smoothScrollBy(0, top);
            } else {
                recyclerView.smoothScrollToPosition(position);
            }
        }
        catch (Exception ignored) {
        }
    }

    private void updateRecyclerVisibility() {
        ThreadUtils.runOnUiThread(new Task3() {
            @Override
            public void run() {
                // The indicator's tag mirrors currentPage so onPageClick can ignore taps on the
                // tab that is already selected.
                indicator.setTag(currentPage);
                if (currentPage == galleryPage) {
                    photoRecycler.setVisibility(View.VISIBLE);
                    stickerRecycler.setVisibility(View.GONE);
                } else {
                    photoRecycler.setVisibility(View.GONE);
                    stickerRecycler.setVisibility(View.VISIBLE);

                }
            }
        },0, 0);
    }

    private void setupLayout(View view){
        // The collapsible header is the square preview, one screen width tall, plus 48 dp; on a
        // 1080 px wide screen at density 3 that is 144 + 1080 = 1224 px.
        final int library_height = IoUtils.dp2px(48f) + IoUtils.getScreenWidth(AppContext.get());
        final int parent_margin_top = IoUtils.dp2px(48f);
        parentLayout.setHeights(library_height, parent_margin_top);

        photoView.getLayoutParams().width = IoUtils.getScreenWidth(AppContext.get());
        photoView.getLayoutParams().height = IoUtils.getScreenWidth(AppContext.get());

        view.findViewById(R.id.photo_view_parent).getLayoutParams().height = IoUtils.getScreenWidth(AppContext.get());
        // The parent is as tall as the header plus a full screen so each grid, itself one screen
        // tall, fits below the header while the coordinator layout slides it up.
        parentLayout.getLayoutParams().height = library_height + IoUtils.getScreenHeight(AppContext.get());
        photoView.requestLayout();

        photoRecycler.getLayoutParams().height = IoUtils.getScreenHeight(AppContext.get());
        photoRecycler.setCoordinatorListener(parentLayout);

        stickerRecycler.getLayoutParams().height = IoUtils.getScreenHeight(AppContext.get());
        stickerRecycler.setCoordinatorListener(parentLayout);

        view.findViewById(R.id.rescale_btn).setOnClickListener(this::onRescaleClick);

        // The resolved package id is kept in a final local so the click lambda can capture it.
        final String changemaker = DiversionManager.instance.resolveAction("maker_choose").getAndroidId();
        Logger2.debug(TAG, "Android Id : "+changemaker);
        View.OnClickListener clickListener = (v) -> onExtendClick(changemaker, v);
        View moreButton = view.findViewById(R.id.app_text_btn);
        // The extend button appears only when that package is not installed on the device.
        if(!PackageUtils.isPackageInstalled(AppContext.get(), changemaker)) {
            moreButton.setVisibility(View.VISIBLE);
            moreButton.setOnClickListener(clickListener);
        }
        else {
            moreButton.setVisibility(View.GONE);
        }
    }

    private void exportAndEditSticker() {
        // Nothing to export before the views exist.
        if (photoView == null) return;
        // Captures the preview as drawn, at its current zoom and position, on the UI thread; the
        // worker then scales it with fitTo512.
        Bitmap captured = null;
        try {
            photoView.setDrawingCacheEnabled(true);
            photoView.buildDrawingCache();
            captured = Bitmap.createBitmap(photoView.getDrawingCache(), 0, 0,
                    photoView.getWidth(), photoView.getHeight());
            photoView.setDrawingCacheEnabled(false);
            photoView.destroyDrawingCache();
        } catch (Exception ignored) {
        }
        // If capturing failed, source stays null, the worker skips scaling and the callback shows
        // choose_failed.
        final Bitmap source = captured;
        ThreadUtils.executeAsync(new ThreadUtils.AsyncTask2() {
            Bitmap bitmap;

            @Override
            public void execute() throws Exception {
                if (source != null) bitmap = BitmapUtils.fitTo512(source);
            }

            @Override
            public void callback(Exception e) {
                // The fragment may have been detached while the worker ran; without an activity
                // there is nothing to start or toast.
                if(getActivity() == null) {
                    return;
                }
                if (bitmap == null) {
                    ToastUtils.show(getActivity(), R.string.choose_failed);
                    return;
                }
                if(type == 0) {
                    // Any page other than the gallery is reported as "Sticker".
                    Analytics.logEventWithParams(getActivity(), "MEME", new EventParams().source(currentPage != galleryPage ? "Sticker" : "Gallery"), "Choose", "Next", "Click");
                }
                else {
                    Analytics.logEventWithParams(getActivity(), "Mask", new EventParams().source(currentPage != galleryPage ? "Sticker" : "Gallery"), "Choose", "Next", "Click");
                }
                // Only the key travels in the intent; the editor looks the bitmap up in AppContext
                // under "maker_bitmap".
                AppContext.putObject("maker_bitmap", bitmap);
                Intent intent = new Intent(getActivity(), StickerEditorActivity.class);
                intent.putExtra("bitmap_key", "maker_bitmap");
                intent.putExtra("portal", portal);
                intent.putExtra("type", type);
                intent.putExtra("process", process);
                getActivity().startActivity(intent);
                // Finishing the host activity removes the chooser, so back from the editor does
                // not return here.
                getActivity().finish();
            }
        });
    }

    private void showPhoto(String uri) {
        ThreadUtils.runOnUiThread(new Task3() {
            @Override
            public void run() {
                // The view's tag holds the uri now shown, so clicking the same item again, or a
                // load landing on the item already previewed, changes nothing.
                if (StringUtils.equalsSafe(uri, photoView.getTag())) return;
                // Anything that is not a local file is treated as a sticker id and resolved to a
                // Uri by LocalPackStore.
                Uri fileUri = FileUtils.isLocalFile(uri) ? Uri.fromFile(new File(uri)) : LocalPackStore.getUri(uri);

                photoView.setPhotoUri(fileUri);
                photoView.setTag(uri);
                nextButton.getTextView().setEnabled(true);
            }
        }, 0, 0);
    }

    private void setupRecyclerViews() {
        int margin = getResources().getDimensionPixelSize(R.dimen.common_3);
        // Three columns leave four gaps, both outer edges and two between columns; for example a
        // 1080 px screen with a 9 px margin leaves 1080 - 36 = 1044 px, so each cell is 348 px
        // wide.
        int delta = IoUtils.getScreenWidth(AppContext.get()) - margin * (3 + 1);
        int width = delta / 3;

        photoAdapter = new LocalImageAdapter(itemClickListener, width);
        GridLayoutManager photoLayoutManager = new GridLayoutManager(AppContext.get(), 3);
        photoLayoutManager.setSmoothScrollbarEnabled(true);
        photoRecycler.setLayoutManager(photoLayoutManager);
        photoRecycler.addItemDecoration(new GridSpacingDecoration(margin, 3));
        photoRecycler.setAdapter(photoAdapter);

        stickerAdapter = new LocalImageAdapter(itemClickListener, width);
        GridLayoutManager stickerLayoutManager = new GridLayoutManager(AppContext.get(), 3);
        stickerLayoutManager.setSmoothScrollbarEnabled(true);
        stickerRecycler.setLayoutManager(stickerLayoutManager);
        stickerRecycler.addItemDecoration(new GridSpacingDecoration(margin, 3));
        stickerRecycler.setAdapter(stickerAdapter);
    }

    /**
     * One listener serves both grids; onItemClick picks the grid to scroll from currentPage.
     */
    private LocalImageAdapter.OnItemClickListener itemClickListener = (view, uri, position) -> onItemClick(view, uri, position);

    private void setupIndicator() {
        indicator.setIndicatorClickListener(indicatorClickListener);
        // Tabs are added stickers first and gallery second, giving the indexes that stickerPage
        // and galleryPage name.
        indicator.addItem(getResources().getString(R.string.maker_sticker));
        indicator.addItem(getResources().getString(R.string.maker_gallery));
        indicator.setCurrentItem(currentPage);

        // The permission request on start is delayed by 300 ms and fires only if the gallery tab
        // is the starting page.
        indicator.postDelayed(this::requestGalleryPermissionIfNeeded, 300);
        updateRecyclerVisibility();
    }

    private ViewPagerIndicator.IndicatorClickListener indicatorClickListener = new ViewPagerIndicator.IndicatorClickListener() {
        @Override
        public void onPageTouched(View v, int index) {
        }

        @Override
        public void onPageClick(View v, int index) {
            try {
                // A missing tag counts as page 0.
                int current = indicator.getTag() == null ? 0 : (int) indicator.getTag();
                if (index == current) return;

                Analytics.logEventWithParams(getContext(), "StickerChoose", Analytics.params().put("page", String.valueOf(index)).build(),
                        "Page", "Click");

                indicator.setCurrentItem(index);
                currentPage = index;
                indicator.setTag(currentPage);
                updateRecyclerVisibility();
                // Each switch to the gallery tab asks for access again through request code 1.
                if(currentPage == galleryPage) permissionRequester.request(1);
            }
            catch (Exception e){
                Logger2.error(TAG, e);
            }
        }
    };

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_sticker_maker, container, false);
    }

    @Override
    @SuppressLint("CheckResult")
    public void onResume() {
        super.onResume();
        // Runs on every resume; each loader returns early once its adapter has items, so only
        // empty grids are refilled.
        loadData();
    }
}
