/*
 * Base feed entry holding one typed value; each subclass reports its row kind.
 */
package app.feeditem;

import com.bratelio.sticker.pojo.Extras;

public abstract class FeedItem<T> extends Extras {
    protected T value;

    public FeedItem(T value) {
        this.value = value;
    }

    public T getValue() {
        return value;
    }

    public abstract int getKind();
}
