/*
 * Builds a StickerPack from sticker file names under the app's files directory, pads it to three
 * entries with placeholder files and sets a tray image. It then stores the pack through
 * LocalPackStore and returns what that store gives back, or null when no empty pack could be made.
 */
package telraTor;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.blocklist.LocalStickerHelper;
import app.blocklist.StickerPackHelper;
import app.ui.BitmapUtils;
import com.bratelio.sticker.pojo.Sticker;
import com.bratelio.sticker.pojo.StickerPack;
import core.AppContext;
import storage.LocalPackStore;

/** Makes a new user pack holding the given sticker files (names under filesDir) and stores it. */
public final class PackCreator {
    private PackCreator() {
    }

    public static StickerPack createPack(String name, String publisher, List<String> stickers) {
        // Only the first file decides whether the pack is animated, and with it which placeholder
        // list is used; an empty list gives a static pack.
        boolean animated = !stickers.isEmpty()
                && BitmapUtils.isAnimatedFile(new File(AppContext.get().getFilesDir(), stickers.get(0)));
        StickerPack pack = StickerPackHelper.createEmptyPack(name, publisher, animated);
        if (pack == null) {
            return null;
        }
        List<Sticker> list = new ArrayList<>();
        for (String sticker : stickers) {
            list.add(new Sticker(sticker));
        }
        // A pack needs at least 3 stickers: placeholders fill it up.
        List<String> placeholders = animated ? StickerPackHelper.ANIM_EMPTY_STICKER_FILES : StickerPackHelper.EMPTY_STICKER_FILES;
        // Placeholder i fills slot i: with one sticker, placeholders 1 and 2 are added; with none,
        // 0, 1 and 2.
        for (int i = list.size(); i < 3; i++) {
            list.add(new Sticker(placeholders.get(i)));
        }
        pack.setStickers(list);
        // The last given sticker becomes the tray image; with no stickers none is set.
        if (!stickers.isEmpty()) {
            pack.setTrayImageFile(LocalStickerHelper.convertWebpToPng(stickers.get(stickers.size() - 1)));
        }
        return LocalPackStore.saveLocalPack(AppContext.get(), pack);
    }
}
