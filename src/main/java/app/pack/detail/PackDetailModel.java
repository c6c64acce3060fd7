/*
 * Holds the state behind a sticker pack detail screen: an online pack, a local pack, or both,
 * picked up from the AppContext object registry by loadPack and refreshed by reload. Most getters
 * prefer the local pack, fall back to the online pack, then return an empty default. Two
 * cloud-manager listeners, added in refreshDetail and removed in onRelease, pass upload and
 * download events on to the task listeners stored through setUploadListener and
 * setDownloadListener, and swap in the resulting pack on success. uploadPrivatePack adds a
 * temporary listener of its own and blocks its caller until that listener hears a result or the
 * wait ends.
 */
package app.pack.detail;

import android.net.Uri;
import android.text.TextUtils;
import android.text.format.Formatter;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.style.personal.R;
import com.bratelio.sticker.pojo.OnlineStickerPack;
import com.bratelio.sticker.pojo.OnlineUserInfo;
import com.bratelio.sticker.pojo.PojoUtils;
import com.bratelio.sticker.pojo.Rating;
import com.bratelio.sticker.pojo.Sticker;
import com.bratelio.sticker.pojo.StickerPack;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import api.OnlinePackApi;
import app.base.StickerConfig;
import app.collect.NullSafeHashSet;
import com.calrolin.common.utils.IoUtils;
import com.calrolin.uc.UserCenter;
import style.ConfigState;
import core.AppContext;
import core.PackPermissions;
import files.FileEntry;
import app.blocklist.LocalStickerHelper;
import app.blocklist.StickerPackHelper;
import logging.Logger2;
import app.sticker2.StickerListener;
import app.sticker2.StickerManager;
import app.sticker2.UGCPackHelper;
import storage.KeyValueStore;
import storage.LocalPackStore;
import app.ui.CollectionUtils;
import app.ui.CollectionUtils2;
import app.ui.FileUtils;
import app.ui.StringUtils;
import com.calrolin.common.utils.ThreadUtils;
import com.calrolin.common.utils.ThreadUtils;
import app.ui.TimeUtils;

/**
 * Only uploading and the two callback sets are guarded for cross-thread use; onlinePack and
 * localPack are plain fields that the listener events also write.
 */
public class PackDetailModel implements StickerPackDetailActions {
    /**
     * volatile so a read on another thread sees the value uploadPrivatePack writes around its
     * blocking wait.
     */
    private volatile boolean uploading;
    /**
     * Written by loadPack, by an upload success event and by the lazy fetch in getOnlinePackInfo;
     * disallowSearch changes its state to 300.
     */
    private OnlineStickerPack onlinePack;
    /**
     * Set by setSource, copied into the download extras, and tested by isFromPush as a prefix and
     * by isFromEditor as an exact match.
     */
    private String       source;
    /**
     * Written by loadPack, reload and a download success event; the upload listener only relays
     * events whose pack matches it.
     */
    private StickerPack  localPack;
    /**
     * Cached copy of the whitelist result; stays false until applyWhitelist finds a pack with the
     * same identifier.
     */
    private boolean      whitelisted;

    /**
     * Each dispatch loop walks a copy from copySet, so a callback may add or remove listeners
     * while being notified, as uploadPrivatePack does with its own.
     */
    private final Set<StickerListener.TaskListener> uploadCallbacks = Collections.synchronizedSet(new NullSafeHashSet<StickerListener.TaskListener>());
    private final Set<StickerListener.TaskListener> downloadCallbacks = Collections.synchronizedSet(new NullSafeHashSet<StickerListener.TaskListener>());
    /**
     * Upload error types sent to callbacks are 3 for a reported upload failure, 4 with the
     * exception message for a thrown error, and 1 for a permission refusal.
     */
    private StickerListener.NoOpUploadListener uploadListener = new StickerListener.NoOpUploadListener() {

        @Override
        public void onUploadFailed(StickerPack stickPack) {
            Logger2.debug("PackDetailMdl", "onUploadFailed: ");
            for (StickerListener.TaskListener l : copySet(uploadCallbacks)) {
                l.onError(3, "upload failed");
            }
        }

        @Override
        public void onUploadSuccess(StickerPack stickPack, OnlineStickerPack onlineStickerPack) {
            Logger2.debug("PackDetailMdl", "onUploadSucc: " + onlineStickerPack.toString());
            // The new online pack is stored before the callbacks run, so getters called from
            // onSuccess already return its counts, tags and short id.
            onlinePack = onlineStickerPack;
            for (StickerListener.TaskListener l : copySet(uploadCallbacks)) {
                l.onSuccess();
            }
        }

        @Override
        public void onFailed(StickerPack stickPack, Throwable ex) {
            Logger2.debug("PackDetailMdl", "onFailed: ");
            for (StickerListener.TaskListener l : copySet(uploadCallbacks)) {
                l.onError(4, ex.getMessage());
            }
        }

        @Override
        public void onProgress(StickerPack stickPack, long total, long current) {
            Logger2.debug("PackDetailMdl", "onProcess: ");
            for (StickerListener.TaskListener l : copySet(uploadCallbacks)) {
                l.onProgress(total, current);
            }
        }

        @Override
        public void onPermissionDenied(StickerPack stickPack) {
            Logger2.debug("PackDetailMdl", "onRequestPermissionFailed: ");
            for (StickerListener.TaskListener l : copySet(uploadCallbacks)) {
                l.onError(1, "permission deny");
            }
        }

        @Override
        public void onStart2(StickerPack stickPack) {
            Logger2.debug("PackDetailMdl", "onStart: ");
            for (StickerListener.TaskListener l : copySet(uploadCallbacks)) {
                l.onStart();
            }
        }

        @Override
        public boolean accepts(StickerPack otherPack) {
            return PojoUtils.isEquals(localPack, otherPack);
        }
    };
    /**
     * Every download failure is reported as onError(0, null), so callers cannot tell the causes
     * apart. accepts() compares against onlinePack at event time, so after loadPack swaps
     * packs, events for the old pack are ignored.
     */
    private StickerListener.DownloadListener downloadListener = new StickerListener.DownloadListener<OnlineStickerPack>() {
        @Override
        public void onDownloadSuccess(OnlineStickerPack onlineStickerPack, StickerPack stickPack) {
            Logger2.debug("PackDetailMdl", "onSuccess: ");
            // Stored before notifying, so getStickerPack called from inside onSuccess returns the
            // downloaded pack.
            localPack = stickPack;
            for (StickerListener.TaskListener l : copySet(downloadCallbacks)) {
                l.onSuccess();
            }
        }

        @Override
        public void onDownloadFailed(OnlineStickerPack onlineStickerPack) {
            Logger2.debug("PackDetailMdl", "onDownloadFailed: ");
            for (StickerListener.TaskListener l : copySet(downloadCallbacks)) {
                l.onError(0, null);
            }
        }

        @Override
        public boolean accepts(OnlineStickerPack otherPack) {
            return PojoUtils.isEquals(PackDetailModel.this.onlinePack, otherPack);
        }

        @Override
        public void onFailed(OnlineStickerPack stickPack, Throwable ex) {
            Logger2.debug("PackDetailMdl", "onFailed: ");
            for (StickerListener.TaskListener l : copySet(downloadCallbacks)) {
                l.onError(0, null);
            }
        }

        @Override
        public void onProgress(OnlineStickerPack stickPack, long total, long current) {
            Logger2.debug("PackDetailMdl", "onProcess: ");
            for (StickerListener.TaskListener l : copySet(downloadCallbacks)) {
                l.onProgress(total, current);
            }
        }

        @Override
        public void onPermissionDenied(OnlineStickerPack stickPack) {
            Logger2.debug("PackDetailMdl", "onRequestPermissionFailed: ");
            for (StickerListener.TaskListener l : copySet(downloadCallbacks)) {
                l.onError(0, null);
            }
        }

        @Override
        public void onStart2(OnlineStickerPack stickPack) {
            Logger2.debug("PackDetailMdl", "onStart: ");
            for (StickerListener.TaskListener l : copySet(downloadCallbacks)) {
                l.onStart();
            }
        }
    };

    /**
     * A synchronized set must be locked by hand while it is iterated, and the HashSet constructor
     * iterates it, so the snapshot is taken under the set's own lock.
     */
    private Set<StickerListener.TaskListener> copySet(Set<StickerListener.TaskListener> callbacks) {
        synchronized (callbacks) {
            return new HashSet<StickerListener.TaskListener>(callbacks);
        }
    }

    @Override
    public String getSizeText() {
        // The local size wins when both packs exist; with neither pack an empty string is
        // returned.
        if (localPack != null) {
            return Formatter.formatShortFileSize(AppContext.getContext(), localPack.getTotalSize());
        } else if (onlinePack != null) {
            return Formatter.formatShortFileSize(AppContext.getContext(), onlinePack.getTotalSize());
        }
        return "";
    }

    @Override
    public void refreshDetail() {
        // Both listeners are added before replayProgress so that whatever progress it sends out
        // again reaches this model.
        StickerManager.getInstance().getCloudManager().addListener(uploadListener);
        StickerManager.getInstance().getCloudManager().addListener(downloadListener);
        StickerManager.getInstance().getCloudManager().replayProgress();
    }

    @Override
    public String getTimeText() {
        if (onlinePack == null) {
            return "";
        } else {
            return TimeUtils.formatRelativeTime(onlinePack.getTimestamp());
        }
    }

    @Override
    public int getDownloadCount() {
        if (onlinePack == null) {
            return 0;
        } else {
            // The long counter is narrowed to int; with no online pack the count is 0.
            return (int) onlinePack.getdCount();
        }
    }

    @Override
    public StickerPack getStickerPack() {
        return localPack;
    }

    @Override
    public boolean isFavorite() {
        // Needs the favorite flag and getAuthorId() to equal the current user id. With no online
        // author info, getAuthorId() returns the current user id, so only the flag decides. The
        // flag unboxes, so a null flag would throw NullPointerException.
        boolean favorite = UGCPackHelper.getPackFlags(getId()).first;
        if (!favorite) {
            return false;
        }
        String packUid = getAuthorId();
        String uid = UserCenter.getInstance().getUserId();
        return StringUtils.textEquals(packUid, uid);
    }

    @Override
    public Rating getRating() {
        if (onlinePack != null) {
            return onlinePack.getRating();
        }
        return null;
    }

    @Override
    public void checkWhitelist(final StickerListener.TaskListener callback) {
        // Without a local pack there is nothing to look up, so the callback completes at once and
        // the cached whitelisted value is left as it was.
        if (localPack == null) {
            if (callback != null) {
                callback.onComplete();
            }
            return;
        }
        // The callback is completed later inside applyWhitelist, on each of its paths.
        StickerPackHelper.whitelistPacks(list -> applyWhitelist(callback, list), localPack);
    }

    @Override
    public void download(@NonNull FragmentActivity activity) {
        // With no online pack this returns quietly, and no download callback is told.
        if (onlinePack == null) {
            return;
        }
        // The source goes into the pack extras before the cloud manager gets the pack, so the
        // download carries the value given to setSource.
        onlinePack.getExtras().putExtra("source", source);
        StickerManager.getInstance().getCloudManager().download(activity, onlinePack);
    }

    /**
     * key is a key into the AppContext object registry. An online pack also picks up its local
     * copy by identifier. A local pack in custom or preset mode loses, in place, every sticker
     * whose image name contains "empty"; the iterator is what allows removal during the loop. The
     * publisher is then overwritten from the UGC user info.
     */
    @Override
    public void loadPack(String key) {
        Object item = AppContext.getObject(key);
        if (item instanceof OnlineStickerPack) {
            onlinePack = (OnlineStickerPack) item;
            // localPack is replaced by whatever the store finds for this identifier, so a local
            // pack left from an earlier load does not carry over.
            localPack = LocalPackStore.findPack(AppContext.getContext(), onlinePack.getIdentifier());
        } else if (item instanceof StickerPack) {
            localPack = (StickerPack) item;
            ConfigState cMode = StickerConfig.defaultType;
            if (cMode.isCustomMode()
                    || cMode.isPresetMode()) {
                Iterator<Sticker> it = localPack.getStickers().iterator();
                while (it.hasNext()) {
                    String name = it.next().getImageFileName();
                    if (StringUtils.containsAny(name, "empty")) {
                        it.remove();
                    }
                }
            }
            String from = localPack.getExtras().getStringExtra("from");
            // This runs after the "empty" filter, so a pack from the "wa" source is written to the
            // store without the removed stickers.
            if (StringUtils.equalsAny(from, "wa")) {
                prepareWhatsAppPack(localPack);
            }
        }
        // This also runs in the online branch whenever a local copy was found there.
        if (localPack != null) {
            OnlineUserInfo author = UGCPackHelper.getOnlineUserInfo(localPack.getIdentifier());
            localPack.setPublisher(author.getName());
        }
        // Replayed after both fields are set, because each listener's accepts() compares an
        // event's pack with the current field.
        StickerManager.getInstance().getCloudManager().replayProgress();
    }

    /**
     * Each sticker that has a "src_path" extra gets a file name built from its content digest, a
     * saved image, and its file length as size, which is added to the pack total. For example, a
     * pack total of 5,000 with two stickers of 10,000 and 20,000 ends at 35,000. The pack is then
     * updated in the store or added to it.
     */
    private void prepareWhatsAppPack(StickerPack pack) {
        // The store is checked before any sticker is changed, and that answer decides between
        // update and add at the end.
        boolean updating = LocalPackStore.findPack(AppContext.getContext(), pack.getIdentifier()) != null;
        for (Sticker s : pack.getStickers()) {
            String path = s.getExtras().getStringExtra("src_path");
            // Stickers without a source path keep their current file name and size and add nothing
            // to the total.
            if (StringUtils.isEmptyText(path)) continue;
            String digest = IoUtils.digest(new File(path));
            // Two files with the same content give the same digest and therefore the same sticker
            // file name.
            String name = "sticker_wa_" + digest + ".webp";
            LocalStickerHelper.saveStickerImage(path, digest, false);
            s.setImageFileName(name);
            s.setSize(FileEntry.of(path).length());
            pack.setTotalSize(pack.getTotalSize() + s.getSize());
            // Only the first processed sticker can set the tray image, and only while the pack has
            // none; later stickers leave it alone.
            if (StringUtils.isEmptyText(pack.getTrayImageFile())) {
                pack.setTrayImageFile(LocalStickerHelper.convertWebpToPng(name));
            }
        }

        if (updating) {
            LocalPackStore.updatePack(AppContext.getContext(), pack);
        } else {
            LocalPackStore.addPack(AppContext.getContext(), pack);
        }
    }

    @Override
    public boolean isUploading() {
        return uploading;
    }

    @Override
    public void setSource(String source) {
        Logger2.debug("PackDetailMdl", "setSource: " + source);
        this.source = source;
    }

    @Override
    public boolean isFromPush() {
        return StringUtils.startsWithText(source, "push");
    }

    @Override
    public void setDownloadListener(StickerListener.TaskListener callback) {
        // Because this is a set, adding the same listener object twice still gets it one
        // notification per event.
        downloadCallbacks.add(callback);
    }

    /**
     * Copies the whitelisted state of the result with the matching identifier onto localPack and
     * caches it for isWhitelisted(). A null or empty result leaves the state unchanged. The callback
     * completes on every path.
     */
    private void applyWhitelist(StickerListener.TaskListener callback, List<StickerPack> result) {
        if (CollectionUtils2.isEmptyOrNull(result)) {
            if (callback != null) callback.onComplete();
            return;
        }
        for (StickerPack r : result) {
            // If several results share the identifier, the last one in the list sets the state.
            if (StringUtils.textEquals(r.getIdentifier(), localPack.getIdentifier())) {
                localPack.setIsWhitelisted(r.isWhitelisted());
                whitelisted = localPack.isWhitelisted();
            }
        }
        if (callback != null) callback.onComplete();
    }

    @Override
    public String[] getTags() {
        // An empty array is returned instead of null when there is no online pack or it has no
        // tags.
        if (onlinePack != null && !CollectionUtils2.isEmptyOrNull(onlinePack.getTags())) {
            return CollectionUtils.toArray(onlinePack.getTags(), String.class);
        }

        return new String[0];
    }

    @Override
    public int getLikeCount() {
        if (onlinePack == null) {
            return 0;
        }

        return (int) onlinePack.getlCount();
    }

    @Override
    public boolean isWhitelisted() {
        return whitelisted;
    }

    @Override
    public List<Uri> getPreviewUris() {
        List<Uri> uris = new ArrayList<>();
        if (localPack != null) {
            ConfigState cMode = StickerConfig.defaultType;
            if (cMode.isPresetMode() || cMode.isCustomMode()) {
                // A local pack whose identifier is listed under "gen_packs" gets the add_icon
                // drawable first, as a "res" URI whose path is the drawable's resource id.
                List<String> genPacks = Arrays.asList(KeyValueStore.getInstance().getStringArray("gen_packs"));
                if (genPacks.contains(localPack.getIdentifier())) {
                    uris.add(new Uri.Builder().scheme("res").path(String.valueOf(R.drawable.add_icon)).build());
                }
            }
            // Local sticker URIs follow the optional add icon, in the pack's sticker order.
            for (Sticker s : localPack.getStickers()) {
                uris.add(LocalPackStore.getFileUri(localPack.getIdentifier(), s.getImageFileName()));
            }
        } else if (onlinePack != null) {
            // Online-only packs preview from each sticker's original image location.
            for (OnlineStickerPack.Sticker sticker : onlinePack.getStickers()) {
                uris.add(FileUtils.toUri(sticker.getOriginal()));
            }
        }

        // Matches are gathered first and removed after the loop, since removing from uris while
        // iterating it would throw; removeAll also drops duplicate matching entries.
        List<Uri> brandPresets = new ArrayList<>();
        for (Uri u : uris) {
            if (StringUtils.containsAny(u.toString(), "brand_preset")) {
                brandPresets.add(u);
            }
        }
        uris.removeAll(brandPresets);

        return uris;
    }

    @Override
    public String getId() {
        // The same order of local, then online, then empty is used by getItem and getName; reload
        // treats the empty id as nothing to reload.
        if (localPack != null) {
            return localPack.getIdentifier();
        }

        if (onlinePack != null) {
            return onlinePack.getIdentifier();
        }

        return "";
    }

    @Override
    public Object getItem() {
        if (localPack != null) {
            return localPack;
        }

        if (onlinePack != null) {
            return onlinePack;
        }

        return null;
    }

    @Override
    public String getName() {
        if (localPack != null) {
            return localPack.getName();
        }

        if (onlinePack != null) {
            return onlinePack.getName();
        }

        return "";
    }

    @Override
    public boolean isOwned() {
        // Reads the same first flag that isFavorite uses, but without its author check.
        PackPermissions flags = UGCPackHelper.getPackFlags(getId());
        return (Boolean) flags.first;
    }

    @Override
    public OnlineStickerPack getOnlinePack() {
        return onlinePack;
    }

    @Override
    public boolean isFromEditor() {
        return StringUtils.textEquals(source, "editor");
    }

    @Override
    public boolean isPackAdded() {
        return LocalPackStore.isPackAdded(AppContext.getContext(), localPack);
    }

    @Override
    public void setUploadListener(StickerListener.TaskListener callback) {
        uploadCallbacks.add(callback);
    }

    @Override
    public boolean isUGC() {
        // A local pack counts only when its identifier starts with "ugc_": "ugc_42" gives true,
        // "classic" gives false even if an online pack is also set. Any online-only pack counts.
        if (localPack != null) {
            return StringUtils.startsWithText(localPack.getIdentifier(), "ugc_");
        }

        if (onlinePack != null) {
            return true;
        }

        return false;
    }

    @Override
    public String getShortId() {
        if (onlinePack != null) {
            return onlinePack.getShortId();
        }
        return "";
    }

    @Override
    public Uri getIconUri() {
        if (localPack != null) {
            return LocalPackStore.getFileUri(localPack.getIdentifier(), localPack.getTrayImageFile());
        }

        if (onlinePack != null) {
            return FileUtils.toUri(onlinePack.getTrayImageFile());
        }

        return null;
    }

    /**
     * After this no cloud-manager event reaches this model until refreshDetail is called again,
     * and any listener that uploadPrivatePack is still waiting on is dropped from the set.
     */
    @Override
    public void onRelease() {
        uploadCallbacks.clear();
        downloadCallbacks.clear();
        StickerManager.getInstance().getCloudManager().removeListener(uploadListener);
        StickerManager.getInstance().getCloudManager().removeListener(downloadListener);
    }

    @Override
    public String getAuthorName() {
        // The local publisher wins, and loadPack and reload overwrite it from the UGC user info;
        // the current user's name is the last fallback.
        if (localPack != null) {
            return localPack.getPublisher();
        }

        if (onlinePack != null && onlinePack.getAuthorInfo() != null) {
            return onlinePack.getAuthorInfo().getName();
        }

        return UserCenter.getInstance().getCurrentUser().getName();
    }

    @Override
    public void disallowSearch() {
        if (onlinePack == null) return;
        String id = onlinePack.getIdentifier();
        // The local state is changed to 300 only when the server call returns a pack; a null
        // result leaves it unchanged.
        if (OnlinePackApi.changePackAllowSearch(id, false) == null) return;
        onlinePack.setState(300);
    }

    @Override
    public OnlineStickerPack getOnlinePackInfo() {
        if (onlinePack != null) return onlinePack;
        // The fetch uses a 5000 timeout and its result is cached, so a null result makes the next
        // call try again.
        onlinePack = OnlinePackApi.loadOnlinePackInfo(getId(), 5000L);
        return onlinePack;
    }

    @Override
    public boolean isInstalled() {
        // An online pack counts as installed when its state is not 300 and its author is not the
        // current user. Otherwise the local pack flags decide: second or third alone is enough,
        // and first needs the current user id to equal the publisher, because && binds tighter
        // than ||. With no local pack the answer is true.
        if (onlinePack != null && onlinePack.getState() != 300 && !StringUtils.textEquals(UserCenter.getInstance().getCurrentUser().getId(), getAuthorId()))
            return true;
        if (localPack != null) {
            PackPermissions rights = UGCPackHelper.getPackFlags(localPack.getIdentifier());
            return (Boolean) rights.second
                    || (Boolean) rights.third
                    || (Boolean) rights.first && TextUtils.equals(UserCenter.getInstance().getCurrentUser().getId(), localPack.getPublisher());
        } else
            return true;
    }

    @Override
    public boolean isReady() {
        // Same rule as isInstalled minus the third flag: with flags first=false, second=false,
        // third=true, isInstalled returns true but isReady returns false.
        if (onlinePack != null && onlinePack.getState() != 300 && !StringUtils.textEquals(UserCenter.getInstance().getCurrentUser().getId(), getAuthorId()))
            return true;

        if (localPack != null) {
            PackPermissions rights = UGCPackHelper.getPackFlags(localPack.getIdentifier());
            if ((Boolean) rights.second) return true;
            else if ((Boolean) rights.first && TextUtils.equals(UserCenter.getInstance().getCurrentUser().getId(), localPack.getPublisher())) return true;
            return false;
        }
        return true;
    }

    @Override
    public boolean isLiked() {
        return UGCPackHelper.isPackInType(getId(), 2);
    }

    @Override
    public void uploadPrivatePack(final FragmentActivity activity,
                                   final StickerListener.TaskListener cb
    ) {
        // The caller's thread waits on a one-count gate that is released only by the temporary
        // listener's onError or onSuccess; start and progress events are ignored by that listener.
        if (localPack == null) return;
        final ThreadUtils.CountDownGate gate = ThreadUtils.createGate(1);
        uploading = true;
        final StickerListener.TaskListener listener = new StickerListener.NoOpTaskListener() {
            @Override
            public void onError(int errorType, String message) {
                Logger2.debug("PackDetailMdl", "upload private pack FAILED");
                cb.onError(errorType, message);
                gate.countDown();
            }

            @Override
            public void onSuccess() {
                Logger2.debug("PackDetailMdl", "upload private pack SUCCESS");
                cb.onSuccess();
                gate.countDown();
            }
        };
        // The listener is registered before the upload is started, so a result that arrives
        // quickly is not missed.
        uploadCallbacks.add(listener);
        com.calrolin.common.utils.ThreadUtils.runAsync(new com.calrolin.common.utils.ThreadUtils.AsyncCallback() {
            @Override
            public void callback(Exception e) {
                // Passes true as the third argument, where upload passes false for both of its
                // paths.
                StickerManager.getInstance().getCloudManager().upload(activity, localPack, true, "PackDetail");
            }
        });
        // blocks until the upload reports back or the wait times out
        gate.await(20000L);
        // These run after success, error or timeout alike; on a timeout cb receives nothing from
        // this method.
        uploading = false;
        uploadCallbacks.remove(listener);
    }

    @Override
    public void upload(@NonNull final FragmentActivity activity) {
        if (localPack == null) return;
        // Callbacks hear onStart right away, before any server call, on both paths below.
        uploadListener.onStart2(localPack);
        if (UGCPackHelper.isPrivateUploadPack(localPack.getIdentifier())) {
            com.calrolin.common.utils.ThreadUtils.runAsync(new com.calrolin.common.utils.ThreadUtils.AsyncCallback() {
                // This field hides the model's onlinePack; execute writes it and callback reads
                // it, and the model field changes only through onUploadSuccess.
                OnlineStickerPack onlinePack;
                @Override
                public void execute() throws Exception {
                    onlinePack = OnlinePackApi.changePackAllowSearch(localPack.getIdentifier(), true);
                }

                @Override
                public void callback(Exception e) {
                    // The field also stays null if execute threw, since the exception passed in is
                    // not checked, so any failure falls back to a full upload.
                    if (onlinePack == null) {
                        StickerManager.getInstance().getCloudManager().upload(activity, localPack, false, "PackDetail");
                    } else {
                        uploadListener.onUploadSuccess(localPack, onlinePack);
                    }
                }
            });
        } else {
            StickerManager.getInstance().getCloudManager().upload(activity, localPack, false, "PackDetail");
        }
    }

    @Override
    public int getStickerCount() {
        if (onlinePack == null) return 0;
        // Comes only from the online pack, so a pack known only locally reports 0.
        return (int) onlinePack.getsCount();
    }

    @Override
    public void reload() {
        // The id is taken before localPack is replaced, so a local-only pack is looked up by its
        // own identifier and an online-only pack by the online one.
        if (StringUtils.isEmptyText(getId())) {
            return;
        }
        localPack = LocalPackStore.findPack(AppContext.getContext(), getId());
        // When nothing is stored, localPack becomes null and the getters fall back to the online
        // pack.
        if (localPack == null) return;
        OnlineUserInfo author = UGCPackHelper.getOnlineUserInfo(localPack.getIdentifier());
        localPack.setPublisher(author.getName());
        // Unlike loadPack, this also sets the avatar and does not filter out "empty" stickers.
        localPack.setAvatar(author.getAvatar());
    }

    @Override
    public String getAuthorId() {
        // Falling back to the current user id is why, without online author info, isFavorite
        // depends only on the flag and the online check in isInstalled and isReady fails.
        if (onlinePack != null && onlinePack.getAuthorInfo() != null) {
            return onlinePack.getAuthorInfo().getId();
        }
        return UserCenter.getInstance().getCurrentUser().getId();
    }
}
