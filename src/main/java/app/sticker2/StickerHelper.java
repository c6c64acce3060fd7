/*
 * Tracks per-operation sets of sticker ids in KeyValueStore under keys of the form "<operation
 * value>_sticker_ids", reports operations through StickerApi, and turns local or WhatsApp sticker
 * files into OnlineSticker records. The import methods all pass through operateLocalSticker. It
 * updates the local set, asks the server for an existing sticker, and if there is none, uploads
 * the file and blocks on a gate until the upload callback fires or the wait times out. The import
 * methods therefore block the calling thread on network work, while the id-set helpers only touch
 * the key-value store.
 */
package app.sticker2;

import androidx.annotation.Nullable;

import com.calrolin.common.utils.IoUtils;
import com.calrolin.uc.UserCenter;
import com.bratelio.sticker.pojo.OnlineSticker;
import com.bratelio.sticker.pojo.WASticker;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import app.config2.AppConfigProvider;

import locator.ServiceLocator;

import app.ui.BitmapUtils;
import app.ui.CollectionUtils2;
import app.ui.FileUtils;
import app.ui.FileUtils;
import app.ui.StringUtils;
import app.ui.ThreadUtils;

import org.json.JSONObject;

import app.collection.CollectionManager;

import bus.EventBus;
import bus.TabEvent;

import logging.Logger2;

import files.FileEntry;
import files.FileIO;

import ads.callback.ListLoadCallbackAdapter;

import core.AppContext;

import storage.KeyValueStore;

import api.StickerApi;
import api.StickerApi.StickerOperation;

public class StickerHelper {

    private static final String TAG = "StickerHelper";
    /**
     * Passed to the gate's await, so an upload that never calls back costs this much waiting
     * before null is returned.
     */
    private static final long UPLOAD_TIMEOUT = 8_000L;
    private static final long GET_STICKER_TIMEOUT = 8_000L;

    /**
     * Author fields come from the current UserCenter user. The operation is applied with the
     * "self" marker. A non-empty templateId also sets the template flag to 3.
     */
    private static OnlineSticker createSticker(String id, String operation, @Nullable String templateId, boolean enableAnim, String portal) {
        OnlineSticker sticker = new OnlineSticker();
        sticker.setId(id);
        sticker.setAuthorName(UserCenter.getInstance().getCurrentUser().getName());
        sticker.setAuthorId(UserCenter.getInstance().getCurrentUser().getId());
        sticker.setAuthorAvatar(UserCenter.getInstance().getPhotoUrl());
        sticker.operate(StickerOperation.fromValue(operation), "self");
        sticker.setPortal(portal);
        sticker.setAnim(enableAnim ? 1 : 0);

        if (!StringUtils.isEmptyText(templateId)) {
            sticker.setIsTemplate(3);
            sticker.setTemplateId(templateId);
        }

        return sticker;
    }

    public static boolean isStickerDownloaded(String id) {
        return CollectionManager.getInstance().containsSticker(id);
    }

    public static boolean isLiked(String stickerId) {
        return Arrays.asList(KeyValueStore.getInstance().getStringArray("like_sticker_ids")).contains(stickerId);
    }

    public static boolean isArchived(String stickerId) {
        return Arrays.asList(KeyValueStore.getInstance().getStringArray("archive_sticker_ids")).contains(stickerId);
    }

    public static boolean inList(StickerOperation operation, String stickerId) {
        String key = operation.getValue() + "_sticker_ids";
        String[] list = KeyValueStore.getInstance().getStringArray(key);
        return Arrays.asList(list).contains(stickerId);
    }

    public static void operateSticker(OnlineSticker sticker, String operation) {
        updateStickerList(sticker.getId(), operation);
        StickerApi.recordOperation(sticker, StickerOperation.fromValue(operation));
    }

    /**
     * OTHER is never stored. An id that is already present is removed only for LIKE, which makes
     * likes toggle, while other operations keep it. For example, two downloads leave a single
     * entry, but two likes add it and then remove it.
     */
    private static void updateStickerList(String stickerId, String operation) {
        StickerOperation op = StickerOperation.fromValue(operation);
        if (op == StickerOperation.OTHER) {
            return;
        }

        String key = op.getValue() + "_sticker_ids";
        String[] list = KeyValueStore.getInstance().getStringArray(key);
        if (Arrays.asList(list).contains(stickerId)) {
            if (op == StickerOperation.LIKE) {
                KeyValueStore.getInstance().remove(key, stickerId);
            }
        } else {
            KeyValueStore.getInstance().add(key, stickerId);
        }
    }

    /**
     * Passing true removes the id from archive_sticker_ids and false adds it, so isArchived
     * reports the opposite of the last value passed here.
     */
    public static void setArchived(String stickerId, boolean archived) {
        String key = "archive_sticker_ids";
        if (archived) {
            KeyValueStore.getInstance().remove(key, stickerId);
        } else {
            KeyValueStore.getInstance().add(key, stickerId);
        }
    }

    /**
     * Nothing is downloaded here. The "download" operation is recorded only when StickerDownloader
     * already reports the file as cached.
     */
    public static boolean downloadSticker(OnlineSticker sticker) {
        boolean ok = StickerDownloader.isCached(sticker.getId(), sticker.getUrl());
        if (ok) {
            operateSticker(sticker, "download");
            return true;
        } else {
            return false;
        }
    }

    @Nullable
    public static OnlineSticker importStickerFile(String path, String emotionId, String operation) {
        try {
            File file = new File(path);
            if (!file.exists()) {
                return null;
            }

            // The sticker is worked on as a copy under a generated name, and that copied path
            // becomes the sticker id.
            String newPath = FileIO.generateName(path);
            boolean ok = FileUtils.copyTo(file, newPath);
            if (!ok) {
                return null;
            }

            // String.replace removes every ".webp", so for example "sticker_emotion_12.webp"
            // becomes "sticker_emotion_12".
            String fileName = newPath.replace(".webp", "");

            String templateId = null;
            // Emotion stickers may have a JSON record stored under "emotion_info_" plus the copied
            // path. If it is missing or lacks templateId, templateId stays null and the import
            // continues.
            if (StringUtils.startsWithText(fileName, "sticker_emotion")) {
                try {
                    String info = KeyValueStore.getInstance().getString("emotion_info_" + newPath);
                    JSONObject object = new JSONObject(info);
                    templateId = object.getString("templateId");
                } catch (Throwable ignored) {
                }
            }

            return operateLocalSticker(newPath, emotionId, fileName, templateId, true, operation, "chat");
        } catch (Throwable e) {
            Logger2.error(TAG, e);
            return null;
        }
    }

    @Nullable
    public static OnlineSticker operateStickerById(String id, String stickerSetId, String action, String portal) {
        // The id doubles as the path, and stickerSetId becomes the sticker id, with no emotion or
        // template.
        return operateLocalSticker(id, "", stickerSetId, null, true, action, portal);
    }

    @Nullable
    public static OnlineSticker operateLocalSticker(String path, String emotionId, String stickerSetId, @Nullable String templateId, boolean enableAnim, String operation, String portal) {
        // Empty input returns before the local id set is touched. After this check the set is
        // updated even if the lookup or upload later fails.
        if (StringUtils.isEmptyText(path) || StringUtils.isEmptyText(stickerSetId)) {
            return null;
        }

        try {
            Logger2.debug(TAG, "operate sticker id=" + stickerSetId + "; path=" + path);

            updateStickerList(stickerSetId, operation);

            // If the server already knows this id, the operation is recorded against that sticker
            // and no upload happens.
            OnlineSticker sticker = StickerApi.getStickerInfo(stickerSetId, GET_STICKER_TIMEOUT);
            if (sticker != null) {
                StickerApi.recordOperation(sticker, StickerOperation.fromValue(operation));
                return sticker;
            }

            FileEntry file;
            // Absolute paths and "/data" paths are used as given. Anything else is resolved
            // against the app's files directory.
            if (FileUtils.isAbsolutePath(path) || StringUtils.startsWithText(path, "/data")) {
                file = FileEntry.ofPath(path);
            } else {
                file = FileEntry.ofFile(new File(AppContext.getContext().getFilesDir(), path));
            }

            if (!StickerDownloader.checkSource(file, stickerSetId)) {
                return null;
            }

            // The content hash is sent with the upload alongside the file's metadata.
            String hashCode = IoUtils.computeHash(file.getData());

            OnlineSticker info = createSticker(stickerSetId, operation, templateId, BitmapUtils.isAnimatedPath(file.getPath()), portal);
            // The gate starts at 1 and is opened once, either by a result with at least one
            // sticker or by a failure. The holder carries the first sticker back to this thread.
            ThreadUtils.CountDownGate warn = ThreadUtils.createGate(1);
            ThreadUtils.ValueHolder<OnlineSticker> stickerHolder = new ThreadUtils.ValueHolder<>();
            StickerApi.uploadSticker(info, emotionId, templateId, enableAnim, hashCode, operation, new ListLoadCallbackAdapter<OnlineSticker>() {

                @Override
                public void onLoadResult(boolean cache, boolean complete, List<OnlineSticker> list) {
                    EventBus.getDefault().post(new TabEvent(ServiceLocator.get(AppConfigProvider.class).getMaxCount(), String.valueOf(false)));
                    // An empty or null result returns without counting down, so the await below
                    // runs for the full UPLOAD_TIMEOUT and the method returns null.
                    if (CollectionUtils2.isEmptyOrNull(list)) {
                        return;
                    }

                    stickerHolder.setValue(list.get(0));
                    warn.countDown();
                }

                @Override
                public void onLoadFailed(List<OnlineSticker> list, String message) {
                    Logger2.debug(TAG, message);
                    warn.countDown();
                }
            });
            // If the callback never arrives, the method returns after the timeout with whatever
            // the holder contains, which is null unless a result was set.
            warn.await(UPLOAD_TIMEOUT);
            return stickerHolder.getValue();
        } catch (Throwable e) {
            Logger2.error(TAG, e);
        }
        return null;
    }

    /**
     * upload a WhatsApp sticker to cloud with the given operation
     */
    @Nullable
    public static OnlineSticker importWhatsAppSticker(WASticker sticker, String operation) {
        if (sticker == null) {
            return null;
        }

        String id;
        // Template stickers get a freshly generated name from their path. Others use their
        // internal file name. In both cases only the last path component, without ".webp", is used
        // as the id.
        if (!StringUtils.isEmptyText(sticker.getTemplateId())) {
            id = FileIO.generateName(sticker.getPath());
        } else {
            id = sticker.getInternalFileName();
        }

        String name = FileEntry.ofPath(id).getName();
        name = name.replace(".webp", "");

        return operateLocalSticker(sticker.getPath(), "", name, sticker.getTemplateId(), true, operation, "whatsapp");
    }

    /**
     * Unlike updateStickerList, this removes a present id for every operation, including OTHER, so
     * each call flips membership.
     */
    public static void toggleInList(StickerOperation operation, String stickerId) {
        String key = operation.getValue() + "_sticker_ids";
        String[] list = KeyValueStore.getInstance().getStringArray(key);
        if (Arrays.asList(list).contains(stickerId)) {
            KeyValueStore.getInstance().remove(key, stickerId);
        } else {
            KeyValueStore.getInstance().add(key, stickerId);
        }
    }

}
