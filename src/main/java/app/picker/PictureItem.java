/*
 * Wraps a picture file as a feed item whose kind is the hash of a fixed type name, checked by
 * isPictureType.
 */
package app.picker;

import app.feeditem.FeedItem;

public class PictureItem extends FeedItem {

    private static String TYPE="Picture";

    public PictureItem(Object object) {
        super(object);
    }

    @Override
    public int getKind() {
        return TYPE.hashCode();
    }

    public static boolean isPictureType(int kind){
        return kind==TYPE.hashCode();
    }
}
