/*
 * Contract for loading a list of WASticker items, with a refresh flag.
 */
package sticker.list;

import com.bratelio.sticker.pojo.WASticker;

import java.util.List;

public interface WAStickerListModel {
    List<WASticker> loadStickers(boolean refresh);
}
