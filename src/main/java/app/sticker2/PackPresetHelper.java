package app.sticker2;

import com.bratelio.sticker.pojo.OnlineStickerPack;

import java.io.File;

import app.blocklist.PresetAssetsHelper;

import app.ui.FileUtils;
import app.ui.StringUtils;

import logging.Logger2;

import files.FileEntry;

import core.AppContext;

/**
 * helper that prepares preset sticker packs
 */
public class PackPresetHelper {

    private static final String TAG = "PackPresetHelper";

    /**
     * Deletes the marker file along with the extracted data, so the next preparePackPresetData
     * call copies and unzips everything again.
     */
    public static void clearPresetCache() {
        try {
            FileUtils.deleteDir(getPresetCacheDir());
        } catch (Throwable e) {
            Logger2.error(TAG, e);
        }
    }

    public static String getPresetCacheDir() {
        return AppContext.getContext().getCacheDir().getAbsolutePath() + "/preset";
    }

    /**
     * sub directory of preset cache dir.
     */
    public static String getPackPresetDir() {
        return getPresetCacheDir() + "/pack_preset";
    }

    /**
     * check if a pack is defined in preset data
     */
    public static boolean isPresetPack(OnlineStickerPack pack) {
        // A pack counts as preset when a directory under getPackPresetDir has exactly its
        // identifier as its name. This gives false until preparePackPresetData has extracted the
        // archive, or when the listing is null.
        FileEntry[] dirs = FileEntry.ofPath(getPackPresetDir()).listFiles(FileEntry::isDirectory);
        if (dirs == null) {
            return false;
        }

        for (FileEntry dir : dirs) {
            if (dir.getName().equals(pack.getIdentifier())) {
                return true;
            }
        }

        return false;
    }

    /**
     * Only the file name suffix is checked, so only .webp and .png files are copied out of the pack
     * directories.
     */
    private static boolean isStickerImage(FileEntry entry) {
        String name = entry.getName();
        return StringUtils.endsWithText(name, ".webp") || StringUtils.endsWithText(name, ".png");
    }

    public static void preparePackPresetData() {
        try {
            String rootDir = getPresetCacheDir();

            // The marker is written only after every step succeeds. While it exists, each later
            // call returns at once.
            File notifyFile = new File(rootDir, "preparePackPresetData.ok");
            if (notifyFile.exists()) {
                return;
            }

            File dir = new File(rootDir);
            // mkdir creates just the last level; the app cache directory above it already exists.
            if (!dir.exists() && !dir.mkdir()) {
                Logger2.warn(TAG, "preparePackPresetData: create cache dir failed");
                return;
            }

            String zipPath = rootDir + "/pack_preset.zip";
            if (!FileUtils.copyAsset(PresetAssetsHelper.localizePath("pack_preset.zip"), zipPath)) {
                Logger2.warn(TAG, "preparePackPresetData: copy pack_preset.zip failed");
                return;
            }

            // The loop below reads from getPackPresetDir, so the archive's pack folders must land
            // under rootDir/pack_preset.
            boolean result = FileUtils.unzip(rootDir, zipPath);
            Logger2.warn(TAG, "preparePackPresetData: result=" + result);
            if (!result) {
                return;
            }

            // copy the pack preset stickers to DayOne dir

            String dayOneRootDir = AppContext.getContext().getCacheDir().getAbsolutePath() + "/DayOne";
            String dayOneStickerDir = dayOneRootDir + "/stickers/dayones";
            File stickerDir = new File(dayOneStickerDir);
            if (!stickerDir.exists() && !stickerDir.mkdirs()) {
                Logger2.warn(TAG, "prepareDayOneData: create cache dir failed");
                return;
            }

            FileEntry root = FileEntry.ofPath(getPackPresetDir());
            for (FileEntry pack : root.listFiles(FileEntry::isDirectory)) {
                // Images from every pack are copied into one flat directory keyed by file name. The
                // pack directories keep them, so isPresetPack finds the pack and the import
                // (UGCPackHelper.downloadAndImportPack) reads its images there.
                for (FileEntry sticker : pack.listFiles(PackPresetHelper::isStickerImage)) {
                    FileUtils.copyInto(dayOneStickerDir + File.separator + sticker.getName(), sticker.getPath());
                }
            }

            // The marker is written last. Any exception before it is caught below, so the whole
            // preparation runs again next time.
            notifyFile.createNewFile();
        } catch (Throwable e) {
            Logger2.error(TAG, e);
        }
    }

}
