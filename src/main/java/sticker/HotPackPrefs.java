/*
 * Static accessors over the shared key-value store. They cover a stored array of unactivated pack
 * ids, whose last entry is looked up as a local pack. They also cover a photo-sticker pack id and
 * image URL read as a pair, and a saved-status string array. Status templates come from a helper
 * rather than from the store.
 */
package sticker;

import android.util.Pair;

import app.blocklist.LocalStickerHelper;
import app.ui.StringUtils;

import com.bratelio.sticker.pojo.StickerPack;

import storage.LocalPackStore;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import core.AppContext;

import storage.KeyValueStore;

public class HotPackPrefs {
    public static final String KEY_HP_PACK_UNACTIVATED = "hp_pack_unactived";

    public static void setUnactivatedPack(String id) {
        KeyValueStore.getInstance().addValues(KEY_HP_PACK_UNACTIVATED, id);
    }

    /**
     * Uses the last element of the stored array and returns null when the key has no entries;
     * otherwise it returns whatever findPack gives for that id.
     */
    public static StickerPack getUnactivatedPack() {
        String[] value = KeyValueStore.getInstance().getStringArray(KEY_HP_PACK_UNACTIVATED);
        if (value == null || value.length < 1) {
            return null;
        }
        String id = value[value.length - 1];
        return LocalPackStore.findPack(AppContext.getContext(), id);
    }

    public static final String KEY_PHOTO_STICKER_PACK_ID = "hp_photo_sticker_pack_id";
    public static final String KEY_PHOTO_STICKER_URL = "hp_photo_sticker_img_url";


    /**
     * Both values default to empty text, and the pair comes back only when both are non-empty;
     * otherwise the result is null.
     */
    public static Pair<String, String> getPhotoStickerInfo() {
        String packId = KeyValueStore.getInstance().getString(KEY_PHOTO_STICKER_PACK_ID, "");
        String url = KeyValueStore.getInstance().getString(KEY_PHOTO_STICKER_URL, "");
        if (StringUtils.isEmptyText(url) || StringUtils.isEmptyText(packId)) return null;
        return new Pair<>(packId, url);
    }


    public static final String KEY_STATUS_SAVED = "hp_status_saved";

    /**
     * A missing or empty array gives an empty list; otherwise the result is a fixed-size list
     * backed by the stored array.
     */
    public static List<String> getSavedStatuses() {
        String[] statuses = KeyValueStore.getInstance().getStringArray(KEY_STATUS_SAVED);
        if (statuses == null || statuses.length < 1) return Collections.emptyList();

        return Arrays.asList(statuses);
    }

    public static List<String> getStatusTemplates() {
        return LocalStickerHelper.getRecentNewStickers(31);
    }

    /**
     * Overwrites the key with a single id through setValue, whereas setUnactivatedPack goes
     * through addValues.
     */
    public static void replaceUnactivatedPack(String next) {
        KeyValueStore.getInstance().setValue(KEY_HP_PACK_UNACTIVATED, next);
    }
}
