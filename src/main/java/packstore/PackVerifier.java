/*
 * verify checks the rules in a fixed order: the three text fields, the tray image, the sticker
 * count, then each sticker in list order. The first failure stops the run. Files are looked up
 * through LocalPackStore's uri, and only file-scheme uris are checked on disk, so a sticker behind
 * another scheme passes the file check.
 */
package packstore;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.bratelio.sticker.pojo.Sticker;
import com.bratelio.sticker.pojo.StickerPack;

import java.io.File;
import java.util.List;

import storage.LocalPackStore;

/**
 * Checks a stored pack against WhatsApp's sticker pack rules before it is offered to WhatsApp:
 * identifier, name and publisher present and at most 128 characters, a tray image, 3 to 30
 * stickers, each with a file and at most 3 emojis, and the files on the device. Throws
 * IllegalStateException naming the first broken rule.
 */
public final class PackVerifier {
    private static final int MAX_TEXT = 128;
    private static final int MIN_STICKERS = 3;
    private static final int MAX_STICKERS = 30;
    private static final int MAX_EMOJIS = 3;

    private PackVerifier() {
    }

    public static void verify(Context context, StickerPack pack) throws IllegalStateException {
        checkText("identifier", pack.getIdentifier());
        checkText("name", pack.getName());
        checkText("publisher", pack.getPublisher());
        // An empty tray name fails here with its own message, before any file lookup.
        if (TextUtils.isEmpty(pack.getTrayImageFile())) {
            throw new IllegalStateException("pack " + pack.getIdentifier() + " has no tray image");
        }
        checkFile(pack, pack.getTrayImageFile());
        List<Sticker> stickers = pack.getStickers();
        // A null list counts as 0 and fails the range check, so the loop below only sees a list of
        // 3 to 30; two stickers give "has 2 stickers, allowed 3 to 30".
        int count = stickers == null ? 0 : stickers.size();
        if (count < MIN_STICKERS || count > MAX_STICKERS) {
            throw new IllegalStateException("pack " + pack.getIdentifier() + " has " + count + " stickers, allowed "
                    + MIN_STICKERS + " to " + MAX_STICKERS);
        }
        for (Sticker sticker : stickers) {
            if (TextUtils.isEmpty(sticker.getImageFileName())) {
                throw new IllegalStateException("pack " + pack.getIdentifier() + " has a sticker without a file");
            }
            // A null emoji list passes; four emojis fail.
            if (sticker.getEmojis() != null && sticker.getEmojis().size() > MAX_EMOJIS) {
                throw new IllegalStateException("sticker " + sticker.getImageFileName() + " has more than " + MAX_EMOJIS + " emojis");
            }
            checkFile(pack, sticker.getImageFileName());
        }
    }

    private static void checkText(String what, String value) {
        // isEmpty covers both null and "", so the length check never sees null; whitespace-only
        // text passes.
        if (TextUtils.isEmpty(value)) {
            throw new IllegalStateException("pack " + what + " is empty");
        }
        // length counts UTF-16 units, so a 129-unit name fails even if it shows fewer characters.
        if (value.length() > MAX_TEXT) {
            throw new IllegalStateException("pack " + what + " is longer than " + MAX_TEXT);
        }
    }

    private static void checkFile(StickerPack pack, String fileName) {
        Uri uri = LocalPackStore.getUri(pack.getIdentifier(), fileName);
        // isFile is false for a directory as well, so a folder under the sticker's name counts as
        // missing.
        if ("file".equals(uri.getScheme()) && !new File(uri.getPath()).isFile()) {
            throw new IllegalStateException("file " + fileName + " of pack " + pack.getIdentifier() + " is missing");
        }
    }
}
