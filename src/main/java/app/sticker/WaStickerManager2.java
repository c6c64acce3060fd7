/*
 * Lists WhatsApp sticker files on the device and serves them page by page as WASticker objects.
 * File names from the sticker folder are sorted in descending order, kept in the static
 * cachedNames, and the first 900 at most are saved to KeyValueStore so that a later start can
 * reuse them before any rescan. getNames serves memory first, then the saved list, then a disk
 * scan, and starts a background rescan when the timed "wa_had_refresh" flag is unset. loadPage and
 * loadStickersAfter walk that list from a start index, keep only .webp files, and fill stickers
 * with file metadata and a random author name. Paths passed to discardSticker are recorded and
 * lower getNewStickerCount.
 */
package app.sticker;

import app.blocklist.FeatureGate;
import app.blocklist.WaHelper;
import app.config.RemoteConfigLoader;
import files.FileEntry;
import storage.KeyValueStore;
import app.task.Task2;
import app.ui.BitmapUtils;
import app.ui.CollectionUtils2;
import app.ui.SafHelper;
import app.ui.StringUtils;
import app.ui.SuperConfig;

import android.os.Environment;
import android.util.Pair;

import com.calrolin.common.utils.RandomUtils;
import com.calrolin.common.utils.ThreadUtils;
import com.calrolin.uc.UserCenter;
import com.bratelio.sticker.pojo.WASticker;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class WaStickerManager2 {

    /**
     * There are two folder locations under external storage. getStickerDir chooses between them
     * with WaHelper.isPrivateStorage only when the scoped-storage path is not in use.
     */
    private static String waDirPath = Environment.getExternalStorageDirectory() + File.separator + "WhatsApp/Media/WhatsApp Stickers";
    private static final String waDirMediaPath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "Android/media/com.whatsapp/WhatsApp/Media/WhatsApp Stickers";

    /**
     * The override takes effect only while SuperConfig.isDebugEnabled() is true; see
     * getStickerDir.
     */
    public static void setDirOverride(String dir) {
        WaStickerManager2.dirOverride = dir;
    }

    /**
     * Names in descending order. getNames hands this same list to callers, and a rescan replaces
     * the whole reference rather than changing it in place.
     */
    private static List<String> cachedNames;
    private static String dirOverride = null;
    private static List<WASticker> cachedStickers;

    /**
     * Saves the first min(900, size) names on ThreadUtils with zero delay. For example, with 1200
     * names the 900 highest-sorted are kept. An empty list writes nothing, so any list saved
     * earlier remains.
     */
    private static void cacheNames(final List<String> names) {
        ThreadUtils.postDelayed(new Task2() {
            @Override
            public void run() {
                int count = Math.min(900, CollectionUtils2.sizeOf(names));
                if (count == 0) {
                    return;
                }

                List<String> sublist = names.subList(0, count);
                KeyValueStore.getInstance().putArray("wasticker_cache_names", sublist.toArray());
            }
        }, 0L);
    }

    /**
     * Appends the path to "download_wasticker_paths", whose length getNewStickerCount subtracts,
     * and removes the sticker from cachedStickers when that list has entries.
     */
    public static void discardSticker(WASticker sticker) {
        if (sticker == null || StringUtils.isEmptyText(sticker.getPath())) {
            return;
        }
        KeyValueStore.getInstance().addString("download_wasticker_paths", sticker.getPath());
        if (CollectionUtils2.isEmptyOrNull(cachedStickers)) {
            return;
        }
        cachedStickers.remove(sticker);
    }

    private static List<String> loadSavedNames() {
        String[] saved = KeyValueStore.getInstance().getStringArray("wasticker_cache_names");
        return new ArrayList<>(Arrays.asList(saved));
    }

    /**
     * Returns the name count minus the number of recorded paths, floored at zero. For example, 50
     * names and 8 paths give 42, while 5 names and 8 paths give 0. If nothing is cached, the first
     * call scans the folder on the calling thread, and any error yields 0.
     */
    public static int getNewStickerCount() {
        int result = 0;
        try {
            if (WaStickerManager2.cachedNames == null) {
                WaStickerManager2.cachedNames = scanStickerNames();
            }
            String[] downloaded = KeyValueStore.getInstance().getStringArray("download_wasticker_paths");
            result = Math.max(WaStickerManager2.cachedNames.size() - downloaded.length, 0);
        } catch (Throwable ignored) {
        }

        return result;
    }

    /**
     * Sorts ascending and then reverses, so c.webp, a.webp, b.webp become c, b, a. A missing
     * folder gives an empty list.
     */
    private static List<String> scanStickerNames() {
        File dir = new File(getStickerDir());
        String[] list = dir.list();
        // list() returns null when the directory is missing
        if (list == null) {
            list = new String[0];
        }
        Arrays.sort(list);
        List<String> array = new ArrayList<>(Arrays.asList(list));
        Collections.reverse(array);
        // While this timed flag is set, getNames does not start another background rescan.
        KeyValueStore.getInstance().putTimed("wa_had_refresh", 60L, Boolean.TRUE);
        cacheNames(array);
        return array;
    }

    /**
     * The debug override comes first, then the scoped-storage cache folder, then one of the two
     * fixed paths.
     */
    public static String getStickerDir() {
        String dir;
        if (SuperConfig.isDebugEnabled() && WaStickerManager2.dirOverride != null) {
            dir = WaStickerManager2.dirOverride;
        } else if (SafHelper.isScopedStorageApi()) {
            dir = SafHelper.getStickerCacheDir().getAbsolutePath();
        } else {
            dir = WaHelper.isPrivateStorage(false) ? waDirMediaPath : waDirPath;
        }
        return dir;
    }

    private static void refreshNames() {
        cachedNames = scanStickerNames();
    }

    /**
     * 0 maps to 0, 2 maps to 2, and any other value maps to 1. In loadPage, 1 drops animated
     * stickers, 2 drops static ones and 0 keeps all.
     */
    public static byte toAnimFilter(int flag) {
        return flag != 0 ? flag != 2 ? (byte) 1 : (byte) 2 : (byte) 0;
    }

    public static Pair<String, List<WASticker>> loadNextPage(String name, int perPage) {
        return loadPage(name, perPage, toAnimFilter(RemoteConfigLoader.getInstance().getWaLoadFlag()));
    }

    /**
     * Returns a cursor with the page: the name of the last sticker added, or "end" when none was
     * added. Paging starts just after name, and an unknown name gives indexOf -1 and so starts at
     * 0. The window holds perPage + 300 names to leave room for skipped files. For example, with
     * name at index 9 and perPage 20, indices 10 to 329 are checked, stopping after 20 stickers.
     */
    public static Pair<String, List<WASticker>> loadPage(String name, int perPage, byte animFilter) {
        String lastName = "end";
        List<String> sublist;

        if (!FeatureGate.isEnabled()) {
            return new Pair<>(lastName, Collections.emptyList());
        }

        List<String> names = getNames();
        if (CollectionUtils2.isEmptyOrNull(names)) {
            return new Pair(lastName, Collections.emptyList());
        }

        int start = Math.max(0, names.indexOf(name) + 1);
        sublist = names.subList(start, Math.min(start + perPage + 300, names.size()));
        if (CollectionUtils2.isEmptyOrNull(sublist)) {
            return new Pair(lastName, Collections.emptyList());
        }

        List<WASticker> stickers = new LinkedList<>();
        for (String file : sublist) {
            try {
                String path = getStickerDir() + File.separator + file;
                if (!StringUtils.endsWithText(path, ".webp")) {
                    continue;
                }
                FileEntry entry = FileEntry.fromPath(path);
                boolean anim = BitmapUtils.isAnimatedPath(entry.getPath());
                if (animFilter != 0 && ((anim && animFilter == 1) || (!anim && animFilter == 2))) {
                    continue;
                }
                WASticker sticker = new WASticker();
                sticker.setPath(entry.getPath());
                sticker.setAuthor(UserCenter.randomPublisherName());
                sticker.setAnim(anim);
                sticker.setCreateTime(entry.getCreateTime());
                sticker.setSize(entry.getSize());
                stickers.add(sticker);
            } catch (Throwable ignored) {
                // Skipped or failing files do not move lastName, so the next call resumes just
                // after the last sticker that was actually added.
                continue;
            }
            lastName = file;
            try {
                if (CollectionUtils2.sizeOf(stickers) >= perPage) {
                    break;
                }
            } catch (Throwable ignored) {
            }
        }
        return new Pair<>(lastName, stickers);
    }

    /**
     * Without a usable anchor, the start is a random index between 0 and size - pageSize. With an
     * anchor, paging starts just after the anchor's file name, or at 0 if that name is not in the
     * list. The window holds pageSize + 10 names.
     */
    public static List<WASticker> loadStickersAfter(WASticker itemBeforeLast, int pageSize) {
        if (!FeatureGate.isEnabled()) {
            return Collections.emptyList();
        }
        int start;
        List<String> names = getNames();
        start = RandomUtils.randomInt(0, Math.max(0, CollectionUtils2.sizeOf(names) - pageSize));
        if (itemBeforeLast != null && !StringUtils.isEmptyText(itemBeforeLast.getPath())) {
            FileEntry entry = FileEntry.fromPath(itemBeforeLast.getPath());
            start = Math.max(0, names.indexOf(entry.getName()) + 1);
        }

        List<String> sublist = names.subList(start, Math.min(start + pageSize + 10, names.size()));
        if (CollectionUtils2.isEmptyOrNull(sublist)) {
            return Collections.emptyList();
        }

        List<WASticker> stickers = new LinkedList<>();
        for (String file : sublist) {
            try {
                WASticker sticker = loadSticker(getStickerDir() + File.separator + file);
                if (sticker == null) {
                    continue;
                }

                stickers.add(sticker);
                if (CollectionUtils2.sizeOf(stickers) >= pageSize) {
                    break;
                }
            } catch (Throwable ignored) {
            }
        }
        return stickers;
    }

    /**
     * Returns null for paths not ending in .webp and for any failure while reading the file.
     */
    public static WASticker loadSticker(String path) {
        try {
            if (!StringUtils.endsWithText(path, ".webp")) {
                return null;
            }
            FileEntry entry = FileEntry.fromPath(path);
            WASticker sticker = new WASticker();
            sticker.setPath(entry.getPath());
            sticker.setAnim(BitmapUtils.isAnimatedPath(entry.getPath()));
            sticker.setAuthor(UserCenter.randomPublisherName());
            sticker.setCreateTime(entry.getCreateTime());
            sticker.setSize(entry.getSize());
            return sticker;
        } catch (Throwable ignored) {
        }
        return null;
    }

    /**
     * When the memory cache is filled and the refresh flag is unset, this returns the current list
     * at once and rescans in the background. An empty saved list falls through to a synchronous
     * disk scan.
     */
    public static List<String> getNames() {
        if (!CollectionUtils2.isEmptyOrNull(cachedNames)) {
            if (!KeyValueStore.getInstance().getBoolean("wa_had_refresh", false)) {
                ThreadUtils.execute(() -> refreshNames());
            }
            return cachedNames;
        }
        cachedNames = loadSavedNames();
        if (CollectionUtils2.isEmptyOrNull(cachedNames)) {
            cachedNames = scanStickerNames();
        }
        return cachedNames;
    }
}
