/*
 * Keeps user-made sticker packs as one JSON document under "ugc_packs" in the key-value store, and
 * moves packs between that store and online zips. On download, downloadPack fetches and unzips a
 * pack, or reads a preset folder, and importDownloadedPack re-encodes its webp files, inserts it,
 * records its id in the "download_packs" and "upload_packs" sets and counts it towards the day's
 * limit. On upload, exportPack checks and dedups a local pack, writes contents.json and
 * stickers_ext into a staging folder, zips it, and uploadExportedPack sends it. Four static lists
 * cache id sets from the store; reloadPackLists fills them, and refreshDownloadedPacks derives the
 * available subset on a background thread. Changes to these lists take the class lock.
 */
package app.sticker2;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.NonNull;

import com.calrolin.common.data.ModelParser;
import com.calrolin.common.utils.IoUtils;
import com.calrolin.common.utils.ThreadUtils;
import com.calrolin.libs.stickerpackuser.R;
import com.calrolin.uc.UserCenter;
import com.bratelio.sticker.pojo.OnlineStickerPack;
import com.bratelio.sticker.pojo.OnlineUserInfo;
import com.bratelio.sticker.pojo.Sticker;
import com.bratelio.sticker.pojo.StickerExt;
import com.bratelio.sticker.pojo.StickerPack;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import api.OnlinePackApi;

import app.blocklist.LocalStickerHelper;
import app.blocklist.PackChecker;
import app.config2.AppConfigProvider;
import app.ui.BitmapUtils;
import app.ui.CollectionUtils2;
import app.ui.FileHashUtils;
import app.ui.FileUtils;
import app.ui.StringUtils;
import app.ui.WebpCopyUtils;

import storage.LocalPackStore;
import locator.ServiceLocator;
import analytics.Analytics;
import logging.ElapsedTimer;
import logging.Logger2;
import files.FileEntry;
import files.FileIO;
import core.AppContext;
import core.PackPermissions;
import storage.KeyValueStore;
import callbacks.PackListCallback;

import org.json.JSONArray;
import org.json.JSONObject;

public class UGCPackHelper {
    /**
     * In-memory copy of the "upload_packs" set, refilled by reloadPackLists and read by
     * getPackFlags.
     */
    private static final List<String> uploadPacks = new ArrayList<>();
    /**
     * In-memory copy of the "private_upload_packs" set, refilled by reloadPackLists.
     */
    private static final List<String> privateUploadPacks = new ArrayList<>();
    /**
     * In-memory copy of the "download_packs" set; removeUgcPack also drops ids from it under the
     * class lock.
     */
    private static final List<String> downloadPacks = new ArrayList<>();
    /**
     * The ids in downloadPacks whose pack PackChecker reports as available; refreshDownloadedPacks
     * rebuilds it and getDownloadedPacks hands out copies of it.
     */
    private static final List<String> validDownloadPacks = new ArrayList<>();
    /**
     * Set once the lists have been filled, so reloadPackLists(false) can return without taking the
     * lock; volatile so that unlocked read sees a write made under the lock.
     */
    private static volatile boolean loaded = false;

    /**
     * Inserts or replaces a pack in the ugc_packs document, matched by identifier. A replaced pack
     * keeps its old position and a new pack goes to the end. If the stored text can't be parsed or
     * an entry has no identifier, the error is logged and nothing is written.
     */
    public static void saveUgcPack(StickerPack stickerPack) {
        String packs = KeyValueStore.getInstance().getString("ugc_packs");
        try {
            JSONObject ret;
            // An empty store starts a fresh document whose sticker_packs array is empty.
            if (StringUtils.isEmptyText(packs)) {
                ret = new JSONObject();
                JSONArray array = new JSONArray();
                ret.put("sticker_packs", array);
            } else {
                ret = new JSONObject(packs);
            }
            JSONArray packArr = ret.getJSONArray("sticker_packs");

            // Each stored entry with a matching identifier is swapped for the new JSON, so
            // duplicates stay duplicates; the flag makes sure the pack is appended only when
            // nothing matched.
            boolean replaced = false;
            JSONArray tarArray = new JSONArray();
            for (int i = 0; i < packArr.length(); i++) {
                JSONObject object = packArr.getJSONObject(i);
                if (TextUtils.equals(stickerPack.getIdentifier(), object.getString("identifier"))) {
                    tarArray.put(stickerPack.toJson());
                    replaced = true;
                    continue;
                }
                tarArray.put(packArr.getJSONObject(i));
            }

            if (!replaced) tarArray.put(stickerPack.toJson());

            ret.put("sticker_packs", tarArray);
            KeyValueStore.getInstance().putString("ugc_packs", ret.toString());
        } catch (Exception e) {
            Logger2.error("UGCPackHelper", e);
        }
    }

    /**
     * Expects the pack already unpacked into importPath/identifier. A first pass counts static and
     * animated webp files, so the second pass knows whether the pack mixes both. Failure codes:
     * 400 when no config is found and 500 when the insert fails; in both cases the unpacked folder
     * is deleted. Exceptions go to the caller, which reports 100.
     */
    private static void importDownloadedPack(String importPath,
                                             OnlineStickerPack onlinePack,
                                             @NonNull ExportCallback callback,
                                             ElapsedTimer timer) throws Exception {
        String packDir = importPath + "/" + onlinePack.getIdentifier();
        // Canonical paths are compared so that an identifier such as "../x", which resolves
        // outside importPath, is rejected before anything is read or deleted.
        if (!isInsideDir(new File(importPath), new File(packDir))) {
            throw new Exception("invalid pack identifier=" + onlinePack.getIdentifier());
        }
        FileEntry dirEntry = FileEntry.of(packDir);
        boolean isAnimPack = false;
        FileEntry[] fileEntries = dirEntry.listFiles();
        int animStickNum = 0;
        int stickNum = 0;

        for (FileEntry fileEntry :
                fileEntries) {
            if (StringUtils.endsWithText(fileEntry.getName(), ".webp")) {
                if (BitmapUtils.isAnimatedPath(fileEntry.getPath()))
                    animStickNum++;
                else stickNum++;
            }
        }

        JSONArray configs = null;
        String stickersExtJson = null;
        // Second pass: files ending in json become the config, stickers_ext is kept as text, webp
        // files are processed, and every other file is saved unchanged by name.
        for (FileEntry f :
                fileEntries) {

            if (StringUtils.endsWithText(f.getName(), "json")) {
                String configStr = FileIO.readText(f);
                Logger2.debug("UGCPackHelper", "config=" + configStr);
                // Each json file replaces configs, so if there are several, only the last one read
                // survives.
                configs = new JSONArray(configStr);
                continue;
            }
            if (StringUtils.textEquals(f.getName(), "stickers_ext")) {
                try {
                    // If stickers_ext can't be read, stickersExtJson stays null and the import
                    // goes on without it.
                    stickersExtJson = FileIO.readText(f);
                } catch (Throwable ignore) {
                }
                continue;
            }

            if (StringUtils.endsWithText(f.getName(), ".webp")) {
                // Mixed pack: every webp is written as animated, so 3 static and 1 animated
                // sticker give 4 animated files and an animated pack. All static: re-encode and
                // continue, which leaves isAnimPack false. All animated: scaled copy and animated
                // flag.
                if (stickNum > 0 && animStickNum > 0) {
                    writeStickerFile(f);
                } else {
                    if (stickNum > 0) {
                        reencodeStickerImage(f);
                        continue;
                    } else if (animStickNum > 0) {
                        copyAnimStickerFile(f);
                    } else {
                        continue;
                    }
                }
                isAnimPack = true;
            } else {
                // Non-webp, non-json files, such as a tray image, are saved as they are.
                FileUtils.saveStream(f.getName(), f.getInputStream());
            }
        }

        // An import with no json file, or with an empty array, is a parse failure: it reports 400
        // and removes the unpacked folder.
        if (configs == null || configs.length() < 1) {
            Logger2.debug("UGCPackHelper", "failed : PARSE_ERROR");
            //解析异常
            callback.onFailed(400);
            FileUtils.deletePath(dirEntry.getPath());
            Analytics.logEvent(AppContext.get(), "Base",
                    Analytics.newParams().put("time",
                            Analytics.timeBucket(timer.elapsedNanos() / (1000 * 1000))).put("reason", "PARSE").put("source", onlinePack.getExtras().getStringExtra("source")).build(),
                    "Download", "Failed");
            return;
        } else {
            // The animated flag is written into the first config before parsing, so the
            // StickerPack built from it carries the flag.
            configs.optJSONObject(0).put("animated_sticker_pack", isAnimPack);
        }
        // Only the first config object is used, and its name is taken from the online pack.
        StickerPack stickerPack = StickerPack.fromJson(configs.optJSONObject(0));
        stickerPack.setName(onlinePack.getName());
        // The pack is inserted with the default publisher from resources.
        stickerPack.setPublisher(AppContext.get().getString(R.string.default_publisher));
        StickerPack ret = LocalPackStore.insertPack(AppContext.get(), stickerPack);
        if (ret == null) {
            Logger2.debug("UGCPackHelper", "failed : INSERT_ERROR 1");
            callback.onFailed(500);
            FileUtils.deletePath(dirEntry.getPath());
            Analytics.logEvent(AppContext.get(), "Base",
                    Analytics.newParams().put("time",
                            Analytics.timeBucket(timer.elapsedNanos() / (1000 * 1000))).put("reason", "INSERT").put("source", onlinePack.getExtras().getStringExtra("source")).build(),
                    "Download", "Failed");
            return;
        }

        Logger2.debug("UGCPackHelper", "success: " + dirEntry.getPath());
        //恢复sticker ext
        List<StickerExt> exts = ModelParser.createModels(stickersExtJson, StickerExt.class);
        if (!exts.isEmpty()) {
            for (StickerExt ext :
                    exts) {
                if (!TextUtils.isEmpty(ext.getFileName()) && !TextUtils.isEmpty(ext.getInfo())) {
                    String infoKey = "info_" + ext.getFileName();
                    if (!KeyValueStore.getInstance().contains(infoKey))
                        KeyValueStore.getInstance().putString(infoKey, ext.getInfo());
                }
            }
        }

        //保存用户信息
        stickerPack.setPublisher(onlinePack.getAuthorInfo().getName());
        // These setters run after insertPack, so the author's name and size are set on the object
        // passed to onSuccess.
        stickerPack.setTotalSize(onlinePack.getTotalSize());
        // The id goes into both download_packs and upload_packs, and the author is stored as JSON
        // under online_pack_user_<id>, which getOnlineUserInfoOrDefault reads back.
        KeyValueStore.getInstance().addToSet("download_packs", onlinePack.getIdentifier());

        KeyValueStore.getInstance().addToSet("upload_packs", onlinePack.getIdentifier());
        KeyValueStore.getInstance().putString("online_pack_user_" + onlinePack.getIdentifier(),
                ModelParser.model2Json(new OnlineUserInfo(onlinePack.getAuthorInfo().getId(),
                        onlinePack.getAuthorInfo().getName(), onlinePack.getAuthorInfo().getAvartar())));
        // A forced reload makes the in-memory lists include the new id before onSuccess runs.
        reloadPackLists(true);

        callback.onSuccess(stickerPack);
        // The deprecated Date setters normalise overflow: hour 24 rolls into the next day, so the
        // target is 00:59:59 local time tomorrow. At 15:00 today, expire is 9h59m59s, about
        // 35,999,000 ms. The day's download_count is stored one higher under that expiry: this
        // download counts towards the day's pack limit.
        Date date = new Date(System.currentTimeMillis());
        date.setHours(24);
        date.setMinutes(59);
        date.setSeconds(59);
        long expire = date.getTime() - System.currentTimeMillis();
        KeyValueStore.getInstance().putWithExpiry("download_count", expire,
                KeyValueStore.getInstance().getLong("download_count") + 1);
        // After the counter is updated, the app config is refreshed and the download is reported
        // through OnlinePackApi.
        ServiceLocator.get(AppConfigProvider.class).refresh();
        OnlinePackApi.operatePack(onlinePack.getIdentifier(), OnlinePackApi.PackOperation.DOWNLOAD);

        // The unpacked folder is removed after success as well; for a preset pack this is the
        // folder inside the preset directory.
        FileUtils.deletePath(dirEntry.getPath());
    }

    /**
     * Drops ids no longer in downloadPacks, then adds or removes each id according to PackChecker.
     * Example: downloadPacks [a,b] and valid [b,c] give [b] after retainAll; if a is available and
     * b is not, the result is [a]. It holds the same class lock as reloadPackLists.
     */
    public static synchronized void refreshDownloadedPacks() {
        validDownloadPacks.retainAll(downloadPacks);
        for (String packId : downloadPacks) {
            if (PackChecker.isPackAvailable(AppContext.get(), packId)) {
                if (!validDownloadPacks.contains(packId)) validDownloadPacks.add(packId);
            } else {
                validDownloadPacks.remove(packId);
            }
        }
    }

    /**
     * Used by the export and upload path: onSuccess runs once for each pack the server returns;
     * onFailed gets 100 for a local export error, 200 for a fetch error and 300 for an upload
     * failure.
     */
    public interface DownloadCallback {
        void onSuccess(OnlineStickerPack onlinePack);

        void onFailed(int code);
    }

    /**
     * Copies the downloaded zip to baseDir/packs/share/<id>.zip, replacing any earlier copy. Every
     * error is logged or swallowed, so a failed copy never stops the import.
     */
    private static void copyPackToShare(String src, String id) {
        try {
            String path = FileUtils.baseDir + File.separator + "packs/share/";
            File shareDir = new File(path);
            if (!shareDir.exists()) {
                shareDir.mkdirs();
            }
            File shareFile = new File(src);

            Logger2.debug("UGCPackHelper", "copyFileToExt from " + shareFile.getAbsolutePath() + " to " + path);
            FileInputStream inStream = null;
            FileOutputStream outStream = null;
            File zipFile = new File(path, id + ".zip");
            // An id that resolves outside the share folder skips the copy silently.
            if (!isInsideDir(shareDir, zipFile)) {
                return;
            }
            if (zipFile.exists()) {
                zipFile.delete();
            }
            // Checking again that the zip no longer exists means the copy only runs if deleting
            // the old one worked.
            if (shareFile.exists() && !zipFile.exists()) {
                try {
                    inStream = new FileInputStream(shareFile);
                    InputStream inBuff = new BufferedInputStream(inStream);

                    // write file
                    outStream = new FileOutputStream(zipFile);
                    byte[] buffer = new byte[1024];
                    int length;
                    //copy the file content in bytes
                    while ((length = inBuff.read(buffer)) != -1) {
                        outStream.write(buffer, 0, length);
                    }
                    outStream.flush();
                } catch (Exception e) {
                    Logger2.error("UGCPackHelper", e);
                } finally {
                    IoUtils.closeQuietly(inStream);
                    IoUtils.closeQuietly(outStream);
                }

            }
        } catch (Throwable e) {
        }
    }

    /**
     * getCanonicalPath resolves ".." and symlinks, and the trailing separator stops a sibling
     * prefix from matching. Example: dir /a/import and file /a/import2/x give "/a/import2/x",
     * which does not start with "/a/import/", so the result is false. The dir itself is also
     * false. IOException from canonicalisation goes to the caller.
     */
    private static boolean isInsideDir(File dir, File file) throws IOException {
        String dirPath = dir.getCanonicalPath();
        String filePath = file.getCanonicalPath();
        String prefix = dirPath.endsWith(File.separator) ? dirPath : dirPath + File.separator;
        return filePath.startsWith(prefix);
    }

    /**
     * Removes every entry whose identifier equals id from ugc_packs. When sPack is given, its
     * stickers with a zero used_ count leave the used_stickers set, and sPack's own identifier is
     * dropped from download_packs, its author record and downloadPacks. A stored value that is
     * empty or can't be parsed throws inside the try and returns false.
     */
    public static boolean removeUgcPack(StickerPack sPack, String id) {
        String packs = KeyValueStore.getInstance().getString("ugc_packs");
        JSONObject ret = null;
        try {
            ret = new JSONObject(packs);
            JSONArray packArr = ret.getJSONArray("sticker_packs");
            JSONArray tarArray = new JSONArray();
            for (int i = 0; i < packArr.length(); i++) {
                if (TextUtils.equals(id, packArr.getJSONObject(i).getString("identifier"))) {
                    if (sPack != null) {
                        List<String> deletedStickers = new ArrayList<>();
                        for (Sticker sticker :
                                sPack.getStickers()) {
                            // Stickers still counted as used stay in used_stickers.
                            if (KeyValueStore.getInstance().getCount("used_" + sticker.getImageFileName()) > 0)
                                continue;
                            deletedStickers.add(sticker.getImageFileName());
                        }
                        KeyValueStore.getInstance().removeFromSet("used_stickers", deletedStickers.toArray());
                    }
                } else {
                    tarArray.put(packArr.getJSONObject(i));
                }
            }

            ret.put("sticker_packs", tarArray);
            KeyValueStore.getInstance().putString("ugc_packs", ret.toString());
            if (sPack != null && !TextUtils.isEmpty(sPack.getIdentifier())) {
                KeyValueStore.getInstance().removeFromSet("download_packs", sPack.getIdentifier());
                KeyValueStore.getInstance().remove("online_pack_user_" + sPack.getIdentifier());
                // downloadPacks is shared with reloadPackLists and refreshDownloadedPacks, so it
                // is changed only under the class lock.
                synchronized (UGCPackHelper.class) {
                    downloadPacks.remove(sPack.getIdentifier());
                }
            }
            return true;
        } catch (Exception e) {
            Logger2.error("UGCPackHelper", e);
            return false;
        }
    }

    /**
     * Deletes the sticker's cache and file first, then rewrites ugc_packs. The substring check
     * skips parsing when the name appears nowhere. After writing, LocalPackStore reloads.
     */
    public static void removeStickerFromUgcPacks(String fileName) {
        //删除缓存
        LocalStickerHelper.clearCache(fileName);
        FileUtils.deleteStickerFile(fileName);

        String packs = KeyValueStore.getInstance().getString("ugc_packs");

        if (TextUtils.isEmpty(packs) || !packs.contains(fileName)) return;
        Logger2.debug("UGCPackHelper", "scan pack...");
        try {
            JSONObject ret;
            ret = new JSONObject(packs);
            JSONObject filtered = new JSONObject();

            JSONArray packArr = ret.getJSONArray("sticker_packs");
            JSONArray tarArray = new JSONArray();
            for (int i = 0; i < packArr.length(); i++) {
                JSONObject object = packArr.getJSONObject(i);
                // The match is on the whole entry text, so a name found in any field triggers a
                // rebuild; the stickers themselves are filtered only by an exact image_file match.
                if (!object.toString().contains(fileName)) {
                    tarArray.put(object);
                } else {
                    JSONObject newObj = null;
                    try {
                        newObj = new JSONObject();
                        Iterator<String> keys = object.keys();
                        while (keys.hasNext()) {
                            String key = keys.next();
                            // Every key except one named "sticker" is copied; "stickers" is copied
                            // here and then overwritten below.
                            if (TextUtils.equals("sticker", key)) {
                                continue;
                            }
                            newObj.put(key, object.get(key));

                        }

                        JSONArray array = object.getJSONArray("stickers");

                        // A sticker list is filtered only when it has more than three entries: 4
                        // stickers with one match become 3, while 3 stickers stay 3, the matching
                        // file included.
                        if (array.length() > 3) {
                            JSONArray newArray = new JSONArray();
                            for (int j = 0; j < array.length(); j++) {
                                if (!TextUtils.equals(array.getJSONObject(j).getString("image_file"), fileName)) {
                                    newArray.put(array.getJSONObject(j));
                                }
                            }
                            newObj.put("stickers", newArray);
                        } else {
                            newObj.put("stickers", array);
                        }

                        tarArray.put(newObj);
                    } catch (Exception e) {
                        Logger2.error("UGCPackHelper", e);
                    }
                }
            }


            // The rewritten document holds only sticker_packs; any other top-level keys in the
            // stored text are not carried over.
            filtered.put("sticker_packs", tarArray);
            KeyValueStore.getInstance().putString("ugc_packs", filtered.toString());
            LocalPackStore.reload(AppContext.get());
        } catch (Exception exception) {
            Logger2.error("UGCPackHelper", exception);
        }

    }

    /**
     * Fails with 200 right away when there is no download URL. Preset packs skip the network and
     * are imported from the preset folder on a background thread. Other packs are downloaded,
     * copied to the share folder, unzipped into baseDir/stickers/import and imported. Failure
     * codes: 200 download error, 300 unzip failure, 100 exception, plus 400 or 500 from
     * importDownloadedPack.
     */
    public static void downloadPack(OnlineStickerPack onlinePack, @NonNull ExportCallback callback) {
        if (onlinePack == null || TextUtils.isEmpty(onlinePack.getDownloadUrl())) {
            callback.onFailed(200);
            return;
        }

        // The timer feeds the analytics time bucket: elapsedNanos / 1,000,000 gives milliseconds,
        // so 2,500,000,000 ns becomes 2500.
        ElapsedTimer timer = new ElapsedTimer();
        timer.start();
        String url = onlinePack.getUrl();
        Logger2.debug("UGCPackHelper", "downloadPack: url=" + url + "; \nsignedUrl=" + onlinePack.getSignedUrl());
        if (PackPresetHelper.isPresetPack(onlinePack)) {
            ThreadUtils.runInBackground(() -> downloadAndImportPack(onlinePack, callback, timer));
            return;
        }

        StickerDownloader.download(url, new StickerDownloader.DownloadCallback() {
            @Override
            public void onFileReady(String result) {
                try {
                    Logger2.debug("UGCPackHelper", "success " + result);
                    String path = FileUtils.baseDir + File.separator + "stickers/import";

                    // The share copy is made before unzipping, so it exists even when the unzip
                    // fails.
                    copyPackToShare(result, onlinePack.getIdentifier());
                    if (FileUtils.unzip(path, result)) {
                        importDownloadedPack(path, onlinePack, callback, timer);
                    } else {
                        Logger2.debug("UGCPackHelper", "failed : UNZIP_ERROR");
                        //解压异常
                        Analytics.logEvent(AppContext.get(), "Base",
                                Analytics.newParams().put("time",
                                        Analytics.timeBucket(timer.elapsedNanos() / (1000 * 1000))).put("reason", "UNZIP").put("source", onlinePack.getExtras().getStringExtra("source")).build(),
                                "Download", "Failed");
                        callback.onFailed(300);
                    }
                } catch (Exception exception) {
                    Logger2.error("UGCPackHelper", exception);
                    callback.onFailed(100);
                    Analytics.logEvent(AppContext.get(), "Base",
                            Analytics.newParams().put("time",
                                    Analytics.timeBucket(timer.elapsedNanos() / (1000 * 1000))).put("reason", exception.getMessage()).put("source", onlinePack.getExtras().getStringExtra("source")).build(),
                            "Download", "Failed");
                }
            }

            @Override
            public void onError(int responseCode, String message) {
                //下载异常
                callback.onFailed(200);
                Analytics.logEvent(AppContext.get(), "Base",
                        Analytics.newParams().put("time",
                                Analytics.timeBucket(timer.elapsedNanos() / (1000 * 1000))).put("reason", "TOP_DOWNLOAD").put("source", onlinePack.getExtras().getStringExtra("source")).build(),
                        "Download", "Failed");
            }
        });
    }

    /**
     * Callback for the download and import path; onSuccess gets the local pack after it has been
     * imported.
     */
    public static interface ExportCallback {
        void onSuccess(StickerPack pack);

        void onFailed(int code);
    }

    /**
     * Returns a copy, so callers can iterate while a background refresh changes the list.
     */
    public static List<String> getDownloadedPacks() {
        return new ArrayList<>(validDownloadPacks);
    }

    /**
     * Fills the lists on first use, then reports whether the id is in the uploaded, downloaded and
     * private-upload sets as of the last reload.
     */
    public static PackPermissions<Boolean, Boolean, Boolean> getPackFlags(String identifier) {
        reloadPackLists(false);
        return new PackPermissions<>(uploadPacks.contains(identifier),
                downloadPacks.contains(identifier),
                privateUploadPacks.contains(identifier));
    }

    public static OnlineUserInfo getOnlineUserInfo(String packId) {
        return getOnlineUserInfoOrDefault(packId, null);
    }

    /**
     * Uses the author record stored at import when there is one. Otherwise it builds one from the
     * current user: with defName null or empty, the current user's id, name and photo URL.
     */
    public static OnlineUserInfo getOnlineUserInfoOrDefault(String packId, String defName) {
        OnlineUserInfo userInfo = ModelParser.createModel(KeyValueStore.getInstance().getString("online_pack_user_" + packId), OnlineUserInfo.class);

        if (userInfo == null) {
            if (StringUtils.isEmptyText(defName)) defName = UserCenter.getInstance().getCurrentUser().getName();
            userInfo = new OnlineUserInfo(UserCenter.getInstance().getCurrentUser().getId(), defName, UserCenter.getInstance().getPhotoUrl());
        }
        return userInfo;
    }

    /**
     * Makes sure a document exists by storing {"sticker_packs":[]} when the value is empty, then
     * returns the stored string read back from the store.
     */
    public static String getUgcPacksJson() {
        try {
            String packs = KeyValueStore.getInstance().getString("ugc_packs");
            if (StringUtils.isEmptyText(packs)) {
                JSONObject ret = new JSONObject();
                JSONArray array = new JSONArray();
                ret.put("sticker_packs", array);
                KeyValueStore.getInstance().putString("ugc_packs", ret.toString());
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return KeyValueStore.getInstance().getString("ugc_packs");
    }

    /**
     * DOWNLOAD and OTHER always return false; any other operation looks the id up in the
     * "<label>_pack_ids" array.
     */
    public static boolean isPackInType(String identifier, int type) {
        OnlinePackApi.PackOperation operation = OnlinePackApi.PackOperation.fromCode(type);
        if(operation == OnlinePackApi.PackOperation.DOWNLOAD || operation == OnlinePackApi.PackOperation.OTHER) return false;
        return Arrays.asList(KeyValueStore.getInstance().getStringArray(operation.getLabel() + "_pack_ids")).contains(identifier);
    }

    public static boolean isPrivateUploadPack(String identifier) {
        return Arrays.asList(KeyValueStore.getInstance().getStringArray("private_upload_packs")).contains(identifier);
    }


    /**
     * Preset import, run on a background thread; an exception reports 100, with its message sent
     * as the analytics reason.
     */
    private static void downloadAndImportPack(OnlineStickerPack onlinePack,
                                              ExportCallback callback,
                                              ElapsedTimer timer) {
        try {
            String path = PackPresetHelper.getPackPresetDir();
            importDownloadedPack(path, onlinePack, callback, timer);
        } catch (Exception exception) {
            Logger2.error("UGCPackHelper", exception);
            callback.onFailed(100);
            Analytics.logEvent(AppContext.get(), "Base", Analytics.newParams().put("time",
                    Analytics.timeBucket(timer.elapsedNanos() / (1000 * 1000))).put("reason", exception.getMessage()).put("source", onlinePack.getExtras().getStringExtra("source")).build(), "Download", "Failed");
        }
    }

    /**
     * The fast path returns without the lock once the lists are loaded and no reload is forced. A
     * forced reload clears three lists before refilling them. validDownloadPacks is not cleared,
     * but the background refresh keeps only ids still in downloadPacks, and it waits for this lock
     * before it runs.
     */
    public static void reloadPackLists(boolean reload) {
        if (loaded && !reload) return;
        synchronized (UGCPackHelper.class) {
            if (reload) {
                uploadPacks.clear();
                privateUploadPacks.clear();
                downloadPacks.clear();
                loaded = false;
            }
            uploadPacks.addAll(Arrays.asList(KeyValueStore.getInstance().getStringArray("upload_packs")));
            privateUploadPacks.addAll(Arrays.asList(KeyValueStore.getInstance().getStringArray("private_upload_packs")));
            downloadPacks.addAll(Arrays.asList(KeyValueStore.getInstance().getStringArray("download_packs")));
            loaded = true;
            ThreadUtils.runInBackground(UGCPackHelper::refreshDownloadedPacks);
        }
    }

    /**
     * DOWNLOAD and OTHER change nothing and return true. Other operations add the id if it is
     * missing. Only LIKE toggles: liking a pack adds it and returns true, and liking it again
     * removes it and returns false.
     */
    public static boolean updatePackIds(String identifier, int opType) {
        OnlinePackApi.PackOperation operation = OnlinePackApi.PackOperation.fromCode(opType);
        if(operation == OnlinePackApi.PackOperation.DOWNLOAD || operation == OnlinePackApi.PackOperation.OTHER) return true;
        List<String> packIds = Arrays.asList(KeyValueStore.getInstance().getStringArray(operation.getLabel() + "_pack_ids"));
        if(packIds.contains(identifier)) {
            if(operation == OnlinePackApi.PackOperation.LIKE) {
                KeyValueStore.getInstance().removeFromSet(operation.getLabel() + "_pack_ids", identifier);
                return false;
            }
        } else {
            KeyValueStore.getInstance().addToSet(operation.getLabel() + "_pack_ids", identifier);
        }
        return true;
    }

    /**
     * Writes only the store; the in-memory list sees the id after the next reloadPackLists(true).
     */
    public static void markPrivateUploadPack(String packId) {
        KeyValueStore.getInstance().addToSet("private_upload_packs", packId);
    }

    /**
     * Reads the file into a buffer sized by available(), scales the animated webp using the cache
     * folder, and saves it under the same name. A null result saves nothing, and errors are
     * swallowed so one bad file doesn't stop the import.
     */
    private static void copyAnimStickerFile(FileEntry f) {
        InputStream inputStream = null;
        InputStream fis = null;
        try {
            fis = f.getInputStream();
            byte[] buffer = new byte[fis.available()];
            fis.read(buffer);

            buffer = WebpCopyUtils.scaleAnimWebpDefault(AppContext.get().getCacheDir().getAbsolutePath(), buffer, null);

            if (buffer != null) {
                inputStream = new ByteArrayInputStream(buffer);
                FileUtils.saveStream(f.getName(), inputStream);
            }
        } catch (Throwable ignore) {
        } finally {
            IoUtils.closeQuietly(fis);
            IoUtils.closeQuietly(inputStream);
        }
    }

    /**
     * Decodes the image, scales it to 512, compresses it to webp with the 100.0F limit, and saves
     * it under the same name. If any step throws, the original bytes are saved unchanged and a
     * warning is logged.
     */
    private static void reencodeStickerImage(FileEntry f) {
        Throwable throwable = null;
        ByteArrayOutputStream bos = null;
        Bitmap oBitmap = null;
        InputStream in = null;
        try {
            in = f.getInputStream();
            oBitmap = BitmapFactory.decodeStream(in);
            oBitmap = BitmapUtils.ensureSize512(oBitmap);

            bos = new ByteArrayOutputStream();
            BitmapUtils.compressWebpUnderKb(oBitmap,
                    bos, 100.0F);
            FileUtils.saveBytes(f.getName(), bos.toByteArray());
            Logger2.debug("UGCPackHelper", "copy sticker=" + f.getName());
        } catch (Throwable e) {
            throwable = e;
            try {
                IoUtils.closeQuietly(in);
                in = f.getInputStream();
                FileUtils.saveStream(f.getName(),
                        in);

                Logger2.warn("UGCPackHelper", "copy sticker: " + f.getName(), throwable);
            } catch (Throwable ignore) {
            }
        } finally {
            IoUtils.closeQuietly(bos);
            IoUtils.closeQuietly(in);
            BitmapUtils.recycleAll(oBitmap);
        }
    }

    /**
     * Used for mixed packs: animated files get the normal scaled copy, and static files are
     * converted to animated webp. If conversion returns null, the bundled anim_empty_sticker.webp
     * asset is saved in its place, so a file still exists under the sticker's name.
     */
    private static void writeStickerFile(FileEntry f) {
        InputStream inputStream = null;
        InputStream fis = null;
        try {
            if (BitmapUtils.isAnimatedPath(f.getPath())) {
                copyAnimStickerFile(f);
            } else {
                fis = f.getInputStream();
                byte[] content = new byte[fis.available()];
                fis.read(content);

                content = WebpCopyUtils.scaleStaticToAnimWebp(content);
                if (content == null) {
                    inputStream = AppContext.get().getAssets().open("stickers/anim_empty_sticker.webp");
                    content = new byte[inputStream.available()];
                    inputStream.read(content);

                }
                FileUtils.saveBytes(f.getName(), content);
            }
        } catch (Throwable ignore) {
        } finally {
            IoUtils.closeQuietly(fis);
            IoUtils.closeQuietly(inputStream);
        }
    }

    /**
     * For wa_ packs, near-duplicates are removed first by dHash, keeping the first occurrence. The
     * pack is then checked: box_mix_ packs are rejected, a missing tray is made from the first
     * sticker, brand preset stickers are removed, and mixed or empty stickers are rejected. Files
     * are copied, contents.json and stickers_ext are written, and the folder is zipped and
     * uploaded. Any exception reports 100.
     */
    public static void exportPack(StickerPack sPack, boolean privateUpload,
                                  @NonNull DownloadCallback callback) {
        boolean hasDupDeleted = false;
        if (sPack.getIdentifier().startsWith("wa_")) {
            //过滤相似的wa图片
            Set<String> seenHashes = new HashSet<>();
            List<Sticker> duplicates = new ArrayList<>();
            for (Sticker sticker :
                    sPack.getStickers()) {
                String path = sticker.getImageFileName();
                // Paths that contain "sdcard" or the external storage root are used as they are;
                // all others are resolved inside the app files folder.
                File f = StringUtils.containsAny(path, "sdcard",
                        Environment.getExternalStorageDirectory().toString())
                        ? new File(path) : new File(AppContext.get().getFilesDir(), path);

                Bitmap bitmap = BitmapFactory.decodeFile(f.getAbsolutePath());
                // Stickers that can't be decoded or hashed are not treated as duplicates and stay
                // in the pack.
                if (bitmap == null) continue;
                String dHash = FileHashUtils.dHash(bitmap);
                Logger2.debug("UGCPackHelper", "dHash -> " + dHash);
                if (TextUtils.isEmpty(dHash)) continue;

                if (seenHashes.contains(dHash)) {
                    duplicates.add(sticker);
                    continue;
                }
                seenHashes.add(dHash);
            }
            Logger2.debug("UGCPackHelper", "remove -> " + duplicates.size());
            sPack.getStickers().removeAll(duplicates);
            // Set for every wa_ pack, even when nothing was removed, and it turns off the
            // minimum-count check below.
            hasDupDeleted = true;
        }


        Logger2.debug("UGCPackHelper", "size -> " + sPack.getStickers().size());
        String id = sPack.getIdentifier();
        Logger2.debug("UGCPackHelper", "id   -> " + id);
        String path = FileUtils.baseDir + File.separator + "stickers/export/" + id;
        String zipPath = FileUtils.baseDir + File.separator + "stickers/export/" + id + ".zip";
        FileUtils.prepareDir(path);
        JSONArray listArray = new JSONArray();
        List<StickerExt> stickerExts = new ArrayList<>();
        try {
            if (StringUtils.startsWithText(sPack.getIdentifier(), "box_mix_")) {
                throw new Exception("save error pack=" + sPack.getName() + "; try to upload smart pack");
            }
            if (StringUtils.isEmptyText(sPack.getTrayImageFile())) {
                // With an empty sticker list, get(0) throws and the export ends with 100.
                String firstSticker = sPack.getStickers().get(0).getImageFileName();
                String tray = LocalStickerHelper.convertWebpToPng(firstSticker);
                // A tray name equal to the sticker name means no PNG was produced.
                if (StringUtils.isEmptyText(tray) || StringUtils.textEquals(firstSticker, tray)) {
                    throw new Exception("save error pack=" + sPack.getName() + "; tray image file error");
                }
                sPack.setTrayImageFile(tray);
            }
            List<Sticker> brandSticker = new ArrayList<>();
            int stickerCount = 0;
            int animCount = 0;
            // These counts include brand preset stickers, which are removed only after the count.
            for (Sticker sticker : sPack.getStickers()) {
                String imageFile = sticker.getImageFileName();

                if(StringUtils.containsAny(sticker.getImageFileName(), "brand_preset"))
                    brandSticker.add(sticker);

                File f = StringUtils.containsAny(imageFile, "sdcard",
                        Environment.getExternalStorageDirectory().toString()) ? new File(imageFile) :
                        new File(AppContext.get().getFilesDir(), imageFile);

                if (BitmapUtils.isAnimatedFile(f))
                    animCount++;
                else stickerCount++;
            }

            // With 4 stickers of which 2 are brand, only 2 remain, which is fewer than 3, so a
            // non-wa_ pack fails; with 5 and 2 brand, 3 remain and the brand stickers are removed.
            if (!CollectionUtils2.isEmptyOrNull(brandSticker)) {
                if(sPack.getStickers().size() - brandSticker.size() < 3 && !hasDupDeleted) {
                    throw new Exception("save error pack=" + sPack.getName() + "; stickers count <3");
                } else {
                    sPack.getStickers().removeAll(brandSticker);
                }
            }

            for (Sticker sticker : sPack.getStickers()) {
                String imageFile = sticker.getImageFileName();
                if (imageFile.contains("empty_sticker")) {
                    throw new Exception("save error pack=" + sPack.getName() + "; detect empty sticker");
                }
                // The anim/static counts are fixed, so every sticker gets the same verdict: mixed
                // fails, otherwise the pack's animated flag is set.
                if (animCount > 0 && stickerCount > 0) {
                    throw new Exception("save error pack=" + sPack.getName() + " can not mix anim and sticker sticker");
                } else if (animCount > 0 && stickerCount == 0) {
                    sPack.setAnimatedStickerPack(true);
                } else if (stickerCount > 0 && animCount == 0) {
                    sPack.setAnimatedStickerPack(false);
                } else {
                    throw new Exception("save error pack=" + sPack.getName());
                }

                // An empty stickerPath means the copy failed; the ext is still recorded first, and
                // then the export fails below.
                String stickerPath = FileUtils.copyFile(imageFile, path + "/" + sticker.getImageFileName()) ? path + "/" + sticker.getImageFileName() : "";
                String originName = imageFile.replace(".webp", "");
                String infoKey = "info_" + sticker.getImageFileName();

                String info = KeyValueStore.getInstance().getString(infoKey);
                StickerExt ext = new StickerExt(originName, sticker.getImageFileName(), info);
                // Only stickers with stored info go into stickers_ext, which importDownloadedPack
                // reads to restore the info_ keys.
                if (!TextUtils.isEmpty(info)) stickerExts.add(ext);

                if (TextUtils.isEmpty(stickerPath)) {
                    throw new Exception("save error pack=" + sPack.getName() + "; image=" + sticker.getImageFileName());
                }
            }

            FileUtils.copyFile(sPack.getTrayImageFile(), path + "/" + sPack.getTrayImageFile());

            // contents.json holds a one-element array, matching the first-config rule on import.
            listArray.put(sPack.toJson());

            FileIO.writeText(listArray.toString(), FileEntry.of(path + "/" + "contents.json"));
            FileIO.writeText(ModelParser.models2Json(stickerExts), FileEntry.of(path + "/" + "stickers_ext"));
            FileUtils.zip(new File[]{new File(path)}, zipPath);
            FileIO.delete(FileEntry.of(path));

            Logger2.debug("UGCPackHelper", "export json=" + listArray);
            Logger2.debug("UGCPackHelper", "export stickers info=" + ModelParser.models2Json(stickerExts));

            uploadExportedPack(sPack, privateUpload,
                    callback, new Pair<>(sPack, zipPath));
        } catch (Exception e) {
            Logger2.error("UGCPackHelper", e);
            callback.onFailed(100);
        }
    }

    /**
     * Fetches the zip by path and pack id. When it is ready, the zip's md5 and size go to
     * uploadPack, and the zip is deleted once that call returns, whatever its result. Failure
     * codes: 300 upload failed, 200 fetch error; a fetch error also deletes the zip.
     */
    private static void uploadExportedPack(StickerPack sPack, boolean privateUpload, @NonNull DownloadCallback callback,
                                           Pair<StickerPack, String> packZip) {
        Logger2.debug("UGCPackHelper", "writePack2DB " + packZip.first);
        new ElapsedTimer().start();
        StickerDownloader.fetch(packZip.second, sPack.getIdentifier(), new StickerDownloader.DownloadCallback() {
            @Override
            public void onFileReady(String result) {
                File file = new File(packZip.second);
                String md5 = IoUtils.md5(file);
                // The size is set on the pack before upload, so the uploaded JSON carries it.
                packZip.first.setTotalSize(file.length());
                //获取总大小并添加到json中
                OnlinePackApi.uploadPack(result, packZip.first, privateUpload, md5, new PackListCallback<OnlineStickerPack>() {
                    @Override
                    public void onSuccess(boolean hasMore, boolean hasPre, List<OnlineStickerPack> packs) {
                        for (OnlineStickerPack stickerPack :
                                packs) {
                            Logger2.debug("UGCPackHelper", "onSuccess: " + stickerPack.getIdentifier());
                            // Public uploads go to upload_packs and private ones to
                            // private_upload_packs. Lists are reloaded and onSuccess is called
                            // once for each pack returned.
                            if (!privateUpload)
                                KeyValueStore.getInstance().addToSet("upload_packs", stickerPack.getIdentifier());
                            else {
                                KeyValueStore.getInstance().addToSet("private_upload_packs", stickerPack.getIdentifier());
                            }
                            UGCPackHelper.reloadPackLists(true);
                            callback.onSuccess(stickerPack);
                        }
                    }

                    @Override
                    public void onFailed(String msg) {
                        Logger2.debug("UGCPackHelper", "onFailed: " + msg);
                        callback.onFailed(300);
                    }
                });
                // The zip is deleted right after uploadPack returns, not inside its callbacks.
                FileUtils.deletePath(packZip.second);
            }

            @Override
            public void onError(int responseCode, String message) {
                Logger2.debug("UGCPackHelper", "failed code=" + responseCode + "; msg=" + message);
                callback.onFailed(200);
                FileUtils.deletePath(packZip.second);
            }
        });
    }
}
