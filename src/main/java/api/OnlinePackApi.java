/*
 * Wraps the HTTP endpoints for sticker packs: paged pack lists for a user or for a tab or search
 * URL, per-pack operations and metadata updates, single-pack lookup, and building a zip from a
 * local pack and uploading it. Paged loads share three static maps keyed by the caller's loadKey.
 * loadingKeys allows one running load per key, while cursors and pageCounts hold the after value
 * and page number for the next page, and a pull resets both. A pull can first hand cached packs to
 * the callback as a preview, and the network answer then replaces them. Two lookups block their
 * caller on a one-count gate until the callback fires or the wait ends.
 */
package api;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.util.Pair;

import androidx.annotation.NonNull;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.GsonBuilder;
import com.calrolin.common.data.ModelParser;
import com.calrolin.uc.User;
import com.calrolin.uc.UserCenter;
import com.bratelio.sticker.http.FileRequestBodies;
import com.bratelio.sticker.http.HttpApiHelper;
import com.bratelio.sticker.http.HttpCallback;
import com.bratelio.sticker.http.Result;
import com.bratelio.sticker.pojo.OnlineStickerPack;
import com.bratelio.sticker.pojo.Sticker;
import com.bratelio.sticker.pojo.StickerExt;
import com.bratelio.sticker.pojo.StickerPack;

import locator.ServiceLocator;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.blocklist.LocalStickerHelper;
import app.blocklist.PresetAssetsHelper;
import app.config2.AppConfigProvider;
import app.sticker2.UGCPackHelper;
import app.ui.BitmapUtils;
import app.ui.CollectionUtils2;
import app.ui.FileHashUtils;
import app.ui.FileUtils;
import com.calrolin.common.utils.IoUtils;
import app.ui.StringUtils;
import com.calrolin.common.utils.ThreadUtils;

import ads.callback.ListLoadCallback;

import storage.LocalPackStore;

import analytics.Analytics;
import analytics.EventParams;

import logging.Logger2;

import files.FileEntry;
import files.FileIO;

import core.AppContext;
import core.PackPermissions;

import storage.KeyValueStore;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONObject;

import callbacks.PackListCallback;

public class OnlinePackApi {

    /**
     * Next after value per loadKey. It holds the identifier of the last pack of the last full page
     * (score and count for keyword lists), or "end" once a page came back short or a pull failed.
     * A missing entry means start from the first page.
     */
    private static final Map<String, String> cursors = Collections.synchronizedMap(new HashMap<String, String>());
    /**
     * Page number to send with the next non-pull load of each key, raised by one after each
     * successful page; getPageCursor reads it only when a cursor is stored.
     */
    private static final Map<String, Integer> pageCounts = Collections.synchronizedMap(new HashMap<String, Integer>());
    /**
     * Keys with a load in progress. A load proceeds only if add succeeds, so a second call for the
     * same key returns at once without touching its callback. The path that ends the load
     * (response, debug default load or thrown error) removes the key. Response handlers that find
     * the key already gone do nothing.
     */
    private static final Set<String> loadingKeys = Collections.synchronizedSet(new HashSet<String>());

    /**
     * @param loadKey         The load request identifier
     * @param trigger        The triggering type of the loading request
     * @param userId          The user ID
     * @param recoveryPull Whether it is a load triggered by a pull to refresh
     * @param force           Whether to skip delivering cached packs before the request
     * @param localValue      1 for downloaded packs, otherwise published packs
     * @param callback        Load result callback
     */
    public static void loadUserOnlinePacks(final String loadKey, final String trigger, String userId, final boolean recoveryPull, boolean force, final int localValue, boolean anim, final ListLoadCallback<OnlineStickerPack> callback) {
        // A load for this key is already running; this call is dropped and its callback gets
        // nothing.
        if (!loadingKeys.add(loadKey)) {
            return;
        }
        Pair<String, Integer> pageCursor = getPageCursor(loadKey, recoveryPull);

        // The previous page was the last, so this answers with an empty list and hasMore false
        // without a request and releases the key. A pull never stops here, because getPageCursor
        // resets its cursor to empty.
        if (!recoveryPull && StringUtils.textEquals(pageCursor.first, "end")) {
            if (callback != null) {
                callback.onLoadResult(recoveryPull, false, Collections.<OnlineStickerPack>emptyList());
            }
            loadingKeys.remove(loadKey);
            return;
        }

        // localValue 1 picks the downloaded list and any other value the published list; the
        // {userId} placeholder is filled from the path map passed to get below.
        final String url = getUserPacksUrl(localValue);

        // User lists send no keyword and no wa_count; the cursor and page from getPageCursor
        // become the after and page parameters.
        final Map<String, Object> param = buildListParams(false, pageCursor, null, anim, 0);

        Logger2.debug("Api.Http.Pack", "loadUserOnlinePackList: " + url + "; param=" + param);

        try {
            // In debug mode the request is replaced by bundled asset packs posted 200 ms later,
            // and the key stays in loadingKeys until loadDefaultPacks removes it.
            if (loadDefaultPacksLater(loadKey, recoveryPull, callback)) return;
            // On a pull, packs cached from an earlier answer for the same URL and params are shown
            // first unless force is set; onlyRemote true means no asset fallback here.
            if (recoveryPull && !force) {
                deliverPacks(loadKey, url, param, true, callback);
            }
            // The fourth argument is true for every trigger except "onPull".
            HttpApiHelper.get(url, param, Collections.singletonMap("userId", userId), !StringUtils.textEquals("onPull", trigger), 0, new HttpCallback<Result>() {
                @Override
                public void onSuccess(Result result) {
                    // The handler skips its work if the key is no longer held, so a load already
                    // finished by another path is not delivered twice.
                    if (!loadingKeys.remove(loadKey)) {
                        return;
                    }
                    try {
                        List<OnlineStickerPack> packs = parsePacks(result.getContent());
                        // A page counts as full when it has at least the 12 packs asked for by
                        // limit. For example, 12 packs store the last identifier as the next
                        // cursor, while 7 packs store "end", so the next non-pull call stops at
                        // the early return.
                        boolean hasMore = CollectionUtils2.sizeOf(packs) >= 12;
                        cursors.put(loadKey, hasMore ? packs.get(CollectionUtils2.sizeOf(packs) - 1).getIdentifier() : "end");
                        if (callback != null) {
                            callback.onLoadResult(recoveryPull, hasMore, packs);
                        }
                        // The counter grows from the page captured when the request was built:
                        // page 1 becomes 2, then 3. A pull restarts it at 1.
                        int page = pageCursor.second;
                        page++;
                        pageCounts.put(loadKey, page);
                    } catch (Throwable throwable) {
                        Logger2.error("Api.Http.Pack", "loadUserOnlinePackList 0: ", throwable);
                        if (callback != null) {
                            callback.onLoadFailed(Collections.<OnlineStickerPack>emptyList(), throwable.getMessage());
                        }
                    }
                }

                @Override
                public void onFailure(Result result) {
                    // Same guard as in onSuccess: a released key means the load was already
                    // finished.
                    if (!loadingKeys.remove(loadKey)) {
                        return;
                    }
                    // A failed pull still gives a result. The cursor is set to "end" and whatever
                    // the cache holds for this URL and params is returned with hasMore false. The
                    // list may be empty, since user lists use no asset fallback.
                    if (recoveryPull) {
                        cursors.put(loadKey, "end");
                        if (callback != null) {
                            callback.onLoadResult(true, false, fetchPacks(url, param, true));
                        }
                    } else {
                        Logger2.warn("Api.Http.Pack", "loadUserOnlinePackList 1: " + result.getMsg());
                        if (callback != null) {
                            callback.onLoadFailed(Collections.<OnlineStickerPack>emptyList(), result.getMsg());
                        }
                    }
                }
            });
        } catch (Throwable throwable) {
            Logger2.error("Api.Http.Pack", "loadUserOnlinePackList: ", throwable);
            loadingKeys.remove(loadKey);
            if (callback != null) {
                callback.onLoadFailed(Collections.<OnlineStickerPack>emptyList(), throwable.getMessage());
            }
        }
    }

    /**
     * Shortcut that sends no tags, no content and score 0.
     */
    public static void operatePack(final String id, final PackOperation operate) {
        operateOnlinePack(id, operate, null, null, 0);
    }

    /**
     * Reports an operation on a pack to the server without waiting for the answer; the outcome is
     * only logged. An empty id or OTHER is dropped, and unknown codes map to OTHER through
     * fromCode, so they are dropped too.
     */
    public static void operateOnlinePack(final String id, final PackOperation operate, final List<String> tags, final String evaluateContent, final int score) {
        if (StringUtils.isEmptyText(id) || operate == PackOperation.OTHER) {
            return;
        }
        // ACTIVE and DAMAGE are sent only when the AppContext value "pack_<id>_valid" is not
        // Boolean true and at least one of the three flags from UGCPackHelper.getPackFlags is
        // true.
        if (operate == PackOperation.ACTIVE || operate == PackOperation.DAMAGE) {
            Object valid = AppContext.getValue("pack_" + id + "_valid");
            if (valid instanceof Boolean && (Boolean) valid) {
                return;
            }

            PackPermissions permissions = UGCPackHelper.getPackFlags(id);
            if (!(Boolean) permissions.first && !(Boolean) permissions.second && !(Boolean) permissions.third) {
                return;
            }
        }

        // The body carries the operation label, the pack id and the current user's id and name;
        // photo URL, content and tags are added only when non-empty.
        final Map<String, Object> bodyParams = new ArrayMap<>();
        bodyParams.put("operation", operate.label);
        bodyParams.put("resourceId", id);
        bodyParams.put("userId", UserCenter.getInstance().getCurrentUser().getId());
        bodyParams.put("name", UserCenter.getInstance().getCurrentUser().getName());
        if (!StringUtils.isEmptyText(UserCenter.getInstance().getPhotoUrl())) {
            bodyParams.put("photoUrl", UserCenter.getInstance().getPhotoUrl());
        }
        if (!StringUtils.isEmptyText(evaluateContent)) {
            bodyParams.put("content", evaluateContent);
        }
        // Tags become a JSON array; for example, cat and funny give a two-element array. A null or
        // empty list adds no tags key.
        if (!CollectionUtils2.isEmptyOrNull(tags)) {
            JSONArray jsonArray = new JSONArray();
            for (String t : tags) {
                jsonArray.put(t);
            }
            bodyParams.put("tags", jsonArray);
        }
        // score is sent only with STAR; other operations ignore the argument.
        if (operate == PackOperation.STAR) {
            bodyParams.put("score", score);
        }

        Logger2.debug("Api.Http.Pack", "operateOnlinePack: id=" + id + " operate=" + operate.label + " bodyParams=" + bodyParams);

        Map<String, String> queryParams = new LinkedHashMap<>();
        // client_ver is the string form of getExpireTime(), as in the other requests of this
        // class.
        queryParams.put("client_ver", String.valueOf(ServiceLocator.get(AppConfigProvider.class).getExpireTime()));
        // {resourceId} in the path is filled from the one-entry map holding the pack id.
        HttpApiHelper.post("/r/p/packs/{resourceId}/operation", queryParams, bodyParams, Collections.singletonMap("resourceId", id), false, 0, new HttpCallback<Result>() {
            @Override
            public void onFailure(Result result) {
                Logger2.debug("Api.Http.Pack", "fail operateOnlinePack msg=" + result.getMsg() + " id=" + id + " operate=" + operate.label + " bodyParams=" + bodyParams);
            }

            @Override
            public void onSuccess(Result result) {
                Logger2.debug("Api.Http.Pack", "success operateOnlinePack: id=" + id + " operate=" + operate.label + " bodyParams=" + bodyParams);
            }
        });
    }

    /**
     * Renames a pack locally and on the server. Nothing happens for a null pack, an empty
     * identifier or an empty name.
     */
    public static void supplyPackInfo(OnlineStickerPack onlinePack, String packName, List<String> tags, User.SNSInfo snsInfo) {
        if (onlinePack == null || TextUtils.isEmpty(onlinePack.getIdentifier())) {
            return;
        }
        if (StringUtils.isEmptyText(packName)) {
            return;
        }
        // The local copy is renamed and saved before the PUT, so it keeps the new name even if the
        // server call fails; a pack not stored locally gets only the server update.
        StickerPack pack = LocalPackStore.getPack(AppContext.getContext(), onlinePack.getIdentifier());
        if (pack != null) {
            pack.setName(packName);
            LocalPackStore.savePack(AppContext.getContext(), pack);
        }

        final Map<String, Object> params = new HashMap<>();
        params.put("name", packName);
        // SNS fields are merged into the same body by User.addSnsInfoToMap.
        User.addSnsInfoToMap(params, snsInfo);

        // Only non-blank tags are sent, and if none remain the tags key is left out.
        List<String> nonBlankTags = new ArrayList<>();
        CollectionUtils2.addAllNonBlank(tags, nonBlankTags);
        if (!nonBlankTags.isEmpty()) {
            JSONArray jsonArray = new JSONArray();
            for (String t : nonBlankTags) {
                jsonArray.put(t);
            }
            params.put("tags", jsonArray);
        }

        Logger2.debug("Api.Http.Pack", "supplyPackInfo: params=" + params);

        updateOnlinePack(onlinePack.getIdentifier(), params, new HttpCallback<Result>() {
            @Override
            public void onFailure(Result result) {
                Logger2.debug("Api.Http.Pack", "fail supplyPackInfo: msg=" + result.getMsg());
            }

            @Override
            public void onSuccess(Result result) {
                Logger2.debug("Api.Http.Pack", "success supplyPackInfo: params=" + params);
            }
        });
    }

    /**
     * Sends the pack's share link. Null packs, empty links and links longer than 100 characters
     * are skipped silently; for example, a 101-character link is not sent.
     */
    public static void updateOnlinePackShareLink(final OnlineStickerPack onlinePack) {
        if (onlinePack == null || TextUtils.isEmpty(onlinePack.getShareLink())) {
            return;
        }
        String shareLink = onlinePack.getShareLink();
        if (shareLink.length() > 100) {
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("shareLink", onlinePack.getShareLink());
        Logger2.debug("Api.Http.Pack", "updateOnlinePackShareLink: shareLink=" + onlinePack.getShareLink());

        updateOnlinePack(onlinePack.getIdentifier(), params, new HttpCallback<Result>() {
            @Override
            public void onFailure(Result result) {
                Logger2.debug("Api.Http.Pack", "fail updateOnlinePackShareLink: msg=" + result.getMsg() + " shareLink=" + onlinePack.getShareLink());
            }

            @Override
            public void onSuccess(Result result) {
                Logger2.debug("Api.Http.Pack", "success updateOnlinePackShareLink: shareLink=" + onlinePack.getShareLink());
            }
        });
    }

    /**
     * PUTs params to /r/p/packs/{packId} and relays the outcome to callback. callback must be
     * non-null, because it is called without a check. The other update methods of this class go
     * through this one.
     */
    public static void updateOnlinePack(String id, Map<String, Object> params, final HttpCallback callback) {
        Map<String, String> queryParams = new LinkedHashMap<>();
        queryParams.put("client_ver", String.valueOf(ServiceLocator.get(AppConfigProvider.class).getExpireTime()));
        Map<String, String> pathParams = Collections.singletonMap("packId", id);
        HttpApiHelper.put("/r/p/packs/{packId}", queryParams, params, pathParams, false, 0, new HttpCallback<Result>() {
            @Override
            public void onFailure(Result result) {
                callback.onFailure(result);
            }

            @Override
            public void onSuccess(Result result) {
                callback.onSuccess(result);
            }
        });
    }

    /**
     * Uploads a zip by PUT to the pack's resource path as multipart form data. The parts are
     * zipFile, id, contentLang (from getTimeout()) and author (the current user id). The last
     * numeric argument is 10 * 1_000L, that is 10000.
     */
    public static void uploadPackResource(File zipFile, String packId, final HttpCallback<Result> callback) {
        try {
            Map<String, String> queryParams = new LinkedHashMap<>();
            queryParams.put("client_ver", String.valueOf(ServiceLocator.get(AppConfigProvider.class).getExpireTime()));

            MultipartBody pack = new MultipartBody.Builder()
                    .setType(MultipartBody.FORM)
                    .addFormDataPart("zipFile", zipFile.getName(), FileRequestBodies.fromFile(zipFile))
                    .addFormDataPart("id", packId)
                    .addFormDataPart("contentLang", String.valueOf(ServiceLocator.get(AppConfigProvider.class).getTimeout()))
                    .addFormDataPart("author", UserCenter.getInstance().getUserId())
                    .build();

            // The path is filled in by string replacement here, so null is passed as the path map.
            String uploadUrl = "/r/p/packs/{resourceId}/resource".replace("{resourceId}", packId);

            HttpApiHelper.putBody(uploadUrl, queryParams, pack, null, 10 * 1_000L, new HttpCallback<Result>() {
                @Override
                public void onFailure(Result result) {
                    if (callback != null) {
                        callback.onFailure(result);
                    }
                }

                @Override
                public void onSuccess(Result result) {
                    if (callback != null) {
                        callback.onSuccess(result);
                    }
                }
            });
        } catch (Throwable e) {
            if (callback != null) {
                Result errResult = new Result();
                errResult.setCode(400);
                callback.onFailure(errResult);
            }
        }
    }

    /**
     * A null pack fails at once with "pack null". Otherwise the pack metadata is POSTed, and the
     * parsed server pack is handed to uploadCallback.onSuccess.
     */
    public static void uploadPack(String url, final StickerPack pack, final boolean searchable, final String md5, final PackListCallback<OnlineStickerPack> uploadCallback) {
        if (pack == null) {
            if (uploadCallback != null) {
                uploadCallback.onFailed("pack null");
            }
            return;
        }
        final Map<String, Object> bodyParams = new HashMap<>();
        bodyParams.put("identifier", pack.getIdentifier());
        bodyParams.put("name", pack.getName());
        bodyParams.put("privacyPolicyWebsite", pack.getPrivacyPolicyWebsite());
        bodyParams.put("licenseAgreementWebsite", pack.getLicenseAgreementWebsite());
        bodyParams.put("totalSize", pack.getTotalSize());
        // getChannel() serves as the format pattern, filled with the user id, the pack identifier
        // and the tray image file name, in that order.
        bodyParams.put("trayImageFile", String.format(ServiceLocator.get(AppConfigProvider.class).getChannel(), UserCenter.getInstance().getCurrentUser().getId(), pack.getIdentifier(), pack.getTrayImageFile()));
        // Author preview object; a JSONException leaves preview out of the body without stopping
        // the upload.
        try {
            JSONObject previews = new JSONObject();
            previews.put("authorId", UserCenter.getInstance().getUserId());
            previews.put("authorAvartar", UserCenter.getInstance().getPhotoUrl());
            previews.put("author", UserCenter.getInstance().getCurrentUser().getName());
            bodyParams.put("preview", previews);
        } catch (Exception e) {
        }
        bodyParams.put("groupId", UserCenter.getInstance().getRemoteUserGroupId());
        bodyParams.put("downloadUrl", url);
        bodyParams.put("contentLang", ServiceLocator.get(AppConfigProvider.class).getTimeout());
        bodyParams.put("zipMd5", md5);
        bodyParams.put("clientVer", ServiceLocator.get(AppConfigProvider.class).getExpireTime());
        bodyParams.put("bucket", ServiceLocator.get(AppConfigProvider.class).getUserId());
        // searchable true sends allowSearch 0 and false sends 1; the same flag marks the uploaded
        // pack private on success.
        bodyParams.put("allowSearch", searchable ? 0 : 1);
        // Identifiers starting with "wa_" go to portal "wa", all others to "ugc".
        boolean isWhatsAppPack = StringUtils.startsWithText(pack.getIdentifier(), "wa_");
        bodyParams.put("portal", isWhatsAppPack ? "wa" : "ugc");
        // anim is 1 for packs flagged as animated, the flag that exportPackZip sets from the
        // sticker files.
        bodyParams.put("anim", pack.isAnimatedStickerPack() ? 1 : 0);
        Logger2.debug("Api.Http.Pack", "uploadPack: bodyParams=" + bodyParams);
        Map<String, String> queryParams = new LinkedHashMap<>();
        queryParams.put("client_ver", String.valueOf(ServiceLocator.get(AppConfigProvider.class).getExpireTime()));
        HttpApiHelper.post("/r/p/packs", queryParams, bodyParams, null, false, 0, new HttpCallback<Result>() {
            @Override
            public void onSuccess(Result result) {
                Logger2.debug("Api.Http.Pack", "uploadPack added with ID: " + pack.getIdentifier());
                OnlineStickerPack uploadedPack = parsePack(result.getContent());
                // A response that does not parse into a pack ends here, with neither callback
                // method called.
                if (uploadedPack == null) {
                    return;
                }
                if (searchable) {
                    UGCPackHelper.markPrivateUploadPack(uploadedPack.getIdentifier());
                }

                if (uploadCallback != null) {
                    uploadCallback.onSuccess(false, false, Collections.singletonList(uploadedPack));
                }
            }

            @Override
            public void onFailure(Result result) {
                if (uploadCallback != null) {
                    uploadCallback.onFailed(result.getMsg());
                }
            }
        });
    }


    /**
     * Builds an upload zip from a local pack and, if every step passes, uploads it with
     * uploadPackResource; from is used only as the analytics source on success. The pack's sticker
     * list and tray image are changed in place. Any failure while building is logged and ends the
     * export with no upload and no report to the caller.
     */
    public static void exportPackZip(StickerPack pack, final String from) {
        boolean isWAPack = false;

        // For "wa_" packs, a sticker whose image has the same dHash as an earlier one is removed,
        // keeping the first. Images that do not decode, or that hash to empty, are kept.
        if (pack.getIdentifier().startsWith("wa_")) {
            isWAPack = true;
            Set<String> set = new HashSet<>();
            List<Sticker> removeStickers = new ArrayList<>(); // 待移除文件

            for (Sticker sticker : pack.getStickers()) {
                String image = sticker.getImageFileName();
                // Names containing "sdcard" or the external storage path are used as full paths;
                // anything else is resolved against the app's files directory.
                File imageFile = StringUtils.containsAny(image, "sdcard", Environment.getExternalStorageDirectory().toString()) ? new File(image) : new File(AppContext.getContext().getFilesDir(), image);
                Bitmap bitmap = BitmapFactory.decodeFile(imageFile.getAbsolutePath());
                if (bitmap == null) {
                    continue;
                }
                String dHash = FileHashUtils.dHash(bitmap);
                Logger2.debug("Api.Http.Pack", "dHash -> " + dHash);
                if (TextUtils.isEmpty(dHash)) {
                    continue;
                }
                if (set.contains(dHash)) {
                    removeStickers.add(sticker);
                } else {
                    set.add(dHash);
                }
            }
            Logger2.debug("Api.Http.Pack", "remove -> " + removeStickers.size());
            pack.getStickers().removeAll(removeStickers);
        }

        Logger2.debug("Api.Http.Pack", "size -> " + pack.getStickers().size());
        String id = pack.getIdentifier();
        Logger2.debug("Api.Http.Pack", "id   -> " + id);
        // The work directory is rootPath/stickers/export/<id>, with the zip <id>.zip beside it;
        // the directory is removed after zipping.
        String packDirPath = FileUtils.rootPath + File.separator + "stickers/export/" + id, packZipPath = FileUtils.rootPath + File.separator + "stickers/export/" + id + ".zip";
        final File packDirFile = new File(packDirPath);

        FileUtils.ensureDir(packDirPath);

        // create sticker pack json
        final JSONArray packsArray = new JSONArray();
        final List<StickerExt> stickersExtList = new ArrayList<>();

        try {
            // Packs whose identifier starts with "box_mix_" are refused.
            if (StringUtils.startsWithText(pack.getIdentifier(), "box_mix_")) {
                throw new Exception("save error pack=" + pack.getName() + "; try to upload smart pack");
            }

            // Without a tray image, the first sticker is converted to PNG and used. An empty
            // sticker list makes get(0) throw, which the catch below turns into an aborted export.
            // A result that is empty or equal to the source path also aborts.
            if (StringUtils.isEmptyText(pack.getTrayImageFile())) {
                // get first sticker as tray image
                Sticker firstSticker = pack.getStickers().get(0);
                String originStickerPath = firstSticker.getImageFileName();
                String pngImage = LocalStickerHelper.convertWebpToPng(originStickerPath);
                if (StringUtils.isEmptyText(pngImage) || StringUtils.textEquals(originStickerPath, pngImage)) {
                    throw new Exception("save error pack=" + pack.getName() + "; tray image file error");
                }

                pack.setTrayImageFile(pngImage);
            }

            List<Sticker> removeStickers = new ArrayList<>();

            // check has preset file
            int animCount = 0;
            int normCount = 0;
            for (Sticker sticker : pack.getStickers()) {
                String originImageFile = sticker.getImageFileName();
                // Stickers whose file name contains "brand_preset" are marked for removal.
                if (StringUtils.containsAny(sticker.getImageFileName(), "brand_preset")) {
                    removeStickers.add(sticker);
                }

                File imageFile = StringUtils.containsAny(originImageFile, "sdcard", Environment.getExternalStorageDirectory().toString()) ? new File(originImageFile) : new File(AppContext.getContext().getFilesDir(), originImageFile);
                if (BitmapUtils.isAnimatedFile(imageFile)) {
                    animCount++;
                } else {
                    normCount++;
                }
            }

            if (!CollectionUtils2.isEmptyOrNull(removeStickers)) {
                // Removing presets may not leave fewer than 3 stickers, except in "wa_" packs. For
                // example, 4 stickers with 2 presets leave 2 and abort. When nothing is removed,
                // the count is not checked here.
                if (pack.getStickers().size() - removeStickers.size() < 3 && !isWAPack) {
                    throw new Exception("save error pack=" + pack.getName() + "; stickers count <3");
                }
                pack.getStickers().removeAll(removeStickers);
            }


            for (Sticker sticker : pack.getStickers()) {
                String originStickerPath = sticker.getImageFileName();

                // The counts from the loop above decide the pack type: both kinds abort, only
                // animated sets the animated flag, and only static clears it.
                if (animCount > 0 && normCount > 0) {
                    throw new Exception("save error pack=" + pack.getName() + " can not mix anim sticker with static sticker");
                } else if (animCount > 0 && normCount == 0) {
                    pack.setAnimatedStickerPack(true);
                } else if (normCount > 0 && animCount == 0) {
                    pack.setAnimatedStickerPack(false);
                } else {
                    throw new Exception("save error pack=" + pack.getName());
                }

                // Each image is copied into the work directory under its own name. A failed copy
                // gives an empty path and aborts the export once the extra info has been read.
                String filePath = FileUtils.copyFile(originStickerPath, packDirPath + "/" + sticker.getImageFileName()) ? packDirPath + "/" + sticker.getImageFileName() : "";
                String stickerId = originStickerPath.replace(".webp", "");
                // Per-sticker extra info comes from the KeyValueStore key "info_<image name>";
                // only stickers with non-empty info appear in stickers_ext.
                String info = KeyValueStore.getInstance().getString("info_" + sticker.getImageFileName());

                StickerExt stickerExt = new StickerExt(stickerId, sticker.getImageFileName(), info);

                if (!TextUtils.isEmpty(info)) {
                    stickersExtList.add(stickerExt);
                }


                if (TextUtils.isEmpty(filePath)) {
                    throw new Exception("save error pack=" + pack.getName() + "; image=" + sticker.getImageFileName());
                }
            }

            // The tray image is copied without checking the result.
            FileUtils.copyFile(pack.getTrayImageFile(), packDirPath + "/" + pack.getTrayImageFile());

            // contents.json holds a one-element array with the pack's JSON, and stickers_ext holds
            // the collected StickerExt list.
            packsArray.put(pack.toJson());
            FileIO.writeString(packsArray.toString(), FileEntry.of(packDirPath + "/" + "contents.json"));

            FileIO.writeString(ModelParser.models2Json(stickersExtList), FileEntry.of(packDirPath + "/" + "stickers_ext"));

            // The whole work directory is zipped and then deleted.
            FileUtils.zip(new File[]{packDirFile}, packZipPath);
            FileIO.delete(FileEntry.of(packDirPath));
            Logger2.debug("Api.Http.Pack", "export json=" + packsArray);
            Logger2.debug("Api.Http.Pack", "export stickers info=" + ModelParser.models2Json(stickersExtList));
        } catch (Exception e) {
            Logger2.exception("Api.Http.Pack", e);
            return;
        }
        Logger2.debug("Api.Http.Pack", "CreatePackZip: " + packZipPath);
        // Reached only when every step above succeeded.
        uploadPackResource(new File(packZipPath), pack.getIdentifier(), new HttpCallback<Result>() {
            @Override
            public void onFailure(Result result) {
                Logger2.debug("Api.Http.Pack", "update Fail: " + result.toString());
            }

            @Override
            public void onSuccess(Result result) {
                Logger2.debug("Api.Http.Pack", "update onSuccess: " + result.toString());
                Analytics.logEvent(AppContext.getContext(), "Pack", new EventParams().source(from), "Upload", "Succ");
            }
        });
    }


    /**
     * Builds the query parameters for list requests. They are limit 12 (the page size the hasMore
     * checks compare against), anim 1 or 0, lang from getTimeout(), after when the cursor is
     * non-empty, and page when non-null. wa_count comes from the long named packId when
     * isTopWAApi, then keyword when non-empty, client_ver, and day from getPriority(). For
     * example, an animated first page without keyword gives limit 12, anim 1, lang, page 1,
     * client_ver and day. fetchPacks passes the same map to readCachedResponse.
     */
    private static Map<String, Object> buildListParams(boolean isTopWAApi, Pair<String, Integer> pageCursor, String keyword, boolean anim, long packId) {
        final Map<String, Object> params = new LinkedHashMap<>();
        params.put("limit", 12);
        params.put("anim", anim ? 1 : 0);
        params.put("lang", ServiceLocator.get(AppConfigProvider.class).getTimeout());
        if (!StringUtils.isEmptyText(pageCursor.first)) {
            params.put("after", pageCursor.first);
        }
        if (pageCursor.second != null) {
            params.put("page", pageCursor.second);
        }
        if (isTopWAApi) {
            params.put("wa_count", packId);
        }
        if (!StringUtils.isEmptyText(keyword)) {
            params.put("keyword", keyword);
        }
        params.put("client_ver", ServiceLocator.get(AppConfigProvider.class).getExpireTime());
        params.put("day", ServiceLocator.get(AppConfigProvider.class).getPriority());
        return params;
    }

    /**
     * Nothing is posted when the cache is empty. Otherwise delivery is delayed 20 ms so the
     * preview reaches the callback after this call returns, and made only while the request is
     * still out: a preview after the answer would replace it.
     */
    private static void deliverPacks(String loadKey, String url, Map<String, Object> param, boolean onlyRemote, final ListLoadCallback<OnlineStickerPack> callback) {
        // The cache is read synchronously on the calling thread; only the delivery is posted.
        List<OnlineStickerPack> packs = fetchPacks(url, param, onlyRemote);
        if (CollectionUtils2.isEmptyOrNull(packs)) {
            return;
        }
        final List<OnlineStickerPack> newPacks = packs;
        com.calrolin.common.utils.ThreadUtils.postDelayed(() -> {
            if (loadingKeys.contains(loadKey)) deliverPreviewPacks(callback, newPacks);
        }, 20L);
    }

    /**
     * Parses one pack with Gson, skipping fields named updateTime, author, timestamp and stickers,
     * so those stay at their defaults in the result; parsePacks uses the same rule for lists.
     */
    private static OnlineStickerPack parsePack(String jsonContent) {
        return ModelParser.createModel(jsonContent, OnlineStickerPack.class,
                new GsonBuilder()
                        .setExclusionStrategies(new ExclusionStrategy() {
                            @Override
                            public boolean shouldSkipField(FieldAttributes f) {
                                if (StringUtils.equalsAny(f.getName(), "updateTime", "author", "timestamp", "stickers")) {
                                    return true;
                                }
                                return false;
                            }

                            @Override
                            public boolean shouldSkipClass(Class<?> clazz) {
                                return false;
                            }
                        })
                        .create());
    }

    /**
     * List form of parsePack, with the same excluded fields.
     */
    private static List<OnlineStickerPack> parsePacks(String json) {
        return ModelParser.createModels(json, OnlineStickerPack.class,
                new GsonBuilder()
                        .setExclusionStrategies(new ExclusionStrategy() {
                            @Override
                            public boolean shouldSkipField(FieldAttributes f) {
                                if (StringUtils.equalsAny(f.getName(), "updateTime", "author", "timestamp", "stickers")) {
                                    return true;
                                }
                                return false;
                            }

                            @Override
                            public boolean shouldSkipClass(Class<?> clazz) {
                                return false;
                            }
                        })
                        .create());
    }


    /**
     * Sets a pack's allowSearch flag (true sends 1, false sends 0) and blocks the caller until the
     * PUT answers or the gate wait of 10 * 1_000 ends. It returns the parsed pack from the answer,
     * or null on an empty id, a failure or a timeout. On success with an identifier, that
     * identifier is appended to KeyValueStore "upload_packs" and the pack lists are reloaded.
     */
    public static OnlineStickerPack changePackAllowSearch(String identifier, boolean allowSearch) {
        if (StringUtils.isEmptyText(identifier)) {
            return null;
        }
        Logger2.debug("Api.Http.Pack", "changePackAllowSearch: loadOnlinePackInfo");
        ThreadUtils.CountDownGate countDown = ThreadUtils.createGate(1);
        ThreadUtils.ValueHolder<OnlineStickerPack> holder = new ThreadUtils.ValueHolder<>();
        Map<String, Object> bodyParams = new ArrayMap<>();
        bodyParams.put("allowSearch", allowSearch ? 1 : 0);
        bodyParams.put("userId", UserCenter.getInstance().getUserId());
        Logger2.debug("Api.Http.Pack", "changePackAllowSearch");
        updateOnlinePack(identifier, bodyParams, new HttpCallback<Result>() {
            @Override
            public void onFailure(Result result) {
                countDown.countDown();
            }

            @Override
            public void onSuccess(Result result) {
                OnlineStickerPack pack = parsePack(result.getContent());
                // The holder is set even when parsing yields null, and the method then returns
                // null.
                holder.setValue(pack);
                if (pack != null && !StringUtils.isEmptyText(pack.getIdentifier())) {
                    KeyValueStore.getInstance().appendValue("upload_packs", pack.getIdentifier());
                    UGCPackHelper.reloadPackLists(true);
                }
                countDown.countDown();
            }
        });
        countDown.await(10 * 1_000);
        return holder.getValue();
    }

    /**
     * Works like uploadPackResource but POSTs the zip to /r/p/packs/create/fromFile with an
     * octet-stream body and the caller's readTimeout. Build errors are likewise reported as a
     * code-400 failure.
     */
    public static void createPackFromFile(File zipFile, String packId, long readTimeout, final HttpCallback<Result> callback) {
        try {
            Map<String, String> queryParams = new LinkedHashMap<>();
            queryParams.put("client_ver", String.valueOf(ServiceLocator.get(AppConfigProvider.class).getExpireTime()));

            MultipartBody pack = new MultipartBody.Builder()
                    .setType(MultipartBody.FORM)
                    .addFormDataPart("zipFile", zipFile.getName(), RequestBody.create(MediaType.parse("application/octet-stream"), zipFile))
                    .addFormDataPart("id", packId)
                    .addFormDataPart("contentLang", String.valueOf(ServiceLocator.get(AppConfigProvider.class).getTimeout()))
                    .addFormDataPart("author", UserCenter.getInstance().getUserId())
                    .build();
            HttpApiHelper.postBody("/r/p/packs/create/fromFile", queryParams, pack, null, false, 0, readTimeout, new HttpCallback<Result>() {
                @Override
                public void onFailure(Result result) {
                    if (callback != null) {
                        callback.onFailure(result);
                    }
                }

                @Override
                public void onSuccess(Result result) {
                    if (callback != null) {
                        callback.onSuccess(result);
                    }
                }
            });
        } catch (Throwable e) {
            if (callback != null) {
                Result errResult = new Result();
                errResult.setCode(400);
                callback.onFailure(errResult);
            }
        }
    }

    /**
     * Returns false outside debug mode, so the network load goes ahead. In debug mode it posts
     * loadDefaultPacks after 200 ms and returns true, and the caller returns without a request.
     */
    private static boolean loadDefaultPacksLater(final String loadKey, final boolean recoveryPull, final ListLoadCallback<OnlineStickerPack> callback) {
        if (!ServiceLocator.get(AppConfigProvider.class).isDebugMode()) {
            return false;
        }
        com.calrolin.common.utils.ThreadUtils.postDelayed(() -> loadDefaultPacks(loadKey, callback, recoveryPull), 200L);
        return true;
    }

    /**
     * Parses the cached answer for this URL and params into packs and never returns null. When
     * onlyRemote is false and the cache gives nothing, bundled asset packs are used instead,
     * chosen by loadAssetPacks from the URL.
     */
    private static List<OnlineStickerPack> fetchPacks(String url, Map<String, Object> param, boolean onlyRemote) {
        String jsonContent = HttpApiHelper.readCachedResponse(url, param, null, true);
        List<OnlineStickerPack> packs = new ArrayList<>();
        if (!StringUtils.isEmptyText(jsonContent)) {
            packs.addAll(parsePacks(jsonContent));
        }

        if (!onlyRemote && CollectionUtils2.isEmptyOrNull(packs)) {
            packs.addAll(loadAssetPacks(url));
        }
        return packs;
    }

    /**
     * A pull, or a key with no stored cursor, starts over as an empty cursor and page 1. Otherwise
     * it returns the stored cursor and page; for example, the key could hold cursor abc and page 3
     * after two full pages.
     */
    private static Pair<String, Integer> getPageCursor(final String loadKey, final boolean recoveryPull) {
        String after;
        Integer page;
        if (cursors.get(loadKey) == null || recoveryPull) {
            after = "";
            page = 1;
        } else {
            after = cursors.get(loadKey);
            page = pageCounts.get(loadKey);
        }
        return new Pair<>(after, page);
    }

    private static String getUserPacksUrl(int localValue) {
        return localValue == 1 ? "/r/u/users/{userId}/downloaded/packs" : "/r/u/users/{userId}/published/packs";
    }

    /**
     * Completes a debug-mode load with bundled packs. It does nothing if the key was already
     * released, and it reports hasMore true. It then stores "end", so the next non-pull call
     * returns an empty page with hasMore false. callback is used without a null check.
     */
    private static void loadDefaultPacks(final String loadKey, ListLoadCallback<OnlineStickerPack> callback, boolean recoveryPull) {
        if (!loadingKeys.remove(loadKey)) {
            return;
        }
        try {
            callback.onLoadResult(recoveryPull, true, loadAssetPacks(null));
            cursors.put(loadKey, "end");
        } catch (Throwable throwable) {
            callback.onLoadFailed(Collections.<OnlineStickerPack>emptyList(), throwable.getMessage());
        }
    }

    /**
     * Cached packs go to onLoadSuccess, kept apart from onLoadResult, which carries final answers;
     * anything the callback throws is logged and dropped.
     */
    private static void deliverPreviewPacks(ListLoadCallback<OnlineStickerPack> callback, List<OnlineStickerPack> newPacks) {
        try {
            callback.onLoadSuccess(newPacks);
        } catch (Throwable throwable) {
            Logger2.error("Api.Http.Pack", "loadPreviewPacks: ", throwable);
        }
    }

    /**
     * The URL "/r/p/tabs/hds/best" reads default_featured_packs.json from assets, and any other
     * value, including null, reads the localized default_packs.json. Read or parse errors are
     * logged and return the packs collected so far, normally an empty list.
     */
    public static List<OnlineStickerPack> loadAssetPacks(String url) {
        final List<OnlineStickerPack> packs = new ArrayList<>();
        InputStream is = null;
        try {
            if ("/r/p/tabs/hds/best".equals(url)) {
                is = AppContext.getContext().getAssets().open("default_featured_packs.json");
            } else {
                is = AppContext.getContext().getAssets().open(PresetAssetsHelper.localizePath("default_packs.json"));
            }
            byte[] buffer = new byte[is.available()];
            is.read(buffer);
            String json = new String(buffer);
            packs.addAll(parsePacks(json));
        } catch (Throwable e) {
            Logger2.exception("Api.Http.Pack", e);
        } finally {
            IoUtils.closeQuietly(is);
        }
        return packs;
    }

    /**
     * Fetches one pack by id. An empty id, or one containing "/", returns null at once, since the
     * id is placed into the {packId} path segment. With timeout above 0 the caller waits on the
     * gate up to that limit. With 0 or less it returns the holder's value at once, which is null
     * unless the callback already ran. A failure leaves the holder empty.
     */
    public static OnlineStickerPack loadOnlinePackInfo(String controlId, long timeout) {
        if (StringUtils.isEmptyText(controlId) || StringUtils.containsAny(controlId, "/")) {
            return null;
        }
        ThreadUtils.CountDownGate gate = ThreadUtils.createGate(1);
        ThreadUtils.ValueHolder<OnlineStickerPack> holder = new ThreadUtils.ValueHolder<>();
        Map<String, Object> queryParams = new LinkedHashMap<>();
        queryParams.put("client_ver", String.valueOf(ServiceLocator.get(AppConfigProvider.class).getExpireTime()));
        HttpApiHelper.get("/r/p/packs/{packId}", queryParams, Collections.singletonMap("packId", controlId), true, 0, new HttpCallback<Result>() {
            @Override
            public void onFailure(Result result) {
                Logger2.warn("Api.Http.Pack", "loadOnlinePackInfo: " + result.getMsg());
                gate.countDown();
            }

            @Override
            public void onSuccess(Result result) {
                holder.setValue(parsePack(result.getContent()));
                gate.countDown();
            }
        });
        if (timeout > 0) {
            gate.await(timeout);
        }
        return holder.getValue();
    }

    /**
     * Variant of loadUserOnlinePacks for tab, search and top lists, with the same key, cursor and
     * debug handling. A non-empty packId selects the top-list form, with wa_count set to topNum.
     * On a pull, cached packs are previewed unless onlyCache is true. A failed pull falls back to
     * the cache and then to bundled assets.
     */
    public static void loadOnlinePackList(String loadKey, String trigger, boolean pullRefresh, boolean onlyCache, String typeUrl, String keyword, String packId, long topNum, boolean isAnimPack, ListLoadCallback<OnlineStickerPack> callback) {
        if (!loadingKeys.add(loadKey)) {
            return;
        }
        Pair<String, Integer> pageCursor = getPageCursor(loadKey, pullRefresh);
        if (!pullRefresh && StringUtils.textEquals(pageCursor.first, "end")) {
            if (callback != null) {
                callback.onLoadResult(pullRefresh, false, Collections.<OnlineStickerPack>emptyList());
            }
            loadingKeys.remove(loadKey);
            return;
        }
        boolean isTopWAApi = !TextUtils.isEmpty(packId);
        final Map<String, Object> param = buildListParams(isTopWAApi, pageCursor, keyword, isAnimPack, topNum);
        Logger2.debug("Api.Http.Pack", "loadOnlinePackList: " + typeUrl + "; param=" + param);


        try {
            if (loadDefaultPacksLater(loadKey, pullRefresh, callback)) return;
            if (pullRefresh && !onlyCache) {
                deliverPacks(loadKey, typeUrl, param, false, callback);
            }
            // The path map always carries a packId entry, holding the given value even when it is
            // empty or null.
            HttpApiHelper.get(typeUrl, param, Collections.singletonMap("packId", packId), !StringUtils.textEquals("onPull", trigger), 0, new HttpCallback<Result>() {
                @Override
                public void onSuccess(Result result) {
                    if (!loadingKeys.remove(loadKey)) {
                        return;
                    }
                    try {
                        List<OnlineStickerPack> packs = parsePacks(result.getContent());
                        boolean hasMore = CollectionUtils2.sizeOf(packs) >= 12;
                        String after = "end";
                        if (hasMore) {
                            OnlineStickerPack pack = packs.get(CollectionUtils2.sizeOf(packs) - 1);
                            // Keyword results page by the score and count of the last pack joined
                            // with a comma; for example, score 87 and count 1200 give 87,1200.
                            // Other lists page by the last identifier.
                            after = TextUtils.isEmpty(keyword) ? pack.getIdentifier() : (pack.getScore() + "," + pack.getdCount());
                        }
                        if (callback != null) {
                            callback.onLoadResult(pullRefresh, hasMore, packs);
                        }
                        // Unlike the user list, the cursor and page here are stored after the
                        // callback returns.
                        cursors.put(loadKey, after);
                        int page = pageCursor.second;
                        page++;
                        pageCounts.put(loadKey, page);
                    } catch (Throwable throwable) {
                        Logger2.error("Api.Http.Pack", "loadOnlinePackList 0: ", throwable);
                        if (callback != null) {
                            callback.onLoadFailed(Collections.<OnlineStickerPack>emptyList(), throwable.getMessage());
                        }
                    }
                }

                @Override
                public void onFailure(Result result) {
                    if (!loadingKeys.remove(loadKey)) {
                        return;
                    }
                    // A failed pull returns cached or bundled packs with hasMore false and ends
                    // paging for the key until the next pull.
                    if (pullRefresh) {
                        cursors.put(loadKey, "end");
                        if (callback != null) {
                            callback.onLoadResult(true, false, fetchPacks(typeUrl, param, false));
                        }
                    } else {
                        Logger2.warn("Api.Http.Pack", "loadOnlinePackList 1: " + result.getMsg());
                        if (callback != null) {
                            callback.onLoadFailed(Collections.<OnlineStickerPack>emptyList(), result.getMsg());
                        }
                    }
                }
            });
        } catch (Throwable throwable) {
            Logger2.error("Api.Http.Pack", "loadOnlinePackList: ", throwable);
            loadingKeys.remove(loadKey);
            if (callback != null) {
                callback.onLoadFailed(Collections.<OnlineStickerPack>emptyList(), throwable.getMessage());
            }
        }
    }

    /**
     * Builds first-page params the same way as loadOnlinePackList and answers from the cache or
     * bundled assets only. No request is sent, and loadingKeys and cursors are left alone.
     */
    public static List<OnlineStickerPack> loadOnlinePackListPreviewData(String typeUrl, String keyword, String packId, long topNum, boolean isAnimPack) {
        Pair<String, Integer> pageCursor = new Pair<>("", 1);
        boolean isTopWAApi = !TextUtils.isEmpty(packId);
        Map<String, Object> param = buildListParams(isTopWAApi, pageCursor, keyword, isAnimPack, topNum);
        Logger2.debug("Api.Http.Pack", "loadOnlinePackListPreviewData: " + typeUrl + "; param=" + param);
        return fetchPacks(typeUrl, param, false);
    }

    /**
     * Looks up packs for a sticker. An empty id, or one containing "/", fails at once through
     * onLoadFailed with a null list. On success the parsed list is passed with pullRefresh and
     * hasMore both false, and no paging state is used.
     */
    public static void loadTopBelongPack(String stickerId, @NonNull ListLoadCallback<OnlineStickerPack> callback) {
        if (StringUtils.isEmptyText(stickerId) || StringUtils.containsAny(stickerId, "/")) {
            callback.onLoadFailed(null, "stickerId is error");
            return;
        }
        Map<String, Object> param = new LinkedHashMap<>();
        param.put("lang", ServiceLocator.get(AppConfigProvider.class).getTimeout());
        param.put("client_ver", ServiceLocator.get(AppConfigProvider.class).getExpireTime());

        try {
            HttpApiHelper.get("/r/s/stickers/{stickerId}/topBelongPack", param, Collections.singletonMap("stickerId", stickerId), true, 0, new HttpCallback<Result>() {
                @Override
                public void onFailure(Result result) {
                    callback.onLoadFailed(null, result.getMsg());
                }

                @Override
                public void onSuccess(Result result) {
                    List<OnlineStickerPack> list = parsePacks(result.getContent());
                    callback.onLoadResult(false, false, list);
                }
            });
        } catch (Throwable e) {
            callback.onLoadFailed(null, "catch throwable");
        }
    }


    /**
     * Operations sent by operateOnlinePack; label is the string placed in the operation field.
     */
    public enum PackOperation {
        DOWNLOAD("download"),
        LIKE("like"),
        REPORT("report"),
        SHARE("share"),
        ACTIVE("active"),
        DAMAGE("damage"),
        STAR("star"),
        OTHER("other"),
        REPORT_COPYRIGHT("reportCopyright"),
        VIEW("view");

        private final String label;

        PackOperation(String label) {
            this.label = label;
        }

        /**
         * Maps codes 1 to 5 and 7 to 11 to operations. 6 and any other value give OTHER; for
         * example, fromCode(6) returns OTHER, which operateOnlinePack drops.
         */
        public static PackOperation fromCode(final int code) {
            switch (code) {
                case 1:
                    return DOWNLOAD;
                case 2:
                    return LIKE;
                case 3:
                    return REPORT;
                case 4:
                    return SHARE;
                case 5:
                    return ACTIVE;
                case 7:
                    return DAMAGE;
                case 8:
                    return STAR;
                case 9:
                    return OTHER;
                case 10:
                    return REPORT_COPYRIGHT;
                case 11:
                    return VIEW;
            }
            return OTHER;
        }

        public String getLabel() {
            return label;
        }
    }
}
