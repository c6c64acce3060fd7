/*
 * Imports sticker metadata files from an app-specific external directory into the SQLite store and
 * exposes paging and random queries over the stored packs. importWaStickers walks every file there
 * on a background task and splits each file's JSON array into packs of up to 30 stickers. It saves
 * stickers and packs through a lazily created StickerDbHelper. A per-file key built from
 * modification time and length skips files that are unchanged since their key was last stored.
 */
package app.sticker;

import android.database.sqlite.SQLiteDatabase;

import androidx.core.content.ContextCompat;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.ui.CollectionUtils2;
import app.ui.StringUtils;

import model.LocalSticker;
import model.WaPack;

import com.calrolin.common.utils.ThreadUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import logging.Logger2;

import files.FileEntry;
import files.FileIO;

import core.AppContext;

import storage.KeyValueStore;

public class WaStickerManager {
    /**
     * Index 0 of getExternalFilesDirs is the primary external storage; the .r0 folder beneath it
     * is the import source.
     */
    private static final String stickerDirPath = ContextCompat.getExternalFilesDirs(AppContext.getContext(), null)[0].getAbsolutePath() +
            File.separator + "memeandsticker" + File.separator + ".r0";

    private static volatile StickerDbHelper dbHelper;

    public static long getPackCount() {
        return getHelper().getPackCount();
    }

    public static void importWaStickers() {
        ThreadUtils.runInBackground(new ThreadUtils.NamedTask("WASticker.Import") {
            @Override
            public void execute() {
                FileEntry.fromPath(stickerDirPath).forEachChild(entry -> importWaPack(entry));
            }

            private static boolean importWaPack(FileEntry entry) {
                try {
                    // For example, lastModified 5000 and length 2048 give the key 5000_2048; any
                    // change to either value forces a reimport.
                    final String ext = entry.lastModified() + "_" + entry.length();
                    // skip if the entry has not changed since last time
                    if (StringUtils.textEquals(ext, KeyValueStore.getInstance().getString("wapack_k_" + entry.getName()))) {
                        return false;
                    }
                    // parse content
                    final JSONArray array = new JSONArray(FileIO.readText(entry));
                    // WAPack and WASticker objects
                    final List<WaPack> packs = new ArrayList<>();
                    final List<LocalSticker> stickers = new ArrayList<>();
                    // newest timestamp seen so far
                    long ts = 0L;
                    WaPack pack = null;
                    for (int i = 0; i < array.length(); i++) {
                        // Each element is read as a string, parsed as an object and re-serialised
                        // for LocalSticker.fromJson. Stickers that parse to null are skipped
                        // without affecting pack numbering.
                        final JSONObject jsonObject = new JSONObject(array.getString(i));
                        final LocalSticker sticker = LocalSticker.fromJson(jsonObject.toString());
                        if (sticker == null) {
                            continue;
                        }
                        if (pack == null) {
                            // A pack starts at the first valid sticker and again after each one
                            // fills. With file name abc and 65 valid stickers, this yields abc_0
                            // (30), abc_1 (30) and abc_2 (5).
                            pack = new WaPack(sticker, CollectionUtils2.sizeOf(packs));
                            // pack ID from entry name and pack index
                            pack.setId(entry.getName() + "_" + CollectionUtils2.sizeOf(packs));
                            packs.add(pack);
                        }
                        ts = Math.max(ts, sticker.getTimestamp());
                        sticker.setPackId(pack.getId());
                        pack.addSticker(sticker, jsonObject);
                        // ts is never reset between packs, so each pack's timestamp is the running
                        // maximum over the whole file up to its last sticker.
                        pack.setTimestamp(ts);
                        stickers.add(sticker);
                        // 30 stickers per pack
                        if (CollectionUtils2.sizeOf(pack.getStickers()) >= 30) {
                            pack = null;
                        }
                    }
                    Logger2.debug("WAPackManager", "importWAStickers: " +
                            CollectionUtils2.sizeOf(stickers) +
                            "; Packs=" +
                            CollectionUtils2.sizeOf(packs));
                    // save stickers and packs
                    if (!CollectionUtils2.isEmptyOrNull(stickers)) {
                        getHelper().saveStickers(stickers);
                    }
                    if (!CollectionUtils2.isEmptyOrNull(packs)) {
                        // savePacks reports failure through its return value, which is not read
                        // here; the key below is written once the call returns.
                        getHelper().savePacks(packs);
                        // save key only once the packs are stored
                        KeyValueStore.getInstance().putString("wapack_k_" + entry.getName(), ext);
                        return true;
                    }
                } catch (Exception e) {
                    Logger2.warn("WAPackManager", "importWAStickers: " + entry.getName(), e);
                }
                return false;
            }
        });
    }

    public static void releaseDatabase() {
        // Borrows and immediately releases one handle; if no other borrower holds it, that release
        // brings the count to zero and closes the database.
        final SQLiteDatabase db = getHelper().getReadableDb();
        getHelper().closeDatabase(db);
    }

    public static List<WaPack> getPacksBefore(WaPack lastPack, int limit) {
        // A null lastPack requests the first page by using Long.MAX_VALUE as the cutoff. Otherwise
        // the cutoff is strict, so packs sharing lastPack's exact timestamp are neither repeated
        // nor returned.
        return getHelper().queryPacksBefore(lastPack == null ? Long.MAX_VALUE : lastPack.getTimestamp(), limit);
    }

    public static List<WaPack> getRandomPacks(int stickerCount, String packId, int limit) {
        return getHelper().queryRandomPacks(stickerCount, packId, limit);
    }

    private static StickerDbHelper getHelper() {
        // Double-checked lazy creation; the volatile field makes the fully constructed helper
        // visible to other threads.
        if (dbHelper == null) {
            synchronized (WaStickerManager.class) {
                if (dbHelper == null) {
                    dbHelper = new StickerDbHelper(AppContext.getContext());
                }
            }
        }
        return dbHelper;
    }
}
