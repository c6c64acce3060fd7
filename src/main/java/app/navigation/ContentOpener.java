/*
 * Builds and starts intents for the app's screens: bookmarks, cards, pack details, sticker
 * details, user pages, and deep links handed to MainActivity. The pack and sticker paths run
 * inside ThreadUtils tasks, and openPackById and openStickerInternal check local storage or online
 * APIs before deciding whether to open anything. Pack and sticker intents are saved in AppContext
 * under "last_intent" before shouldBlockForAd runs. If a page-change ad is shown the activity is
 * not started, leaving the saved intent for openLastIntent. The many openSticker overloads all end
 * in openStickerInternal.
 */
package app.navigation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import app.task.Task2;
import task.Task3;

import com.calrolin.uc.User;
import com.calrolin.common.data.ModelParser;
import com.calrolin.common.utils.ThreadUtils;
import com.bratelio.sticker.moudle.cards.CardActivity;
import com.bratelio.sticker.moudle.detail.PackDetail2Activity;
import com.bratelio.sticker.moudle.detail.LanleZaDetailsActivity;
import com.bratelio.sticker.moudle.main.MainActivity;
import com.bratelio.sticker.moudle.main.style.bookmark.StyleBookmarkDetailActivity;
import com.bratelio.sticker.moudle.stickers.detail.StickerDetailActivity;
import com.bratelio.sticker.moudle.stickers.detail.StickerDetailStyle1Activity;
import com.bratelio.sticker.moudle.user.UserDetailActivity;
import com.bratelio.sticker.pojo.OnlineBookmark;
import com.bratelio.sticker.pojo.OnlineStickerPack;
import com.bratelio.sticker.pojo.StickerDetailPreLoadData;
import com.bratelio.sticker.pojo.StickerPack;
import com.bratelio.sticker.pojo.VirtualSticker;

import java.util.ArrayList;

import api.OnlinePackApi;
import api.StickerApi;

import adsupport.AdPreloader;
import app.base.StickerConfig;
import app.blocklist.PageChangeAdManager;
import files.FileEntry;
import app.config.RemoteConfigLoader;
import core.AppContext;
import logging.Logger2;
import storage.LocalPackStore;
import app.ui.StringUtils;

/**
 * Static utility for launching content activities from anywhere in the app.
 */
public class ContentOpener {

    /**
     * Returns whatever saveLastIntent stored last; a missing value or a non-Intent value yields
     * null.
     */
    private static Intent lastIntent() {
        Object val = AppContext.get("last_intent");
        return (val instanceof Intent) ? (Intent) val : null;
    }

    public static Class<?> getDetailActivityClass() {
        // A remote-config style of 1 selects the style-1 detail screen; any other value selects
        // the default one.
        int styleType = RemoteConfigLoader.getInstance().getStickerOperationStyle().getStyle();
        return styleType == 1
                ? StickerDetailStyle1Activity.class
                : StickerDetailActivity.class;
    }

    /**
     * Opens a bookmark activity by bookmark ID.
     */
    public static void openBookmarkById(Context context, String bookmarkId, String location) {
        // Only the id is known, so the bookmark is a stub: the id fills both id slots and the
        // other fields are empty, zero or null. It reaches the screen as JSON.
        if (StringUtils.isEmptyText(bookmarkId)) return;
        try {
            OnlineBookmark bm = new OnlineBookmark(
                    bookmarkId, "", null, 0L, 0L, null, null, null, null,
                    new ArrayList<>(), bookmarkId, 0);
            Intent intent = new Intent(context, StyleBookmarkDetailActivity.class);
            intent.putExtra("portal", location);
            intent.putExtra("bookmark_info", bm.toJson());
            // NEW_TASK is set unconditionally, so this works even from a non-Activity context.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ContextCompat.startActivity(context, intent, new Bundle());
        } catch (Throwable t) {
            // Failures are logged and swallowed, so callers never see an exception from here.
            Logger2.log("ContentOpener", "openCollections : " + t.getMessage());
        }
    }

    /**
     * Opens the card activity.
     */
    public static void openCard(Context context, String itemId, Uri uri,
                                String location, Bundle extras) {
        if (TextUtils.isEmpty(itemId)) return;
        try {
            Intent intent = new Intent(context, CardActivity.class);
            intent.putExtra("portal", location);
            intent.putExtra("id", itemId);
            // The style query parameter is parsed as an Integer. A null uri, or a missing or
            // non-numeric style, throws; the catch below logs it and no activity starts.
            intent.putExtra("style", Integer.valueOf(uri.getQueryParameter("style")));
            // putExtras runs after the fixed extras, so a caller's bundle with a "portal", "id" or
            // "style" key replaces those values.
            if (extras != null) {
                intent.putExtras(extras);
            }
            // Only a non-Activity context needs a new task; from an Activity the card opens in the
            // current task.
            if (!(context instanceof Activity)) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            ContextCompat.startActivity(context, intent, new Bundle());
        } catch (Exception e) {
            Logger2.log("ContentOpener", e.getMessage());
        }
    }

    /**
     * Opens a bookmark activity with the full Bookmark object.
     */
    public static void openBookmark(Context context, OnlineBookmark bookmark, String location) {
        if (bookmark == null) return;
        try {
            Intent intent = new Intent(context, StyleBookmarkDetailActivity.class);
            intent.putExtra("portal", location);
            intent.putExtra("bookmark_info", bookmark.toJson());
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ContextCompat.startActivity(context, intent, new Bundle());
        } catch (Throwable t) {
            Logger2.log("ContentOpener", "openCollections : " + t.getMessage());
        }
    }

    /**
     * Re-launches the last saved content intent.
     */
    public static void openLastIntent(Context context) {
        // The saved intent is started again as is, without another shouldBlockForAd check.
        Intent last = lastIntent();
        if (last != null) {
            ContextCompat.startActivity(context, last, new Bundle());
        }
    }

    /**
     * Hands the deep link to MainActivity, unless the caller already is MainActivity.
     */
    public static void openDeepLink(final Context context, final Uri deepLinkUri, final String location) {
        // The work is posted through ThreadUtils with zero delay, so all checks and the launch
        // happen inside the task, not in the calling frame.
        ThreadUtils.postDelayed(new Task2() {
            @Override
            public void run() {
                if (deepLinkUri == null) return;
                // A deep link raised from MainActivity itself is ignored rather than relaunching
                // MainActivity over itself.
                if (context instanceof MainActivity) return;

                try {
                    deepLinkUri.getQueryParameter("path");
                    Intent intent = new Intent(context, MainActivity.class);
                    intent.putExtra("deep_link", deepLinkUri);
                    if (!(context instanceof Activity)) {
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                    ContextCompat.startActivity(context, intent, new Bundle());
                } catch (Exception e) {
                    Logger2.log("ContentOpener", e.getMessage());
                }
            }
        }, 0L);
    }

    /**
     * Opens the detail page of a local or online pack object.
     */
    public static void openPackObject(Context context, final Object packObj, final String location) {
        // Only StickerPack and OnlineStickerPack objects are opened; anything else, including
        // null, is dropped without a log.
        ThreadUtils.postTimed(new Task3() {
            @Override
            public void execute() {
                if (packObj instanceof StickerPack || packObj instanceof OnlineStickerPack) {
                    startPackDetail(context, packObj, null, location);
                }
            }
        }, 0L, 0L);
    }

    /**
     * Starts the pack detail activity.
     */
    public static void startPackDetail(Context context, Object packObj,
                                       String prelocalPackPath, String portalId) {
        try {
            // -1 marks the HD and animation flags as unknown; only online packs supply real
            // values.
            int isToonDefa = -1;
            int isAnimDefa = -1;
            if (packObj instanceof OnlineStickerPack) {
                isToonDefa = ((OnlineStickerPack) packObj).getIsHD();
                isAnimDefa = ((OnlineStickerPack) packObj).getAnim();
            }
            // A null context falls back to the application context, which is one reason NEW_TASK
            // is always set below.
            if (context == null) {
                context = AppContext.getContext();
            }
            Intent intent;
            // Style A or B of the default sticker type selects LanleZaDetailsActivity; every other
            // type selects PackDetail2Activity.
            if (StickerConfig.defaultType.isStyleA() || StickerConfig.defaultType.isStyleB()) {
                intent = new Intent(context, LanleZaDetailsActivity.class);
            } else {
                intent = new Intent(context, PackDetail2Activity.class);
            }
            // The pack object itself is not put in the intent. It is stored in AppContext under a
            // fixed key and the intent carries that key, so each new call overwrites the
            // previously stored pack.
            String cookie = "trans_pack_data";
            AppContext.put(cookie, packObj);
            intent.putExtra("trans_pack", cookie);
            intent.putExtra("trans_pack_portal", portalId);
            intent.putExtra("isHd", isToonDefa);
            intent.putExtra("isAnim", isAnimDefa);
            intent.putExtra("portal", portalId);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (!TextUtils.isEmpty(prelocalPackPath)) {
                intent.putExtra("TRANS_OBJ_PRE_LOCAL_ID", prelocalPackPath);
            }
            // The intent is saved before the ad check, so it stays available to openLastIntent
            // even when the launch is blocked.
            saveLastIntent(intent);
            if (!shouldBlockForAd()) {
                ContextCompat.startActivity(context, intent, new Bundle());
            }
        } catch (Throwable t) {
            Logger2.log("ContentOpener", t.getMessage());
        }
    }

    /**
     * Opens a pack by its identifier string.
     */
    public static void openPackById(final Context context, final String packId, final String location) {
        ThreadUtils.postDelayed(new Task2() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(packId)) return;

                Logger2.log("ContentOpener", "openPack " + packId + ", portal:" + location);

                // A null context falls back to the application context before any storage lookup.
                Context ctx = context != null ? context : AppContext.getContext();
                // The local store is tried first; OnlinePackApi is queried only when no local pack
                // exists, and a null online answer ends the call silently.
                StickerPack localPack = LocalPackStore.loadPack(ctx, packId);
                if (localPack != null) {
                    openPackObject(ctx, localPack, location);
                    return;
                }

                OnlineStickerPack onlinePack = OnlinePackApi.loadOnlinePackInfo(packId, 10000L);
                if (onlinePack == null) return;

                Logger2.log("ContentOpener", "openPack " + onlinePack.getIdentifier());
                openPackObject(ctx, onlinePack, location);
            }
        }, 0L);
    }

    /**
     * Opens the sticker detail page.
     */
    public static void openStickerDefault(Context context, String stickerId, String location) {
        // Chains through openStickerQuick, openStickerSimple and openStickerPreloaded with
        // isOfficial true, reaching openStickerInternal with -1 for both flags.
        openStickerQuick(context, stickerId, true, location);
    }

    /**
     * Opens the sticker detail page with the given HD and animation flags.
     */
    public static void openStickerSized(Context context, String stickerId, String source, int popularity, int score) {
        // popularity and score land in openStickerInternal's isToon and isAnim slots and are sent
        // as the "isHd" and "isAnim" extras; source becomes the portal.
        openStickerInternal(context, stickerId, null, null, true, source, null, popularity, score);
    }

    /**
     * Opens the sticker detail page with a template id, document name and preload data.
     */
    public static void openStickerPreloaded(Context context, String stickerId, String templateId,
                                            String fileName, boolean isOfficial, String location,
                                            StickerDetailPreLoadData preloadData) {
        // Both flags are passed as -1, meaning unknown.
        openStickerInternal(context, stickerId, templateId, fileName, isOfficial, location, preloadData, -1, -1);
    }

    public static void openStickerInternal(final Context context, final String itemId, final String templateId,
                                           final String displayName, final boolean isOfficial,
                                           final String location, final StickerDetailPreLoadData preloadData,
                                           final int isToon, final int isAnim) {
        ThreadUtils.postDelayed(new Task2() {
            @Override
            public void run() {
                Logger2.log("ContentOpener", "openSticker. id: " + itemId + ", portal: " + location);

                // The id is logged before this empty check, so empty ids still appear in the log.
                // In the check below, StickerApi is called only for an official sticker with no
                // cached FileEntry, because the earlier conditions short-circuit. For example, an
                // official sticker that is uncached and whose info comes back null opens nothing.
                if (TextUtils.isEmpty(itemId)) return;

                // Uncached stickers that must be checked online are only opened when their info loads
                if (FileEntry.find(itemId).isCached() || !isOfficial
                        || StickerApi.getStickerInfo(itemId, 10000L) != null) {

                    Context ctx = context == null ? AppContext.getContext() : context;
                    try {
                        Intent intent = new Intent(ctx, getDetailActivityClass());
                        intent.putExtra("sticker", itemId);

                        // Only with the "tenor" portal and preload data is a VirtualSticker built
                        // from the preload URLs, using itemId as its tenor id.
                        if ("tenor".equals(location) && preloadData != null) {
                            VirtualSticker vs = new VirtualSticker(preloadData.getUrl());
                            vs.setSecondPath(preloadData.getSecondUrl());
                            vs.setTenorId(itemId);
                            intent.putExtra("virtualSticker", vs);
                        }

                        intent.putExtra("portal", location);
                        intent.putExtra("templateId", templateId);
                        intent.putExtra("isHd", isToon);
                        intent.putExtra("isAnim", isAnim);

                        // docName is added only when displayName has text; templateId is put even
                        // when null.
                        if (!StringUtils.isEmptyText(displayName)) {
                            intent.putExtra("docName", displayName);
                        }

                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // The intent is saved before the ad check, as in startPackDetail.
                        saveLastIntent(intent);
                        if (!shouldBlockForAd()) {
                            ContextCompat.startActivity(ctx, intent, new Bundle());
                        }
                    } catch (Throwable t) {
                        Logger2.log("ContentOpener", t.getMessage());
                    }
                }
            }
        }, 0L);
    }

    /**
     * Opens the sticker detail page with a template id.
     */
    public static void openStickerSimple(Context context, String stickerId, String templateId,
                                         boolean isOfficial, String location) {
        // Forwards with no display name and no preload data.
        openStickerPreloaded(context, stickerId, templateId, null, isOfficial, location, null);
    }

    /**
     * Opens with preloaded data and template id.
     */
    public static void openStickerWithPreload(Context context, String stickerId, String templateId,
                                              boolean isOfficial, String location,
                                              StickerDetailPreLoadData preloadData) {
        // Forwards with no display name.
        openStickerPreloaded(context, stickerId, templateId, null, isOfficial, location, preloadData);
    }

    /**
     * Opens the sticker detail page.
     */
    public static void openStickerQuick(Context context, String stickerId, boolean isOfficial, String location) {
        // Forwards with no template id.
        openStickerSimple(context, stickerId, null, isOfficial, location);
    }

    /**
     * Opens the sticker detail page with the given HD and animation flags.
     */
    public static void openStickerWithSize(Context context, String stickerId, boolean isOfficial,
                                           String location, int popularity, int score) {
        // Unlike openStickerSized, isOfficial comes from the caller; popularity and score again
        // become the HD and animation extras.
        openStickerInternal(context, stickerId, null, null, isOfficial, location, null, popularity, score);
    }

    public static void openUserDetail(Context context, String userId, String location) {
        if (TextUtils.isEmpty(userId)) return;
        try {
            // The User carries only its id, and "valid" false goes with it.
            User user = new User();
            user.setId(userId);
            Intent intent = new Intent(context, UserDetailActivity.class);
            intent.putExtra("info", ModelParser.model2Json(user));
            intent.putExtra("valid", false);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ContextCompat.startActivity(context, intent, new Bundle());
        } catch (Throwable t) {
            Logger2.log("ContentOpener", t.getMessage());
        }
    }

    private static void saveLastIntent(Intent intent) {
        AppContext.put("last_intent", intent);
    }

    /**
     * Asks PageChangeAdManager to show a page-change ad on the activity DeepLinkRouter holds; with
     * no holder, nothing is shown. Ad preloading is paused when an ad blocks and unpaused
     * otherwise, so every launch attempt resets the pause flag.
     */
    private static boolean shouldBlockForAd() {
        boolean shouldBlock = false;
        BaseActivity adHolder = DeepLinkRouter.getCurrentHolder();
        if (adHolder != null) {
            shouldBlock = PageChangeAdManager.showPageChangeAd(adHolder);
        }
        AdPreloader.setPreloadPaused(shouldBlock);
        return shouldBlock;
    }
}
