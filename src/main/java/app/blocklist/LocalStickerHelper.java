/*
 * Keeps the app's local sticker records in the KeyValueStore: an ordered id list under
 * "LocalStickerKey", per-sticker JSON metadata under "info_" and "emotion_info_" keys, and id
 * lists for new, emotion, text, my-show and reported stickers. Most save methods write an info
 * JSON first and then add the id to the local list through updateLocalStickerList, so the id is
 * recorded even when building the JSON throws. Image helpers turn source files into WebP or PNG
 * sticker files. Reported ids are kept under two store keys and mirrored to a file below the
 * external sticker directory; that file is written on a background thread and read back by
 * initReportStickers.
 */
package app.blocklist;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.config2.AppConfigProvider;
import app.ui.BitmapUtils;
import app.ui.CollectionUtils2;
import app.ui.FileUtils;
import app.ui.FileUtils;
import app.ui.StringUtils;
import app.ui.WebpCopyUtils;
import core.AppContext;
import com.calrolin.common.utils.IoUtils;
import com.calrolin.common.utils.ThreadUtils;
import files.FileEntry;
import files.FileIO;
import logging.Logger2;
import storage.KeyValueStore;
import locator.ServiceLocator;

import org.json.JSONArray;
import org.json.JSONObject;

public class LocalStickerHelper {

    /**
     * Computed once at class load from the first external files directory the platform returns, so
     * the app context must already be available when this class is first used.
     */
    static final String stickerDir = ContextCompat.getExternalFilesDirs(AppContext.getContext(), null)[0].getAbsolutePath() + File.separator + "memeandsticker";

    /**
     * This path is read and written as a single text file, not as a directory.
     */
    private static final String reportDir = stickerDir + File.separator + ".report";

    public static void recordCreateSticker(String key) {
        if (StringUtils.isEmptyText(key)) {
            return;
        }

        // Empty or blank keys are ignored so no empty entry reaches the "CreateStickerKey" list.
        KeyValueStore.getInstance().add("CreateStickerKey", key);
    }

    public static void markNewGallerySticker() {
        KeyValueStore.getInstance().put("new_gallery_sticker", true);
    }

    public static String[] getLocalStickerIds() {
        return StringArrayUtils.filterExcluded(KeyValueStore.getInstance().getArray("LocalStickerKey"));
    }
 
    public static void recordOnlineStickersDownloaded(String stickerIds) {
        KeyValueStore.getInstance().add("OnlineStickersDownloaded", stickerIds);
    }

    public static void reportStickers(String stickerIds) {
        if (StringUtils.isEmptyText(stickerIds)) {
            return;
        }

        // The ids are stored under both report keys; getReportedStickerIds merges the two.
        KeyValueStore.getInstance().add("ReportStickers", stickerIds);
        KeyValueStore.getInstance().add("report_sticker_ids", stickerIds);
        // Persisting to the report file happens off the calling thread, so the file can briefly
        // lag behind the store.
        ThreadUtils.execute(LocalStickerHelper::saveReportStickers);
    }

    public static void saveEmotionStickerInfo(String stickerId, String word, String emotion, String name) {
        try {
            JSONObject info = new JSONObject();
            info.put("text", word);
            JSONArray tags = new JSONArray();
            tags.put(word);
            info.put("tags", tags);
            info.put("emotion", emotion);
            Logger2.info("LocalStickerHelper", "sticker info = " + info.toString());
            // "info_" gets the JSON before templateId is added, so only the "emotion_info_" copy
            // carries the template name.
            KeyValueStore.getInstance().put("info_" + stickerId, info.toString());

            if (!StringUtils.isEmptyText(name)) {
                info.put("templateId", name);
            }
            KeyValueStore.getInstance().put("emotion_info_" + stickerId, info.toString());
        } catch (Exception e) {
            Logger2.error("LocalStickerHelper", e);
        }
        // Runs outside the try, so the id is listed even when building or storing the JSON fails.
        addLocalSticker(stickerId);
    }

    public static void saveEmptyStickerInfo(String stickerId) {
        try {
            JSONObject info = new JSONObject();
            info.put("info", "");
            Logger2.info("LocalStickerHelper", "sticker info = " + info.toString());
            KeyValueStore.getInstance().put("info_" + stickerId, info.toString());
        } catch (Exception e) {
            Logger2.error("LocalStickerHelper", e);
        }
        addLocalSticker(stickerId);
    }

    public static void saveTextStickerInfo(String stickerId, String text1, String text2) {
        try {
            JSONObject info = new JSONObject();
            info.put("text1", text1);
            info.put("text2", text2);
            Logger2.info("LocalStickerHelper", "sticker info = " + info.toString());
            KeyValueStore.getInstance().put("info_" + stickerId, info.toString());
        } catch (Exception e) {
            Logger2.error("LocalStickerHelper", e);
        }
    }

    public static void saveStickerTags(String stickerId, String ... tags) {
        if (tags != null) {
            try {
                JSONObject info = new JSONObject();
                JSONArray jsonTags = new JSONArray();
                for (String tag : tags) {
                    jsonTags.put(tag);
                }
                info.put("tags", jsonTags);
                Logger2.info("LocalStickerHelper", "sticker info = " + info.toString());
                // Overwrites any earlier "info_" JSON with one that holds only the tags. A null
                // varargs array skips the write but still lists the id.
                KeyValueStore.getInstance().put("info_" + stickerId, info.toString());
            } catch (Exception e) {
                Logger2.error("LocalStickerHelper", e);
            }
        }
        addLocalSticker(stickerId);
    }

    public static void addLocalSticker(String stickerId) {
        updateLocalStickerList(stickerId, false, false);
    }

    /**
     * Drops the first existing occurrence of stickerId, then puts it at the front if either flag
     * is true, otherwise at the end. For example, [a, b, c] with id b and both flags false becomes
     * [a, c, b]; with either flag true it becomes [b, a, c].
     */
    public static void updateLocalStickerList(String stickerId, boolean insertToList, boolean uniqueAndFirst) {
        List<String> localStickers = new ArrayList<>();
        Collections.addAll(localStickers, KeyValueStore.getInstance().getArray("LocalStickerKey"));
        localStickers.remove(stickerId);
        if (insertToList) {
            localStickers.add(0, stickerId);
        } else if (uniqueAndFirst) {
            localStickers.add(0, stickerId);
        } else {
            localStickers.add(stickerId);
        }
        KeyValueStore.getInstance().putArray("LocalStickerKey", localStickers.toArray());
    }

    public static void saveStickerText(String stickerId, String text) {
        try {
            JSONObject info = new JSONObject();
            info.put("text", text);
            Logger2.info("LocalStickerHelper", "sticker info = " + info.toString());
            KeyValueStore.getInstance().put("info_" + stickerId, info.toString());
        } catch (Exception e) {
            Logger2.error("LocalStickerHelper", e);
        }
        addLocalSticker(stickerId);
    }

    public static void saveTextStickerFont(String stickerId, String text, String font) {
        try {
            JSONObject info = new JSONObject();
            info.put("text", text);
            info.put("font", font);
            Logger2.info("LocalStickerHelper", "sticker info = " + info.toString());
            KeyValueStore.getInstance().put("info_" + stickerId, info.toString());
            if (!TextUtils.isEmpty(text)) {
                // The raw input text also gets its own key, "info_<id>:input_text", and only when
                // it is non-empty.
                KeyValueStore.getInstance().put(("info_" + stickerId) + ":input_text", text);
            }

            // Inside the try, so a JSON failure skips recording the creation, but the id is still
            // added to the local list below.
            recordCreateSticker(stickerId);
        } catch (Exception e) {
            Logger2.error("LocalStickerHelper", e);
        }
        addLocalSticker(stickerId);
    }

    public static void saveWaSticker(String stickerId, String md5, String originPath) {
        try {
            JSONObject info = new JSONObject();
            // The parameter named md5 goes into "md5" and originPath into "wa_path";
            // saveStickerImage passes waPath and imagePath in those positions.
            info.put("wa_path", originPath);
            info.put("md5", md5);
            Logger2.info("LocalStickerHelper", "sticker info = " + info.toString());
            KeyValueStore.getInstance().put("info_" + stickerId, info.toString());
        } catch (Exception e) {
            Logger2.error("LocalStickerHelper", e);
        }
        addLocalSticker(stickerId);
    }

    public static void updateEmotionStickerTags(String stickerId, ArrayList<String> newTags) {
        try {
            String key = "emotion_info_" + stickerId;
            String content = KeyValueStore.getInstance().getString(key);
            // Only stickers that already have an "emotion_info_" record are changed; otherwise the
            // method returns without writing anything.
            if (StringUtils.isEmptyText(content)) {
                return;
            }
            JSONObject json = new JSONObject(content);
            json.remove("tags");
            // A null or empty tag list leaves the "tags" field removed rather than set to an empty
            // array.
            if (!CollectionUtils2.isEmptyOrNull(newTags)) {
                JSONArray ja = new JSONArray();
                for (String tag : newTags) {
                    ja.put(tag);
                }
                json.put("tags", ja);
            }

            KeyValueStore.getInstance().put(key, json.toString());

            // Runs after the emotion record is saved, so "emotion_info_" keeps templateId while
            // the "info_" copy drops it.
            json.remove("templateId");
            KeyValueStore.getInstance().put("info_" + stickerId, json.toString());
        } catch (Throwable e) {
        }
    }

    /**
     * Resets both sources that hasNewStickers checks.
     */
    public static void clearNewStickerMarks() {
        KeyValueStore.getInstance().remove("NewStickerKey");
        KeyValueStore.getInstance().remove("new_gallery_sticker");
    }

    public static boolean saveStickerImage(String imagePath, String waPath, boolean saveWaInfo) {
        InputStream inputStream = null;
        Bitmap bitmap = null;
        ByteArrayOutputStream byteArrayOutputStream = null;
        try {
            // The file name comes from waPath. If the file already exists, no image work is done,
            // but the WhatsApp info below is still saved.
            String stickerName = "sticker_wa_" + waPath + ".webp";
            if (!FileUtils.exists(stickerName)) {
                // Animated sources are copied as raw bytes and scaled by WebpCopyUtils, using the
                // cache directory as working space. Static images are decoded, passed through
                // ensureSize512, and compressed to WebP with a 100.0 limit.
                if (BitmapUtils.isAnimatedPath(imagePath)) {
                    inputStream = new FileInputStream(new File(imagePath));
                    byte[] buffer = new byte[inputStream.available()];
                    inputStream.read(buffer);
                    FileUtils.writeFileBytes(stickerName,
                            WebpCopyUtils.scaleAnimWebpSimple(AppContext.getContext().getCacheDir().getAbsolutePath(), buffer));
                } else {
                    bitmap = BitmapFactory.decodeFile(imagePath);
                    bitmap = BitmapUtils.ensureSize512(bitmap);
                    byteArrayOutputStream = new ByteArrayOutputStream();
                    BitmapUtils.compressWebpUnderKb(bitmap, byteArrayOutputStream, 100.0F);
                    FileUtils.writeFileBytes(stickerName, byteArrayOutputStream.toByteArray());
                }
            }
            if (saveWaInfo) {
                saveWaSticker(stickerName, waPath, imagePath);
            }

            return true;
        } catch (Throwable e) {
            Logger2.error("LocalStickerHelper", e);
            return false;
        } finally {
            IoUtils.close(byteArrayOutputStream);
            IoUtils.close(inputStream);
            BitmapUtils.recycleAll(bitmap);
        }
    }

    public static void deleteLocalSticker(String stickerId) {
        // Copies the store array into a mutable list, because the list returned by Arrays.asList
        // cannot shrink.
        List<String> localStickers = new ArrayList<>(Arrays.asList(KeyValueStore.getInstance().getArray("LocalStickerKey")));
        localStickers.remove(stickerId);
        // A string stored under the bare sticker id is treated as another key and removed as well.
        String textId = KeyValueStore.getInstance().getString(stickerId);
        if (! TextUtils.isEmpty(textId)) {
            KeyValueStore.getInstance().remove(textId);
        }
        KeyValueStore.getInstance().remove(stickerId);
        KeyValueStore.getInstance().remove("page_url_" + stickerId);
        KeyValueStore.getInstance().remove("keyword_" + stickerId);
        KeyValueStore.getInstance().remove("info_" + stickerId);
        // The shortened list is written back only after the per-sticker keys are gone.
        KeyValueStore.getInstance().putArray("LocalStickerKey", localStickers.toArray());
        // 确保最近使用里面也不包含此表情
        KeyValueStore.getInstance().remove("used_" + stickerId);
        KeyValueStore.getInstance().removeFromArray("used_stickers", stickerId);
    }

    public static void deleteEmotionSticker(String stickerId) {
        Logger2.info("LocalStickerHelper", "deleteEmotionSticker: " + stickerId);
        KeyValueStore.getInstance().removeFromArray("EmotionStickerKey", stickerId);
    }

    public static void deleteMyShowSticker(String stickerId) {
        Logger2.info("LocalStickerHelper", "deleteMyShowSticker: " + stickerId);
        KeyValueStore.getInstance().removeFromArray("MyShowStickerKey", stickerId);
    }

    public static void deleteTextSticker(String stickerId) {
        Logger2.info("LocalStickerHelper", "deleteTextSticker: " + stickerId);
        KeyValueStore.getInstance().removeFromArray("TextStickerKey", stickerId);
    }

    public static void saveStickerTagsByType(String stickerId, String type, ArrayList<String> checkedTags) {
        // Empty or null tag lists change nothing. The "emotion" type edits the existing emotion
        // record; any other type overwrites "info_" with the tags and lists the id.
        if (CollectionUtils2.isEmptyOrNull(checkedTags)) {
            return;
        }

        if (StringUtils.textEquals(type, "emotion")) {
            updateEmotionStickerTags(stickerId, checkedTags);
        } else {
            saveStickerTags(stickerId, checkedTags.toArray(new String[checkedTags.size()]));
        }
    }

    public static String convertWebpToPng(String stickerId) {
        InputStream inputStream = null;
        ByteArrayOutputStream byteArrayOutputStream = null;
        FileOutputStream fileOutputStream = null;
        Bitmap bitmap = null;
        try  {
            // Reads the WebP from the app's private files, scales it to 96x96, and writes a PNG
            // with the same name and ".webp" replaced by ".png".
            inputStream = AppContext.getContext().openFileInput(stickerId);
            bitmap = BitmapFactory.decodeStream(inputStream);
            bitmap = BitmapUtils.scale(bitmap, 96, 96);
            byteArrayOutputStream = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
            stickerId = stickerId.replace(".webp", ".png");
            fileOutputStream = AppContext.getContext().openFileOutput(stickerId, Context.MODE_PRIVATE);
            fileOutputStream.write(byteArrayOutputStream.toByteArray());
            return stickerId;
        } catch (Exception e) {
            Logger2.error("LocalStickerHelper", e);
            // A failure before the rename returns the original name; a failure after it returns
            // the ".png" name even though that file may not have been written.
            return stickerId;
        } finally {
            IoUtils.close(inputStream);
            BitmapUtils.recycleAll(bitmap);
            IoUtils.close(byteArrayOutputStream);
            IoUtils.close(fileOutputStream);
        }
    }

    /** Drops the sticker file's decoded image from the image caches. */
    public static void clearCache(String fileName) {
        // Fresco evicts by the file's URI, so the name must resolve through FileUtils to the same
        // file the image was loaded from.
        com.facebook.drawee.backends.pipeline.Fresco.getImagePipeline().evictFromCache(Uri.fromFile(FileUtils.getFile(fileName)));
    }

    public static String getEmotionEmoji(String id) {
        // Only ids with the "sticker_emotion_" prefix and a stored emotion record are looked up.
        if (!StringUtils.startsWithText(id, "sticker_emotion_")) {
            return null;
        }

        String info = KeyValueStore.getInstance().getString("emotion_info_" + id);
        if (StringUtils.isEmptyText(info)) {
            return null;
        }

        try {
            JSONObject object = new JSONObject(info);
            String emotion = object.has("emotion") ? object.getString("emotion") : null;
            String emojiStr = null;
            if (emotion != null) {
                // Each of the four known emotion values maps to a fixed emoji string. Any other
                // value, a missing field or a JSON parse error yields null.
                switch (emotion) {
                    case "happy":
                        emojiStr = "\ud83d\ude00";
                        break;
                    case "love":
                        emojiStr = "\u2764";
                        break;
                    case "sad":
                        emojiStr = "\u2639";
                        break;
                    case "angry":
                        emojiStr = "\ud83d\udca2";
                        break;
                }
            }
            return emojiStr;
        } catch (Throwable ignore) {
        }

        return null;
    }

    public static String[] getMyShowStickerIds() {
        return KeyValueStore.getInstance().getArray("MyShowStickerKey");
    }

    public static String[] getNewStickerIds() {
        List<String> list = getNewStickers();
        // Returns a new array, so callers cannot change the stored list through it.
        return list.isEmpty() ? new String[0]:list.toArray(new String[0]);
    }

    public static List<String> getNewStickers() {
        return getRecentNewStickers(30);
    }

    public static List<String> getRecentNewStickers(int count) {
        // Counts below 1 are raised to 1, so 0 still returns one id when any exist.
        if (count < 1) {
            count = 1;
        }

        List<String> ids = new ArrayList<>(Arrays.asList(KeyValueStore.getInstance().getArray("NewStickerKey")));
        // Reverses the stored order and keeps the first count ids. For example, stored [a, b, c,
        // d] with count 2 gives [d, c]. The result may be a subList view of the reversed copy.
        Collections.reverse(ids);
        if (ids.size() > count) {
            return ids.subList(0, count);
        } else {
            return ids;
        }
    }

    public static int getVisibleLocalStickerCount() {
        String[] localStickerIds = getLocalStickerIds();
        int maxSize = localStickerIds.length;
        // When the config's isSelected() is false, ids containing "sticker_photo_" are not
        // counted. For example, [sticker_photo_1, x, sticker_photo_2] counts as 1.
        if (!ServiceLocator.get(AppConfigProvider.class).isSelected()) {
            for (int i = localStickerIds.length -1; i>=0; i--) {
                if (localStickerIds[i].contains("sticker_photo_")) {
                    maxSize = maxSize -1;
                }
            }
        }

        return maxSize;
    }

    public static boolean hasNewStickers() {
        return !getNewStickers().isEmpty()
                || KeyValueStore.getInstance().getBoolean("new_gallery_sticker", false);
    }

    /**
     * Synchronized with saveReportStickers so a file read and a file rewrite cannot interleave. An
     * empty or unreadable file leaves the stored value unchanged.
     */
    private static synchronized void loadReportStickers() {
        try {
            String content = FileIO.readText(FileEntry.of(reportDir));
            if (StringUtils.isEmptyText(content)) {
                return;
            }

            KeyValueStore.getInstance().put("ReportStickers", content);
        } catch (Throwable e) {
        }
    }

    public static void initReportStickers() {
        loadReportStickers();
    }

    public static void insertEmotionSticker(String id) {
        Logger2.info("LocalStickerHelper", "insertEmotionSticker: " + id);
        KeyValueStore.getInstance().add("EmotionStickerKey", id);
    }

    public static void insertNewSticker(String id) {
        Logger2.info("LocalStickerHelper", "insertNewSticker: " + id);
        KeyValueStore.getInstance().add("NewStickerKey", id);
    }

    public static void insertTextSticker(String id) {
        Logger2.info("LocalStickerHelper", "insertTextSticker: " + id);
        KeyValueStore.getInstance().add("TextStickerKey", id);
    }

    public static boolean containsLocalSticker(String id) {
        return KeyValueStore.getInstance().contains("LocalStickerKey", id);
    }

    public static Set<String> getReportedStickerIds() {
        String[] reportStickerIds = KeyValueStore.getInstance().getArray("ReportStickers");
        String[] reportStickerIds2 = KeyValueStore.getInstance().getArray("report_sticker_ids");
        List<String> all = new ArrayList<>();
        all.addAll(Arrays.asList(reportStickerIds));
        all.addAll(Arrays.asList(reportStickerIds2));
        // The HashSet collapses ids that appear under both keys or more than once.
        return new HashSet<>(all);
    }

    public static String extractStickerId(String path) {
        try {
            Uri uri = FileUtils.toUri(path);
            String lastSegment = uri.getLastPathSegment();
            // Keeps only the last path segment and removes "stickers/" and ".webp" from it. For
            // example, "/x/stickers/abc.webp" becomes "abc". Any exception, such as a path with no
            // segments, gives "".
            return lastSegment.replace("stickers/", "").replace(".webp", "");
        } catch (Exception e) {
            Logger2.error("LocalStickerHelper", e);
            return "";
        }
    }

    private synchronized static void saveReportStickers() {
        try {
            String reportStickers = KeyValueStore.getInstance().getString("ReportStickers");
            // The old file is deleted before the current "ReportStickers" value is written. Errors
            // are swallowed, so a failed write leaves only the store copy.
            FileIO.delete(FileEntry.of(reportDir));
            FileIO.writeText(reportStickers, FileEntry.of(reportDir));
        } catch (Throwable e) {
        }
    }

}
