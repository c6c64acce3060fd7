/*
 * Starts sticker pack uploads and downloads through StickerPackOpener and fans their callbacks out
 * to pages. Each upload or download call gives the opener its own anonymous listener, which
 * records the pack under its identifier on onStart2 and forwards each event to the registered
 * listeners. That listener also logs analytics and drops the pack again on a terminal callback. A
 * pack counts as in flight only between onStart2 and that callback, and a repeated request for a
 * pack in flight starts nothing but replays a zero progress event so pages can show that it is
 * busy.
 */
package app.sticker2;

import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.calrolin.uc.UserCenter;
import com.bratelio.sticker.pojo.OnlineStickerPack;
import com.bratelio.sticker.pojo.StickerPack;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import analytics.Analytics;
import analytics.EventParams;
import app.collect.NullSafeHashMap;
import app.collect.NullSafeHashSet;
import app.config2.AppConfigProvider;
import app.ui.StringUtils;
import core.AppContext;
import logging.Logger2;
import locator.ServiceLocator;
import sticker.HotPackPrefs;
import sticker.StickerPackOpener;

/**
 * Tracks in-flight uploads and downloads by pack identifier and relays every callback to the
 * registered listeners. The collections are shared by public calls and callbacks, hence the
 * synchronized wrappers; the listener sets are copied on write, as a relay may still be
 * running one listener (a pack page's download waits there) when a page removes another.
 */
public class StickerCloudManager {
    /**
     * Keyed by pack identifier; a key is present only while that pack's upload is in flight.
     */
    private Map<String, StickerPack> uploadingPacks = Collections.synchronizedMap(new NullSafeHashMap<>());
    /**
     * Being a set, it keeps a single entry when the same listener is registered twice.
     */
    private Set<StickerListener.UploadListener<StickerPack>> uploadListeners = new CopyOnWriteArraySet<>();
    private Map<String, OnlineStickerPack> downloadingPacks = Collections.synchronizedMap(new NullSafeHashMap<>());
    private Set<StickerListener.DownloadListener<OnlineStickerPack>> downloadListeners = new CopyOnWriteArraySet<>();

    /**
     * Package-private; StickerManager.init creates the instance the app shares.
     */
    StickerCloudManager() {
    }

    /**
     * Builds one download analytics event. time_used gets a leading '-' when state is false, so a
     * failed run reports its formatted elapsed time as negative. Sources starting with push are
     * filed under Noti, and all others under Base. The last three fields are read from
     * AppConfigProvider again on each report.
     */
    private void reportDownload(String packId, boolean state, String source, String type, long start, String flag) {
        String timeUsed = (state ? "" : "-") + Analytics.formatDuration(System.currentTimeMillis() - start);
        String pageType = StringUtils.startsWithText(source, "push") ? "Noti" : "Base";
        Analytics.Builder content = Analytics.builder()
                .put("pack_id", packId)
                .put("result", state ? "success" : "failed")
                .put("source", source)
                .put("time_used", timeUsed)
                .put("type", type)
                .put("contentLang", String.valueOf(ServiceLocator.get(AppConfigProvider.class).getTimeout()))
                .put("firstIn", String.valueOf(ServiceLocator.get(AppConfigProvider.class).isPremium()))
                .put("firstDay", String.valueOf(ServiceLocator.get(AppConfigProvider.class).isVip()));
        // An empty flag, as on the success path, adds neither field; otherwise msg is the flag
        // with underscores turned to spaces, e.g. permission_failed gives permission failed.
        if (!TextUtils.isEmpty(flag)) {
            content.put("flag", flag).put("msg", flag.replace("_", " "));
        }
        Analytics.logEvent(AppContext.get(), pageType, content.build(), "Download", "Pack");
    }

    public void download(FragmentActivity activity, OnlineStickerPack pack) {
        // A pack becomes visible to this check only after its onStart2 has run. A repeated call
        // replays progress for every in-flight pack, not only this one, and then returns.
        if (downloadingPacks.containsKey(pack.getIdentifier())) {
            replayProgress();
            return;
        }
        // An allowSearch of 1 reports Public; any other value reports Private.
        String type = pack.getAllowSearch() == 1 ? "Public" : "Private";
        // Captured with packId, source and type before the opener runs, so every report from this
        // call uses these values, and time_used covers the whole wait from here.
        long start = System.currentTimeMillis();
        String packId = pack.getIdentifier();
        String source = pack.getExtras().getStringExtra("source");

        StickerPackOpener.openOnlineStickerPack(activity, pack, new StickerListener.DownloadListener<OnlineStickerPack>() {
            @Override
            public void onStart2(OnlineStickerPack pack1) {
                downloadingPacks.put(pack1.getIdentifier(), pack1);
                for (StickerListener listener : downloadListeners) {
                    // This calls the relay's own accepts, which returns true, so every registered
                    // download listener gets the event; a listener's own accepts is consulted only
                    // by replayProgress.
                    if (!accepts(pack1)) {
                        continue;
                    }
                    listener.onStart2(pack1);
                }
            }

            @Override
            public void onFailed(OnlineStickerPack pack1, Throwable throwable) {
                for (StickerListener listener : downloadListeners) {
                    if (!accepts(pack1)) {
                        continue;
                    }
                    listener.onFailed(pack1, throwable);
                }
                // Listeners are told before the pack is removed, so the pack still counts as in
                // flight while they run.
                reportDownload(packId, false, source, type, start, "failed");
                downloadingPacks.remove(pack1.getIdentifier());
            }

            @Override
            public void onProgress(OnlineStickerPack pack1, long current, long max) {
                Logger2.log("CloudManager", "onProcess: " + pack1.getIdentifier() + "; progress=" + current + "; total=" + max);
                for (StickerListener listener : downloadListeners) {
                    if (!accepts(pack1)) {
                        continue;
                    }
                    listener.onProgress(pack1, current, max);
                }
            }

            @Override
            public void onPermissionDenied(OnlineStickerPack pack1) {
                for (StickerListener listener : downloadListeners) {
                    if (!accepts(pack1)) {
                        continue;
                    }
                    listener.onPermissionDenied(pack1);
                }
                reportDownload(packId, false, source, type, start, "permission_failed");
                downloadingPacks.remove(pack1.getIdentifier());
            }

            @Override
            public boolean accepts(OnlineStickerPack downloadedPack) {
                return true;
            }

            @Override
            public void onDownloadFailed(OnlineStickerPack pack1) {
                for (StickerListener.DownloadListener<OnlineStickerPack> listener : downloadListeners) {
                    // Unlike the other callbacks, this one relays, reports and removes using the
                    // pack passed to download rather than the callback's argument.
                    if (!accepts(pack)) {
                        continue;
                    }
                    listener.onDownloadFailed(pack);
                }
                reportDownload(packId, false, source, type, start, "download_failed");
                downloadingPacks.remove(pack.getIdentifier());
            }

            @Override
            public void onDownloadSuccess(OnlineStickerPack pack1, StickerPack stickerPack) {
                for (StickerListener.DownloadListener<OnlineStickerPack> listener : downloadListeners) {
                    if (!accepts(pack1)) {
                        continue;
                    }
                    listener.onDownloadSuccess(pack1, stickerPack);
                }
                reportDownload(packId, true, source, type, start, "");
                HotPackPrefs.setUnactivatedPack(pack1.getIdentifier());
                downloadingPacks.remove(pack1.getIdentifier());
            }
        });
    }

    public boolean isUploading(StickerPack pack) {
        // A null pack or an empty identifier gives false without a lookup.
        if (pack == null || StringUtils.isEmptyText(pack.getIdentifier())) return false;
        return this.uploadingPacks.containsKey(pack.getIdentifier());
    }

    public void addListener(StickerListener listener) {
        // A listener that implements both interfaces lands only in the upload set, because that
        // branch is tested first, and one that implements neither is ignored. The casts are
        // unchecked, so the element type is not verified.
        if (listener instanceof StickerListener.UploadListener) {
            this.uploadListeners.add((StickerListener.UploadListener<StickerPack>) listener);
        } else if (listener instanceof StickerListener.DownloadListener) {
            this.downloadListeners.add((StickerListener.DownloadListener<OnlineStickerPack>) listener);
        }
    }

    /**
     * Sends onProgress with 0 and 0 for each upload and download in flight, to each listener whose
     * accepts takes that pack; upload and download call it to let pages redraw a transfer that is
     * already running.
     */
    public void replayProgress() {
        for (StickerPack pack : uploadingPacks.values()) {
            for (StickerListener listener : uploadListeners) {
                if (!listener.accepts(pack)) {
                    continue;
                }
                listener.onProgress(pack, 0, 0);
            }
        }
        for (OnlineStickerPack pack : downloadingPacks.values()) {
            for (StickerListener listener : downloadListeners) {
                if (!listener.accepts(pack)) {
                    continue;
                }
                listener.onProgress(pack, 0, 0);
            }
        }
    }

    public void removeListener(StickerListener listener) {
        // Uses the same branch order as addListener, so a listener is removed from the set it was
        // added to.
        if (listener instanceof StickerListener.UploadListener) {
            this.uploadListeners.remove(listener);
        } else if (listener instanceof StickerListener.DownloadListener) {
            this.downloadListeners.remove(listener);
        }
    }

    public void upload(FragmentActivity activity, StickerPack pack, boolean isPrivate, String from) {
        // Same rule as download: a pack that is already uploading starts nothing and only triggers
        // a replay.
        if (uploadingPacks.containsKey(pack.getIdentifier())) {
            replayProgress();
            return;
        }
        // The analytics below depend on this value. The start event and the Base success event are
        // logged only for Public uploads, and the three failure events only for Private ones.
        String type = isPrivate ? "Private" : "Public";
        StickerPackOpener.openStickerPack(activity, pack, isPrivate, new StickerListener.UploadListener<StickerPack>() {

            @Override
            public void onFailed(StickerPack stickerPack, Throwable throwable) {
                // Unlike downloads, the pack is removed before the listeners run, so isUploading
                // already returns false inside their callbacks.
                uploadingPacks.remove(stickerPack.getIdentifier());
                for (StickerListener listener : uploadListeners) {
                    if (!accepts(stickerPack)) {
                        continue;
                    }
                    listener.onFailed(stickerPack, throwable);
                }

                if (!TextUtils.equals("Public", type)) {
                    Analytics.logEvent(AppContext.get(), "Base", Analytics.builder()
                                    .put("flag", "failed")
                                    .put("msg", throwable.getMessage())
                                    .build(),
                            "Pack", "Upload", type, "Failed");
                }
            }

            @Override
            public void onStart2(StickerPack pack1) {
                if (!TextUtils.equals("Private", type)) Analytics.logEvent(activity, "Base", Analytics.builder()
                                .put("type", type)
                                .build(),
                        "Pack", "Upload", type);
                uploadingPacks.put(pack1.getIdentifier(), pack1);
                for (StickerListener listener : uploadListeners) {
                    if (!accepts(pack1)) {
                        continue;
                    }
                    listener.onStart2(pack1);
                }
            }

            @Override
            public boolean accepts(StickerPack pack) {
                return true;
            }

            @Override
            public void onProgress(StickerPack pack, long current, long max) {
                Logger2.log("CloudManager", "onProcess " + pack.getIdentifier());
                for (StickerListener listener : uploadListeners) {
                    if (!accepts(pack)) {
                        continue;
                    }
                    listener.onProgress(pack, current, max);
                }
            }

            @Override
            public void onPermissionDenied(StickerPack stickerPack) {
                uploadingPacks.remove(stickerPack.getIdentifier());
                for (StickerListener listener : uploadListeners) {
                    if (!accepts(stickerPack)) {
                        continue;
                    }
                    listener.onPermissionDenied(stickerPack);
                }
                if (!TextUtils.equals("Public", type)) {
                    Analytics.logEvent(AppContext.get(), "Base",
                            Analytics.builder().
                                    put("flag", "permission_failed")
                                    .put("msg", "permission failed")
                                    .build(), "Pack", "Upload", type, "Failed");
                }

            }

            @Override
            public void onUploadFailed(StickerPack pack1) {
                uploadingPacks.remove(pack1.getIdentifier());
                for (StickerListener.UploadListener listener : uploadListeners) {
                    if (!accepts(pack1)) {
                        continue;
                    }
                    listener.onUploadFailed(pack1);
                }
                if (!TextUtils.equals("Public", type)) {
                    Analytics.logEvent(AppContext.get(), "Base", Analytics.builder()
                                    .put("flag", "upload_failed")
                                    .put("msg", "upload failed")
                                    .build(),
                            "Pack", "Upload", type, "Failed");
                }
            }

            @Override
            public void onUploadSuccess(StickerPack pack1, OnlineStickerPack onlineStickerPack) {
                // With no online pack, the pack leaves uploadingPacks and listeners hear of it as
                // a failed upload.
                if (onlineStickerPack == null) {
                    uploadingPacks.remove(pack1.getIdentifier());
                    for (StickerListener.UploadListener listener : uploadListeners) {
                        if (!accepts(pack1)) {
                            continue;
                        }
                        listener.onUploadFailed(pack1);
                    }
                    return;
                }
                // This Pack event is logged for both types, before the listeners are told and
                // before the current user is read for the detailed event.
                Analytics.logEvent(activity, "Pack", new EventParams().withSource(from), "Upload", "Succ");
                uploadingPacks.remove(pack1.getIdentifier());
                for (StickerListener.UploadListener listener : uploadListeners) {
                    if (!accepts(pack1)) {
                        continue;
                    }
                    listener.onUploadSuccess(pack1, onlineStickerPack);
                }
                // count and size come from the local pack, while name and pack_id come from the
                // online one.
                Map<String, String> map = Analytics.builder()
                        .put("name", onlineStickerPack.getName())
                        .put("pack_id", onlineStickerPack.getIdentifier())
                        .put("user_id", UserCenter.getInstance().getCurrentUser().getId())
                        .put("user_name", UserCenter.getInstance().getCurrentUser().getName())
                        .put("count", String.valueOf(pack1.getStickers().size()))
                        .put("size", String.valueOf(pack1.getTotalSize()))
                        .build();
                if (!TextUtils.equals("Private", type)) {
                    Analytics.logEvent(activity, "Base", map, "Pack", "Upload", type, "Succ");
                }
            }
        });
    }
}
