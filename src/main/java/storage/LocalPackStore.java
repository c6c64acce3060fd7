package storage;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.bratelio.sticker.pojo.StickerPack;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;

import app.blocklist.PackChecker;
import core.AppContext;

/**
 * The sticker packs kept on the device. They are stored in the key-value store under "ugc_packs"
 * as {"sticker_packs": [pack JSON, ...]} (the form UGCPackHelper also edits, after which it calls
 * reload), and held in memory once read. Sticker and tray images are files named in the pack,
 * kept in the app's files directory.
 */
public class LocalPackStore {
    static final String KEY_PACKS = "ugc_packs";
    private static final String KEY_ARRAY = "sticker_packs";

    private static ArrayList<StickerPack> packs;

    /** Copies of the stored packs, so that a screen's changes to them stay on its own objects. */
    public static synchronized ArrayList<StickerPack> getPacks(Context context) {
        ArrayList<StickerPack> result = new ArrayList<>();
        for (StickerPack pack : loaded()) {
            StickerPack copy = copy(pack);
            if (copy != null) {
                result.add(copy);
            }
        }
        return result;
    }

    /**
     * A copy of the pack with this identifier, as the store reads it (a screen holding one is not
     * changed under it), or null.
     */
    public static synchronized StickerPack getPack(Context context, String identifier) {
        if (TextUtils.isEmpty(identifier)) {
            return null;
        }
        for (StickerPack pack : loaded()) {
            if (identifier.equals(pack.getIdentifier())) {
                return copy(pack);
            }
        }
        return null;
    }

    /** The pack as the store writes and reads it, or null when it does not convert. */
    private static StickerPack copy(StickerPack pack) {
        try {
            return StickerPack.fromJson(pack.toJson());
        } catch (Exception e) {
            return null;
        }
    }

    public static StickerPack findPack(Context context, String identifier) {
        return getPack(context, identifier);
    }

    public static StickerPack loadPack(Context context, String identifier) {
        return getPack(context, identifier);
    }

    /**
     * Stores the pack, replacing the one with the same identifier or adding it at the end. Returns
     * the pack, or null when it could not be written.
     */
    public static synchronized StickerPack savePack(Context context, StickerPack pack) {
        if (pack == null || TextUtils.isEmpty(pack.getIdentifier())) {
            return null;
        }
        StickerPack stored = copy(pack);
        if (stored == null) {
            return null;
        }
        ArrayList<StickerPack> next = new ArrayList<>(loaded());
        boolean replaced = false;
        for (int i = 0; i < next.size(); i++) {
            if (pack.getIdentifier().equals(next.get(i).getIdentifier())) {
                next.set(i, stored);
                replaced = true;
                break;
            }
        }
        if (!replaced) {
            next.add(stored);
        }
        return write(next) ? pack : null;
    }

    public static StickerPack save(Context context, StickerPack pack) {
        return savePack(context, pack);
    }

    public static StickerPack saveLocalPack(Context context, StickerPack pack) {
        return savePack(context, pack);
    }

    public static StickerPack insertPack(Context context, StickerPack pack) {
        return savePack(context, pack);
    }

    public static StickerPack addPack(Context context, StickerPack pack) {
        return savePack(context, pack);
    }

    public static StickerPack add(Context context, StickerPack pack) {
        return savePack(context, pack);
    }

    public static StickerPack updatePack(Context context, StickerPack pack) {
        return savePack(context, pack);
    }

    public static StickerPack update(Context context, StickerPack pack) {
        return savePack(context, pack);
    }

    /** Drops the pack with the given pack's identifier; true when one was dropped and written. */
    public static synchronized boolean remove(Context context, StickerPack pack) {
        if (pack == null) {
            return false;
        }
        ArrayList<StickerPack> next = new ArrayList<>();
        for (StickerPack p : loaded()) {
            if (!TextUtils.equals(p.getIdentifier(), pack.getIdentifier())) {
                next.add(p);
            }
        }
        return next.size() < loaded().size() && write(next);
    }

    /** Reads the stored packs again, after another class changed them in the store. */
    public static synchronized void reload(Context context) {
        packs = null;
        loaded();
    }

    /** Whether WhatsApp has the pack. */
    public static boolean isPackAdded(Context context, StickerPack pack) {
        return pack != null && PackChecker.isWhitelisted(context, pack.getIdentifier());
    }

    /**
     * The URI of a sticker image: a string that already names a URI (scheme://, res:/) is parsed,
     * a name is the file of that name in the files directory.
     */
    public static Uri toUri(String name) {
        if (TextUtils.isEmpty(name)) {
            return Uri.EMPTY;
        }
        if (name.contains(":/")) {
            return Uri.parse(name);
        }
        if (name.startsWith(File.separator)) {
            return Uri.fromFile(new File(name));
        }
        return Uri.fromFile(new File(AppContext.getContext().getFilesDir(), name));
    }

    public static Uri getUri(String name) {
        return toUri(name);
    }

    public static Uri getUriForPath(String name) {
        return toUri(name);
    }

    public static Uri uriForLocalPack(String name) {
        return toUri(name);
    }

    public static Uri getStickerUri(String name) {
        return toUri(name);
    }

    /** The URI of a file (sticker or tray image) of a stored pack. */
    public static Uri getUri(String identifier, String fileName) {
        return toUri(fileName);
    }

    public static Uri getStickerUri(String identifier, String fileName) {
        return getUri(identifier, fileName);
    }

    public static Uri getFileUri(String identifier, String fileName) {
        return getUri(identifier, fileName);
    }

    public static Uri getPackFileUri(String identifier, String fileName) {
        return getUri(identifier, fileName);
    }

    public static Uri getTrayUri(String identifier, String fileName) {
        return getUri(identifier, fileName);
    }

    public static Uri getStickerImagePath(String identifier, String fileName) {
        return getUri(identifier, fileName);
    }

    private static ArrayList<StickerPack> loaded() {
        if (packs == null) {
            packs = read();
        }
        return packs;
    }

    private static ArrayList<StickerPack> read() {
        ArrayList<StickerPack> result = new ArrayList<>();
        String json = KeyValueStore.getInstance().getString(KEY_PACKS);
        if (TextUtils.isEmpty(json)) {
            return result;
        }
        try {
            JSONArray array = new JSONObject(json).optJSONArray(KEY_ARRAY);
            for (int i = 0; array != null && i < array.length(); i++) {
                try {
                    result.add(StickerPack.fromJson(array.getJSONObject(i)));
                } catch (Exception ignored) {
                    // A pack entry that does not parse is left out, the others are kept.
                }
            }
        } catch (Exception ignored) {
            // Unreadable stored JSON reads as no packs.
        }
        return result;
    }

    private static boolean write(ArrayList<StickerPack> next) {
        try {
            JSONArray array = new JSONArray();
            for (StickerPack pack : next) {
                array.put(pack.toJson());
            }
            KeyValueStore.getInstance().putString(KEY_PACKS, new JSONObject().put(KEY_ARRAY, array).toString());
            packs = next;
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
