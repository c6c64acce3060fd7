/*
 * Wraps a Message as a feed row whose kind comes from the hundreds group of the message type. The
 * static checks let code that holds only a kind tell sticker rows and pack rows apart.
 */
package adapter;

import com.bratelio.sticker.pojo.Message;

import app.feeditem.FeedItem;

/** A row of the message list holding one Message; its kind follows the message's type group. */
public class PackItem extends FeedItem<Message> {
    private static final int STICKER_KIND = 1907312301;
    private static final int PACK_KIND = 1907312302;
    private static final int TEXT_KIND = 1907312303;

    public PackItem(Message message) {
        super(message);
    }

    public Message getMessage() {
        return getValue();
    }

    public String getMsgId() {
        return getValue().getMsgId();
    }

    @Override
    public int getKind() {
        // Integer division gives the group: type 205 gives group 2, so PACK_KIND. Any group other
        // than 1 and 2, such as 0 or 3, gives TEXT_KIND.
        int group = getValue().getType() / 100;
        return group == 1 ? STICKER_KIND : group == 2 ? PACK_KIND : TEXT_KIND;
    }

    public static boolean isPackType(int kind) {
        return kind == PACK_KIND;
    }

    public static boolean isStickerType(int kind) {
        return kind == STICKER_KIND;
    }
}
