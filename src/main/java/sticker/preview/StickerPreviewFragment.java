/*
 * Shows the stickers passed in the fragment arguments as a horizontal one-per-page pager, with a
 * thumbnail gallery strip that stays in step with it, plus a download button whose label and
 * action depend on whether the current sticker is already stored locally or boxed into a pack.
 * onViewCreated binds the views, registers the fullscreen ad listener and reads the arguments, and
 * setupPagers then builds both RecyclerViews over the one shared stickers list. currentSticker is
 * the shared selection: pager scrolling and gallery taps move it, and the download and
 * operation-bar code read it. Downloads run in a background task that reports back through
 * main-thread tasks, which toggle the spinner and call refreshDownloadButton; that method in turn
 * rebuilds the operation bar's collection and favorite buttons. Banner ads follow
 * onResume/onPause, and collection and favorite state reach the bar through two LiveData fields
 * observed on the view lifecycle.
 */
package sticker.preview;

import app.ads.NoopAdListener;

import app.config.RemoteConfigLoader;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewKt;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.MutableLiveData;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;

import app.BaseFragment;
import admanager.AdManager;
import adinfo.AdInfoFactory;
import adhelper.NativeAdRenderer;
import ads.request.AdInfo;
import ads.request.AdWrapper;
import aderror.AdError2;
import analytics.Analytics;
import anim.AnimUtils;
import core.AppContext;
import app.collection.CollectionManager;
import app.collection.StickerCollection;
import app.convert.StickerConverter;
import app.base.StickerConfig;
import dialogs.RateDialogFragment;
import bus.EventBus;
import bus.TabEvent;
import app.blocklist.AdCounter;
import app.blocklist.DownloadCountHelper;
import app.blocklist.LocalStickerHelper;
import app.blocklist.PackBoxHelper;
import app.blocklist.PackChecker;
import app.blocklist.SFloatHelper;
import app.blocklist.WaHelper;
import logging.Logger2;
import app.notification.NotificationTools;
import app.sticker2.StickerFileManager;
import app.sticker2.StickerHelper;
import app.task.Task2;
import task.Task3;
import app.ui.ClickUtils;
import app.ui.CollectionUtils2;
import app.ui.DisplayUtils;
import app.ui.GridSpacingDecoration;
import app.ui.ImageLoader;
import app.ui.StringUtils;
import app.ui.ToastUtils;

import com.google.android.material.card.MaterialCardView;
import com.calrolin.common.utils.ThreadUtils;
import com.calrolin.uikit.widget.AVLoadingIndicatorView;
import com.style.personal.R;
import com.bratelio.sticker.moudle.detail.SimpleSticker;
import com.bratelio.sticker.moudle.maker.ToolsMakerProcess;
import com.bratelio.sticker.moudle.maker.anim.StickerGalleryActivity;
import com.bratelio.sticker.moudle.maker.pack.connect.PackEditPageActivity;
import com.bratelio.sticker.moudle.stickers.detail.StickerOperationBarView;
import com.bratelio.sticker.pojo.OnlineSticker;
import com.bratelio.sticker.pojo.StickerPack;
import com.bratelio.sticker.widgets.RectSimpleDraweeView;
import com.bratelio.sticker.widgets.WrapContentLinearLayoutManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import kotlin.Unit;

/**
 * The fragment needs an arguments Bundle, because requireArguments throws without one. It reads
 * the "isAnim" and "withCollection" booleans, the "stickers" parcelable list and the "pos" index
 * into that list.
 */
public class StickerPreviewFragment extends BaseFragment {

    /**
     * Both adapters keep this same list instance rather than a copy, so readArguments' clear and
     * add change what they display. The positions reported by the pager and the gallery are
     * indices into this list.
     */
    private List<SimpleSticker> stickers = new ArrayList<>();
    private boolean isAnim = false;
    private boolean withCollection = false;
    /**
     * postValue hands the value to the main thread later, and observers only see it once
     * onViewCreated has subscribed. updateCollectionState then applies it to the operation bar.
     */
    private MutableLiveData<Boolean> collectedLiveData = new MutableLiveData<>();
    private MutableLiveData<Boolean> bookmarkedLiveData = new MutableLiveData<>();

    private ViewGroup adContainer;
    private FrameLayout downloadContainer;
    private CardView downloadBtn;
    private AVLoadingIndicatorView downloading;
    private TextView downloadTxt;

    private View addedTips;
    /**
     * Null until readArguments sets it. refreshDownloadButton and downloadSticker dereference it
     * without a null check, so they must only run after it has been set.
     */
    private SimpleSticker currentSticker;
    private RecyclerView galleryView;
    private RecyclerView pagerView;

    private Drawable waIcon;
    private StickerOperationBarView operationBar;
    private FrameLayout collectionFrame;

    /**
     * Loaded lazily and cached, because both initViews and refreshDownloadButton ask for it.
     * Callers set its bounds first, since setCompoundDrawables draws using the drawable's own
     * bounds.
     */
    private Drawable getWaIcon() {
        if (waIcon == null) {
            waIcon = getResources().getDrawable(R.drawable.wa_icon);
        }
        return waIcon;
    }

    /**
     * Runs on every selection change through refreshDownloadButton, and also once from
     * onViewCreated before arguments are read. In that first call currentSticker is still null, so
     * the collection and favor buttons stay hidden until a later call.
     */
    private void refreshOperationBar() {
        StickerOperationBarView operationBar = this.operationBar;
        if (operationBar == null) {
            return;
        }
        operationBar.binding.editButton.setVisibility(View.GONE);
        operationBar.binding.normalDownloadButton.setVisibility(View.GONE);

        operationBar.setVisibility(View.VISIBLE);
        operationBar.setOnEditTap(this::onEditClick);

        SimpleSticker sticker = this.currentSticker;
        if (sticker == null || StringUtils.isEmptyText(sticker.getId())) {
            operationBar.binding.collectionButton.setVisibility(View.GONE);
            operationBar.binding.favorButton.setVisibility(View.GONE);
            return;
        }

        operationBar.binding.collectionButton.setVisibility(View.VISIBLE);
        operationBar.binding.favorButton.setVisibility(View.VISIBLE);

        // This snapshot is captured by the tap lambdas below. A tap therefore acts on the sticker
        // that was current when the bar was last refreshed.
        OnlineSticker onlineSticker = new OnlineSticker();
        onlineSticker.setId(currentSticker.getId());
        onlineSticker.setThumbnail(currentSticker.getUri().toString());
        if (isAnim) {
            onlineSticker.setAnim(1);
        } else {
            onlineSticker.setAnim(0);
        }

        // Collected state is checked under 2147483646 and bookmarked state under 1, the same
        // values saveToCollection and toggleFavorite use. Each result is posted to its LiveData
        // and also applied directly, so the bar is correct before the posted value arrives.
        boolean isCollected = CollectionManager.getInstance().hasSticker(onlineSticker.getId(), 2147483646);
        this.collectedLiveData.postValue(isCollected);
        boolean isBookmarked = CollectionManager.getInstance().hasSticker(onlineSticker.getId(), 1);
        this.bookmarkedLiveData.postValue(isBookmarked);

        operationBar.setCollectionActivated(isCollected);
        operationBar.setFavorActivated(isBookmarked);

        operationBar.setOnCollectionTap(() -> saveToCollection(onlineSticker));
        operationBar.setOnFavorTap(() -> toggleFavorite(onlineSticker));
    }

    /**
     * Returns Unit because setOnEditTap takes a Kotlin function. With no current sticker it only
     * logs the click. Otherwise it passes the sticker id in two argument slots and the thumbnail
     * URI as a string.
     */
    private Unit onEditClick() {
        Analytics.logEvent(getActivity(), "StickerPreview", "Edit", "Click");
        if (currentSticker != null) {
            String stickerId = currentSticker.getId();
            Uri thumbUri = currentSticker.getUri();
            ToolsMakerProcess.create().openAnimEditor(getActivity(), null,
                    String.valueOf(thumbUri),
                    stickerId, null,
                    stickerId, null, "diy", "StickerPreview");
        }
        return Unit.INSTANCE;
    }

    /**
     * Called from the background download task, so it hops to the main thread.
     * refreshDownloadButton then re-evaluates the button now that the sticker is local or boxed.
     */
    private void onDownloadSuccess() {
        ThreadUtils.runOnMain(new Task3() {
            @Override
            public void execute() {
                downloading.hide();
                downloadTxt.setVisibility(View.VISIBLE);
                refreshDownloadButton();
                SFloatHelper.revealWithOption(getActivity(), true);
            }
        }, 0, 0);
    }

    /**
     * Must run before anything touches the download views. The click listener set here is the
     * initial one, and refreshDownloadButton later replaces it.
     */
    private void initViews(ViewGroup rootView) {
        adContainer = rootView.findViewById(R.id.adView);
        downloadContainer = rootView.findViewById(R.id.download_container);
        downloadBtn = rootView.findViewById(R.id.download_btn);
        downloadTxt = rootView.findViewById(R.id.download_txt);
        downloading = rootView.findViewById(R.id.downloading);
        operationBar = rootView.findViewById(R.id.operation_bar);
        downloadBtn.setOnClickListener(this::onDownloadClick);
        downloading.hide();
        addedTips = rootView.findViewById(R.id.added_tips);

        pagerView = rootView.findViewById(R.id.sticker_pager_group);
        galleryView = rootView.findViewById(R.id.sticker_gallery);

        // Picks the same label and icon as the first branch of refreshDownloadButton: the download
        // icon when isWaEnabled(false) is true, otherwise the cached Wa icon with explicit bounds.
        if (WaHelper.isWaEnabled(false)) {
            downloadTxt.setText(R.string.add_to_download);
            downloadTxt.setCompoundDrawablesWithIntrinsicBounds(
                    ContextCompat.getDrawable(AppContext.getContext(), R.drawable.download_start_icon), null, null, null);
        } else {
            downloadTxt.setText(R.string.add_to_whatsapp);
            final Drawable drawable = getWaIcon();
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            this.downloadTxt.setCompoundDrawables(drawable, null, null, null);
        }

        applyThemeColor();
    }

    /**
     * Runs on every onResume. The listener is added before the load starts, so a quick result is
     * not missed; onPause removes it again and cancels the load.
     */
    private void loadBannerAd() {
        AdInfo adInfo = AdInfoFactory.create("spb1");
        AdManager.getInstance().addListener(adInfo, bannerAdListener);
        AdManager.getInstance().loadDelayed(adInfo, 0, AdInfoFactory.createSpecial("spb1"));
    }

    /**
     * Opens the collection dialog under 2147483646, the same value refreshOperationBar checks. The
     * dialog's result comes back through onBookmarkResult.
     */
    private Unit saveToCollection(final OnlineSticker sticker) {
        Analytics.logEvent(getContext(), "StickerPreview", "SaveTo", "Click");
        CollectionManager.getInstance().showStickerDialog(getChildFragmentManager(), collectionFrame,
                1,
                StickerConverter.convert(sticker),
                2147483646,
                (collected, collections) -> onBookmarkResult(collected, collections));
        return Unit.INSTANCE;
    }

    /**
     * Only the first flag is used, and it is posted to collectedLiveData rather than
     * bookmarkedLiveData. The returned collection list is ignored.
     */
    private Unit onBookmarkResult(Boolean bookmarked, List<StickerCollection> stickerCollections) {
        collectedLiveData.postValue(bookmarked);
        return Unit.INSTANCE;
    }

    /**
     * currentSticker is taken from the unfiltered argument list at "pos", while stickers holds
     * only entries without "empty_sticker" in their URI. setupPagers therefore finds the sticker's
     * index in the filtered list with indexOf rather than reusing pos. Any exception is logged,
     * including a missing list rejected by requireNonNull or a bad pos, and in that case the
     * pagers are never set up.
     */
    private void readArguments() {
        try {
            int pos = requireArguments().getInt("pos");
            List<SimpleSticker> stickerCache = requireArguments().getParcelableArrayList("stickers");
            Objects.requireNonNull(stickerCache);
            stickers.clear();
            if (!CollectionUtils2.isEmptyOrNull(stickerCache)) {
                for (SimpleSticker ss : stickerCache) {
                    // Any sticker whose URI string contains "empty_sticker" is dropped from the
                    // displayed list. The argument list itself is left as it is.
                    if (StringUtils.containsAny(ss.getUri().toString(), "empty_sticker")) {
                        continue;
                    }
                    stickers.add(ss);
                }
            } else {
                stickers.add(currentSticker);
            }
            // Example: with an argument list [a, empty_sticker x, b] and pos 2, currentSticker
            // becomes b, stickers is [a, b], and setupPagers finds index 1.
            this.currentSticker = stickerCache.get(pos);
            setupPagers();
        } catch (Throwable e) {
            Logger2.log("StickerPreview", "readArguments failed: " + e);
        }
    }

    /**
     * Captures currentSticker at call time, so scrolling during the download does not change which
     * sticker is processed. Each failure path calls showDownloadFailed and returns, and the
     * success path ends in onDownloadSuccess, so the spinner is cleared either way.
     */
    private void downloadSticker() {
        final SimpleSticker sticker = currentSticker;
        ThreadUtils.runOnBackground(new Task2() {
            @Override
            public void run() {
                showDownloading();

                if (WaHelper.isWaEnabled(false)) {
                    Analytics.logEventWithParams(getActivity(), "StickerPreview",
                            Analytics.newParams().put("portal", "Download").put("isbox", "true").build(), "Download", "Click");
                } else {
                    Analytics.logEventWithParams(getActivity(), "StickerPreview",
                            Analytics.newParams().put("portal", "AddWA").put("isbox", "true").build(), "Download", "Click");
                }
                String stickerId;
                // The id comes from the sticker, or is extracted from its URI when the sticker has
                // none. If neither gives a value, the download fails before any file work.
                if (StringUtils.isEmptyText(sticker.getId())) {
                    stickerId = LocalStickerHelper.extractStickerId(sticker.getUri().toString());
                } else {
                    stickerId = sticker.getId();
                }
                if (StringUtils.isEmptyText(stickerId)) {
                    showDownloadFailed();
                    return;
                }

                String fileName = stickerId + ".webp";
                // Files are fetched only for network or content URIs. Any other URI skips the
                // fetch but is still registered as local below.
                if (!LocalStickerHelper.containsLocalSticker(fileName)) {
                    if (URLUtil.isNetworkUrl(sticker.getUri().toString()) || URLUtil.isContentUrl(sticker.getUri().toString())) {
                        File file = StickerFileManager.loadStickerFile(stickerId, sticker.getUri().toString());
                        if (file == null) {
                            showDownloadFailed();
                            return;
                        }
                        // When isWaEnabled(false) is true, the fetched file is also watermarked
                        // and saved to the gallery. Any null result at either step aborts the
                        // whole download.
                        if (WaHelper.isWaEnabled(false)) {
                            final File output = StickerFileManager.watermarkSticker(file, stickerId);
                            if (output == null) {
                                showDownloadFailed();
                                return;
                            }
                            final File picture = StickerFileManager.saveToGallery(output, stickerId);
                            if (picture == null) {
                                showDownloadFailed();
                                return;
                            }
                            ToastUtils.showLong(AppContext.getContext(), "Saved: " + picture.getPath());
                        }
                    }

                    // Registers the file name in both the local set and the new-sticker list.
                    // These are the lists that refreshDownloadButton and isStickerSaved later
                    // consult.
                    LocalStickerHelper.addLocalSticker(fileName);
                    LocalStickerHelper.insertNewSticker(fileName);
                }

                // Only when isWaEnabled(false) is false and the sticker is not yet boxed: a pack
                // is built from the file and handed to WaHelper if it is not already installed. If
                // no pack is built, or it is already installed, logAddTimes runs instead.
                if (!WaHelper.isWaEnabled(false) && !PackBoxHelper.isStickerBoxed(fileName)) {
                    StickerPack stickerPack = PackBoxHelper.createPack(fileName);
                    if (stickerPack != null && !PackChecker.isInstalled(AppContext.getContext(), stickerPack.getIdentifier())) {
                        WaHelper.addStickerPackToWa(getActivity(), stickerPack, "box");
                    } else {
                        RateDialogFragment.logAddTimes();
                    }
                }

                DownloadCountHelper.INSTANCE.recordPage(DownloadCountHelper.DownloadPageType.SP);

                // Posts a TabEvent with code 400001 so that subscribers on the event bus are told
                // a sticker was added.
                EventBus.getDefault().post(new TabEvent(400001, "new online pack sticker"));

                onDownloadSuccess();
            }
        }, 0);
    }

    /**
     * Returns true when there is no sticker, which makes onNotifyClick skip its insert step. The
     * file name is always derived from the URI, even when the sticker has an id.
     */
    private boolean isStickerSaved() {
        if (currentSticker == null) {
            return true;
        }
        String fileName = LocalStickerHelper.extractStickerId(currentSticker.getUri().toString()) + ".webp";
        return LocalStickerHelper.getNewStickers().contains(fileName);
    }

    /**
     * When the config flags are neither ready nor loading, a sticker that is stored locally but
     * missing from the new-sticker list is inserted into it before the pack edit page opens.
     * Otherwise the gallery activity opens.
     */
    private void onNotifyClick() {
        if (!StickerConfig.flags.isReady() && !StickerConfig.flags.isLoading()) {
            if (!isStickerSaved() && !StringUtils.isNullOrEmpty(currentSticker)) {
                String stickerId = LocalStickerHelper.extractStickerId(this.currentSticker.getUri().toString());
                if (LocalStickerHelper.containsLocalSticker(stickerId + ".webp")) {
                    LocalStickerHelper.insertNewSticker(stickerId + ".webp");
                }
            }
            PackEditPageActivity.launch(requireActivity(), "SPreview");
        } else {
            StickerGalleryActivity.start(requireActivity());
        }
    }

    /**
     * Posts to the main thread and puts the button into one of three states. First, when the
     * sticker is not boxed and not stored locally with isWaEnabled(false) true, the button shows
     * the add label and downloads on click. Second, when the config flags are ready, the button
     * scales out and the added tips show. Otherwise, the button offers the make-pack label and
     * routes clicks to onNotifyClick. Example: isWaEnabled(false) true, file local, flags not
     * ready gives the third state.
     */
    private void refreshDownloadButton() {
        ThreadUtils.runOnMain(new Task3() {
            @Override
            public void execute() {
                final String stickerId;
                if (StringUtils.isEmptyText(currentSticker.getId())) {
                    stickerId = LocalStickerHelper.extractStickerId(currentSticker.getUri().toString());
                } else {
                    stickerId = currentSticker.getId();
                }

                // Rebuilds the collection and favor buttons so they match the sticker that is now
                // current.
                refreshOperationBar();

                String fileName = stickerId + ".webp";
                boolean isBoxed = PackBoxHelper.isStickerBoxed(fileName);
                downloadBtn.setEnabled(true);

                // scaleIn runs only when the button is not already shown, which avoids
                // re-animating a visible button.
                if (!downloadBtn.isShown()) {
                    AnimUtils.scaleIn(downloadBtn, null);
                }

                if (!(isBoxed || (WaHelper.isWaEnabled(false) && LocalStickerHelper.containsLocalSticker(fileName)))) {
                    //common add to download ui
                    downloadBtn.setVisibility(View.VISIBLE);
                    addedTips.setVisibility(View.INVISIBLE);
                    downloadBtn.setEnabled(true);

                    if (!downloadBtn.isShown()) {
                        AnimUtils.scaleIn(downloadBtn, null);
                    }

                    if (WaHelper.isWaEnabled(false)) {
                        downloadTxt.setText(R.string.add_to_download);
                        downloadTxt.setCompoundDrawablesWithIntrinsicBounds(
                                ContextCompat.getDrawable(AppContext.getContext(), R.drawable.download_start_icon), null, null, null);
                    } else {
                        downloadTxt.setText(R.string.add_to_whatsapp);
                        final Drawable drawable = getWaIcon();
                        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                        downloadTxt.setCompoundDrawables(drawable, null, null, null);
                    }

                    // The method reference resolves to the anonymous task's private
                    // onAddButtonClick below, which replaces the listener that initViews set.
                    downloadBtn.setOnClickListener(this::onAddButtonClick);
                    return;
                }

                if (StickerConfig.flags.isReady()) {
                    downloadBtn.setEnabled(false);
                    AnimUtils.scaleOut(downloadBtn, null);
                    addedTips.setVisibility(View.VISIBLE);
                } else {
                    downloadBtn.setVisibility(View.VISIBLE);
                    addedTips.setVisibility(View.INVISIBLE);

                    downloadBtn.setEnabled(true);
                    downloadTxt.setText(R.string.make_sticker_pack);
                    downloadTxt.setCompoundDrawables(null, null, null, null);

                    downloadBtn.setOnClickListener(this::onNotifyButtonClick);
                }
            }

            private void onNotifyButtonClick(View v) {
                onNotifyClick();
            }

            // When an interstitial is shown, no download starts here. fullscreenAdListener starts
            // one when it receives event type 9. Without an ad, the download counter is reset and
            // the download starts at once.
            private void onAddButtonClick(View v) {
                Logger2.log("StickerPreview", "click in notifyBtn not added");
                if (!tryShowInterstitial()) {
                    NotificationTools.resetDownloadOperateTimes();
                    downloadSticker();
                }
            }
        }, 0, 0);
    }

    /**
     * Returns true only when the counter allows an ad, the click is not a fast repeat, and an ad
     * is ready. A fast click returns false, so the caller downloads without an ad. The counter is
     * marked before the ad is shown.
     */
    private boolean tryShowInterstitial() {
        AdCounter adCounter = AdCounter.Companion.getStickerPreviewAdd();
        if (adCounter.shouldShowAd(true)) {
            FragmentActivity activity = getActivity();
            if (ClickUtils.isFastClick(activity)) {
                return false;
            }
            AdInfo adInfo = AdInfoFactory.create("spac1");
            AdWrapper adWrapper = AdManager.getInstance().getAd(adInfo, true);
            if (adWrapper != null) {
                adCounter.markShowAd();
                NativeAdRenderer.showFullscreenAd(activity, adWrapper, "spac1");
                return true;
            }
        }
        return false;
    }

    private void setupPagers() {
        // indexOf uses the filtered list. It yields -1 when currentSticker was filtered out or is
        // absent, and that value is then passed to both scroll calls and the gallery selection.
        final int position = stickers.indexOf(currentSticker);
        LinearLayoutManager mLayoutManager = new WrapContentLinearLayoutManager(getContext());
        mLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        pagerView.setLayoutManager(mLayoutManager);
        PagerAdapter2 pagerAdapter = new PagerAdapter2(getContext(), stickers);
        // PagerSnapHelper stops on whole pages, while the gallery below uses LinearSnapHelper for
        // free scrolling that settles on an item.
        SnapHelper pagerSnap = new PagerSnapHelper();
        pagerSnap.attachToRecyclerView(pagerView);
        pagerView.setAdapter(pagerAdapter);
        pagerView.scrollToPosition(position);

        LinearLayoutManager mGalleryLayout = new WrapContentLinearLayoutManager(getContext());
        mGalleryLayout.setOrientation(RecyclerView.HORIZONTAL);
        galleryView.setLayoutManager(mGalleryLayout);
        galleryView.addItemDecoration(new GridSpacingDecoration(getResources().getDimensionPixelSize(R.dimen.common_4), 1));
        final GalleryAdapter galleryAdapter = new GalleryAdapter(getContext(), stickers);
        // Gallery taps are compared against the pager's layout manager, not the gallery's, because
        // onGallerySelected checks which page is showing.
        galleryAdapter.setOnItemClickListener(((pos, url) -> onGallerySelected(mLayoutManager, galleryAdapter, pos, url)));

        final SnapHelper gallerySnapHelper = new LinearSnapHelper();
        gallerySnapHelper.attachToRecyclerView(galleryView);

        galleryView.setAdapter(galleryAdapter);
        galleryView.scrollToPosition(position);
        galleryAdapter.setSelectedPosition(position);
        // A second full rebind after 300 ms repaints the selection stroke once the gallery has
        // laid out.
        ThreadUtils.runOnMainDelayed(galleryAdapter::notifyDataSetChanged, 300);
        refreshDownloadButton();
        pagerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                if (newState != RecyclerView.SCROLL_STATE_IDLE) {
                    return;
                }
                // findFirstCompletelyVisibleItemPosition returns -1 when no item is fully visible,
                // and the guard then skips the update. Only the idle state is handled, so a fling
                // updates the selection once it settles.
                int pagerPosition = mLayoutManager.findFirstCompletelyVisibleItemPosition();
                if (pagerPosition < 0 || pagerPosition > stickers.size()) {
                    return;
                }

                galleryAdapter.setSelectedPosition(pagerPosition);
                currentSticker = stickers.get(pagerPosition);
                refreshDownloadButton();
                // The gallery is scrolled only when the new page lies outside the gallery's fully
                // visible range. The scroll is posted 32 ms later rather than run inside the
                // callback.
                if (pagerPosition < mGalleryLayout.findFirstCompletelyVisibleItemPosition() || pagerPosition > mGalleryLayout.findLastCompletelyVisibleItemPosition()) {
                    galleryView.postDelayed(() -> scrollGallery(pagerPosition), 32);
                }
            }

            private void scrollGallery(int pagerPosition) {
                galleryView.smoothScrollToPosition(pagerPosition);
            }
        });
    }

    /**
     * Tapping the page already first visible does nothing. Example: with the first visible page 0,
     * tapping 5 gives a distance of 5, which is more than 3, so the pager jumps and the button is
     * refreshed here. Tapping 2 smooth-scrolls instead, and the pager's idle callback does the
     * refresh.
     */
    private void onGallerySelected(LinearLayoutManager layoutManager, GalleryAdapter adapter, int position, String url) {
        final int firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
        if (firstVisiblePosition == position) {
            return;
        }
        currentSticker = stickers.get(position);
        adapter.setSelectedPosition(position);
        if (Math.abs(firstVisiblePosition - position) > 3) {
            pagerView.scrollToPosition(position);
            refreshDownloadButton();
        } else {
            pagerView.smoothScrollToPosition(position);
        }
    }

    /**
     * This is the listener set in initViews. Unlike onAddButtonClick, it does not reset the
     * download counter in NotificationTools.
     */
    private void onDownloadClick(final View v) {
        Logger2.log("StickerPreview", "click in initView");
        if (!tryShowInterstitial()) {
            downloadSticker();
        }
    }

    /**
     * Posted to the main thread because it is called from inside the background download task.
     */
    private void showDownloadFailed() {
        ThreadUtils.runOnMain(new Task3() {
            @Override
            public void execute() {
                downloading.hide();
                downloadTxt.setVisibility(View.VISIBLE);
                ToastUtils.showShortRes(getActivity(), R.string.download_failed);
            }
        }, 0, 0);
    }

    /**
     * Called first in the background task, so the view changes are posted to the main thread.
     */
    private void showDownloading() {
        ThreadUtils.runOnMain(new Task3() {
            @Override
            public void execute() {
                downloading.smoothToShow();
                downloadTxt.setVisibility(View.INVISIBLE);
            }
        }, 0, 0);
    }

    /**
     * Read once when the fragment instance is created, and applied only in initViews. A remote
     * value of 1 selects the alternate card color.
     */
    private final boolean useGreenTheme = RemoteConfigLoader.getInstance().getPrimaryBtnStyleSd() == 1;

    private void applyThemeColor() {
        if (useGreenTheme) {
            downloadBtn.setCardBackgroundColor(getResources().getColor(R.color.color_25D366));
        }
    }

    /**
     * Observer target for collectedLiveData. The null check covers a bar that was never found.
     */
    private void updateCollectionState(Boolean isCollected) {
        if (this.operationBar != null) {
            this.operationBar.setCollectionActivated(isCollected);
        }
    }

    private void updateFavorState(Boolean isBookmarked) {
        if (this.operationBar != null) {
            this.operationBar.setFavorActivated(isBookmarked);
        }
    }

    /**
     * Bookmark state is re-read at tap time, not taken from the captured snapshot. The analytics
     * category depends on withCollection. The new state is posted to bookmarkedLiveData at once,
     * without waiting for the CollectionManager call, and a toast appears only when adding.
     */
    private Unit toggleFavorite(final OnlineSticker onlineSticker) {
        if (CollectionManager.getInstance().hasSticker(onlineSticker.getId(), 1)) {
            if (!withCollection) {
                Analytics.logEvent(getContext(), "StickerPreview", "unBookmark", "Click");
            } else {
                Analytics.logEvent(getActivity(), "PackDetail", "unBookmark", "Click");
            }
            CollectionManager.getInstance().queryCollections(onlineSticker.getId(), null, 1);
            bookmarkedLiveData.postValue(false);
        } else {
            if (!withCollection) {
                Analytics.logEvent(getContext(), "StickerPreview", "Bookmark", "Click");
            } else {
                Analytics.logEvent(getActivity(), "PackDetail", "Bookmark", "Click");
            }
            CollectionManager.getInstance().createCollectionWithSticker(null, 1, StickerConverter.convert(onlineSticker));
            bookmarkedLiveData.postValue(true);
            ToastUtils.showShortRes(AppContext.getContext(), R.string.collection_success);
        }

        return Unit.INSTANCE;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Only inflates the layout. The views are looked up in onViewCreated.
        return inflater.inflate(R.layout.fragment_pack_sticker_preview_style_1, container, false);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Undoes loadBannerAd, which the next onResume calls again.
        AdManager.getInstance().removeListener(bannerAdListener);
        AdManager.getInstance().cancelLoad(AdInfoFactory.create("spb1"));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registerListener call in onViewCreated.
        AdManager.getInstance().removeListener(fullscreenAdListener);
    }

    /**
     * Registered for "spac1" in onViewCreated. On close it preloads the next ad so a later
     * tryShowInterstitial can find one. Event type 9 starts a download of whatever sticker is
     * current at that moment.
     */
    private final NoopAdListener fullscreenAdListener = new NoopAdListener() {

        @Override
        public void onAdClosed(AdWrapper adWrapper) {
            super.onAdClosed(adWrapper);
            AdInfo adInfo = AdInfoFactory.create("spac1");
            AdManager.getInstance().preload(adInfo);
        }

        @Override
        public void onAdEvent(AdWrapper adWrapper, int eventType, Map<String, Object> extra) {
            if (eventType == 9) {
                downloadSticker();
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        loadBannerAd();
        // The banner loads even before a sticker exists. The withCollection handling below needs a
        // current sticker.
        if (currentSticker == null) {
            return;
        }

        final String stickerId;
        if (StringUtils.isEmptyText(currentSticker.getId())) {
            stickerId = LocalStickerHelper.extractStickerId(currentSticker.getUri().toString());
        } else {
            stickerId = currentSticker.getId();
        }

        if (withCollection) {
            Logger2.log("StickerPreview", "onResume: with collection");
            // The favor button is visible only when the current sticker has a non-empty id. In
            // that case the tap goes through toggleFavorite. Otherwise the dialog is shown, or the
            // collections are queried, depending on whether the sticker is downloaded.
            if (ViewKt.isVisible(operationBar.binding.favorButton)) {
                operationBar.binding.favorButton.performClick();
            } else {
                OnlineSticker sticker = new OnlineSticker();
                sticker.setId(stickerId);
                sticker.setThumbnail(currentSticker.getUri().toString());
                boolean isDownloaded = StickerHelper.isStickerDownloaded(stickerId);
                if (!isDownloaded) {
                    CollectionManager.getInstance().showStickerWithCallback(getParentFragmentManager(), collectionFrame,
                            StickerConverter.convert(sticker), (bookmarked, lists) -> {
                                return null;
                            });
                } else {
                    CollectionManager.getInstance().getCollectionsByIdAndName(sticker.getId(), null);
                }
            }
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initViews must run first, because refreshOperationBar, the ad setup and readArguments
        // all use the bound views.
        if (view instanceof ViewGroup) {
            initViews((ViewGroup) view);
        }
        refreshOperationBar();
        WaHelper.isWaEnabled(true);

        final AdInfo adInfo = AdInfoFactory.create("spac1");
        AdManager.getInstance().registerListener(adInfo, fullscreenAdListener);
        AdManager.getInstance().preload(adInfo);

        // Both flags are read before readArguments. Its setupPagers chain reaches
        // refreshOperationBar, which reads isAnim.
        this.isAnim = requireArguments().getBoolean("isAnim", false);
        this.withCollection = requireArguments().getBoolean("withCollection", false);

        // The collection frame is looked up in the hosting activity, not in this fragment's view.
        // It is used as the dialog host by the collection calls.
        collectionFrame =  requireActivity().findViewById(R.id.collection_frame);
        readArguments();

        // Observers are attached last. LiveData keeps the latest posted value, so states posted
        // during readArguments still reach the bar.
        collectedLiveData.observe(getViewLifecycleOwner(), this::updateCollectionState);
        bookmarkedLiveData.observe(getViewLifecycleOwner(), this::updateFavorState);
    }

    /**
     * Receives an index into the shared stickers list and that item's URI string.
     */
    interface OnItemClickListener {
        void onItemClick(int position, String url);
    }

    /**
     * A selected item is marked by a stroke of common_2 width on its card, and other items get a
     * stroke of 0.
     */
    private static class GalleryViewHolder extends RecyclerView.ViewHolder {

        private RectSimpleDraweeView imageView;
        private MaterialCardView cardView;

        public GalleryViewHolder(@NonNull View itemView) {
            super(itemView);
            cardView = itemView.findViewById(R.id.sticker_container);
            imageView = itemView.findViewById(R.id.sticker_image);
            imageView.setRatio(1.0F);
        }

        private void bindImage(String url, boolean selected) {
            ImageLoader.loadUrl(imageView, url);
            if (selected) {
                cardView.setStrokeWidth(DisplayUtils.getDimenPx(R.dimen.common_2));
            } else {
                cardView.setStrokeWidth(0);
            }
        }

    }

    /**
     * Tracks the previously selected row so that a change repaints only the old and new rows.
     * Example: selecting 2 and then 5 notifies rows 5 and 2 and leaves previousPosition at 5.
     */
    private static class GalleryAdapter extends RecyclerView.Adapter<GalleryViewHolder> {
        private Context context;
        private List<SimpleSticker> stickers;
        private int selectedPosition = -1;
        private int previousPosition = -1;
        private OnItemClickListener itemClickListener;

        private GalleryAdapter(Context context, List<SimpleSticker> stickers) {
            this.context = context;
            this.stickers = stickers;
        }

        @Override
        public void onBindViewHolder(@NonNull GalleryViewHolder viewHolder, int position) {
            final String url = stickers.get(position).getUri().toString();
            // The lambda captures the position at bind time. That stays correct because the list
            // is not reordered while shown.
            viewHolder.cardView.setOnClickListener((view) -> onItemClick(position, url, view));
            viewHolder.bindImage(url, this.selectedPosition == position);
        }

        private void onItemClick(int position, String url, View view) {
            if (this.itemClickListener == null) {
                return;
            }
            this.itemClickListener.onItemClick(position, url);
        }

        @NonNull
        @Override
        public GalleryViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int position) {
            View itemView = LayoutInflater.from(context).inflate(R.layout.galler_sticker_item, viewGroup, false);
            return new GalleryViewHolder(itemView);
        }

        public void setSelectedPosition(int position) {
            // The selection is stored before the equality check, so a repeated call with the same
            // position changes nothing else.
            this.selectedPosition = position;
            if (position == previousPosition) {
                return;
            }

            notifyItemChanged(position);
            notifyItemChanged(previousPosition);

            previousPosition = position;
        }

        public void setOnItemClickListener(OnItemClickListener itemListener) {
            this.itemClickListener = itemListener;
        }

        @Override
        public int getItemCount() {
            return stickers.size();
        }
    }

    /**
     * Square pages, because the ratio is fixed at 1.0.
     */
    private static class PagerViewHolder extends RecyclerView.ViewHolder {
        private RectSimpleDraweeView stickerImage;
        private View stickerContainer;

        public PagerViewHolder(@NonNull View itemView) {
            super(itemView);
            stickerContainer = itemView.findViewById(R.id.sticker_container);
            stickerImage = itemView.findViewById(R.id.sticker_image);
            stickerImage.setRatio(1.0F);
        }

        private void bindSticker(SimpleSticker sticker) {
            ImageLoader.loadUri(stickerImage, sticker.getUri());
        }
    }

    /**
     * Binds each page by the sticker's Uri, while the gallery binds by the URI string.
     */
    private static class PagerAdapter2 extends RecyclerView.Adapter<PagerViewHolder> {
        private Context context;
        private List<SimpleSticker> stickers;

        private PagerAdapter2(Context context, List<SimpleSticker> stickers) {
            this.context = context;
            this.stickers = stickers;
        }

        @Override
        public void onBindViewHolder(@NonNull PagerViewHolder viewHolder, int position) {
            SimpleSticker sticker = stickers.get(position);
            viewHolder.bindSticker(sticker);
        }

        @NonNull
        @Override
        public PagerViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int position) {
            View itemView = LayoutInflater.from(context).inflate(R.layout.pager_sticker_item, viewGroup, false);
            return new PagerViewHolder(itemView);
        }

        @Override
        public int getItemCount() {
            return this.stickers.size();
        }
    }

    /**
     * A failed load that does not come from the preload cache is retried after a 2000 ms delay. A
     * loaded ad is rendered on the UI thread, replacing whatever the container held, and is
     * skipped once the fragment has no activity. Closing the banner preloads the next one.
     */
    private final NoopAdListener bannerAdListener = new NoopAdListener() {
        @Override
        public void onAdLoadFailed(AdInfo adInfo, boolean isPreloadCache, AdError2 adError) {
            if (isPreloadCache) {
                return;
            }
            Logger2.log("StickerPreview", "onAdLoadFailed: " + adInfo.getPid());
            AdManager.getInstance().loadDelayed(AdInfoFactory.create("spb1"), 2000, AdInfoFactory.createSpecial("spb1"));
        }

        @Override
        public void onAdLoaded(AdInfo adInfo, AdWrapper adWrapper, boolean isPreloadCache) {
            ThreadUtils.runOnUiThread(() -> showBannerAd(adWrapper));
        }

        private void showBannerAd(AdWrapper adWrapper) {
            final FragmentActivity activity = getActivity();
            if (activity == null) {
                return;
            }

            adContainer.removeAllViews();
            adContainer.setVisibility(View.VISIBLE);

            View customView = View.inflate(getActivity(), R.layout.ads_banner_content, null);
            NativeAdRenderer.renderNativeBanner(getActivity(), adContainer, customView, adWrapper, "spb1");
        }

        @Override
        public void onAdClosed(AdWrapper adWrapper) {
            AdManager.getInstance().preload(AdInfoFactory.create("spb1"));
        }
    };
}
