/*
 * Callbacks for a tapped user name and for an updated sticker.
 */
package app.sticker.detail;

import com.bratelio.sticker.pojo.OnlineSticker;

public interface StickerActionListener {
    void onUserClick(String userName);

    void onStickerUpdated(OnlineSticker sticker);
}
