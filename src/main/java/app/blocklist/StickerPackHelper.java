/*
 * Manages locally stored sticker packs: loading them with derived flags, creating empty packs,
 * copying bundled asset stickers and marking whitelist status. Pack id lists live in KeyValueStore
 * under download_packs, gen_packs and upload_packs; createEmptyPack appends to the first two, and
 * loadPacks reads download_packs and upload_packs back to set the cloud and uploaded flags.
 * Whitelist status always comes from PackChecker.isWhitelisted, either inline while loading or in
 * a delayed task that hands its result to a PackListCallback. preloadDefaultStickers copies asset
 * stickers once per config status through a routine that can also register each file with
 * LocalStickerHelper.
 */
package app.blocklist;

import android.content.res.AssetManager;

import com.calrolin.common.utils.IoUtils;
import com.calrolin.common.utils.ThreadUtils;
import com.bratelio.sticker.pojo.OnlineStickerPack;
import com.bratelio.sticker.pojo.OnlineUserInfo;
import com.bratelio.sticker.pojo.Sticker;
import com.bratelio.sticker.pojo.StickerPack;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import storage.LocalPackStore;
import packstore.PackVerifier;
import app.config2.AppConfigProvider;
import locator.ServiceLocator;
import app.ui.FileUtils;
import app.ui.StringUtils;
import logging.Logger2;
import app.sticker2.UGCPackHelper;
import core.AppContext;
import storage.KeyValueStore;

public class StickerPackHelper {
    /**
     * Placeholder asset names that createEmptyPack uses for animated packs; the still list below
     * serves non-animated packs.
     */
    public static final List<String> ANIM_EMPTY_STICKER_FILES = Arrays.asList(
            "anim_empty_sticker.webp",
            "anim_empty_sticker1.webp",
            "anim_empty_sticker2.webp");
    public static final List<String> EMPTY_STICKER_FILES = Arrays.asList(
            "empty_sticker.webp",
            "empty_sticker1.webp",
            "empty_sticker2.webp");

    /**
     * Null or empty input returns at once and the callback is never called. Otherwise the check
     * runs about 100 ms later through ThreadUtils.postDelayed, and the callback receives the same
     * pack objects, now flagged, in a list backed by the array.
     */
    public static void whitelistOnlinePacks(final PackListCallback<OnlineStickerPack> packListCallback, final OnlineStickerPack... stickerPacks) {
        if (stickerPacks == null || stickerPacks.length == 0) {
            return;
        }

        ThreadUtils.postDelayed(() -> applyOnlinePackWhitelist(stickerPacks, packListCallback), 100);
    }

    public static void whitelistPacks(final PackListCallback<StickerPack> packListCallback, final StickerPack... stickerPacks) {
        if (stickerPacks == null || stickerPacks.length == 0) {
            return;
        }

        ThreadUtils.postDelayed(() -> applyPackWhitelist(stickerPacks, packListCallback), 100);
    }

    /**
     * Copies the asset, then registers the written path with LocalStickerHelper.
     */
    private static void copyAssetAndRegister(String to, String from) {
        copyAssetToFile(to, from, true);
    }

    /**
     * Reads the whole asset into memory first, so the destination is written in one call and only
     * after the asset was read completely. Any failure is logged and not rethrown, so callers
     * cannot tell whether the copy happened.
     */
    private static void copyAssetToFile(String to, String from, boolean registerAfterDone) {
        AssetManager assets = AppContext.getContext().getAssets();
        InputStream inputStream = null;

        try {
            inputStream = assets.open(from);
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();

            int buffSize = 100;
            byte[] buff = new byte[buffSize];
            int len;
            // read returns -1 at end of stream, which ends the loop.
            while ((len = inputStream.read(buff, 0, buff.length)) > 0) {
                outputStream.write(buff, 0, len);
            }

            byte[] stickerData = outputStream.toByteArray();
            FileUtils.writeBytes(to, stickerData);
            if (registerAfterDone) {
                LocalStickerHelper.updateLocalStickerList(to, true, false);
            }
        } catch (Exception e) {
            Logger2.logException("PackHelper", e);
        } finally {
            // Runs on both paths, so the asset stream is closed even after a failed read or write.
            IoUtils.closeQuietly(inputStream);
        }
    }


    /**
     * Always three placeholder stickers, and the tray icon is the still empty sticker converted to
     * PNG even for animated packs. When saving fails it returns null and leaves KeyValueStore
     * alone. On success the id goes into both download_packs and gen_packs, so loadPacks later
     * reports the pack as a cloud pack.
     */
    public static StickerPack createEmptyPack(final String packName, final String publisher, boolean animated) {
        List<Sticker> stickerList = new ArrayList<>();

        List<String> files = animated ? ANIM_EMPTY_STICKER_FILES : EMPTY_STICKER_FILES;
        for (String fileName : files) {
            stickerList.add(new Sticker(fileName));
        }

        StickerPack stickerPack = new StickerPack(packName, LocalStickerHelper.convertWebpToPng("empty_sticker.webp"), stickerList);
        stickerPack.setAnimatedStickerPack(animated);
        stickerPack.setPublisher(publisher);
        if (LocalPackStore.savePack(AppContext.getContext(), stickerPack) == null) {
            return null;
        }

        KeyValueStore.getInstance().appendValue("download_packs", stickerPack.getIdentifier());
        KeyValueStore.getInstance().appendValue("gen_packs", stickerPack.getIdentifier());
        return stickerPack;
    }

    public static int countPacks() {
        List<StickerPack> stickerPackList = LocalPackStore.getPacks(AppContext.getContext());
        return stickerPackList.size();
    }

    /**
     * One PackChecker lookup per pack, all finished before the single callback call.
     */
    private static void applyPackWhitelist(StickerPack[] stickerPacks, PackListCallback packListCallback) {
        for (StickerPack stickerPack : stickerPacks) {
            boolean isWhitelisted = PackChecker.isWhitelisted(AppContext.getContext(), stickerPack.getIdentifier());
            stickerPack.setIsWhitelisted(isWhitelisted);
        }

        packListCallback.onResult(Arrays.asList(stickerPacks));
    }

    private static void applyOnlinePackWhitelist(OnlineStickerPack[] stickerPacks, PackListCallback packListCallback) {
        for (OnlineStickerPack stickerPack : stickerPacks) {
            boolean isWhitelisted = PackChecker.isWhitelisted(AppContext.getContext(), stickerPack.getIdentifier());
            stickerPack.setWhitelisted(isWhitelisted);
        }

        packListCallback.onResult(Arrays.asList(stickerPacks));
    }

    /**
     * Keeps only packs whose identifier starts with "box_", refreshes their whitelist flag, and
     * reverses the store's order.
     */
    public static List<StickerPack> getBoxPacks() {
        List<StickerPack> packList = LocalPackStore.getPacks(AppContext.getContext());
        List<StickerPack> boxList = new ArrayList<>();
        for (StickerPack stickerPack : packList) {
            if (!StringUtils.startsWithText(stickerPack.getIdentifier(), "box_")) {
                continue;
            }

            stickerPack.setIsWhitelisted(PackChecker.isWhitelisted(AppContext.getContext(), stickerPack.getIdentifier()));
            boxList.add(stickerPack);
        }
        Collections.reverse(boxList);
        return boxList;
    }

    /**
     * needLoadTruthUser replaces publisher and avatar with online user info; the stored publisher
     * is passed as the default only when AppConfigProvider reports enabled, otherwise null is
     * passed. needCheckWhiteList adds a PackVerifier.verify call on top of the whitelist flag,
     * which is refreshed every time. Any exception drops the partly updated list and returns a new
     * empty, mutable list.
     */
    public static ArrayList<StickerPack> loadPacks(boolean needLoadTruthUser, boolean needCheckWhiteList) {
        try {
            Logger2.debug("PackHelper", "loadPacks withTruthName=" + needLoadTruthUser + "; withVerify=" + needCheckWhiteList);
            ArrayList<StickerPack> packList = LocalPackStore.getPacks(AppContext.getContext());
            for (StickerPack stickerPack : packList) {

                if (needLoadTruthUser) {
                    OnlineUserInfo onlineUserInfo = UGCPackHelper.getOnlineUserInfoOrDefault(stickerPack.getIdentifier(), ServiceLocator.get(AppConfigProvider.class).isEnabled() ? stickerPack.getPublisher() : null);
                    stickerPack.setPublisher(onlineUserInfo.getName());
                    stickerPack.setAvatar(onlineUserInfo.getAvatar());
                }

                // Both stored id lists are read again for every pack, so each pack costs two store
                // reads.
                stickerPack.setCloudPack(Arrays.asList(KeyValueStore.getInstance().getStringArray("download_packs")).contains(stickerPack.getIdentifier()));
                stickerPack.setUploaded(Arrays.asList(KeyValueStore.getInstance().getStringArray("upload_packs")).contains(stickerPack.getIdentifier()));
                boolean isWhitelisted = PackChecker.isWhitelisted(AppContext.getContext(), stickerPack.getIdentifier());
                stickerPack.setIsWhitelisted(isWhitelisted);

                if (needCheckWhiteList) {
                    PackVerifier.verify(AppContext.getContext(), stickerPack);
                }
            }
            return packList;
        } catch (Exception e) {
            Logger2.logException("PackHelper", e);
        }
        return new ArrayList<>(Collections.emptyList());
    }

    /**
     * Runs at most once per config status, because the flag key embeds the status and a new status
     * reads a different flag. Keyword files are copied and registered; host and tag files (the
     * still and animated placeholders) are only copied.
     * Errors are logged, not thrown.
     */
    public static void preloadDefaultStickers() {
        try {
            String flag = "default_sticker_" + ServiceLocator.get(AppConfigProvider.class).getStatus();

            boolean preloadingBefore = KeyValueStore.getInstance().getBoolean(flag, false);
            if (preloadingBefore) {
                return;
            }

            String[] stickerList = ServiceLocator.get(AppConfigProvider.class).getKeywords();
            for (String filename : stickerList) {
                String assetPath = "stickers/" + filename;
                copyAssetAndRegister(filename, assetPath);
            }

            stickerList = ServiceLocator.get(AppConfigProvider.class).getHosts();
            for (String filename : stickerList) {
                String assetPath = "stickers/" + filename;
                copyAssetToFile(filename, assetPath, false);
            }

            // The animated placeholders that animated packs and the animated box are filled with.
            stickerList = ServiceLocator.get(AppConfigProvider.class).getTags();
            for (String filename : stickerList) {
                copyAssetToFile(filename, "stickers/" + filename, false);
            }
            // The flag is written only after all three loops. Copy failures are logged inside
            // copyAssetToFile and do not stop it, so a failed copy is not retried; only an
            // exception from the config or store calls leaves the flag unset.
            KeyValueStore.getInstance().putBoolean(flag, true);
        } catch (Exception e) {
            Logger2.logException("PackHelper", e);
        }
    }

    /**
     * Receives the packs once their whitelist flags are set.
     */
    public interface PackListCallback<T> {
        void onResult(List<T> value);
    }

}
