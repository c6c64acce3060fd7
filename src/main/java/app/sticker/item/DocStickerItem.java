package app.sticker.item;

import android.net.Uri;

import items.StickerItem;

/** A sticker row for a sticker file picked through the document (SAF) tree, known by its URI. */
public class DocStickerItem extends StickerItem<Uri> {
    public DocStickerItem(Uri uri) {
        super(uri);
    }

    public Uri getUri() {
        return value;
    }

    @Override
    public String getStickerId() {
        return value == null ? null : value.toString();
    }

    @Override
    public String getImageUrl() {
        return value == null ? null : value.toString();
    }
}
