/*
 * Runs the main screen's start-up, tear-down and incoming-intent routing for the BaseActivity it
 * is given. activate starts services and helpers, sets the "main_actived" flag in AppContext that
 * deactivate removes, and asks the Facebook SDK for a deferred app link. That link passes through
 * handleDeferredLink and openUri to DeepLinkRouter. handleIntent checks intent extras in a fixed
 * priority on a background task, and getPageName maps tab view ids to readable page names.
 */
package app.main.helper;

import android.content.Intent;
import android.net.Uri;
import android.os.Parcelable;
import android.text.TextUtils;

import app.task.Task2;

import com.facebook.applinks.AppLinkData;
import com.calrolin.common.utils.ThreadUtils;
import com.style.personal.R;
import com.bratelio.sticker.data.external.WAIntentService;
import com.bratelio.sticker.littleboy.LittleBoyService;
import com.bratelio.sticker.moudle.main.MainActivity;
import com.bratelio.sticker.moudle.main.StyleActivity;
import com.bratelio.sticker.moudle.maker.photo.PhotoCutActivity;

import app.base.StickerConfig;
import app.blocklist.FeatureGate;
import app.blocklist.LocalStickerHelper;
import app.blocklist.PackBoxHelper;
import app.blocklist.SFloatHelper;
import app.navigation.BaseActivity;
import app.navigation.ContentOpener;
import app.navigation.DeepLinkRouter;
import app.sticker.GalleryScanner;
import app.ui.AppForegroundChecker;
import app.ui.CrashReporter;
import app.ui.FileUtils;
import app.ui.ImageLoader;
import app.ui.SafHelper;
import app.ui.TimeUtils;

import admanager.AdManager;
import admanager.AdPlacement;

import adinfo.AdInfoFactory;

import logging.Logger2;

import dialog.ActivityUtils;

import core.AppContext;

public class MainHelper {

    private BaseActivity activity;

    public MainHelper(BaseActivity activity) {
        this.activity = activity;
    }

    /**
     * Callback target of fetchDeferredLink; a null result means there is nothing to open and is
     * ignored.
     */
    private void handleDeferredLink(AppLinkData appLinkData) {
        if (appLinkData == null) {
            return;
        }
        openUri(appLinkData.getTargetUri().toString());
    }

    /**
     * Runs on a background task because it sleeps 500 ms between showing the loading indicator and
     * routing the link.
     */
    private void openUri(String uri) {
        ThreadUtils.runInBackground(new Task2() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(uri)) {
                    return;
                }
                ActivityUtils.showLoading(activity, false);
                TimeUtils.sleep(500L);
                DeepLinkRouter.openUri(activity, FileUtils.toUri(uri.replace("memesticker", "https")), "fb_deeplink");
                ActivityUtils.hideLoading(activity, 1000);
            }
        }, 0);
    }

    /**
     * Starts WAIntentService only when FeatureGate allows it, scoped-storage APIs are not in use
     * and the app is in the foreground. Any Throwable is logged and reported rather than thrown,
     * so activate still runs its remaining steps.
     */
    private void startWaService() {
        try {
            if (!FeatureGate.isEnabled()) {
                return;
            }
            if (SafHelper.isScopedStorageApi() || !AppForegroundChecker.isAppInForeground()) {
                return;
            }
            activity.startService(new Intent(activity, WAIntentService.class));
        } catch (Throwable e) {
            Logger2.warn("MainHelper", "startService: ", e);
            CrashReporter.recordException2(e);
        }
    }

    /**
     * The branches are ordered and the first two return, so a "deep_link" Uri wins over a shared
     * picture, and tab or pack handling runs only when neither is present. Each handled extra is
     * removed, or the activity's intent is cleared, so the same intent is not acted on twice.
     */
    public void handleIntent(Intent incoming) {
        ThreadUtils.runInBackground(new Task2() {
            @Override
            public void run() {
                if (incoming == null) {
                    return;
                }
                if (incoming.getParcelableExtra("deep_link") instanceof Uri) {
                    ActivityUtils.showLoading(activity, false);
                    TimeUtils.sleep(500L);
                    // A missing or empty "link_type" falls back to "intent" as the source passed
                    // to DeepLinkRouter.
                    String linkType = incoming.getStringExtra("link_type");
                    if (TextUtils.isEmpty(linkType)) {
                        linkType = "intent";
                    }
                    DeepLinkRouter.openUri(activity, incoming.getParcelableExtra("deep_link"), linkType);
                    // Removed after routing so a repeat call with this intent skips the deep-link
                    // branch.
                    incoming.removeExtra("deep_link");
                    ActivityUtils.hideLoading(activity, 1000);
                    return;
                }
                // A picture shared from another app opens the photo cut maker, once.
                if (incoming.getParcelableExtra("shareFromOther") instanceof Uri) {
                    PhotoCutActivity.start(activity, incoming.getParcelableExtra("shareFromOther"));
                    incoming.removeExtra("shareFromOther");
                    return;
                }
                if (activity instanceof MainActivity) {
                    // hasExtra is checked first, so the pack_list_content default applies only
                    // when "index" holds a non-int value.
                    if (incoming.hasExtra("index")) {
                        ((MainActivity) activity).openTab(incoming.getIntExtra("index", R.id.pack_list_content));
                        // Clearing the activity's intent means a later getIntent() yields null,
                        // which the null check at the top of run treats as nothing to do.
                        activity.setIntent(null);
                    }
                }
                if (activity instanceof StyleActivity) {
                    if (incoming.hasExtra("pe_selected_pack")) {
                        Parcelable pack = incoming.getParcelableExtra("pe_selected_pack");
                        ContentOpener.openPackObject(activity, pack, "local_list");
                        activity.setIntent(null);
                    }
                }
            }
        }, 0);
    }

    /**
     * Any id not listed, such as pack_list_content, keeps the default "Packs"; chat_content and
     * group_content both give "Group". For example, personal_content returns "Stickers".
     */
    public String getPageName(int pageId) {
        String pageName = "Packs";
        switch (pageId) {
            case R.id.animate_content:
                pageName = "Animate";
                break;
            case R.id.chat_content:
            case R.id.group_content:
                pageName = "Group";
                break;
            case R.id.explore_content:
                pageName = "Explore";
                break;
            case R.id.gacha_content:
                pageName = "Gacha";
                break;
            case R.id.maker_content:
                pageName = "Maker";
                break;
            case R.id.mine_content:
                pageName = "Mine";
                break;
            case R.id.msg_content:
                pageName = "Message";
                break;
            case R.id.personal_content:
                pageName = "Stickers";
                break;
            case R.id.text_content:
                pageName = "Text";
                break;
        }
        return pageName;
    }

    /**
     * Any exception from the SDK call is swallowed so a failed fetch does not stop activate.
     */
    public void fetchDeferredLink() {
        try {
            AppLinkData.fetchDeferredAppLinkData(activity, appLinkData -> handleDeferredLink(appLinkData));

        } catch (Exception ignored) {

        }
    }

    /**
     * Order of start-up: LittleBoyService is started with a 15000 argument, the deferred link is
     * fetched, sticker, pack and gallery helpers are initialised, the float is shown,
     * WAIntentService may start, and last the "main_actived" flag is set.
     */
    public void activate() {
        LittleBoyService.startDelayed(activity, 15000);
        fetchDeferredLink();
        LocalStickerHelper.initReportStickers();
        PackBoxHelper.init();
        GalleryScanner.scheduleScan();
        SFloatHelper.showFloat(activity);
        startWaService();
        AppContext.put("main_actived", Boolean.TRUE);
    }

    /**
     * Reverses the float and flag from activate and trims the image cache.
     */
    public void deactivate() {
        SFloatHelper.dismissFloat(activity);
        AppContext.remove("main_actived");
        ImageLoader.trimImageCache();
    }

    public void initAppState() {
        // Preloads two ads at once: one for the placement id from AdPlacement and one for "sgb1".
        AdManager.getInstance().preload(AdInfoFactory.create(AdPlacement.getPlacementId()), AdInfoFactory.create("sgb1"));
        SFloatHelper.revealInternal(activity, true, StickerConfig.state.isPrimaryEnabled());
    }
}
