/*
 * Marks the empty-list placeholder row; its kind is the hash of a fixed type name, which
 * isNoContentType compares against.
 */
package app.picker;

import app.feeditem.FeedItem;

public class NoContentItem extends FeedItem {


    private static String TYPE="NoContent";

    public NoContentItem(Object object) {
        super(object);
    }

    @Override
    public int getKind() {
        return TYPE.hashCode();
    }

    public static boolean isNoContentType(int kind){
        return kind==TYPE.hashCode();
    }
}
