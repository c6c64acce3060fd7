/*
 * Shows a swipeable, full-width preview of a list of stickers, with a thumbnail strip below it and
 * one action button that downloads the current sticker, puts it into a pack box, or opens the pack
 * editor. The pager and the strip share the `stickers` list and the `currentSticker` field.
 * Swiping the pager or tapping a thumbnail updates both, and refreshActionButton then redraws the
 * button and the collection heart for that sticker. onViewCreated binds the views, preloads the
 * "spac1" interstitial, then reads the arguments and builds both lists. onResume and onPause
 * attach and detach the "spb1" banner listener, and download work runs on a background task that
 * posts its UI changes back through ThreadUtils.
 */
package sticker.preview;

import app.ads.NoopAdListener;

import aderror.AdError2;

import admanager.AdManager;

import ads.request.AdInfo;
import ads.request.AdWrapper;

import adinfo.AdInfoFactory;
import adhelper.NativeAdRenderer;

import analytics.Analytics;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewKt;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import anim.AnimUtils;

import app.BaseFragment;

import app.collection.CollectionManager;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.material.card.MaterialCardView;
import com.calrolin.common.utils.IoUtils;
import com.calrolin.common.utils.ThreadUtils;
import com.calrolin.uikit.widget.AVLoadingIndicatorView;
import com.style.personal.R;
import com.bratelio.sticker.moudle.detail.SimpleSticker;
import com.bratelio.sticker.moudle.maker.anim.StickerGalleryActivity;
import com.bratelio.sticker.moudle.maker.pack.connect.PackEditPageActivity;
import com.bratelio.sticker.pojo.OnlineSticker;
import com.bratelio.sticker.pojo.StickerPack;
import com.bratelio.sticker.widgets.RectSimpleDraweeView;
import com.bratelio.sticker.widgets.WrapContentLinearLayoutManager;

import app.convert.StickerConverter;

import core.AppContext;

import bus.EventBus;
import bus.TabEvent;

import app.blocklist.AdCounter;
import app.blocklist.DownloadCountHelper;
import app.blocklist.LocalStickerHelper;
import app.blocklist.PackBoxHelper;
import app.blocklist.PackChecker;
import app.blocklist.SFloatHelper;
import app.blocklist.WaHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import logging.Logger2;

import dialogs.RateDialogFragment;

import app.config.RemoteConfigLoader;

import app.base.StickerConfig;

import style.ConfigState;

import app.sticker2.StickerFileManager;
import app.sticker2.StickerHelper;

import app.task.Task2;
import task.Task3;

import app.notification.NotificationTools;

import app.ui.ClickUtils;
import app.ui.CollectionUtils2;
import app.ui.DisplayUtils;
import app.ui.GridSpacingDecoration;
import app.ui.ImageLoader;
import app.ui.StringUtils;
import app.ui.ToastUtils;

public class StickerPreviewFragment2 extends BaseFragment {

    /**
     * Page-snapped list of screen-wide items. After a scroll settles, its first completely visible
     * item becomes currentSticker.
     */
    private RecyclerView pagerRecycler;
    /**
     * Thumbnail strip. A tap here drives the pager through selectSticker.
     */
    private RecyclerView galleryRecycler;


    private AVLoadingIndicatorView loadingIndicator;
    private FrameLayout downloadContainer;
    private CardView downloadCard;
    private TextView downloadText;
    private View addedTips;
    /**
     * Filled lazily by getWaIcon, so the drawable is loaded at most once per fragment instance.
     */
    private Drawable waIcon;
    /**
     * The sticker the action button acts on. It is set in loadArguments, selectSticker and the
     * pager scroll listener, and read by downloadSticker, refreshActionButton and onResume. It is
     * null until loadArguments assigns it, which onResume checks.
     */
    private SimpleSticker currentSticker;
    private ViewGroup adView;
    private FrameLayout collectionFrame;
    /**
     * Filtered copy of the "stickers" argument. Both adapters hold this same list instance, so it
     * is cleared and refilled in place rather than replaced.
     */
    private List<SimpleSticker> stickers = new ArrayList<>();
    /**
     * Read from the "isAnim" argument and copied into the OnlineSticker built for the collection
     * heart, as anim 1 when true and 0 otherwise.
     */
    private boolean isAnim = false;

    private ConstraintLayout collectionLayout;
    private LottieAnimationView collectionAnim;
    private AppCompatImageView collectionImage;
    /**
     * Read from the "withCollection" argument. In onResume it starts the collection flow, and in
     * onCollectionClick it makes "PackDetail" the analytics category instead of "StickerPreview".
     */
    private boolean withCollection = false;
    private final boolean highlightDownload;

    {
        // Runs in an instance initializer, so remote config is read once per fragment instance. A
        // value of exactly 1 turns the download card green in updateDownloadColor.
        highlightDownload = RemoteConfigLoader.getInstance().getPrimaryBtnStyleSd() == 1;
    }

    /**
     * The same Drawable object is returned on every call, so callers that set bounds on it are all
     * changing one shared instance.
     */
    private Drawable getWaIcon() {
        if (waIcon == null) {
            waIcon = getResources().getDrawable(R.drawable.wa_icon);
        }
        return waIcon;
    }

    /**
     * Looks up the views from the inflated layout, wires the first click listener and sets the
     * starting button label. When WaHelper.isWaEnabled(false) is true, the button reads as a
     * download with a start icon; otherwise it reads as add to WhatsApp with the WA icon.
     * refreshActionButton rewrites this per sticker. This must run before loadArguments, because
     * setupRecyclers and refreshActionButton use these fields.
     */
    private void bindViews(ViewGroup parent) {
        adView = parent.findViewById(R.id.adView);

        downloadContainer = parent.findViewById(R.id.download_container);
        downloadCard = parent.findViewById(R.id.download_btn);
        downloadText = parent.findViewById(R.id.download_txt);
        loadingIndicator = parent.findViewById(R.id.downloading);
        // Starting listener only; refreshActionButton replaces it with openEditorClick or
        // onAddToWaClick.
        downloadCard.setOnClickListener(this::onDownloadClick);
        // The loader stays hidden until showLoading runs.
        loadingIndicator.hide();
        addedTips = parent.findViewById(R.id.added_tips);

        pagerRecycler = parent.findViewById(R.id.sticker_pager_group);
        galleryRecycler = parent.findViewById(R.id.sticker_gallery);

        if (WaHelper.isWaEnabled(false)) {
            downloadText.setText(R.string.add_to_download);
            downloadText.setCompoundDrawablesWithIntrinsicBounds(
                ContextCompat.getDrawable(AppContext.get(), R.drawable
                    .download_start_icon), null, null, null);
        } else {
            downloadText.setText(R.string.add_to_whatsapp);
            Drawable drawableLeft = getWaIcon();
            // setCompoundDrawables, unlike the WithIntrinsicBounds variant, draws nothing until
            // bounds are set, so the bounds come from the icon's minimum size.
            drawableLeft.setBounds(0, 0, drawableLeft.getMinimumWidth(),
                drawableLeft.getMinimumHeight());
            downloadText.setCompoundDrawables(drawableLeft, null, null, null);
        }

        collectionLayout = parent.findViewById(R.id.fragment_pack_sticker_preview_collection_in_image_layout);
        collectionAnim = collectionLayout.findViewById(R.id.fragment_pack_sticker_preview_collection_in_image_icon);
        collectionImage = collectionLayout.findViewById(R.id.fragment_pack_sticker_preview_collection_in_image_view);

        updateDownloadColor();
    }

    /**
     * If an interstitial is shown, it takes the place of the download. The download then starts
     * from interstitialListener when event code 9 arrives.
     */
    private void onDownloadClick(View view) {
        Logger2.log("StickerPreviewFragment", "click in initView");
        if (!tryShowInterstitial()) {
            downloadSticker();
        }
    }

    /**
     * Handles a thumbnail tap. If the tapped position already equals the pager's first visible
     * item, nothing changes. A jump of more than 3 items moves the pager instantly and refreshes
     * the button at once. A shorter jump smooth-scrolls, and the scroll listener refreshes the
     * button when the scroll goes idle. Example: first visible 2, tap 7, length 5, instant jump;
     * tap 4, length 2, smooth scroll. The stickerId parameter receives the tapped uri and is not
     * read.
     */
    private void selectSticker(LinearLayoutManager layout, GalleryAdapter adapter,
                               int destPos, String stickerId) {
        int firstPosition = layout.findFirstVisibleItemPosition();
        if (firstPosition == destPos) {
            return;
        }

        // Set before scrolling so that the immediate refresh in the jump branch already sees the
        // new sticker.
        currentSticker = stickers.get(destPos);
        adapter.setSelectedPosition(destPos);
        int length = Math.abs(firstPosition - destPos);
        if (length > 3) {
            pagerRecycler.scrollToPosition(destPos);
            refreshActionButton();
        } else {
            pagerRecycler.smoothScrollToPosition(destPos);
        }
    }

    /**
     * downloadSticker calls this from its background task, so the UI work is posted through
     * ThreadUtils with zero delays. It hides the loader, restores the label, redraws the button
     * for the sticker's new state and reveals the floating helper.
     */
    private void onDownloadFinished() {
        ThreadUtils.postDelayed(new Task3() {
            @Override
            public void execute() {
                loadingIndicator.hide();
                downloadText.setVisibility(View.VISIBLE);
                refreshActionButton();
                SFloatHelper.revealWithOption(getActivity(), true);
            }
        }, 0, 0);
    }

    /**
     * Sets the heart to selected or hollow from StickerHelper.isStickerDownloaded. The hollow
     * branch also hides the Lottie overlay, so a finished bookmark animation does not stay on
     * screen.
     */
    private void updateCollectionState() {
        if (StickerHelper.isStickerDownloaded(currentSticker.getId())) {
            collectionImage.setBackgroundResource(R.drawable.icon_heart_select);
        } else {
            Logger2.log("StickerPreviewFragment", "onResume: set not collect");
            collectionImage.setBackgroundResource(R.drawable.icon_heart);
            collectionAnim.setVisibility(View.GONE);
        }
    }

    /**
     * Paired with onPause. The banner listener is attached and a request with delay 0 is made on
     * every resume, and onPause removes the listener and cancels the load, so the banner is only
     * requested while the fragment is resumed.
     */
    private void registerAdListener() {
        AdInfo bannerAdInfo = AdInfoFactory.create("spb1");
        AdManager.getInstance().addListener(bannerAdInfo, bannerListener);
        AdManager.getInstance().requestAd(bannerAdInfo, 0,
            AdInfoFactory.createListener("spb1"));
    }

    /**
     * Reads "pos" and "stickers" from the arguments, drops every sticker whose uri contains
     * "empty_sticker", then takes currentSticker from the unfiltered argument list by "pos".
     * setupRecyclers later finds that sticker's position in the filtered list with indexOf.
     * Example: list [a, empty, b] with pos 2 gives currentSticker b, stickers [a, b] and destPos
     * 1.
     */
    private void loadArguments() {
        try {
            int currentPosition = requireArguments().getInt("pos");
            List<SimpleSticker> list = Objects.requireNonNull(requireArguments().getParcelableArrayList("stickers"));

            // Cleared in place, because the adapters built in setupRecyclers keep a reference to
            // this exact list.
            stickers.clear();
            if (!CollectionUtils2.isEmptyOrNull(list)) {
                for (SimpleSticker simpleSticker : list) {
                    if (!StringUtils.containsAny(simpleSticker.getUri().toString(), "empty_sticker")) {
                        stickers.add(simpleSticker);
                    }
                }


            } else {
                stickers.add(currentSticker);
            }

            currentSticker = list.get(currentPosition);

            // A throw anywhere above, such as a missing "stickers" argument, skips setupRecyclers
            // and is logged.
            setupRecyclers();
        } catch (Throwable t) {
            Logger2.log("StickerPreviewFragment", "loadArguments failed: " + t);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_pack_sticker_preview, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The interstitial listener lives as long as the view and matches the setListener call in
        // onViewCreated. The banner listener is handled separately by onPause.
        AdManager.getInstance().removeListener(interstitialListener);
    }

    @Override
    public void onPause() {
        super.onPause();
        AdManager.getInstance().removeListener(bannerListener);
        // Cancels any pending or retried "spb1" request, so a banner does not arrive while the
        // fragment is paused.
        AdManager.getInstance().cancelLoad(AdInfoFactory.create("spb1"));
    }

    @Override
    public void onResume() {
        // The banner is re-registered before the null check, so a resume with no sticker still
        // gets a banner.
        super.onResume();
        registerAdListener();
        if (currentSticker == null) {
            return;
        }
        // Falls back to an id extracted from the uri when the sticker has no id, the same rule
        // downloadSticker and refreshActionButton use.
        String stickerId = StringUtils.isEmptyText(currentSticker.getId())
            ? LocalStickerHelper.extractStickerId(currentSticker.getUri().toString())
            : currentSticker.getId();
        if (ViewKt.isVisible(collectionLayout)) {
            Logger2.log("StickerPreviewFragment", "onResume: change state");
            Logger2.log("StickerPreviewFragment", "onResume: isCollected " + StickerHelper.isStickerDownloaded(currentSticker.getId()));
            // post defers the heart update to a later turn of the view's message queue, after any
            // pending layout work.
            collectionLayout.post(this::updateCollectionState);
        }
        if (withCollection) {
            Logger2.log("StickerPreviewFragment", "onResume: with collection");
            // With the heart visible, performClick runs the listener installed by
            // refreshActionButton, taking the same path as a user tap. With the heart hidden, the
            // collection sheet opens directly when the sticker is not collected; otherwise
            // getCollectionsByIdAndName is called with the id.
            if (ViewKt.isVisible(collectionLayout))
                collectionLayout.performClick();
            else {
                OnlineSticker onlineSticker = new OnlineSticker();
                onlineSticker.setId(stickerId);
                onlineSticker.setThumbnail(currentSticker.getUri().toString());
                if (!StickerHelper.isStickerDownloaded(stickerId))
                    CollectionManager.getInstance().showSticker(getParentFragmentManager(), collectionFrame, StickerConverter.convert(onlineSticker));
                else
                    CollectionManager.getInstance().getCollectionsByIdAndName(onlineSticker.getId(), null);
            }

        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (view instanceof ViewGroup) {
            // Binding is skipped if the root is not a ViewGroup, and every later step assumes the
            // views were bound.
            bindViews((ViewGroup) view);
        }
        WaHelper.isWaEnabled(true);
        // Preloads the interstitial so that tryShowInterstitial can find a cached ad on the first
        // tap.
        AdInfo info = AdInfoFactory.create("spac1");
        AdManager.getInstance().setListener(info, interstitialListener);
        AdManager.getInstance().loadAd(info);

        isAnim = requireArguments().getBoolean("isAnim", false);
        // The collection container is looked up in the host activity rather than in this
        // fragment's layout, and is passed to CollectionManager as the frame for its sheet.
        collectionFrame = requireActivity().findViewById(R.id.collection_frame);
        withCollection = requireArguments().getBoolean("withCollection", false);
        // Runs last, after isAnim and withCollection are read, because the button refresh it
        // triggers reads both.
        loadArguments();
    }

    /**
     * If an Interstitial AD is ready, show it.
     *
     * @return false if no AD
     */
    private boolean tryShowInterstitial() {
        // Checks three gates in order: the counter's frequency rule, a repeated-click guard, and
        // whether a "spac1" ad is ready. markShowAd is reached only when an ad is actually handed
        // to the renderer, so a missing ad is not counted against the limit.
        AdCounter adCounter = AdCounter.Companion.getStickerPreviewAdd();
        if (!adCounter.shouldShowAd(true)) {
            return false;
        }

        FragmentActivity activity = getActivity();
        if (ClickUtils.isRepeatedClick(activity)) {
            return false;
        }

        AdInfo adInfo = AdInfoFactory.create("spac1");
        AdWrapper adWrapper = AdManager.getInstance().getAd(adInfo, true);
        if (adWrapper != null) {
            adCounter.markShowAd();
            NativeAdRenderer.show(activity, adWrapper, "spac1");
            return true;
        }

        return false;
    }

    /**
     * Reloads "spac1" after each interstitial is shown, so the next tap can find a fresh ad. Event
     * code 9 runs downloadSticker, which resumes the download that onDownloadClick or
     * onAddToWaClick held back for the ad.
     */
    private final NoopAdListener interstitialListener = new NoopAdListener() {
        @Override
        public void onAdShown(AdWrapper ad) {
            super.onAdShown(ad);
            AdInfo bannerAdInfo = AdInfoFactory.create("spac1");
            AdManager.getInstance().loadAd(bannerAdInfo);
        }

        @Override
        public void onAdEvent(AdWrapper ad, int event, Map<String, Object> args) {
            switch (event) {
                case 9:
                    StickerPreviewFragment2.this.downloadSticker();
                    break;
            }
        }
    };


    /**
     * Keeps one banner shown while resumed. A loaded ad is rendered on the main thread, a shown ad
     * triggers a reload of "spb1", and a first failure re-requests with delay 2000, compared with
     * 0 in registerAdListener.
     */
    private final NoopAdListener bannerListener = new NoopAdListener() {
        @Override
        public void onAdLoaded(AdInfo adInfo, final AdWrapper ad, boolean success) {
            ThreadUtils.runOnMain(() -> showBanner(ad));
        }

        @Override
        public void onAdShown(AdWrapper ad) {
            AdInfo bannerAdInfo = AdInfoFactory.create("spb1");
            AdManager.getInstance().loadAd(bannerAdInfo);
        }

        @Override
        public void onAdFailed(AdInfo info, boolean isRetry, AdError2 error) {
            // Failures flagged as retries return early, so only a first failure schedules a new
            // request.
            if (isRetry) {
                return;
            }

            Logger2.log("StickerPreviewFragment", "onAdLoadFailed: " + info.getPid());

            AdManager.getInstance().requestAd(AdInfoFactory.create("spb1"),
                    2000, AdInfoFactory.createListener("spb1"));
        }
    };

    private void showBanner(AdWrapper ad) {
        // The callback can arrive after the fragment detaches. With no activity, neither inflation
        // nor rendering can run.
        if (getActivity() == null) {
            return;
        }

        // Clears the previous banner before the freshly inflated container is rendered into
        // adView.
        adView.removeAllViews();
        adView.setVisibility(View.VISIBLE);
        final View bannerContailer = View.inflate(getActivity(), R.layout.ads_banner_content, null);
        NativeAdRenderer.render(getActivity(), adView, bannerContailer, ad, "spb1");
    }

    /**
     * While StickerConfig.Flags is locked or processing, opens StickerGalleryActivity instead of
     * the editor. Otherwise, if the current sticker's "<id>.webp" is not yet in the new-sticker
     * ids but exists locally, it is inserted first so the editor finds it. Then
     * PackEditPageActivity is launched with the portal "SPreview".
     */
    private void openEditor() {
        ConfigState state = StickerConfig.Flags;
        if (state.isLocked() || state.isProcessing()) {
            StickerGalleryActivity.start(requireActivity());
        } else {
            if (!isStickerDownloaded() && !StringUtils.isNullOrEmpty(currentSticker)) {
                String uri = currentSticker.getUri().toString();
                String stickerName = LocalStickerHelper.extractStickerId(uri);
                String localStickerId = stickerName + ".webp";
                if (LocalStickerHelper.containsLocalSticker(localStickerId)) {
                    LocalStickerHelper.insertNewSticker(localStickerId);
                }
            }
            PackEditPageActivity.launch(requireActivity(), "SPreview");
        }
    }

    private void showLoading() {
        // Posted through ThreadUtils because downloadSticker calls this from a background task.
        // INVISIBLE rather than GONE keeps the label's space, so the button does not shrink while
        // the loader shows.
        ThreadUtils.postDelayed(new Task3() {
            @Override
            public void execute() {
                loadingIndicator.smoothToShow();
                downloadText.setVisibility(View.INVISIBLE);
            }
        }, 0, 0);
    }

    private void showDownloadFailed() {
        // Posted through ThreadUtils for the same reason as showLoading. It restores the label and
        // shows the failure toast.
        ThreadUtils.postDelayed(new Task3() {
            @Override
            public void execute() {
                loadingIndicator.hide();
                downloadText.setVisibility(View.VISIBLE);
                ToastUtils.showShortRes(getActivity(), R.string.download_failed);
            }
        }, 0, 0);
    }

    /**
     * Checks whether "<uri-derived id>.webp" is in LocalStickerHelper.getNewStickerIds(). A null
     * currentSticker counts as downloaded, so openEditor skips its insertion step. Example: a uri
     * yielding "abc" looks up "abc.webp".
     */
    private boolean isStickerDownloaded() {
        if (currentSticker == null) {
            return true;
        }
        String stickerName = LocalStickerHelper.extractStickerId(currentSticker.getUri().toString());
        String localStickerId = stickerName + ".webp";
        return java.util.Arrays.asList(LocalStickerHelper.getNewStickerIds()).contains(localStickerId);
    }

    /**
     * Downloads the current sticker and adds it to WhatsApp or saves it to the gallery.
     */
    private void downloadSticker() {
        // Takes a copy of currentSticker into a final local, so a swipe during the background work
        // cannot change which sticker is downloaded.
        final SimpleSticker sticker = currentSticker;
        ThreadUtils.runOnBackground(new Task2() {
            @Override
            public void run() {
                // showLoading and the other UI helpers post themselves through ThreadUtils, so
                // calling them from this background task is fine.
                showLoading();
                if (WaHelper.isWaEnabled(false)) {
                    Analytics.logClick(getActivity(), "StickerPreview",
                            Analytics.newParams()
                                    .put("portal", "Download")
                                    .put("isbox", "true")
                                    .build(), "Download", "Click");
                } else {
                    Analytics.logClick(getActivity(), "StickerPreview",
                            Analytics.newParams()
                                    .put("portal", "AddWA")
                                    .put("isbox", "true")
                                    .build(), "Download", "Click");
                }

                // Uses the id, or an id extracted from the uri when the id is empty. If neither
                // yields text, the download fails before any file work.
                String fileName = StringUtils.isEmptyText(sticker.getId())
                        ? LocalStickerHelper.extractStickerId(sticker.getUri().toString())
                        : sticker.getId();
                if (StringUtils.isEmptyText(fileName)) {
                    showDownloadFailed();
                    return;
                }

                String stickerName = fileName + ".webp";
                // download sticker
                if (!LocalStickerHelper.containsLocalSticker(stickerName)) {
                    if (URLUtil.isNetworkUrl(sticker.getUri().toString()) ||
                            URLUtil.isContentUrl(sticker.getUri().toString())) {
                        File stickerFile = StickerFileManager.loadStickerFile(fileName,
                                sticker.getUri().toString());
                        if (stickerFile == null) {
                            showDownloadFailed();
                            return;
                        }

                        // When isWaEnabled(false) is true, the button is a plain download: the
                        // file is watermarked and saved to the gallery, and a null from either
                        // step fails the whole download before anything is recorded.
                        if (WaHelper.isWaEnabled(false)) {
                            File finalFile = StickerFileManager.watermarkSticker(stickerFile,
                                    fileName);
                            if (finalFile == null) {
                                showDownloadFailed();
                                return;
                            }

                            File galleryFile = StickerFileManager.saveToGallery(finalFile,
                                    fileName);
                            if (galleryFile == null) {
                                showDownloadFailed();
                                return;
                            }

                            ToastUtils.showLong(AppContext.get(), "Saved: " + galleryFile.getPath());
                        }
                    }

                    // Recording the name in both lists is what later makes refreshActionButton and
                    // isStickerDownloaded treat the sticker as added.
                    LocalStickerHelper.addLocalSticker(stickerName);
                    LocalStickerHelper.insertNewSticker(stickerName);
                }

                // do the box magic
                if (!WaHelper.isWaEnabled(false) &&
                        !PackBoxHelper.isStickerBoxed(stickerName)) {
                    StickerPack pack = PackBoxHelper.createPack(stickerName);
                    if (pack != null && !PackChecker.isInstalled(AppContext.get(), pack.getIdentifier())) {
                        WaHelper.addStickerPackToWa(getActivity(), pack, "box");
                    } else {
                        RateDialogFragment.logAddTimes();
                    }
                }

                // Records the download page, posts a TabEvent with code 400001, and then restores
                // the button through onDownloadFinished.
                DownloadCountHelper.INSTANCE.recordPage(DownloadCountHelper.DownloadPageType.SP);
                EventBus.getDefault().post(new TabEvent(400001,
                        "new online pack sticker"));
                onDownloadFinished();
            }
        }, 0L);
    }

    /**
     * Posted through ThreadUtils so it can be called from background code. The button takes one of
     * three states. If the sticker is boxed, or is local while isWaEnabled(false) is true, it
     * becomes either a disabled, dimmed card with the added tip (when locked) or a "make sticker
     * pack" button that opens the editor. Any other sticker gets the download or add-to-WhatsApp
     * label with onAddToWaClick.
     */
    private void refreshActionButton() {
        ThreadUtils.postDelayed(new Task3() {
            @Override
            public void execute() {
                String stickerId = StringUtils.isEmptyText(currentSticker.getId())
                        ? LocalStickerHelper.extractStickerId(currentSticker.getUri().toString())
                        : currentSticker.getId();
                String stickerName = stickerId + ".webp";

                // sticker already added.
                boolean isBoxed = PackBoxHelper.isStickerBoxed(stickerName);

                // The card is re-enabled and shown before branching, so a card dimmed for a
                // previous sticker comes back. Only the locked branch disables it again.
                downloadCard.setEnabled(true);
                if (!downloadCard.isShown()) {
                    AnimUtils.show(downloadCard, null);
                }

                if (isBoxed || (WaHelper.isWaEnabled(false) && LocalStickerHelper.containsLocalSticker(stickerName))) {
                    if (StickerConfig.Flags.isLocked()) {
                        downloadCard.setEnabled(false);
                        AnimUtils.dim(downloadCard, null);

                        addedTips.setVisibility(View.VISIBLE);
                        // This early return also skips the heart section, so in the locked state
                        // the heart keeps whatever state it had.
                        return;
                    } else {
                        downloadCard.setVisibility(View.VISIBLE);
                        addedTips.setVisibility(View.INVISIBLE);
                        downloadCard.setEnabled(true);

                        downloadText.setText(R.string.make_sticker_pack);
                        // The make-pack label is text only, so the icon left by the download state
                        // is cleared.
                        downloadText.setCompoundDrawables(null, null, null, null);
                        // Each refresh replaces the click listener, so the button's action always
                        // matches the label just set.
                        downloadCard.setOnClickListener(view -> openEditorClick(view));
                    }
                } else {
                    downloadCard.setVisibility(View.VISIBLE);
                    addedTips.setVisibility(View.INVISIBLE);
                    downloadCard.setEnabled(true);
                    if (!downloadCard.isShown()) {
                        AnimUtils.show(downloadCard, null);
                    }

                    if (WaHelper.isWaEnabled(false)) {
                        downloadText.setText(R.string.add_to_download);
                        downloadText.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(AppContext.get(), R.drawable.download_start_icon), null, null, null);
                    } else {
                        downloadText.setText(R.string.add_to_whatsapp);
                        Drawable drawableLeft = getWaIcon();
                        drawableLeft.setBounds(0, 0, drawableLeft.getMinimumWidth(),
                                drawableLeft.getMinimumHeight());
                        downloadText.setCompoundDrawables(drawableLeft, null, null, null);
                    }

                    downloadCard.setOnClickListener(view -> onAddToWaClick(view));
                }

                // The heart is shown only when StickerConfigsUtilKt.isIconEnabled() is true and
                // the sticker has a non-null id. A running bookmark animation is cancelled and
                // hidden so it does not carry over to a different sticker.
                if (StickerConfigsUtilKt.isIconEnabled() && currentSticker.getId() != null) {
                    if (collectionAnim.isAnimating()) {
                        collectionAnim.cancelAnimation();
                        collectionAnim.setVisibility(View.GONE);
                    }
                    collectionLayout.setVisibility(View.VISIBLE);
                    if (StickerHelper.isStickerDownloaded(stickerId))
                        collectionImage.setBackgroundResource(R.drawable.icon_heart_select);
                    else
                        collectionImage.setBackgroundResource(R.drawable.icon_heart);

                    // A fresh OnlineSticker is built on each refresh and captured by the click
                    // lambda, so the heart acts on the sticker that was current when it was drawn.
                    OnlineSticker onlineSticker = new OnlineSticker();
                    onlineSticker.setId(stickerId);
                    onlineSticker.setThumbnail(currentSticker.getUri().toString());
                    if (isAnim)
                        onlineSticker.setAnim(1);
                    else
                        onlineSticker.setAnim(0);

                    collectionLayout.setOnClickListener(view -> onCollectionClick(onlineSticker, view));
                } else {
                    collectionLayout.setVisibility(View.GONE);
                }
            }

            // If the sticker is not collected, logs Bookmark and opens the collection sheet with a
            // callback that plays the heart animation and updates the icon. If it is collected,
            // logs unBookmark, calls getCollectionsByIdAndName with the id and shows the hollow
            // heart at once. The analytics category depends on withCollection.
            private void onCollectionClick(OnlineSticker sticker, View view) {
                if (!StickerHelper.isStickerDownloaded(currentSticker.getId())) {
                    if (!withCollection)
                        Analytics.logEvent(getActivity(), "StickerPreview", "Bookmark", "Click");
                    else
                        Analytics.logEvent(getActivity(), "PackDetail", "Bookmark", "Click");
                    CollectionManager.getInstance().showStickerWithCallback(getParentFragmentManager(), collectionFrame,
                            StickerConverter.convert(sticker),
                            (success, t) -> {
                                StickerConfigsUtilKt.playAnimationAndChangeIconState(StickerPreviewFragment2.this, collectionAnim, collectionImage);
                                // The callback has an object return type, so the lambda returns
                                // null after its side effect.
                                return null;
                            }
                    );
                } else {
                    if (!withCollection)
                        Analytics.logEvent(getActivity(), "StickerPreview", "unBookmark", "Click");
                    else
                        Analytics.logEvent(getActivity(), "PackDetail", "unBookmark", "Click");
                    CollectionManager.getInstance().getCollectionsByIdAndName(sticker.getId(), null);
                    collectionImage.setBackgroundResource(R.drawable.icon_heart);
                    collectionAnim.setVisibility(View.GONE);
                }
            }

            private void openEditorClick(View view) {
                openEditor();
            }

            private void onAddToWaClick(View view) {
                Logger2.log("StickerPreviewFragment", "click in notifyBtn not added");
                // Same as onDownloadClick, except that the notification download counter is reset
                // before a direct download. The ad-event path does not reset it.
                if (!tryShowInterstitial()) {
                    NotificationTools.resetDownloadOperateTimes();
                    downloadSticker();
                }
            }
        }, 0L, 0L);
    }

    /**
     * Thumbnail cell. setRatio(1) keeps every thumbnail square.
     */
    private static class GalleryItemHolder extends RecyclerView.ViewHolder {
        private MaterialCardView stickerContainer;
        private RectSimpleDraweeView stickerImage;

        public GalleryItemHolder(@NonNull View itemView) {
            super(itemView);
            stickerContainer = itemView.findViewById(R.id.sticker_container);
            stickerImage = itemView.findViewById(R.id.sticker_image);
            stickerImage.setRatio(1);
        }

        /**
         * Both branches set the stroke, because recycled holders would otherwise keep the
         * highlight of an earlier position.
         */
        private void bindSticker(String stickerUri, boolean isSelected) {
            ImageLoader.loadUrl(stickerImage, stickerUri);
            if (isSelected) {
                stickerContainer.setStrokeWidth(DisplayUtils.getDimenPx(R.dimen.common_2));
            } else {
                stickerContainer.setStrokeWidth(0);
            }
        }
    }

    /**
     * Thumbnail adapter over the fragment's shared list. selectedPosition is the highlighted row,
     * and lastPosition remembers the previously highlighted row so only those two rows are
     * redrawn. Both start at -1, meaning no selection.
     */
    private static class GalleryAdapter extends RecyclerView.Adapter<GalleryItemHolder> {
        private Context context;
        private List<SimpleSticker> stickers;

        private int selectedPosition = -1;
        private int lastPosition = -1;
        private ItemSelectListener itemSelectListener;

        private GalleryAdapter(Context context, List<SimpleSticker> stickers) {
            this.context = context;
            this.stickers = stickers;
        }

        @Override
        public int getItemCount() {
            return stickers.size();
        }

        @NonNull
        @Override
        public GalleryItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(context).inflate(R.layout
                .galler_sticker_item, parent, false);
            return new GalleryItemHolder(itemView);
        }

        @Override
        public void onBindViewHolder(@NonNull GalleryItemHolder holder, int position) {
            String stickerUri = stickers.get(position).getUri().toString();
            // The listener is rebound on every bind and captures the position and uri of that
            // bind.
            holder.stickerContainer.setOnClickListener(v -> onItemClick(position, stickerUri, v));
            holder.bindSticker(stickerUri, selectedPosition == position);
        }

        private void onItemClick(int position, String uri, View view) {
            if (itemSelectListener == null) {
                return;
            }

            itemSelectListener.onItemSelected(position, uri);
        }

        /**
         * A repeat of the last position returns without any redraw. Otherwise only the new and old
         * rows are redrawn. Example: lastPosition 2, set 5: rows 5 and 2 are notified and
         * lastPosition becomes 5.
         */
        public void setSelectedPosition(int position) {
            selectedPosition = position;
            if (position == lastPosition) {
                return;
            }

            notifyItemChanged(position);
            notifyItemChanged(lastPosition);
            lastPosition = position;
        }

        public void setItemSelectListener(ItemSelectListener selectListener) {
            itemSelectListener = selectListener;
        }
    }

    /**
     * Thumbnail tap callback. setupRecyclers supplies a lambda that forwards to selectSticker.
     */
    interface ItemSelectListener {
        void onItemSelected(int position, String uri);
    }

    /**
     * Pager adapter over the same shared list. Each page is made a square as wide as the screen,
     * so PagerSnapHelper settles on exactly one sticker per page.
     */
    private static class PagerAdapter2 extends RecyclerView.Adapter<PagerItemHolder> {
        private Context context;
        private List<SimpleSticker> stickers;

        private PagerAdapter2(Context context, List<SimpleSticker> stickers) {
            this.context = context;
            this.stickers = stickers;
        }

        @Override
        public int getItemCount() {
            return stickers.size();
        }

        @NonNull
        @Override
        public PagerItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(context).inflate(R.layout
                .pager_sticker_item, parent, false);
            PagerItemHolder holder = new PagerItemHolder(itemView);
            // Size is applied once, when the holder is created, rather than on each bind, because
            // every page uses the same screen width.
            int width = IoUtils.getScreenWidth(context);
            holder.container.getLayoutParams().width = width;
            holder.container.getLayoutParams().height = width;
            holder.image.getLayoutParams().width = width;
            holder.image.getLayoutParams().height = width;
            return holder;
        }

        @Override
        public void onBindViewHolder(@NonNull PagerItemHolder holder, int position) {
            holder.bindSticker(stickers.get(position));
        }
    }

    private static class PagerItemHolder extends RecyclerView.ViewHolder {
        private View container;
        private RectSimpleDraweeView image;

        public PagerItemHolder(@NonNull View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.sticker_container);
            image = itemView.findViewById(R.id.sticker_image);
            image.setRatio(1);
        }

        private void bindSticker(SimpleSticker sticker) {
            // Loads from the Uri object, while the gallery holder loads from the uri string.
            ImageLoader.loadUri(image, sticker.getUri());
        }
    }

    private void setupRecyclers() {
        // Position of currentSticker in the filtered list. It is used to scroll both lists and to
        // highlight the starting thumbnail.
        int destPos = stickers.indexOf(currentSticker);
        LinearLayoutManager layoutManager =
            new WrapContentLinearLayoutManager(getContext());
        layoutManager.setOrientation(RecyclerView.HORIZONTAL);
        pagerRecycler.setLayoutManager(layoutManager);
        PagerAdapter2 pagerAdapter = new PagerAdapter2(getContext(), stickers);
        // PagerSnapHelper stops on one full page, while the LinearSnapHelper on the gallery lets a
        // fling travel several thumbnails before snapping.
        PagerSnapHelper pagerSnapHelper = new PagerSnapHelper();
        pagerSnapHelper.attachToRecyclerView(pagerRecycler);
        pagerRecycler.setAdapter(pagerAdapter);
        pagerRecycler.scrollToPosition(destPos);

        LinearLayoutManager linearLayoutManager = new WrapContentLinearLayoutManager
            (getContext());
        linearLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        galleryRecycler.setLayoutManager(linearLayoutManager);
        galleryRecycler.addItemDecoration(new GridSpacingDecoration(getResources().getDimensionPixelSize(R.dimen.common_4), 1));
        GalleryAdapter galleryAdapter = new GalleryAdapter(getContext(), stickers);
        // The pager's layout manager is passed in so that selectSticker can compare against the
        // pager's first visible item.
        galleryAdapter.setItemSelectListener((position, uri) -> {
            selectSticker(layoutManager, galleryAdapter,
                position, uri);
        });
        LinearSnapHelper linearSnapHelper = new LinearSnapHelper();
        linearSnapHelper.attachToRecyclerView(galleryRecycler);
        galleryRecycler.setAdapter(galleryAdapter);
        galleryRecycler.scrollToPosition(destPos);
        galleryAdapter.setSelectedPosition(destPos);

        // A full rebind after a delay of 300 redraws every thumbnail, including the selection
        // stroke, once the first layout has run.
        ThreadUtils.postDelayed(galleryAdapter::notifyDataSetChanged, 300);

        // First button refresh, for the starting sticker.
        refreshActionButton();

        // When the pager goes idle, its first completely visible item is the page on screen, since
        // each page is as wide as the screen. The listener updates the highlight, currentSticker
        // and the button, then scrolls the gallery only if that thumbnail is not already fully
        // visible.
        pagerRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                        int centerPosition = layoutManager.findFirstCompletelyVisibleItemPosition();
                        // RecyclerView returns a negative position when no item is completely
                        // visible, for example while a snap is still settling.
                        if (centerPosition < 0 || centerPosition > stickers.size()) {
                            return;
                        }
                        galleryAdapter.setSelectedPosition(centerPosition);
                        currentSticker = stickers.get(centerPosition);
                        refreshActionButton();
                        int firstVisibleItem = linearLayoutManager.findFirstCompletelyVisibleItemPosition();
                        int lastVisibleItem = linearLayoutManager.findLastCompletelyVisibleItemPosition();
                        if (centerPosition >= firstVisibleItem && centerPosition <= lastVisibleItem) {
                            return;
                        } else {
                            // Delayed by 32 so the gallery's smooth scroll starts after the
                            // highlight change posted just before it.
                            galleryRecycler.postDelayed(() -> galleryRecycler.smoothScrollToPosition(centerPosition),
                                32);
                        }
                        break;
                }
            }
        });
    }

    private void updateDownloadColor() {
        // Only the highlighted style changes the colour, so otherwise the card keeps the colour
        // from its layout.
        if (this.highlightDownload) {
            this.downloadCard.setCardBackgroundColor(getResources().getColor(R.color
                .color_25D366));
        }
    }
}
