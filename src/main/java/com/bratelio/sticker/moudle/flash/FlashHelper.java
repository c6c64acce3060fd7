/*
 * Picks the first screen to open after the splash and fills its intent from how the app was
 * launched. The constructor fixes the target activity once. buildLaunchIntent then records the
 * launch portal and forwards a shared picture. It tries three sources in order: a link in the
 * intent data or from the dynamic link lookup, a push deep link, and a pinned notification tap.
 * When one matches it writes deep_link and link_type extras and turns enable_ad off. Every call
 * mutates the same launchIntent object, so extras from one call remain for the next. Separate
 * methods record that permission prompts were shown and decide whether to show them again.
 */
package com.bratelio.sticker.moudle.flash;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;

import com.bratelio.sticker.moudle.guide.GuidePageActivity;
import com.bratelio.sticker.moudle.main.MainActivity;
import com.bratelio.sticker.moudle.main.MarketActivity;
import com.bratelio.sticker.moudle.main.StyleActivity;

import app.base.StickerConfig;
import app.blocklist.FeatureGate;
import app.blocklist.PageChangeAdManager;
import app.ui.CollectionUtils2;
import app.ui.FileUtils;
import app.ui.StringUtils;
import com.calrolin.common.utils.ThreadUtils;
import app.sticker2.StickerPrefs;
import api.OnlinePackApi;

import style.ConfigState;

import java.io.File;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import analytics.Analytics;
import analytics.EventParams;

import logging.Logger2;

import dynamiclink.DynamicLinkData;
import dynamiclink.DynamicLinks;

import core.AppContext;

import storage.KeyValueStore;

import storage.LocalPackStore;

/**
 * Handles deep-link parsing, portal tracking, and permission flags for FlashActivity.
 */
class FlashHelper {

    /**
     * Target intent chosen in the constructor; every later method writes extras into this one
     * instance, and buildLaunchIntent returns it rather than a copy.
     */
    private final Intent launchIntent;
    /**
     * Used as the context for analytics and new intents, and as the lifecycle owner of the dynamic
     * link listeners.
     */
    private final FlashActivity activity;

    /**
     * A first run (guide not read yet, outside market mode) goes to the guide. Otherwise a style
     * default type takes precedence over market mode, and MainActivity is the target only when
     * neither applies.
     */
    FlashHelper(FlashActivity activity, Handler handler) {
        this.activity = activity;
        if (!KeyValueStore.getInstance().getBoolean("guide_have_read") && !ConfigState.isMarketMode()) {
            this.launchIntent = new Intent(activity, GuidePageActivity.class);
        } else if (StickerConfig.defaultType.isStyle()) {
            this.launchIntent = new Intent(activity, StyleActivity.class);
        } else if (ConfigState.isMarketMode()) {
            this.launchIntent = new Intent(activity, MarketActivity.class);
        } else {
            this.launchIntent = new Intent(activity, MainActivity.class);
        }
    }

    // ---- Permissions ----

    void setNotifPermissionRequested() {
        // Persisted, so needsNotifPermission returns false on every later launch whether or not
        // the user granted the permission.
        KeyValueStore.getInstance().put("flash_notif_request_permission", true);
    }

    /**
     * Persisted, so needsPermission returns false on every later launch whatever the user chose.
     */
    void setPermissionRequested() {
        KeyValueStore.getInstance().put("flash_request_permission", true);
    }

    /**
     * True only when no notification prompt has been recorded, the device runs API 33 (TIRAMISU)
     * or later where POST_NOTIFICATIONS is a runtime permission, and the permission is not held;
     * older devices always get false.
     */
    boolean needsNotifPermission() {
        if (KeyValueStore.getInstance().getBoolean("flash_notif_request_permission")) {
            return false;
        }
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                && !FeatureGate.hasPermission(Manifest.permission.POST_NOTIFICATIONS);
    }

    /**
     * Same rule for storage: once setPermissionRequested has stored its flag this returns false,
     * otherwise it returns true exactly when storage permission is missing.
     */
    boolean needsPermission() {
        if (KeyValueStore.getInstance().getBoolean("flash_request_permission")) {
            return false;
        }
        return !FeatureGate.hasStoragePermission();
    }

    /**
     * Deletes the stickers/export and stickers/import folders under external storage.
     * markFirstSeen is evaluated first in the condition, so it is called even when storage
     * permission is absent. Any Throwable from the check or the deletes is swallowed, so start-up
     * continues.
     */
    void cleanExportDirs() {
        try {
            if (StickerPrefs.markFirstSeen("clean_dir") && FeatureGate.hasStoragePermission()) {
                FileUtils.deleteRecursively(Environment.getExternalStorageDirectory() + File.separator + "stickers/export");
                FileUtils.deleteRecursively(Environment.getExternalStorageDirectory() + File.separator + "stickers/import");
            }
        } catch (Throwable ignore) {
        }
    }

    // ---- Intent building ----

    Intent buildLaunchIntent(Intent intent) {
        // Portal reporting runs before the null check and reads only the action and data.
        // enable_ad is set to true at the start of each call; each link branch below sets it to
        // false and returns early.
        reportPortal(intent);
        launchIntent.putExtra("enable_ad", true);
        if (intent == null) {
            return launchIntent;
        }
        // A picture shared from another app goes on to the next screen, which opens the photo cut
        // maker on it.
        if (intent.hasExtra("shareFromOther")) {
            launchIntent.putExtra("shareFromOther", (Uri) intent.getParcelableExtra("shareFromOther"));
        }

        // The lookup gets a copy of the incoming intent. A short link directly in the intent data
        // wins; otherwise this blocks for the asynchronous dynamic link result before the extras
        // are examined.
        if (tryHandleDynamicLink(new Intent(intent))) {
            Analytics.logEventParams(activity, "Flash",
                    Analytics.newParams().put("portal", "dynamic_link").build(), "Open");
            launchIntent.putExtra("enable_ad", false);
            return launchIntent;
        }

        // Without extras, only the plain launch portal event is logged.
        if (intent.getExtras() != null && intent.getExtras().keySet() != null) {
            // Push deep link: the deep_link extra is parsed only when from_resident is absent. If
            // parsing throws or handleShortLink returns false (for example for a /u/ path),
            // nothing returns here. The flow then falls through to the from_resident check and the
            // generic portal event.
            if (intent.getExtras().keySet().contains("deep_link")
                    && !intent.getExtras().keySet().contains("from_resident")) {
                try {
                    Logger2.info("FlashHelper", "parseIntent: " + intent.getExtras().getString("deep_link"));
                    Uri uri = FileUtils.parseUri(intent.getExtras().getString("deep_link"));
                    if (handleShortLink(uri, "push")) {
                        Analytics.logEvent(activity, "Flash", "Deep", "Link", "Open");
                        Analytics.logEventParams(activity, "Flash",
                                Analytics.newParams().put("portal", "push").build(), "Open");
                        launchIntent.putExtra("enable_ad", false);
                        return launchIntent;
                    }
                } catch (Exception ignore) {
                }
            }

            // Pinned notification tap: unlike the push branch, this returns with ads disabled
            // whether or not handleShortLink matched. It records has_click_resident_noti and logs
            // the residentType extra. An exception here is logged, and control falls through to
            // the generic portal event.
            if (intent.getExtras() != null && intent.getExtras().keySet().contains("from_resident")) {
                try {
                    Uri uri = FileUtils.parseUri(intent.getExtras().getString("deep_link"));
                    handleShortLink(uri, "noti_pin");
                    Analytics.logEventParams(activity, "Flash",
                            Analytics.newParams().put("portal", "noti_pin").build(), "Open");
                    String type = intent.getStringExtra("residentType");
                    Analytics.logEventParams(activity, "Noti",
                            new EventParams().withResidentType(type), "Pin", "Click");
                    Logger2.info("FlashHelper", "onCreate: open id stickerId: "
                            + intent.getExtras().getString("stickerId")
                            + " packId " + intent.getExtras().getString("packId")
                            + " type " + type);
                    KeyValueStore.getInstance().put("has_click_resident_noti", true);
                    launchIntent.putExtra("enable_ad", false);
                    return launchIntent;
                } catch (Exception e) {
                    Logger2.info("FlashHelper", "parseIntent: " + e);
                }
            }

            // Fallback event uses the caller-supplied portal extra, or launch when that extra is
            // null or empty.
            String portal = intent.getStringExtra("portal");
            Analytics.logEventParams(activity, "Flash",
                    Analytics.newParams().put("portal", TextUtils.isEmpty(portal) ? "launch" : portal).build(),
                    "Open");
        } else {
            Analytics.logEventParams(activity, "Flash",
                    Analytics.newParams().put("portal", "launch").build(), "Open");
        }
        return launchIntent;
    }

    // ---- Link parsing ----

    private void parseDynamicLink(AtomicBoolean linkResult, ThreadUtils.CountDownGate countDownGate, DynamicLinkData pendingDynamicLinkData) {
        // Success callback: a non-null result always counts as a link. Example: path /p/abc opens
        // pack abc and sets link_type dynamic_p; an empty path still stores deep_link and gives
        // link_type dynamic_. A null result means no pending link.
        if (pendingDynamicLinkData != null) {
            Uri deepLink = pendingDynamicLinkData.getLink();
            List<String> pathSegments = deepLink.getPathSegments();
            if (pathSegments.size() >= 2 && TextUtils.equals(pathSegments.get(0), "p") && !TextUtils.isEmpty(pathSegments.get(1))) {
                openPackFromLink(pathSegments.get(1));
            }
            launchIntent.putExtra("deep_link", deepLink);
            launchIntent.putExtra("link_type", "dynamic_" + (pathSegments.isEmpty() ? "" : pathSegments.get(0)));
            Logger2.info("FlashHelper", "parseDynamicLink: " + deepLink);
            linkResult.set(true);
        } else {
            Logger2.info("FlashHelper", "no link");
            linkResult.set(false);
        }
        // Counted down on both paths, so the thread waiting in tryHandleDynamicLink is released.
        countDownGate.countDown();
    }

    /**
     * Failure callback leaves linkResult false and still releases the gate.
     */
    private static void onDynamicLinkFailed(AtomicBoolean linkResult, ThreadUtils.CountDownGate countDownGate, Exception e) {
        Logger2.info("FlashHelper", "failed = " + e.getMessage());
        linkResult.set(false);
        countDownGate.countDown();
    }

    private boolean tryHandleDynamicLink(Intent intent) {
        // A short link in the intent data is handled synchronously, without waiting on the dynamic
        // link service.
        if (handleShortLink(intent.getData(), "link")) {
            return true;
        }

        // A one-count gate plus an AtomicBoolean carry the listener result back to this thread;
        // the listeners are bound to the activity.
        ThreadUtils.CountDownGate countDownGate = ThreadUtils.createGate(1);
        AtomicBoolean linkResult = new AtomicBoolean(false);
        DynamicLinks.getInstance().getDynamicLink(intent)
                .addOnSuccessListener(
                        activity,
                        pendingDynamicLinkData -> parseDynamicLink(linkResult, countDownGate, pendingDynamicLinkData))
                .addOnFailureListener(
                        activity,
                        e -> onDynamicLinkFailed(linkResult, countDownGate, e));
        // Waits until a listener counts down or the 3000 timeout given to await passes. On timeout
        // linkResult is still false, so the launch proceeds as a plain launch.
        countDownGate.await(3000);

        return linkResult.get();
    }

    /**
     * Only packs missing from local storage are requested online, with 0L as the second argument.
     */
    private void openPackFromLink(String packId) {
        if (LocalPackStore.getPack(AppContext.getContext(), packId) != null) {
            return;
        }
        OnlinePackApi.loadOnlinePackInfo(packId, 0L);
    }

    /**
     * Matches paths of at least two segments whose first is a route letter and whose second is
     * non-empty, writing deep_link and link_type as type + _short_ + route. Example: /s/xyz with
     * type push gives push_short_s and true. Only p and s return true, and p also opens the pack.
     * u, c, q, m, b and xp write the same extras yet return false.
     */
    private boolean handleShortLink(Uri deepLink, String type) {
        if (deepLink != null && deepLink.getPathSegments().size() >= 2) {
            List<String> pathSegments = deepLink.getPathSegments();
            if (TextUtils.equals(pathSegments.get(0), "p") && !TextUtils.isEmpty(pathSegments.get(1))) {
                openPackFromLink(pathSegments.get(1));
                launchIntent.putExtra("deep_link", deepLink);
                launchIntent.putExtra("link_type", type + "_short_p");
                return true;
            }
            if (TextUtils.equals(pathSegments.get(0), "s") && !TextUtils.isEmpty(pathSegments.get(1))) {
                launchIntent.putExtra("deep_link", deepLink);
                launchIntent.putExtra("link_type", type + "_short_s");
                return true;
            }
            if (TextUtils.equals(pathSegments.get(0), "u") && !TextUtils.isEmpty(pathSegments.get(1))) {
                launchIntent.putExtra("deep_link", deepLink);
                launchIntent.putExtra("link_type", type + "_short_u");
            } else if (TextUtils.equals(pathSegments.get(0), "c") && !TextUtils.isEmpty(pathSegments.get(1))) {
                launchIntent.putExtra("deep_link", deepLink);
                launchIntent.putExtra("link_type", type + "_short_c");
            } else if (TextUtils.equals(pathSegments.get(0), "q") && !TextUtils.isEmpty(pathSegments.get(1))) {
                launchIntent.putExtra("deep_link", deepLink);
                launchIntent.putExtra("link_type", type + "_short_q");
            } else if (TextUtils.equals(pathSegments.get(0), "m") && !TextUtils.isEmpty(pathSegments.get(1))) {
                launchIntent.putExtra("deep_link", deepLink);
                launchIntent.putExtra("link_type", type + "_short_m");
            } else if (TextUtils.equals(pathSegments.get(0), "b") && !TextUtils.isEmpty(pathSegments.get(1))) {
                launchIntent.putExtra("deep_link", deepLink);
                launchIntent.putExtra("link_type", type + "_short_b");
            } else if (TextUtils.equals(pathSegments.get(0), "xp") && !TextUtils.isEmpty(pathSegments.get(1))) {
                launchIntent.putExtra("deep_link", deepLink);
                launchIntent.putExtra("link_type", type + "_short_xp");
            }
        }
        return false;
    }

    /**
     * Logs one Portal event derived from the action; a null intent or an empty action logs
     * nothing.
     */
    private void reportPortal(Intent intent) {
        if (intent == null) {
            return;
        }

        String action = intent.getAction();
        if (TextUtils.isEmpty(action)) {
            return;
        }

        String portal;
        // ACTION_MAIN with extras carrying google.message_id or push counts as a push open and
        // calls PageChangeAdManager.forcePreload. Other extras give launcher_other, and no extras
        // gives launcher.
        if (StringUtils.containsAny(action, Intent.ACTION_MAIN)) {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                if (CollectionUtils2.containsItem(extras.keySet(), "google.message_id")
                        || CollectionUtils2.containsItem(extras.keySet(), "push")) {
                    portal = "push";
                    PageChangeAdManager.forcePreload();
                } else {
                    portal = "launcher_other";
                }
            } else {
                portal = "launcher";
            }
        } else if (StringUtils.containsAny(action, Intent.ACTION_VIEW)) {
            // ACTION_VIEW is classified by the prefix of the data string, which is unknown when
            // data is null: the listed web hosts give http, the meme scheme gives meme, and
            // anything else gives view_other.
            String dataString = intent.getData() != null ? intent.getData().toString() : "unknown";
            if (StringUtils.startsWithText(dataString, "https://getsticker.com")
                    || StringUtils.startsWithText(dataString, "http://sticker.style")
                    || StringUtils.startsWithText(dataString, "http://sticker.style")) {
                portal = "http";
            } else if (StringUtils.startsWithText(dataString, "meme://sticker.style")) {
                portal = "meme";
            } else {
                portal = "view_other";
            }
        } else {
            portal = "other";
        }
        Analytics.logEventParams(activity, "Flash",
                Analytics.newParams().put("portal", portal).build(), "Portal");
    }
}
